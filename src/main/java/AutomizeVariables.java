import java.awt.BorderLayout;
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
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

//
//  Class that allows the user to delete and maintain variables created
//  during Automize task runs
//
//
public class AutomizeVariables extends JFrame implements ActionListener {

	//
	//  Class variables
	//
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton;					//  Cancel the operation and do nothing
	JButton helpButton;						//  Show Help
	JButton deleteButton;					//  Button to delete variable
	JButton refreshButton;					//  Button to reload list
	JTable variableList;					//  Table storing the variables
	JLabel statusLabel;						//  Status label for messages
	DefaultTableModel variableModel;		//  Stores the variables list
	JScrollPane variablePane;				//  Scroll pane for above list

	/**
	*     Constructor for this class.  Will initialize and display
	*     the list of Automize task variables
	*/
	public AutomizeVariables(Frame frame) {

		//
		//  Set title
		//
		setTitle(messages.getString("variablesAutomizeTasks"));

		//
		//  Define the bounds of the window
		//
		setBounds(new Rectangle(0, 0, 650, 550));

		//
		//  Set the layout for our window.
		//
		getContentPane().setLayout(new BorderLayout(10,10));

		//
		//  Define buttons
		//
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		deleteButton = new JButton(messages.getString("delete"));
		refreshButton = new JButton(messages.getString("refresh"));

		statusLabel = new JLabel();

		// The model starts with one empty placeholder row. loadVariablesList() clears all rows
		// before loading, so the placeholder is never shown.
		Object columnNames[] = {"Task Variables" };
		Object dataRows[][];
		dataRows = new Object[1][columnNames.length];
		variableModel = new DefaultTableModel(dataRows, columnNames);

		//
		//  Load our variables list
		//
		loadVariablesList();

		variableList = new JTable(variableModel);
		variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		UtilityMethods.setColumnWidths(variableList, columnNames);
		variableList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		variablePane = new JScrollPane(variableList);
		variablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		variablePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		//
		//  Define our button panel that will be at the top of the window
		//
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(helpButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(refreshButton);

		//
		//  Define the panel we will paint to the north side of the window
		//
		getContentPane().add(buttonPanel, BorderLayout.NORTH);

		getContentPane().add(variablePane, BorderLayout.CENTER);

		JPanel statusPanel = new JPanel(new GridLayout(1,1,10,10));
		statusPanel.add(statusLabel);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);


		//
		//  Assign event listeners
		//
		helpButton.addActionListener(this);
		cancelButton.addActionListener(this);
		deleteButton.addActionListener(this);
		refreshButton.addActionListener(this);

		//
		//  If no variables exist, then we need to let the user know so.
		//
		if (variableModel.getRowCount() == 0) {
			statusLabel.setText("No dynamic variables available.  Variables are created during Automize task runs");
		}

		pack();
		UtilityMethods.centerMe(this);
		this.setIconImage(AbleFtp.staticIcon.getImage());
		show();

	}


	public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();
		if (command.equals(messages.getString("help"))) {
			HelpFile.helpFile(messages.getString("variablesAutomizeTasks"));
		}
		else if (command.equals(messages.getString("cancel"))) {
			selectedCancel();
		}
		else if (command.equals(messages.getString("delete"))) {
			selectedDelete();
		}
		else if (command.equals(messages.getString("refresh"))) {
			loadVariablesList();
			// This replaces any earlier status, including the "no variables" notice.
			statusLabel.setText("Data has been refreshed");		//  TuneMe:  i18n
		}

	}


	private void selectedCancel() {
		this.dispose();
	}


	private void selectedDelete() {

		try {
			// There is no sorter on the table, so the view row index is also the model row index.
			int selectedRow = variableList.getSelectedRow();
			if (selectedRow == -1) {
				return;
			}

			//
			//  Get the selected variable and delete it.  First get the variable
			//
			String variable = variableModel.getValueAt(selectedRow, 0).toString();
			// Each row holds "name=value" as built in loadVariablesList(). The name is the text
			// before the first '='. StringTokenizer skips empty tokens, so a row made only of '='
			// throws here, and the exception is caught and logged.
			StringTokenizer tokens = new StringTokenizer(variable, "=");
			String varName = tokens.nextToken().trim();

			//
			//  Load our variable properties, delete it, then save the data.
			//
			Properties userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
			// The file is reloaded, the key is removed, and the whole file is rewritten. The table
			// is then rebuilt from the file, so it shows what was actually saved.
			userVariables.remove(varName);
			UtilityMethods.saveProperties(userVariables, Globals.userVariablesFilePath, "Automize Variables");

			//
			//  Refresh our list
			//
			loadVariablesList();

		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}


	/**
	*     Method that loads our flat file variables list.
	*/
	private void loadVariablesList() {

		try {
			//
			//  Clean up if needed.  First clear any existing data in the table
			//
			while (variableModel.getRowCount() > 0) {
				variableModel.removeRow(0);
			}

			//
			//  Get our user-created variables
			//
			Properties userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
			Enumeration varList = userVariables.propertyNames();
			ArrayList varTemp = new ArrayList();

			//
			//  Add each of our variables to an ArrayList to be sorted.
			//
			while (varList.hasMoreElements()) {
				String var = (String)varList.nextElement();
				String value = userVariables.getProperty(var);
				String wrkVar = var + "=" + value;
				varTemp.add(wrkVar);
			}
			// The sort uses natural String order on the joined "name=value" text, so uppercase
			// names come before lowercase ones.
			Collections.sort(varTemp);

			//
			//  Now add each sorted item to our table
			//
			for (int i = 0; i < varTemp.size(); i++) {
				Object [] dataRow = new Object[1];
				dataRow[0] = varTemp.get(i);
				variableModel.addRow(dataRow);
			}
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}


}
