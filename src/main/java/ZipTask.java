/*
 * Runs one zip task from a row of the shared task table. It reads the task's type, title and
 * parameters, checks the source and target directories, and builds the archive through ZipDirTree.
 * It then logs a summary and publishes the counts as dynamic variables. All state is held in
 * static fields, so ZipTask must set the row number and title before loadTaskData and ZipFiles
 * read them, and the synchronized entry point keeps two runs from overwriting those fields at
 * once. Exit codes are 0 for done, 1 for an exception while zipping, 2 for a bad zip directory, 3
 * for a bad source directory and 100 for unreadable task data.
 */
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class ZipTask {
  static ResourceBundle messages = Globals.messages;

  /**
   * Only appendToFilename starts with a value here; the other strings stay null until ZipTask or
   * loadTaskData assigns them.
   */
  public static String sm_message, s, sourceDir, zipDir, fileFilter, fileDateCrit1, fileDateCrit2, taskTitle, sourceFile, zipFile, appendToFilename = "None";

  public static int taskModelTaskNumber;

  public static File taskLogFile, fileList[];

  public static int exitCode = 0, taskGlobal, fileDateValue;

  public static long sourceDate, zipDate;

  public static boolean includeDirs = false, fileDateCheck = false;

  /**
   * This is a static synchronized method that shares the class name and returns an exit code; it
   * is not a constructor. exitCode is reset because the static value survives from the previous
   * run.
   */
  public static synchronized int ZipTask(int p_taskModelTaskNumber) {
    taskModelTaskNumber = p_taskModelTaskNumber;

    taskGlobal = p_taskModelTaskNumber;

    exitCode = 0;

    String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
        UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

    taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
        UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

    // The prefix "type - title" plus a line break is stored in s, and logResponseData puts it in
    // front of every message.
    s = taskType + " - " + taskTitle + Globals.line;

    // The per-task log is named after the title and sits under TaskLogs, relative to the working
    // directory.
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    // Stops with 100 when the parameters cannot be read; otherwise the 0 from loadTaskData carries
    // on into ZipFiles.
    if ((exitCode = loadTaskData()) == 100)
      return exitCode;

    exitCode = ZipFiles();

    return exitCode;
  } // ZipTask

  /**
   * Copies parameters par1 to par7 of the task row into the static fields. Any exception returns
   * 100, including one from a malformed par7.
   */
  public static int loadTaskData() {
    try {
      sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1")))
          .toString();

      zipDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2")))
          .toString();

      zipFile = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3")))
          .toString();

      // An empty archive name falls back to the title, so the title "Backup" gives "Backup.zip".
      if (zipFile.equals("")) {
        zipFile = taskTitle + ".zip";
      }

      fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4")))
          .toString();

      // Variables inside the filter are expanded by GetVariables before the filter reaches
      // ZipDirTree.
      fileFilter = GetVariables.parseVariables(fileFilter);

      appendToFilename = Globals.taskModel.getValueAt(taskModelTaskNumber,
          UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();

      // Only the exact string "true" turns on directory inclusion; "True" or an empty cell turns
      // it off.
      if (Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString()
          .equals("true"))
        includeDirs = true;
      else
        includeDirs = false;

      String fileDateData = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7")))
          .toString();

      // par7 is comma separated as flag, criterion, integer, criterion. For example "true,A,5,B"
      // gives a date check with crit1 "A", value 5 and crit2 "B". A true flag followed by fewer
      // than three more tokens throws NoSuchElementException, and a non-integer third token throws
      // NumberFormatException; both end in the 100 return.
      StringTokenizer st = new StringTokenizer(fileDateData, ",");

      // Reset on every load because the static flag would otherwise keep the previous task's
      // setting.
      fileDateCheck = false;

      if (st.hasMoreTokens()) {
        String fileDateToken = st.nextToken();

        if (fileDateToken.equals("true")) {
          fileDateCheck = true;
          fileDateCrit1 = st.nextToken();
          fileDateValue = Integer.parseInt(st.nextToken());
          fileDateCrit2 = st.nextToken();
        }
      }

      return 0;
    } catch (Exception e) {
      UtilityMethods.debugLog(e);

      return 100;
    }
  } // loadTaskData

  /**
   * Each message gets the s prefix and is appended to both the shared output log and this task's
   * own log.
   */
  public static void logResponseData(String p_sm_message) {

    p_sm_message = s + p_sm_message;

    UtilityMethods.appendToLog(Globals.outputLogFile, p_sm_message);

    UtilityMethods.appendToLog(taskLogFile, p_sm_message);

  } // logResponseData

  /**
   * The counters are zeroed first, so a run that fails early does not leave the previous run's
   * values visible under the same title.
   */
  public static int ZipFiles() {
    try {

      UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassFilename", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassDate", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesZipped", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "ZipFilePath", zipFile);
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "ZipFileSize", Long.toString(0));

      // Both directories are checked before the archive name is built, returning 2 or 3 without
      // creating anything.
      if (!new File(zipDir).isDirectory()) {
        logResponseData("invalid directory for zip file");
        return 2;
      }

      if (!new File(sourceDir).isDirectory()) {
        logResponseData("invalid source directory");
        return 3;
      }

      // The suffix setting is applied to the bare file name before the zip directory is joined on.
      zipFile = AppendFilenameCode.appendToFilename(zipFile, appendToFilename);

      zipFile = zipDir + File.separator + zipFile;

      logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after"
          + " multiple files are zipped" + " (~5000 characters)." + "  Please wait...");



      // zip it
      ZipDirTree zdt = new ZipDirTree(sourceDir, zipFile, fileFilter, includeDirs, fileDateCheck, fileDateCrit1, fileDateValue,
          fileDateCrit2, taskLogFile);

      // ZipDirTree does the zipping inside its constructor; its message buffer and counters are
      // read only after it returns.
      if (zdt.message.length() > 0)
        logResponseData(zdt.message.toString());

      String s = "Zip session summary:" + Globals.line + "Number of files in directory = " + Integer.toString(zdt.totalFiles)
          + Globals.line + "Number of files passing filename filter = " + Integer.toString(zdt.passFileFilter) + Globals.line
          + "Number of files passing date modified criteria = " + Integer.toString(zdt.passDateCheck) + Globals.line
          + "Number of files zipped = " + Integer.toString(zdt.filesZipped) + Globals.line;

      // The size is taken from the file on disk after zipping, so it is the final archive size.
      File f1 = new File(zipFile);

      logResponseData(s + "Zip file created : " + zipFile + Globals.line + "File Size = " + Long.toString(f1.length())
          + " bytes");

      // The same dynamic variables set to zero at the start are overwritten here with the real
      // counts and path.
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles", Integer.toString(zdt.totalFiles));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassFilename", Integer.toString(zdt.passFileFilter));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassDate", Integer.toString(zdt.passDateCheck));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesZipped", Integer.toString(zdt.filesZipped));
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "ZipFilePath", zipFile);
      UtilityMethods.setDynamicVariable(taskTitle + "::" + "ZipFileSize", Long.toString(f1.length()));

      if (zdt.filesZipped == 0)
        exitCode = 0;

      zdt = null;

      return exitCode;
    } catch (Exception e) {
      // Any exception is written to the debug log and to both task logs, then reported as exit
      // code 1.
      UtilityMethods.debugLog(e);

      logResponseData(e.getLocalizedMessage());

      return 1;
    }
  } // ZipFiles
} // ZipTask
