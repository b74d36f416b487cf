/*
 * Non-modal dialog that lets the user set or clear the admin password held in
 * Globals.adminPassword. All four buttons report to actionPerformed, which picks the action by
 * comparing the event's command with the localized button texts. Setting and clearing both write
 * the user settings first and then tell the engine server to reload them, so the running engine
 * picks up the stored value. When the dialog opens, both fields are pre-filled from the current
 * Globals value.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
	This class is the dialog for setting or clearing the admin password
 */

public class AdminPassword extends JDialog implements ActionListener{
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton;
	JButton setPwdButton;
	JButton clearPwdButton;
	JButton helpButton;
	JLabel enterLabel;
	JLabel confirmLabel;
	JLabel warnLabel;
	JPasswordField enterText;
	JPasswordField confirmText;

	/*
		Sole constructor for the admin password dialog
	*/
	public AdminPassword(Frame parent) {
		// false makes the dialog non-modal, so the constructor returns right after show() while
		// the dialog stays open.
		super(parent,messages.getString("adminPassword"),false);
		this.setBounds(new Rectangle(0,0,450,350));
		this.getContentPane().setLayout(new BorderLayout(10,10));
		cancelButton = new JButton(messages.getString("cancel"));
		helpButton = new JButton(messages.getString("help"));
		setPwdButton= new JButton(messages.getString("setPwd"));
		clearPwdButton= new JButton(messages.getString("clearPwd"));
		enterLabel = new JLabel(messages.getString("enterPwdLabel"),
							 SwingConstants.LEFT);
		enterText = new  JPasswordField(10);
		confirmLabel = new JLabel(messages.getString("confirmPwdLabel"),
							 	SwingConstants.LEFT);
		confirmText = new  JPasswordField(10);
		warnLabel = new JLabel(messages.getString("adminWarnLabel"),
							 SwingConstants.LEFT);

		JPanel panel = new JPanel( new FlowLayout(FlowLayout.CENTER));
		panel.add(setPwdButton);
		panel.add(clearPwdButton);
		panel.add(cancelButton);
		panel.add(helpButton);
		this.getContentPane().add(panel,BorderLayout.NORTH);

		int w = 5;
		// Both fields should start at the same x. Each strut pads its label out to the wider
		// label's width plus 5 px. For example, labels of 80 and 120 px give struts of 45 and 5,
		// so both fields start at 125.
		int max = Math.max(enterLabel.getPreferredSize().width,
			confirmLabel.getPreferredSize().width);
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(enterLabel);
		panel.add(Box.createHorizontalStrut(w - enterLabel.getPreferredSize().width + max));
		panel.add(enterText);
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel1.add(confirmLabel);
		panel1.add(Box.createHorizontalStrut(w - confirmLabel.getPreferredSize().width + max));
		panel1.add(confirmText);
		JPanel panel2 = new JPanel( new GridLayout(2,1,5,5));
		panel2.add(panel);
		panel2.add(panel1);
		this.getContentPane().add(panel2,BorderLayout.CENTER);

		// The warning text runs along the bottom edge, below the two input rows.
		this.getContentPane().add(warnLabel,BorderLayout.SOUTH);
		setPwdButton.addActionListener(this);
		clearPwdButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		// Fills the fields before pack(), so the packed size already accounts for the loaded
		// content.
		parseEditParms();
		this.pack(); 
		UtilityMethods.centerMe(this);
		this.show();
	}
	/**
		parseEditParms
	 **/
	private void parseEditParms() {
		//setting parms in GUI
		enterText.setText(Globals.adminPassword);
		confirmText.setText(Globals.adminPassword);
	}
	/**
		action with one of the buttons
	**/
	public void actionPerformed( ActionEvent event ) {
	    // A JButton's action command defaults to its text. Dispatch therefore works only while
	    // each button's label and the string compared here come from the same resource key.
	    String actionCommand = event.getActionCommand();
	    if ( actionCommand.equals(messages.getString("cancel")) ) {
		  selectedCancel();
	    } else if ( actionCommand.equals(messages.getString("setPwd")) ) {
			setPwd();
		}else if ( actionCommand.equals(messages.getString("clearPwd")) ) {
			clearPwd();
	    }else if ( actionCommand.equals(messages.getString("help")) ) {
		  // The help topic is keyed by the same resource string as the dialog title.
		  HelpFile.helpFile(messages.getString("adminPassword"));
	    }
	}
	/**
		SelectedCancel
	**/
	private void selectedCancel() {
			this.dispose();
		}
	/**
		setPwd
	**/
	private void setPwd() {
		try{      	
			// Trimming makes a whitespace-only entry count as empty, and surrounding spaces never
			// become part of the password.
			String pwd = new String (enterText.getPassword()).trim();
			String confirm = new String (confirmText.getPassword()).trim();
			if (pwd.equals("")){
				javax.swing.JOptionPane.showMessageDialog(null,
					"Passwords should be atleast 1 character long. Try again",
					messages.getString("error"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The two entries are compared after trimming, so they match even if they differ only
			// in leading or trailing spaces.
			if (!pwd.equals(confirm)){
				javax.swing.JOptionPane.showMessageDialog(null,
					"Passwords do not match. Try again",
					messages.getString("error"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// What is stored is the result of encryptPassword, not the typed text.
			Globals.adminPassword=UtilityMethods.encryptPassword(pwd);
			Globals.writeUserSettings();
			// The reload message is sent after writeUserSettings, so the engine reloads the value
			// just written.
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
			javax.swing.JOptionPane.showMessageDialog(null,
				"Password has been set.  Access to AbleFtp will require a password",
				"Password set",javax.swing.JOptionPane.INFORMATION_MESSAGE);
		}	
		catch(Exception e) {UtilityMethods.debugLog(e);}
	}
	/**
		clearPwd
	**/
	private void clearPwd() {		  
		try{      	
			enterText.setText("");
			confirmText.setText("");
			// An empty string is what this dialog stores for "no password required", as the
			// message below tells the user.
			Globals.adminPassword="";
			Globals.writeUserSettings();
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
			javax.swing.JOptionPane.showMessageDialog(null,
				"Password has been cleared.  Access to AbleFtp will no longer require a password",
				"Password cleared",javax.swing.JOptionPane.INFORMATION_MESSAGE);
		}
		catch(Exception e) {UtilityMethods.debugLog(e);}		
	}
}
