/*
 * Reuses the RemoteMonitor editor for a local folder. After the parent builds the dialog, the
 * profile combo is left with a single empty item and its panel is hidden, and a folder picker is
 * added beside the folder field. Save is refused unless the folder exists as a directory, and then
 * the parent's save runs.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

//
// Editor of the local monitor task: the remote monitor's editor on a local folder,
// with no host profile (par9 stays empty) and a folder browse button
//

public class LocalMonitor extends RemoteMonitor {

   public LocalMonitor(Frame parentFrame, int taskNum, String type) {
      super(parentFrame, taskNum, type);

      profileCombo.removeAllItems();
      profileCombo.addItem("");
      profileCombo.getParent().setVisible(false);

      JButton directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      directoryButton.setBorderPainted(false);
      directoryButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The chooser opens at the folder typed so far.
            JFileChooser chooser = new JFileChooser(dirText.getText());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(LocalMonitor.this) == JFileChooser.APPROVE_OPTION)
               dirText.setText(chooser.getSelectedFile().getPath());
         }
      });
      dirText.getParent().add(directoryButton);
      // The dialog is packed again so it grows to fit the added button.
      pack();
   }

   public void selectedSave() {
      if (!new File(dirText.getText()).isDirectory()) {
         JOptionPane.showMessageDialog(null, messages.getString("notValidDir"),
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      super.selectedSave();
   }
}
