/*
 * Turns a DOS-style FTP directory listing into FTPFile objects; each line is a date, a time, a
 * size or <DIR>, then a name. All lines are read first, and each is parsed in its own try, so a
 * bad line is logged and left null; the nulls are filtered out before the array is returned. If
 * reading the stream itself fails, the method returns null rather than an array.
 */
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPFileListParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class DosFtpFileListParser implements FTPFileListParser {

    public FTPFile[] parseFileList(InputStream is) {
    	
        try {
        	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
  
        	ArrayList<String> rawData = new ArrayList<String>();
			String s;
        	while ((s = reader.readLine()) != null) {
        		rawData.add(s);
        	}
        	
        	reader.close();
        	
        	FTPFile[] returnData = new FTPFile[rawData.size()];
        	
		
		   for (int i = 0; i < rawData.size(); i++) {
			// a line that does not parse is left out, and the rest of the listing kept
			try {
				
				String directoryEntry = rawData.get(i).toString();
				
				FTPFile ftpFile = new FTPFile();


				// Consecutive spaces count as one delimiter, so a run of spaces inside a name
				// comes back as a single space.
				StringTokenizer st = new StringTokenizer(directoryEntry, " ");
				
				String dateToken = st.nextToken();
				String timeToken = st.nextToken();
				String sizeOrDirToken = st.nextToken().toLowerCase();
				String nameToken = st.nextToken();

				// names may contain spaces, so join the remaining tokens
				while (st.hasMoreTokens()) {
					nameToken = nameToken + " " + st.nextToken();
				}				

				// Example "03-15-04 02:30PM 1024 a b.txt": month 3 becomes Calendar index 2, day
				// 15, year 04 becomes 2004, hour 2, minute 30, PM, and a file of 1024 bytes named
				// "a b.txt".
				StringTokenizer st2 = new StringTokenizer(dateToken, "-");
				
				
				// Starts from the current time. Every field is overwritten below except AM_PM when
				// the suffix is neither am nor pm; in that case the current time's half of the day
				// is kept.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.MONTH, (Integer.parseInt(st2.nextToken()) - 1));
				calendar.set(Calendar.DATE, Integer.parseInt(st2.nextToken()));
				
				int year = Integer.parseInt(st2.nextToken());
				
				// two-digit year: above 75 is 19xx, otherwise 20xx
				if (year > 75)
					year = 1900 + year;
				else
					year = 2000 + year;
				calendar.set(Calendar.YEAR, year);
				
				st2 = new StringTokenizer(timeToken, ":");
				
				// 12-hour clock: 12 maps to 0 in the HOUR field
				calendar.set(Calendar.HOUR, Integer.parseInt(st2.nextToken()) % 12);
				// Holds two minute digits followed by am or pm; a shorter token throws and the
				// line is dropped.
				String tempString = st2.nextToken();
				calendar.set(Calendar.MINUTE, Integer.parseInt(tempString.substring(0, 2)));
				// set seconds to 0
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				
				if (tempString.substring(2, 4).equalsIgnoreCase("am")) {
					calendar.set(Calendar.AM_PM, Calendar.AM);
				}
				else if (tempString.substring(2, 4).equalsIgnoreCase("pm")) {
					calendar.set(Calendar.AM_PM, Calendar.PM);
				}
				else
					UtilityMethods.appendToLog(Globals.outputLogFile,"invalid or no am/pm information specified by ftp server");
					
				ftpFile.setTimestamp(calendar);
				
				// The token was lowercased, so "<DIR>" matches here; any other token must be a
				// whole number, or the line is dropped.
				if (sizeOrDirToken.indexOf("dir") > -1) {
					// is directory
					ftpFile.setType(FTPFile.DIRECTORY_TYPE);
				}
				else {
					ftpFile.setType(FTPFile.FILE_TYPE);
					ftpFile.setSize(Long.parseLong(sizeOrDirToken));
				}
				ftpFile.setName(nameToken);
				returnData[i] = ftpFile;
			}
			catch (Exception ex) {
				UtilityMethods.debugLog(ex);
			}
			}
        	return(java.util.Arrays.stream(returnData).filter(java.util.Objects::nonNull).toArray(FTPFile[]::new));
        } 
        catch (Exception ex) {
            UtilityMethods.debugLog(ex);
        }
       return null;

    }

    
}
