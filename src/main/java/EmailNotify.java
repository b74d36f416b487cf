/*
 * Shows a non-modal dialog for editing the exit-code email notification settings and the SMTP
 * account settings, all of which are held in static `Globals` fields. The constructor builds three
 * regions and fills the widgets with defaults. It then calls `readSettings` to overwrite those
 * defaults with the stored values before showing the dialog. Save copies every widget back into
 * `Globals`, optionally encrypts the password, writes the settings and sends a reload message,
 * then closes. Cancel closes without writing anything. The same bundle strings serve as button
 * labels and as the commands that `actionPerformed` matches.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Acts as the single action listener for its three buttons, so every button click is routed
 * through `actionPerformed`.
 */
public class EmailNotify extends JDialog implements ActionListener {

	/**
	 * Every label, button text and combo entry comes from this shared bundle, so the button texts
	 * and the strings compared in `actionPerformed` always agree.
	 */
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton;
	JLabel recipientLabel, serverLabel, portLabel, senderEmailLabel;
	JLabel senderLabel, usernameLabel, passwordLabel;
	JLabel authenticateLabel, popLabel, subjectLabel, messageLabel;
	JTextField recipientText, exitCodeText, serverText, portText;
	JTextField senderEmailText, senderText, usernameText, popText, subjectText;
	JCheckBox emailNotifyCheck;
	JPasswordField passwordText;
	JComboBox comparisonBox, authenticateBox;
	/**
	 * Index 0 (">") is the default selection set in the constructor; the chosen symbol text is
	 * saved as `Globals.emailNotifyCriteria`.
	 */
	Object[] comparisonItems = {">", "!=", "=", "<"};
	JTextArea messageArea;
	JScrollPane messagePane;

	/**
	 * These localized display strings are saved verbatim as `Globals.smtpAuthenticate`.
	 * `EmailNotifyCode` chooses its authentication mode by comparing against the same four bundle
	 * keys, so the keys here and there must stay matched.
	 */
	Object[] authenticateItems =
		{ 	messages.getString("authenticateNone"),
			messages.getString("authenticateSmtp"),
			messages.getString("authenticateJava"), 
			messages.getString("authenticatePop")};
			
