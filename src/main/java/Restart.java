/*
 * Shows a non-modal dialog that creates or edits a restart task row in the shared task table; the
 * dialog holds only a title. A taskNum of -1 means a new row; any other value loads that row's
 * title and, on save, replaces the row at the same index. Saving validates the title, fills the
 * shared dataRow, writes the task data to disk and asks a running engine to reload it.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Restart extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JLabel titleLabel;
	JTextField titleText;
	JTextArea messageText;
	public int taskNum;

	//GLOBALS
	public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

	public Restart(Frame parent, int taskNum) {
		// The false argument makes the dialog non-modal, so the constructor returns right after
		// show while the dialog stays open.
		super(parent, messages.getString("restartTask"), false);
		this.setBounds(new Rectangle(0, 0, 350, 250));
		this.getContentPane().setLayout(new BorderLayout(10,10));

		//Buttons
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));

		//Title - System
		titleLabel =  new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
		titleText = new JTextField(10);
		// Default title offered for a new task; parseEditParms overwrites it when an existing row
		// is edited.
		titleText.setText("cleanup");

		//MessageText
		messageText = new JTextArea(5, 30);
		messageText.setEditable(false);
		String message = "Select Save to Create a Maintenance Task" + Globals.line
                    + "Then schedule this task from the AllTasks table"  + Globals.line + Globals.line
                    + "Click on Help to learn more about this task";

		messageText.setText(message);

		//Layout Buttons
		Container southPanel = new JPanel(new FlowLayout());
		southPanel.add(applyButton);
		southPanel.add(cancelButton);
		southPanel.add(helpButton);

		Container panelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelTitle.add(titleLabel);
		panelTitle.add(titleText);

		Container northPanel = new JPanel(new GridLayout(2, 1, 10, 10));
		northPanel.add(southPanel);
		northPanel.add(panelTitle);

	   	this.getContentPane().add(northPanel, BorderLayout.NORTH);

		Container panelMessage = new JPanel(new GridLayout(1, 1, 10, 10));
		panelMessage.add(messageText);
		this.getContentPane().add(panelMessage, BorderLayout.CENTER);

		//Add Listeners
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		this.taskNum = taskNum;
		parseEditParms();
		// pack runs after the title is filled in and sizes the dialog to its components, replacing
		// the 350 by 250 bounds.
		this.pack();
		UtilityMethods.centerMe(this);
		this.show();
	}

	//***************************************************************
	//Parse existing Task Parameters passed from AbleFTP
	//***************************************************************
	public void parseEditParms () {
		//get task title if editing
		if (taskNum > -1) {
			// Only a row index of 0 or above is read; -1 keeps the default title.
			titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
		}
	}

	//ALL LISTENERS ROUTED THRU HERE for processing
	public void actionPerformed(ActionEvent e) {
		// Buttons send their label text as the action command, so routing compares it with the
		// same localized strings used to create the buttons.
		String buttonPointer = e.getActionCommand();

		if (buttonPointer.equals(messages.getString("cancel")))   {
			selectedCancel();
		}

		else if (buttonPointer.equals(messages.getString("save")))   {
			selectedSave();
		}

		else if (buttonPointer.equals(messages.getString("help")))   {
			HelpFile.helpFile(messages.getString("restartTask"));
		}
	}

	//***************************************************************
	// BUTTONS
	//***************************************************************
	public void selectedCancel() {
		this.dispose();
	}

	public void selectedSave() {
		try {
			//clear dataRow
			for (int i = 0; i < dataRow.length; i++) {
				// dataRow is static and reused by every save, so every cell is blanked first to
				// drop values left by an earlier save.
				dataRow[i] = new String("");
			}

			String taskTitleText   = titleText.getText();
			
			//Validate Task Title not blank and is unique
			if (taskTitleText.equals(""))  {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			if (!UtilityMethods.checkValidTitle(taskTitleText, taskNum)) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//Task required params
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitleText;
			// Only the title, icon and type cells get values; every other column stays an empty
			// string.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("restartTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("restartTask"));

			//Add or Replace Table Row
			if (taskNum == -1)  {  //Adding task
				Globals.taskModel.addRow(dataRow);
				AbleFtp.taskTable.repaint();
			}
			else {    //editing task
				int selRow = taskNum;
				// Removing and then inserting at the same index keeps the edited task in its table
				// position.
				Globals.taskModel.removeRow(selRow);
				Globals.taskModel.insertRow(selRow, dataRow);
				AbleFtp.taskTable.repaint();
			}

			//Write Task Data To Disk
			WriteData.writeTaskData();
			
			//Tell Engine To Reload Task Info If Engine Running
			UtilityMethods.sendEngineServerMsg("ReloadTaskData");
			
			// The dialog closes only after a successful save; validation failures and exceptions
			// leave it open.
			this.dispose();
		}
		catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}

}
