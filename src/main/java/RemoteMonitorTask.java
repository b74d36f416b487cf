/*
 * Checks one remote FTP directory, described by a row of the shared task table, against the
 * criteria set for that row, and starts a linked task when any criterion is met. A run first sets
 * the title and log targets. Then loadTaskData fills the criterion fields from the row.
 * MonitorFiles then connects, lists the directory and tests for a directory change, the file
 * total, and each filtered file's existence, size and age. MonitorFiles returns -100 on a match,
 * which makes RemoteMonitorTask(int) start the task named in the row; other codes mean no match or
 * a failure. Results are published as TaskTitle::Name dynamic variables, and directory signatures
 * persist in a properties file between runs.
 */
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/******************************************************************************
**  Monitors a remote FTP directory and runs a task when the configured
**  criteria (directory change, file exists, size, date or totals) are met.
*******************************************************************************/
public class RemoteMonitorTask extends Thread {

    //GLOBALS
    ResourceBundle messages;
    String taskType;
    String taskTitle;
    String taskHeader;
    String sourceDir;
    String fileFilter;
    String taskToRun;
    /**
     * Matching file names gathered for the Filenames variable, each prefixed with '#' and joined
     * by '^', for example "#a.txt^#b.txt"; it is not cleared per run, so names from earlier runs
     * of this object stay.
     */
    String modifiedFiles = "";
    String fileLengthCrit;
    String fileDateCrit1;
    String fileDateCrit2;
    String fileTotalsCrit;
    int taskNum;
    int errorFlag;
    int inputFlag;
    /**
     * Number of minute, hour or day units added to a file's time in the age test.
     */
    int fileDateValue;
    int fileTotalsValue;
    File taskLogFile;
    long sourceDate;
    /**
     * Size threshold in bytes; loadTaskData multiplies the configured kilobytes by 1024.
     */
    long fileLengthValue;
    boolean dirChangeCheck;
    boolean fileExistsCheck;
    boolean fileLengthCheck;
    boolean fileDateCheck;
    boolean fileTotalsCheck;
    String sm_message;
    String profile;
    /**
     * Properties file, relative to the working directory, that holds one directory signature per
     * monitored path between runs.
     */
    final String propFile = "inputs"  + File.separator + "remMonitors.jsd";
    /**
     * Outcome for callers that only hold the thread, such as 0 for no match, -100 for a match, 100
     * for a load failure, 4 when the directory change is refused, 1 for an error while monitoring,
     * or a code from Connect.
     */
    public int exitCode = 0;

    /**
     * Thread entry point; the int result is discarded, so the outcome is read from exitCode after
     * the thread ends.
     */
    public void run() {
        RemoteMonitorTask(taskNum);
    }

    //MAIN
	RemoteMonitorTask(int taskNum) {
        // Only the row index is stored here; all reading and parsing waits until the thread runs.
        messages = Globals.messages;
        this.taskNum = taskNum;
    }
	
