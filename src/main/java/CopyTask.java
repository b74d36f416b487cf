/*
 * Runs one copy task, described by one row of the shared task table. The entry method stores the
 * row index, builds a log prefix and a per-task log file from the task's type and title, then
 * loads the row's parameters into static fields. If loading succeeds, CopyDirs checks both
 * directories, logs a listing of the source, and can create a dated subdirectory. It then hands
 * the copy to CopyDirTree and logs and publishes its counts. All state is held in static fields
 * set by the entry method and read by every helper, so the helpers only work after it has run; the
 * synchronized entry method makes concurrent runs wait for each other.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class CopyTask {

    /**
     * Read once, when the class is initialized; its keys name the task table columns and the
     * dated-subdirectory options.
     */
    static ResourceBundle messages = Globals.messages;

    static String sm_message;
    /**
     * Put in front of every message by logResponseData; it ends with Globals.line, so each message
     * body starts on a new line.
     */
    static String logPrefix;
    static String taskTitle;
    static String taskType;
    static String sourceDir;
    static String targetDir;
    static String fileFilter;
    static String subdirectory;
    static String sourceFile;
    static String targetFile;
    /**
     * Holds the fourth task parameter; "None" lasts only until loadTaskData overwrites it.
     */
    static String appendToFilename = "None";
    /**
     * These criteria and fileDateValue are assigned only when the date check is enabled; otherwise
     * they keep whatever an earlier call left, and they are passed on with fileDateCheck false.
     */
    static String fileDateCrit1;
    static String fileDateCrit2;

    static int taskModelTaskNumber;
    /**
     * A path relative to the working directory: TaskLogs, then the task title.
     */
    static File taskLogFile;            // TaskLogs filename
    static File[] fileList;
    static int exitCode = 0;            // 0 = no errors, 1 = standard errors, 2 = could not find target directory, 3 = could not find source directory, 100 = fatal errors
    static int taskGlobal;
    static int fileDateValue;

    static long sourceDate;
    static long targetDate;

    static boolean includeDirs = false;
    static boolean fileDateCheck = false;
    static boolean ignoreDate = false;

   /************************************************************************
    *
    * Method: CopyTask(int taskModelTaskNumber)
    *
    * Description: loads the task data and runs the copy
    *
    ************************************************************************/
   public static synchronized int CopyTask(int s_taskModelTaskNumber) {

         // Must be stored first, because loadTaskData and the column lookups below read this
         // static index.
         taskModelTaskNumber = s_taskModelTaskNumber;

         // Reset on each call so a code from an earlier task cannot carry over into this run.
         exitCode = 0;

         // These lookups sit outside any try, so an exception here, such as a null cell, reaches
         // the caller instead of becoming code 100.
         taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
         taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
         logPrefix = taskType+" - "+taskTitle + Globals.line;
         taskLogFile = new File("TaskLogs"+File.separator+taskTitle);


         // The load result is assigned to exitCode as well as tested, so on success exitCode holds
         // 0 and the copy runs; any load failure returns 100 without copying.
         if ((exitCode=loadTaskData()) == 100) return exitCode;     // task parameters could not be loaded

         // Start the copy process
         exitCode = CopyDirs();

      return exitCode;
   }


   /************************************************************************
    *
    * Method: loadTaskData
    *
    * Description: loads all data for current request
    *
    ***********************************************************************/
      static int loadTaskData() {

         // Any exception while reading parameters, including a bad date string, becomes return
         // code 100.
         try {
            // set up source and target directory data
            sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
            targetDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
            fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

            // Parse any dynamic variables in the strings
            fileFilter =    GetVariables.parseVariables(fileFilter);

            appendToFilename = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();

            // Flags are stored as text, and only the exact string "true" enables them.
            if (Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true")) {
                includeDirs = true;
            } else {
                includeDirs = false;
            }

            subdirectory = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();

            String theData = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();

            // The seventh parameter is comma separated: flag, criterion, integer, criterion. For
            // example, "true,X,3,Y" gives fileDateCheck true, fileDateCrit1 "X", fileDateValue 3
            // and fileDateCrit2 "Y". An empty string leaves the check off, and "true" followed by
            // fewer than three tokens throws, which yields 100.
            StringTokenizer st = new StringTokenizer(theData,",");
            fileDateCheck = false;
            if (st.hasMoreTokens()) {
              if (st.nextToken().equals("true")) {   // date check enabled
                  fileDateCheck = true;
                  fileDateCrit1 = st.nextToken();
                  // A non-numeric value throws NumberFormatException here, which also leads to
                  // 100.
                  fileDateValue = Integer.parseInt(st.nextToken());
                  fileDateCrit2 = st.nextToken();
               }
            }

            if (Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals("true")) {
                ignoreDate = true;
            } else {
                ignoreDate = false;
            }

            return 0;    // good return

         } catch (Exception e) { // problems - exit now
            UtilityMethods.debugLog(e);
            return 100;
         }
      }

     /************************************************************************
     *
     * Method: makeSubdirectory
     *
     * Description: creates the appendDate or appendDateTime for target directory
     *
     ************************************************************************/
    static void makeSubdirectory() {
        try {
            // The subdirectory option text is turned into a name and joined under the current
            // target directory.
            String subdirThis = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);   // get the new filename

            String fullSubdirectoryPath = targetDir + File.separator + subdirThis;

            File makeDir = new File(fullSubdirectoryPath);
            // The mkdirs result is ignored; the isDirectory test decides. If creation fails,
            // targetDir stays the base target and the copy goes there.
            makeDir.mkdirs();
            if (makeDir.isDirectory()) targetDir = fullSubdirectoryPath;

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            // A failure is logged but does not stop the task; CopyDirs continues with the
            // unchanged target.
            logResponseData(e.getLocalizedMessage());
        }

    }

   /************************************************************************
    *
    * Method: logResponseData(String response)
    *
    * Description: logs server response data
    *
    * Usage:  logResponseData(String response)
    *
    ***********************************************************************/
    static void logResponseData(String response) {
        try {
            String rawMessage = logPrefix+response;
            // The same text goes to both the shared output log and this task's own log.
            UtilityMethods.appendToLog(Globals.outputLogFile,rawMessage);
            UtilityMethods.appendToLog(taskLogFile,rawMessage);
        }
        catch (Exception e1) {
            // Logging failures only reach the debug log, so they never abort the task.
            UtilityMethods.debugLog(e1);
        }
    }


   /************************************************************************
    *
    * Method: CopyDirs
    *
    * Description: loads directory and copies data
    *
    ************************************************************************/
    static int CopyDirs() {

        try {

            // Counters are zeroed before the directory checks, so a run that fails early publishes
            // zeros rather than the previous run's figures.
            UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle+"::PassFilename",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle+"::PassDate",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle+"::ForceCopy",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle+"::SourceOlder",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle+"::FilesCopied",Integer.toString(0));

            // check for valid target directory
            File baseDir = new File(targetDir); // temporary
            // The target is checked before the source, so a run where both are missing reports
            // code 2.
            if (!baseDir.isDirectory()) {
                logResponseData("invalid target directory");
                return(2);
            }

            // get list of sourceDir files, check for valid directory
            baseDir = new File(sourceDir);
            if (!baseDir.isDirectory()) {
                logResponseData("invalid source directory");
                return(3);
            }

            // listFiles returns null on an I/O error; the listing method then fails inside its own
            // try and only writes to the debug log.
            fileList = baseDir.listFiles();

            outputLocalDirList(fileList,sourceDir);

            // The dated subdirectory is made only for the two option strings, and only after the
            // base target has proved to be a directory.
            if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime")))
                makeSubdirectory();

            logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after multiple files are copied (~5000 characters).  Please wait...");

            // Start copy process
           CopyDirTree copyProcess = new CopyDirTree(sourceDir, targetDir, fileFilter, appendToFilename, includeDirs, fileDateCheck, fileDateCrit1, fileDateValue, fileDateCrit2, ignoreDate, taskLogFile);


            // Log the messages collected during the copy
            if (copyProcess.message.length()>0) logResponseData(copyProcess.message.toString());

            // Log task summary data
            String summary = "Copy session summary:"+Globals.line;
            // Each count comes from a public field of the CopyDirTree that has just finished; one
            // line per count, joined by Globals.line.
            summary += "Number of files in directory = "+Integer.toString(copyProcess.totalFiles)+Globals.line;
            summary += "Number of files passing filename filter = "+Integer.toString(copyProcess.passFileFilter)+Globals.line;
            summary += "Number of files passing date modified criteria = "+Integer.toString(copyProcess.passDateCheck)+Globals.line;
            summary += "Number of older (or same date) source files copied (only if 'Ignore file timestamp' option is selected) = "+Integer.toString(copyProcess.forceCopied)+Globals.line;
            summary += "Number of source files older (or same date) than target files (i.e. not copied) = "+Integer.toString(copyProcess.sourceOlder)+Globals.line;
            summary += "Number of files copied = "+Integer.toString(copyProcess.filesCopied);

            logResponseData(summary);

            // The real counts overwrite the zeros set at the start.
            UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles",Integer.toString(copyProcess.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle+"::PassFilename",Integer.toString(copyProcess.passFileFilter));
            UtilityMethods.setDynamicVariable(taskTitle+"::PassDate",Integer.toString(copyProcess.passDateCheck));
            UtilityMethods.setDynamicVariable(taskTitle+"::ForceCopy",Integer.toString(copyProcess.forceCopied));
            UtilityMethods.setDynamicVariable(taskTitle+"::SourceOlder",Integer.toString(copyProcess.sourceOlder));
            UtilityMethods.setDynamicVariable(taskTitle+"::FilesCopied",Integer.toString(copyProcess.filesCopied));


            // No copies is not treated as an error
            if (copyProcess.filesCopied==0) exitCode = 0;


            // The summary and dynamic variables have already been written, so dropping the
            // reference loses nothing.
            copyProcess = null;

            // On this path exitCode is still the 0 stored from loadTaskData's result in the entry
            // method.
            return exitCode;

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            // Code 1 covers any exception thrown during the copy or the logging around it.
            return(1);               // error return
        }
    }


   /************************************************************************
    *
    * Method: outputLocalDirList(File[] theFiles, String directory)
    *
    * Description: outputs local directory file list
    *
    * Usage:   outputLocalDirList(File[] theFiles, String directory);
    *
    ***********************************************************************/
    public static void outputLocalDirList( File[] theFiles, String directory) {
        try {

            int i;
            int elements = 0;
            String returnLine = "";
            String finalLine1 = "";
            String finalLine2 = "";

            DateFormat df = DateFormat.getDateTimeInstance();

            // Output is capped at 100 entries; for example, 250 files give the header "Listing
            // first 100 entries" and only indexes 0 to 99.
            if (theFiles.length > 100) {
                returnLine = "Listing first 100 entries for: "+directory;
                elements = 100;
            } else {
                returnLine = "Directory listing for: "+directory;
                elements = theFiles.length;
            }
            // An empty directory produces a single log line and no header.
            if (elements==0) {
                logResponseData("No files in directory: "+directory);
                return;
            }

            for (i=0; i<elements; i++) {
                String spacer = "     ";
                // Each entry is the name, five spaces and the formatted modification time, then
                // "[DIR]" for a directory or the size in bytes for a file.
                String modDate = df.format(new Date(theFiles[i].lastModified()));
                finalLine1 = theFiles[i].getName()+spacer+modDate;
                if (theFiles[i].isDirectory()) {
                    finalLine2 = finalLine1+spacer+"[DIR]";
                } else {
                    finalLine2 = finalLine1+spacer+theFiles[i].length();
                }
                // Entries are appended after the header with Globals.line and logged together as
                // one message.
                returnLine = returnLine + Globals.line + finalLine2;
            }

            logResponseData(returnLine);

        } catch (Exception e) {
            // Errors here go only to the debug log, so a failed listing never stops the copy.
            UtilityMethods.debugLog(e);
        }

        return;
    }

}
