/*
 * Builds a non-modal Swing dialog where the user creates or edits one zip task row in the shared
 * task table. The constructor lays out the form, loads an existing row through parseEditParms when
 * taskNum is not negative, and then shows itself. Buttons report to actionPerformed, which routes
 * on the action command to cancel, save, help or one of two folder pickers. selectedSave validates
 * the title and the two directories, writes each field into dataRow under the par1 to par7
 * columns, and passes the row to UtilityMethods.updateTaskTable. The four date-filter controls are
 * stored as one comma-joined string, which parseEditParms splits back into its parts.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Zip extends JDialog implements ActionListener
{

 /**
  * Every label, and the text that actionPerformed matches, comes from this one bundle, so the
  * button captions and the command checks always agree.
  */
 static ResourceBundle messages=Globals.messages;

 JButton cancelButton, applyButton, helpButton, sourceDirButton, zipDirButton;

 JLabel titleLabel, zipSourceDirLabel, appendLabel,
	zipDirLabel, zipFileLabel, fileFilterLabel;

 JTextField titleText, sourceDirText, zipDirText, zipFileText, 
	 fileFilterText, timeValueText;
	 
 JComboBox appendBox, comparisonBox, periodTypeBox;
 
 JCheckBox includeDirCheck, dateCheck;

 /**
  * Has one slot per task table column; selectedSave fills slots by the index that getTaskColumn
  * returns for each localized header.
  */
 Object[] dataRow=new Object[Globals.taskColumnNames.length];

 /**
  * Zero or more is the table row being edited; a negative value means a new task, and
  * parseEditParms then loads nothing.
  */
 int taskNum;
 /**
  * The box holding these items is editable, so the saved value is whatever text is shown, typed or
  * picked.
  */
 Object[] appendItems = { 
  messages.getString("appendNone"),
  messages.getString("appendDate"),
  messages.getString("appendDateTime")
 };
 /**
  * Both the comparison and the period texts are saved as displayed, and setSelectedItem on these
  * uneditable boxes ignores a stored string that is not in the list, leaving the current
  * selection.
  */
 Object[] comparisonItems = { 
  messages.getString("olderThan"),
  messages.getString("newerThan")
 };
 Object[] periodTypeItems = { 
  messages.getString("minute"),
  messages.getString("hour"),
  messages.getString("day")
 };
 
 public Zip(Frame owner, int taskNum)
 {
  super(owner, messages.getString("zipTask"), false);
  // Starts the dialog at 85% by 80% of the screen, for example 1632 by 864 on a 1920 by 1080
  // screen; pack() below then resizes it to the components' preferred sizes.
  Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
  int dwidth=(d.width  * 17) / 20;
  int dheight=(d.height  * 8) / 10;
  setBounds(new Rectangle(0, 0, dwidth, dheight));
  
  getContentPane().setLayout(new BorderLayout(10,5));
  
  //Initializing Buttons
  helpButton = new JButton(messages.getString("help"));
  cancelButton = new JButton(messages.getString("cancel"));
  applyButton = new JButton(messages.getString("save"));  
  // The icon-only buttons get fixed action commands because they have no text for actionPerformed
  // to match.
  sourceDirButton= new JButton(new ImageIcon("images"
   + File.separator + "folder.gif"));
  sourceDirButton.setActionCommand("sourceBrowse");
  sourceDirButton.setBorderPainted(false);
  
  zipDirButton= new JButton(new ImageIcon("images"
   + File.separator + "folder.gif"));
  zipDirButton.setActionCommand("zipBrowse");
  zipDirButton.setBorderPainted(false);  
  
  //Initializing Labels
  titleLabel=new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
  zipSourceDirLabel=
   new JLabel(messages.getString("zipSourceDirLabel"),SwingConstants.RIGHT);
  zipDirLabel=new JLabel(messages.getString("zipDirLabel"),SwingConstants.RIGHT);
  zipFileLabel=new JLabel(messages.getString("zipFileLabel"),SwingConstants.RIGHT);
  fileFilterLabel=
   new JLabel(messages.getString("fileFilterLabel"),SwingConstants.RIGHT);
  appendLabel=
   new JLabel(messages.getString("zipAppendLabel"),SwingConstants.RIGHT);
	
  //Initializing TextFields
  titleText=new JTextField(10);
  titleText.setToolTipText(messages.getString("taskTitleToolTip"));
  
  sourceDirText=new JTextField(25);
  sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
  zipDirText=new JTextField(25);
  zipDirText.addMouseListener(new CopyPasteDude(zipDirText));
  zipFileText=new JTextField(25);
  zipFileText.addMouseListener(new CopyPasteDude(zipFileText));
  
  fileFilterText=new JTextField(15);
  
  appendBox = new JComboBox(appendItems);
  appendBox.setEditable(true);
  appendBox.setToolTipText(messages.getString("appendToolTip"));
  
  includeDirCheck=new JCheckBox(messages.getString("zipIncludeDirs"));
  includeDirCheck.setSelected(false);
  
  timeValueText=new JTextField(5);
  // The document is replaced before the default text is set, because setDocument drops any text
  // held in the old document.
  timeValueText.setDocument(new IntegerDocument());
  timeValueText.setText("1");
  
  comparisonBox = new JComboBox(comparisonItems);
  periodTypeBox = new JComboBox(periodTypeItems);
  dateCheck=new JCheckBox(messages.getString("zipDateCheck"));
  dateCheck.setSelected(false);
  
  //Initializing Panels
  JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
  buttonPanel.add(applyButton);
  buttonPanel.add(cancelButton);
  buttonPanel.add(helpButton);
  
  // Each row adds a strut of pad minus its label width plus max_width, so all fields start at the
  // same x; labels 80 and 120 wide get struts of 45 and 5, both ending at 125.
  int pad=5;
  int max_width=Math.max(zipDirLabel.getPreferredSize().width,
   titleLabel.getPreferredSize().width);
  max_width=Math.max(max_width,
   zipFileLabel.getPreferredSize().width);
  max_width=Math.max(max_width,
   zipSourceDirLabel.getPreferredSize().width);
  max_width=Math.max(max_width,
   fileFilterLabel.getPreferredSize().width);
  max_width=Math.max(max_width,
   appendLabel.getPreferredSize().width);
   
  JPanel titlePanel=new JPanel(new BorderLayout());
  JPanel title=new JPanel(new FlowLayout(FlowLayout.CENTER));  
  title.add(titleLabel);
  title.add(Box.createHorizontalStrut(pad
   - titleLabel.getPreferredSize().width + max_width));
  title.add(titleText);
  titlePanel.add(title, BorderLayout.WEST);
  
  // The top area stacks the button row above the title row in two equal-height cells.
  JPanel bigButtonPanel=new JPanel(new GridLayout(2,1,5,0));
  bigButtonPanel.add(buttonPanel);
  bigButtonPanel.add(titlePanel);
  
  getContentPane().add(bigButtonPanel, BorderLayout.NORTH);
  
  JPanel source=new JPanel(new FlowLayout(FlowLayout.LEFT));
  source.add(zipSourceDirLabel);
  source.add(Box.createHorizontalStrut(pad
   - zipSourceDirLabel.getPreferredSize().width + max_width));
  source.add(sourceDirText);
  source.add(sourceDirButton);
  
  JPanel fileFilter=new JPanel(new FlowLayout(FlowLayout.LEFT));
  fileFilter.add(fileFilterLabel);
  fileFilter.add(Box.createHorizontalStrut(pad
   - fileFilterLabel.getPreferredSize().width + max_width));
  fileFilter.add(fileFilterText);
  fileFilter.add(UtilityMethods.getVariableLabel());
  fileFilter.add(includeDirCheck);
  	  
  JPanel zipDir=new JPanel(new FlowLayout(FlowLayout.LEFT));
  zipDir.add(zipDirLabel);
  zipDir.add(Box.createHorizontalStrut(pad
   - zipDirLabel.getPreferredSize().width + max_width));
  zipDir.add(zipDirText);
  zipDir.add(zipDirButton);
  
  JPanel zipFile=new JPanel(new FlowLayout(FlowLayout.LEFT));
  zipFile.add(zipFileLabel);
  zipFile.add(Box.createHorizontalStrut(pad
   - zipFileLabel.getPreferredSize().width + max_width));
  zipFile.add(zipFileText);
  
  JPanel append=new JPanel(new FlowLayout(FlowLayout.LEFT));
  append.add(appendLabel);
  append.add(Box.createHorizontalStrut(pad
   - appendLabel.getPreferredSize().width + max_width));
  append.add(appendBox);
  	    
  JPanel opt=new JPanel(new FlowLayout(FlowLayout.LEFT));
  opt.add(dateCheck);
  opt.add(comparisonBox);
  opt.add(timeValueText);
  opt.add(periodTypeBox);
  
  // Six equal-height rows hold source, filter, target directory, file name, append pattern and
  // date options.
  JPanel big=new JPanel(new GridLayout(6,1,5,0));
  big.add(source);
  big.add(fileFilter);
  big.add(zipDir);
  big.add(zipFile);
  big.add(append);
  big.add(opt);
  
  getContentPane().add(big, BorderLayout.CENTER);  
		
  helpButton.addActionListener(this);
  applyButton.addActionListener(this);
  cancelButton.addActionListener(this); 
  sourceDirButton.addActionListener(this);
  zipDirButton.addActionListener(this);
 
  // taskNum must be set before parseEditParms reads it, and pack() runs after loading so the sizes
  // account for the loaded text.
  this.taskNum=taskNum;  
  parseEditParms();   
  
  pack();
  UtilityMethods.centerMe(this);
  show();

  // Closing from the window frame goes through selectedCancel, so it discards the dialog the same
  // way the cancel button does.
  addWindowListener(
			  new WindowAdapter()
			 {
			  public void windowClosing(WindowEvent we)
			  {			   
			   selectedCancel();			   
			  }
			 }
  );
 }

 //***********************************************
 // Method parseEditParms()
 // If job being edited, parse parms

 //***********************************************
 public void parseEditParms()
 {
  // Each value is read from the row by looking up its localized column header; any exception stops
  // loading at that point, is logged, and leaves the remaining controls at their defaults.
  if(taskNum>-1)  //Have to edit
  {   
 
   try
   {
   titleText.setText(Globals.taskModel.getValueAt(taskNum, 
    UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());   
   sourceDirText.setText(Globals.taskModel.getValueAt(taskNum, 
   UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
   zipDirText.setText(Globals.taskModel.getValueAt(taskNum, 
    UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());    
   zipFileText.setText(Globals.taskModel.getValueAt(taskNum, 
    UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());	
   fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, 
    UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());   
   String appendPatt=Globals.taskModel.getValueAt(taskNum, 
    UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();   
	appendBox.setSelectedItem(appendPatt);
	String includeDir=Globals.taskModel.getValueAt(taskNum, 
    UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
	// Only the exact text "true" ticks the box; anything else leaves it unticked.
	if(includeDir.equals("true"))
	 includeDirCheck.setSelected(true);
	String dateString= Globals.taskModel.getValueAt(taskNum, 
    UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();	
   // The expected form is flag,comparison,value,period; an empty string yields no tokens and skips
   // this block, while fewer than four tokens makes nextToken throw into the catch below.
   StringTokenizer st=new StringTokenizer(dateString, ",");   
   if(st.hasMoreTokens())   
   {
	 String ch=st.nextToken();
     if(ch.equals("true"))
      dateCheck.setSelected(true);   
	 comparisonBox.setSelectedItem(st.nextToken());	 
	 timeValueText.setText(st.nextToken());
	 periodTypeBox.setSelectedItem(st.nextToken());	
   }
   }
   catch(Exception ex)
   {
	UtilityMethods.debugLog(ex);   
   }
   
  }
 }

 //************************************************************
 //Method actionPerformed
 // Used for all actions frm dialog box

 //************************************************************
  public void actionPerformed(ActionEvent ae)
  {
   try 
   {
   // A JButton's action command defaults to its text, so the three captioned buttons are matched
   // against the same localized strings used to label them.
   String action=ae.getActionCommand();

   if(action.equals(messages.getString("cancel")))
   {
    selectedCancel();
   }
    else if(action.equals(messages.getString("save")))
	{
	 selectedSave();
	}
    else if(action.equals(messages.getString("help")))
    {
     HelpFile.helpFile(messages.getString("zipTask"));
    }
	else if(action.equals("sourceBrowse"))
	{
	  selectedSourceBrowse();
	}
	else if(action.equals("zipBrowse"))
	{
	  selectedzipBrowse();
	}
  }//End try
  catch (Exception ex)
  {
   UtilityMethods.debugLog(ex);
	}//End catch
  }//End ActionPerformed
  
 //***********************
 // method selectedCancel()
 //***********************
 public void selectedCancel()
 {
  // Closes without writing anything to the task table.
  dispose();
 } 
 
 //***********************
 // method selectedSourceBrowse()
 //***********************
 public void selectedSourceBrowse()
 {
  // Only directories can be picked; cancelling the chooser leaves the text field unchanged.
  JFileChooser chooser = new JFileChooser();
  chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  int returnVal = chooser.showOpenDialog(this);
  if(returnVal == JFileChooser.APPROVE_OPTION)
  {
   String path=chooser.getSelectedFile().getPath();
   sourceDirText.setText(path);
  }
 }
   
 //***********************
 // method selectedzipBrowse()
 //***********************
 public void selectedzipBrowse()
 {
  JFileChooser chooser = new JFileChooser();
  chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  int returnVal = chooser.showOpenDialog(this);
  if(returnVal == JFileChooser.APPROVE_OPTION)
  {
   String path=chooser.getSelectedFile().getPath();
   zipDirText.setText(path);
  }
 }
 
 //***********************
 // method selectedSave()
 // Stores data in array and updates taskModel
 //***********************
 public void selectedSave()
 {
  try
  {
   // dataRow is a field reused on each save attempt, so it is reset first; columns not filled
   // below stay empty strings.
   for(int i=0; i<dataRow.length; i++)
    dataRow[i]=new String("");   
   
   String title=titleText.getText();
    
   // Checks run in order: title present, title unique, target directory, source directory,
   // directory nesting; each failure shows a message and returns with the dialog still open.
   if(title.equals(""))
   {
    JOptionPane.showMessageDialog(null, 
	 messages.getString("pleaseEnterTitle"), 
     messages.getString("error"), 
	 JOptionPane.INFORMATION_MESSAGE);
    return;
   }
   
   // taskNum is passed along with the title so the check knows which row, if any, is being edited.
   if(!(UtilityMethods.checkValidTitle(title, taskNum)))
   {
    JOptionPane.showMessageDialog(null, 
	 messages.getString("selectUniqueTitle"), 
     messages.getString("error"), 
	 JOptionPane.INFORMATION_MESSAGE);
	return;
   }
   else
   {
    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]=title;       
   }
    
   // An empty path is not a directory, so a blank target or source field fails here.
   File f=new File(zipDirText.getText());
   if(!f.isDirectory())
   {
    JOptionPane.showMessageDialog(null, 
	  messages.getString("notValidZipTargetDir"), 
      messages.getString("error"), 
	  JOptionPane.INFORMATION_MESSAGE);
	return;
   }  

   f=new File(sourceDirText.getText());
   if(!f.isDirectory())
   {
    JOptionPane.showMessageDialog(null, 
	  messages.getString("notValidZipSourceDir"), 
      messages.getString("error"), 
	  JOptionPane.INFORMATION_MESSAGE);
	return;
   }

   // The comparison ignores case. With source C:\data and target C:\data\zips, t1 starts with
   // c:\data\ and is rejected when directories are included; a target equal to the source is
   // rejected either way.
   String t1=zipDirText.getText().toLowerCase();
   String s1=sourceDirText.getText().toLowerCase() + File.separator;
   if(t1.startsWith(s1) && includeDirCheck.isSelected())
   {
    JOptionPane.showMessageDialog(null, 
	  messages.getString("notValidCombinationOfDir"), 
      messages.getString("error"), 
	  JOptionPane.INFORMATION_MESSAGE);
	return;
   }
   else if((t1 + File.separator).equals(s1))
   {
    JOptionPane.showMessageDialog(null, 
	  messages.getString("notValidCombinationOfDir"), 
      messages.getString("error"), 
	  JOptionPane.INFORMATION_MESSAGE);
	return;
   }
	   
   // The icon and task type columns identify the row as a zip task.
   dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]=
    (Object)UtilityMethods.getImageIcon(messages.getString("zipTask"));
  dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]=
    new String(messages.getString("zipTask"));
   dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]=
    titleText.getText();

   dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]=
    sourceDirText.getText();
   dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]=
    zipDirText.getText();
   dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]=
    zipFileText.getText();
   dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))]=
    fileFilterText.getText();   
   // Reading the editable box returns the typed text as well as listed items.
   String appendPatt=appendBox.getSelectedItem().toString();   
   dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))]=   
    appendPatt;
   String includeDir="";
   if(includeDirCheck.isSelected())
    includeDir="true";
   else
    includeDir="false";
   dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))]=   
    includeDir;    
   String ch="";
   if(dateCheck.isSelected())
     ch="true";
    else
     ch="false";
   // An empty value would make the string true,x,,y, which StringTokenizer reads as three tokens,
   // so parseEditParms would fail on the fourth; defaulting to 1 keeps four tokens.
   if(timeValueText.getText().equals(""))
     timeValueText.setText("1");
   String dateString=ch  + "," + 
	 comparisonBox.getSelectedItem().toString() + "," +
	  timeValueText.getText() + "," +
	  periodTypeBox.getSelectedItem().toString();
   
   dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))]=   
     dateString;
		  
   // taskNum tells updateTaskTable which row to replace, or that the row is new; the dialog closes
   // only if no exception occurs, otherwise the error is logged and it stays open.
   UtilityMethods.updateTaskTable(dataRow, taskNum);
   dispose();
  }//End try
  catch(Exception ex)
  {
	  UtilityMethods.debugLog(ex);
  }//End catch
 }//End selectedSave()

}
