import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.ResourceBundle;

/** This class handles all of the internal functions used by Automize for
getting values for dynamic variables.

The types of dynamic variables that can be entered are:
$%variablename%$ - name of a system property or of a user-defined variable
$%USERHOME%$
$%USERNAME%$
$%TEMPDIR%$
$%OSNAME%$
$%OSVERSION%$
$%IPADDRESS%$
$%SYSNAME%$
$%FILE::SIZE::filepath%$
$%FILE::DATE::dateformat::filePath%$
$%FILE::LINE::FIRST::filePath%$
$%FILE::LINE::LAST::filePath%$
$%FILE::LINE::MID::lineNumberStart::lineNumberEnd::filePath%$
$%FILE::LINECONTAINS::FIRST::textToFind::filePath%$
$%FILE::LINECONTAINS::LAST::textToFind::filePath%$
$%FILE::LINECONTAINS::ALL::textToFind::filePath%$
$%DATE::dateFormat%$
$%DATEADD::dateFormat::numberToAdd%$
 */

public class GetVariables {

   // Get messages from Globals
   static ResourceBundle messages = Globals.messages;
   public static String[] automizeVariables = { "DATE::enter format here","FILE::enter::all::options::here",
   "USERHOME","USERNAME","TEMPDIR","OSNAME","OSVERSION","IPADDRESS","SYSNAME"};

   /** Returns parsed input; parse means replace Automize dynamic variables with their value */
   public static String parseVariables(String input){
      String output = "";
      String variableName = "";
      String variableEnd = "";
      try{
         ArrayList tokens = UtilityMethods.getTokens(input,"$%");         
         // Fewer than two tokens means there is no "$%" marker. The input is then returned
         // unchanged and nothing is logged.
         if ( tokens.size() > 1 ){
            UtilityMethods.appendToLog(Globals.outputLogFile, "Parsing variables: Input=" + input);
            for (int i = 0 ; i < tokens.size(); i ++ ) {
               String token = tokens.get(i).toString();
               // now token will be either xyz%$followingText or plain text
               int index = token.indexOf("%$");
               // Only a token with a non-empty name before "%$" is expanded. An index of 0 (empty
               // name) or -1 (no marker) leaves the token as plain text.
               if (index > 0 ){
                  // For "USERHOME%$/logs", the name is "USERHOME" and "/logs" is appended after
                  // its value.
                  variableName = token.substring(0,index);
                  if ( token.length() > (index+2) ) {
                     variableEnd = token.substring(index+2);
                  } else {
                     variableEnd = "";
                  }
                  token = getValue(variableName) + variableEnd;
               }       
               output += token;
            }
            UtilityMethods.appendToLog(Globals.outputLogFile, "Finished parsing variables: Result=" + output);
            return output;
         } else{
            return input;
         }
      } catch (Exception ex){
          // On failure, the returned message carries whatever text had been built before the
          // exception.
          output = "Error: invalid variable format. Result=" + output;
          UtilityMethods.appendToLog(Globals.outputLogFile, output);
          UtilityMethods.debugLog (ex);
          return output;
      }
   }  

   
   
   
   
   /** Scans dynamic variable notation and determines what variable type is
   being used and returns the value for that variable */
   public static String getValue(String input){
      String output = "";
      try{
         // need to make sure that this is a valid variable:
         //      - is this a system variable or user defined variable, check if name exists
         //      - has a correct format so that it's value can actually be found
         if (isValidAutomizeVariable(input)){
            output = getAutomizeVariableValue(input);
         } else{
            // "DATEADD::" does not start with "DATE::", so the two branches never overlap.
            if (input.startsWith("DATE::")){
               GregorianCalendar cal = new GregorianCalendar();
               ArrayList tokens = UtilityMethods.getTokens(input,"::");
               // The format is the second token, so a format containing "::" is cut short. A
               // missing format throws and returns the error string.
               output = getDateValue(tokens.get(1).toString(),cal); 
            }
            else if (input.startsWith("DATEADD::")){
               GregorianCalendar cal = new GregorianCalendar();
               ArrayList tokens = UtilityMethods.getTokens(input,"::");
               // The day offset may be negative. DATEADD::pp/dd::-1 gives yesterday, and a
               // non-numeric offset falls to the catch below.
               int adjustInt = Integer.parseInt(tokens.get(2).toString());
			   cal.add(Calendar.DATE, adjustInt);
			   output = getDateValue(tokens.get(1).toString(),cal);
            }
            else if (input.startsWith("FILE::")){
                  output = getFileValue(input);
            } 
            
            else if (input.startsWith("USERHOME")) {

               output = System.getProperty("user.home");

            } else if (input.startsWith("USERNAME")) {

               output = System.getProperty("user.name");

            } else if (input.startsWith("TEMPDIR")) {

               output = System.getProperty("java.io.tmpdir");

            } else if (input.startsWith("OSNAME")) {

               output = System.getProperty("os.name");

            } else if (input.startsWith("OSVERSION")) {

               output = System.getProperty("os.version");

            } else if (input.startsWith("IPADDRESS")) {

               InetAddress LocalAddress = InetAddress.getLocalHost();
               output = LocalAddress.getHostAddress();

            } else if (input.startsWith("SYSNAME")) {

               InetAddress LocalAddress = InetAddress.getLocalHost();
               output = LocalAddress.getHostName();

            } else{
               // Unknown names are logged and expand to an empty string.
               UtilityMethods.appendToLog(Globals.outputLogFile,"Invalid dynamic variable (or format) entered.  Please consult help file on dynamic variables");
            }                 
         }
         return output;  
      } catch (Exception ex){
         UtilityMethods.debugLog (ex);
         return "Error: invalid variable format";
      }      
   }
   
   
   
   
   
