/*
 * Builds, for the task chosen in the combo box, a two-line script that changes to the program
 * folder and runs the RunTask command line with the quoted task title, then shows it read-only and
 * can save it. The combo's listener rebuilds the text on each new selection, and the constructor
 * fills it once before the dialog is shown. Save names the file after the task title, with .bat on
 * Windows and .sh elsewhere, writes the shown text, marks the file executable and closes the
 * dialog only when the user approves the file chooser.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//
// File > Task runners: the shell command that runs a task through RunTask from the program
// folder, shown and saved as a script. Its exit status is the task's exit code.
//

public class TaskRunner extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	/**
	 * The selected item is used as the task title in the script and as the default file name.
	 */
	JComboBox taskCombo = UtilityMethods.createComboBox();
	/**
	 * Not editable, so what is saved is exactly what script() returned for the current selection.
	 */
	JTextArea scriptText = new JTextArea(6, 60);

	public TaskRunner(JFrame parent) {

		super(parent, messages.getString("taskRunners"), false);
		getContentPane().setLayout(new BorderLayout(5, 5));
		scriptText.setEditable(false);
		scriptText.setLineWrap(true);

		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(new JLabel(messages.getString("taskLabel")));
		northPanel.add(taskCombo);
		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		String[] buttons = { "save", "cancel", "help" };
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(messages.getString(buttons[i]));
			button.addActionListener(this);
			buttonRow.add(button);
		}
		getContentPane().add(northPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(scriptText), BorderLayout.CENTER);
		getContentPane().add(buttonRow, BorderLayout.SOUTH);

		taskCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scriptText.setText(script());
			}
		});
		// The listener only fires on later changes, so this fills the text for the item selected
		// at start.
		scriptText.setText(script());

		pack();
		UtilityMethods.centerMe(this);
		// The dialog was created modeless (false in super), so the admin window stays usable while
		// it is open.
		show();
	}

	/** the commands that run the selected task from the program folder */
	String script() {
		Object title = taskCombo.getSelectedItem();
		// An empty combo box gives no selection, and then the script is empty.
		if (title == null)
			return "";
		// a Windows batch file changes the drive too
		String cd = System.getProperty("os.name").toLowerCase().indexOf("win") > -1 ? "cd /d \"" : "cd \"";
		// For example, with user.dir /opt/app and title backup on Linux, the first line is cd
		// "/opt/app" and the second is RunTask's default command line with "backup" quoted, each
		// ended by Globals.line.
		return cd + System.getProperty("user.dir") + "\"" + Globals.line
				+ UtilityMethods.getDefaultCommandline("RunTask", "\"" + title + "\"") + Globals.line;
	}

	public void actionPerformed(ActionEvent event) {
		try {
			String command = event.getActionCommand();
			// Buttons are matched by their localized label, which a JButton uses as its action
			// command by default.
			if (command.equals(messages.getString("save")))
				selectedSave();
			else if (command.equals(messages.getString("cancel")))
				dispose();
			else if (command.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("taskRunners"));
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	private void selectedSave() throws Exception {
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("win") > -1;
		// A task titled backup is offered as backup.bat on Windows or backup.sh elsewhere; if the
		// user cancels, the dialog stays open.
		if (saveScript(this, taskCombo.getSelectedItem() + (windows ? ".bat" : ".sh"), scriptText.getText()))
			dispose();
	}

	/** saves a script where the user chooses, and makes it executable */
	static boolean saveScript(java.awt.Component parent, String name, String script) throws Exception {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setSelectedFile(new File(name));
		// Cancelling or closing the chooser returns false without writing anything.
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return false;
		File file = chooser.getSelectedFile();
		FileWriter out = new FileWriter(file);
		out.write(script);
		out.close();
		// Lets the .sh script be run directly on Unix-like systems; the result of the call is not
		// checked.
		file.setExecutable(true);
		return true;
	}

}
