/*
 * Builds a non-modal settings window for look and feel, icon style, language, startup window state
 * and password encryption, each chosen from a combo box of localized strings. The constructor lays
 * out one aligned label-and-box row per setting. It then preselects the boxes from the current
 * Globals values, centers the dialog and shows it. Pressing save copies the chosen display strings
 * back into Globals, writes the user settings, sends the engine server a reload message and closes
 * the dialog. Pressing help opens the help section named by this dialog's title.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigureDialog extends JDialog implements ActionListener {
    
    static ResourceBundle messages = Globals.messages;

    JButton applyButton;

    JButton helpButton;

    JComboBox lookFeelBox;

    JComboBox iconBox;

    JComboBox languageBox;

    JComboBox startupBox;

    JComboBox encryptPasswords;

    JLabel lookFeelLabel;

    JLabel iconLabel;

    JLabel languageLabel;

    JLabel startupLabel;

    JLabel infoLabel;

    JLabel encryptLabel;

    /**
     * Each item array holds translated display strings, and these same strings are what gets
     * stored in Globals, so setSelected can match them back when the dialog is opened again.
     */
    Object[] languageItems = {messages.getString("english")};

    Object[] iconItems = {
	messages.getString("dynamicIcon"),
	messages.getString("staticIcon")
    };

    Object[] lookFeelItems = {
	messages.getString("defaultLook"),
	messages.getString("metalLook"),
	messages.getString("windowsLook"),
	messages.getString("motifLook")
    };

    Object[] startupItems = {
	messages.getString("normalWindow"),
	messages.getString("minimizedWindow"),
	messages.getString("iconWindow")
    };

    Object[] encryptOptions = {
	messages.getString("no"),
	messages.getString("yes")
    };

    public ConfigureDialog(JFrame jf) {
	super(jf, messages.getString("configureDialogTitle"), false);

	// pack below replaces this size with the preferred size, and centering then replaces the
	// origin.
	setBounds(new Rectangle(0, 0, 500, 500));

	// Seven rows of one column, matching the seven components added to the content pane below;
	// rows fill in add order.
	getContentPane().setLayout(new
	    GridLayout(7, 1, 1, 1));

	applyButton = new JButton(messages.getString("save"));

	helpButton = new JButton(messages.getString("help"));

	lookFeelBox = new JComboBox(lookFeelItems);

	iconBox = new JComboBox(iconItems);

	languageBox = new JComboBox(languageItems);

	startupBox = new JComboBox(startupItems);

	lookFeelLabel =
	    new JLabel(messages.getString("lookFeelLabel"));

	iconLabel =
	    new JLabel(messages.getString("selectIconLabel"));

	languageLabel =
	    new JLabel(messages.getString("languageLabel"));

	infoLabel =
	    new JLabel(messages.getString("configInfoLabel"));

	startupLabel =
	    new JLabel(messages.getString("startupWindow"));

	encryptLabel =
	    new JLabel(messages.getString("encryptPasswords"));

	encryptPasswords = new JComboBox(encryptOptions);

	// Struts pad each row so every combo box starts at the same x: the widest label gets a strut
	// of offset, and shorter ones also get the difference. For labels 80 and 120 pixels wide,
	// maxLen is 120, so the struts are 45 and 5, and both boxes begin 125 pixels (plus flow gaps)
	// after the label start.
	int offset = 5;
	int maxLen = Math.max(
		Math.max(
		    Math.max(
			Math.max(
			    languageLabel.getPreferredSize().width,
			    lookFeelLabel.getPreferredSize().width),
			iconLabel.getPreferredSize().width),
		    startupLabel.getPreferredSize().width),
		encryptLabel.getPreferredSize().width);

	JPanel lookFeelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	lookFeelPanel.add(lookFeelLabel);
	lookFeelPanel.add(Box.createHorizontalStrut(
		    offset-lookFeelLabel.getPreferredSize().width+maxLen));
	lookFeelPanel.add(lookFeelBox);

	JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	iconPanel.add(iconLabel);
	iconPanel.add(Box.createHorizontalStrut(
		    offset-iconLabel.getPreferredSize().width+maxLen));
	iconPanel.add(iconBox);

	JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	languagePanel.add(languageLabel);
	languagePanel.add(Box.createHorizontalStrut(
		    offset-languageLabel.getPreferredSize().width+maxLen));
	languagePanel.add(languageBox);

	JPanel startupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	startupPanel.add(startupLabel);
	startupPanel.add(Box.createHorizontalStrut(
		    offset-startupLabel.getPreferredSize().width+maxLen));
	startupPanel.add(startupBox);

	JPanel encryptPasswordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	encryptPasswordPanel.add(encryptLabel);
	encryptPasswordPanel.add(Box.createHorizontalStrut(
		    offset-encryptLabel.getPreferredSize().width+maxLen));
	encryptPasswordPanel.add(encryptPasswords);

	JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

	helpPanel.add(applyButton);
	helpPanel.add(helpButton);

	// Add order sets row order: the buttons first, then the five setting rows, then the info text.
	getContentPane().add(helpPanel);
	getContentPane().add(lookFeelPanel);
	getContentPane().add(iconPanel);
	getContentPane().add(languagePanel);
	getContentPane().add(startupPanel);
	getContentPane().add(encryptPasswordPanel);
	getContentPane().add(infoLabel);

	applyButton.addActionListener(this);
	helpButton.addActionListener(this);

	pack();
	UtilityMethods.centerMe(this);

	// On these non-editable boxes, setSelectedItem keeps the current selection (the first item)
	// when the stored Globals value is not one of the items.
	setSelected();

	// The dialog is non-modal, so the constructor returns as soon as it is shown.
	show();

    }

    public void actionPerformed(ActionEvent evt) {
	String action = evt.getActionCommand();

	// A JButton's action command defaults to its text, so the buttons are told apart by comparing
	// against the same localized strings used as their labels.
	if (action.equals(messages.getString("save"))) {
	    //
	    // Apply the changes
	    //
	    selectedSave();
	} else if (action.equals(messages.getString("help"))) {
	    //
	    // Call the help system showing the configure dialog section
	    //
	    HelpFile.helpFile(messages.getString("configureDialogTitle"));
	}
    }

    private void setSelected() {
	lookFeelBox.setSelectedItem(Globals.lookFeel);

	iconBox.setSelectedItem(Globals.icon);

	startupBox.setSelectedItem(Globals.startupWindow);

	encryptPasswords.setSelectedItem(Globals.encryptPasswords);
    }

    private void selectedSave() {
	// toString stores the displayed text, which is the form setSelected looks for when it reads
	// these fields back.
	Globals.lookFeel = lookFeelBox.getSelectedItem().toString();
	Globals.icon = iconBox.getSelectedItem().toString();
	Globals.startupWindow = startupBox.getSelectedItem().toString();
	Globals.encryptPasswords = encryptPasswords.getSelectedItem().toString();

	// The settings are written before the reload message is sent, so the message follows the saved
	// file.
	Globals.writeUserSettings();

	UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

	// Only saving closes the dialog; help leaves it open.
	dispose();
    }
}
