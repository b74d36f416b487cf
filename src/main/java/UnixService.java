/*
 * Builds a shell script that starts, stops or reports the scheduler engine from the program
 * folder. It shows the script in an editable text area inside a non-modal dialog, and saves
 * whatever text the user leaves there. Each button is routed by its localized label to save, close
 * or help.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//
// Scheduler > Unix service: writes a start / stop / status script for the scheduler engine,
// to run it as a service without the admin window
//

public class UnixService extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	/**
	 * The script is generated once, when the dialog is built, so later changes to the launch
	 * settings are not picked up until a new dialog opens.
	 */
	JTextArea scriptText = new JTextArea(script(), 16, 70);

	public UnixService(JFrame parent) {

		super(parent, messages.getString("unixService"), false);
		getContentPane().setLayout(new BorderLayout(5, 5));

		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		String[] buttons = { "save", "cancel", "help" };
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(messages.getString(buttons[i]));
			button.addActionListener(this);
			buttonRow.add(button);
		}
		getContentPane().add(new JScrollPane(scriptText), BorderLayout.CENTER);
		getContentPane().add(buttonRow, BorderLayout.SOUTH);

		pack();
		UtilityMethods.centerMe(this);
		show();
	}

	/** the service script: the engine's own command line, run in the program folder */
	static String script() {
		// The override applies only when flagged and non-empty; otherwise the headless flag goes
		// before the first " -cp ", and a command line without one is left unchanged.
		String start = (Globals.overideLaunchCode && !Globals.launchCode.equals("")) ? Globals.launchCode
				: UtilityMethods.getEngineCommandline().replaceFirst(" -cp ", " -Djava.awt.headless=true -cp ");
		String line = "\n";
		return "#!/bin/sh" + line
				+ "# AbleFtp scheduler engine: start | stop | status" + line
				+ "cd \"" + System.getProperty("user.dir") + "\" || exit 1" + line
				+ "case \"$1\" in" + line
				+ "start)" + line
				+ "  nohup " + start + " > /dev/null 2>&1 &" + line
				+ "  ;;" + line
				+ "stop)" + line
				+ "  " + UtilityMethods.getDefaultCommandline("JSEngine", "stop") + line
				+ "  ;;" + line
				+ "status)" + line
				+ "  if " + UtilityMethods.getDefaultCommandline("JSEngine", "status") + "; then echo running; else echo stopped; exit 3; fi" + line
				+ "  ;;" + line
				+ "*)" + line
				+ "  echo \"usage: $0 start|stop|status\"; exit 1" + line
				+ "  ;;" + line
				+ "esac" + line;
	}

	public void actionPerformed(ActionEvent event) {
		try {
			String command = event.getActionCommand();
			// A button's action command defaults to its text, so commands are matched against the
			// same localized strings used as labels.
			if (command.equals(messages.getString("save")))
				selectedSave();
			else if (command.equals(messages.getString("cancel")))
				dispose();
			else if (command.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("unixService"));
		} catch (Exception e) {
			// Failures are only logged, and the dialog stays open.
			UtilityMethods.debugLog(e);
		}
	}

	private void selectedSave() throws Exception {
		// The dialog closes only when saving reports success, so the user can retry otherwise.
		if (TaskRunner.saveScript(this, "ableftp-engine.sh", scriptText.getText()))
			dispose();
	}

}