	/**
	 * Owned by the parent frame; the `false` argument makes the dialog non-modal, so the rest of
	 * the window stays usable while it is open.
	 */
	public EmailNotify(JFrame parent) {
		super(parent, messages.getString("emailNotify"), false);

		// This size is only a starting value, because `pack()` below replaces it with the layout's
		// preferred size.
		setBounds(new Rectangle(0,0,300,200));
		getContentPane().setLayout(new BorderLayout(10,10));

		cancelButton = new JButton (messages.getString("cancel")); 
		applyButton = new JButton (messages.getString("save")); 
		helpButton = new JButton (messages.getString("help")); 
		serverLabel = new JLabel(messages.getString("emailServerLabel"), JLabel.RIGHT);
		recipientLabel = new JLabel(messages.getString("notifyAddress"), JLabel.RIGHT);
		portLabel = new JLabel(messages.getString("portLabel"), JLabel.RIGHT);
		senderEmailLabel = new JLabel(messages.getString("senderEmailLabel"), JLabel.RIGHT);
		senderLabel = new JLabel(messages.getString("senderLabel"), JLabel.RIGHT);
		usernameLabel = new JLabel(messages.getString("userLabel"), JLabel.RIGHT);
		passwordLabel = new JLabel(messages.getString("passwordLabel"), JLabel.RIGHT);
		authenticateLabel = new JLabel(messages.getString("authenticateLabelEmail"), JLabel.LEFT);
		popLabel = new JLabel(messages.getString("popLabel"), JLabel.LEFT);
		subjectLabel = new JLabel(messages.getString("subjectLabel"), JLabel.RIGHT);
		emailNotifyCheck = new JCheckBox(messages.getString("emailNotifyCheckLabel"));		
		serverText = new JTextField(20);
		serverText.addMouseListener (new CopyPasteDude (serverText));
		portText = new JTextField(15);
		exitCodeText = new JTextField(3);
		// The exit code text is later parsed with `Integer.parseInt` in `selectedSave`, so it must
		// hold a plain integer for Save to succeed.
		exitCodeText.setDocument(new IntegerDocument());
		senderEmailText = new JTextField(20);
		senderEmailText.addMouseListener (new CopyPasteDude (senderEmailText));
		senderText = new JTextField(15);
		senderText.addMouseListener (new CopyPasteDude (senderText));
		usernameText = new JTextField(20);
		usernameText.addMouseListener (new CopyPasteDude (usernameText));
		passwordText = new JPasswordField(15);
		passwordText.addMouseListener(new CopyPasteDude(passwordText));
		popText = new JTextField(15);
		popText.addMouseListener (new CopyPasteDude (popText));
		authenticateBox = new JComboBox(authenticateItems);
		recipientText = new JTextField(25);
		recipientText.addMouseListener (new CopyPasteDude (recipientText));
		subjectText = new JTextField(30);
		subjectText.addMouseListener (new CopyPasteDude (subjectText));
		comparisonBox = new JComboBox(comparisonItems);
		messageArea = new JTextArea(3,30);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messagePane = new JScrollPane(messageArea);
		messagePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		messagePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel buttonPanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		// The buttons go North, the notification fields and message go Center, and the bordered
		// SMTP settings go South.
		getContentPane().add(buttonPanel, "North");

		JPanel row0 = new JPanel (new FlowLayout(FlowLayout.LEFT));
		row0.add(emailNotifyCheck);
		row0.add(comparisonBox);
		row0.add(exitCodeText);
		
		JPanel row1 = new JPanel (new FlowLayout(FlowLayout.LEFT));
		row1.add(recipientLabel);
		row1.add(recipientText);
		
		JPanel row2 = new JPanel (new FlowLayout(FlowLayout.LEFT));
		row2.add(subjectLabel);
		row2.add(subjectText);
		
		// The three notification rows share equal-height cells. `topPanel` then gives the message
		// pane a cell equal to all three rows together, because `GridLayout` sizes every cell the
		// same.
		JPanel groupPanel = new JPanel(new GridLayout(3,1,5,5));
		groupPanel.add(row0);
		groupPanel.add(row1);
		groupPanel.add(row2);
		
		JPanel topPanel = new JPanel(new GridLayout(2,1,5,5));
		topPanel.add(groupPanel);
		topPanel.add(messagePane);
		getContentPane().add(topPanel, "Center");
		
		int rowSpace = 5;
		// find the widest label in each column
		int nSpace, nLeft, nRight;

		// `nLeft` is the widest label of the left column over the four SMTP rows, and `nRight` is
		// the same for the right column; together they align the fields as in a table.
		nLeft = senderEmailLabel.getPreferredSize().width;
		nLeft = Math.max(nLeft, serverLabel.getPreferredSize().width);
		nLeft = Math.max(nLeft, authenticateLabel.getPreferredSize().width);
		nLeft = Math.max(nLeft, usernameLabel.getPreferredSize().width);
		
		nRight = portLabel.getPreferredSize().width;
		nRight = Math.max(nRight, senderLabel.getPreferredSize().width);
		nRight = Math.max(nRight, popLabel.getPreferredSize().width);
		nRight = Math.max(nRight, passwordLabel.getPreferredSize().width);

		JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel senderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel authenticatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel usernamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		serverPanel.add (serverLabel);
		// The strut pads each label so that label plus strut always equals `nLeft + rowSpace`,
		// which makes every left-column field start at the same x. For example, with `nLeft` 90
		// and a label 60 wide, the strut is 5 - 60 + 90 = 35, and 60 + 35 = 95.
		nSpace = rowSpace - serverLabel.getPreferredSize().width + nLeft;
		serverPanel.add (Box.createHorizontalStrut(nSpace));
		serverPanel.add (serverText);
		serverPanel.add (Box.createHorizontalStrut(rowSpace));
		
		serverPanel.add (portLabel);
		// Same padding as the left column, using `nRight`, so each right-column field starts at
		// the same offset after its label.
		nSpace = rowSpace - portLabel.getPreferredSize().width + nRight;
		serverPanel.add (Box.createHorizontalStrut(nSpace));
		serverPanel.add (portText);

		senderPanel.add (senderEmailLabel);
		nSpace = rowSpace - senderEmailLabel.getPreferredSize().width + nLeft;
		senderPanel.add(Box.createHorizontalStrut(nSpace));
		senderPanel.add(senderEmailText);
		senderPanel.add(Box.createHorizontalStrut(rowSpace));

		senderPanel.add (senderLabel);
		nSpace = rowSpace - senderLabel.getPreferredSize().width + nRight;
		senderPanel.add(Box.createHorizontalStrut(nSpace));
		senderPanel.add(senderText);
		
		authenticatePanel.add (authenticateLabel);
		nSpace = rowSpace - authenticateLabel.getPreferredSize().width + nLeft;
		authenticatePanel.add(Box.createHorizontalStrut(nSpace));
		authenticatePanel.add(authenticateBox);
		authenticatePanel.add(Box.createHorizontalStrut(rowSpace));

		// The server, sender email and username fields all have 20 columns, so they share one
		// width. Padding the shorter combo box by `nDiff` makes it occupy that width too, which
		// keeps `popLabel` lined up with the right-column labels in the other rows.
		int nDiff = usernameText.getPreferredSize().width -
			authenticateBox.getPreferredSize().width;
		authenticatePanel.add(Box.createHorizontalStrut(nDiff));
		
		authenticatePanel.add (popLabel);
		nSpace = rowSpace - popLabel.getPreferredSize().width + nRight;
		authenticatePanel.add(Box.createHorizontalStrut(nSpace));
		authenticatePanel.add(popText);
		
		usernamePanel.add (usernameLabel);
		nSpace = rowSpace - usernameLabel.getPreferredSize().width + nLeft;
		usernamePanel.add (Box.createHorizontalStrut(nSpace));
		usernamePanel.add (usernameText);
		usernamePanel.add (Box.createHorizontalStrut(rowSpace));
		
		usernamePanel.add (passwordLabel);
		nSpace = rowSpace - passwordLabel.getPreferredSize().width + nRight;
		usernamePanel.add (Box.createHorizontalStrut(nSpace));
		usernamePanel.add (passwordText);
		
		// Four equal rows inside an etched border group the SMTP settings visually.
		JPanel borderPanel = new JPanel(new GridLayout(4,1,0,0));
		borderPanel.add(serverPanel);
		borderPanel.add(senderPanel);
		borderPanel.add(authenticatePanel);
		borderPanel.add(usernamePanel);
		borderPanel.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(borderPanel, "South");

		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		// Centering runs after `pack()` so it uses the final packed size, not the earlier bounds.
		pack();
		UtilityMethods.centerMe(this);

		// These defaults are set before `readSettings`, so they remain wherever a stored value
		// cannot be applied or `readSettings` stops early on an exception.
		portText.setText("25");
		exitCodeText.setText("0");
		comparisonBox.setSelectedIndex(0);

		readSettings();
		show();
	}	

