import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**A class to copy files from a given directory
 * to a target directory.
 */
class CopyDirTree implements Observer {
 static ResourceBundle messages = Globals.messages;
 // File copy variables
 String sourceFile, targetFile, sourceDir, targetDir, fileFilter;
 String appendToFilename = "None";
 // Variables for file date criteria
 String fileDateCrit1, fileDateCrit2;
 boolean fileDateCheck, ignoreDate;
 int fileDateValue;
 /**
  * Log text for the whole walk. It is written out in chunks by outputData once it passes 5000
  * characters.
  */
 StringBuffer message = new StringBuffer();
 File taskLogFile;
 String line = Globals.line;

 // Create simple output strings to keep track of activity
 // that occurs on the directory scan
 int totalFiles = 0;
 /**
  * Each counter counts a subset of the previous one: passFileFilter of totalFiles, passDateCheck
  * of passFileFilter. sourceOlder and forceCopied count files whose source was not newer.
  * filesCopied counts only successful copies.
  */
 int passFileFilter = 0;
 int passDateCheck = 0;
 int filesCopied = 0;
 int sourceOlder = 0;
 int forceCopied = 0;



/**
 * Constructor for class CopyDirTree.
 * When called, this will automatically process all steps required to
 * take the instantaneous criteria and process the copy functions.
 * @param currentDir represents the path to the directory to be scanned
 * @param targetCopyDir the directory to receive the copied files
 * @param strFileFilter the file filter to determine which files are to be copied
 * @param strAppendFilename the Date or DateTime to be attached to the file preceeding its extension
 * @param getSubDir whether subdirectories are scanned
 * @param dateCheckFile whether the file date criteria are applied
 * @param ignoreDate whether files are copied even if the target is not older
 * @param taskLogFile the log file of the task
 */
  CopyDirTree(String currentDir, String targetCopyDir, String strFileFilter,
    String strAppendFilename, boolean getSubDir, boolean dateCheckFile,
      String fileDateCrit1, int fileDateValue, String fileDateCrit2,
        boolean ignoreDate, File taskLogFile) {
      // Initialize the class variables with the actual options
      // and parameters passed in from the engine server
      fileFilter = strFileFilter;
      appendToFilename = strAppendFilename;
      sourceDir = currentDir;
      targetDir = targetCopyDir;
      this.fileDateCrit1 = fileDateCrit1;
      this.fileDateCrit2 = fileDateCrit2;
      fileDateCheck = dateCheckFile;
      this.fileDateValue = fileDateValue;
      this.ignoreDate = ignoreDate;
      this.taskLogFile =taskLogFile;

     // Instantiate the FileWalker object
     try{
      // The whole walk runs inside this constructor. It returns only after every entry has been
      // handed to update.
      FileWalker scanner = new FileWalker();
      /* The scanner will send messages to the update method on this object
      * to allow automatic filtering of the files processed from a directory
      */
		scanner.addObserver(this);
		// Begin processing all files in a directory
       scanner.walk(new File(currentDir), new File(currentDir), getSubDir);
     }
    catch (Exception ex) {
     // A failure here ends the walk. Files already copied stay in place, and messages not yet
     // flushed stay in the buffer.
     UtilityMethods.debugLog(ex);
    String strDebugMsg = ex.getLocalizedMessage();
    // Output to log file
    UtilityMethods.appendToLog(Globals.outputLogFile,
            strDebugMsg);
   }
  }

