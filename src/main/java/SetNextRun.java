import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

//This class will set the start time and date based upon the
//  number and period

public class SetNextRun
{
    //set resources
    static ResourceBundle messages=Globals.messages;

    //globals
    public static int taskNum=0;       //task row in schedule table
    public static int year=0;          //current year
    public static int month=0;         //current month of year
    public static int date=0;          //current date of month
    public static int hour=0;          //current hour of the day
    public static int minute=0;        //current minute of the hour
    public static int field=0;         //will be used later to determine how to increment time
    public static int Frequency=0;     //will be used to do calculations
    public static String Details;       //will be used to hold the details
    public static String dayOfWeek;     //current day of week
    public static String hourOfDay;     //current hour of day
    public static String monthOfYear;   //current month of year

    public static GregorianCalendar currentCal;
    public static GregorianCalendar nextYearCal;
    public static GregorianCalendar nextRunCal;

    /**
     * Reads the row's schedule columns and computes its next run time. All working state in this
     * class is static, so two calculations must never run at the same time. Any failure here
     * returns a time one year from now.
     */
    public static Date setNextRun(int schedRow)
    {
        try
        {

            taskNum=schedRow;  //set the table row

            //parse and set all the variables needed to run
            String frequency=Globals.scheduleModel.getValueAt(schedRow,UtilityMethods.getScheduleColumn(messages.getString("frequency"))).toString();
            String Period=Globals.scheduleModel.getValueAt(schedRow,UtilityMethods.getScheduleColumn(messages.getString("period"))).toString();
            int Hour=Integer.parseInt(Globals.scheduleModel.getValueAt(schedRow,UtilityMethods.getScheduleColumn(messages.getString("hour"))).toString());
            int Minute=Integer.parseInt(Globals.scheduleModel.getValueAt(schedRow,UtilityMethods.getScheduleColumn(messages.getString("minute"))).toString());

            String details1=Globals.scheduleModel.getValueAt(schedRow,UtilityMethods.getScheduleColumn(messages.getString("details"))).toString();

            return(setNextRun(frequency,Period,Hour,Minute,details1));
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
            nextYearCal=new GregorianCalendar();
            nextYearCal.add(GregorianCalendar.YEAR,1);
            return nextYearCal.getTime();   //set it to next year
        }
    }

    /**
     * Period is compared with localized names. For second, minute and hour, the search starts from
     * the current time, and for day, week and month from today at Hour:Minute. If Period matches
     * none of these, the current time is returned.
     */
    public static Date setNextRun(String frequency,String Period,int Hour,int Minute,String details)
    {
        try
        {
            //  set the globals
            currentCal=new GregorianCalendar ();  //now
            nextRunCal=new GregorianCalendar();
            nextYearCal=new GregorianCalendar();

            //set nextYearCal to out of range for loop limit
            nextYearCal.add(GregorianCalendar.YEAR,1);    //set to next year

            year=currentCal.get(GregorianCalendar.YEAR);  //current year
            month=currentCal.get(GregorianCalendar.MONTH);  //current month of year
            date=currentCal.get(GregorianCalendar.DAY_OF_MONTH);    //current date of month

            minute=Minute;   //set passed minute in the globals

            hour=Hour;    //set passed hour in globals

            Details=details.toUpperCase ();   //set the passed details

            Frequency=Integer.parseInt(frequency);   //set the frequency as integer for this class

            //create nextRunCal
            if(Period.equals (messages.getString("day"))||Period.equals (messages.getString("week"))||Period.equals(messages.getString("month"))) nextRunCal=new GregorianCalendar(year,month,date,hour,minute);

            //adjust minutes past/before current to save cycles during loop
            if (Period.equals(messages.getString("hour")))
            {
                nextRunCal.set(GregorianCalendar.MINUTE,minute); //set the minutes
                //if the frequency divides the day evenly, start counting from hour 0
                if(Frequency==1||Frequency==2||Frequency==3||Frequency==4||Frequency==6||Frequency==8||Frequency==12||Frequency==24)
                {
                    nextRunCal.set(GregorianCalendar.HOUR_OF_DAY,0);  //set the hours to 0
                }
            }

            if(Period.equals (messages.getString("minute")))
            {
                // Frequencies that divide 60 are anchored to the given minute. For example,
                // frequency 15 with minute 5 runs at :05, :20, :35 and :50.
                if(Frequency==1||Frequency==2||Frequency==3||Frequency==4||Frequency==5||Frequency==6||Frequency==10||Frequency==12||Frequency==15||Frequency==20||Frequency==30)
                {
                    nextRunCal.set(GregorianCalendar.MINUTE,minute);
                }
            }

            //always set seconds to 0 if not on seconds rotation
            if (!Period.equals(messages.getString("second"))) nextRunCal.set(GregorianCalendar.SECOND,0);

            //reset the field
            field=0;

            if(Period.equals (messages.getString("second")))
            {
                field=GregorianCalendar.SECOND;
                defaultData();
            }

            if(Period.equals (messages.getString("minute")))
            {
                field=GregorianCalendar.MINUTE;   //set field to minute
                defaultData();
            }

            if(Period.equals (messages.getString("hour")))
            {
                // Adding to HOUR moves the time by whole hours, the same as HOUR_OF_DAY.
                field=GregorianCalendar.HOUR;   //set field to hour
                defaultData();
            }

            if(Period.equals (messages.getString("day"))||Period.equals (messages.getString("week")))
            {
                dayData();  //just send it to dayData to process
            }

            if(Period.equals (messages.getString("month")))
            {
                monthData();
            }

            return nextRunCal.getTime();   //return the run time
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
            return nextYearCal.getTime();   //set it to next year
        }
    } //ends setNextRun method

