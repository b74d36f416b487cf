/*
 * Builds a modeless Swing dialog that creates or edits one FTP task row in the shared task table
 * model. The constructor lays out eleven label-aligned rows and fills the profile list from the
 * host properties file. For an existing row (taskNum above -1), it then copies that row's columns
 * into the controls. Saving validates the form and packs the controls into the title and par
 * columns, several of them as comma-joined token lists whose positions parseEditParms reads back.
 * It passes the row to UtilityMethods.updateTaskTable, and selectedExit then writes task data,
 * sends reload messages and disposes. Cancel only disposes.
 */
import java.awt.BorderLayout;
import java.awt.Component;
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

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
 * The dialog is its own ActionListener, so clicks on the buttons all arrive in actionPerformed,
 * which dispatches on the action command string.
 */
public class Ftp extends JDialog implements ActionListener
{
    /**
     * Captions, list items and the three text buttons' action commands all come from this bundle.
     * actionPerformed and the stored tokens are therefore compared against the same localized
     * strings.
     */
    static ResourceBundle messages = Globals.messages;

    public JTextField titleText;
    public JTextField remoteDirText;
    public JTextField localDirText;
    public JTextField fileFilterText;
    public JTextField daysText;
    public JTextField backupDirText;
    public JTextField backupRemDirText;
    /**
     * Holds the temporary file suffix; the constructor sets it to .tmp, and selectedSave puts .tmp
     * back if the field was emptied.
     */
    public JTextField tempfileText;

    JCheckBox timestampCheckBox;
    JCheckBox subdirCheckBox;
    JCheckBox logCheckBox;
    JCheckBox verifyCheckBox;
    JCheckBox verifyLogCheckBox;
    JCheckBox daysCheckBox;
    JCheckBox deleteCheckBox;
    JCheckBox backupCheckBox;
    JCheckBox backupRemCheckBox;
    JCheckBox tempfileCheckBox;

    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton directoryButton;
    JButton backupDirButton;

    JLabel titleLabel;
    JLabel remoteDirLabel;
    JLabel appendLabel;
    JLabel localDirLabel;
    JLabel fileFilterLabel;
    JLabel profileLabel;
    JLabel ftpTypeLabel;
    JLabel optionsLabel;

    JComboBox ftpTypeBox;
    JComboBox optionsBox;
    JComboBox appendBox;
    JComboBox profileBox;
    JComboBox comparisonBox;
    JComboBox periodTypeBox;

    /**
     * Index of the row being edited. parseEditParms loads values only when it is above -1, and it
     * is also passed to checkValidTitle and updateTaskTable.
     */
    int taskNum;
    /**
     * Reused scratch row with one slot per task column. Each slot is found by looking up the
     * column index from its localized header name.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];

    /**
     * The lists hold the displayed localized strings, and those same strings are what selectedSave
     * stores, so parseEditParms reselects an item by matching its text.
     */
    Object ftpTypeList[] = 
    {
        messages.getString("binary"),
        messages.getString("ascii")
    };

    Object ftpOptionsList[] =
    {
        messages.getString("ftpGet"),
        messages.getString("ftpPut"),
        messages.getString("ftpDelete")
    };

    Object appendItems[] =
    {
        messages.getString("appendNone"),
        messages.getString("appendDate"),
        messages.getString("appendDateTime")
    };

    Object comparisonItems[] =
    {
        messages.getString("newerThan"),
        messages.getString("olderThan")
    };

    Object periodTypeItems[] =
    {
        messages.getString("day"),
        messages.getString("hour"),
        messages.getString("minute")
    };

    /**
     * Task type name from the caller; it becomes the dialog title and is stored in the taskType
     * column on save.
     */
    String type;

