/*
 * Runs one delete task from a row of the shared task table. The entry method reads the row's type
 * and title, loadTaskData reads the directory, the filename filter and the optional date criteria,
 * and DeleteFiles removes each plain file in that directory that passes both checks, logging every
 * result and publishing the counts as dynamic variables. All state is kept in static fields that
 * these methods read and write in that order, so deleteFile and logResponseData only work after
 * the entry method has set taskModelTaskNumber, logPrefix, taskLogFile and sourceDir. The result
 * is 0 on success, 100 if the task row could not be read, 2 for a missing directory and 1 for any
 * other error.
 */
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class DeleteTask {
    static ResourceBundle messages = Globals.messages;
    static String message;
    static String logPrefix;
	static String taskTitle;
	static String taskType;
	static String line;
	static String sourceDir;
	static String targetDir;
	static String fileFilter;
	static String sourceFile;
	static String targetFile;
    static String appendToFilename = "None";
	
	static String fileDateCrit1;
	static String fileDateCrit2;
	
	static int taskModelTaskNumber;
	static int taskGlobal;
	static File taskLogFile;
	
	static File[] fileList;
	static int exitCode;
	static int fileDateValue;
	static long sourceDate;
	static long targetDate;
	
	static boolean fileDateCheck = false;
	
	/**
	 * Entry point. It is synchronized on the class, so two calls made through it cannot interleave
	 * their use of the shared static fields. message is cleared here because DeleteFiles only
	 * appends to it, and a 100 from loadTaskData ends the run before any file is touched.
	 */
	public static synchronized int DeleteTask(int taskModelTaskNumber) {
		DeleteTask.taskModelTaskNumber = taskModelTaskNumber;
		message = "";
		exitCode = 0;
		line = Globals.line;
		
		taskType = Globals.taskModel.getValueAt(DeleteTask.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		taskTitle = Globals.taskModel.getValueAt(DeleteTask.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		// Prefix for every log entry: a task of type "Delete" titled "Cleanup" gives "Delete -
		// Cleanup" followed by Globals.line.
		logPrefix = taskType + " - " + taskTitle + line;
		
		
		// Per-task log named after the title, in a TaskLogs directory resolved against the working
		// directory.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		
		exitCode = loadTaskData();
		if (exitCode == 100)
			return exitCode;
		exitCode = DeleteFiles();
		return exitCode;
	}
	
	/**
	 * Reads the three task parameters. Any exception, such as a date string that starts with
	 * "true" but has fewer than four tokens, or a non-numeric third token, is logged and returned
	 * as 100.
	 */
	public static int loadTaskData() {
		try {
			// 3 parameters for delete task
			sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

            // Variables inside the filter text are resolved before any filename is matched against
            // it.
            fileFilter = GetVariables.parseVariables(fileFilter);
			
			String temp = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			StringTokenizer st = new StringTokenizer(temp, ",");

			// date criteria: "true,crit1,value,crit2" enables the date check
			fileDateCheck = false;
			if (st.hasMoreTokens() && st.nextToken().equals("true")) {
				fileDateCheck = true;
				fileDateCrit1 = st.nextToken();
				fileDateValue = Integer.parseInt(st.nextToken());
				fileDateCrit2 = st.nextToken();
			}    // if fileDateCheck
			return 0;
		}catch (Exception e) {
            UtilityMethods.debugLog(e);
	        logResponseData(e.getLocalizedMessage());
	        return 100;
		}
	}
	
	public static void logResponseData(String response) {
		String tempMsg = logPrefix + response;
		
		UtilityMethods.appendToLog(Globals.outputLogFile,tempMsg);
		UtilityMethods.appendToLog(taskLogFile,tempMsg);
	}
	
	/**
	 * this method looks for files meeting the selection criteria and deletes them all from the directory
	 * @return 0 on success, 2 if the source directory is invalid, 1 on error
	 */
   
	public static int DeleteFiles() {
		try {
			File sourceDirTemp = new File(sourceDir);
			if (!sourceDirTemp.isDirectory()) {
                  logResponseData("invalid directory");
				     return 2;
			   }
			
            fileList = sourceDirTemp.listFiles();
			int numberOfFiles = 0;
			int numberPassFilterFiles = 0;
			int numberPassDateFiles = 0;
            int numberDeletedFiles = 0;
			// Subdirectories are skipped and not counted, so the counters stay nested: deleted <=
			// passed date <= passed filter <= files.
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile() ) {
					numberOfFiles++;
				   	sourceFile = fileList[i].getName();
				   	if (FilenameFilter.accept(sourceFile,fileFilter)) {
						     numberPassFilterFiles++;
    					     // The || short-circuits, so acceptDate is never called with stale
    					     // criteria when the date check is off, and every filtered file counts
    					     // as passing the date.
    					     if (!fileDateCheck || UtilityMethods.acceptDate(new File(sourceDir + File.separator + sourceFile),fileDateCrit1, fileDateValue, fileDateCrit2)) {
	    				          numberPassDateFiles++;
			                       if (deleteFile()) {
    				                    numberDeletedFiles++;
					                    message += messages.getString("delete_Pass") + sourceFile + line;
					                   }
					               else
									    message += messages.getString("delete_Fail") + sourceFile + line;	
					           }
                        }
				  }
			}
			// All pass and fail lines go out as one log entry, followed by the summary; each entry
			// goes to both the shared output log and the task log.
			logResponseData(message);
			logResponseData( "Delete session summary:" + line + "Number of files in directory = " + Integer.toString(numberOfFiles) + line + "Number of files passing filename filter = " + Integer.toString(numberPassFilterFiles) + line + "Number of files passing date modified criteria = " + Integer.toString(numberPassDateFiles) + line + messages.getString("files_Deleted") + Integer.toString(numberDeletedFiles));
			
            // Counts are published under the title, e.g. "Cleanup::TotalFiles". If an exception
            // occurs in the loop, neither the logs nor these variables are written.
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles",Integer.toString(numberOfFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassFilename",Integer.toString(numberPassFilterFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassDate",Integer.toString(numberPassDateFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesDeleted",Integer.toString(numberDeletedFiles));
			
		} catch (Exception e) {
		        UtilityMethods.debugLog(e);
                logResponseData(e.getLocalizedMessage());
                return(1);
			 	}
			
		return(0);
	}
	
	/*
	 * 
	 *this method deletes the current sourceFile in sourceDir.
	 *@return - true if the file was successfully deleted; otherwise false
	 *
	 */
	   
	public static boolean deleteFile() {
		try {
		
		      File fileToDelete = new File(sourceDir + File.separator + sourceFile); 
		    
		
		   return (fileToDelete.delete());
		  
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
	        logResponseData(e.getLocalizedMessage());
            return false;
        }
	}
	
}
