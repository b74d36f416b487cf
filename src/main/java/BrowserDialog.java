/*
 * A non-modal dialog that copies the five proxy values from Globals into one check box and four
 * fields. On Save it writes the edited values back to Globals, stores them with
 * Globals.writeUserSettings and sends ReloadUserSettings so the engine process reads them again.
 * Buttons are told apart by their localized label text, so actionPerformed compares the action
 * command with the same bundle keys that built the buttons.
 */
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//
// Proxy settings of the built-in browser (Online)
//

public class BrowserDialog extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	JCheckBox proxyCheck;
	JTextField serverText, portText, userText;
	JPasswordField passwordText;

	public BrowserDialog(JFrame parent) {

		super(parent, messages.getString("browser"), false);
		// Six rows in one column: the button row, the check box, then the four label-and-field
		// rows that addRow adds, in that order.
		getContentPane().setLayout(new GridLayout(6, 1, 1, 1));

		// The box is ticked only when the stored flag is exactly the string "true"; any other
		// value, null included, leaves it clear.
		proxyCheck = new JCheckBox(messages.getString("useProxy"), "true".equals(Globals.httpProxyEnable));
		serverText = new JTextField(Globals.httpProxyServer, 20);
		portText = new JTextField(Globals.httpProxyPort, 5);
		userText = new JTextField(Globals.httpProxyUsername, 15);
		passwordText = new JPasswordField(Globals.httpProxyPassword, 15);

		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		String[] buttons = { "save", "cancel", "help" };
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(messages.getString(buttons[i]));
			button.addActionListener(this);
			buttonRow.add(button);
		}
		getContentPane().add(buttonRow);
		getContentPane().add(proxyCheck);
		addRow("proxyServerLabel", serverText);
		addRow("portLabel", portText);
		addRow("userLabel", userText);
		addRow("passwordLabel", passwordText);

		pack();
		UtilityMethods.centerMe(this);
		show();
	}

	/**
	 * Puts a right-aligned label from the bundle and the field side by side in a two-cell row.
	 * JPasswordField is a JTextField, so the password row goes through here too.
	 */
	private void addRow(String labelKey, JTextField field) {
		JPanel row = new JPanel(new GridLayout(1, 2, 5, 0));
		row.add(new JLabel(messages.getString(labelKey), SwingConstants.RIGHT));
		row.add(field);
		getContentPane().add(row);
	}

	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(messages.getString("save")))
			selectedSave();
		else if (command.equals(messages.getString("cancel")))
			dispose();
		else if (command.equals(messages.getString("help")))
			HelpFile.helpFile(messages.getString("browser"));
	}

	private void selectedSave() {
		Globals.httpProxyEnable = proxyCheck.isSelected() ? "true" : "false";
		// Server and port are trimmed before they are stored, while user name and password keep
		// any surrounding spaces as typed.
		Globals.httpProxyServer = serverText.getText().trim();
		Globals.httpProxyPort = portText.getText().trim();
		Globals.httpProxyUsername = userText.getText();
		Globals.httpProxyPassword = new String(passwordText.getPassword());
		Globals.writeUserSettings();
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		dispose();
	}

}