    public Ftp
    (
        Frame parent, int taskNumParm, String typeParm
    )
    {
        // The false argument makes the dialog modeless, so show() at the end of the constructor
        // returns at once instead of blocking.
        super(parent, typeParm, false);

        type = typeParm;

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        // Uses 85% of the screen each way, e.g. 1920x1080 gives 1632x918. pack() later replaces
        // this size with the preferred size of the laid-out panels.
        int w = (17 * screenSize.width) / 20;
        int h = (17 * screenSize.height) / 20;

        setBounds(new Rectangle(0, 0, w, h));
        getContentPane().setLayout(new BorderLayout(5, 0));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        directoryButton =
            new JButton(
                new ImageIcon(
                    "images" + File.separator + "folder.gif"));
        // Icon-only buttons have no text to serve as a command, so an explicit one is set for
        // actionPerformed to match.
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);

        backupDirButton =
            new JButton(
                new ImageIcon(
                    "images" + File.separator + "folder.gif"));
        backupDirButton.setActionCommand("browseBackupDir");
        backupDirButton.setBorderPainted(false);

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        profileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
        remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"), SwingConstants.RIGHT);
        localDirLabel = new JLabel(messages.getString("localDirLabel"), SwingConstants.RIGHT);
        fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
        ftpTypeLabel = new JLabel(messages.getString("ftpTypeLabel"), SwingConstants.RIGHT);
        optionsLabel = new JLabel(messages.getString("ftpOptionsLabel"), SwingConstants.RIGHT);
        appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);

        titleText = new JTextField(10);

        profileBox = new JComboBox();

        remoteDirText = new JTextField(25);
        remoteDirText.addMouseListener(new CopyPasteDude(remoteDirText));

        localDirText = new JTextField(25);
        localDirText.addMouseListener(new CopyPasteDude(localDirText));

        backupDirText = new JTextField(25);
        backupDirText.addMouseListener(new CopyPasteDude(backupDirText));

        backupRemDirText = new JTextField(25);
        backupRemDirText.addMouseListener(new CopyPasteDude(backupRemDirText));

        fileFilterText = new JTextField(15);

        tempfileText = new JTextField(5);

        daysText = new JTextField(4);
        daysText.setDocument(new IntegerDocument());

        localDirText.addMouseListener(new CopyPasteDude(localDirText));

        ftpTypeBox = new JComboBox(ftpTypeList);
        optionsBox = new JComboBox(ftpOptionsList);
        appendBox = new JComboBox(appendItems);
        // Editable, so parseEditParms can select a stored value that is not one of the three
        // items, and whatever text is selected is what gets saved.
        appendBox.setEditable(true);
        comparisonBox = new JComboBox(comparisonItems);
        periodTypeBox = new JComboBox(periodTypeItems);

        subdirCheckBox = new JCheckBox(messages.getString("zipIncludeDirs"),
                    false);

        logCheckBox = new JCheckBox(messages.getString("logTransferLabel"),
                    false);
        verifyCheckBox = new JCheckBox(messages.getString("verifyTransferLabel"),
                    false);
        verifyLogCheckBox = new JCheckBox(messages.getString("verifyLogTransferLabel"),
                    false);
        daysCheckBox = new JCheckBox(messages.getString("ftpDaysLabel"),
                    false);
        deleteCheckBox = new JCheckBox(messages.getString("ftpDeleteLabel"),
                    false);

        tempfileCheckBox = new JCheckBox(messages.getString("ftpTempfileLabel"),
                    false);

        backupCheckBox = new JCheckBox(messages.getString("ftpBackupDirLabel"),
                    false);

        backupRemCheckBox = new JCheckBox(messages.getString("ftpBackupRemDirLabel"),
                    false);


        timestampCheckBox = new JCheckBox(messages.getString("ftpTimestampLabel"),
                    false);

        // labelSize ends up as the widest of the row captions, including the two backup checkboxes
        // used as captions. Each aligned row's field can then start at the same x position.
        int labelX = 0;
        int paddingSize = 5;
        int labelSize = localDirLabel.getPreferredSize().width;

        labelSize =
            Math.max(labelSize,
                titleLabel.getPreferredSize().width);

        labelSize =
            Math.max(labelSize,
                remoteDirLabel.getPreferredSize().width);

        labelSize =
            Math.max(labelSize,
                fileFilterLabel.getPreferredSize().width);

        labelSize =
            Math.max(labelSize,
                ftpTypeLabel.getPreferredSize().width);

        labelSize =
            Math.max(labelSize,
                appendLabel.getPreferredSize().width);

        labelSize =
            Math.max(labelSize,
                profileLabel.getPreferredSize().width);

        labelSize =
            Math.max(labelSize,
                backupCheckBox.getPreferredSize().width);

        labelSize =
            Math.max(labelSize,
                backupRemCheckBox.getPreferredSize().width);

        // Button panel
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        bottomPanel.add(applyButton);

        bottomPanel.add(cancelButton);

        bottomPanel.add(helpButton);

        // The Save, Cancel and Help buttons sit at the top of the dialog, above the form.
        getContentPane().add(bottomPanel, BorderLayout.NORTH);

        // Input panel
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        titlePanel.add(titleLabel);

        // The strut pads each caption out to labelSize plus paddingSize. With labelSize 120 and a
        // 40-pixel title label, the strut is 5 - 40 + 120 = 85, so the field starts at 125 like
        // every other aligned row.
        labelX = (paddingSize - titleLabel.getPreferredSize().width + labelSize);

        Component component = Box.createHorizontalStrut(labelX);

        titlePanel.add(component);

        titlePanel.add(titleText);

        JPanel profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        profilePanel.add(profileLabel);

        labelX = (paddingSize - profileLabel.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        profilePanel.add(component);

        profilePanel.add(profileBox);

        // Controls after a row's first field are separated only by a fixed paddingSize gap and are
        // not aligned across rows.
        labelX = paddingSize;

        component = Box.createHorizontalStrut(labelX);

        profilePanel.add(component);

        profilePanel.add(optionsLabel);

        labelX = paddingSize;

        component = Box.createHorizontalStrut(labelX);

        profilePanel.add(component);

        profilePanel.add(optionsBox);

        JPanel remoteDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        remoteDirPanel.add(remoteDirLabel);

        labelX = (paddingSize - remoteDirLabel.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        remoteDirPanel.add(component);

        remoteDirPanel.add(remoteDirText);

        remoteDirPanel.add(UtilityMethods.getVariableLabel());

        JPanel localDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        localDirPanel.add(localDirLabel);

        labelX = (paddingSize - localDirLabel.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        localDirPanel.add(component);

        localDirPanel.add(localDirText);

        localDirPanel.add(UtilityMethods.getVariableLabel());

        localDirPanel.add(directoryButton);

        JPanel fileFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        fileFilterPanel.add(fileFilterLabel);

        labelX = (paddingSize - fileFilterLabel.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        fileFilterPanel.add(component);

        fileFilterPanel.add(fileFilterText);

        fileFilterPanel.add(UtilityMethods.getVariableLabel());

        labelX = paddingSize;

        component = Box.createHorizontalStrut(labelX);

        fileFilterPanel.add(component);

        fileFilterPanel.add(subdirCheckBox);

        JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        appendPanel.add(appendLabel);

        labelX = (paddingSize - appendLabel.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        appendPanel.add(component);

        appendPanel.add(appendBox);

        labelX = paddingSize;

        component = Box.createHorizontalStrut(labelX);

        appendPanel.add(component);

        appendPanel.add(logCheckBox);

        appendPanel.add(verifyCheckBox);

        JPanel ftpTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        ftpTypePanel.add(ftpTypeLabel);

        labelX = (paddingSize - ftpTypeLabel.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        ftpTypePanel.add(component);

        ftpTypePanel.add(ftpTypeBox);

        labelX = paddingSize;

        component = Box.createHorizontalStrut(labelX);

        ftpTypePanel.add(component);

        ftpTypePanel.add(verifyLogCheckBox);

        JPanel deletePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        deletePanel.add(deleteCheckBox);

        labelX = paddingSize;

        component = Box.createHorizontalStrut(labelX);

        deletePanel.add(component);

        deletePanel.add(tempfileCheckBox);
        deletePanel.add(tempfileText);

        JPanel backupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        backupPanel.add(backupCheckBox);

        labelX = (paddingSize - backupCheckBox.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        backupPanel.add(component);

        backupPanel.add(backupDirText);

        backupPanel.add(UtilityMethods.getVariableLabel());

        backupPanel.add(backupDirButton);

        JPanel backupRemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        backupRemPanel.add(backupRemCheckBox);

        labelX = (paddingSize - backupRemCheckBox.getPreferredSize().width + labelSize);

        component = Box.createHorizontalStrut(labelX);

        backupRemPanel.add(component);

        backupRemPanel.add(backupRemDirText);

        backupRemPanel.add(UtilityMethods.getVariableLabel());

        // The days row has no aligning strut, so its controls start at the row's left edge.
        JPanel daysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        daysPanel.add(daysCheckBox);

        daysPanel.add(comparisonBox);

        daysPanel.add(daysText);

        daysPanel.add(periodTypeBox);

        // Eleven rows in one column, one per panel added below. GridLayout gives each row the same
        // height, and the add order is the top-to-bottom order.
        JPanel inputPanel = new JPanel(new GridLayout(11,1,5,0));

        inputPanel.add(titlePanel);

        inputPanel.add(profilePanel);

        inputPanel.add(remoteDirPanel);

        inputPanel.add(localDirPanel);

        inputPanel.add(backupPanel);

        inputPanel.add(backupRemPanel);

        inputPanel.add(fileFilterPanel);

        inputPanel.add(appendPanel);

        inputPanel.add(ftpTypePanel);

        inputPanel.add(deletePanel);

        inputPanel.add(daysPanel);

        getContentPane().add(inputPanel, BorderLayout.CENTER);

        // Only these six controls report to actionPerformed; the remaining checkboxes and combo
        // boxes are read only when saving.
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        subdirCheckBox.addActionListener(this);

        directoryButton.addActionListener(this);

        backupDirButton.addActionListener(this);

        // taskNum must be set before parseEditParms runs, because that method uses it to pick the
        // row to load.
        taskNum = taskNumParm;

        // Set some defaults on components that get modified
        // later.
        tempfileText.setText(".tmp");

        // Profiles are loaded first because profileBox is not editable. parseEditParms can select
        // the stored profile only if that name is already in the list.
        loadProfileNames();
        parseEditParms();

        // pack() runs after the fields are filled, so preferred sizes reflect the loaded text; the
        // dialog is then centred and shown.
        pack();

        UtilityMethods.centerMe(this);
        show();

        // Closing the window goes through selectedExit, which writes task data and sends the
        // reload messages, whereas Cancel only disposes.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                selectedExit();
            }
        });
    }

    /**
     * Copies an existing row into the controls, reading each column by the index looked up from
     * its localized header name. Multi-value columns are split by getTokens on commas and read by
     * position, using the positions selectedSave writes. Most tokens are guarded by a size check,
     * so a shorter row leaves later controls at their defaults. Checkboxes are only ever switched
     * on here, starting from the false state set in the constructor.
     */
    public void parseEditParms()
    {
        try
        {
            // Only an existing task has values to load
            if (taskNum > -1)
            {
                titleText.setText(
                    Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

                remoteDirText.setText(
                    Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

                localDirText.setText(
                    Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

                fileFilterText.setText(
                    Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

                // par4 holds type,option,append,log,verify. A row with only two tokens sets the
                // type and option and leaves append, log and verify as they were.
                ArrayList subtokens1 =
                    UtilityMethods.getTokens(
                        Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString(),
                            ",");

                if (subtokens1.size() > 0)
                {
                    ftpTypeBox.setSelectedItem(subtokens1.get(0).toString());
                }
                if (subtokens1.size() > 1)
                {
                    optionsBox.setSelectedItem(subtokens1.get(1).toString());
                }
                if (subtokens1.size() > 2)
                {
                    appendBox.setSelectedItem(subtokens1.get(2).toString());
                }
                if (subtokens1.size() > 3)
                {
                    // Only the exact text true turns a checkbox on; any other token leaves it off.
                    if (subtokens1.get(3).toString().equals("true"))
                    {
                        logCheckBox.setSelected(true);
                    }
                }
                if (subtokens1.size() > 4)
                {
                    if (subtokens1.get(4).toString().equals("true"))
                    {
                        verifyCheckBox.setSelected(true);
                    }
                }

                // par6 is a single true/false value for the include-subdirectories checkbox.
                if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"))
                {
                    subdirCheckBox.setSelected(true);
                }

                String par7 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();

                // If this name is not among the loaded profiles, the non-editable box keeps the
                // selection made in loadProfileNames.
                profileBox.setSelectedItem(par7);

                // par8 holds daysEnabled,daysCount, e.g. true,7 checks the box and puts 7 in
                // daysText.
                ArrayList subtokens2 =
                    UtilityMethods.getTokens(
                        Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString(),
                            ",");

                if (subtokens2.size() > 0)
                {
                    if (subtokens2.get(0).toString().equals("true"))
                    {
                        daysCheckBox.setSelected(true);
                    }
                }
                if (subtokens2.size() > 1)
                {
                    daysText.setText(subtokens2.get(1).toString());
                }

                // par9 holds
                // delete,tempfileEnabled,suffix,backupEnabled,backupDir,remoteBackupEnabled,remoteBackupDir,
                // e.g. false,true,.tmp,true,/bak,false,/rbak.
                ArrayList subtokens3 =
                    UtilityMethods.getTokens(
                        Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString(),
                            ",");

                // The first par9 token is read without a size check. If it is absent, the
                // exception goes to the catch below and the remaining controls keep their
                // defaults.
                if (subtokens3.get(0).toString().equals("true"))
                {
                    deleteCheckBox.setSelected(true);
                }

                if (subtokens3.size() > 1)
                {
                    if (subtokens3.get(1).toString().equals("true"))
                    {
                        tempfileCheckBox.setSelected(true);
                    }
                }

                if (subtokens3.size() > 2)
                {
                    tempfileText.setText(subtokens3.get(2).toString());
                }

                if (subtokens3.size() > 3)
                {
                    if (subtokens3.get(3).toString().equals("true"))
                    {
                        backupCheckBox.setSelected(true);
                    }
                }

                if (subtokens3.size() > 4)
                {
                    backupDirText.setText(subtokens3.get(4).toString());
                }

                if (subtokens3.size() > 5)
                {
                    if (subtokens3.get(5).toString().equals("true"))
                    {
                        backupRemCheckBox.setSelected(true);
                    }
                }

                if (subtokens3.size() > 6)
                {
                    backupRemDirText.setText(subtokens3.get(6).toString());
                }

                // par10 holds timestamp,verifyLog,comparison,periodType. Comparison and period are
                // reselected by their displayed text.
                ArrayList subtokens4 =
                    UtilityMethods.getTokens(
                        Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString(),
                            ",");

                if (subtokens4.get(0).toString().equals("true"))
                {
                    timestampCheckBox.setSelected(true);
                }

                if (subtokens4.size() > 1)
                {
                    if (subtokens4.get(1).toString().equals("true"))
                    {
                        verifyLogCheckBox.setSelected(true);
                    }
                }

                if (subtokens4.size() > 2)
                {
                    comparisonBox.setSelectedItem(subtokens4.get(2).toString());
                }

                if (subtokens4.size() > 3)
                {
                    periodTypeBox.setSelectedItem(subtokens4.get(3).toString());
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing column or token, is logged and ends the load at that
            // point. Controls already set keep their loaded values.
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Releases the dialog's window resources if the object is finalized.
     */
    public void finalize() throws Throwable
    {
        dispose();
    }

    /**
     * The three text buttons use their label as their action command, so they are matched against
     * the same bundle strings used for their labels. The two icon buttons are matched by the
     * commands set in the constructor, and commands matching no branch do nothing.
     */
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            String actionCommand = ae.getActionCommand();

            if (actionCommand.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            else if (actionCommand.equals(messages.getString("save")))
            {
                selectedSave();
            }
            else if (actionCommand.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("ftpTask"));
            }
            else if (actionCommand.equals("browse"))
            {
                selectedBrowse();
            }
            else if (actionCommand.equals("browseBackupDir"))
            {
                selectedBrowseBackupDir();
            }
        }
        catch (Exception e)
        {
            // Exceptions from any handler are only logged, and the dialog stays open.
            UtilityMethods.debugLog(e);
        }
    } // ActionPerformed

    /**
     * Adds to profileBox the value of every property whose key starts with profile_, then selects
     * the value of last_profile. Properties enumeration has no fixed order, so the list is not
     * sorted.
     */
    public void loadProfileNames()
    {
        try
        {
            Properties p = UtilityMethods.loadProperties(Globals.hostFilePath, null);

            Enumeration propertyNames = p.propertyNames();

            while (propertyNames.hasMoreElements())
            {
                String key = (String) propertyNames.nextElement();

                if (key.startsWith("profile_"))
                {
                    String profileName = p.getProperty(key);
                    profileBox.addItem(profileName);
                }
            }
            String lastProfile = p.getProperty("last_profile");
            profileBox.setSelectedItem(lastProfile);
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Discards edits: nothing is passed to updateTaskTable or written through WriteData.
     */
    public void selectedCancel()
    {
        dispose();
    }

    /**
     * Called after a successful save and on window closing. It calls WriteData.writeTaskData
     * first, then sends ReloadTaskData and ReloadFtpSettings to the engine server, and finally
     * disposes the dialog.
     */
    public void selectedExit()
    {
        WriteData.writeTaskData();
        UtilityMethods.sendEngineServerMsg("ReloadTaskData");
        UtilityMethods.sendEngineServerMsg("ReloadFtpSettings");
        dispose();
    }

    /**
     * Opens a directory-only chooser for the local directory. Only an approved choice replaces
     * localDirText; cancelling leaves the text as it was.
     */
    public void selectedBrowse()
    {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            String dir = fc.getSelectedFile().getPath();
            localDirText.setText(dir);
        }
    }

    /**
     * Same as selectedBrowse, but the chosen path goes to backupDirText. The remote backup
     * directory has no chooser and is typed by hand.
     */
    public void selectedBrowseBackupDir()
    {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            String dir = fc.getSelectedFile().getPath();
            backupDirText.setText(dir);
        }
    }

    /**
     * Checks run in this order: title present, a profile selected, title accepted by
     * checkValidTitle, local directory existing. Each failure shows a message and returns with the
     * dialog open and nothing written.
     */
    public void selectedSave()
    {
        try
        {
            // Every slot is reset so that columns this form does not fill are stored empty instead
            // of keeping values from an earlier save attempt.
            for (int i = 0; i < dataRow.length; i++)
            {
                dataRow[i] = new String("");
            }

            String temptitle = titleText.getText();

            if (temptitle.equals(""))
            {
                JOptionPane.showMessageDialog(null,
                    messages.getString("pleaseEnterTitle"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (profileBox.getSelectedItem() == null)
            {
                JOptionPane.showMessageDialog(null,
                    messages.getString("requiredFields"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (UtilityMethods.checkValidTitle(temptitle, taskNum) == true)
            {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = temptitle;
            }
            else
            {
                JOptionPane.showMessageDialog(null,
                    messages.getString("selectUniqueTitle"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // isDirectory is false both for a missing path and for a plain file, so either is
            // rejected. The remote and backup directory texts are not checked.
            File f = new File(localDirText.getText());

            if (!f.isDirectory())
            {
                JOptionPane.showMessageDialog(null,
                    messages.getString("notValidLocalDir"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The task column gets the icon looked up by the localized ftpTask name.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("ftpTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = type;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = remoteDirText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = localDirText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileFilterText.getText();

            // Log and verify start as the bundle's false text and switch to its true text when
            // checked. par6 and the later lists use the literal strings true and false instead.
            String tempLogCheckBox = messages.getString("false");
            String tempVerifyCheckBox = messages.getString("false");
            String tempSeparator = ",";

            String tempFtpType = ftpTypeBox.getSelectedItem().toString();
            String tempOptions = optionsBox.getSelectedItem().toString();
            String tempAppend = appendBox.getSelectedItem().toString();

            if (logCheckBox.isSelected())
            {
                tempLogCheckBox = messages.getString("true");
            }

            if (verifyCheckBox.isSelected())
            {
                tempVerifyCheckBox = messages.getString("true");
            }

            // Tokens are joined without escaping. A comma typed into the editable append box
            // therefore adds a token and moves the log and verify flags to later positions when
            // parseEditParms reads them.
            String temp4 = tempFtpType + tempSeparator + tempOptions + tempSeparator +
                tempAppend + tempSeparator + tempLogCheckBox + tempSeparator + tempVerifyCheckBox;

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = temp4;

            if (subdirCheckBox.isSelected())
            {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = "true";
            }
            else
            {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = "false";
            }

            // temp4 is reused for the profile name; the null check above guarantees there is a
            // selection here.
            temp4 = profileBox.getSelectedItem().toString();

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = temp4;

            String temp5 = "";
            String temp6 = "";
            String temp7 = "";
            String temp8 = "";

            if (daysCheckBox.isSelected())
            {
                temp5 = "true";
            }
            else
            {
                temp5 = "false";
            }

            // The day count is stored even when the checkbox is clear, and it may be empty, e.g.
            // false, with nothing after the comma.
            temp6 = daysText.getText();

            temp5 += tempSeparator + temp6;

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = temp5;

            if (deleteCheckBox.isSelected())
            {
                temp5 = "true";
            }
            else
            {
                temp5 = "false";
            }

            if (tempfileCheckBox.isSelected())
            {
                temp6 = "true";
            }
            else
            {
                temp6 = "false";
            }

            // An emptied suffix field is reset to .tmp, both on screen and in the saved row.
            if (tempfileText.getText().equals(""))
            {
                tempfileText.setText(".tmp");
            }

            if (backupCheckBox.isSelected())
            {
                temp7 = "true";
            }
            else
            {
                temp7 = "false";
            }

            if (backupRemCheckBox.isSelected())
            {
                temp8 = "true";
            }
            else
            {
                temp8 = "false";
            }

            // Seven tokens in the order parseEditParms reads par9. With only delete checked and
            // empty directory fields, this gives true,false,.tmp,false,,false, with empty tokens
            // in the directory positions.
            temp5 += tempSeparator + temp6 + tempSeparator + tempfileText.getText() +
                tempSeparator + temp7 + tempSeparator + backupDirText.getText() +
                    tempSeparator + temp8 + tempSeparator + backupRemDirText.getText();

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = temp5;

            if (timestampCheckBox.isSelected())
            {
                temp5 = "true";
            }
            else
            {
                temp5 = "false";
            }

            if (verifyLogCheckBox.isSelected())
            {
                temp6 = "true";
            }
            else
            {
                temp6 = "false";
            }

            // Neither box is editable and both are filled at construction, so each always has a
            // selected item.
            temp7 = comparisonBox.getSelectedItem().toString();
            temp8 = periodTypeBox.getSelectedItem().toString();

            // par10 order is timestamp,verifyLog,comparison,periodType, matching parseEditParms.
            temp5 += tempSeparator + temp6 + tempSeparator + temp7 +
                tempSeparator + temp8;

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = temp5;

            // updateTaskTable is reached only after every check has passed. Any earlier return or
            // exception leaves the table model untouched.
            UtilityMethods.updateTaskTable(dataRow, taskNum);
            selectedExit();
        }
        catch (Exception e)
        {
            // Unexpected exceptions are only logged; the dialog stays open and the row is not
            // written.
            UtilityMethods.debugLog(e);
        }
    }
}
