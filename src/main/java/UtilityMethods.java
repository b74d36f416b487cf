import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/** 
 **  Class:UtilityMethods:: This class serves as a collection point for utility methods the 
 **  AbleFTP Job Scheduler classes may use. All are static  methods. 
**/

public class UtilityMethods
{ 
   /**
    * Taken once when the class loads; a later reassignment of Globals.messages is not seen here.
    */
   static ResourceBundle messages = Globals.messages;

   public static void updateTaskTable(Object[] rowData, int selectedRow)
   {
    try{
      // A row index of -1 means append. Any other index is replaced by remove then insert at the
      // same index, so the row keeps its position.
      if(selectedRow == -1) //new row being added
      {
        Globals.taskModel.addRow(rowData);
        AbleFtp.taskTable.repaint();
      }  
     else{  //editing existing row
        Object[] data = rowData;
        int row = selectedRow;
        Globals.taskModel.removeRow(row);
        Globals.taskModel.insertRow(row,data);
        AbleFtp.taskTable.repaint();
     }
    // Data is written before the engine is told to reload, so the engine reads the new version.
    WriteData.writeTaskData();
    sendEngineServerMsg("ReloadTaskData");
    }
    catch(Exception e){debugLog(e);}
    
  }  
   
   
   public static JLabel getVariableLabel() //method for creating the dollar sign icon
   {
   try{
	JLabel dollarLabel = new JLabel(AbleFtp.dollarIcon);
	dollarLabel.setToolTipText(messages.getString("variablesTooltip"));
	dollarLabel.addMouseListener(new MouseListener()
    	{  
	  public void mouseClicked(MouseEvent e)
    	  {
        	HelpFile.helpFile(messages.getString("variables"));
    	  }
    
    	  public void mouseEntered(MouseEvent e){}
    	  public void mouseExited(MouseEvent e){}
    	  public void mousePressed(MouseEvent e){}
    	  public void mouseReleased(MouseEvent e){}
    	});
	return dollarLabel;
   }
   catch(Exception e){debugLog(e); return new JLabel("$");}
   } 
   
   public static void setColumnWidths(JTable taskTable, Object[] names)
   { int k = taskTable.getColumnCount();
     TableColumn[] myColumn = new TableColumn[k];
     for (int i = 0; i < k; i++)
      {
	// names must hold at least one identifier per column; an identifier not found in the table
	// makes getColumn throw.
	myColumn[i] = taskTable.getColumn(names[i]);
	int wColumn = getPreferredWidthForColumn(myColumn[i], taskTable);
	myColumn[i].setPreferredWidth(wColumn);
      }
     taskTable.sizeColumnsToFit(0);
    }


/**
** Function: getPreferredWidthForColumn; Max of width of column header and widest cell
*/
    
   public static int getPreferredWidthForColumn(TableColumn col, JTable table)
    {
     int hw = columnHeaderWidth(col);
     int cw = widestCellInColumn(col,table);
     return(hw > cw ? hw : cw);
    }

/**
** Function: columnHeaderWidth; current preferred width of the column
*/

   public static int columnHeaderWidth(TableColumn col)
    {
     // Returns the column's current preferred width, not a measured header, so a column is never
     // narrowed below that width.
     return(col.getPreferredWidth());
   }


/**
** Function: widestCellInColumn
*/

  public static int widestCellInColumn(TableColumn col, JTable table)
   {
     int columnIndex = col.getModelIndex();
     // An empty table gives 0, so only the preferred width counts.
     int width = 0;
     int maxWidth = 0;
     
     // Get width of widest cell in column
     for(int row=0; row < table.getRowCount(); row++)
      {
	TableCellRenderer renderer =
			table.getCellRenderer(row, columnIndex);
	Component comp = renderer.getTableCellRendererComponent(
		  table, table.getValueAt(row,columnIndex), 
		  false, false, row, columnIndex); 
	width = comp.getPreferredSize().width;
	maxWidth = width > maxWidth ? width : maxWidth;
      }
     return(maxWidth);
    }
  
/**
** Function: centerMe
*/

  public static void centerMe(JFrame win)
   {
     Dimension  d = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension  s = win.getSize();
     int width    = s.width;
     int height   = s.height;
     // The window must already be sized. Example: a 1280x800 screen and a 400x300 window give
     // (440, 250); a window larger than the screen gets a negative position.
     win.setLocation(d.width / 2 - width / 2, d.height / 2 - height / 2);
    }
/**
** Function: centerMe
*/

