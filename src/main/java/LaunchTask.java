/*
 * Compares the task type with the localized name of each type and passes the row to the matching
 * runner, returning that runner's exit code. Archive logs and auto backup share one runner, and
 * email logs gets the type, the title and 0. A restart task calls UtilityMethods.restart and
 * reports 0. An unknown type is written to the output log and to the task's log; that case and any
 * exception return 1.
 */
import java.io.File;
import java.util.ResourceBundle;

//
// Runs one task of the task table with the runner of its type and returns its exit code.
// Called by timerTask and manualRunTask, after their trial check.
//

public class LaunchTask {

	static ResourceBundle messages = Globals.messages;

	public static int LaunchTask(int row, String taskType, String taskTitle) {

		try {
			if (taskType.equals(messages.getString("copyTask")))
				return CopyTask.CopyTask(row);
			if (taskType.equals(messages.getString("deleteFileTask")))
				return DeleteTask.DeleteTask(row);
			if (taskType.equals(messages.getString("zipTask")))
				return ZipTask.ZipTask(row);
			if (taskType.equals(messages.getString("commandTask")))
				return CommandTask.CommandTask(row);
			if (taskType.equals(messages.getString("ftpTask")))
				return FtpTask.FtpTask(row);
			// Some runners are instances built with the row and then run with it again; the others
			// are static methods.
			if (taskType.equals(messages.getString("ftpThreadTask")))
				return new FtpThreadTask(row).FtpThreadTask(row);
			if (taskType.equals(messages.getString("ftpCommandTask")))
				return new FtpCommandTask(row).FtpCommandTask(row);
			if (taskType.equals(messages.getString("ftpMirrorTask")))
				return new FtpMirrorTask(row).FtpMirrorTask(row);
			if (taskType.equals(messages.getString("ftpUrlTask")))
				return FtpUrlTask.FtpUrlTask(row);
			if (taskType.equals(messages.getString("localMonitorTask")))
				return new LocalMonitorTask(row).LocalMonitorTask(row);
			if (taskType.equals(messages.getString("remoteMonitorTask")))
				return new RemoteMonitorTask(row).RemoteMonitorTask(row);
			if (taskType.equals(messages.getString("variablesTask")))
				return VariablesTask.VariablesTask(row);
			if (taskType.equals(messages.getString("archiveLogsTask"))
					|| taskType.equals(messages.getString("autoBackupTask")))
				return ArchiveLogsTask.ArchiveLogsTask(row);
			if (taskType.equals(messages.getString("emailLogsTask")))
				return EmailNotifyCode.EmailNotifyCode(taskType, taskTitle, 0, row);
			if (taskType.equals(messages.getString("restartTask"))) {
				UtilityMethods.restart();
				return 0;
			}
			// Reached only when no type matched; the title names the task log file under TaskLogs.
			String unknown = "Unknown task type: " + taskType + " - " + taskTitle;
			UtilityMethods.appendToLog(Globals.outputLogFile, unknown);
			UtilityMethods.appendToLog(new File("TaskLogs" + File.separator + taskTitle), unknown);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			UtilityMethods.appendToLog(Globals.outputLogFile, e.toString());
		}
		return 1;
	}

}
