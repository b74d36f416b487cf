import java.awt.BorderLayout;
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

//
//  Class to handle editing of AutoBackup tasks.
//
//
public class AutoBackup extends JDialog implements ActionListener {

	//
	//  Instance variables
	//
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton;					//  Cancel button
	JButton applyButton;					//  Save button
	JButton helpButton;						//  Help button
	JButton targetDirButton;				//  Target Directory Browse button
	JLabel titleLabel;						//  Title label
	JLabel targetDirLabel;					//  Target directory label
	JLabel subdirectoryLabel;					//  Subdirectory label
	JTextField titleText;					//  Text field that stores title
	JTextField targetDirText;				//  Stores target directory text field
	JComboBox subdirectoryBox;				//  Stores subdirectory option
	/**
	 * A value of -1 makes the dialog create a new row on save; any value of 0 or more selects an
	 * existing row in Globals.taskModel to load and replace.
	 */
	int taskNum;							//  Task being edited.  -1 if new task.

	/**
	 * This row is reused on every save, so selectedSave() first resets every column to an empty
	 * string.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];
	Object[] subdirectoryItems = new Object[] {
		messages.getString("noSubdirectory"), messages.getString("appendDate"), messages.getString("appendDateTime")
	};

	//
	//  Constructor
	//
	public AutoBackup(Frame frame, int taskNum) {
		// The dialog is not modal, so the constructor returns while the window stays open, and the
		// table can change before Save is pressed.
		super(frame, messages.getString("autoBackupTask"), false);

		//
		//  Size the window relative to the screen
		//
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Width and height are 85% and 80% of the screen; for example, a 1920x1080 screen gives
		// 1632x864.
		int sizeX = screenSize.width * 17 / 20;
		int sizeY = screenSize.height * 8 / 10;
		setBounds(new Rectangle(0, 0, sizeX, sizeY));

		//
		//  Set the layout for our window.
		//
		getContentPane().setLayout(new BorderLayout(10,5));

		//
		//  Define buttons
		//
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		targetDirButton.setActionCommand("targetBrowse");
		targetDirButton.setBorderPainted(false);
		
		//
		//  Define labels
		//
		titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
		targetDirLabel = new JLabel(messages.getString("backupDirectory"), JLabel.RIGHT);
		subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), JLabel.RIGHT);

		
		//
		//  Define our text fields
		//
		titleText = new JTextField(10);
		targetDirText = new JTextField(25);
		subdirectoryBox = new JComboBox(subdirectoryItems);

		//
		//  Define our button panel that will be at the top of the window
		//
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		//
		//  Define the fields that will store the task title
		//
		//
		int verticalGap = 5;
		// The wider of the two labels sets a shared offset. Each strut is 5 plus the gap to that
		// width, so the title and target fields start at the same x. For example, with labels 60
		// and 90 wide, the struts are 35 and 5.
		int fieldOffset = Math.max(
			targetDirLabel.getPreferredSize().width,
			titleLabel.getPreferredSize().width);
		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel titleDataPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titleDataPanel.add(titleLabel);
		titleDataPanel.add(Box.createHorizontalStrut(verticalGap -
			titleLabel.getPreferredSize().width +
			fieldOffset));
		titleDataPanel.add(titleText);
		titlePanel.add(titleDataPanel, BorderLayout.WEST);

		//
		//  Define the panel we will paint to the north side of the window
		//
		JPanel northPanel = new JPanel(new GridLayout(2,1,5,0));
		northPanel.add(buttonPanel);
		northPanel.add(titlePanel);
		getContentPane().add(northPanel, BorderLayout.NORTH);

		//
		//  Build the center panel that stores the remaining "configuration"
		//  of this window: the target directory and the subdirectory option.
		//
		JPanel targetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		targetPanel.add(targetDirLabel);
		targetPanel.add(Box.createHorizontalStrut(verticalGap -
			targetDirLabel.getPreferredSize().width +
			fieldOffset));
		targetPanel.add(targetDirText);
		targetPanel.add(targetDirButton);

		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subPanel.add(subdirectoryLabel);
		subPanel.add(subdirectoryBox);

		JPanel centerPanel = new JPanel(new GridLayout(2,1,5,0));
		centerPanel.add(targetPanel);
		centerPanel.add(subPanel);

		getContentPane().add(centerPanel, BorderLayout.CENTER);


		
		//
		//  Assign our event listeners
		//
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		targetDirButton.addActionListener(this);

		// Give it a default title
		titleText.setText("AutoBackup");

		//
		//  Parse the passed variable to determine if we will be editing
		//  a task or providing a new one.
		//
		this.taskNum = taskNum;
		// This must run after the default title is set, so that an existing task's title replaces
		// "AutoBackup".
		parseEditParms();

		pack();
		UtilityMethods.centerMe(this);
		show();

		// Closing the window goes through selectedExit(), so the task data is written and the
		// engine is told to reload, just as on Save. Cancel only disposes.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selectedExit();
			}
		});

	}
	

	/**
	 * This only runs for an existing task. The stored par3 text must equal one of the localized
	 * subdirectoryItems; otherwise the combo box keeps its first entry.
	 */
	public void parseEditParms() {
		if (taskNum > -1) {
			//
			//  Get the task title
			//
			titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			targetDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			String storeFieldTemp = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			subdirectoryBox.setSelectedItem(storeFieldTemp);
		}
	}

