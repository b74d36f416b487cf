/*
 * Builds a modeless dialog that creates or edits one FTP mirror task: title, host profile, mirror
 * direction, local and remote directories, and two flags. The constructor lays out the form, then
 * fills the profile list from the host properties file and, when taskNum is 0 or more, copies that
 * row of Globals.taskModel into the fields. Buttons are routed by action command to cancel, save,
 * help or folder browsing. Save validates the title and local directory and fills dataRow by task
 * column. It hands the row and taskNum to UtilityMethods.updateTaskTable, then writes the task
 * data, tells the engine server to reload and disposes the dialog.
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

public class FtpMirror extends JDialog implements ActionListener {

	/**
	 * Every label and the button action commands come from this shared bundle, so actionPerformed
	 * matches against the same localized strings.
	 */
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton, directoryButton;
	JLabel titleLabel, remoteDirLabel, localDirLabel, profileLabel,
			directionLabel;
	public JTextField titleText, remoteDirText, localDirText;
	JComboBox directionBox, profileBox;
	JCheckBox resetTimestampCheckBox, deleteCheckBox;
	/**
	 * Row index into Globals.taskModel of the task being edited; parseEditParms loads nothing
	 * unless it is above -1, and save passes it on to checkValidTitle and updateTaskTable.
	 */
	int taskNum;
	/**
	 * One slot per task column, sized from Globals.taskColumnNames; selectedSave places each value
	 * by looking up its column's localized header.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];
	/**
	 * The chosen direction is stored as its localized text in par4 and later restored with
	 * setSelectedItem, which only matches while the bundle yields the same string.
	 */
	Object[] directionList = { messages.getString("localMaster"),
			messages.getString("remoteMaster") };
	String type;

	public FtpMirror(Frame caller, int row) {

		super(caller, messages.getString("ftpMirrorTask"), false);
		this.type = type;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// 17/20 of the screen, e.g. 1920x1080 gives 1632x918; pack() later resizes the dialog to
		// its preferred size and centerMe positions it.
		int width = screenSize.width * 17 / 20;
		int height = screenSize.height * 17 / 20;
		setBounds(new Rectangle(0, 0, width, height));
		getContentPane().setLayout(new BorderLayout(5, 0));

		// Set the components of the form
		helpButton = new JButton(messages.getString("help"));
		// These buttons get no explicit action command, so Swing uses their text, which is what
		// actionPerformed compares against.
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));

		// The folder button shows only an icon and has no text, so it needs this fixed command.
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);

		titleLabel = new JLabel(messages.getString("taskTitle"),
				SwingConstants.RIGHT);
		profileLabel = new JLabel(messages.getString("profileLabel"),
				SwingConstants.RIGHT);
		remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"),
				SwingConstants.RIGHT);
		localDirLabel = new JLabel(messages.getString("localDirLabel"),
				SwingConstants.RIGHT);
		directionLabel = new JLabel(messages.getString("mirrorDirectionLabel"),
				SwingConstants.RIGHT);

		titleText = new JTextField(10);
		profileBox = new JComboBox();
		directionBox = new JComboBox(directionList);
		resetTimestampCheckBox = new JCheckBox(messages
				.getString("resetLocalTimestamp"));
		deleteCheckBox = new JCheckBox(messages.getString("deleteExtraFiles"));

		remoteDirText = new JTextField(25);
		remoteDirText
				.addMouseListener(new CopyPasteDude(remoteDirText));
		localDirText = new JTextField(25);
		localDirText
				.addMouseListener(new CopyPasteDude(localDirText));
		localDirText.addMouseListener(new CopyPasteDude(localDirText));

		// build up close matched spaces between the labels - do this by
		// measuring the width of the
		// longest label and then fudging the remaining values
		int spaceChar = 5;
		int whichWidth;
		// whichWidth ends as the widest label's preferred width, the reference for the struts
		// below.
		whichWidth = Math.max(localDirLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width);
		whichWidth = Math.max(whichWidth, remoteDirLabel.getPreferredSize().width);
		whichWidth = Math.max(whichWidth, directionLabel.getPreferredSize().width);
		whichWidth = Math.max(whichWidth, profileLabel.getPreferredSize().width);

		// Add the labels to the form and lay them out
		Container botPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		botPanel.add(applyButton);
		botPanel.add(cancelButton);
		botPanel.add(helpButton);
		getContentPane().add(botPanel, BorderLayout.NORTH);

		Container panelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelTitle.add(titleLabel);
		// Strut width is spaceChar + whichWidth - own label width, so every field starts at the
		// same x: a widest label of 120 and a title label of 80 give a 45 strut, and 80 + 45 = 120
		// + 5.
		panelTitle.add(Box.createHorizontalStrut(spaceChar
				- titleLabel.getPreferredSize().width + whichWidth));
		panelTitle.add(titleText);

		// place the profile box in here
		Container panelProfileDetail = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelProfileDetail.add(profileLabel);
		panelProfileDetail.add(Box.createHorizontalStrut(spaceChar
				- profileLabel.getPreferredSize().width + whichWidth));
		panelProfileDetail.add(profileBox);

		// place the direction list here
		Container panelDirect = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelDirect.add(directionLabel);
		panelDirect.add(Box.createHorizontalStrut(spaceChar
				- directionLabel.getPreferredSize().width + whichWidth));
		panelDirect.add(directionBox);

		// lay out local directory box and label
		Container panelLocalDir = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelLocalDir.add(localDirLabel);
		panelLocalDir.add(Box.createHorizontalStrut(spaceChar
				- localDirLabel.getPreferredSize().width + whichWidth));
		panelLocalDir.add(localDirText);
		panelLocalDir.add(directoryButton);

		// lay out remote directory box and label
		Container panelRemoteDir = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelRemoteDir.add(remoteDirLabel);
		panelRemoteDir.add(Box.createHorizontalStrut(spaceChar
				- remoteDirLabel.getPreferredSize().width + whichWidth));
		panelRemoteDir.add(remoteDirText);

		// stack all the rows in the main panel
		Container panelMain = new JPanel(new GridLayout(7, 1, 5, 0));
		panelMain.add(panelTitle);
		panelMain.add(panelProfileDetail);
		panelMain.add(panelDirect);
		panelMain.add(panelLocalDir);
		panelMain.add(panelRemoteDir);
		panelMain.add(resetTimestampCheckBox); // reset timestamp
		panelMain.add(deleteCheckBox);
		// add everything to the main
		getContentPane().add(panelMain, BorderLayout.CENTER);

		// add actionListeners
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		directoryButton.addActionListener(this);

		// parse out the arguments
		this.taskNum = row;
		// Profiles must be loaded first: for this uneditable combo box, setSelectedItem in
		// parseEditParms ignores a name that is not in the list.
		loadProfileNames();
		parseEditParms();

		// set the pane visible
		pack();
		UtilityMethods.centerMe(this);
		this.show();

		// add a window listener
		this.addWindowListener(new WindowAdapter() {
			// Closing the window goes through selectedExit, so it writes task data and notifies
			// the engine, unlike Cancel.
			public void windowClosing(WindowEvent e) {
				selectedExit();
			}
		});

	} // end of the FtpMirror function

	// ///////////////////////////////////////////////////
	//
	// parse out the parms if this is an edit
	//
	// ///////////////////////////////////////////////////

	public void parseEditParms() {

		try {
			if (taskNum > -1) {

				int columnNum;
				String item;

				// Columns are found by their localized header names; par1 to par6 hold remote dir,
				// local dir, profile, direction, reset-timestamp flag and delete flag, the same
				// mapping selectedSave writes.
				columnNum = UtilityMethods.getTaskColumn(messages
						.getString("taskTitle"));
				item = Globals.taskModel.getValueAt(taskNum, columnNum)
						.toString();
				titleText.setText(item);

				columnNum = UtilityMethods.getTaskColumn(messages
						.getString("par1"));
				item = Globals.taskModel.getValueAt(taskNum, columnNum)
						.toString();
				remoteDirText.setText(item);

				columnNum = UtilityMethods.getTaskColumn(messages
						.getString("par2"));
				item = Globals.taskModel.getValueAt(taskNum, columnNum)
						.toString();
				localDirText.setText(item);

				columnNum = UtilityMethods.getTaskColumn(messages
						.getString("par3"));
				item = Globals.taskModel.getValueAt(taskNum, columnNum)
						.toString();
				profileBox.setSelectedItem(item);

				columnNum = UtilityMethods.getTaskColumn(messages
						.getString("par4"));
				item = Globals.taskModel.getValueAt(taskNum, columnNum)
						.toString();
				directionBox.setSelectedItem(item);

				columnNum = UtilityMethods.getTaskColumn(messages
						.getString("par5"));
				item = Globals.taskModel.getValueAt(taskNum, columnNum)
						.toString();
				// Flags are stored as the localized "true" text; any other value leaves the box at
				// its default unchecked state.
				if (item.equals(messages.getString("true"))) {
					resetTimestampCheckBox.setSelected(true);
				}

				columnNum = UtilityMethods.getTaskColumn(messages
						.getString("par6"));
				item = Globals.taskModel.getValueAt(taskNum, columnNum)
						.toString();
				if (item.equals(messages.getString("true"))) {
					deleteCheckBox.setSelected(true);
				}

			}
		} catch (Exception e) {
			// A failure part way through leaves the fields filled up to that point.
			UtilityMethods.debugLog(e);
		}
	}

	// ///////////////////////////////////////////////////
	//
	// the Actionlisteners from this constructor
	//
	// ///////////////////////////////////////////////////

	public void finalize() throws Throwable {
		this.dispose();
	}

	// ActionListener Start
	public void actionPerformed(ActionEvent e) {
		try {
			String arg;
			arg = e.getActionCommand();

			if (arg.equals(messages.getString("cancel"))) {
				selectedCancel();
			} else if (arg.equals(messages.getString("save"))) {
				selectedSave();
			} else if (arg.equals(messages.getString("help"))) {
				HelpFile.helpFile(messages.getString("ftpMirrorTask"));
			} else if (arg.equals("browse")) {
				selectedBrowse();
			}
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}

	/**
	 * Every property whose key starts with "profile_" adds its value as a profile name, in the
	 * Properties enumeration order, which is not file order. The "last_profile" value is then
	 * preselected, and an edit's stored profile replaces it afterwards in parseEditParms.
	 */
	public void loadProfileNames() {

		try {
			Properties prop = UtilityMethods.loadProperties(Globals.hostFilePath,
					null);
			String key;
			String realHostProfileName;

			for (Enumeration names = prop.propertyNames(); names
					.hasMoreElements();) {

				key = ((String) names.nextElement());
				realHostProfileName = prop.getProperty(key);
				// keep only the profile entries
				if (key.startsWith("profile_")) {
					profileBox.addItem(realHostProfileName);
				}
			}

			key = prop.getProperty("last_profile");
			profileBox.setSelectedItem(key);

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	// exit details
	public void selectedCancel() {
		// Discards the form without writing task data or messaging the engine server.
		this.dispose();
	}

	// exit details
	public void selectedExit() {

		// write out the taskTable and dispose
		WriteData.writeTaskData();

		// communicate with the engine server if it is running to refresh the
		// taskTable
		UtilityMethods.sendEngineServerMsg("ReloadTaskData");
		// These reload messages run after writeTaskData, so a running engine server reads the task
		// file and FTP settings already saved.
		UtilityMethods.sendEngineServerMsg("ReloadFtpSettings");

		this.dispose();
	}

	// Select the folder
	public void selectedBrowse() {
		// Only directories can be chosen; the path goes into the local directory field, which
		// selectedSave checks again with isDirectory.
		JFileChooser chooser = new JFileChooser();
		String path;

		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			path = chooser.getSelectedFile().getPath();
			localDirText.setText(path);
		}
	}

	// Save Selected
	public void selectedSave() {

		try {

			// clear the data row
			for (int i = 0; i < dataRow.length; i++) {
				// Every column starts as an empty string, so columns this task type does not use
				// are saved blank rather than holding values from an earlier save attempt on this
				// dialog.
				dataRow[i] = new String("");
			}

			String textString = titleText.getText();

			// check for a blank title
			if (textString.equals("")) {
				// Only an exactly empty title is rejected here; a title of spaces passes on to the
				// uniqueness check.
				JOptionPane.showMessageDialog(null,
						messages.getString("pleaseEnterTitle"),
						messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			boolean result = true;
			// checkValidTitle gets taskNum along with the title; a false result shows the
			// selectUniqueTitle message and keeps the dialog open.
			result = UtilityMethods.checkValidTitle(
					textString, taskNum);

			// check the title is unique
			if (result) {
				// store the title
				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("taskTitle"))] = textString;

				File f = new File(localDirText.getText());

				// Only the local directory is verified; the remote directory text is saved as
				// typed.
				if (!f.isDirectory()) {
					JOptionPane.showMessageDialog(null,
							messages.getString("notValidLocalDir"),
							messages.getString("error"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// commit data internally

				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("task"))] = UtilityMethods
						.getImageIcon(messages.getString("ftpMirrorTask"));

				// The task type column holds the localized task name, and the icon is looked up by
				// that same name.
				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("taskType"))] = messages
						.getString("ftpMirrorTask");

				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("taskTitle"))] = titleText.getText();

				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("par1"))] = remoteDirText.getText();

				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("par2"))] = localDirText.getText();

				// put the profile selection in here.
				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("par3"))] = profileBox.getSelectedItem()
						.toString();

				// put the mirror direction here
				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("par4"))] = directionBox.getSelectedItem()
						.toString();

				// Flags are saved as the localized "true" or "false" strings that parseEditParms
				// compares against when editing.
				String myValue = messages.getString("false");
				if (resetTimestampCheckBox.isSelected()) {
					myValue = messages.getString("true");
				}
				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("par5"))] = myValue;

				myValue = messages.getString("false");
				if (deleteCheckBox.isSelected()) {
					myValue = messages.getString("true");
				}
				dataRow[UtilityMethods.getTaskColumn(messages
						.getString("par6"))] = myValue;

				// update the taskTable
				UtilityMethods.updateTaskTable(dataRow,
						taskNum);
				// Once updateTaskTable has applied dataRow for taskNum, selectedExit persists the
				// table, notifies the engine and closes the dialog.
				selectedExit();
			} else {
				JOptionPane.showMessageDialog(null,
						messages.getString("selectUniqueTitle"),
						messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);

			}

		} catch (Exception e) {
			// Any exception is only logged, and the dialog stays open with its current input.
			UtilityMethods.debugLog(e);
		}

	}

} // end of FtpMirror class definition...
