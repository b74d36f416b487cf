/*
 * Appends the current date, or date and time, to a file name, placing it before the last dot when
 * there is one. appendToFilename is the entry point. It returns the name unchanged for the none/no
 * options and sends any option other than the three standard ones through
 * appendCustomizedFilename. It then fills the shared static fields from the clock and the Globals
 * codes and builds the date and time strings from them. The statics are rewritten on every call,
 * and getDateTimeAppendSettings must run before getDateString or getTimeString reads them.
 */
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class AppendFilenameCode {
	static ResourceBundle messages = Globals.messages;
	
	/**
	 * Clock components as strings. All except year are zero-padded to two digits by
	 * getDateTimeAppendSettings.
	 */
	static String year;
	static String month;
	static String date;
	static String hour;
	static String min;
	static String sec;
	
	static String yearFormat;
	static String dateTimeSep;
	static String dateCompSep;
	static String timeCompSep;
	static String dateString;
	static String timeString;
	
	
	/**
	*  appendToFilename is the routine that actually does the real work and calculates
	*  the date and time to be appended
	*/
	public static String appendToFilename(String fileName,String appendOption) {
		// On any exception, the name is returned as modified so far, which can include custom
		// edits already applied.
		try{		
			if (appendOption.equalsIgnoreCase(messages.getString("appendNone")) || 
				appendOption.equalsIgnoreCase(messages.getString("no")))
				return fileName;
			
			// Only an exact match to a standard option skips custom parsing. Any other text is
			// treated as a "+"-separated token list.
			if (appendOption.equals(messages.getString("appendNone")) || 
				appendOption.equals(messages.getString("appendDate")) ||
				appendOption.equals(messages.getString("appendDateTime"))   					)
				{}// do nothing these are ok
			else //this option must be customized do customizedParse
				fileName=appendCustomizedFilename(fileName,appendOption);
			
			getDateTimeAppendSettings();
			dateString = getDateString();
			// The time part is built only for the date-and-time option.
			if (appendOption.equalsIgnoreCase(messages.getString("appendDateTime"))){
				timeString = getTimeString();
			}
			// lastIndexOf means "data.tar.gz" gets the date before ".gz". A name with no dot gets
			// it at the end, and ".profile" gets it at the very front.
			int i = fileName.lastIndexOf(".");
			String baseName;
			String extension;
			if(i == -1) {
				if (appendOption.equalsIgnoreCase(messages.getString("appendDate"))){
					fileName += dateString;
				}
				if (appendOption.equalsIgnoreCase(messages.getString("appendDateTime"))){
					fileName += dateString +dateTimeSep +timeString;
				}
			} else {
				// Example: "report.txt" with date order 0, no separators and a four-digit year
				// becomes "reportMMDDYYYY.txt".
				baseName = fileName.substring(0,i);
				extension = fileName.substring(i,fileName.length());
				if (appendOption.equalsIgnoreCase(messages.getString("appendDate"))){
					fileName = baseName+dateString+extension;
				}
				if (appendOption.equalsIgnoreCase(messages.getString("appendDateTime"))){
					fileName = baseName+dateString +dateTimeSep+timeString+extension;
				}
			}
			// Unless a customized option equals a date option ignoring case, neither branch above
			// matches it, so the custom-built name is returned as is.
			return fileName;
		}
		catch(Exception e){
			UtilityMethods.debugLog(e);
			return fileName;
			}
	}
	/**
	*  Calculate date and time components
	*/
	private static void getDateTimeAppendSettings(){
		try{
			// Calculate date and time parts
			timeCompSep= "";			
			// Separators are reset on every call, so a code other than 1 or 2 yields none instead
			// of the previous call's separator.
			dateCompSep= "";
			dateTimeSep="";
			GregorianCalendar rightNow = new GregorianCalendar();
			year = Integer.toString(rightNow.get(Calendar.YEAR));
			// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
			month = Integer.toString(rightNow.get(Calendar.MONTH) + 1);
			// Pads to two digits: 9 becomes "09".
			if (month.length()==1)month="0"+month;
			date = Integer.toString(rightNow.get(Calendar.DATE));
			// Insert leading 0 if needed
			if (date.length()==1) date="0"+date;
			hour = Integer.toString(rightNow.get(Calendar.HOUR_OF_DAY));
			if (hour.length()==1) hour="0"+hour;
			min = Integer.toString(rightNow.get(Calendar.MINUTE));
			if (min.length()==1) min="0"+min;
			sec = Integer.toString(rightNow.get(Calendar.SECOND));
			if (sec.length()==1) sec="0"+sec;

			//Manage Settings for appending date parts			
			if (Globals.yearFormat==0 )year="";
			if (Globals.yearFormat==1 )year=year.substring(2);//2 digit year
			if (Globals.dateTimeSep==1) dateTimeSep="_";
			if (Globals.dateTimeSep==2) dateTimeSep="-";
			if (Globals.dateCompSep==1) dateCompSep="_";
			if (Globals.dateCompSep==2) dateCompSep="-";
			if (Globals.timeCompSep==1) timeCompSep="_";
			if (Globals.timeCompSep==2) timeCompSep="-";

		}
		catch(Exception e){UtilityMethods.debugLog(e);}
	}
	/**
	*  getDateString builds the date part in the configured order
	*/
	private static String getDateString(){
		try{
			if (Globals.dateFormatSeq==0) {//	{month,date,year}
				dateString = month +dateCompSep+date;
				// When the year is empty, it is skipped together with its separator, so no doubled
				// separator appears.
				if (!year.equals("")) dateString += dateCompSep+year;
			}
			if (Globals.dateFormatSeq==1) { //	"month,year,date"
				dateString = month;
				if (!year.equals("")) dateString += dateCompSep+year;
				dateString += dateCompSep+date ;
			}
			if (Globals.dateFormatSeq==2) {//	"date,year,month"
				dateString = date;
				if (!year.equals("")) dateString += dateCompSep+year;
				dateString += dateCompSep+month ;
			}
			if (Globals.dateFormatSeq==3) { //	"date,month,year"
				dateString = date +dateCompSep+month ;
				if (!year.equals("")) dateString += dateCompSep+year;
			}
			if (Globals.dateFormatSeq==4) {//	"year,date,month"
				// The year-first orders fall back to date,month and month,date when the year is
				// empty.
				if (!year.equals("")) dateString= year+dateCompSep+date+dateCompSep+month;
				else dateString=date +dateCompSep+month ;
			}
			if (Globals.dateFormatSeq==5) {//	"year,month,date"
				if (!year.equals("")) dateString = year+dateCompSep+month +dateCompSep+date;
				else dateString =month +dateCompSep+date ;
			}
		}
		catch(Exception e){
			UtilityMethods.debugLog(e);
			return "";
			}
		return dateString;
	}
	
	/**
	*  getTimeString builds the time part, with seconds if configured
	*/
	private static String getTimeString(){

		try{
			// time string
			timeString = hour +timeCompSep+min ;
			if (Globals.includeSeconds)
				timeString += timeCompSep+sec ;	
		}
		catch(Exception e){
			// On failure the time part is empty rather than left over from a previous call.
			timeString="";
			UtilityMethods.debugLog(e);
			}
		return timeString;
	}
	
	
	/**
	 * Applies each "+"-separated token in order. P1:: text is prefixed, P2:: text goes before the
	 * last dot, P3:: text goes at the end, P4:: adds the date, P5:: adds date and time, and any
	 * other token is appended literally. Example: "P1::old_+P4::" turns "log.txt" into
	 * "old_log.txt" and then into "old_logDATE.txt".
	 */
	private static String appendCustomizedFilename(String fileName,String appendOption) {
		try{
			StringTokenizer st = new StringTokenizer(appendOption, "+");
			while(st.hasMoreTokens()){
				// Trimming drops spaces around the "+" and also any leading or trailing spaces
				// inside a literal token.
				String token = st.nextToken().trim();
				if (token.startsWith("P1::"))
					fileName = token.substring(4,token.length())+ fileName;
				else if (token.startsWith("P2::")){
					int i = fileName.lastIndexOf(".");
					if(i == -1)
						fileName += token.substring(4,token.length());
					else {
						String baseName = fileName.substring(0,i);
						String extension = fileName.substring(i,fileName.length());
						fileName = baseName+token.substring(4,token.length())+extension;
					}					
				}
				else if (token.startsWith("P3::"))
					fileName += token.substring(4,token.length());
				else if (token.startsWith("P4::")){
					// The recursive call passes a standard option, so it does not re-enter custom
					// parsing. It does recompute the shared statics.
					fileName = appendToFilename(fileName,messages.getString("appendDate"));
				}
				else if (token.startsWith("P5::")){
					fileName = appendToFilename(fileName,messages.getString("appendDateTime"));
				}
				else
					fileName +=token;
			}	
			return fileName;		
		}
		catch (Exception e){
			UtilityMethods.debugLog(e);
			return fileName;
		}
	}	
}