   /** Returns true if variable exists in the user variables file or in system properties */
   public static boolean isValidAutomizeVariable(String variableName) {
      try{
         // look in user defined variables combined with system properties - if there, return true
         Properties p = UtilityMethods.loadProperties(Globals.userVariablesFilePath,null);
         p = UtilityMethods.addProperties(System.getProperties(),p); // add system properties to this list
         Enumeration enumProperties = p.propertyNames();
         while (enumProperties.hasMoreElements()) {
            if (((String)enumProperties.nextElement()).equals(variableName)){
               return true;
            }
         }      
         return false;
      } catch (Exception ex){
          UtilityMethods.debugLog (ex);
          return false;         
      }
   }
   
   
   
   
      
   /** Returns value of variableName from the user variables file or system properties */
   public static String getAutomizeVariableValue(String variableName) {
      try{
         String value = "var error";
         Properties p = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
         p = UtilityMethods.addProperties(System.getProperties(),p);
         // Properties.getProperty returns null when the name is absent, so the "var error" default
         // is never returned.
         value = p.getProperty(variableName);
         return value;
      } catch (Exception ex){
          UtilityMethods.debugLog (ex);
          return "error: could not find variable value";                  
      }
   }

   
   
   /** Given a format for a date variable, computes the corresponding date 
   value and returns it */
   private static String getDateValue(String format, GregorianCalendar calendar){
      String dateValue = "";
      try{  
         // build month, day, etc. in all various length notations that can be entered with DATE:: dynamic variable inputs
         String year = Integer.toString(calendar.get(Calendar.YEAR));
         // This takes the last two digits of a four-digit year: 2024 becomes "24".
         String shortYear = year.substring(2);
         // Calendar months run from 0 to 11, so March (2) becomes "3".
         String month = Integer.toString(calendar.get(Calendar.MONTH) + 1); // months are numbered 1-12 in automize variables ( since gregorian calendar is 0-11)
         String paddedMonth = month;
         if (paddedMonth.length() == 1) paddedMonth = "0" + paddedMonth; // insert leading zero if month is a single digit
         String textMonth = getTextMonth(paddedMonth); 
         String upperTextMonth = textMonth.toUpperCase();
         // "mar" becomes "Mar".
         String capTextMonth = upperTextMonth.substring(0,1) + textMonth.substring(1);         
         String day = Integer.toString(calendar.get(Calendar.DATE));
         String paddedDay = day;
         if (paddedDay.length() == 1) paddedDay = "0" + paddedDay;         
         // Calendar.HOUR runs from 0 to 11, so noon and midnight come out as "0" or "00" here.
         String hour1 = Integer.toString(calendar.get(Calendar.HOUR));  // for 12-hour version
         String paddedHour1 = hour1;
         if (paddedHour1.length() == 1) paddedHour1 = "0" + paddedHour1;                  
         String hour2 = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)); // for 24-hour version
         String paddedHour2 = hour2;
         if (paddedHour2.length() == 1) paddedHour2 = "0" + paddedHour2;            
         String minute = Integer.toString(calendar.get(Calendar.MINUTE));
         String paddedMinute = minute;
         if (paddedMinute.length() == 1) paddedMinute = "0" + paddedMinute;            
         String second = Integer.toString(calendar.get(Calendar.SECOND));         
         // Seconds are always padded; there is no unpadded seconds code.
         if (second.length() == 1) second = "0" + second;            
         String amPm = "AM";
         // Calendar.AM_PM is 1 for PM and 0 for AM.
         if (calendar.get(Calendar.AM_PM) == 1) amPm = "PM";         
         String weekNumberInYear = Integer.toString(calendar.get(Calendar.WEEK_OF_YEAR));
         String dayOfYear = Integer.toString(calendar.get(Calendar.DAY_OF_YEAR));
         String dayOfWeekInMonth = Integer.toString(calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH));
         // Calendar.DAY_OF_WEEK counts from 1 = Sunday to 7 = Saturday.
         String dayOfWeek = Integer.toString(calendar.get(Calendar.DAY_OF_WEEK)); // starts with 1 = sunday
         String weekOfMonth = Integer.toString(calendar.get(Calendar.WEEK_OF_MONTH));               

         dateValue = format; 
         // need to start with the longer variable and replace those values and work toward smaller ones and replace those
         dateValue = UtilityMethods.replaceString(dateValue,"YY",year);
         dateValue = UtilityMethods.replaceString(dateValue,"yy",shortYear);
         dateValue = UtilityMethods.replaceString(dateValue,"ppx",month);
         dateValue = UtilityMethods.replaceString(dateValue,"pp",paddedMonth);         
         dateValue = UtilityMethods.replaceString(dateValue,"qqq",textMonth);
         dateValue = UtilityMethods.replaceString(dateValue,"QQQ",upperTextMonth);
         dateValue = UtilityMethods.replaceString(dateValue,"Qqq",capTextMonth);
         dateValue = UtilityMethods.replaceString(dateValue,"ddx",day);
         dateValue = UtilityMethods.replaceString(dateValue,"dd",paddedDay);
         // "HH" is the 12-hour hour and "hh" is the 24-hour hour. At 14:07, "HH:mm" gives "02:07"
         // and "hh:mm" gives "14:07".
         dateValue = UtilityMethods.replaceString(dateValue,"HHx",hour1);
         dateValue = UtilityMethods.replaceString(dateValue,"HH",paddedHour1);   
         dateValue = UtilityMethods.replaceString(dateValue,"hhx",hour2);
         dateValue = UtilityMethods.replaceString(dateValue,"hh",paddedHour2);
         dateValue = UtilityMethods.replaceString(dateValue,"mmx",minute);
         dateValue = UtilityMethods.replaceString(dateValue,"mm",paddedMinute);
         dateValue = UtilityMethods.replaceString(dateValue,"ss",second);
         dateValue = UtilityMethods.replaceString(dateValue,"am_pm",amPm);
         dateValue = UtilityMethods.replaceString(dateValue,"wy",weekNumberInYear);
         dateValue = UtilityMethods.replaceString(dateValue,"dy",dayOfYear);         
         dateValue = UtilityMethods.replaceString(dateValue,"dwm",dayOfWeekInMonth);
         dateValue = UtilityMethods.replaceString(dateValue,"dw",dayOfWeek);
         dateValue = UtilityMethods.replaceString(dateValue,"wm",weekOfMonth);

         return dateValue;
      } catch (Exception ex){
          UtilityMethods.debugLog (ex);
          return "Error: invalid variable format";
      }
   }

   
   
   
   /** responsible for converting number of month to textual representation of 
   that month */
   private static String getTextMonth(String numberMonth){
      // "jan" is returned for "01" and for any value not matched below.
      String textMonth = "jan";
      if  ( numberMonth.equals("02") ) textMonth = "feb";
      if  ( numberMonth.equals("03") ) textMonth = "mar";
      if  ( numberMonth.equals("04") ) textMonth = "apr";
      if  ( numberMonth.equals("05") ) textMonth = "may";
      if  ( numberMonth.equals("06") ) textMonth = "jun";
      if  ( numberMonth.equals("07") ) textMonth = "jul";
      if  ( numberMonth.equals("08") ) textMonth = "aug";
      if  ( numberMonth.equals("09") ) textMonth = "sep";
      if  ( numberMonth.equals("10") ) textMonth = "oct";
      if  ( numberMonth.equals("11") ) textMonth = "nov";
      if  ( numberMonth.equals("12") ) textMonth = "dec";
      return textMonth;
   }
   

   

   /** User has entered $%FILE::? ... where ? is LINE, SIZE, DATE, LINECONTAINS 
   and the FILE dynamic variable needs it's value computed */
   private static String getFileValue(String input){
      String output = "Error: invalid variable format";
      String temp = "";
      try{ 
         // need to extract portions of filename entered after the fileName part 
         // (for instance: "$%FILE::SIZE::my first test.xls%$" need to return "my first test.xls" as fileName
         ArrayList tokens = UtilityMethods.getTokens(input,"::");
         int tokCount = tokens.size();
         // The file path is always the last "::" token, so a path containing "::" cannot be
         // addressed. For "FILE::SIZE::a.txt", the tokens are FILE, SIZE and a.txt.
         String fileName = tokens.get(tokCount - 1).toString();  // the last token is the fileName portion
         File localFile = new File(fileName);
         // A missing path or a directory yields an "Invalid local file" message as the variable's
         // value rather than an error.
         if (localFile.isFile()){
            if (tokens.get(1).toString().equals("SIZE")){
               temp = Long.toString(localFile.length());
            } else if (tokens.get(1).toString().equals("DATE")){
               // lastModified is in milliseconds since the epoch. It is formatted with the same
               // codes as DATE::.
               Date fileDate = new Date(localFile.lastModified());
               GregorianCalendar cal = new GregorianCalendar();
               cal.setTime(fileDate);
               // This only logs the requested format; the value itself comes from the next line.
               temp = "DATE::" + tokens.get(2).toString();
               UtilityMethods.appendToLog(Globals.outputLogFile,temp);
               temp = getDateValue(tokens.get(2).toString(),cal); 
            } else if (tokens.get(1).toString().equals("LINE")){
               BufferedReader in = new BufferedReader(new FileReader(localFile));
               ArrayList fileLines = new ArrayList();
               String inputLine = "";
               
               while ( ( inputLine = in.readLine() ) != null ) {
                  fileLines.add(inputLine);
               }
               in.close();         
               int numberOfLines = fileLines.size();               
               
               // An empty file makes FIRST, LAST and MID throw. The catch below then returns
               // "Error: invalid variable format".
               if (tokens.get(2).toString().equals("FIRST")) {
                  return fileLines.get(0).toString();
               }
               else if (tokens.get(2).toString().equals("LAST")) {
                  return fileLines.get(numberOfLines - 1).toString();
               }
               else if (tokens.get(2).toString().equals("MID")) {
                  int start = Integer.parseInt(tokens.get(3).toString());
                  if (start < 1) start = 1;
                  int end = Integer.parseInt(tokens.get(4).toString());
                  if (end > numberOfLines) end = numberOfLines;    
                  start = start - 1; // line numbers are entered starting at 1, list indexes start at 0
                  end = end - 1;                  
                  StringBuffer lines = new StringBuffer();
                  for (int h = start; h <= end; h++){
                     lines.append(fileLines.get(h).toString());
                     if (h != end){
                        lines.append(Globals.line); // if not last line of region then append newline character
                     }
                  }
                  return new String(lines.toString());
               } 
            } else if (tokens.get(1).toString().equals("LINECONTAINS")){
               // The search text is tokens[3] and the match is case-sensitive. Text containing
               // "::" shifts the tokens.
               String string = tokens.get(3).toString();
               BufferedReader in = new BufferedReader(new FileReader(localFile));
               ArrayList fileLines = new ArrayList();
               String inputLine = "";
               while ( ( inputLine = in.readLine() ) != null ) {
                  fileLines.add(inputLine);
               }
               in.close();         
               int numberOfLines = fileLines.size();                              
               if (tokens.get(2).toString().equals("FIRST")) {
                  for (int i = 0; i < numberOfLines; i++){
                     String line = fileLines.get(i).toString();
                     if (line.indexOf(string) > -1) return line;
                  }                  
               }
               else if (tokens.get(2).toString().equals("LAST")) {
                  // LAST scans every line and keeps the latest match. With no match, temp stays
                  // empty and an empty string is returned.
                  for (int i = 0; i < numberOfLines; i++){
                     String line = fileLines.get(i).toString();
                     if (line.indexOf(string) > -1) temp = line;
                  }                                    
               }
               else if (tokens.get(2).toString().equals("ALL")) {
                  StringBuffer lines = new StringBuffer();
                  for (int i = 0; i < numberOfLines; i++){
                     String line = fileLines.get(i).toString();   
                     if (line.indexOf(string) > -1){
                        lines.append(line);                      
                        // The separator follows each match unless that match is on the file's last
                        // line.
                        if (i < numberOfLines - 1){
                           lines.append(Globals.line);
                        }
                     } 
                  }
                  return new String(lines.toString());
               } 
            }
         } else{
            output = "Invalid local file: " + fileName;
            UtilityMethods.appendToLog(Globals.outputLogFile, output);
            return output;
         }            
         // SIZE, DATE and LINECONTAINS LAST return through temp. An unrecognised sub-option, or
         // FIRST with no match, also ends here with an empty string.
         return temp;
      } catch (Exception ex){
          UtilityMethods.debugLog (ex);
          return output;
      }        
   }   
}
