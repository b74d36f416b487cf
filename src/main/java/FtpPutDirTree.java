/*
 * Uploads a local directory, and optionally its subdirectories, to an FTP server one file at a
 * time. Each constructor stores its options and then runs the whole walk: FileWalker notifies
 * update for every entry it finds, and update takes each regular file through a fixed sequence.
 * That sequence is name filter, remote path build, date check, newness check, put (optionally
 * under a temporary name then renamed), logging, MFMT timestamp, backups and source deletion.
 * Per-file messages pile up in the shared message buffer, and outputData flushes it once it passes
 * 5000 characters, while the int fields count how many files reached each stage.
 */
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 * Registered as an observer of FileWalker, which passes each visited File as the update argument.
 */
class FtpPutDirTree implements Observer{
    FTPClient ftp;
    String  localDir;
    String  remoteDir;
    /**
     * Used only to fetch the localized "namesOnly" label that listStyle is compared against.
     */
    static  ResourceBundle messages = Globals.messages;
    String  fileFilter;
    String  appendToFilename;
    String  comparisonType;
    String  dateValue;
    String  periodType;
    String  listStyle;
    /**
     * Held as a string and compared with "true" exactly, so any other value skips the MFMT step.
     */
    String  maintainTimestamp;
    boolean subDirs;
    boolean backupLocal;
    String  locBackDir;
    boolean backupRemote;
    String  remBackDir;
    boolean dateBased;
    boolean logTransfer;
    boolean transferNew;
    boolean transferNewLog;
    boolean delSource;
    boolean updateStatus;
    boolean tempFile;
    String  tempExt;
    boolean taskLog;
    File    taskLogFile;
    String  line = Globals.line;
    /**
     * Shared across all update calls and holds text until outputData writes and clears it.
     */
    StringBuffer message = new StringBuffer();

	// vars for counting actions
	//
    int exitCode;
	/**
	 * totalFiles counts regular files seen, passName those passing the name filter, passDate those
	 * past the date check (also counted when dateBased is false), and passNew those past both
	 * newness checks.
	 */
	int totalFiles;
    int passName;
    int passDate;
    int passNew;
    int filesXfered;
    int failXfers;
    int locBackup;
    int locFailBackup;
    int remBackup;
    int remFailBackup;
    int sourceDeleted;
    int sourceFailDeleted;
	int tempFailRename;

     
    /**
     * Constructor taking the full set of transfer options
     */
    FtpPutDirTree(FTPClient ftp, String localDir,String remoteDir, String fileFilter,
		    String appendToFilename, boolean subDirs, boolean backupLocal, String locBackDir, 
		    boolean backupRemote, String remBackDir, boolean tempFile, String tempExt, 
		    boolean dateBased, String comparisonType, String dateValue, String periodType, 
		    boolean logTransfer, boolean delSource, boolean transferNew, boolean transferNewLog, 
            String listStyle, String maintainTimestamp, boolean taskLog, File taskLogFile){
        this.ftp                 = ftp;
        this.localDir            = localDir;
        this.remoteDir           = remoteDir;
        this.fileFilter          = fileFilter;
        this.appendToFilename    = appendToFilename;
        this.subDirs             = subDirs;
        this.backupLocal         = backupLocal;
        this.locBackDir          = locBackDir;
        this.backupRemote        = backupRemote;
        this.remBackDir          = remBackDir;
        this.tempFile            = tempFile;
        this.tempExt             = tempExt;
        this.dateBased           = dateBased;
        this.comparisonType      = comparisonType;
        this.dateValue           = dateValue;
        this.periodType          = periodType;
        this.logTransfer         = logTransfer;
        this.delSource           = delSource;
        this.transferNew         = transferNew;
        this.transferNewLog      = transferNewLog;
        this.listStyle     	 = listStyle;
	this.maintainTimestamp   = maintainTimestamp;
	this.taskLog 	         = taskLog;
	this.taskLogFile 	 = taskLogFile;

	// Set all status counters to 0
	//
        exitCode = 0;
	updateStatus = false;
	passName = 0;
    passNew  = 0;
    passDate = 0;
    totalFiles = 0;
    filesXfered = 0;
    // Must come last, because the walk runs inside the constructor and update reads every field
    // set above.
    startFileWalker();
    }