    /**
     * First steps strictly past now, then keeps stepping until Details contains both the day name
     * and the hour wrapped in commas, such as ",9,". Hours are 0 to 23 with no leading zero.
     */
    static void defaultData()  //method to parse second, minute or hour data
    {
        try
        {
            //if nextRunCal is not after current then add Freq to field
            while((nextRunCal.before(currentCal)||nextRunCal.equals(currentCal))&&(!nextRunCal.after(nextYearCal)))
            {
                nextRunCal.add(field,Frequency);
            }

            while(nextRunCal.before(nextYearCal))
            {
                getDayOfWeek();  //set dayOfWeek

                hourOfDay=Integer.toString(nextRunCal.get(GregorianCalendar.HOUR_OF_DAY));

                if(Details.indexOf(dayOfWeek)!=-1&&Details.indexOf(","+hourOfDay+",")!=-1) return;
                else
                {
                    nextRunCal.add(field,Frequency);
                }
            }
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
        }
    }

    static void dayData()
    {
        try
        {
            field=GregorianCalendar.DATE;   //day of the month

            //first make sure calendar is equal to or after current date
            while(nextRunCal.before(currentCal)&&(!nextRunCal.after(nextYearCal)))
            {
                nextRunCal.add(field,Frequency);
            }

            // Week is handled like day: Frequency counts days, and only days whose name appears in
            // Details qualify.
            while (nextRunCal.before(nextYearCal))
            {
                getDayOfWeek();
                if(Details.indexOf(dayOfWeek)!=-1) return;
                else nextRunCal.add(field,Frequency);
            }
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
        }
    } //ends method dayData

    static void monthData()
    {
        try
        {
            field=GregorianCalendar.MONTH; //set field to month for while loop
            //  get day of the month and use that as a constraint on the field to go
            //  from there on all future months... ex:  if freq is 2 and day of month
            //  is 15, then it will add 2 months and then constrain to 15th day of the month

            int i=0;
            // At most 100 month steps are tried, as well as the one-year limit.
            while((nextRunCal.before(nextYearCal))&&i<100)
            {
                getMonthOfYear();   //get the current month of year

                nextRunCal.set(GregorianCalendar.DATE,getRunDate());

                // A match must be strictly after now and in a month named in Details.
                if(nextRunCal.after(currentCal)&&Details.indexOf(monthOfYear)>-1) return;

                nextRunCal.set(GregorianCalendar.DATE,getRunDate());

                nextRunCal.add(field,Frequency);
                i++;
            }
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
        }
    }

    /**
     * The largest day from 1 to 32 written as ",d," in Details wins, and 32 means the month's last
     * day, for example 29 in a leap-year February. If no day is listed, 0 is returned.
     */
    static int getRunDate()
    {
        try
        {
            int day=0, runDay=0, lastMonthDate=0;
            for(day=1;day<33;day++)
            {
                if(Details.indexOf(","+Integer.toString(day)+",")>-1) runDay=day;
            }

             lastMonthDate=nextRunCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

            if(runDay==32) runDay=lastMonthDate;   //if details had a 32, then set it to "last" day of month

            return runDay;
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
        }
        // Reached only after an exception.
        return 1;   //fall back to the first of the month
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The names are upper case to match Details,
     * which is upper-cased.
     */
    static void getDayOfWeek()   //sets the string dayOfWeek
    {
        try
        {
            if(nextRunCal.get(GregorianCalendar.DAY_OF_WEEK)==1) dayOfWeek="SUNDAY";
            if(nextRunCal.get(GregorianCalendar.DAY_OF_WEEK)==2) dayOfWeek="MONDAY";
            if(nextRunCal.get(GregorianCalendar.DAY_OF_WEEK)==3) dayOfWeek="TUESDAY";
            if(nextRunCal.get(GregorianCalendar.DAY_OF_WEEK)==4) dayOfWeek="WEDNESDAY";
            if(nextRunCal.get(GregorianCalendar.DAY_OF_WEEK)==5) dayOfWeek="THURSDAY";
            if(nextRunCal.get(GregorianCalendar.DAY_OF_WEEK)==6) dayOfWeek="FRIDAY";
            if(nextRunCal.get(GregorianCalendar.DAY_OF_WEEK)==7) dayOfWeek="SATURDAY";
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
        }
    }

    static void getMonthOfYear()    //set the monthOfYear string
    {
        try
        {
            // MONTH is zero-based, so 0 is January.
            if(nextRunCal.get(GregorianCalendar.MONTH)==0) monthOfYear="JANUARY";
            if(nextRunCal.get(GregorianCalendar.MONTH)==1) monthOfYear="FEBRUARY";
            if(nextRunCal.get(GregorianCalendar.MONTH)==2) monthOfYear="MARCH";
            if(nextRunCal.get(GregorianCalendar.MONTH)==3) monthOfYear="APRIL";
            if(nextRunCal.get(GregorianCalendar.MONTH)==4) monthOfYear="MAY";
            if(nextRunCal.get(GregorianCalendar.MONTH)==5) monthOfYear="JUNE";
            if(nextRunCal.get(GregorianCalendar.MONTH)==6) monthOfYear="JULY";
            if(nextRunCal.get(GregorianCalendar.MONTH)==7) monthOfYear="AUGUST";
            if(nextRunCal.get(GregorianCalendar.MONTH)==8) monthOfYear="SEPTEMBER";
            if(nextRunCal.get(GregorianCalendar.MONTH)==9) monthOfYear="OCTOBER";
            if(nextRunCal.get(GregorianCalendar.MONTH)==10) monthOfYear="NOVEMBER";
            if(nextRunCal.get(GregorianCalendar.MONTH)==11) monthOfYear="DECEMBER";
        }
        catch(Exception e)
        {
            UtilityMethods.debugLog (e);
        }
    }
}
