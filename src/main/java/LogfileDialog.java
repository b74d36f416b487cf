/*
 * A modal dialog that edits the log display settings kept in Globals: font size, font type,
 * maximum log size and two line-handling flags. The constructor builds one row per setting,
 * preselects the current values through setSelected and shows itself. The save button copies the
 * choices back into Globals, writes the user settings and tells the engine server to reload them,
 * then closes the dialog.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LogfileDialog extends JDialog implements ActionListener
{
	static ResourceBundle messages = Globals.messages;
		
	JButton applyButton;
	JComboBox fontSize;
	JComboBox fontType;
	JComboBox maxSize;
	
	JLabel fontSizeLabel;
	JLabel fontTypeLabel;
	JLabel maxSizeLabel;
	
	JCheckBox insertLineCheck;
	JCheckBox sameLineCheck;
	
	public LogfileDialog(JFrame frame)
	{
		// The true flag makes the dialog modal, so show() at the end of the constructor blocks the
		// caller until the dialog is disposed.
		super(frame, messages.getString("logfileDialogTitle"), true);
		this.setBounds(new Rectangle(0,0,500,500));		
		
		getContentPane().setLayout(new GridLayout(6,1,10,10));		
		
		applyButton = new JButton(messages.getString("save"));
		
		fontSize = new JComboBox();
		// Offers font sizes 10 through 15, since the upper bound is exclusive.
		for(int i = 10; i < 16; i++)
			fontSize.addItem(Integer.toString(i));
		
		fontType = new JComboBox();
		fontType.addItem(messages.getString("timesRoman") );
		fontType.addItem(messages.getString("courier"));
		fontType.addItem(messages.getString("arial"));
		
		maxSize = new JComboBox();
		// Adds 10000 to 50000 in steps of 10000; 100000 is then added as a sixth choice.
		for(int i = 1; i < 6; i++)
			maxSize.addItem(Integer.toString((i * 10000)));
		
		maxSize.addItem("100000");
		
		fontSizeLabel = new JLabel(messages.getString("fontSize"));
		fontTypeLabel = new JLabel(messages.getString("fontType"));
		maxSizeLabel = new JLabel(messages.getString("maxSize"));
		
		insertLineCheck = new JCheckBox(messages.getString("insertLine"));
		sameLineCheck = new JCheckBox(messages.getString("sameLine"));
		
		int spaceBet = 5;
		
		int wid1 = fontSizeLabel.getPreferredSize().width;
		int wid2 = fontTypeLabel.getPreferredSize().width;
		int wid3 = maxSizeLabel.getPreferredSize().width;	
		
		int maxWidth = Math.max(Math.max(wid1, wid2),wid3);
		
		Container sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sizePanel.add(fontSizeLabel);
		// The strut pads each label to the widest label plus spaceBet, so all three combo boxes
		// line up. For example, labels 60, 80 and 70 pixels wide give struts of 25, 5 and 15.
		sizePanel.add(Box.createHorizontalStrut(spaceBet - fontSizeLabel.getPreferredSize().width + maxWidth));
		sizePanel.add(fontSize);
		
		Container typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(fontTypeLabel);
		typePanel.add(Box.createHorizontalStrut(spaceBet - fontTypeLabel.getPreferredSize().width + maxWidth));
		typePanel.add(fontType);
		
		Container maxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		maxPanel.add(maxSizeLabel);
		maxPanel.add(Box.createHorizontalStrut(spaceBet - maxSizeLabel.getPreferredSize().width + maxWidth));
		maxPanel.add(maxSize);
		
		Container applyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		applyPanel.add(applyButton);
			
		getContentPane().add(sizePanel);
		getContentPane().add(typePanel);
		getContentPane().add(maxPanel);			
		getContentPane().add(insertLineCheck);
		getContentPane().add(sameLineCheck);
		getContentPane().add(applyPanel);		
		
		applyButton.addActionListener(this);
	
		this.pack();
		UtilityMethods.centerMe(this);
		// An uneditable combo box ignores setSelectedItem for a value not in its list. An unlisted
		// stored value therefore shows the first item, and saving would store that item.
		setSelected();
		show();
	}

	// release the dialog's resources when finalized
	
	public void finalize() throws Throwable
	{
		dispose();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String button = e.getActionCommand();
		// A JButton's default action command is its text, so this matches the localized save
		// label.
		if(button.equals(messages.getString("save")))
			selectedSave();
	}
		
	public void setSelected()
	{		
		fontType.setSelectedItem(Globals.fontType);
		fontSize.setSelectedItem(Integer.toString(Globals.fontSize));	
		maxSize.setSelectedItem(Integer.toString(Globals.maxLogSize));	
		insertLineCheck.setSelected(Globals.insertLine);	
		sameLineCheck.setSelected(Globals.sameLine);
	}
	
	public void selectedSave()
	{		
		Globals.fontSize = Integer.parseInt(fontSize.getSelectedItem().toString());
		Globals.fontType = fontType.getSelectedItem().toString();
		Globals.maxLogSize = Integer.parseInt(maxSize.getSelectedItem().toString());	
		Globals.insertLine = insertLineCheck.isSelected();
		Globals.sameLine = sameLineCheck.isSelected();
		
		// Settings are written before the engine server is told to reload, so the reload reads the
		// new values.
		Globals.writeUserSettings();
		
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		
		this.dispose();
	}
}