    /**
     * Constructor using default options for a whole directory tree
     */
    FtpPutDirTree(FTPClient ftp, String localDir, String remoteDir, 
                  boolean updateStatus, String listStyle){
        this.ftp                 = ftp;
        this.localDir            = localDir;
        this.remoteDir           = remoteDir;
        // These defaults give a plain mirror of the tree: no backups, no temp names, no date
        // filter, transfers logged, remote-newer check on, and the source never deleted.
        this.fileFilter          = "";
        this.appendToFilename    = "";
        this.subDirs             = true;
        this.backupLocal         = false;
        this.locBackDir          = "";
        this.backupRemote        = false;
        this.remBackDir          = "";
        this.tempFile            = false;
        this.tempExt             = "";
        this.dateBased           = false;
        this.comparisonType      = "";
        this.dateValue           = "";
        this.periodType          = "";
        this.logTransfer         = true;
        this.delSource           = false;
        this.transferNew         = true;
        this.transferNewLog      = false;
        this.updateStatus        = updateStatus;
        this.listStyle     	= listStyle;
	this.maintainTimestamp   = "false";
	this.taskLog 	         = false;
	this.taskLogFile 	 = null;

	// Set all status counters to 0
	//
        exitCode = 0;
    // The counters are not reset here, but int fields already start at 0.
    startFileWalker();
    }



