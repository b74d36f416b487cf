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
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog box for entry of copy task criteria.
 */
public class Copy extends JDialog implements ActionListener {
    /**
     * Message keys are resolved once per class load, so labels follow the locale active at that
     * time.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton;
    JButton sourceDirButton, targetDirButton;
    JLabel titleLabel, sourceDirLabel, appendLabel, targetDirLabel, subdirectoryLabel,
            fileFilterLabel;
    JTextField titleText, sourceDirText, targetDirText, fileFilterText, timeValueText;
    JComboBox subdirectoryBox, appendBox, comparisonBox, periodTypeBox;
    JCheckBox includeDirCheck, dateCheck, ignoreDateCheck;
    int taskNum;
    /**
     * One slot per task table column. Columns are located with UtilityMethods.getTaskColumn from
     * their localized header names, so those message strings must match the table headers.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * These display strings are what gets stored in the task row and matched again on edit.
     * Changing a message leaves saved tasks holding a value that is no longer in the list.
     */
    Object[] appendItems =
            {messages.getString("appendNone"),
                messages.getString("appendDate"),
                messages.getString("appendDateTime")};
    /**
     * The subdirectory choices reuse the appendDate and appendDateTime texts, so those two values
     * read the same in both columns.
     */
    Object[] subdirectoryItems =
            {messages.getString("noSubdirectory"),
                messages.getString("appendDate"),
                messages.getString("appendDateTime")};
    Object[] comparisonItems =
            {messages.getString("olderThan"),
                messages.getString("newerThan")};
    Object[] periodTypeItems =
            {messages.getString("minute"),
                messages.getString("hour"),
                messages.getString("day")};

/**
 * Creates the copy task dialog box for the given frame.
 * @param frame the main frame to associate this dialog box with
 * @param taskNum the row of the task to edit, or -1 for a new task
 */
    public Copy(Frame frame, int taskNum) {

        // Modeless, so show() returns at once and the constructor finishes while the dialog is
        // already visible.
        super(frame, messages.getString("copyTask"), false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Starts at 85% of the screen width and 80% of its height, e.g. 1920x1080 gives 1632x864.
        // pack() below replaces this with the preferred size.
        int width = screenSize.width * 17 / 20;
        int height = screenSize.height * 8 / 10;
        setBounds(new Rectangle(0, 0, width, height));

        getContentPane().setLayout(new BorderLayout(10, 5));
        // Buttons
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // The icon file is looked up relative to the working directory.
        sourceDirButton =
                new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        // Icon-only buttons have no text to act as their action command, so one is set explicitly.
        // actionPerformed matches on "sourceBrowse" and "targetBrowse".
        sourceDirButton.setActionCommand("sourceBrowse");
        sourceDirButton.setBorderPainted(false);
        targetDirButton =
                new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        targetDirButton.setActionCommand("targetBrowse");
        targetDirButton.setBorderPainted(false);
        // Labels
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        sourceDirLabel =
                new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
        targetDirLabel =
                new JLabel(messages.getString("targetDirLabel"), SwingConstants.RIGHT);
        fileFilterLabel =
                new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
        subdirectoryLabel =
                new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);
        appendLabel =
                new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
        // Text Boxes
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        sourceDirText = new JTextField(25);
        sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
        targetDirText = new JTextField(25);
        targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
        fileFilterText = new JTextField(15);
        fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
        timeValueText = new JTextField(5);
        // The default of 1 is the same value selectedSave puts in when the field is left blank.
        timeValueText.setDocument(new IntegerDocument());
        timeValueText.setText("1");
        // Selection boxes
        appendBox = new JComboBox(appendItems);
        // Editable, so a value typed here that is not in the list is saved as typed.
        appendBox.setEditable(true);
        appendBox.setToolTipText(messages.getString("appendToolTip"));
        subdirectoryBox = new JComboBox(subdirectoryItems);
        subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
        comparisonBox = new JComboBox(comparisonItems);
        periodTypeBox = new JComboBox(periodTypeItems);
        // Check boxes
        includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);
        dateCheck = new JCheckBox(messages.getString("copyDateCheck"), false);
        ignoreDateCheck = new JCheckBox(messages.getString("ignoreDateCheck"), false);

