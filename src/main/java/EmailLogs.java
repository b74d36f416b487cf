/*
 * Dialog that creates or edits an e-mail logs task and, on the same save, the program's global
 * SMTP settings. The constructor builds the form and fills in defaults, then overwrites them from
 * the edited task row and from the Globals SMTP values, and shows itself non-modally. Save checks
 * the title and writes a row holding the title, icon, type and recipient through
 * UtilityMethods.updateTaskTable. It then copies every SMTP field back into Globals, writes the
 * user settings, messages the engine server and closes; cancel closes without writing anything.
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 
 * dialog for an e-mail logs task: task title, recipient
 * address and the SMTP settings used to send the logs.
 *
 */

public class EmailLogs extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages;
    
    JButton cancelButton;
    JButton applyButton;
	JButton helpButton;
	JLabel infoLabel;
	JLabel titleLabel;
	JLabel recipientLabel;
	JLabel serverLabel;
    JLabel portLabel;
    JLabel senderEmailLabel;
    JLabel senderLabel;
    JLabel usernameLabel;
    JLabel passwordLabel;
    JLabel authenticateLabel;
    JLabel popLabel;

	JTextField titleText;
	JTextField recipientText;
	JTextField serverText;
    JTextField portText;
    JTextField senderEmailText;
    JTextField senderText;
    JTextField usernameText;
    JTextField popText;

    JPasswordField passwordText;
    JComboBox authenticateBox;

	int taskNum;
    /**
     * Reused row buffer with one slot per task-table column; selectedSave blanks it each time, so
     * columns this task does not use are stored as empty strings.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];
    
    /**
     * Built once from the resource bundle. The display text of the chosen entry is what goes into
     * Globals.smtpAuthenticate, and readEmailSettings selects by that same text.
     */
    public static Object[] authenticateItems = { messages.getString("authenticateNone"), messages.getString("authenticateSmtp"), messages.getString("authenticateJava"), messages.getString("authenticatePop")};
    
    public EmailLogs(JFrame frame, int editRow) {
        // The false argument makes the dialog non-modal, so the constructor returns while the
        // dialog stays open.
        super(frame, messages.getString("emailLogsTask"), false);
        // Initial bounds only; pack below replaces the size with the layout's preferred size.
        setBounds(new Rectangle(0, 0, 300, 200));
        getContentPane().setLayout(new BorderLayout(10, 10));
		
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));

		infoLabel = new JLabel(messages.getString("emailLogsInfoLabel"), SwingConstants.RIGHT);
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		serverLabel = new JLabel(messages.getString("emailServerLabel"), SwingConstants.RIGHT);
		recipientLabel = new JLabel(messages.getString("notifyAddress"), SwingConstants.RIGHT);
		portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
		senderEmailLabel = new JLabel(messages.getString("senderEmailLabel"), SwingConstants.RIGHT);
		senderLabel = new JLabel(messages.getString("senderLabel"), SwingConstants.RIGHT);
		usernameLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
		passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
		authenticateLabel = new JLabel(messages.getString("authenticateLabelEmail"), SwingConstants.LEFT);
		popLabel = new JLabel(messages.getString("popLabel"), SwingConstants.LEFT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		
		serverText = new JTextField(20);
        serverText.addMouseListener(new CopyPasteDude(serverText));
		portText = new JTextField(5);
		senderEmailText = new JTextField(20);
        senderEmailText.addMouseListener(new CopyPasteDude(senderEmailText));
		senderText = new JTextField(15);
        senderText.addMouseListener(new CopyPasteDude(senderText));
		usernameText = new JTextField(20);
        usernameText.addMouseListener(new CopyPasteDude(usernameText));
		passwordText = new JPasswordField(10);
        passwordText.addMouseListener(new CopyPasteDude(passwordText));
		authenticateBox = new JComboBox(authenticateItems);
		popText = new JTextField(15);
        popText.addMouseListener(new CopyPasteDude(popText));
		recipientText = new JTextField(25);
        recipientText.addMouseListener(new CopyPasteDude(recipientText));

        Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        
        getContentPane().add(buttonPanel,"North");

        // The info, title and recipient rows sit in a three-row grid in the centre area, with the
        // SMTP grid placed below them.
        Container infoRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        infoRowPanel.add(infoLabel);
        
        Container titleRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titleRowPanel.add(titleLabel);
		titleRowPanel.add(titleText);
        
        Container recipientRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        recipientRowPanel.add(recipientLabel);
		recipientRowPanel.add(recipientText);
        
        Container topPanel = new JPanel(new GridLayout(3,1,5,5));
	    topPanel.add(infoRowPanel);
	    topPanel.add(titleRowPanel);
	    topPanel.add(recipientRowPanel);
        
        getContentPane().add(topPanel,"Center");
        
        int bottomSpacer = 5;
        
		// Widest label in each column. Each label is followed by a strut of bottomSpacer plus its
		// gap to that widest label, so label and strut together always span bottomSpacer plus the
		// maximum, and the fields after them line up. Example: a maximum of 120 and an 80-wide
		// label give a 45 strut, and 80 + 45 = 125 = 5 + 120.
		int maxLeftLabelWidth = Math.max(Math.max(Math.max(senderEmailLabel.getPreferredSize().width, serverLabel.getPreferredSize().width), authenticateLabel.getPreferredSize().width), usernameLabel.getPreferredSize().width);
		int maxRightLabelWidth = Math.max(Math.max(Math.max(portLabel.getPreferredSize().width, senderLabel.getPreferredSize().width), popLabel.getPreferredSize().width), passwordLabel.getPreferredSize().width);

        Container serverRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Container senderRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Container authRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Container userRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        serverRowPanel.add(serverLabel);
        serverRowPanel.add(Box.createHorizontalStrut(bottomSpacer + maxLeftLabelWidth - serverLabel.getPreferredSize().width));
        serverRowPanel.add(serverText);
        serverRowPanel.add(Box.createHorizontalStrut(5));
        serverRowPanel.add(portLabel);
		serverRowPanel.add(Box.createHorizontalStrut(bottomSpacer +  maxRightLabelWidth - portLabel.getPreferredSize().width));
		serverRowPanel.add(portText);
        
        senderRowPanel.add(senderEmailLabel);
        senderRowPanel.add(Box.createHorizontalStrut(bottomSpacer +  maxLeftLabelWidth - senderEmailLabel.getPreferredSize().width));
        senderRowPanel.add(senderEmailText);
        senderRowPanel.add(Box.createHorizontalStrut(5));
        senderRowPanel.add(senderLabel);
		senderRowPanel.add(Box.createHorizontalStrut(bottomSpacer + maxRightLabelWidth - senderLabel.getPreferredSize().width));
		
		senderRowPanel.add(senderText);
        
        authRowPanel.add(authenticateLabel);
        authRowPanel.add(Box.createHorizontalStrut(bottomSpacer +  maxLeftLabelWidth - authenticateLabel.getPreferredSize().width));
        authRowPanel.add(authenticateBox);
        authRowPanel.add(Box.createHorizontalStrut(5));
        // Pads by the difference between the preferred widths of usernameText and the combo box,
        // so popLabel starts where portLabel, senderLabel and passwordLabel start; the other
        // left-column fields are 20-column text fields like usernameText.
        authRowPanel.add(Box.createHorizontalStrut(usernameText.getPreferredSize().width-authenticateBox.getPreferredSize().width));
		authRowPanel.add(popLabel);
		authRowPanel.add(Box.createHorizontalStrut(bottomSpacer + maxRightLabelWidth - popLabel.getPreferredSize().width));
		authRowPanel.add(popText);
        
        userRowPanel.add(usernameLabel);
        userRowPanel.add(Box.createHorizontalStrut(bottomSpacer +  maxLeftLabelWidth - usernameLabel.getPreferredSize().width));
        userRowPanel.add(usernameText);
        userRowPanel.add(Box.createHorizontalStrut(5));
		userRowPanel.add(passwordLabel);
		userRowPanel.add(Box.createHorizontalStrut(bottomSpacer + maxRightLabelWidth - passwordLabel.getPreferredSize().width));
		userRowPanel.add(passwordText);
		
		JPanel bottomPanel = new JPanel(new GridLayout(4, 1, 0, 0));

	    bottomPanel.add(serverRowPanel);
	    bottomPanel.add(senderRowPanel);
		bottomPanel.add(authRowPanel);
	    bottomPanel.add(userRowPanel);
	    bottomPanel.setBorder(BorderFactory.createEtchedBorder());
	    getContentPane().add(bottomPanel,"South");
		
        
        // All three buttons share this dialog as their listener, and actionPerformed tells them
        // apart by action command.
        applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
		
		taskNum = editRow;
		
		// Defaults only: parseEditParms and readEmailSettings run later and overwrite them, so the
		// port shows Globals.smtpPort whenever that read succeeds.
		portText.setText("25");
		titleText.setText("EmailLogs");
		
		// Packed before the fields are filled, so the text fields are sized by their column
		// counts, not by their contents.
		pack();
		UtilityMethods.centerMe(this);

		// Order matters here. A new task (taskNum -1 or lower) keeps the "EmailLogs" title
		// default, while an edited one takes its title and recipient from its task row; the SMTP
		// fields come from Globals in both cases.
		parseEditParms();
        readEmailSettings();
		
		this.show();
    }
    
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // A JButton's action command defaults to its label, so comparing it with the same bundle
        // strings identifies the button.
        if (cmd.equals(messages.getString("save"))) {
            selectedSave();
        } else if (cmd.equals(messages.getString("cancel"))) {
            selectedCancel();
        } else if (cmd.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("emailLogsTask"));
        }
    }
    
    void selectedCancel() {
       this.dispose();
    }

    /**
     * Reached only from selectedSave, after the task row has been stored.
     */
    void selectedExit() {
        writeEmailSettings();
        this.dispose();
    }
    
    /**
     * Only an existing row, taskNum above -1, is read back; par1 holds the recipient address.
     */
    void parseEditParms() {
        if (taskNum>-1) {
			titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			recipientText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
		}
	}

    /**
     * Copies every SMTP field into Globals, encrypting the password first when
     * Globals.encryptPasswords is exactly "yes". It then saves the user settings and tells the
     * engine server to reload them. Any exception is only logged, and selectedExit still closes
     * the dialog.
     */
    void writeEmailSettings() {
		try {
			Globals.smtpServer = serverText.getText();
			Globals.smtpPort = portText.getText();
			Globals.emailAddress = senderEmailText.getText();
            Globals.smtpSenderName = senderText.getText();
            Globals.smtpAuthenticate = authenticateBox.getSelectedItem().toString();
            Globals.smtpPopHost = popText.getText();
            Globals.smtpUsername = usernameText.getText();
            // getPassword returns a char array, which is turned into a String for the shared
            // settings.
            Globals.smtpPassword = new String(passwordText.getPassword());
            
            if (Globals.encryptPasswords.equals("yes"))
                Globals.smtpPassword = UtilityMethods.encryptPassword(Globals.smtpPassword);
            
            Globals.writeUserSettings();
            UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
        }
		catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
    }

    void readEmailSettings() {
		try {
			serverText.setText(Globals.smtpServer);
			portText.setText(Globals.smtpPort);
			senderEmailText.setText(Globals.emailAddress);
            senderText.setText(Globals.smtpSenderName);
            // A non-editable JComboBox ignores setSelectedItem for a value that is not in its
            // list, so an unknown stored value leaves the current selection, the first entry on a
            // new dialog, in place.
            authenticateBox.setSelectedItem(Globals.smtpAuthenticate);
            popText.setText(Globals.smtpPopHost);
            usernameText.setText(Globals.smtpUsername);
            passwordText.setText(Globals.smtpPassword);
		}
		catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
    }

    /**
     * A validation failure shows a message and returns, leaving the dialog open and nothing
     * written. On success the row is passed to updateTaskTable together with taskNum, and only
     * after that are the SMTP settings written.
     */
    void selectedSave() {
		try {
			for (int i=0; i<dataRow.length; i++) 
				dataRow[i] = new String("");
			
			String titleCheck;
			titleCheck = titleText.getText();
			if (titleCheck.equals("")) {
				  JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
			      return;
			   }
			// checkValidTitle receives taskNum along with the title; a false result is reported to
			// the user as a title that is not unique.
			if (UtilityMethods.checkValidTitle(titleCheck,taskNum) == false) {
			   JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
			   return;
			   }
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			// The task column holds the icon returned by getImageIcon; every other column filled
			// here holds a string.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("emailLogsTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("emailLogsTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = recipientText.getText();
			UtilityMethods.updateTaskTable(dataRow,taskNum);
			// If updateTaskTable throws, the catch logs it and selectedExit is skipped, so the
			// settings stay unsaved and the dialog stays open.
			selectedExit();
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}	
    }
}