	//
	//  Clean up method that is called when this window is destroyed
	//
	@Override
	public void finalize() throws Throwable {
		this.dispose();
	}


	/**
	 * The commands are the localized button labels. The folder button has no text, so it gets the
	 * fixed command "targetBrowse". Any exception is only logged.
	 */
	public void actionPerformed(ActionEvent e) {
		try {

			String command = e.getActionCommand();
			if (command.equals(messages.getString("cancel"))) {
				selectedCancel();
			}
			else if (command.equals(messages.getString("save"))) {
				selectedSave();
			}
			else if (command.equals(messages.getString("help"))) {
				HelpFile.helpFile(messages.getString("autoBackupTask"));
			}
			else if (command.equals("targetBrowse")) {
				selectedTargetBrowse();
			}

		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}

	public void selectedCancel() {
		this.dispose();
	}
	
	/**
	 * Writes the whole task table and then asks the engine server to reload it, so this must run
	 * after the table model has been updated.
	 */
	public void selectedExit() {
		WriteData.writeTaskData();
		UtilityMethods.sendEngineServerMsg("ReloadTaskData");
		this.dispose();
	}


	public void selectedTargetBrowse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String temp;
			File file = fc.getSelectedFile();
			temp = file.getPath();
			targetDirText.setText(temp);
		}
	}


	/**
	*     Method invoked when the user presses the "Save" button.  First checks
		for valid data, then adds a new row to our main table (if we are
		adding a new task), or modifies the existing row.
	*/
	public void selectedSave() {

		try {

			//
			//  Initialize our task data row
			//
			for (int i = 0; i < dataRow.length; i++) {
				// Every column is cleared so that values from an earlier save of this reused array
				// do not carry into columns this task leaves unset.
				dataRow[i] = new String("");
			}

			//
			//  Attempt to get and verify a task title
			//
			String title = titleText.getText();
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null,
					messages.getString("pleaseEnterTitle"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			if (!UtilityMethods.checkValidTitle(title, taskNum)) {
				JOptionPane.showMessageDialog(null,
					messages.getString("selectUniqueTitle"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else {
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			}

			//
			//  Prompt the user if the specified target directory is incorrect
			//
			File tempFile = new File(targetDirText.getText());
			// An empty or nonexistent path fails this check. Unlike Backup, the directory is not
			// created here, so the user must pick an existing one.
			if (!tempFile.isDirectory()) {
				JOptionPane.showMessageDialog(null,
					messages.getString("notValidTargetDir"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String tempStr = targetDirText.getText();
			tempStr = tempStr.toLowerCase();


			//
			//  Initialize our dataRow data storage entry
			//
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("autoBackupTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("autoBackupTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = targetDirText.getText();
			String temp = subdirectoryBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = temp;

			// An edit removes the row and then reinserts it at the same index, so the task keeps
			// its position in the table.
			if (taskNum == -1) {
				//  Adding a new task to our table
				Globals.taskModel.addRow(dataRow);
				AbleFtp.taskTable.repaint();
			}
			else {
				//  Modifying an existing task in our table
				int selectedRow = taskNum;
				Globals.taskModel.removeRow(selectedRow);
				Globals.taskModel.insertRow(selectedRow, dataRow);
				AbleFtp.taskTable.repaint();
			}

			// This is reached only after all checks pass and the table is updated; each failed
			// check above returns and leaves the dialog open.
			selectedExit();
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}


}