        // Buttons at top of the GUI
        Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        //Logic used for making labels line up
        int sep = 5;
        // Finds the widest label so the fields after it can start at the same x position.
        // subdirectoryLabel is not counted here, and its row gets no strut.
        int longest = targetDirLabel.getPreferredSize().width;
        longest = Math.max(longest, titleLabel.getPreferredSize().width);
        longest = Math.max(longest, sourceDirLabel.getPreferredSize().width);
        longest = Math.max(longest, fileFilterLabel.getPreferredSize().width);
        longest = Math.max(longest, appendLabel.getPreferredSize().width);
        Container titleRowPanel = new JPanel(new BorderLayout());
        Container titleFlowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titleFlowPanel.add(titleLabel);
        // The strut pads each label to longest + sep. For example, with longest 120 and this label
        // at 80, the strut is 45, so label plus strut is 125 on every aligned row.
        titleFlowPanel.add(Box.createHorizontalStrut(sep -
                titleLabel.getPreferredSize().width + longest));
        titleFlowPanel.add(titleText);
        titleRowPanel.add(titleFlowPanel, BorderLayout.WEST);
        Container buttonTitleGrid = new JPanel(new GridLayout(2, 1, 5, 0));
        buttonTitleGrid.add(buttonPanel);
        buttonTitleGrid.add(titleRowPanel);
        getContentPane().add(buttonTitleGrid, BorderLayout.NORTH);
        // Main copy parms
        Container sourceDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sourceDirPanel.add(sourceDirLabel);
        sourceDirPanel.add(Box.createHorizontalStrut(sep -
                sourceDirLabel.getPreferredSize().width + longest));
        sourceDirPanel.add(sourceDirText);
        sourceDirPanel.add(sourceDirButton);
        Container targetDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        targetDirPanel.add(targetDirLabel);
        targetDirPanel.add(Box.createHorizontalStrut(sep -
                targetDirLabel.getPreferredSize().width + longest));
        targetDirPanel.add(targetDirText);
        targetDirPanel.add(targetDirButton);
        Container subDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subDirPanel.add(subdirectoryLabel);
        subDirPanel.add(subdirectoryBox);
        Container filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filterPanel.add(fileFilterLabel);
        filterPanel.add(Box.createHorizontalStrut(sep -
                fileFilterLabel.getPreferredSize().width + longest));
        filterPanel.add(fileFilterText);
        filterPanel.add(UtilityMethods.getVariableLabel());
        filterPanel.add(includeDirCheck);
        Container appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        appendPanel.add(appendLabel);
        appendPanel.add(Box.createHorizontalStrut(sep -
                appendLabel.getPreferredSize().width + longest));
        appendPanel.add(appendBox);
        // Date configuration
        Container dateCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateCheckPanel.add(dateCheck);
        dateCheckPanel.add(comparisonBox);
        dateCheckPanel.add(timeValueText);
        dateCheckPanel.add(periodTypeBox);
        // Panel for general miscellaneous configuration
        Container miscPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        miscPanel.add(ignoreDateCheck);
        //Grid for main content
        Container parmsGrid = new JPanel(new GridLayout(7, 1, 5, 0));
        parmsGrid.add(sourceDirPanel);
        parmsGrid.add(filterPanel);
        parmsGrid.add(appendPanel);
        parmsGrid.add(targetDirPanel);
        parmsGrid.add(subDirPanel);
        parmsGrid.add(dateCheckPanel);
        parmsGrid.add(miscPanel);
        getContentPane().add(parmsGrid, BorderLayout.CENTER);

        // Adds the listeners for the buttons
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        sourceDirButton.addActionListener(this);
        targetDirButton.addActionListener(this);
        // Instantiate method variables
        this.taskNum = taskNum;
        // Populate fields based on task number passed in
        parseEditParms();
        // Sizes the dialog to its preferred size, replacing the bounds set at the start.
        pack();
        UtilityMethods.centerMe(this);
        this.show();
        // Registered after show(). Closing through the window frame does not read the fields, but
        // it still writes task data and sends the reload message, which Cancel does not.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedExit();
            }
        }
                );
    }

