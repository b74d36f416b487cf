/*
 * Builds a non-modal dialog for entering or editing an archive-logs task: a title, a target
 * directory, a filename suffix option and a subdirectory option. The constructor lays out the form
 * and routes all four buttons to actionPerformed. For a row index of 0 or more, parseEditParms
 * fills the fields from that row of Globals.taskModel. Save validates the input, places each value
 * in dataRow at the column found by its localized name, and passes the row and the same index to
 * UtilityMethods.updateTaskTable before closing.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ArchiveLogs extends JDialog implements ActionListener {

 static ResourceBundle messages = Globals.messages;
 JButton cancelButton, applyButton, helpButton, targetDirButton;
 JLabel titleLabel, appendLabel, targetDirLabel, subdirectoryLabel;
 JTextField titleText, targetDirText;
 JComboBox subdirectoryBox, appendBox;
 int taskNum;
 /**
  * Has one slot per entry in Globals.taskColumnNames; selectedSave refills it on each save
  * attempt.
  */
 Object[] dataRow = new Object[Globals.taskColumnNames.length];

 /**
  * The chosen text itself is stored in the task row. Since appendBox is editable, a typed value
  * that is not in this list can be stored too.
  */
 Object[] appendItems = {
    messages.getString("appendNone"), 
    messages.getString("appendDate"), 
    messages.getString("appendDateTime") };

 Object[] subdirectoryItems = {
    messages.getString("noSubdirectory"), 
    messages.getString("appendDate"), 
    messages.getString("appendDateTime") };

    //constructor
  public ArchiveLogs(Frame gui, int row) {

    // activate constructor of parent
    super(gui,messages.getString("archiveLogsTask"),false);

    //set up GUI
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Width is 17/20 of the screen and height 8/10, so a 1920 by 1080 screen gives 1632 by 864
    // pixels.
    int width = 17*screenSize.width/20;
    int height = 8*screenSize.height/10;
    this.setBounds(new Rectangle(0,0,width,height));
    Container content = getContentPane();
    content.setLayout(new BorderLayout(10,5));

    //Buttons and Labels
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));

    // With only an icon, the button has no text to act as its action command, so it is given
    // targetBrowse, which actionPerformed tests for. The image path is relative to the working
    // directory.
    targetDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    targetDirButton.setActionCommand("targetBrowse");
    targetDirButton.setBorderPainted(false);

    titleLabel = new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
    targetDirLabel = new JLabel(messages.getString("targetArchiveDirLabel"),JLabel.RIGHT);
    subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"),JLabel.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLogLabel"),JLabel.RIGHT);

    titleText  = new JTextField(10);
    targetDirText  = new JTextField(25);
    appendBox = new JComboBox(appendItems);
    appendBox.setEditable(true);
    subdirectoryBox = new JComboBox(subdirectoryItems);

    //Panel with Cancel, Apply, Help buttons
    JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    ButtonPanel.add(applyButton);
    ButtonPanel.add(cancelButton);
    ButtonPanel.add(helpButton);

    //Panels and texts for North Panel
    int gap = 5;
    // The title, target and append rows each add a strut of gap minus their own label width plus
    // the widest label. Label and strut then always span labelWidth+gap, so the fields line up.
    // Example: labels of 80 and 120 pixels with gap 5 give struts of 45 and 5, both spanning 125.
    int labelWidth = Math.max (
                        Math.max(targetDirLabel.getPreferredSize().width,titleLabel.getPreferredSize().width),
                        appendLabel.getPreferredSize().width);
    JPanel tPanel = new JPanel(new BorderLayout());
    JPanel tPanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    tPanel2.add(titleLabel);
    tPanel2.add(Box.createHorizontalStrut(gap - titleLabel.getPreferredSize().width+labelWidth));
    tPanel2.add(titleText);
    tPanel.add(tPanel2,BorderLayout.WEST);
    JPanel NorthPanel = new JPanel(new GridLayout (2,1,5,0));
    NorthPanel.add(ButtonPanel);
    NorthPanel.add(tPanel);
    content.add(NorthPanel,BorderLayout.NORTH);

    //Panel for Center
    JPanel df4Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    df4Panel.add(targetDirLabel);
    df4Panel.add(Box.createHorizontalStrut(gap - targetDirLabel.getPreferredSize().width+labelWidth));
    df4Panel.add(targetDirText);
    df4Panel.add(targetDirButton);

    JPanel df5Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    df5Panel.add(subdirectoryLabel);
    df5Panel.add(subdirectoryBox);

    JPanel df6Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    df6Panel.add(appendLabel);
    df6Panel.add(Box.createHorizontalStrut(gap - appendLabel.getPreferredSize().width+labelWidth));
    df6Panel.add(appendBox);

    JPanel centerPanel = new JPanel(new GridLayout (3,1,5,0));
    centerPanel.add(df6Panel);
    centerPanel.add(df4Panel);
    centerPanel.add(df5Panel);

    content.add(centerPanel,BorderLayout.CENTER);

    //listeners
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    targetDirButton.addActionListener(this);

    // Default title for a new task; it must come before parseEditParms, which overwrites it when
    // editing a row.
    titleText.setText("ArchiveLogs");
    taskNum = row;
    parseEditParms();

    this.pack();
    UtilityMethods.centerMe(this);
    // The dialog is non-modal, so show returns at once and the window listener added next still
    // takes effect; closing the window disposes the dialog without saving.
    this.show();
    this.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {selectedExit();}
      });

  }

    //methods

  public void parseEditParms() {

    // Rows below 0 keep the defaults. par1 to par3 are read as target directory, suffix option and
    // subdirectory option, the same columns selectedSave writes.
    if (taskNum > -1) {
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
        targetDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        String appendToFilename = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
        appendBox.setSelectedItem(appendToFilename);
        String subdirectory = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
        // The subdirectory box is not editable, so a stored string that is not in
        // subdirectoryItems leaves its current selection in place.
        subdirectoryBox.setSelectedItem(subdirectory);
    }

  }

  /**
   * The three text buttons use their label as action command, so they are matched against the same
   * localized strings they were built with. Any exception is logged and the dialog stays open.
   */
  public void actionPerformed (ActionEvent ve) {
    try {
      String actionCommand = ve.getActionCommand();

      // handle buttons

      if (actionCommand.equals(messages.getString("cancel"))) { selectedCancel();}
      else if (actionCommand.equals(messages.getString("save"))) { selectedSave();}
      else if (actionCommand.equals(messages.getString("help"))) { HelpFile.helpFile(messages.getString("archiveLogsTask"));}
      else if (actionCommand.equals("targetBrowse")) { selectedTargetBrowse();}

    }
      catch (Exception e) { UtilityMethods.debugLog(e);}
  }

  public void selectedCancel () { dispose();}
  public void selectedExit () { dispose();}

  public void selectedTargetBrowse () {
    JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        String targetDir = chooser.getSelectedFile().getPath();
        targetDirText.setText(targetDir);  }
  }

  public void selectedSave() {
   try {

    // Each attempt starts from empty strings, so columns this task does not set are saved as empty
    // strings, not as leftovers of an earlier attempt.
    for (int i = 0; i<dataRow.length; i++) { dataRow[i] = new String(""); }
    //check title
    String title = titleText.getText();
    // An empty title, a title that checkValidTitle rejects, or a target that is not an existing
    // directory each shows a message and returns, leaving the dialog open.
    if (title.equals("")) { JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE); return; }
    if (UtilityMethods.checkValidTitle(title, taskNum)) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        if (!new File(targetDirText.getText()).isDirectory()) {
            JOptionPane.showMessageDialog(null,messages.getString("notValidTargetDir"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // taskType holds the localized task name, which ArchiveLogsTask compares to decide between
        // archiving logs and backing up files.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]
            = UtilityMethods.getImageIcon(messages.getString("archiveLogsTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]
            = new String(messages.getString("archiveLogsTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = targetDirText.getText();
        String appendToFilename = appendBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = appendToFilename;
        String subdirectory = subdirectoryBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = subdirectory;
        // taskNum is passed unchanged, and the dialog closes only if this call returns without
        // throwing.
        UtilityMethods.updateTaskTable(dataRow, taskNum);
        selectedExit();
    }
    else {
        JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
    }

  }
      catch (Exception e) { UtilityMethods.debugLog(e);}
  }

}
