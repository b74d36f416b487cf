import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//*****************************************************************
//Class ZipDirTree
//method update() called based on observer pattern when FileWalker
//returns each file object
//This outputs only to the task output file and the application
//output log.

//*****************************************************************
class ZipDirTree implements Observer
{
 ZipOutputStream zos;
 String fileFilter, fileDateCrit1, fileDateCrit2;
 boolean fileDateCheck;
 int fileDateValue;
 File dir, taskLogFile;
 StringBuffer message=new StringBuffer();
 String currentMessage="";
 int totalFiles=0, passFileFilter=0, passDateCheck=0, filesZipped=0; 
 
 //*****************************************************************
 // Constructor
 // Sets up stuff and calls FileWalker with current dir
 //*****************************************************************
 ZipDirTree(String dirName, String zipname, String fileFilter, boolean dirbool,
   boolean fileDateCheck, String fileDateCrit1,
   int fileDateValue, String fileDateCrit2, File taskLogFile) throws Exception
 {
  try
  {      
   this.dir=new File(dirName);
   this.fileFilter=fileFilter;
   this.fileDateCrit1=fileDateCrit1;
   this.fileDateCrit2=fileDateCrit2;
   this.fileDateCheck=fileDateCheck;
   this.fileDateValue=fileDateValue;    
   this.taskLogFile= taskLogFile; 
      
   zos= new ZipOutputStream(new FileOutputStream(zipname)); 
      
   FileWalker walker= new FileWalker();
   walker.addObserver(this);
   walker.walk(new File(dirName), new File(dirName), dirbool);
   
   // Closing writes the zip's central directory. The archive is not readable without it.
   zos.close();   
  }//End try
  catch(Exception e)
  {
   UtilityMethods.debugLog(e);
   String emsg=e.getLocalizedMessage();   
   UtilityMethods.appendToLog(Globals.outputLogFile, emsg);
   // Rethrown after logging so the caller sees the task failed.
   throw e;
  }//End catch  
 }//End Constructor
 
 //*****************************************************************
 // Method update()
 // Called from walker when object is available
 // Zips object
 //*****************************************************************
 public void update(Observable obs, Object o)
 {    
  FileInputStream fis=null;
  try
  { 
   File file = (File)o;
   
   byte[] buffer=new byte[1024];
   
   //Checking to see if this is a directory
   if(file.isDirectory())
    return;
   
   // The counters are cumulative. Each one counts only files that passed every earlier step.
   totalFiles++;   //Keeping track of how many total files considered
      
   //Checking to see file fails file name filter
   if(!(FilenameFilter.accept(file.getName(), fileFilter)))
    return;
   passFileFilter++;   //Keeping track of files passing file filter
      
   //Checking to see file fails file date check
   if(fileDateCheck)   {
    if(!(UtilityMethods.acceptDate(file, fileDateCrit1,
	   fileDateValue, fileDateCrit2)))
     return;
   }
   passDateCheck++;   //Keeping track of files passing file date
  
  ZipEntry entry=new ZipEntry( convertToZIPName(file) );
  fis=new FileInputStream(file);
  entry.setTime(file.lastModified());
  entry.setMethod(ZipEntry.DEFLATED);
  // The entry comment records the file's full canonical path.
  entry.setComment(file.getCanonicalPath());
  entry.setExtra(new byte[]{'X'});  
  zos.putNextEntry(entry);
   
  int len;
  
  while((len=fis.read(buffer))>=0)
  {
   zos.write(buffer, 0, len);
  }
  zos.closeEntry();
      
  currentMessage=
	entry.getName() + " , Size = " +
	entry.getCompressedSize() +
	" ,Ratio = (" +
	(entry.getCompressedSize() * 100) / (entry.getSize() + 1)
	+ "%)" + Globals.line;
  
  message.append(currentMessage);		

  fis.close();
  filesZipped++;   //Keeping a count of successfully zipped files   
  // Output is flushed in batches over 5000 characters. A shorter tail stays in message until
  // outputData is called again.
  if(message.length()>5000) //Outputting to files when more than 5k stored
   outputData();
  }//End try
  catch(Exception e)
  {
   UtilityMethods.debugLog(e);
   String emsg=e.getLocalizedMessage();   
   UtilityMethods.appendToLog(Globals.outputLogFile, emsg);
   try
   {
    if(fis!=null) fis.close();
   }
   catch(Exception e2) {}
  }//End catch
 }//End updatefunction

 //******************************************************
 // Method convertToZIPName()
 // Converts name for ZIP entry
 // Uses the canonical filepath to construct the ZIP name
 //******************************************************
 String convertToZIPName(File file)
 {
  try
  {
   String zipStart= dir.getCanonicalPath();
   String filePath= file.getCanonicalPath();
      
   String prefix= zipStart.substring(zipStart.lastIndexOf(File.separatorChar)+1);
   // The name is the source folder's last path component plus the file's path relative to it, with
   // '/' separators. For dir C:\data and file C:\data\sub\a.txt this gives "data/sub/a.txt". It
   // returns null on failure, and ZipEntry then rejects the null name inside update's catch, so
   // the file is skipped.
   String suffix= filePath.substring(zipStart.length()+1).replace(File.separatorChar, '/');
   return prefix + "/" + suffix;
  }//End try
  catch(Exception e)
  {
   UtilityMethods.debugLog(e);      
  }//End catch
  return null;
 }//End convertToZIPName
 
 //********************
 // Method outputData()
 //********************
 public void outputData()
 {
  try
  {
   String output=message.toString();   
   UtilityMethods.appendToLog(Globals.outputLogFile, output);
   UtilityMethods.appendToLog(taskLogFile, output);   
   // The buffer is cleared only after both logs have been appended.
   message.delete(0, message.length());   
  }//End try
  catch(Exception e)
  {
   UtilityMethods.debugLog(e);
  }
 }//End outputData
}//End ZipDirTree