/**
 * Populates the fields from the task table row of the edited task.
 */
    public void parseEditParms() {
        // Populate fields if the taskNum is greater than -1
        if (taskNum > -1) {
            // Parse Title
            titleText.setText(Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            // Parse source dir
            sourceDirText.setText(Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            // Parse target dir
            targetDirText.setText(Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            // Parse file filter
            fileFilterText.setText(Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
            // Parse append text
            String fileExtension = Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            // On this editable box, a stored value that matches no item is shown as plain text.
            appendBox.setSelectedItem(fileExtension);
            // Parse include sub directories
            if (Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par5"))).
                    toString().equals("true")) {
                // Any stored value other than exactly "true" leaves the box unchecked.
                includeDirCheck.setSelected(true);
            }
            String strSubdirectoryItems = Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
            // On this non-editable box, a stored value that matches no current item is ignored and
            // the selection stays as it was.
            subdirectoryBox.setSelectedItem(strSubdirectoryItems);
            // Stored as four comma-separated fields: check flag, comparison, amount, period.
            // Example: "true,<olderThan text>,3,<day text>".
            String dateCriteria = Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
            StringTokenizer strTokens =
                    new StringTokenizer(dateCriteria, ",");
            // Only an empty value is skipped. A value with fewer than four fields makes nextToken
            // throw NoSuchElementException out of this method.
            if (strTokens.hasMoreTokens()) {
                // Determine whether the Date comparison is selected
                if (strTokens.nextToken().equals("true")){
                    dateCheck.setSelected(true);
                }
                // Determine Comparison
                comparisonBox.setSelectedItem(strTokens.nextToken());
                // Determine time value
                timeValueText.setText(strTokens.nextToken());
                // Determine period type
                periodTypeBox.setSelectedItem(strTokens.nextToken());
            }
             // Parse Ignore date check
            if (Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("par8"))).
                    toString().equals("true")) {
                ignoreDateCheck.setSelected(true);
            }
        }
    }

/**
 * Runs when object is garbage collected and disposes of the dialog
 */
    public void finalize() throws java.lang.Throwable {
        dispose();
    }
/**
 * Required method to handle all selections made to interactive dialog box
 * @param e ActionEvent
 */
    public void actionPerformed(ActionEvent e) {
        try {
            String command = e.getActionCommand();
            // Text buttons use their label as action command, so these compare against the same
            // message strings the labels came from.
            if (command.equals(messages.getString("cancel"))) {
                // Closes the dialog window
                selectedCancel();
            } else if (command.equals(messages.getString("save"))) {
                selectedSave();
            } else if (command.equals(messages.getString("help"))) {
                HelpFile.helpFile(messages.getString("copyTask"));
            } else if (command.equals("sourceBrowse")) {
                selectedSourceBrowse();
            } else if (command.equals("targetBrowse")) {
                selectedTargetBrowse();
            }
        } catch (Exception ex) {
            // Failures are only logged. No message is shown and the dialog stays open.
            UtilityMethods.debugLog(ex);
        }
    }

/**
 *Defines what to do when the dialog box is terminated with a Cancel
 */
    public void selectedCancel() {
        // Discards the entries without writing anything or notifying the engine.
        dispose();
    }

    /**
     * Shared by Save and window closing. The data is written before the reload message so the
     * engine is notified after the file is updated.
     */
    public void selectedExit() {
        //Write the selection to the tasks file on the disk
        WriteData.writeTaskData();
        // Send reload message to engine server
        UtilityMethods.sendEngineServerMsg("ReloadTaskData");
        dispose();
    }

/**Launches a File Chooser window to select the directory
 */
    public void selectedSourceBrowse() {
        // Opens a file chooser and allows the user to select only directories to browse
        JFileChooser fc = new JFileChooser();
        // Only directories can be chosen, since the result fills a directory field.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int fileChoice = fc.showOpenDialog(this);
        // Places the selected directory into the text field
        if (fileChoice == JFileChooser.APPROVE_OPTION) {
            String strSelected = fc.getSelectedFile().getPath();
            sourceDirText.setText(strSelected);
        }
    }

/**Launches a File Chooser window to select the directory
 */
    public void selectedTargetBrowse() {
        // Opens a file chooser and allows the user to select only directories to browse
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int fileChoice = fc.showOpenDialog(this);
        // Places the selected directory into the text field
        if (fileChoice == JFileChooser.APPROVE_OPTION) {
            String strSelected = fc.getSelectedFile().getPath();
            targetDirText.setText(strSelected);
        }
    }

/**
 * Defines the action that is performed when the "Save" button is selected
 */
    public void selectedSave() {
        try {
            // Initialize table row with blank fields before being filled
            for (int i = 0; i < dataRow.length; i++) {
                // Clears every column so that columns this method never sets, and any value from
                // an earlier attempt, go in as empty strings.
                dataRow[i] = new String("");
            }
            // Verify that there is an entry in the title field
            String strTitle = titleText.getText();
            // The checks below run in order. The first one that fails shows a message and returns,
            // leaving the dialog open and the table unchanged.
            if (strTitle.equals("")){
                JOptionPane.showMessageDialog(null,
                        messages.getString("pleaseEnterTitle"),
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Verify that the title entered is valid
            if (!UtilityMethods.checkValidTitle(strTitle, taskNum)){
                JOptionPane.showMessageDialog(null,
                        messages.getString("selectUniqueTitle"),
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = strTitle;
            // Check if target directory exists
            if (!(new File(targetDirText.getText()).isDirectory())){
                JOptionPane.showMessageDialog(null,
                        messages.getString("notValidTargetDir"),
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Check if source directory exists
            if (!(new File(sourceDirText.getText()).isDirectory())){
                JOptionPane.showMessageDialog(null,
                        messages.getString("notValidSourceDir"),
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Check if target directory lies within the source directory
            // while subdirectories are included
            String strTemp = targetDirText.getText().toLowerCase();
            String strTemp2 = sourceDirText.getText().toLowerCase();
            // The trailing separator stops a sibling such as "c:\data2" from counting as inside
            // "c:\data".
            strTemp2 += File.separator;
            if ( strTemp.startsWith(strTemp2) &&
                    includeDirCheck.isSelected()){
                JOptionPane.showMessageDialog(null,
                        messages.getString("notValidCombinationOfCopyDir"),
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Check if target directory and source are the same
            if ( strTemp.equals(strTemp2)
                    || (strTemp + File.separator).equals(strTemp2)){
                JOptionPane.showMessageDialog(null,
                        messages.getString("notValidCombinationOfCopyDir"),
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Set datafield to action and task type
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
                    UtilityMethods.getImageIcon(messages.getString("copyTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
                    (new String(messages.getString("copyTask")));
            // Parse title
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
                    titleText.getText();
            // Parse source directory
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
                    sourceDirText.getText();
            // Parses target directory
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
                    targetDirText.getText();
            // Parses the file filter
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
                    fileFilterText.getText();
            // Parses the append value
            strTemp = appendBox.getSelectedItem().toString();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
                    strTemp;
            // Parse the include sub directories
            if (includeDirCheck.isSelected()){
                strTemp2 = "true";
            }
            else{
                strTemp2 = "false";
            }
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] =
                    strTemp2;
             // Parse the sub directory storage option
             strTemp = subdirectoryBox.getSelectedItem().toString();
             dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] =
                     strTemp;
             //Parse the date criteria
             // Get date check option
             if (dateCheck.isSelected()){
                 strTemp = "true";
             }
             else{
                 strTemp = "false";
             }
             // Check to make sure that timeValueText is not blank
             // Fill timeValueText with 1 if it is blank
             if (timeValueText.getText().equals("")){
                 timeValueText.setText("1");
             }
             // Same layout parseEditParms reads back. A localized item containing a comma would
             // split into extra tokens when read.
             String strDateCriteria = strTemp + "," +
               comparisonBox.getSelectedItem().toString() + "," +
               timeValueText.getText() + "," +
               periodTypeBox.getSelectedItem().toString();
             dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] =
                     strDateCriteria;
           // Get forced copied option
           if (ignoreDateCheck.isSelected()){
               strTemp2 = "true";
           }
           else{
               strTemp2 = "false";
           }
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] =
                   strTemp2;
            //Enter data into the current object's row in the table
            UtilityMethods.updateTaskTable(dataRow, taskNum);
            // Reached only when every check has passed. Writes, notifies the engine and closes the
            // dialog.
            selectedExit();
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
}
