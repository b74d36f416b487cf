/*
 * A TimerTask fired for one schedule row. It checks the trial permit and the row's stopRun value,
 * waits out an early trigger, and logs drift of more than a second. It then finds the matching
 * task-table row, cancels its own timer and calls SchedulerEngine.schedulerEngine for the row
 * before launching the task and logging the exit code. The exception handler reschedules the same
 * way. task is the schedule row index, while taskRow is the task-table row.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimerTask;

class timerTask extends TimerTask {
  /**
   * Loads the "messages" bundle directly when the class is loaded.
   */
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");

  public int task;

  public int exitCode;

  File taskLogFile;

  public timerTask(int task) {
    this.task = task;
  }// constructor

  public void run() {

    try {

      // When the trial no longer permits runs, the timer is cancelled and not rescheduled.
      if (!NextRunTime.runPermit()) {
        UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString("trialExpired"));

        SchedulerEngine.timer[task].cancel();

        return;
      }

      // A Boolean.FALSE in the stopRun column cancels the timer without rescheduling; the cast
      // requires that cell to hold a Boolean.
      if (((Boolean) Globals.scheduleModel.getValueAt(task, UtilityMethods.getScheduleColumn(messages.getString("stopRun"))))
          .equals(Boolean.FALSE)) {
        SchedulerEngine.timer[task].cancel();

        return;
      }

      exitCode = 0;

      DateFormat df = DateFormat.getDateTimeInstance();

      String taskTitle = Globals.scheduleModel.getValueAt(task,
          UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString(), taskType = Globals.scheduleModel
          .getValueAt(task, UtilityMethods.getScheduleColumn(messages.getString("taskType"))).toString();

      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // scheduledExecutionTime is when this execution was meant to start, so comparing it with the
      // clock measures drift.
      long scheduleTime = scheduledExecutionTime(), currentTime = System.currentTimeMillis();

      Date currentDate = new Date(), scheduleDate = new Date(scheduleTime);

      // When triggered early, the task sleeps for the difference. With the schedule at 10000 ms
      // and the clock at 8500 ms, the 1500 ms gap is logged and then slept.
      if (currentTime < scheduleTime) {
        if (Math.abs(currentTime - scheduleTime) > 1000) {
          String debugMessage = "Task = " + taskTitle
              + "  was triggered more than 1 second earlier than scheduled execution time.  Will wait for correct"
              + " execution time to run task." + "  Please see our Knowledge base for possible reasons" + Globals.line + "Schedule = "
              + scheduleDate.toString() + Globals.line + "Current = " + currentDate.toString() + Globals.line + "Schedule(ms) = "
              + Long.toString(scheduleTime) + Globals.line + "Current(ms) = " + Long.toString(currentTime);

          UtilityMethods.appendToLog(Globals.debugLogFile, debugMessage);
        }

        Thread.sleep(Math.abs(currentTime - scheduleTime));

        currentTime = System.currentTimeMillis();
        currentDate = new Date();
      }

      // Checked again after any wait, so a late trigger, for example 2500 ms late, is also logged.
      if (Math.abs(currentTime - scheduleTime) > 1000) {
        String debugMessage = "Task = " + taskTitle
            + "  was triggered more than 1 second off scheduled execution time."
            + "  Please see our Knowledge base for possible reasons" + Globals.line
            + "Schedule = " + scheduleDate.toString() + Globals.line
            + "Current = " + currentDate.toString() + Globals.line
            + "Schedule(ms) = " + Long.toString(scheduleTime) + Globals.line
            + "Current(ms) = " + Long.toString(currentTime);

        UtilityMethods.appendToLog(Globals.debugLogFile, debugMessage);
      }

      // A result of -1 means no task-table row matches this schedule.
      int taskRow = UtilityMethods.getTaskModelTaskNumber(task);

      if (taskRow == -1) {
        String s = taskType + " - " + taskTitle
            + " : This task does not exist in the Task Table!  This task schedule has been stopped";
        UtilityMethods.appendToLog(taskLogFile, s);
        UtilityMethods.appendToLog(Globals.outputLogFile, s);
        SchedulerEngine.timer[task].cancel();

        return;
      }

      String ucTaskType = taskType + " - " + taskTitle + Globals.line + "Scheduled execution time = " + df.format(scheduleDate);

      UtilityMethods.appendToLog(Globals.activityLogFile, ucTaskType);
      UtilityMethods.appendToLog(taskLogFile, ucTaskType);
      UtilityMethods.appendToLog(Globals.outputLogFile, ucTaskType);

      Thread.sleep(1000);

      // The timer is cancelled and the schedule set up again before the task is launched.
      SchedulerEngine.timer[task].cancel();

      SchedulerEngine.schedulerEngine(task);

      exitCode = LaunchTask.LaunchTask(taskRow, taskType, taskTitle);

      String s = taskType + " - " + taskTitle + " - " + messages.getString("exitCode") + " = "
          + Integer.toString(exitCode);

      UtilityMethods.appendToLog(taskLogFile, s);
      UtilityMethods.appendToLog(Globals.outputLogFile, s);

      if (NextRunTime.expireWarning()) {
        df = DateFormat.getDateTimeInstance();
        String teds = df.format(NextRunTime.expireDate), trialWarning = messages
            .getString("trialWarning")
            + teds;
        UtilityMethods.appendToLog(Globals.outputLogFile, trialWarning);
      }

      if (UtilityMethods.sendNotification(exitCode))
        EmailNotifyCode.EmailNotifyCode(taskType, taskTitle, exitCode, 0);
    } catch (Exception e) {
      // On any exception the schedule is still set up again, so a failure does not end it.
      SchedulerEngine.timer[task].cancel();

      SchedulerEngine.schedulerEngine(task);

      UtilityMethods.debugLog(e);

      UtilityMethods.appendToLog(Globals.outputLogFile, e.getLocalizedMessage());
      UtilityMethods.appendToLog(taskLogFile, e.getLocalizedMessage());
    }
  }// run()
}// timerTask