    /**
     * Passes localDir as both the root and the starting point, so update can strip the root from
     * each file's parent path. Any exception ends the walk, is logged to the output log and is not
     * rethrown.
     */
    public void startFileWalker(){
        try {
            FileWalker fw = new FileWalker();
            fw.addObserver(this);
            fw.walk(new File(localDir), new File(localDir), subDirs);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String message = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, message);
        }
    }



    /**
     * Any failure in one file only skips the rest of that file's steps, because the outer catch
     * logs it and returns.
     */
    public void update(Observable o, Object arg){
            	File file = (File) arg;
        try {
		String filename = ""; String remFilename = ""; String remDir = "";

                // Directories reported by the walker are skipped without being counted.
                if(!file.isFile()){
                    return;
                }
                ++totalFiles;
                if (!FilenameFilter.accept(file.getName(), fileFilter))
                    return;
                ++passName;

                String fileName = ""; fileName = file.getPath();
                // The remote name is the local name with appendToFilename applied; the local path
                // stays in fileName.
                filename=AppendFilenameCode.appendToFilename(file.getName(), appendToFilename);
		remFilename = remoteDir + "/" + filename;
		remDir = remoteDir;
		// If using 'Names Only' RemoteList style, then the remotefile
		// only contains the filename.
		//
                if (listStyle.equals(messages.getString("namesOnly"))){
                    message.append(line + "Names Only Mode: setting remote path = " + filename);
		    remFilename = filename;
		}
		// If only transfering from the root directory (no subdirectories)
		//
		if(!subDirs) {
			remDir = remoteDir;
		}
                // If transferring down a directory tree, maintain remote
                // directory structure
		//
		else {	
		    // Rebuilds the remote subdirectory from the local parent path.
		    String pathName = file.getParent();
			    
		    int locDirLen=localDir.length();
		    int locPathLen=pathName.length();
		    String pathSuffix = "";
		    // Example: localDir "/data" and parent "/data/a/b" give suffix "/a/b", so remDir
		    // becomes remoteDir + "/a/b". A file directly in localDir gives an empty suffix.
		    if(locDirLen > -1 && locDirLen < locPathLen){
			pathSuffix = pathName.substring(locDirLen);
		    }
		    String remDirSuffix = UtilityMethods.replaceString(pathSuffix, File.separator, "/");
		    remDir = remoteDir + remDirSuffix;
		    remFilename = remDir + "/" + filename;

		    // Create each level of the remote directory path in turn
		    //
		    String initDir = remoteDir;
		    String makeDir = initDir;
		    // makeDirectory is called for every level on every file and its result is ignored, so
		    // levels that already exist do no harm. For suffix "/a/b" it creates remoteDir, then
		    // remoteDir/a, then remoteDir/a/b.
		    ftp.makeDirectory(makeDir);
		    if(makeDir.endsWith("/")){
			makeDir = makeDir.substring(0,(makeDir.length()-1));
	            }
		    ArrayList tokens =UtilityMethods.getTokens(remDirSuffix, "/");
		    for(int i=0; i<tokens.size(); i++){
			// The leading "/" of the suffix yields an empty first token, which is skipped.
			if(tokens.get(i).equals("")){
			    continue;
			}	
			makeDir += "/" + (String)tokens.get(i);
			makeDir = UtilityMethods.replaceString(makeDir, "//", "/");
			ftp.makeDirectory(makeDir);
		    } 
		}
		// Collapse double slashes in the remote path
		//
		remFilename = UtilityMethods.replaceString(remFilename, "//", "/");
		
		// This local modification time feeds the date check, the newness check, the log record and
		// the MFMT command.
		Date localdate = new Date();
		localdate.setTime(file.lastModified());
		// Continue if dateBased transfer, and local has matched age criteria
		//
                if (dateBased){
                    // A non-numeric dateValue throws here, and the catch below then skips the
                    // file.
                    boolean isDatePrecept = (FtpMethods.daysVerify(localdate, Integer.parseInt(dateValue), comparisonType, periodType));
                    if(isDatePrecept == false)
			return;
                }

                ++passDate;
                // Continue if using new criteria and the remote file
		// is not newer than the local file
		//
                if(!listStyle.equals(messages.getString("namesOnly")) && transferNew){
                    // Skipped in names-only mode, where remFilename holds just the name.
                    boolean isNew = FtpMethods.newRemFile(ftp, localdate, remDir, remFilename, listStyle); 
                    if(isNew == false) {
                       message.append(line + remFilename + ": newer file exists");
                       return;
		    }
		}
		// Continue if 'newer than timestamp log' mode, but local file has not been modified
		//
		if(transferNewLog){
		    boolean isNew = FtpLog.sourceModified(fileName, localdate);  
                    if(isNew == false) {
                       message.append(line + fileName + ": Local file has not been modified per FtpLog");
                       return;
	            }	
                }
                ++passNew;
		String targetRemoteFile = "";
		// When tempFile is set, the upload goes to the final name plus tempExt and is renamed to
		// the final name only after a successful put.
		if(tempFile){
			targetRemoteFile = remFilename;
			remFilename += tempExt;
		}
                // Output file contents to target host
		//
                boolean isTransfered = FtpMethods.putFile(ftp, fileName, remFilename, updateStatus, file.length(), message);
		if(isTransfered == false) {
                	++failXfers;
                	return;
		}
		if(tempFile){
			// Delete any previously named file with targetRemoteFile, rename current temp file
			//
			ftp.deleteFile(targetRemoteFile);
			boolean renamed = ftp.rename(remFilename, targetRemoteFile);
			if(renamed){
		      		message.append(line + 
					"Renamed: " + 
					remFilename + 
					" to: " + 
					targetRemoteFile);
			    remFilename = targetRemoteFile;
		   	}
			else {
			      	message.append(line + 
					"Failed to rename: " + 
					remFilename + 
					" to: " + 
					targetRemoteFile);
			      	message.append(Globals.line + 
					((FTP)ftp).getReplyString());
				// delSource is a field, so after this it stays false for every later file in the
				// same walk.
				delSource = false;
				++tempFailRename;
			}
		}
                 // Counted as transferred even when the rename above failed.
                 ++filesXfered;
	
		// Log the transfer on the FtpLog object
		//
                if(logTransfer) {
		    DateFormat formatter = DateFormat.getDateTimeInstance(); 
		    String timeSent = formatter.format(localdate);
		    String timeLogged = formatter.format(new Date());
		    // Record fields are joined by "|*|": direction, local path, remote path, local
		    // modified time, time of logging and size in bytes.
		    String transfer = new StringBuffer().
			append("Put|*|").
			append(fileName).
			append("|*|").
			append(remFilename).
			append("|*|").
			append(timeSent).
			append("|*|").
			append(timeLogged).
			append("|*|").
			append(new Long(file.length()).toString()).toString();
		    FtpLog.appendFtpLog(transfer);
		}
        	// Force the remote file timestamp to match the local file
		//
		if(maintainTimestamp.equals("true")){
			// Uses the final remote name, because after a successful rename remFilename was set
			// back to the target. The server reply is kept in the message buffer.
			String mfmtTime = getMfmtTime(localdate);
			((FTP)ftp).sendCommand("MFMT " + mfmtTime + " " + remFilename);
			message.append(Globals.line + ((FTP)ftp).getReplyString());
		}

		//Backup file to backup directory
		//
                if(backupLocal){
                    String pathSeparator = File.separator;  
                    // Every backup goes flat into locBackDir under the appended name, whatever
                    // subdirectory the file came from. A failed copy clears delSource for the rest
                    // of the walk.
                    String newFile       = locBackDir+pathSeparator+filename;
                    boolean isCopied     = CopyFile.copyFile(fileName, newFile);
                    if(isCopied){
                        message.append(line+"Local file backed up to : "+newFile);
                        ++locBackup;
                    }else{
                        message.append(line+"failed to backup local file");
                        delSource = false;
                        ++locFailBackup;
                    }
                }
		
		// Copy file to remote backup directory
		//
                if(backupRemote){
		    // A second upload of the same local file, to remBackDir under the appended name.
		    remFilename = remBackDir + "/" + filename;
		    boolean putSuccess = FtpMethods.putFile(ftp, fileName, remFilename, updateStatus, file.length(), message);
                    if(putSuccess){
                        ++remBackup;
                    }else{
                        ++remFailBackup;
			// If the copy to the remote backup directory
			// did not succeed, then set delSource to false.
			//
                        delSource = false;
                    }
                }
		
		// As long as delSource is true, delete the local file
		//
                if(delSource){
                    // Reached only if no earlier failure in this or an earlier file cleared
                    // delSource.
                    if(file.delete()){
                        message.append(line+"Local File deleted: "+fileName);
                        ++sourceDeleted;
                    }else{
                        message.append(line+"Failed to delete: "+fileName);
                        ++sourceFailDeleted;
                    }
		}

		// Text below this size stays in message until outputData runs again.
		if(message.length() > 5000){
			outputData();
		}
        		} catch (Exception e) {
                    UtilityMethods.debugLog(e);
                    String myMessage = e.getLocalizedMessage();
                    UtilityMethods.appendToLog(Globals.outputLogFile, myMessage);
		}
    }



    /**
     * Formats a date as the UTC timestamp YYYYMMDDHHMMSS used by MFMT. Each field is zero-padded
     * to two digits, so a Calendar month index of 2 becomes "03" and 7 seconds become "07".
     */
    public String getMfmtTime(Date date){
	String mfmtTime = "";
        try {
	    Calendar mfmt = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
	    mfmt.setTime(date);
	    String mfmtyear = Integer.toString(mfmt.get(Calendar.YEAR));
	    // Calendar months are zero-based, MFMT expects 01-12
	    String mfmtmonth = Integer.toString(mfmt.get(Calendar.MONTH) + 1);
	    if(mfmtmonth.length()==1){ mfmtmonth = "0" + mfmtmonth;} 
	    String mfmtday = Integer.toString(mfmt.get(Calendar.DATE));
	    if(mfmtday.length()==1){ mfmtday = "0" + mfmtday;} 
	    String mfmthour = Integer.toString(mfmt.get(Calendar.HOUR_OF_DAY));
	    if(mfmthour.length()==1){ mfmthour = "0" + mfmthour;} 
	    String mfmtminute = Integer.toString(mfmt.get(Calendar.MINUTE));
	    if(mfmtminute.length()==1){ mfmtminute = "0" + mfmtminute;} 
	    String mfmtsecond = Integer.toString(mfmt.get(Calendar.SECOND));
	    if(mfmtsecond.length()==1){ mfmtsecond = "0" + mfmtsecond;} 
	    mfmtTime = mfmtyear + mfmtmonth + mfmtday + mfmthour + mfmtminute + mfmtsecond;
        } catch(Exception e){
            UtilityMethods.debugLog(e);
	}
	// Returns an empty string if formatting threw.
	return mfmtTime;
    }	    


    /**
     * Writes the buffered messages to the global output log and, when taskLog is on, also to
     * taskLogFile.
     */
    public void outputData(){
	try {
		String outputData = message.toString();

		// export info to file
		UtilityMethods.appendToLog(Globals.outputLogFile, outputData);

		// export information to the task log if active
		//
		if(taskLog){
			UtilityMethods.appendToLog(taskLogFile, outputData);
		}
		// Cleared only after both appends succeed; if one throws, the text stays and is written
		// again on the next flush.
		message.delete(0, message.length());
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
}
