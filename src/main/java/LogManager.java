/*
 * Shows a modal dialog listing the debug, activity and output logs, followed by every file in the
 * TaskLogs directory. The user can copy the selected log elsewhere or delete it. The constructor
 * builds the list and layout, registers itself as listener on its three buttons, then shows the
 * dialog. actionPerformed compares the action command with each button's label to route clicks to
 * the save, delete or cancel method, and both save and delete report their result in the status
 * label.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LogManager extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	// variables for file dialog

	JButton cancelButton;

	JButton applyButton;

	JButton deleteButton;

	JList fileList;

	JLabel statusLabel;

	DefaultListModel fileModel;

	JScrollPane filePane;

	public LogManager(Frame owner) {

		// The final true makes the dialog modal, so show() at the end of this constructor blocks
		// until dispose is called.
		super(owner, messages.getString("logManagerDialog"), true);

		setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout(new BorderLayout(10, 10));
		
		cancelButton = new JButton(messages.getString("cancel"));

		applyButton = new JButton(messages.getString("save"));

		deleteButton = new JButton(messages.getString("delete"));

		// Blank text reserves the label's height before any status is shown.
		statusLabel = new JLabel("         ");

		fileModel = new DefaultListModel();
		// These three entries are localized labels, not file names; selectedSave maps them back to
		// paths.
		fileModel.addElement(messages.getString("logDebug"));
		fileModel.addElement(messages.getString("activityLogTabTitle"));
		fileModel.addElement(messages.getString("outputLogTabTitle"));

		File logDir = new File("TaskLogs");
		// Returns null when TaskLogs is missing or unreadable, leaving only the fixed entries.
		// LocalMonitorTask writes each task's log there under the task title.
		String[] logFiles = logDir.list();

		if (logFiles != null) {
			for (int i = 0; i < logFiles.length; i++) {
				fileModel.addElement(logFiles[i]);
			}
		}

		fileList = new JList(fileModel);
		fileList.setVisibleRowCount(7);

		filePane = new JScrollPane(fileList);

		// //////////////////////////////////////////////////////////////////////
		// Add Components to Layout Managers
		// //////////////////////////////////////////////////////////////////////

		// panel for buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.NORTH);

		// panel for log file list
		JPanel fileListpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		fileListpanel.add(filePane);
		getContentPane().add(fileListpanel, BorderLayout.CENTER);

		// status text box
		JPanel textPanel = new JPanel(new GridLayout(1, 1, 10, 10));
		textPanel.add(statusLabel);
		getContentPane().add(textPanel, BorderLayout.SOUTH);

		// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// ///// Attach action listeners
		// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
		applyButton.addActionListener(this);

		cancelButton.addActionListener(this);

		deleteButton.addActionListener(this);

		// ///////////////////////////////////////////////////////////////////////
		// Open Window in center of screen
		// ///////////////////////////////////////////////////////////////////////
		pack();
		UtilityMethods.centerMe(this);
		show();

	}

	public void finalize() throws Throwable {

		dispose();

	}

	// ////////////////////////////////////////////////////////////////////////////
	// action performed method for dialog.
	// ////////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent event) {

		// A JButton's action command defaults to its label text, so comparing with the same
		// message strings identifies the button.
		String command = event.getActionCommand();

		// cancel button pressed
		if (command.equals(messages.getString("cancel"))) {
			selectedCancel();
		}

		// copy log file
		else if (command.equals(messages.getString("save"))) {
			selectedSave();
		}

		// delete log file
		else if (command.equals(messages.getString("delete"))) {
			selectedDelete();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// cancel button pressed.
	// ////////////////////////////////////////////////////////////////////////////
	public void selectedCancel() {

		dispose();

	}

	// ////////////////////////////////////////////////////////////////////////////
	// save button pressed.
	// ////////////////////////////////////////////////////////////////////////////
	public void selectedSave() {

		final JFileChooser fc = new JFileChooser();

		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {

			String newFile = fc.getSelectedFile().getPath();
			String fileSelected = (String) fileList.getSelectedValue();

			// get system file separator
			String slash = File.separator;

			// set file path
			String path = "";

			// activity log
			if (messages.getString("activityLogTabTitle").equals(fileSelected)) {
				// Fixed labels resolve to files under inputs or to the debug log; any other
				// selection is taken as a file name inside TaskLogs.
				path = "inputs" + slash + "activityLog.jsd";
			}

			// output log
			else if (messages
					.getString("outputLogTabTitle").equals(fileSelected)) {
				path = "inputs" + slash + "outputLog.jsd";
			}

			// error log
			else if (messages.getString("errorLogTabTitle").equals(fileSelected)) {
				path = "inputs" + slash + "errorLog.jsd";
			}
			
			// debug
			else if (messages.getString("logDebug").equals(fileSelected)) {
				path = Globals.debugLogFile.getPath();
			}

			// task log
			else {
				path = "TaskLogs" + slash + fileSelected;
			}

			// Copies the resolved source to the chosen file and reports success or failure in the
			// status label.
			if (CopyFile.copyFile(path, newFile)) {
				statusLabel.setText("saved: " + newFile);
			}

			else {
				statusLabel.setText("failed to save: " + newFile);
			}

		}

		else {
			// A cancelled or failed chooser leaves everything unchanged.
			return;
		}

	}

	// ////////////////////////////////////////////////////////////////////////////
	// delete button pressed.
	// ////////////////////////////////////////////////////////////////////////////
	public void selectedDelete() {

		String fileSelected = (String) fileList.getSelectedValue();

		// get system file separator
		String slash = File.separator;

		// task logs live in the TaskLogs directory
		File delFile = new File("TaskLogs" + slash + fileSelected);

		// Deletion always targets TaskLogs, so a fixed entry such as the activity log fails unless
		// a file of that name exists there, hence the message below. The list entry is removed
		// only after the file is actually deleted, keeping the list in step with the disk.
		if (delFile.delete()) {
			statusLabel.setText("deleted: " + fileSelected);
			fileModel.removeElement(fileList.getSelectedValue());
		}

		else {
			statusLabel
					.setText("Activity, output, error logs cannot be deleted.  failed to delete: " + fileSelected);
		}
	}

}