   /**
  *Method to do processing on each file found by the directory scan.
  *It is called by the FileWalker class.
  @param obs the observed FileWalker
  @param obj the current File
  */
  public void update(Observable obs, Object obj) {
      // FileWalker passes each entry it finds as a File.
      File currentFile = (File)obj;
       //if currentFile is not a directory then do processing
      try{
          // Directories are only walked through. They are neither counted nor copied.
          if(!currentFile.isDirectory()){
               totalFiles ++;
               // Accept only files that matches the filter
              if (FilenameFilter.accept(currentFile.getName(),
                      fileFilter)){
                  passFileFilter ++;
                  /* Verify that file falls within the acceptable date range
                   *  as specified in the task criteria
                   */
                  boolean acceptBolean;
                  // Date criteria apply only when enabled; otherwise every file that passes the
                  // filter goes on.
                  if (!fileDateCheck){
                      acceptBolean = true;
                  }
                  else{
                      acceptBolean =
                          UtilityMethods.acceptDate(
                          currentFile,
                          fileDateCrit1,
                          fileDateValue,
                          fileDateCrit2);
                  }
                  if ( acceptBolean){
                      passDateCheck ++;
                      sourceFile = currentFile.getPath();
                      // Relies on the file path starting with sourceDir exactly as passed in.
                      // Example: source "/data", file "/data/a/b.txt" gives "/a/b.txt", and with
                      // target "/backup" the result is "/backup/a/b.txt".
                      String strTempFile = sourceFile.substring(sourceDir.length());
                      targetFile = targetDir + strTempFile;
                      // Append Date or DateTime to filename
                      targetFile = AppendFilenameCode.appendToFilename(
                              targetFile,
                              appendToFilename);
                      // Create subdirectory structure if needed
                      File fileDir = new File(targetFile);
                      // Creates the target subdirectories before the copy. Nothing happens if they
                      // already exist.
                      File parentFile = fileDir.getParentFile();
                      parentFile.mkdirs();
                      boolean copyBoolean = true;
                      /* Check date formatting for the message
                      * and check comparisons between the source and
                      * target file dates.
                      */
                      long targetDate = fileDir.lastModified();
                      // lastModified is 0 for a target that does not exist yet, so a new file
                      // counts as newer. Equal times count as not newer, so a file copied earlier
                      // with its time kept is skipped unless ignoreDate is set.
                      long sourceDate = currentFile.lastModified();
                      DateFormat updateDateFormat = DateFormat.getDateTimeInstance();
                      // Record the last modified date of the source file
                      message.append(line + messages.getString("copy_Source") +
                              sourceFile +
                       messages.getString("copy_Date") + updateDateFormat.format(new Date(sourceDate)));
					  // Check if source file is not newer than the target file
                      if ( !(sourceDate > targetDate)){
                          if (!ignoreDate) {
                              copyBoolean = false; // No forced copy so boolean goes false
                              message.append(line +
                                      messages.getString("copy_NotCopied")
                                      + ".  Target date =  " + updateDateFormat.format(new Date(targetDate)));
                              sourceOlder ++;
                          }
                          else {
                              message.append(line +
                                      messages.getString("copy_ForceCopied")
                                      + ".  Target date =  " + updateDateFormat.format(new Date(targetDate)));
                              forceCopied ++;
                          }
                      }
                      // If boolean is true, then copy
                      if(copyBoolean){
                          //Now copy the file from currentFile to the targetFile
                          boolean boolTemp = CopyFile.copyFile(sourceFile, targetFile);
                          if (boolTemp){
                              filesCopied ++;
                              message.append(line +
                                      messages.getString("copy_To") +
                                      targetFile);
                          }
                          else{
                              message.append(line +
                                      messages.getString("copy_Fail") +
                                      targetFile);
                          }
                      }
                      // Flush the collected messages to the log files when they grow large
                      if( message.length() > 5000){
                          // Messages still below the threshold when the walk ends stay buffered
                          // until outputData is called again.
                          outputData();
                      }
                  }
              }
          }
      }
      catch (Exception ex) {
        // A failure on one file is logged, and the walk continues with the next entry.
        UtilityMethods.debugLog(ex);
        String strDebugMsg = ex.getLocalizedMessage();
        // Output to log file
        UtilityMethods.appendToLog(Globals.outputLogFile,
            strDebugMsg);
      }
   }

     //method to write the collected messages to the output and task log files
  public void outputData(){
      try{
          String strOutput = message.toString();
          UtilityMethods.appendToLog(Globals.outputLogFile, strOutput);
          UtilityMethods.appendToLog(taskLogFile, strOutput);
          // Cleared only after both logs are written. If either write throws, the text stays
          // buffered for the next flush.
          message.delete(0, message.length());
      }
      catch (Exception ex) {
       UtilityMethods.debugLog(ex);
      }
  }

}
