import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;

/**
 * Each schedule row owns one Timer and one task, indexed by row number, so row numbers must stay
 * below 1000.
 */
public class SchedulerEngine {

    static ResourceBundle messages=Globals.messages;

    public static Timer[] timer=new Timer[1000];
    public static timerTask[] Task=new timerTask[1000];

    public static void schedulerEngine(int schedRow)
    {
        String taskTitle = "";
        Date eventTime=new Date ();  //set a temp event time
        Date currentDate=new Date ();  //set a temp current date
        try
        {
            DateFormat today=DateFormat.getDateTimeInstance ();

            taskTitle=Globals.scheduleModel.getValueAt(schedRow, UtilityMethods.getScheduleColumn(messages.getString ("taskTitle"))).toString ();

            //schedule the event
            eventTime=SetNextRun.setNextRun (schedRow);

            //set the nextRun column
            Globals.scheduleModel.setValueAt(today.format(eventTime), schedRow, UtilityMethods.getScheduleColumn(messages.getString("nextRun")));

            // If the next run is already past, this is negative and Timer.schedule throws
            // IllegalArgumentException, which the first catch turns into a retry.
            long timeDiff=(eventTime.getTime ()-currentDate.getTime ()); //get difference in milliseconds

            // Every scheduled row gets its own Timer, and so its own background thread.
            timer[schedRow]=new Timer ();  //create a new timer and assign it to the array
            Task[schedRow]=new timerTask (schedRow);  //create a new instance of timerTask and assign it to array

            timer[schedRow].schedule (Task[schedRow],timeDiff);  //set the timer
        }
        catch(IllegalArgumentException iae)
        {
          //  log the failure and try again
            String log="Failed to schedule task: "+taskTitle;
            log=log+"  Trying to schedule again.  Failure reason:: Scheduled execution time has already past. ";
            log=log+" Please see the knowledge base for possible failure reasons";
            String time="Schedule = "+eventTime.toString ()+Globals.line+"Current = "+currentDate.toString ();
            log=log+Globals.line+time;
            UtilityMethods.appendToLog(Globals.debugLogFile, log);
            UtilityMethods.debugLog (iae);

            // The row's timer is cancelled before retry overwrites the slot, so the abandoned
            // timer's thread ends.
            if (timer[schedRow] != null) timer[schedRow].cancel ();
            retry(schedRow);
        }
        catch(IllegalStateException ise)
        {
          //  log the failure and try again
            String log="Failed to schedule task: "+taskTitle;
            log=log+"  Trying to schedule again.  Failure reason::Task was already scheduled or cancelled, or the timer for this schedule was cancelled. ";
            log=log+" Please see the knowledge base for possible failure reasons";
            UtilityMethods.appendToLog(Globals.debugLogFile, log);
            UtilityMethods.debugLog (ise);

            if (timer[schedRow] != null) timer[schedRow].cancel ();
            retry(schedRow);
        }
        catch(Exception e)
        {
          //  log the failure and try again
            String log="Failed to schedule task: "+taskTitle;
            log=log+"  Trying to schedule again.  Failure reason::Unknown. ";
            log=log+" Please see the knowledge base for possible failure reasons";
            UtilityMethods.appendToLog(Globals.debugLogFile, log);
            UtilityMethods.debugLog (e);

            if (timer[schedRow] != null) timer[schedRow].cancel ();
            retry(schedRow);
        }
    }

    // Try to schedule the row again a minute later, on the row's own timer
    static void retry(final int schedRow)
    {
        // A fresh Timer takes the row's slot and fires once after 60000 ms (one minute).
        timer[schedRow]=new Timer ();
        timer[schedRow].schedule (new java.util.TimerTask () {
            public void run ()
            {
                // The retry timer cancels itself from inside its own task so its thread ends
                // before schedulerEngine puts a new Timer in the same slot.
                timer[schedRow].cancel ();
                schedulerEngine(schedRow);
            }
        },60000);
    }
}
