/*
 * Creates or edits one "variables" task in the shared task table. The task stores a title, a
 * variable name, a comparison operator, a match value and a follow-up task. The constructor builds
 * the form and fills the variable list. When given a row index above -1 it prefills the fields
 * from that row, then shows the dialog. Button clicks reach actionPerformed, which compares the
 * action command to the same localized strings used as button labels. Saving validates the input,
 * fills the shared static dataRow and passes it to UtilityMethods.updateTaskTable with the row
 * index.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Variables extends JDialog implements ActionListener
{
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton,applyButton,helpButton;
	JLabel taskLabel,titleLabel,variablesLabel,comparisonLabel,valueLabel;
	JTextField titleText,valueText;
	JComboBox comparisonBox;
	JComboBox taskCombo,variablesCombo;
	public int taskNum;
	/**
	 * Static, so every dialog instance shares this one buffer; it is sized to the task column
	 * count so any index from getTaskColumn fits, and selectedSave resets every cell before
	 * filling it.
	 */
	public static Object[] dataRow = new Object[Globals.taskColumnNames.length];
	/**
	 * The first four entries are localized text comparisons and the last four are numeric
	 * operators; VariablesTask.MonitorVariable compares the stored choice against these same
	 * strings, so the two lists must stay in step.
	 */
	public static Object[] comparisonItems = {messages.getString("variables_equals"),
	                                          messages.getString("variables_contains"),
	                                          messages.getString("variables_starts"),
	                                          messages.getString("variables_ends"),
	                                          "=","!=",">","<"};

	public Variables(Frame frame,int taskNumIN)
	{
		// The false flag makes the dialog modeless, so the constructor returns right after show()
		// while the user is still editing.
		super(frame,messages.getString("variablesTask"),false);
		setBounds(new Rectangle(0,0,350,250));
		getContentPane().setLayout(new BorderLayout(5,5));
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		titleLabel = new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
		variablesLabel = new JLabel(messages.getString("variablesLabel"),JLabel.RIGHT);
		comparisonLabel = new JLabel(messages.getString("comparisonLabel"),JLabel.LEFT);
		valueLabel = new JLabel(messages.getString("valueLabel"),JLabel.LEFT);
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		taskLabel = new JLabel(messages.getString("taskLabel"),JLabel.RIGHT);
		variablesCombo = new JComboBox();
		// Editable, so the user may type a name not in the list; selectedSave then reads the typed
		// text through getSelectedItem.
		variablesCombo.setEditable(true);
		valueText = new JTextField(30);
		valueText.addMouseListener(new CopyPasteDude(valueText));
		comparisonBox = new JComboBox(comparisonItems);
		taskCombo = UtilityMethods.createComboBox();
		
		//top section
		JPanel space5 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		space5.add(applyButton);
		space5.add(cancelButton);
		space5.add(helpButton);
		//alignment on left
		int sp = 5;
		// largeOne becomes the widest label's preferred width. Each row's strut is sp minus its
		// own label width plus largeOne, so label plus strut always spans largeOne+5 and all
		// fields line up. For example, a 40-pixel label with a widest label of 90 gets a 55-pixel
		// strut, for 95 in total.
		int largeOne = Math.max(variablesLabel.getPreferredSize().width,titleLabel.getPreferredSize().width);
		largeOne = Math.max(comparisonLabel.getPreferredSize().width,largeOne);
		largeOne = Math.max(valueLabel.getPreferredSize().width,largeOne);
		largeOne = Math.max(taskLabel.getPreferredSize().width,largeOne);
		JPanel space6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		space6.add(titleLabel); 
		space6.add(Box.createHorizontalStrut(sp-titleLabel.getPreferredSize().width + largeOne));
		space6.add(titleText);
		//buttons centered on top, title below on the left
		JPanel space7 = new JPanel(new GridLayout(2,1,5,5));
		space7.add(space5);
    	space7.add(space6);
    	getContentPane().add(space7,BorderLayout.NORTH);
    	
//center section 
    	JPanel space1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		space1.add(variablesLabel);
		space1.add(Box.createHorizontalStrut(sp-variablesLabel.getPreferredSize().width + largeOne));
		space1.add(variablesCombo);
		
		JPanel space2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		space2.add(valueLabel);
		space2.add(Box.createHorizontalStrut(sp-valueLabel.getPreferredSize().width + largeOne));
		space2.add(valueText);
		space2.add(UtilityMethods.getVariableLabel());
		
		JPanel space3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		space3.add(comparisonLabel);
		space3.add(Box.createHorizontalStrut(sp-comparisonLabel.getPreferredSize().width + largeOne));
		space3.add(comparisonBox);

		JPanel space4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		space4.add(taskLabel);
		space4.add(Box.createHorizontalStrut(sp-taskLabel.getPreferredSize().width + largeOne));
		space4.add(taskCombo);

		JPanel space8 = new JPanel(new GridLayout(4,1,5,5));
		space8.add(space1);
    	space8.add(space2);
    	space8.add(space3);
    	space8.add(space4);
    	
    	getContentPane().add(space8,BorderLayout.CENTER);
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Must be set before parseEditParms, which prefills only when this index is above -1; -1
		// means a new task.
		taskNum = taskNumIN;
		loadVariablesList();		
		parseEditParms();
		//just pack it up
    	pack();
    	UtilityMethods.centerMe(this);
 		show();
	}

	/**
	 * Looks up each column by its localized name. The text fields get the cell's toString, while
	 * the comparison and task combos get the raw cell object. A non-editable combo keeps its
	 * current selection when that object equals none of its items.
	 */
	public void parseEditParms()
	{
		if (taskNum > -1)
		{
			titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			variablesCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());		
			valueText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
			comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))));
			taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))));
		}
	}

	/**
	 * Disposes the dialog's native resources if the object is ever finalized.
	 */
	public void finalize() throws Throwable
	{
		dispose();
		}
    
	/**
	 * A JButton's action command defaults to its text, which is why the commands are matched
	 * against the label strings. Any exception is only logged and is never shown to the user.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			String command = ae.getActionCommand();
			if (command.equals(messages.getString("cancel")))
			{
				selectedCancel();
			}
			else if (command.equals(messages.getString("save")))
			{
				selectedSave();
			}
			else if (command.equals(messages.getString("help")))
			{
				HelpFile.helpFile(messages.getString("variablesTask"));
			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
    
	public void selectedCancel()
	{
		dispose();
		}
    
	public void selectedSave()
	{
		try
		{
			// Resets every cell to an empty string. Columns not set below are then saved blank
			// rather than carrying values from an earlier save through the shared static row.
			for (int i=0;i<dataRow.length;i++)
					dataRow[i] = new String("");
			String varTitle = titleText.getText();
			if (varTitle.equals(""))
			{
				JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// A variable name is required; an empty entry stops the save and leaves the dialog
			// open.
			if (variablesCombo.getSelectedItem().toString().equals(""))
			{
				JOptionPane.showMessageDialog(null,messages.getString("requiredFields"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The title is checked together with this dialog's row index. If the check fails, the
			// user is asked for a unique title and nothing is written.
			if (UtilityMethods.checkValidTitle(varTitle,taskNum))
			{
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = varTitle;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("variablesTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("variablesTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = variablesCombo.getSelectedItem().toString();		
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(valueText.getText());
				// Stores the selected comparison object itself; for this combo that is one of the
				// comparisonItems strings.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = comparisonBox.getSelectedItem();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = taskCombo.getSelectedItem().toString();
				// The dialog closes only after this write; every validation failure above returns
				// with it still open.
				UtilityMethods.updateTaskTable(dataRow,taskNum);
				dispose();
			}
			else
			{
				JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Fills the combo in three groups: built-in names in array order, then user-defined names from
	 * the user variables properties file, then JVM system property names. The last two groups are
	 * each sorted alphabetically. A name found in more than one source is listed once per source.
	 * An exception stops loading and keeps the items already added.
	 */
	public void loadVariablesList()
	{
		try
		{
			int i;
			for (i=0;i<GetVariables.automizeVariables.length;i++)
			{
				variablesCombo.addItem(GetVariables.automizeVariables[i]);
			}
						
			//user variables
			Properties vars = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
			Enumeration varNames = vars.propertyNames();
			ArrayList userVariableNames = new ArrayList();
			while (varNames.hasMoreElements()) 
			{
				userVariableNames.add(varNames.nextElement());
			}
			Collections.sort(userVariableNames);
			for (i=0;i<userVariableNames.size();i++)
			{
				variablesCombo.addItem(userVariableNames.get(i));
			}
			
			//system variables
			Properties systemProperties = System.getProperties();    
			Enumeration keys = systemProperties.propertyNames();
			ArrayList systemPropertyNames = new ArrayList();
			while (keys.hasMoreElements()) 
			{
			    systemPropertyNames.add(keys.nextElement());
			}
			Collections.sort(systemPropertyNames);
			for (i=0;i<systemPropertyNames.size();i++)
			{
				variablesCombo.addItem(systemPropertyNames.get(i));
			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}	
	}
}