	/**
	 * A `JButton`'s action command defaults to its text, so each click is matched against the same
	 * bundle strings used to label the buttons. Help opens the topic keyed by the dialog's title
	 * string.
	 */
	public void actionPerformed (ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if (cmd.equals (messages.getString("save")) ) {
			selectedSave();
		}
		else if (cmd.equals (messages.getString("cancel")) ) {
			selectedCancel();	
		}
		else if (cmd.equals (messages.getString("help")) ) {
			HelpFile.helpFile(messages.getString("emailNotify"));
		}
	}

	/**
	 * Closes without touching `Globals`, so any edits made in the dialog are discarded.
	 */
	void selectedCancel () {
		dispose();
	}

	/**
	 * Copies each stored `Globals` value into its widget. On a non-editable combo box,
	 * `setSelectedItem` with a value not in the list leaves the current selection unchanged. One
	 * try block covers every line, so an exception leaves all later widgets at their defaults and
	 * is only logged.
	 */
	void readSettings() {
		try {
			emailNotifyCheck.setSelected(Globals.emailNotify);
			comparisonBox.setSelectedItem(Globals.emailNotifyCriteria);
			exitCodeText.setText(Integer.toString(Globals.emailNotifyExitCode));
			recipientText.setText(Globals.emailNotifyAddress);
			subjectText.setText(Globals.emailNotifySubject);
			messageArea.setText(Globals.emailNotifyMessage);
			serverText.setText(Globals.smtpServer);
			portText.setText(Globals.smtpPort);
			senderText.setText(Globals.smtpSenderName);
			senderEmailText.setText(Globals.emailAddress);
			authenticateBox.setSelectedItem(Globals.smtpAuthenticate);
			popText.setText(Globals.smtpPopHost);
			usernameText.setText(Globals.smtpUsername);
			passwordText.setText(Globals.smtpPassword);
		}
		catch (Exception e) {
			UtilityMethods.debugLog (e);
		}
	}

	/**
	 * Validates, copies every widget into `Globals`, persists the settings, then closes; any
	 * exception keeps the dialog open and shows an error box.
	 */
	void selectedSave() {
		try {
			// Parsing happens first, so empty or non-numeric exit code text throws before any
			// `Globals` field is changed.
			int exitCode = Integer.parseInt(exitCodeText.getText());
			Globals.emailNotify = emailNotifyCheck.isSelected();
			Globals.emailNotifyCriteria = comparisonBox.getSelectedItem().toString();
			Globals.emailNotifyExitCode = exitCode;
			Globals.emailNotifyAddress = recipientText.getText();
			Globals.emailNotifySubject = subjectText.getText();
			Globals.emailNotifyMessage = messageArea.getText();
			Globals.smtpServer = serverText.getText();
			Globals.smtpPort = portText.getText();
			Globals.emailAddress = senderEmailText.getText();
			Globals.smtpSenderName = senderText.getText();
			Globals.smtpAuthenticate = authenticateBox.getSelectedItem().toString();
			Globals.smtpPopHost = popText.getText();
			Globals.smtpUsername = usernameText.getText();
			// `getPassword` returns a char array, so it is turned into a String before being
			// stored.
			Globals.smtpPassword = new String(passwordText.getPassword());
			
			// The password is encrypted only when the setting is exactly "yes"; otherwise it is
			// stored as typed.
			if (Globals.encryptPasswords.equals ("yes")) {
				Globals.smtpPassword = UtilityMethods.encryptPassword(Globals.smtpPassword);
			}

			// Settings are written first and only then is the reload message sent, so the receiver
			// of `ReloadUserSettings` can see the new values.
			Globals.writeUserSettings();
			UtilityMethods.sendEngineServerMsg ("ReloadUserSettings");

			// The dialog closes only on this success path; a failure above jumps to the catch with
			// the dialog still open.
			dispose();
		}
		catch (Exception e) {
			UtilityMethods.debugLog (e);
			javax.swing.JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), messages.getString("error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
}
