/*
 * A non-modal editor for a command task, with a title, a multi-line command, a start folder with a
 * folder picker, and a wait box. When taskNum is below zero the fields start empty, with wait
 * ticked; otherwise parseEditParms fills them from that row of Globals.taskModel. Save checks the
 * input, fills dataRow by finding each column index from its localized name, passes the row and
 * taskNum to UtilityMethods.updateTaskTable and closes. Newlines in the command are stored as
 * *EOL* and turned back on load, so a multi-line command fits in one table cell.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

//
// Editor of the command task: par1 the command (lines joined with *EOL*),
// par2 the start folder (empty for the program folder), par3 "true" to wait for the command
//

public class Command extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;

    JTextField titleText;
    JTextField dirText;
    JTextArea commandText;
    JCheckBox waitCheck;

    int taskNum;

    /**
     * There is one slot per task table column. selectedSave finds each slot through
     * UtilityMethods.getTaskColumn, so the slot order follows Globals.taskColumnNames.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];

    public Command(Frame f, int callingTaskNum) {

        super(f, messages.getString("commandTask"), false);

        Container c = getContentPane();
        c.setLayout(new BorderLayout(10, 5));

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        dirText = new JTextField(25);
        // A right click on the folder field opens the CopyPasteDude edit menu.
        dirText.addMouseListener(new CopyPasteDude(dirText));
        commandText = new JTextArea(6, 40);
        waitCheck = new JCheckBox(messages.getString("waitForCommand"), true);

        JButton directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        // The icon button has no text, so it gets its own action command, which actionPerformed
        // matches as "browse"; the text buttons use their localized label as their command.
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        String[] buttons = { "save", "cancel", "help" };
        for (int i = 0; i < buttons.length; i++) {
            JButton button = new JButton(messages.getString(buttons[i]));
            button.addActionListener(this);
            buttonPanel.add(button);
        }
        directoryButton.addActionListener(this);

        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(new JLabel(messages.getString("taskTitle")));
        titlePanel.add(titleText);

        JPanel northPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        northPanel.add(buttonPanel);
        northPanel.add(titlePanel);
        c.add(northPanel, "North");

        JPanel commandPanel = new JPanel(new BorderLayout(5, 5));
        JPanel commandLabels = new JPanel(new FlowLayout(FlowLayout.LEFT));
        commandLabels.add(new JLabel(messages.getString("commandLabel")));
        commandLabels.add(UtilityMethods.getVariableLabel());
        commandPanel.add(commandLabels, "North");
        commandPanel.add(new JScrollPane(commandText), "Center");
        c.add(commandPanel, "Center");

        JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dirPanel.add(new JLabel(messages.getString("startDirLabel")));
        dirPanel.add(dirText);
        dirPanel.add(directoryButton);
        JPanel southPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        southPanel.add(dirPanel);
        southPanel.add(waitCheck);
        c.add(southPanel, "South");

        // taskNum must be set before parseEditParms runs, because that method reads the row
        // taskNum names.
        taskNum = callingTaskNum;
        parseEditParms();

        pack();
        UtilityMethods.centerMe(this);
        show();

        // Closing the window disposes the dialog instead of only hiding it. The dialog is
        // non-modal, so show returns before this listener is added.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });
    }

    public void parseEditParms() {
        try {
            // Only a row index of 0 or above is loaded. A failed lookup is logged, and any fields
            // filled before the failure keep their new text.
            if (taskNum > -1) {
                titleText.setText(parameter("taskTitle"));
                commandText.setText(UtilityMethods.replaceString(parameter("par1"), "*EOL*", "\n"));
                dirText.setText(parameter("par2"));
                waitCheck.setSelected(parameter("par3").equals("true"));
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Returns, as a string, the cell of the current row in the column whose header is the
     * localized text of the given key.
     */
    private String parameter(String column) {
        return Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(column))).toString();
    }

    public void actionPerformed(ActionEvent event) {
        try {
            String event_tag = event.getActionCommand();
            if (event_tag.equals(messages.getString("cancel"))) {
                dispose();
            } else if (event_tag.equals(messages.getString("save"))) {
                selectedSave();
            } else if (event_tag.equals(messages.getString("help"))) {
                HelpFile.helpFile(messages.getString("commandTask"));
            } else if (event_tag.equals("browse")) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Only an approved choice replaces the folder text; cancelling leaves it as it
                // was.
                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                    dirText.setText(chooser.getSelectedFile().getPath());
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    public void selectedSave() {
        // Each cell starts as an empty string, so columns not set below are saved empty rather
        // than holding null or a value from an earlier attempt.
        for (int i = 0; i < dataRow.length; i++)
            dataRow[i] = new String("");

        String checkTitle = titleText.getText();
        if (checkTitle.equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The title is checked together with taskNum before anything is written; a rejected title
        // stops the save and leaves the dialog open.
        if (!UtilityMethods.checkValidTitle(checkTitle, taskNum)) {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (commandText.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // An empty folder passes, since CommandTask then starts in user.dir. A folder that was
        // typed in must already exist as a directory when the task is saved.
        if (!dirText.getText().equals("") && !new File(dirText.getText()).isDirectory()) {
            JOptionPane.showMessageDialog(null, messages.getString("notValidDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("commandTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("commandTask");
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = checkTitle;
        // Example: the two lines "cd logs" and "dir" are saved as "cd logs*EOL*dir". Trimming
        // first drops leading and trailing blank lines.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
            UtilityMethods.replaceString(commandText.getText().trim(), "\n", "*EOL*");
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = dirText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = waitCheck.isSelected() ? "true" : "false";

        // taskNum goes along with the row; it is the same value that decided in parseEditParms
        // whether an existing row was loaded.
        UtilityMethods.updateTaskTable(dataRow, taskNum);
        dispose();
    }

}
