/*
 * Offers the five localized placements in a combo box, preselected from Globals.iconLocation. On
 * Save it stores the chosen label back in Globals.iconLocation, writes the user settings and sends
 * ReloadUserSettings to the engine before closing.
 */
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

//
// Where Iconify places the floating icon of the hidden admin window
//

public class IconifyDialog extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	/**
	 * The stored setting is the localized label itself, so a saved value matches only the texts of
	 * the language it was saved in.
	 */
	Object[] locations = { messages.getString("center"), messages.getString("topLeft"),
			messages.getString("topRight"), messages.getString("bottomLeft"), messages.getString("bottomRight") };

	JComboBox locationBox = new JComboBox(locations);

	public IconifyDialog(JFrame parent) {

		super(parent, messages.getString("iconLocDialog"), false);
		getContentPane().setLayout(new GridLayout(2, 1, 1, 1));
		// When the stored location matches none of the labels, the box keeps its first item,
		// center.
		locationBox.setSelectedItem(Globals.iconLocation);

		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		String[] buttons = { "save", "cancel", "help" };
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(messages.getString(buttons[i]));
			button.addActionListener(this);
			buttonRow.add(button);
		}
		JPanel locationRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		locationRow.add(locationBox);
		getContentPane().add(buttonRow);
		getContentPane().add(locationRow);

		pack();
		UtilityMethods.centerMe(this);
		show();
	}

	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(messages.getString("save"))) {
			Globals.iconLocation = locationBox.getSelectedItem().toString();
			Globals.writeUserSettings();
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
			dispose();
		} else if (command.equals(messages.getString("cancel")))
			dispose();
		else if (command.equals(messages.getString("help")))
			HelpFile.helpFile(messages.getString("configureDialogTitle"));
	}

}
