/*
 * Runs a stored archive or backup task by copying files from folders relative to the working
 * directory into a target directory, logging each step. The synchronized entry method
 * ArchiveLogsTask reads the task type and title from Globals.taskModel, and loadTaskData reads the
 * target directory, suffix and subdirectory options. Then either CopyLogFiles followed by
 * CopyTaskLogFiles, or AutoBackupFiles, does the copying. All state lives in static fields that
 * these methods read and overwrite in turn, so the entry method must run first for a row. Each
 * copy step skips a file unless its source is newer than its target.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class ArchiveLogsTask {


  public static ResourceBundle messages = Globals.messages;
  public static String sm_message, taskHeader, taskTitle, taskType;
  /**
   * sourceDir and targetDir are reassigned by the copy methods and by makeSubdirectory, so their
   * values depend on which step ran last.
   */
  public static String sourceDir, targetDir, subdirectory, sourceFile, targetFile;
  public static String appendToFilename = "None";
  /**
   * errorFlag becomes 1 on any caught exception, and inputFlag becomes 1 once anything is logged;
   * the entry method resets both at the start of each run.
   */
  public static int taskModelTaskNumber, errorFlag = 0, inputFlag = 0;
  public static File taskLogFile, fileList[];
  public static int exitCode = 0, taskGlobal;
  public static long sourceDate, targetDate;

  // Set up
  public synchronized static int ArchiveLogsTask (int row) {

    // The entry method returns int, so it is not a constructor. It returns 0 on success, 100 if
    // loading failed, or a copy method's nonzero code. Its static synchronized lock keeps two runs
    // through it from interleaving on the shared fields.
    ArchiveLogsTask.taskModelTaskNumber = row;
    ArchiveLogsTask.errorFlag = 0;
    ArchiveLogsTask.inputFlag = 0;
    ArchiveLogsTask.exitCode = 0;

    // Get data
    ArchiveLogsTask.taskType = (Globals.taskModel.getValueAt(ArchiveLogsTask.taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString();
    ArchiveLogsTask.taskTitle = (Globals.taskModel.getValueAt(ArchiveLogsTask.taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();
    taskHeader = taskType+" - "+taskTitle+Globals.line;
    // The per-task log is named after the task title inside TaskLogs, the same folder
    // CopyTaskLogFiles archives later in this run.
    taskLogFile = new File("TaskLogs"+File.separator+ArchiveLogsTask.taskTitle);

    //Retrieve and parse additional paramaters from Globals task table
    if ((ArchiveLogsTask.exitCode = ArchiveLogsTask.loadTaskData()) == 100) {
        // loadTaskData returns 100 only when reading a column threw, and the run then stops before
        // any copying.
        ArchiveLogsTask.exitOutput();
        return ArchiveLogsTask.exitCode;
    }

    // Archive the appropriate logs or backup files
    //make target directory if needed and select source directory
    if (ArchiveLogsTask.taskType.equals(messages.getString("archiveLogsTask"))) {
        // The task-log step runs even if the system-log step fails, and its code is kept only when
        // the first returned 0. Example: codes 2 and 0 give 2; codes 0 and 3 give 3. A
        // subdirectory made in the first step has changed targetDir, so task logs land in it too.
        ArchiveLogsTask.exitCode = ArchiveLogsTask.CopyLogFiles ();
		int taskLogsCode = ArchiveLogsTask.CopyTaskLogFiles ();
		if (ArchiveLogsTask.exitCode == 0) ArchiveLogsTask.exitCode = taskLogsCode;
    }
    else {
        ArchiveLogsTask.exitCode = ArchiveLogsTask.AutoBackupFiles ();
    }

    // Stop
    ArchiveLogsTask.exitOutput();
    return ArchiveLogsTask.exitCode;

  }


  /**
   * Any exception while reading, such as a null cell, sets errorFlag and yields 100; otherwise the
   * method returns 0 with targetDir, appendToFilename and subdirectory set.
   */
  public static int loadTaskData() {
     try {

     //Target Directory
     ArchiveLogsTask.targetDir =
        (Globals.taskModel.getValueAt(ArchiveLogsTask.taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par1")))).toString();

     //Append option for filename
        ArchiveLogsTask.appendToFilename =
        (Globals.taskModel.getValueAt(ArchiveLogsTask.taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par2")))).toString();

     //Subdirectory
     ArchiveLogsTask.subdirectory =
        (Globals.taskModel.getValueAt(ArchiveLogsTask.taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par3")))).toString();

        }
      catch (Exception e) { errorFlag = 1; UtilityMethods.debugLog(e);
          return 100;}

      return 0;
  }

  public static void makeSubdirectory( ) {
    try {

        // The subdirectory name is the task title passed through AppendFilenameCode with the
        // subdirectory option.
        String directoryName = AppendFilenameCode.appendToFilename(ArchiveLogsTask.taskTitle,ArchiveLogsTask.subdirectory);

        // Add subdirectory to target directory
        String subTarget = ArchiveLogsTask.targetDir+File.separator+directoryName;
        File sub = new File(subTarget);

        // Switch to the subdirectory only if it exists now
        sub.mkdirs();
        // mkdirs returns false both on failure and when the folder already exists, so isDirectory
        // decides. If the folder still is not there, copying goes into the plain target directory.
        if (sub.isDirectory()) { ArchiveLogsTask.targetDir = subTarget;}

        }
      catch (Exception e) { errorFlag = 1; UtilityMethods.debugLog(e);
           ArchiveLogsTask.logResponseData(e.getLocalizedMessage());
      }
  }

  /**
   * Every message goes to both the global output log and this task's own log, each prefixed by
   * taskHeader.
   */
  public static void logResponseData (String data) {

    //create and append to log file
    ArchiveLogsTask.inputFlag = 1;
    data = ArchiveLogsTask.taskHeader+data;
    UtilityMethods.appendToLog(Globals.outputLogFile, data);
    UtilityMethods.appendToLog(ArchiveLogsTask.taskLogFile, data);

  }


  /**
   * Backs up every regular file in the inputs folder under its unchanged name, so a newer source
   * overwrites the earlier copy of the same file.
   */
  public static int AutoBackupFiles ( ) {

                      //returns 0 if ok, 1 on error, 2 if no target, 3 if no source

    int filesCopied = 0;

    try {

        // This check runs before makeSubdirectory, so only the configured target must exist. A
        // missing target returns 2 without logging anything.
        if (!new File(ArchiveLogsTask.targetDir).isDirectory()) {return 2;}

        ArchiveLogsTask.sourceDir = "inputs";
        File source = new File(ArchiveLogsTask.sourceDir);
        if (!source.isDirectory()) {return 3;}

        // Determine if we need a subdirectory, then set
        //target directory to subdirectory
        if ((ArchiveLogsTask.subdirectory.equals(messages.getString("appendDate"))) ||
            (ArchiveLogsTask.subdirectory.equals(messages.getString("appendDateTime")))) {
                // A subdirectory is made only for the two date options; any other value, including
                // the noSubdirectory text, copies straight into targetDir.
                ArchiveLogsTask.makeSubdirectory();
        }

        ArchiveLogsTask.fileList = source.listFiles();

        for (int i=0; i< ArchiveLogsTask.fileList.length; i++) {
           if (fileList[i].isFile()) {

            String sourceName = fileList[i].getName();

            //See if source file is newer than target file

            ArchiveLogsTask.sourceFile = ArchiveLogsTask.sourceDir+File.separator+sourceName;
            ArchiveLogsTask.targetFile = ArchiveLogsTask.targetDir+File.separator+sourceName;
            // lastModified is 0 for a missing file, so a target that does not exist yet counts as
            // older than any source with a positive timestamp.
            ArchiveLogsTask.targetDate = (new File(ArchiveLogsTask.targetFile)).lastModified();
            ArchiveLogsTask.sourceDate = fileList[i].lastModified();
            DateFormat df = DateFormat.getDateTimeInstance();
            ArchiveLogsTask.logResponseData(messages.getString("copy_Source")
                                    +ArchiveLogsTask.sourceFile+messages.getString("copy_Date")
                                    +df.format(new Date(ArchiveLogsTask.sourceDate)));
            // Equal times also skip the file. Example: source time 1000 and target time 1000 logs
            // copy_NotCopied, and the loop moves on to the next file.
            if (ArchiveLogsTask.sourceDate <= ArchiveLogsTask.targetDate) {
                ArchiveLogsTask.logResponseData(messages.getString("copy_NotCopied"));
                continue;
            }

            //Now have a file and a target to which we should copy the file
            if (CopyFile.copyFile(sourceFile,targetFile)) {
                   filesCopied++;
                   ArchiveLogsTask.logResponseData(messages.getString("copy_To")+targetFile);
                }
            else {
                ArchiveLogsTask.logResponseData(messages.getString("copy_Fail")+targetFile);
            }

          } // file
        } // files

    ArchiveLogsTask.logResponseData(messages.getString("files_Copied")+Integer.toString(filesCopied));
    return 0;
    }
    catch (Exception e) { ArchiveLogsTask.errorFlag = 1; UtilityMethods.debugLog(e);
           // Any exception sets errorFlag, is written to the debug log and both task logs, and
           // makes the method return 1.
           ArchiveLogsTask.logResponseData(e.getLocalizedMessage());
           return 1;}


  }

  /**
   * Archives only outputLog.jsd and activityLog.jsd from inputs, with each target name passed
   * through AppendFilenameCode with the append option.
   */
  public static int CopyLogFiles ( ) {

    int filesCopied = 0;

    try {

        if (!new File(ArchiveLogsTask.targetDir).isDirectory()) {return 2;}

        ArchiveLogsTask.sourceDir = "inputs";
        File source = new File(ArchiveLogsTask.sourceDir);
        if (!source.isDirectory()) {return 3;}

        // Determine if we need a subdirectory, then set
        //target directory to subdirectory.
        if ((ArchiveLogsTask.subdirectory.equals(messages.getString("appendDate"))) ||
            (ArchiveLogsTask.subdirectory.equals(messages.getString("appendDateTime")))) {
                ArchiveLogsTask.makeSubdirectory();
        }

        ArchiveLogsTask.fileList = source.listFiles();

        for (int i=0; i< ArchiveLogsTask.fileList.length; i++) {
           if (fileList[i].isFile()) {

            // sourceFile first holds the bare name, which is used for the name test and the target
            // name, and only afterwards becomes a full path.
            ArchiveLogsTask.sourceFile = fileList[i].getName();

            //See if it is a system log file..if not, don't archive

            if  (!(ArchiveLogsTask.sourceFile.equals("outputLog.jsd"))
                   && !(ArchiveLogsTask.sourceFile.equals("activityLog.jsd")))  {continue;}

            ArchiveLogsTask.targetFile =
                AppendFilenameCode.appendToFilename(ArchiveLogsTask.sourceFile,ArchiveLogsTask.appendToFilename);

            //See if source file is newer than target file

            ArchiveLogsTask.sourceFile = ArchiveLogsTask.sourceDir+File.separator+ArchiveLogsTask.sourceFile;
            ArchiveLogsTask.targetFile = ArchiveLogsTask.targetDir+File.separator+ArchiveLogsTask.targetFile;
            ArchiveLogsTask.targetDate = (new File(ArchiveLogsTask.targetFile)).lastModified();
            ArchiveLogsTask.sourceDate = fileList[i].lastModified();
            DateFormat df = DateFormat.getDateTimeInstance();
            ArchiveLogsTask.logResponseData(messages.getString("copy_Source")
                                    +ArchiveLogsTask.sourceFile+messages.getString("copy_Date")
                                    +df.format(new Date(ArchiveLogsTask.sourceDate)));
            if (ArchiveLogsTask.sourceDate <= ArchiveLogsTask.targetDate) {
                ArchiveLogsTask.logResponseData(messages.getString("copy_NotCopied"));
                continue;
            }

            //Now have a file and a target to which we should copy the file
            if (CopyFile.copyFile(sourceFile,targetFile)) {
                   filesCopied++;
                   ArchiveLogsTask.logResponseData(messages.getString("copy_To")+targetFile);
                }
            else {
                ArchiveLogsTask.logResponseData(messages.getString("copy_Fail")+targetFile);
            }

          } // file
        } // files

    ArchiveLogsTask.logResponseData(messages.getString("files_Copied")+Integer.toString(filesCopied));
    return 0;
    }
    catch (Exception e) { ArchiveLogsTask.errorFlag = 1; UtilityMethods.debugLog(e);
           ArchiveLogsTask.logResponseData(e.getLocalizedMessage());
           return 1;}


  }

  /**
   * Archives every regular file in TaskLogs, this task's own log included, renamed the same way as
   * the system logs. It never makes a subdirectory itself but writes into whatever targetDir
   * CopyLogFiles left behind.
   */
  public static int CopyTaskLogFiles ( ) {

    int filesCopied = 0;

    try {

        if (!new File(ArchiveLogsTask.targetDir).isDirectory()) {return 2;}

        //select source tasklog directory
        ArchiveLogsTask.sourceDir = "TaskLogs";
        File source = new File(ArchiveLogsTask.sourceDir);
        if (!source.isDirectory()) {return 3;}

        ArchiveLogsTask.fileList = source.listFiles();

        for (int i=0; i< ArchiveLogsTask.fileList.length; i++) {
           if (fileList[i].isFile()) {

            ArchiveLogsTask.sourceFile = fileList[i].getName();

            ArchiveLogsTask.targetFile =
                AppendFilenameCode.appendToFilename(ArchiveLogsTask.sourceFile,ArchiveLogsTask.appendToFilename);

            //See if source file is newer than target file

            ArchiveLogsTask.sourceFile = ArchiveLogsTask.sourceDir+File.separator+ArchiveLogsTask.sourceFile;
            ArchiveLogsTask.targetFile = ArchiveLogsTask.targetDir+File.separator+ArchiveLogsTask.targetFile;
            ArchiveLogsTask.targetDate = (new File(ArchiveLogsTask.targetFile)).lastModified();
            ArchiveLogsTask.sourceDate = fileList[i].lastModified();
            DateFormat df = DateFormat.getDateTimeInstance();
            ArchiveLogsTask.logResponseData(messages.getString("copy_Source")
                                    +ArchiveLogsTask.sourceFile+messages.getString("copy_Date")
                                    +df.format(new Date(ArchiveLogsTask.sourceDate)));
            if (ArchiveLogsTask.sourceDate <= ArchiveLogsTask.targetDate) {
                ArchiveLogsTask.logResponseData(messages.getString("copy_NotCopied"));
                continue;
            }

            //Now have a file and a target to which we should copy the file
            if (CopyFile.copyFile(sourceFile,targetFile)) {
                   filesCopied++;
                   ArchiveLogsTask.logResponseData(messages.getString("copy_To")+targetFile);
                }
            else {
                ArchiveLogsTask.logResponseData(messages.getString("copy_Fail")+targetFile);
            }

          } // file
        } // files

    ArchiveLogsTask.logResponseData(messages.getString("files_Copied")+Integer.toString(filesCopied));
    return 0;
    }
    catch (Exception e) { ArchiveLogsTask.errorFlag = 1; UtilityMethods.debugLog(e);
           ArchiveLogsTask.logResponseData(e.getLocalizedMessage());
           return 1;}


  }

  public static void exitOutput() {  // To be done when exiting task

  } // Exit Output



} // end class
