/*
 * A thread that runs one task row on demand. It writes a "type - title" line to the activity, task
 * and output logs, then launches the task through LaunchTask. After that it logs the exit code
 * and, when due, the trial expiry warning. An email is sent when sendNotification accepts the exit
 * code. Exceptions are written to the debug log and to the output and task logs.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.ResourceBundle;

class manualRunTask extends Thread {
  static ResourceBundle messages = Globals.messages;

  /**
   * exitCode is public, so it can be read once the thread has finished.
   */
  public int task, exitCode = 0;

  File taskLogFile;

  public manualRunTask(int task) {
    this.task = task;
  }// constructor

  public void run() {
    try {
      String taskTitle = Globals.taskModel.getValueAt(task,
          UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString(), taskType = Globals.taskModel
          .getValueAt(task, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

      String ucTaskType = taskType + " - " + taskTitle;

      UtilityMethods.appendToLog(Globals.activityLogFile, ucTaskType);

      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      UtilityMethods.appendToLog(taskLogFile, ucTaskType);

      UtilityMethods.appendToLog(Globals.outputLogFile, ucTaskType);

      // task is passed as the task-table row, together with the type and title read from that row.
      exitCode = LaunchTask.LaunchTask(task, taskType, taskTitle);

      String s = taskType + " - " + taskTitle + " - " + messages.getString("exitCode") + " = " + Integer.toString(exitCode);

      UtilityMethods.appendToLog(taskLogFile, s);
      UtilityMethods.appendToLog(Globals.outputLogFile, s);

      if (NextRunTime.expireWarning()) {
        DateFormat df = DateFormat.getDateTimeInstance();
        String teds = df.format(NextRunTime.expireDate);
        String trialWarning = messages.getString("trialWarning") + teds;
        UtilityMethods.appendToLog(Globals.outputLogFile, trialWarning);
      }

      if (UtilityMethods.sendNotification(exitCode))
        EmailNotifyCode.EmailNotifyCode(taskType, taskTitle, exitCode, 0);
    } catch (Exception e) {
      UtilityMethods.debugLog(e);

      UtilityMethods.appendToLog(Globals.outputLogFile, e.getLocalizedMessage());
      UtilityMethods.appendToLog(taskLogFile, e.getLocalizedMessage());
    }
  }// run()
}// manualRunTask
