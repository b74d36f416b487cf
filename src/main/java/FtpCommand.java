/*
 * Modeless Swing dialog that creates or edits one FTP command task row in the shared task table.
 * The constructor builds the form, loads an existing row through parseEditParms when the task
 * number is -1 or more, and shows the dialog. Each button routes through actionPerformed.
 * selectedSave checks the title, fills the static dataRow array, and hands it to
 * UtilityMethods.updateTaskTable together with taskNum. The command text is stored as a single
 * line, with each newline written as *EOL*, and parseEditParms turns the markers back into
 * newlines when the row is edited.
 */
import java.awt.BorderLayout;
import java.awt.Container;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
	the Ftp Command Task Dialog
	for FTP tasks

*/
public class FtpCommand extends JDialog implements ActionListener {

	// set the resource bundle for language settings
	static ResourceBundle messages = Globals.messages;
	
	JButton cancelButton;
	JButton applyButton;	
	JButton helpButton;

	JLabel titleLabel;
	JLabel commandLabel;
	JLabel hostLabel;
	JLabel portLabel;
	JLabel passwordLabel;

	JTextField titleText;
	JTextField hostText;
	JTextField portText;
	JPasswordField passwordText;

	JTextArea commandArea;
	JScrollPane commandPane;

	public int taskNum;
	/**
	 * Static, so every dialog instance shares this one array, sized to the task table's column
	 * count; selectedSave resets every slot to an empty string before filling it, so values from
	 * an earlier save do not carry over.
	 */
	public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

