/*
 * Non-modal dialog that edits the settings used when dates and times are appended to file names.
 * It loads the current Globals values into combo boxes and a check box. On save, it writes each
 * box's selected index straight back to Globals, persists the settings and tells the engine server
 * to reload them. Because indexes are stored, the order of the item arrays is the code
 * AppendFilenameCode reads. Closing the window without saving discards the edits.
 */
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

public class AppendFilenameDialog extends JDialog implements ActionListener{
	static ResourceBundle messages = Globals.messages;
	JButton applyButton,helpButton;
	JComboBox  dateFormatBox,yearBox, dateTimeSepBox, dateCompSepBox,timeCompSepBox;
	JCheckBox secondsCheck;
	JLabel dateFormatLabel,yearLabel,
		dateTimeSepLabel,dateCompSepLabel,timeCompSepLabel,infoLabel;
	/**
	 * Index order is the stored code: separator 0 none, 1 "_", 2 "-"; year 0 none, 1 two digits, 2
	 * four digits. Reordering these arrays changes what saved settings mean.
	 */
	Object[] sepItems = {"none","_","-"};
	Object[] yearItems = {"No year","2 digit year","4 digit year"};
	/**
	 * Index 0 to 5 here must stay in step with the dateFormatSeq cases in
	 * AppendFilenameCode.getDateString.
	 */
	Object[] dateFormatItems = {"month,date,year",
								"month,year,date",
								"date,year,month",
								"date,month,year",
								"year,date,month",
								"year,month,date"	} ;

	/**
	Sole constructor for the append filename settings dialog
	*/
	public AppendFilenameDialog(JFrame parent){		
		super(parent,messages.getString("appendFilenameDialog"),false);
		this.setBounds(new Rectangle(0,0,500,500));
		// Eight equal-height rows: buttons, info text, five labelled settings and the seconds
		// check box.
		this.getContentPane().setLayout(new GridLayout(8,1,1,1));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		dateFormatBox = new JComboBox(dateFormatItems);
		yearBox = new JComboBox(yearItems);
		dateTimeSepBox = new JComboBox(sepItems);
		dateCompSepBox = new JComboBox(sepItems);
		timeCompSepBox = new JComboBox(sepItems);
		secondsCheck = new JCheckBox(messages.getString("includeSeconds"),false);
		dateFormatLabel = new JLabel(messages.getString("dateFormatLabel"));
		yearLabel = new JLabel(messages.getString("yearFormatLabel"));

		dateTimeSepLabel = new JLabel (messages.getString("dateTimeSepLabel"));
		infoLabel = new JLabel (messages.getString("appendFilenameInfoLabel"));
		dateCompSepLabel = new JLabel (messages.getString("dateCompSepLabel"));
		timeCompSepLabel = new JLabel (messages.getString("timeCompSepLabel"));
		
		//lineup label and components
		int w = 5;
		// The widest of the date format, year, date-time separator and date separator labels sets
		// the column where the boxes start.
		int max = Math.max(Math.max(Math.max(dateTimeSepLabel.getPreferredSize().width,
			dateFormatLabel.getPreferredSize().width),yearLabel.getPreferredSize().width)
			,dateCompSepLabel.getPreferredSize().width);

		JPanel row1 = new JPanel( new FlowLayout(FlowLayout.CENTER));
		row1.add(applyButton);
		row1.add(helpButton);
		JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row2.add(dateFormatLabel);
		// Each strut pads its label out to that width plus 5 px. A 90 px label with a 130 px
		// widest label gets a 45 px strut.
		row2.add(Box.createHorizontalStrut(w - dateFormatLabel.getPreferredSize().width + max));
		row2.add(dateFormatBox);
		JPanel yearRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		yearRow.add(yearLabel);
		yearRow.add(Box.createHorizontalStrut(w - yearLabel.getPreferredSize().width + max));
		yearRow.add(yearBox);
		JPanel row3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row3.add(dateTimeSepLabel);
		row3.add(Box.createHorizontalStrut(w - dateTimeSepLabel.getPreferredSize().width + max));
		row3.add(dateTimeSepBox);
		JPanel row4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row4.add(dateCompSepLabel);
		row4.add(Box.createHorizontalStrut(w - dateCompSepLabel.getPreferredSize().width + max));
		row4.add(dateCompSepBox);
		JPanel row5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row5.add(timeCompSepLabel);
		row5.add(Box.createHorizontalStrut(w - timeCompSepLabel.getPreferredSize().width + max));
		row5.add(timeCompSepBox);

		this.getContentPane().add(row1); 
		this.getContentPane().add(infoLabel); 
		this.getContentPane().add(row2);
		this.getContentPane().add(yearRow);
		this.getContentPane().add(row3); 
		this.getContentPane().add(row4);
		this.getContentPane().add(row5); 
		this.getContentPane().add(secondsCheck); 

		applyButton.addActionListener(this);
		helpButton.addActionListener(this);
		// pack() replaces the 500x500 size with the preferred size. Centering needs that final
		// size, so it comes after.
		this.pack();
		UtilityMethods.centerMe(this);
		// JComboBox.setSelectedIndex throws IllegalArgumentException if a stored code is outside
		// its box's range, so the Globals codes must stay within the item counts.
		setSelected();
		this.show();
	}
	/**
		Handles the save and help buttons
	**/
	public  void actionPerformed(ActionEvent event) {
		// Matching on localized button text works only because each button's default action
		// command is its label.
		String actionCommand = event.getActionCommand();

		if (actionCommand.equals(messages.getString("save"))) { // save
			selectedSave();
		}else if (actionCommand.equals(messages.getString("help"))) {
			HelpFile.helpFile(messages.getString("appendFilenameDialog"));
		}
	}
	/**
	*  setSelected
	*/
	private void setSelected() {
		dateFormatBox.setSelectedIndex(Globals.dateFormatSeq);
		yearBox.setSelectedIndex(Globals.yearFormat);
		dateTimeSepBox.setSelectedIndex(Globals.dateTimeSep);
		dateCompSepBox.setSelectedIndex(Globals.dateCompSep);
		timeCompSepBox.setSelectedIndex(Globals.timeCompSep);
		secondsCheck.setSelected(Globals.includeSeconds);
	}	
	/**
	  selectedSave
	  */
	private void selectedSave() {
		 // Indexes are stored directly, with no mapping, so they must follow the item-array order
		 // above.
		 Globals.dateFormatSeq = dateFormatBox.getSelectedIndex();
		 Globals.yearFormat = yearBox.getSelectedIndex();
		 Globals.dateTimeSep = dateTimeSepBox.getSelectedIndex();
		 Globals.dateCompSep = dateCompSepBox.getSelectedIndex();
		 Globals.timeCompSep = timeCompSepBox.getSelectedIndex();
		 Globals.includeSeconds = secondsCheck.isSelected();
		 // The settings are written before the reload message, so the engine reads the new values.
		 // The dialog is disposed only after both steps.
		 Globals.writeUserSettings();
		 UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		 this.dispose();
	}
}
