/*
 * Turns a help topic key into a help page name and opens that page in the background. Most keys
 * are compared against localized message text, and a few against fixed literals. The first match
 * picks the page, and unmatched keys get Index.htm. The page is turned into a file URL under Help
 * and the language folder in the working directory, then handed to Online on a new thread.
 */
import java.io.File;
import java.util.ResourceBundle;

/*************************************************************************
 * The HelpFile class displays the help documentation on the specified topics
 *************************************************************************/
public class HelpFile {

    /**
     * Shares the Globals bundle, so loading this class also initializes Globals.
     */
    static ResourceBundle messages = Globals.messages;

    /**
     * Static, so it keeps the page chosen by the most recent call.
     */
    static String filename;

    /*************************************************************************
     * The helpFile method takes a string to determine which help file to open
     *************************************************************************/
    public static void helpFile(String key) {

		try {

		    // Map string to filename

		    if (key.equals(messages.getString("restartTask"))) {
				filename = "Maintain.htm";
		    }

		    else if (key.equals(messages.getString("copyTask"))) {
				filename = "CopyFile.htm";
		    }

		    else if (key.equals(messages.getString("deleteFileTask"))) {
				filename = "DeleteFile.htm";
		    }

		    else if (key.equals(messages.getString("ftpTask"))) {
				filename = "Ftp.htm";
		    }

		    else if (key.equals(messages.getString("ftpCommandTask"))) {
				filename = "FtpCommands.htm";
		    }

		    else if (key.equals(messages.getString("ftpUrlTask"))) {
				filename = "FtpUrlDownloads.htm";
		    }

		    else if (key.equals(messages.getString("localMonitorTask"))) {
				filename = "Monitors.htm";
		    }

		    else if (key.equals(messages.getString("remoteMonitorTask"))) {
				// Both monitor task types share one page.
				filename = "Monitors.htm";
		    }

		    else if (key.equals(messages.getString("zipTask"))) {
				filename = "ZipDirs.htm";
		    }

		    else if (key.equals("SchedulerBox")) {
				filename = "SchedulingTasks.htm";
		    }

		    else if (key.equals(messages.getString("emailNotify"))) {
				filename = "EmailNotification.htm";
		    }

		    else if (key.equals(messages.getString("emailLogsTask"))) {
				filename = "EmailLogs.htm";
		    }

		    else if (key.equals(messages.getString("autoBackupTask"))) {
				filename = "AutoBackup.htm";
		    }

		    else if (key.equals(messages.getString("archiveLogsTask"))) {
				filename = "ArchiveLogs.htm";
		    }

		    else if (key.equals(messages.getString("appendFilenameDialog"))) {
				filename = "AppendFilename.htm";
		    }

		    else if (key.equals(messages.getString("unixService"))) {
				filename = "UnixService.htm";
		    }

		    else if (key.equals("emailSupport")) {
				filename = "EmailSupport.htm";
		    }

		    else if (key.equals(messages.getString("connectDialog"))) {
				filename = "ConnectDialog.htm";
		    }

		    else if (key.equals(messages.getString("taskRunners"))) {
				filename = "TaskRunner.htm";
		    }

		    else if (key.equals(messages.getString("backup"))) {
				filename = "Backup.htm";
		    }

		    else if (key.equals(messages.getString("schedulerSettings"))) {
				filename = "SchedulerSettings.htm";
		    }

		    else if (key.equals("gettingStarted")) {
				filename = "GettingStarted.htm";
		    }

		    else if (key.equals(messages.getString("configureDialogTitle"))) {
				filename = "Options.htm";
		    }

		    else if (key.equals(messages.getString("variables"))) {
				filename = "Variables.htm";
		    }

		    else if (key.equals(messages.getString("variablesSyntax"))) {
				filename = "VariablesSyntax.htm";
		    }

		    else if (key.equals(messages.getString("variablesTask"))) {
				filename = "VarMonitor.htm";
		    }

		    else if (key.equals(messages.getString("variablesOutputTask"))) {
				filename = "FileVariables.htm";
		    }

		    else if (key.equals(messages.getString("variablesSystem"))) {
				filename = "SystemVariables.htm";
		    }

		    else if (key.equals(messages.getString("variablesAutomizeTasks"))) {
				filename = "TaskVariables.htm";
		    }

		    else {
				// Any key matching no branch opens the index page.
				filename = "Index.htm";
		    }
		    
		    // Ready the help file

		    String url = "file:" + System.getProperty("user.dir")
	                + File.separator + "Help" + File.separator + Globals.language
	                + File.separator + filename;

		    // Display the help page

		    Thread runner = new Thread(new Online(url));
		    // The page opens on its own thread, so the caller returns at once. With working
		    // directory /app, language folder en and key ftpTask, the URL is
		    // file:/app/Help/en/Ftp.htm.
		    runner.start();
		    
		} catch (Exception e) {
		    // Failures are only logged; the caller gets no signal that no page opened.
		    UtilityMethods.debugLog(e);
		}
    }
} // End HelpFile