	// the constructor
	public FtpCommand(Frame frame, int taskNo) {
		
		// The third argument false makes the dialog modeless, so the main window stays usable
		// while it is open.
		super(frame, messages.getString("ftpCommandTask"),false);

		// These bounds are only a starting size; pack() later in the constructor resizes the
		// dialog to its components' preferred sizes.
		this.setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout( new BorderLayout( 10,5 ) );
		
		// build GUI
		// construct components
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton  = new JButton(messages.getString("save"));

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		hostLabel = new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT);
		portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
		passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
		commandLabel = new JLabel(messages.getString("ftpCommandsLabel"), SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		hostText = new JTextField(25);
		hostText.addMouseListener(new CopyPasteDude(hostText));
		portText = new JTextField(5);
		portText.setDocument(new IntegerDocument());

		passwordText = new JPasswordField(15);
		
		commandArea  = new JTextArea(15, 40);
		commandArea.setEditable( true );

		commandPane = new JScrollPane( commandArea );

		/********** set up the buttons  **********/
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		buttonPanel.add(applyButton);
	  buttonPanel.add(cancelButton);
	  buttonPanel.add(helpButton);

		int horizontalStrut = 5;
		// figure out the longest label text
		int textWidth = Math.max(hostLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		// textWidth is the widest of the title, host and password labels; the struts below pad
		// each label out to this width so the three text fields start at the same x position.
		textWidth = Math.max(textWidth, passwordLabel.getPreferredSize().width);

		/********** titlePanel **********/
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(titleLabel);
		// The strut width is 5 minus this label's width plus the widest label's width; for
		// example, with a widest label of 80 px and a title label of 60 px the strut is 25 px, and
		// the widest label itself gets the minimum 5 px.
		titlePanel.add(Box.createHorizontalStrut(horizontalStrut - titleLabel.getPreferredSize().width + textWidth));
		titlePanel.add(titleText);

		// north panel
		JPanel northPanel = new JPanel(new GridLayout(2,1,10,5));
		northPanel.add(buttonPanel);
		northPanel.add(titlePanel);

		getContentPane().add( northPanel, BorderLayout.NORTH );

		/********** center panel text fields **********/
		JPanel hostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		hostPanel.add(hostLabel);
		hostPanel.add(Box.createHorizontalStrut(horizontalStrut - hostLabel.getPreferredSize().width + textWidth));
		hostPanel.add(hostText);
		hostPanel.add(Box.createHorizontalStrut(5));
		hostPanel.add(portLabel);
		hostPanel.add(Box.createHorizontalStrut(5));
		hostPanel.add(portText);

		
		passwordPanel.add(passwordLabel);
		passwordPanel.add(Box.createHorizontalStrut(horizontalStrut - passwordLabel.getPreferredSize().width + textWidth));
		passwordPanel.add(passwordText);

		JPanel commandAreaLabelJPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		commandAreaLabelJPanel.add(commandLabel);
		commandAreaLabelJPanel.add(UtilityMethods.getVariableLabel());

		JPanel inputPanel = new JPanel(new GridLayout(3,1,5,5));
		inputPanel.add(hostPanel);
		inputPanel.add(passwordPanel);
		inputPanel.add(commandAreaLabelJPanel);

		getContentPane().add (inputPanel, BorderLayout.CENTER);

		/********** commandPanel **********/

		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		centerPanel.add(commandPane);

		// The scrollable command area takes the SOUTH region, while the host, password and label
		// rows share the CENTER region in a three-row grid.
		getContentPane().add( centerPanel, BorderLayout.SOUTH );

		// register event listeners  - note if using an inner class do not register listeners here
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// taskNum must be set before parseEditParms runs, because that method uses it to choose
		// whether to load a row.
		taskNum = taskNo;
		// default 21
		portText.setText("21");
		// if edit mode, position on selected row
		parseEditParms();
		// Fields are filled before pack() so the dialog sizes itself around the loaded values.
		pack();

		// position me
		UtilityMethods.centerMe(this);
		show();

	} // constructor

	/** in edit mode, fill the fields from the selected task row.
	 *
	*/
	//--------------------
	public void parseEditParms() {
	
		// Only a task number of 0 or more loads a row; for a negative number the form keeps its
		// empty fields and the default port of 21. Each column is located by its localized header
		// name, and par1 to par4 hold host, port, password and commands.
		if ( (taskNum > -1) ) {
			titleText.setText( Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString() );
			hostText.setText( Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString() );
			portText.setText( Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString() );
			passwordText.setText( Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString() );
			// Stored commands use *EOL* in place of newlines, so this turns them back into
			// separate lines for the text area.
			String commandText = UtilityMethods.replaceString( Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString(), "*EOL*", "\n" );
			commandArea.setText(commandText);
		} 
		
	}
	
	// destructor
	public void finalize() throws Throwable {
		dispose();
	}
	/** all GUI events call thru actionPerformed()
		so this is main event handler
	*/
	public void actionPerformed ( ActionEvent e ) {

		try {

			String command = e.getActionCommand();

			// The action command is the button's text, which comes from the same bundle keys, so
			// each comparison matches the label set in the constructor; any exception from a
			// handler is logged and the dialog stays open.
			if ( command.equals( messages.getString("cancel")) ) 
			{
				selectedCancel();
			} else if ( command.equals( messages.getString("save") ) ) 
			{
				selectedSave();
			} else if ( command.equals( messages.getString("help") ) ) 
			{
				HelpFile.helpFile(messages.getString("ftpCommandTask"));
			} 

		} catch ( Exception ex ) {
			UtilityMethods.debugLog(ex);
		}
			
	} // actionPerformed

	/** Cancel button was selected
	 *
	*/
	//--------------------
	public void selectedCancel()
	{

		dispose();
		
	} // selectedCancel

	/** save was selected for the current dialog
	 *
	*/
	//--------------------
	public void selectedSave() 
	{
	
		try
		{

			// re-set all elements in the value array
			for(int i=0; i<dataRow.length; i++) 
				dataRow[i] = new String("");
				
			// An empty title, or one that checkValidTitle rejects for this taskNum, shows a
			// message and returns without closing the dialog, so the user can correct it.
			String title = titleText.getText();
			
			if (title.equals( "") ) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			if ( !UtilityMethods.checkValidTitle(title, taskNum) ) {

				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			// The task column gets an icon and the taskType column gets the localized FTP command
			// task name, which identifies the row's task type.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("ftpCommandTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("ftpCommandTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = hostText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = portText.getText();
	    // try to de-clutter the password.
	    String password = new String( passwordText.getPassword() );
	    // The password is encrypted only when the global setting is exactly yes; otherwise the
	    // plain text is stored in par3.
	    if ( Globals.encryptPasswords.equals("yes"))
	    	password = UtilityMethods.encryptPassword(password);
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = password;
			// Newlines become *EOL* so the whole command list fits in one cell; the task later
			// splits on the same marker.
			String commandText = UtilityMethods.replaceString( commandArea.getText(), "\n", "*EOL*");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = commandText;

			/** store the row in the task table */
			UtilityMethods.updateTaskTable(dataRow, taskNum);

			dispose();

		} catch ( Exception ex ) {
			UtilityMethods.debugLog(ex);
		}
		
	} // selectedSave

} // FTPCommand