  public static void centerMe(JDialog win)
   {
     Dimension  d = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension  s = win.getSize();
     int width    = s.width;
     int height   = s.height;
     win.setLocation(d.width / 2 - width / 2, d.height / 2 - height / 2);
    }
    
  public static int getTaskColumn(String col)
   {int index = 0;
    for (int k = 0; k < Globals.taskColumnNames.length; k++)
     {
       if(col.equals(Globals.taskColumnNames[k])){index = k;}
     }
   return index;}
   
  public static int getScheduleColumn(String col)
   {int index = 0;
    for (int k = 0; k < Globals.scheduleColumnNames.length; k++)
     {
       if(col.equals(Globals.scheduleColumnNames[k])){index = k;}
     }
   return index;}
    
  public static JComboBox createComboBox()
  { JComboBox combobox = new JComboBox();
    for (int k = 0; k < Globals.taskModel.getRowCount(); k++)
    {combobox.addItem(Globals.taskModel.getValueAt(k,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());}
   return combobox;   
 }
    
 /**
  * row is the index being edited and is skipped so a title may match itself; pass -1 for a new
  * title. The duplicate test ignores case.
  */
 public static boolean checkValidTitle(String title, int row)
 {
   for (int k = 0; k < AbleFtp.taskTable.getRowCount(); k++)
   {
     String name = Globals.taskModel.getValueAt(k,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
     if((name.compareToIgnoreCase(title) == 0) && (row != k))
     {return false;}
   }
    // These characters are rejected in any position; an empty title passes both checks.
    if((title.indexOf(",") > -1)||(title.indexOf("\\") > -1)||
    (title.indexOf("*") > -1)||(title.indexOf("/") > -1) ||
    (title.indexOf("|") > -1) || (title.indexOf("^") > -1)||
    (title.indexOf("&") > -1) || (title.indexOf("#") > -1)|| (title.indexOf("@")> -1)){return false;}
  return true;
  }
  
 public static int getTaskModelRow(String taskTitle) 
 { //looks for corresponding task record in task model
   int row = -1;
    for (int k = 0; k < Globals.taskModel.getRowCount(); k++)
    {
       String title = Globals.taskModel.getValueAt(k,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
       // Exact, case-sensitive match; the first matching row wins and -1 means none.
       if(title.equals(taskTitle)){row = k; break;}
     }
   return row;  
 
 }
 
 public static int getTaskModelTaskNumber(int schRow)
 {
 int taskRow = -1;
 // Links a schedule row to its task row through the shared title; -1 when no task has that title.
 String title = Globals.scheduleModel.getValueAt(schRow,UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();
 for (int k = 0; k < Globals.taskModel.getRowCount(); k++)
    {
       String taskTitle = Globals.taskModel.getValueAt(k,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
       if(title.equals(taskTitle)){taskRow = k; break;}
     }
   return taskRow;
 }
 
 
 public static int getScheduleModelTaskNumber(int taskRow) //Returns corresponding schedule record row of current task record row
 {
 int scheduleRow = -1;
 // Reverse of getTaskModelTaskNumber: the first schedule row with this task's title, or -1.
 String title = Globals.taskModel.getValueAt(taskRow,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
 for (int k = 0; k < Globals.scheduleModel.getRowCount(); k++)
    {
       String taskTitle = Globals.scheduleModel.getValueAt(k,UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();
       if(title.equals(taskTitle)){scheduleRow=k; break;}
     }
   return scheduleRow;
 }
 
 public static String setPageUrl(String url, JTextPane help)
 {
  try{
    help.setPage(new URL(url));
    // Success is the string "true"; any other return is the exception text, so callers compare
    // strings.
    return "true";
  }
  catch (MalformedURLException e){debugLog(e); return e.toString();}
  catch(IOException e){debugLog(e);return e.toString();}
 } 
 
/*************************************************************************
*Function: AddListener: Follows activated hyperlinks in JTextPane component
**************************************************************************/
 
  
  public static void AddListener(final JTextPane help)
  {
    help.addHyperlinkListener(
		       new HyperlinkListener() {
			 public void hyperlinkUpdate(HyperlinkEvent e) {
			   // Only clicks are followed; hover enter and exit events are ignored.
			   if (e.getEventType() !=
			       HyperlinkEvent.EventType.ACTIVATED)
			     return;
			   URL u;
			   // Links whose target cannot form a URL arrive with a null URL and are ignored.
			   if ((u = e.getURL()) == null)
			     return;
			   // The current document is kept so a failed load can restore it and the pane does
			   // not stay blank.
			   Document doc = help.getDocument();
			   try {help.setPage(u);}
			   catch (IOException ex) 
                            {help.setDocument(doc);}
			   }
			 }
		      );
      }
    
    
    /*************************************************************************
    *Function: appendToLog
    **************************************************************************/
   
    public static synchronized void appendToLog(File logFile, String data)
    {
      try{
      DateFormat myDate = DateFormat.getDateTimeInstance();
      Date currentDate = new Date();
      String line = Globals.line;
      String before = ""; String after = "     ";
      // insertLine puts a blank line before the entry; with sameLine the message follows the
      // timestamp after five spaces, otherwise on the next line.
      if(Globals.insertLine){before = line;}
      if(!Globals.sameLine) {after = line;}
      logFile.createNewFile();
      data=before+myDate.format(currentDate)+after+data+line; 
      BufferedWriter out = new BufferedWriter(new FileWriter(logFile.toString(),true));
      out.write(data);
      out.close();
      if(logFile.length() > Globals.maxLogSize)
      { String hString = "";
       StringBuffer fBuff = new StringBuffer();
       BufferedReader in = new BufferedReader(new FileReader(logFile));
       while ((hString = in.readLine()) != null){fBuff.append(hString); fBuff.append(line);}
       in.close();
       String half = new String(fBuff);
       // Keeps only the text after the first line break at or past the midpoint, so roughly the
       // newer half survives and starts on a whole line. Example: 10000 characters of content
       // searches from index 5000. Line endings are rewritten as Globals.line.
       half=half.substring(half.indexOf(line, half.length()/2)+line.length());
       logFile.delete(); logFile.createNewFile();
       BufferedWriter out2 = new BufferedWriter(new FileWriter(logFile.toString()));
       out2.write(half);out2.close();
      }
    }
    catch (Exception e)
    {
      // After a 200 ms pause the entry goes to appendToLog2, which appends once with no trimming
      // and no further retry, so the fallback chain always ends.
      try{Thread.sleep(200);} //pause now and try again
      catch(Exception pause){}
      debugLog(e);
      appendToLog2(logFile, data);
    }
   }
   
   
   public static synchronized void appendToLog2(File logFile, String data)
    {
      try{
      DateFormat myDate = DateFormat.getDateTimeInstance();
      Date currentDate = new Date();
      String line = Globals.line;
      String before = ""; String after = "     ";
      if(Globals.insertLine){before = line;}
      if(!Globals.sameLine) {after = line;}
      logFile.createNewFile();
      data=before+myDate.format(currentDate)+after+data+line; 
      BufferedWriter out = new BufferedWriter(new FileWriter(logFile.toString(),true));
      out.write(data);
      out.close();
    }
    catch (Exception e) {e.printStackTrace();}
   }
   
   
  /*************************************************************************
  *Function: debugLog
  **************************************************************************/
    
   public static synchronized void debugLog(Exception e) 
    {
      DateFormat myDate = DateFormat.getDateTimeInstance();
      Date currentDate = new Date();
      String line = Globals.line;
      StringWriter stakTrace = new StringWriter();
      e.printStackTrace(new PrintWriter(stakTrace));
      String data = myDate.format(currentDate)+line+stakTrace.toString()+line;
      String fName = Globals.debugLogFile.getPath();
      try{
      File logFile = new File(fName); 
      logFile.createNewFile();
      BufferedWriter out = new BufferedWriter(new FileWriter(fName,true));
      out.write(data);
      out.close();
      if(logFile.length() > Globals.maxLogSize)
      { String hString = "";
       StringBuffer fBuff = new StringBuffer();
       BufferedReader in = new BufferedReader(new FileReader(logFile));
       while ((hString = in.readLine()) != null){fBuff.append(hString); fBuff.append(line);}
       in.close();
       data = new String(fBuff);
       // Same halving as in appendToLog: the newer half is kept, cut at a line boundary.
       data=data.substring(data.indexOf(line, data.length()/2)+line.length());
       logFile.delete(); logFile.createNewFile();
       BufferedWriter out2 = new BufferedWriter(new FileWriter(logFile));
       out2.write(data);out2.close();
      }
      }catch (Exception a){ try{Thread.sleep(200);} //pause now and try again
      catch(Exception pause){}
      // Falls back to debugLog2, which in turn falls back to the output log with only the message;
      // no path calls debugLog again.
      debugLog2(e);}  
    }  
   
   public static synchronized void debugLog2(Exception e)
   { DateFormat myDate = DateFormat.getDateTimeInstance();
      Date currentDate = new Date();
      String line = Globals.line;
      StringWriter stakTrace = new StringWriter();
      e.printStackTrace(new PrintWriter(stakTrace));
      String data = myDate.format(currentDate)+line+stakTrace.toString()+line;
      String fName = Globals.debugLogFile.getPath();
      try{
      File logFile = new File(fName); 
      logFile.createNewFile();
      BufferedWriter out = new BufferedWriter(new FileWriter(fName,true));
      out.write(data);
      out.close();
      }catch (Exception a){appendToLog2(Globals.outputLogFile, e.getMessage());}
   }
    
    /*************************************************************************
    *Function: acceptDate checks file date against parameters if specified
    **************************************************************************/
   
    public static boolean acceptDate(File f, String selection, int num, String units)
    {
      // Units matching none of the three names are treated as days.
      int unit = Calendar.DATE; //default
       if (units.equals(messages.getString("minute")))
       {unit = Calendar.MINUTE;}
       if (units.equals(messages.getString("hour")))
       {unit = Calendar.HOUR;}
       if (units.equals(messages.getString("day")))
       {unit = Calendar.DATE;}
       Date d = new Date();
       // A missing file reports a modification time of 0, so it counts as very old.
       d.setTime(f.lastModified());
       Calendar filecal = Calendar.getInstance(); filecal.setTime(d);
       Calendar presentcal = Calendar.getInstance();
      // Adds num units to the file time: for this choice the result is true when the file changed
      // within the last num units. Example: modified 3 hours ago with num 5 and units "hour" is 2
      // hours ahead of now, so true.
      if(selection.equals(messages.getString("fileDateItem1")))//file date should be newer than cutoff date
      {
       filecal.add(unit, num);
       if(filecal.after(presentcal)){return true;} //file is not older than cutoff date
      }
      // The opposite test; a shifted time exactly equal to now is false for both choices. An
      // unknown selection always returns false.
      if(selection.equals(messages.getString("fileDateItem2")))//file date should be older than cutoff date
      {
       filecal.add(unit, num);
       if(filecal.before(presentcal)){return true;} //file is older than cutoff date
      }
     return false;
    }
    
    
    
    public static ImageIcon getImageIcon(String taskName)
    {
	// Red is the default for unknown names; later matches override earlier ones. Paths are
	// relative to the working directory.
	ImageIcon ii = new ImageIcon("images"+File.separator+"red.gif");// just in case something goes wrong
	if(taskName.equals(messages.getString("restartTask"))) {ii =  new ImageIcon("images"+File.separator+"white.gif");}
	if(taskName.equals(messages.getString("emailLogsTask"))) {ii =  new ImageIcon("images"+File.separator+"email.gif");}
	if(taskName.equals(messages.getString("autoBackupTask"))) {ii =  new ImageIcon("images"+File.separator+"backup.gif");}
	if(taskName.equals(messages.getString("archiveLogsTask"))) {ii =  new ImageIcon("images"+File.separator+"archive.gif");}
	if(taskName.equals(messages.getString("commandTask"))) {ii =  new ImageIcon("images"+File.separator+"binary.gif");}
	if(taskName.equals(messages.getString("ftpTask"))) {ii =  new ImageIcon("images"+File.separator+"ftp.gif");}
	if(taskName.equals(messages.getString("ftpCommandTask"))) {ii =  new ImageIcon("images"+File.separator+"ftp.gif");}
	if(taskName.equals(messages.getString("ftpUrlTask"))) {ii =  new ImageIcon("images"+File.separator+"backup.gif");}
	if(taskName.equals(messages.getString("ftpThreadTask"))) {ii =  new ImageIcon("images"+File.separator+"ftp.gif");}
	if(taskName.equals(messages.getString("copyTask"))) {ii =  new ImageIcon("images"+File.separator+"copy.gif");}
	if(taskName.equals(messages.getString("zipTask"))) {ii =  new ImageIcon("images"+File.separator+"zip.gif");}
	if(taskName.equals(messages.getString("deleteFileTask"))) {ii =  new ImageIcon("images"+File.separator+"cut_sm.gif");}
	if(taskName.equals(messages.getString("variablesTask"))) {ii =  new ImageIcon("images"+File.separator+"variable.gif");}
        if(taskName.equals(messages.getString("localMonitorTask"))) {ii =  new ImageIcon("images"+File.separator+"monitor.gif");}
        if(taskName.equals(messages.getString("remoteMonitorTask"))) {ii =  new ImageIcon("images"+File.separator+"monitor.gif");}
	return ii;   	    	    	   
	    	    	    	    	    	    	    	    	    	    	    	        
    }
    
    
    public static void utilSysProperties(File fileName)
    {       
       try{   
          Properties myProp = System.getProperties();
          String printString = "";
          int keyLength = 0;
          for(Enumeration e = myProp.propertyNames(); e.hasMoreElements();){
            // First pass finds the longest key so the second pass can align every "=".
            int length = ((String)e.nextElement()).length(); //get length of key         
            if ( length > keyLength ){
              keyLength = length;}
          }
          for(Enumeration g = myProp.propertyNames(); g.hasMoreElements();){
                  String key = (String)g.nextElement();
                  String pad = "";
                  int space = (keyLength - key.length());
                  // Pads with space + 1 spaces, so even the longest key gets one. Example: longest
                  // key 10 and key 7 give 4 spaces.
                  for(int r = 0; r <= space; r++){ pad += " ";}
                  printString += ""+key+pad+"= "+(String)myProp.get(key)+Globals.line;                 
                }
          // The file is overwritten, not appended to.
          BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
          out.write(printString,0, printString.length());
          out.close();
    }
   catch(Exception e){debugLog(e);}
   }
       
       public static void restart(){
        try{
        // Logged first so the entry is written before exit. If launching throws, exit is skipped
        // and this instance keeps running.
        appendToLog(Globals.activityLogFile, "Maintanance Task.  New instance of Engine launched. Current instance will now shutdown");
        EngineLauncher.launchEngine();
        System.exit(0);
        }
        catch (Exception e){debugLog(e);}
       }
       
       public static void restartAdmin(){
        try{
        appendToLog(Globals.activityLogFile, "New instance of Admin launched. Current instance will now shutdown");
        String propString2=System.getProperty("user.dir");
        File propFile= new File(propString2);
        String continueCommand = getDefaultCommandline("AbleFtp","");
        // The working directory is passed on so relative paths resolve the same in the new
        // instance.
        Runtime.getRuntime().exec(getCommandArgs(continueCommand),null,propFile);
        System.exit(0);
        }
        catch (Exception e){debugLog(e);}
       }
         
       public static String getEngineCommandline()
        {
        String commandline = "";
        try{
         String javaHome = System.getProperty("java.home");
         String classSep = Globals.path_sep;
         String sep = File.separator;
         String jVersion = "java";
         String xFlag = " ";
         String name = System.getProperty("os.name");
         name = name.toLowerCase();
         // javaw on Windows starts without a console window.
         if(name.indexOf("win") > -1){jVersion = "javaw";}
	 if(name.indexOf("mac") > -1){xFlag = " -Xdock:name=AbleFtp_Engine -Xdock:icon=images/ableftp.icns ";}
         String java = javaHome+sep+"bin"+sep+jVersion;                
         String className = "JSEngine";
         String classpath = " -cp .";
         classpath +=	classSep+"inputs";
         classpath +=	classSep+"activation.jar";
         classpath +=	classSep+"mail.jar";
         classpath +=	classSep+"NetComponents.jar";
         // The trailing space separates the classpath from the class name.
         classpath +=	classSep+"jclasses.jar ";
    	 commandline = java+xFlag+classpath+className;
         }
        catch (Exception e){debugLog(e);}
        // Empty on failure.
        return commandline;
        }
     
     // The arguments of a command line, with this Java's own launcher kept whole though its path holds spaces
     public static String[] getCommandArgs(String commandline)
    {
        String javaBin = System.getProperty("java.home")+File.separator+"bin"+File.separator;
        ArrayList args = new ArrayList();
        // The launcher path is taken up to the first space after the bin directory, so it stays
        // one argument even when the path contains spaces. Example: a launcher path with a space,
        // followed by " -cp . X", gives the launcher path, "-cp", "." and "X". A space must follow
        // the launcher path.
        if(commandline.startsWith(javaBin))
        { int end = commandline.indexOf(' ', javaBin.length());
         args.add(commandline.substring(0,end));
         commandline = commandline.substring(end);
        }
        // Every other argument is split on whitespace, so none of them may contain a space.
        StringTokenizer st = new StringTokenizer(commandline);
        while(st.hasMoreTokens()){args.add(st.nextToken());}
        return (String[]) args.toArray(new String[0]);
        }

     public static String getDefaultCommandline(String className, String infile)
    {
        String commandline = "";
        try{
         String javaHome = System.getProperty("java.home");
         String sep = File.separator;
         String jVersion = "java";
         String name = System.getProperty("os.name");
         name = name.toLowerCase();
         if(name.indexOf("win") > -1){jVersion = "javaw";}
         String java = javaHome+sep+"bin"+sep+jVersion;   
    	 String classpath = Globals.classpath;  
    	 // Globals.classpath is joined with no separators, so it must carry its own leading and
    	 // trailing spaces. An empty infile leaves a trailing space, which tokenizing drops.
    	 commandline = java+classpath+className+" "+infile;
         }
        catch (Exception e){debugLog(e);}
        return commandline;
        }


   public static boolean sendNotification(int myValue)
    {
		try{
			// Notification off always means false.
			if (Globals.emailNotify == false){return false;}
			String operator = Globals.emailNotifyCriteria;
			int notValue = Globals.emailNotifyExitCode;
			if(operator.equals("="))
			{
				if(myValue == notValue)
				{
					return true;
				}
				else {return false;}
			}
			if(operator.equals("!="))
			{
				if(myValue != notValue)
				{
					return true;
				}
				else {return false;}
			}
			if(operator.equals(">"))
			{
				if(myValue > notValue)
				{
					return true;
				}
				else {return false;}
			}
			if(operator.equals("<"))
			{
				if(myValue < notValue)
				{
					return true;
				}
				else {return false;}
			}
			// An operator other than the four above always gives true.
			return true;  //fall through
		}

		catch (Exception e){debugLog(e);
		String msg = e.getLocalizedMessage();
		appendToLog(Globals.outputLogFile,msg);
		return false;}
    }
 
    public static boolean sendEngineServerMsg(String msg)
	{
		try{
			int enginePort = Globals.enginePort;
			// One line per connection, closed right after sending; the engine listens on
			// localhost.
			Socket EngineSocket = new Socket("localhost",enginePort);
			PrintStream write = new PrintStream(EngineSocket.getOutputStream());
    		write.println(msg);
    		write.flush();
    		EngineSocket.close();
		return true;
		}
		catch (Exception e){debugLog(e); AbleFtp.statusLabel.setText("ERROR:: Scheduler engine is either shut down or not responding");return false;}
	}
 
   /*************************************************************************
    *Function: getTokens
    **************************************************************************/
    
    public static ArrayList getTokens(String s, String delimiter)
    {
      ArrayList a = new ArrayList();
      String hold = "";
      int fnd = 0;
      // Adjacent delimiters give empty entries, and input without a delimiter gives a one-element
      // list. Example: "a,,b," on "," gives a, "", b, "".
      while((fnd=s.indexOf(delimiter,0))>-1)//there is delimeter
      { 
        hold = s.substring(0, fnd);
        s = s.substring(fnd+delimiter.length());
        a.add(hold);
      }
      a.add(s);  //remaining string is moved into Array list
    return a;
    }
    
    
    /*************************************************************************
    *Function: replaceString
    **************************************************************************/
    
   public static String replaceString(String originalCommand, String findThis, String replaceWith)
    {
     String command = originalCommand;
     if (command.length() <= 0) {return "";}
     if (findThis.equals(replaceWith)) {return command;}
     int loc = 0; int count = 0;
     // Each search starts at index 0, so text already inserted can be matched again. The count cap
     // ends the loop after about a hundred passes whatever the input.
     while (loc != -1)
     {
      loc = command.indexOf(findThis); 
      if (loc != -1)
      {
      if (loc == 0)
          {
            String after = command.substring(findThis.length());
            command = replaceWith+after;
          }
           else {
           String before = command.substring(0, loc);
           String after = command.substring(loc+findThis.length());
           command = before + replaceWith + after;
          }
         }
      count = count + 1;
      if (count > 100) {break;}
      }
     return command;
    }


   /*************************************************************************
    *Function: webDownloadList
    **************************************************************************/
   
   public static void webDownloadList(String address, String statement)
    {
      try{
        String fPath = "inputs"+File.separator+"webDownloadList.jsd";
        File logFile = new File(fPath); logFile.createNewFile();
        // The whole file is read before it is rewritten, so existing lines survive the delete
        // below.
        BufferedReader in = new BufferedReader(new FileReader(fPath));
        ArrayList data = new ArrayList();
        String in1;
        while((in1 = in.readLine()) != null) //add current properties to list
        {
          data.add(in1);
        } in.close();
        String key = address;
        String value = statement;
        boolean newLine = true;
        for (int k = 0; k < data.size(); k++) //rewrite list
        {
          // The key is the text before the first "="; every line with a matching key is replaced,
          // and a new line is added only when none matched.
          StringTokenizer token = new StringTokenizer(data.get(k).toString(),"=");
          String name = token.nextToken(); //read key                 
          if(key.equals(name))
          {newLine = false;
           data.set(k, key+"="+value);
          }
        }
        if (newLine == true){data.add(key+"="+value);} //write new record
        logFile.delete();logFile.createNewFile();
        BufferedWriter out = new BufferedWriter(new FileWriter(fPath));
        for (int h = 0; h < data.size(); h++) //rewrite list
        {out.write(data.get(h).toString());
          out.newLine();}
        out.close();
 }
 catch(Exception e){debugLog(e);}
 }
 

   public static String decodePassword(String code)
   {
   String newStr = "";
   String finalStr = "";
   String currentLetter = "";
   // Drops the three-character prefix added by encryptPassword; input shorter than three
   // characters throws here, since nothing catches it.
   newStr = code.substring(3);   
   for(int z = 0; z < newStr.length(); z++)
   {
	currentLetter = newStr.substring(z,z+1);
	currentLetter = codeCharacter(currentLetter);             
	finalStr += currentLetter;
   }
   return finalStr;
   }
   
   
   public static String encryptPassword(String passKey)
   {
    // Input already carrying the prefix is returned as is, so encoding a stored value again does
    // not change it.
    if(passKey.startsWith("***")){return passKey;}
    String newStr = "";
    String finalStr = "";
    String currentLetter = "";
    newStr = passKey;   
    for(int z = 0; z < newStr.length(); z++)
    {
	currentLetter = newStr.substring(z, z+1);
	currentLetter = codeCharacter(currentLetter);         
	finalStr += currentLetter;
    }
    finalStr = "***"+finalStr;
    return finalStr;
   }
   
   
   
    /**
     * Each test compares the original ch, never s, so a letter mapped early is not remapped by a
     * later test. The pairs are symmetric (each character's partner maps back to it), so applying
     * this twice returns the input; that is why decodePassword can reuse it. Characters not listed
     * come back unchanged.
     */
    public static String codeCharacter(String ch)
   {
	String s = ch;
	if(ch.equals("a")){s = "x";}
	if(ch.equals("b")){s = "o";}
	if(ch.equals("c")){s = "r";}
	if(ch.equals("d")){s = "s";}
	if(ch.equals("e")){s = "v";}
	if(ch.equals("f")){s = "z";}
	if(ch.equals("g")){s = "q";}
	if(ch.equals("h")){s = "t";}
	if(ch.equals("i")){s = "u";}
	if(ch.equals("j")){s = "n";}
	if(ch.equals("k")){s = "p";}
	if(ch.equals("l")){s = "y";}
	if(ch.equals("m")){s = "w";}
	if(ch.equals("n")){s = "j";}
	if(ch.equals("o")){s = "b";}
	if(ch.equals("p")){s = "k";}
	if(ch.equals("q")){s = "g";}
	if(ch.equals("r")){s = "c";}
	if(ch.equals("s")){s = "d";}
	if(ch.equals("t")){s = "h";}
	if(ch.equals("u")){s = "i";}
	if(ch.equals("v")){s = "e";}
	if(ch.equals("w")){s = "m";}
	if(ch.equals("x")){s = "a";}
	if(ch.equals("y")){s = "l";}
	if(ch.equals("z")){s = "f";}
	if(ch.equals("A")){s = "X";}
	if(ch.equals("B")){s = "O";}
	if(ch.equals("C")){s = "R";}
	if(ch.equals("D")){s = "S";}
	if(ch.equals("E")){s = "V";}
	if(ch.equals("F")){s = "Z";}
	if(ch.equals("G")){s = "Q";}
	if(ch.equals("H")){s = "T";}
	if(ch.equals("I")){s = "U";}
	if(ch.equals("J")){s = "N";}
	if(ch.equals("K")){s = "P";}
	if(ch.equals("L")){s = "Y";}
	if(ch.equals("M")){s = "W";}
	if(ch.equals("N")){s = "J";}
	if(ch.equals("O")){s = "B";}
	if(ch.equals("P")){s = "K";}
	if(ch.equals("Q")){s = "G";}
	if(ch.equals("R")){s = "C";}
	if(ch.equals("S")){s = "D";}
	if(ch.equals("T")){s = "H";}
	if(ch.equals("U")){s = "I";}
	if(ch.equals("V")){s = "E";}
	if(ch.equals("W")){s = "M";}
	if(ch.equals("X")){s = "A";}
	if(ch.equals("Y")){s = "L";}
	if(ch.equals("Z")){s = "F";}
	if(ch.equals("1")){s = "7";}
	if(ch.equals("2")){s = "6";}
	if(ch.equals("3")){s = "8";}
	if(ch.equals("4")){s = "0";}
	if(ch.equals("5")){s = "9";}
	if(ch.equals("6")){s = "2";}
	if(ch.equals("7")){s = "1";}
	if(ch.equals("8")){s = "3";}
	if(ch.equals("9")){s = "5";}
	if(ch.equals("0")){s = "4";}
	return s;
   }
   
   
   public static String[] parseParams(String commandString, String delim)
    {
    String[] str = null;
    try{
    StringTokenizer token = new StringTokenizer(commandString,delim);
    int count = token.countTokens();
    str = new String[count];
    int k = 0;
    while (token.hasMoreTokens())
    { str[k] = token.nextToken();
      k++;}
    // Zero tokens return null, not an empty array, so callers must null-check. Empty tokens
    // between delimiters are skipped.
    if(count == 0) {str = null;}
    return str;
    }
    catch (Exception e){debugLog(e);return str;}  
    } 
    
  /************************************************************************************************************
   * USER VARIABLE METHODS
  *************************************************************************************************************/
  public static synchronized void setDynamicVariable(String name, String value) //adds variable to user variables property file
   {
   try{
      // Properties rejects null values, so null is logged and the update skipped instead of
      // throwing.
      if(value == null) {appendToLog(Globals.outputLogFile, "Null value.  Failed to set dynamic variable for: "+name); return;}    
      // Read, change, write of the whole file; the method is synchronized so two calls in this
      // process cannot lose each other's update.
      Properties user = loadProperties(Globals.userVariablesFilePath, null);
      user.put(name,value);
      saveProperties(user, Globals.userVariablesFilePath ,"AbleFtpVariables");
     } 
   catch (Exception e){UtilityMethods.debugLog(e);}
   }

   public static Properties loadProperties(String fileName)
   {
   try{
      Properties props = new Properties();
      // Creates an empty file when none exists, so a first run loads an empty set instead of
      // failing. Returns null on any error; callers must check.
      File inStream = new File(fileName); inStream.createNewFile();
      FileInputStream inFile = new FileInputStream(inStream); 
      props.load(inFile);
      inFile.close();
      return props;
      }
      catch (Exception e){UtilityMethods.debugLog(e); return null;}
   }
  
  public static Properties loadProperties(String fileName, Properties defaults)
   {
   try{
      Properties props;
      // Defaults are only consulted by getProperty; Properties.store writes just the entries set
      // on props itself.
      if(defaults == null){props = new Properties();}
      else{ props = new Properties(defaults);}
      File inStream = new File(fileName); inStream.createNewFile();
      FileInputStream inFile = new FileInputStream(inStream); 
      props.load(inFile);
      inFile.close();
      return props;}
      catch (Exception e){UtilityMethods.debugLog(e); return null;}
   }    
    
   public static void saveProperties(Properties props,String fileName, String description)
   {
   try{
   	File fileStream = new File(fileName);
   	FileOutputStream outFile = new FileOutputStream(fileStream);
   	props.store(outFile,description);
        outFile.close();
     }
     catch (Exception e){UtilityMethods.debugLog(e);}  
   }
   
   public static Properties addProperties(Properties addFrom, Properties addTo)
   {
   	try{
   	  // propertyNames also lists keys from addFrom's defaults, so those are copied into addTo as
   	  // real entries. Existing keys in addTo are overwritten.
   	  Enumeration e = addFrom.propertyNames();
   	  while(e.hasMoreElements())
   	  { 
   	    String key = (String)e.nextElement(); String value = addFrom.getProperty(key);
   	    addTo.setProperty(key, value);
   	  }         
   	  return addTo;}
   	 catch (Exception e){UtilityMethods.debugLog(e);}
   	return addTo;
   }

/** 
** Function: loadColWidths(); loads column widths from the settings file into Globals
*/
    
   public static void loadColWidths() 
    {
      try{
         // Keys missing from the settings file fall back to Globals.defaultProps, and to null when
         // absent there too. Both arrays need at least six slots.
         Properties pr = loadProperties(Globals.settingsFilePath, Globals.defaultProps);
         Globals.colL[0] = pr.getProperty("colL0");
         Globals.colL[1] = pr.getProperty("colL1");
         Globals.colL[2] = pr.getProperty("colL2");
         Globals.colL[3] = pr.getProperty("colL3");
         Globals.colL[4] = pr.getProperty("colL4");
         Globals.colL[5] = pr.getProperty("colL5");

         Globals.colR[0] = pr.getProperty("colR0");
         Globals.colR[1] = pr.getProperty("colR1");
         Globals.colR[2] = pr.getProperty("colR2");
         Globals.colR[3] = pr.getProperty("colR3");
         Globals.colR[4] = pr.getProperty("colR4");
         Globals.colR[5] = pr.getProperty("colR5");
       }
      catch (Exception e){UtilityMethods.debugLog(e);}  
    }
}