	/**
	 * A method with the class's name but a return type, so it is an ordinary method, not a
	 * constructor; it resets every check flag first so a second run on the same object does not
	 * keep flags from an earlier parameter set.
	 */
	int RemoteMonitorTask(int rowNum){	
		try {
            dirChangeCheck = false;
            fileExistsCheck = false;
            fileLengthCheck = false;
            fileDateCheck = false;
            fileTotalsCheck = false;
            taskNum = rowNum;
            errorFlag = 0;
            inputFlag = 0;
            exitCode = 0;

			//Task Vars used in Logging Virtually Every Method
			taskType = Globals.taskModel.getValueAt(rowNum, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
			taskTitle = Globals.taskModel.getValueAt(rowNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			// taskHeader and taskLogFile must be set before loadTaskData or MonitorFiles, because
			// logResponseData prefixes every entry with the header and appends to this per-task
			// log.
			taskHeader = taskType + " - " + taskTitle + Globals.line;
			taskLogFile = new File("TaskLogs" +  System.getProperty("file.separator") + taskTitle);

            //Load Task Data - if error return immediately
            if((exitCode = loadTaskData()) == 100) {
                return exitCode;
            }

			//MonitorFiles
			exitCode = MonitorFiles();
            if (exitCode == -100) {  //monitor found a match, run task
                // RunTask.runTask looks the task up by title and starts it on its own thread
                // without waiting, so this method can return while the linked task is still
                // running.
                RunTask.runTask(taskToRun);
            }
            return exitCode;
		}

        catch (Exception ex) {
			errorFlag = 1;
			UtilityMethods.debugLog(ex);
			// Exceptions reaching this point, such as from reading the type or title cells, end
			// the run with 100.
			return 100;
		}
	}
    //****************************************************************************
    //Load and Parse Task Parameters
    //****************************************************************************
	public int loadTaskData() {
        Object modelObject;
        String model;
        StringTokenizer parms;

		try {
		   // Each cell is located through getTaskColumn using the localized parN header name.
		   sourceDir = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
		   fileFilter = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
           // Variables in the filter are expanded by GetVariables.parseVariables before any name
           // is matched against it.
           fileFilter = GetVariables.parseVariables(fileFilter);

		   modelObject = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3")));
		   model = modelObject.toString();
		   // Only the first comma-separated token matters here; the check is on only if that token
		   // is exactly "true".
		   parms = new StringTokenizer(model, ",");
		   if (parms.hasMoreTokens()) {
		       if (parms.nextToken().equals("true")) {fileExistsCheck = true;}
		   }

		   modelObject = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4")));
		   model = modelObject.toString();
		   parms = new StringTokenizer(model, ",");
		   if (parms.hasMoreTokens()) {
		       if (parms.nextToken().equals("true")) {
                   fileLengthCheck = true;
                   if (parms.hasMoreTokens()) {fileLengthCrit = parms.nextToken();}
                   // The cell layout is "true,criterion,kilobytes", so a value token of 10 gives
                   // 10240 bytes; a non-numeric value throws and the whole load returns 100, while
                   // missing tokens leave the field with its previous value.
                   if (parms.hasMoreTokens()) {fileLengthValue = Long.parseLong(parms.nextToken()) * 1024;} //convert kb to bytes
               }
		   }

		   modelObject = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5")));
		   model = modelObject.toString();
		   parms = new StringTokenizer(model, ",");
		   if (parms.hasMoreTokens()) {
		       if (parms.nextToken().equals("true")) {
                   fileDateCheck = true;
                   if (parms.hasMoreTokens()) {fileDateCrit1 = parms.nextToken();}
                   // The cell layout is "true,direction,count,unit"; MonitorFiles matches the unit
                   // token against the localized minute, hour and day words.
                   if (parms.hasMoreTokens()) {fileDateValue = Integer.parseInt(parms.nextToken());}
                   if (parms.hasMoreTokens()) {fileDateCrit2 = parms.nextToken();}
               }
           }

           modelObject = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6")));
		   model = modelObject.toString();
		   parms = new StringTokenizer(model, ",");
		   if (parms.hasMoreTokens()) {
		       if (parms.nextToken().equals("true")) {
                   fileTotalsCheck = true;
                   if (parms.hasMoreTokens()) {fileTotalsCrit = parms.nextToken();}
                   // The cell layout is "true,criterion,count"; the count is compared with the
                   // number of regular files in the listing.
                   if (parms.hasMoreTokens()) {fileTotalsValue = Integer.parseInt(parms.nextToken());}
               }
           }

		   modelObject = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7")));
		   model = modelObject.toString();
		   // Unlike the other checks, this cell must be exactly "true", with no further tokens.
		   if (model.equals("true"))  {dirChangeCheck = true;}

		   modelObject = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8")));
		   // Title of the task started when a criterion matches.
		   taskToRun = modelObject.toString();

		   // Connection profile name handed to Connect.
		   profile = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();

		   return 0;

		}

		catch (Exception ex) {
				errorFlag = 1;
				UtilityMethods.debugLog(ex);
				return 100;
		}
	}
    //****************************************************************************
    //Log Response Data
    //****************************************************************************
	public void logResponseData(String data){
		// inputFlag records that at least one response was logged during this run.
		inputFlag = 1;
		String outString = taskHeader + data;
        // Each entry goes both to the shared output log and to the task's own log.
        UtilityMethods.appendToLog(Globals.outputLogFile, outString);
        UtilityMethods.appendToLog(taskLogFile, outString);
	}

    //****************************************************************************
    //Monitor Steps
    //****************************************************************************
    public int MonitorFiles() {

        int errorCode = 0;
        FTPClient ftp = null;

		try {
            //TASK CLASS VARS THAT CAN BE USED AS LINKAGES
            //      TaskName::DirChanged
            //      TaskName::SourceDir
            //      TaskName::Filenames
            //      TaskName::FileFound
            //      TaskName::FileSize
            //      TaskName::FileDate
            //      TaskName::TotalFiles

            UtilityMethods.setDynamicVariable(taskTitle + "::" + "SourceDir", "");
            // Clearing the linkage variables first means a run that finds nothing leaves no values
            // from a previous run for linked tasks to read.
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "DirChanged", "false");
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "Filenames", "");

            //ESTABLISH CONNECTION
            Connect connect = new Connect();
            ftp = connect.connect(profile);
            // Connect returns null on failure and leaves its reply text and code on the object,
            // which become the log entry and this method's result.
            if (ftp == null) {
                logResponseData(connect.message);
                return connect.code;
            }

            //SET CURRENT DIRECTORY - if error do logout and disconnect
            if (sourceDir.length() > 0 ){
                ftp.changeWorkingDirectory(sourceDir);
                logResponseData(ftp.getReplyString());
                // A rejected directory change stops the run with 4 after the server reply has been
                // logged.
                if(!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                    ftp.logout();
                    ftp.disconnect();
                    exitCode = 4;
                    return 4;
                }
            }

		    //GET REMOTE DIRECTORY LISTING
            sourceDir = FtpMethods.getWorkingDirectory(ftp);
		    FTPFile[] fileList = FtpMethods.getRemoteDirList(ftp, sourceDir, AbleFtp.listStyle);

		    //OUTPUT REMOTE DIRECTORY OPTIONAL
		    FtpTask.outputRemoteDirList(fileList, sourceDir);

		    //CHECK IF DIRECTORY CHANGE HAS OCCURRED SINCE LAST RUN - RUN TASK IF YES
            if (dirChangeCheck) {
                // A detected change returns -100 at once and skips the totals and per-file checks;
                // the finally block closes the connection on this early return.
                if (checkIfModified(fileList, sourceDir)) {
                    logResponseData("Directory change detected since last run");
                    UtilityMethods.setDynamicVariable(taskTitle + "::" + "DirChanged", "true");
                    return -100;
                }
                else {
                    logResponseData("NO Directory change detected since last run");
                }
            }

            //CHECK TOTAL FILES IN DIRECTORY
            if (fileTotalsCheck) {
                int totalFiles = 0;
                // Only entries reporting isFile are counted, so subdirectories and links are left
                // out.
                for (int j=0; j<fileList.length; j++) {
                    if (fileList[j].isFile()) {
                        totalFiles++;
                    }
                }
                UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles", Integer.toString(totalFiles));

                // Both comparisons are strict: with a limit of 5, exactly 5 files triggers neither
                // branch, and the per-file checks below still run.
                if (fileTotalsCrit.equals(messages.getString("fileLengthsItem1")) && totalFiles > fileTotalsValue) {
                    logResponseData("Total files in directory = " + Integer.toString(totalFiles));
                    return -100;
                }
                else if (fileTotalsCrit.equals(messages.getString("fileLengthsItem2")) && totalFiles < fileTotalsValue) {
                    logResponseData("Total files in directory = " + Integer.toString(totalFiles));
                    return -100;
                }
           }

            //FILTER LIST AND PERFORM MORE FILTERING CRITERIA
            String name;
            long size;
            Date filedate;
            Calendar filemodDate;
            Calendar nowDate;

            // Every entry is examined without an early exit, so all matching files are collected;
            // each match overwrites FileFound, FileSize and FileDate, which leaves the last
            // match's values, and errorCode stays -100 once set.
            for (int i=0; i<fileList.length; i++) {
                name = fileList[i].getName();
                size = fileList[i].getSize();
                // The timestamp is read for every entry, including those the filter later rejects.
                filedate = fileList[i].getTimestamp().getTime();
                filemodDate = Calendar.getInstance();
                filemodDate.setTime(filedate);
                nowDate = Calendar.getInstance();

                // Only regular files whose names pass the filter are tested; the criteria below
                // are independent, so one file can match several of them.
                if (FilenameFilter.accept(name, fileFilter) && fileList[i].isFile()) {
                    if (fileExistsCheck) {
                        logResponseData("Following file was found in directory : " + name);
                        UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", name);
                        UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(size));
                        UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", filedate.toString());

                        // The list is wrapped in '^' before the search so that whole entries are
                        // compared: with "#ab" stored, "^#ab^" does not contain "^#a^", so "a" is
                        // still added.
                        if (modifiedFiles.length() == 0) { modifiedFiles =  "#" + name; }
                        else if (!("^" + modifiedFiles + "^").contains("^#" + name + "^")) { modifiedFiles = modifiedFiles + "^#" + name; }
                        errorCode = -100;
                    }

                    if (fileLengthCheck) {
                        // The size in bytes is compared strictly with the converted threshold, so
                        // a file of exactly the limit matches neither branch.
                        if (fileLengthCrit.equals(messages.getString("fileLengthsItem1")) && size > fileLengthValue) {
                            logResponseData("File found meeting size criteria : " + name);
                            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", name);
                            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(size));
                            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", filedate.toString());

                            if (modifiedFiles.length() == 0) { modifiedFiles =  "#" + name; }
                            else if (!("^" + modifiedFiles + "^").contains("^#" + name + "^")) { modifiedFiles = modifiedFiles + "^#" + name; }
                            errorCode = -100;
                        }

                        if (fileLengthCrit.equals(messages.getString("fileLengthsItem2")) && size < fileLengthValue) {
                            logResponseData("File found meeting size criteria : " + name);
                            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", name);
                            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(size));
                            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", filedate.toString());

                            if (modifiedFiles.length() == 0) { modifiedFiles =  "#" + name; }
                            else if (!("^" + modifiedFiles + "^").contains("^#" + name + "^")) { modifiedFiles = modifiedFiles + "^#" + name; }
                            errorCode = -100;
                        }
                    }

                    if (fileDateCheck) {
                        int calField;

                        // Minute is the default unit when fileDateCrit2 matches none of the
                        // localized unit words.
                        calField = Calendar.MINUTE;
                        if (fileDateCrit2.equals(messages.getString("minute"))){
                             calField = Calendar.MINUTE;
                        }
                        if (fileDateCrit2.equals(messages.getString("hour"))){
                             calField = Calendar.HOUR;
                        }
                        if (fileDateCrit2.equals(messages.getString("day"))){
                             calField = Calendar.DATE;
                        }

                        if (fileDateCrit1.equals(messages.getString("fileDateItem1"))){
                            // Adding the count to the file time and testing whether it falls after
                            // now matches files changed within the last count units; a file
                            // modified 30 minutes ago with a count of 1 hour lands 30 minutes
                            // ahead of now, so it matches.
                            filemodDate.add(calField, fileDateValue);
                            if (filemodDate.after(nowDate)){
                                logResponseData("File found meeting date modified criteria : " + name);
                                UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", name);
                                UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(size));
                                UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", filedate.toString());

                                if (modifiedFiles.length() == 0) { modifiedFiles =  "#" + name; }
                                else if (!("^" + modifiedFiles + "^").contains("^#" + name + "^")) { modifiedFiles = modifiedFiles + "^#" + name; }
                                errorCode = -100;
                            }
                        }

                        if (fileDateCrit1.equals(messages.getString("fileDateItem2"))){
                            // The opposite test matches files older than the interval: a file
                            // modified 2 hours ago plus 1 hour is still before now, so it matches.
                            filemodDate.add(calField, fileDateValue);
                            if (filemodDate.before(nowDate)){
                                logResponseData("File found meeting date modified criteria : " + name);
                                UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", name);
                                UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(size));
                                UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", filedate.toString());

                                if (modifiedFiles.length() == 0) { modifiedFiles =  "#" + name; }
                                else if (!("^" + modifiedFiles + "^").contains("^#" + name + "^")) { modifiedFiles = modifiedFiles + "^#" + name; }
                                errorCode = -100;
                            }
                        }
                    }
                }
            }

            //CLOSE CONNECTION
            ftp.logout();
            ftp.disconnect();

            //SET TASK LINK - LIST OF MATCHING FILES
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "Filenames", modifiedFiles);
            // errorCode is 0 when no file met a criterion, or -100 when at least one did.
            return errorCode;
		}

       	catch (Exception ex) {
                errorFlag = 1;
                UtilityMethods.debugLog(ex);
                logResponseData(ex.getLocalizedMessage());
                // Any exception during monitoring is logged with its message and reported as 1.
                return 1;
       }
       finally {
                // Runs on every exit path; after the normal logout and disconnect, isConnected is
                // false, so this only closes connections left open by an early return or an
                // exception, and its own errors are ignored.
                if (ftp != null && ftp.isConnected()) {
                    try { ftp.logout(); ftp.disconnect(); } catch (Exception f) {}
                }
       }
    }
    //****************************************************************************
    //Check if Remote Directory Was Modified Since Last Run
    //****************************************************************************
    public boolean checkIfModified(FTPFile[] fileList, String currDir){
        boolean changed = false;
        try {
            // The key is the path with its slashes removed, so "/pub/in" becomes "pubin".
            String dirKey = UtilityMethods.replaceString(currDir,"/","");
            String currDirString = "";

            //create string of file names, sizes and dates
            for (int i = 0; i < fileList.length; i++) {
                long millisecs = fileList[i].getTimestamp().getTime().getTime();
                // The signature joins the name, size and millisecond timestamp of every entry in
                // listing order, so any rename, resize, new timestamp, addition, removal or
                // reordering changes it.
                currDirString = currDirString + fileList[i].getName() + Long.toString(fileList[i].getSize()) + Long.toString(millisecs);
            }

            // The whole properties file is read and rewritten on every call.
            Properties props = UtilityMethods.loadProperties(propFile, null);
            String savedDirString = (String) props.get(dirKey);

            if (savedDirString != null) { //site's been examined before
                if (currDirString.equals(savedDirString)){
                     changed = false;
                }
            }
            // A path with no saved signature counts as changed, so the first check of a new
            // directory always reports a change.
            if (savedDirString == null || !currDirString.equals(savedDirString)) {   //new site OR site has changed
                    changed = true;
            }

            //save change to properties file
           props.put(dirKey, currDirString);
           // The current signature is stored whether or not it changed, so the next run compares
           // against this listing.
           UtilityMethods.saveProperties(props, propFile,"Remote Dir Monitor");

            }
            catch (Exception ex) {
                // If building the signature or loading the properties fails, the comparison is
                // never reached and false is returned.
                UtilityMethods.debugLog(ex);
            }
        return changed;
    }
    //****************************************************************************
}
