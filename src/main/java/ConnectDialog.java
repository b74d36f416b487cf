/*
 * Edits host profiles and firewall entries, each kept as flat key/value properties in its own
 * file, and starts a connection of the admin window's transfer panes. A profile N is listed under
 * the key "profile_N" (a firewall under "firewall_N"), and its fields are stored under "N_host",
 * "N_port" and so on. The dialog rereads the file on every show, save and delete, so the file and
 * not the widgets holds the state. Connect first saves the profile, puts its name in the static
 * profileName and schedules a ConnectThread on a shared daemon timer. connectHost then reads that
 * name, drops any earlier session, opens the new one, records last_profile and fills both panes.
 */
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPReply;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//
// Host profiles (inputs/hosts.jsd) and firewalls (inputs/firewalls.jsd),
// and the connection of the admin window's transfer panes to a profile
//

public class ConnectDialog extends JDialog implements ActionListener {

	/**
	 * Labels and button commands both come from this bundle, so actionPerformed compares each
	 * action command against the same localized strings.
	 */
	static ResourceBundle messages = Globals.messages;

	// the profile that ConnectThread connects to
	static String profileName;
	// the one daemon thread that runs each ConnectThread
	static final Timer connectTimer = new Timer(true);

	/**
	 * fireNameBox picks the firewall entry being edited, while firewallBox picks which firewall
	 * the profile uses; only firewallBox has the extra "none" entry.
	 */
	JComboBox profileBox, firewallBox, listStyleBox, fireNameBox, fireTypeBox;
	JTextField hostText, portText, userText, accountText, fireHostText, firePortText, fireUserText;
	JPasswordField passwordText, firePasswordText;
	JCheckBox passiveCheck;
	JTextArea customCommandsText;

	/**
	 * The selected item's text is what saveProfile writes and what showProfile selects again, so
	 * the saved value is the localized text. getRemoteDirList in FtpMethods compares a list style
	 * against these same strings.
	 */
	Object[] listStyles = { messages.getString("autoDetect"), messages.getString("namesOnly"),
			messages.getString("dosStyle"), messages.getString("unixStyle") };
	/**
	 * As with listStyles, the chosen entry is saved as its localized text under "N_type".
	 */
	Object[] fireTypes = { messages.getString("USER"), messages.getString("OPEN"), messages.getString("SITE"),
			messages.getString("customFirewall") };

	public ConnectDialog(Frame parent) {

		// The false makes the dialog modeless, so the admin window stays usable while it is open.
		super(parent, messages.getString("connectDialog"), false);
		getContentPane().setLayout(new BorderLayout(5, 5));

		profileBox = new JComboBox();
		profileBox.setEditable(true);
		hostText = new JTextField(20);
		portText = new JTextField(5);
		portText.setDocument(new IntegerDocument());
		// This is the port shown before any profile is loaded; showProfile also falls back to 21
		// when a profile has no port key.
		portText.setText("21");
		userText = new JTextField(15);
		passwordText = new JPasswordField(15);
		accountText = new JTextField(15);
		passiveCheck = new JCheckBox(messages.getString("passiveMode"), false);
		firewallBox = new JComboBox();
		listStyleBox = new JComboBox(listStyles);

		fireNameBox = new JComboBox();
		fireNameBox.setEditable(true);
		fireHostText = new JTextField(20);
		firePortText = new JTextField(5);
		firePortText.setDocument(new IntegerDocument());
		fireUserText = new JTextField(15);
		firePasswordText = new JPasswordField(15);
		fireTypeBox = new JComboBox(fireTypes);
		customCommandsText = new JTextArea(4, 20);

		// Only these plain text fields get the mouse listener; the port and password fields are
		// not in the list.
		JTextField[] textFields = { hostText, userText, accountText, fireHostText, fireUserText };
		for (int i = 0; i < textFields.length; i++)
			textFields[i].addMouseListener(new CopyPasteDude(textFields[i]));

		// A GridLayout with 0 rows grows one row per label and field pair that addRow adds, with
		// labels in the left column.
		JPanel profilePanel = new JPanel(new GridLayout(0, 2, 5, 5));
		addRow(profilePanel, "profileLabel", profileBox);
		addRow(profilePanel, "hostLabel", hostText);
		addRow(profilePanel, "portLabel", portText);
		addRow(profilePanel, "userLabel", userText);
		addRow(profilePanel, "passwordLabel", passwordText);
		addRow(profilePanel, "accountLabel", accountText);
		addRow(profilePanel, "firewallLabel", firewallBox);
		addRow(profilePanel, "listStyleLabel", listStyleBox);
		// The empty label fills the left cell, so the passive checkbox lines up with the fields in
		// the right column.
		profilePanel.add(new JLabel());
		profilePanel.add(passiveCheck);
		profilePanel.setBorder(BorderFactory.createTitledBorder(messages.getString("profileLabel")));

		JPanel firePanel = new JPanel(new BorderLayout(5, 5));
		JPanel fireFields = new JPanel(new GridLayout(0, 2, 5, 5));
		addRow(fireFields, "firewallLabel", fireNameBox);
		addRow(fireFields, "hostLabel", fireHostText);
		addRow(fireFields, "portLabel", firePortText);
		addRow(fireFields, "userLabel", fireUserText);
		addRow(fireFields, "passwordLabel", firePasswordText);
		addRow(fireFields, "firewallTypeLabel", fireTypeBox);
		fireFields.add(new JLabel(messages.getString("customCommandsLabel"), SwingConstants.RIGHT));
		firePanel.add(fireFields, BorderLayout.NORTH);
		firePanel.add(new JScrollPane(customCommandsText), BorderLayout.CENTER);
		firePanel.setBorder(BorderFactory.createTitledBorder(messages.getString("firewallLabel")));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Each key is looked up once for the button's text, and that text is also its action
		// command, which actionPerformed matches against the same lookup.
		String[] buttons = { "connect", "saveProfile", "deleteProfile", "saveFirewall", "deleteFirewall", "help",
				"cancel" };
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(messages.getString(buttons[i]));
			button.addActionListener(this);
			buttonPanel.add(button);
		}

		JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		centerPanel.add(profilePanel);
		centerPanel.add(firePanel);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// The boxes are filled before their listeners are attached, so adding items here does not
		// fire showProfile or showFirewall once per item. The two explicit calls below then fill
		// the fields for whatever ended up selected.
		loadNames();
		profileBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showProfile();
			}
		});
		fireNameBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showFirewall();
			}
		});
		showProfile();
		showFirewall();

		addWindowListener(new ConnectDialogClosure(this));

		pack();
		UtilityMethods.centerMe(this);
		show();
	}

	/**
	 * Adds one grid row: a right-aligned label in the left column and the field in the right one.
	 */
	private void addRow(JPanel panel, String labelKey, java.awt.Component field) {
		panel.add(new JLabel(messages.getString(labelKey), SwingConstants.RIGHT));
		panel.add(field);
	}

	/** fills the profile and firewall lists from the data files */
	private void loadNames() {
		Properties hosts = UtilityMethods.loadProperties(Globals.hostFilePath, null);
		Properties firewalls = UtilityMethods.loadProperties(Globals.fireFilePath, null);
		profileBox.removeAllItems();
		fireNameBox.removeAllItems();
		firewallBox.removeAllItems();
		// "none" is added first so that a profile can have no firewall. saveFirewall refuses that
		// name, so a real entry cannot take it.
		firewallBox.addItem(messages.getString("none"));
		// Only keys with the list prefix become entries. They appear in the order the Properties
		// enumeration gives, which is not sorted.
		for (Enumeration keys = hosts.propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("profile_"))
				profileBox.addItem(hosts.getProperty(key));
		}
		for (Enumeration keys = firewalls.propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("firewall_")) {
				fireNameBox.addItem(firewalls.getProperty(key));
				// Every firewall goes into both boxes: one to edit it, one to attach it to a
				// profile.
				firewallBox.addItem(firewalls.getProperty(key));
			}
		}
		// connectHost writes last_profile after a successful connection, so the box reopens on the
		// profile used last.
		if (hosts.getProperty("last_profile") != null)
			profileBox.setSelectedItem(hosts.getProperty("last_profile"));
	}

	/**
	 * Reads the editor's text instead of the selected item, so a name that is typed but not yet
	 * confirmed still counts; for example "  work " becomes "work".
	 */
	private String selectedName(JComboBox box) {
		Object item = box.getEditor().getItem();
		return item == null ? "" : item.toString().trim();
	}

	/**
	 * A name with no "profile_" key returns early and leaves the fields as they were. Typing a new
	 * name therefore keeps the current values as a starting point for the new profile.
	 */
	private void showProfile() {
		String name = String.valueOf(profileBox.getSelectedItem());
		Properties hosts = UtilityMethods.loadProperties(Globals.hostFilePath, null);
		if (hosts.getProperty("profile_" + name) == null)
			return;
		hostText.setText(hosts.getProperty(name + "_host", ""));
		portText.setText(hosts.getProperty(name + "_port", "21"));
		userText.setText(hosts.getProperty(name + "_username", ""));
		passwordText.setText(hosts.getProperty(name + "_password", ""));
		accountText.setText(hosts.getProperty(name + "_account", ""));
		// Anything other than exactly "true", including a missing key, leaves the box unticked.
		passiveCheck.setSelected("true".equals(hosts.getProperty(name + "_passive")));
		firewallBox.setSelectedItem(hosts.getProperty(name + "_firewall", messages.getString("none")));
		listStyleBox.setSelectedItem(hosts.getProperty(name + "_listStyle", messages.getString("autoDetect")));
	}

	private void showFirewall() {
		String name = String.valueOf(fireNameBox.getSelectedItem());
		Properties firewalls = UtilityMethods.loadProperties(Globals.fireFilePath, null);
		if (firewalls.getProperty("firewall_" + name) == null)
			return;
		fireHostText.setText(firewalls.getProperty(name + "_host", ""));
		firePortText.setText(firewalls.getProperty(name + "_port", ""));
		fireUserText.setText(firewalls.getProperty(name + "_username", ""));
		firePasswordText.setText(firewalls.getProperty(name + "_password", ""));
		fireTypeBox.setSelectedItem(firewalls.getProperty(name + "_type", messages.getString("USER")));
		customCommandsText.setText(firewalls.getProperty(name + "_customCommands", ""));
	}

	/**
	 * Each button is matched by its localized text. Any exception is only written to the debug
	 * log, and the dialog stays open.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			String command = event.getActionCommand();
			if (command.equals(messages.getString("connect")))
				selectedConnect();
			else if (command.equals(messages.getString("saveProfile")))
				saveProfile();
			else if (command.equals(messages.getString("deleteProfile")))
				deleteEntry(Globals.hostFilePath, "profile_", selectedName(profileBox), "Host_Data");
			else if (command.equals(messages.getString("saveFirewall")))
				saveFirewall();
			else if (command.equals(messages.getString("deleteFirewall")))
				deleteEntry(Globals.fireFilePath, "firewall_", selectedName(fireNameBox), "Firewall_Data");
			else if (command.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("connectDialog"));
			else if (command.equals(messages.getString("cancel")))
				selectedExit();
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Returns false when the name, host or port is empty. selectedConnect relies on this to stop
	 * before connecting. The host is trimmed but the port is not.
	 */
	boolean saveProfile() {
		String name = selectedName(profileBox);
		if (name.equals("") || hostText.getText().trim().equals("") || portText.getText().equals("")) {
			JOptionPane.showMessageDialog(this, messages.getString("requiredFields"), messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		Properties hosts = UtilityMethods.loadProperties(Globals.hostFilePath, null);
		// The "profile_" key is both the list entry loadNames reads and the existence check in
		// showProfile; without it the other keys would be saved but never shown.
		hosts.setProperty("profile_" + name, name);
		hosts.setProperty(name + "_host", hostText.getText().trim());
		hosts.setProperty(name + "_port", portText.getText());
		hosts.setProperty(name + "_username", userText.getText());
		hosts.setProperty(name + "_password", new String(passwordText.getPassword()));
		hosts.setProperty(name + "_account", accountText.getText());
		hosts.setProperty(name + "_passive", passiveCheck.isSelected() ? "true" : "false");
		hosts.setProperty(name + "_firewall", firewallBox.getSelectedItem().toString());
		hosts.setProperty(name + "_listStyle", listStyleBox.getSelectedItem().toString());
		UtilityMethods.saveProperties(hosts, Globals.hostFilePath, "Host_Data");
		// Reloading the box fires showProfile for the items it adds, so the saved name is selected
		// again right after.
		loadNames();
		profileBox.setSelectedItem(name);
		return true;
	}

	private void saveFirewall() {
		String name = selectedName(fireNameBox);
		// Besides an empty name or host, the name "none" is refused because firewallBox already
		// uses it to mean no firewall.
		if (name.equals("") || name.equals(messages.getString("none")) || fireHostText.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, messages.getString("requiredFields"), messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Properties firewalls = UtilityMethods.loadProperties(Globals.fireFilePath, null);
		firewalls.setProperty("firewall_" + name, name);
		firewalls.setProperty(name + "_host", fireHostText.getText().trim());
		firewalls.setProperty(name + "_port", firePortText.getText());
		firewalls.setProperty(name + "_username", fireUserText.getText());
		firewalls.setProperty(name + "_password", new String(firePasswordText.getPassword()));
		firewalls.setProperty(name + "_type", fireTypeBox.getSelectedItem().toString());
		firewalls.setProperty(name + "_customCommands", customCommandsText.getText());
		UtilityMethods.saveProperties(firewalls, Globals.fireFilePath, "Firewall_Data");
		// The profile selection is kept across loadNames, which would otherwise reset it to
		// last_profile or the first item.
		Object profile = profileBox.getSelectedItem();
		loadNames();
		profileBox.setSelectedItem(profile);
		fireNameBox.setSelectedItem(name);
	}

	/** removes the list key and every key of the named profile or firewall */
	private void deleteEntry(String file, String listPrefix, String name, String header) {
		// An empty name returns before the confirmation dialog is shown.
		if (name.equals("") || JOptionPane.showConfirmDialog(this, messages.getString("confirmDelete"),
				messages.getString("delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		Properties props = UtilityMethods.loadProperties(file, null);
		props.remove(listPrefix + name);
		// The same ten suffixes are removed from either file. Suffixes that a file never holds,
		// such as "_type" in the host file, simply remove nothing.
		String[] suffixes = { "_host", "_port", "_username", "_password", "_account", "_passive", "_firewall",
				"_listStyle", "_type", "_customCommands" };
		for (int i = 0; i < suffixes.length; i++)
			props.remove(name + suffixes[i]);
		// Clears last_profile when it names the deleted profile, so loadNames does not try to
		// select a profile that no longer exists.
		if (name.equals(props.getProperty("last_profile")))
			props.remove("last_profile");
		UtilityMethods.saveProperties(props, file, header);
		loadNames();
	}

	/**
	 * Saving first means the connection uses what the file holds, and a failed validation stops
	 * the connect. profileName is set before the task is scheduled because the task reads it.
	 * dispose closes the dialog without waiting for the connection.
	 */
	private void selectedConnect() {
		if (!saveProfile())
			return;
		profileName = selectedName(profileBox);
		AbleFtp.statusLabel.setText(messages.getString("connect") + ": " + profileName);
		connectTimer.schedule(new ConnectThread(), 0);
		dispose();
	}

	public void selectedExit() {
		dispose();
	}

	/** connects the transfer panes to profileName: run by ConnectThread */
	public static void connectHost() {
		// Any earlier session is logged out and disconnected, with errors only logged. The field
		// is set to null either way, so a failed new attempt leaves no stale client behind.
		if (AbleFtp.ftp != null) {
			try {
				AbleFtp.ftp.logout();
				AbleFtp.ftp.disconnect();
			} catch (Exception e) {
				UtilityMethods.debugLog(e);
			}
			AbleFtp.ftp = null;
		}
		Connect connect = new Connect();
		FTPClient client = connect.connect(profileName);
		// Counts as failure when no client is returned, when it is not connected, or when its last
		// reply is not a positive completion.
		if (client == null || !client.isConnected() || !FTPReply.isPositiveCompletion(client.getReplyCode())) {
			// A code of 3 selects the loginFailed text and any other code selects connectFailed.
			// The profile name and Connect's trimmed message are appended, and the result goes to
			// both the output log and the status line.
			String failed = messages.getString(connect.code == 3 ? "loginFailed" : "connectFailed") + profileName + " "
					+ (connect.message == null ? "" : connect.message.trim());
			UtilityMethods.appendToLog(Globals.outputLogFile, failed);
			AbleFtp.statusLabel.setText(failed);
			try {
				if (client != null)
					client.disconnect();
			} catch (Exception e) {
				UtilityMethods.debugLog(e);
			}
			return;
		}
		try {
			// Binary or ASCII mode follows the binary button: binary only when its icon is the
			// very binaryIcon object.
			client.setFileType(AbleFtp.binaryLocButton.getIcon() == AbleFtp.binaryIcon ? FTP.BINARY_FILE_TYPE
					: FTP.ASCII_FILE_TYPE);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
		// The client is published to AbleFtp.ftp only after it has connected, so the panes never
		// see a half-opened session.
		AbleFtp.ftp = client;
		Properties hosts = UtilityMethods.loadProperties(Globals.hostFilePath, null);
		hosts.setProperty("last_profile", profileName);
		UtilityMethods.saveProperties(hosts, Globals.hostFilePath, "Host_Data");
		FtpMethods.displayRemoteDir(AbleFtp.remHomeDir);
		// The local pane is filled from the user's home folder only when it does not show a folder
		// yet, so an open local folder stays as it is.
		if (AbleFtp.locDirText.getText().equals(""))
			FtpMethods.displayLocalDir(System.getProperty("user.home"));
	}

}
