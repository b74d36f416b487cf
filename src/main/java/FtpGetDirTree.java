import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Observer of a FileWalkerFtp walk that downloads each remote file passing the filters, then
 * optionally backs it up and deletes the source. The whole walk runs inside the constructor, and
 * the counters below record how far each file got.
 */
class FtpGetDirTree implements Observer {

    static ResourceBundle messages = Globals.messages;

    String localDir;
    String remoteDir;
    String locBackDir;
    String remBackDir;
    String comparisonType;
    String periodType;
    String listStyle;
    String maintainTimestamp;
    String fileFilter;
    String appendToFilename;
    String dateValue;
    String tempExt;

    boolean subDirs;
    boolean backupLocal;
    boolean backupRemote;
    boolean dateBased;
    boolean tempFile;
    boolean logTransfer;
    boolean delSource;
    boolean transferNew;
    boolean transferNewLog;
    boolean taskLog;
    boolean updateStatus;

    FTPClient ftp;

    File taskLogFile;

    // Used to limit the remote system calls by caching the directory listing information
    FTPFile[] cacheDirListing;
    /**
     * This starting name normally matches no listed directory, so the first lookup fetches a fresh
     * listing.
     */
    String cacheDirName = "initialInvalidDirectoryName";

    StringBuffer message = new StringBuffer();
    String line = Globals.line;

    int exitCode;
    /**
     * The pass counters form a funnel: totalFiles counts remote files, passName those also
     * accepted by the filter, passDate those also passing the date check, passNew those also
     * passing the newer-file checks.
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
     * Runs the full walk before returning. Results are read from the counters and from message,
     * which may still hold text not yet flushed by outputData.
     */
    FtpGetDirTree(FTPClient ftp, String strLoc, String strRem, String fileFilter, String appendToFilename,
                    boolean subDirs, boolean backupLocal, String locBackDir, boolean backupRemote,
                    String remBackDir, boolean tempFile, String tempExt, boolean dateBased,
                    String comparisonType, String dateValue, String periodType, boolean logTransfer,
                    boolean delSource, boolean transferNew, boolean transferNewLog, String listStyle,
                    String maintainTimestamp, boolean taskLog, File taskLogFile) {

        // Copy passed parameters to instance variables
        this.ftp = ftp;
        this.localDir = strLoc;
        this.remoteDir = strRem;
        this.fileFilter = fileFilter;
        this.appendToFilename = appendToFilename;
        this.subDirs = subDirs;
        this.backupLocal = backupLocal;
        this.locBackDir = locBackDir;
        this.backupRemote = backupRemote;
        this.remBackDir = remBackDir;
        this.tempFile = tempFile;
        this.tempExt = tempExt;
        this.dateBased = dateBased;
        this.comparisonType = comparisonType;
        this.dateValue = dateValue;
        this.periodType = periodType;
        this.logTransfer = logTransfer;
        this.delSource = delSource;
        this.transferNew = transferNew;
        this.transferNewLog = transferNewLog;
        this.listStyle = listStyle;
        this.maintainTimestamp = maintainTimestamp;
        this.taskLog = taskLog;
        this.taskLogFile = taskLogFile;

        // Process the directory tree

        exitCode = 0;
        passNew = 0;
        passName = 0;
        passDate = 0;
        filesXfered = 0;
        totalFiles = 0;
        startFileWalker();
    }

    /**
     * Defaults: whole tree, no filter, newer-file check on, transfers logged, no backups or
     * deletes. taskLogFile is null here, so the catch blocks pass a null task log.
     */
    FtpGetDirTree(FTPClient ftp, String localDir, String remoteDir, boolean updateStatus, String listStyle) {

        // Copy passed parameters to instance variables
        this.ftp = ftp;
        this.localDir = localDir;
        this.remoteDir = remoteDir;
        fileFilter = "";
        appendToFilename = "";
        subDirs = true;
        backupLocal = false;
        locBackDir = "";
        backupRemote = false;
        remBackDir = "";
        tempFile = false;
        tempExt = "";
        dateBased = false;
        comparisonType = "";
        dateValue = "";
        periodType = "";
        logTransfer = true;
        delSource = false;
        transferNew = true;
        transferNewLog = false;
        this.updateStatus = updateStatus;
        this.listStyle = listStyle;
        maintainTimestamp = "false";
        taskLog = false;
        taskLogFile = null;

        // Process the directory tree

        exitCode = 0;
        startFileWalker();
    }

    /**
     * Exceptions from the walk are logged, not rethrown, so a caller sees only partial counters.
     */
    public void startFileWalker() {

        try {
            FileWalkerFtp walker = new FileWalkerFtp();
            walker.addObserver(this);
            walker.walk(remoteDir, subDirs, ftp, listStyle);

        } catch(Exception e) {
            UtilityMethods.debugLog(e);
            String strError = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, strError);
            UtilityMethods.appendToLog(taskLogFile, strError);
        }
    }

    /**
     * Called once per walked remote entry with "cwd,name". A missing token or any other failure is
     * logged by the catch, so one bad entry skips only that file.
     */
    public void update(Observable o, Object obj) {
        // this file's own delete flag: a failed backup or rename keeps only this file's source
        boolean delSource = this.delSource;
        try {
            StringTokenizer st = new StringTokenizer(obj.toString(), ",");
            String cwd = st.nextToken();
            String currentRemoteObject = st.nextToken();
            String directoryName = cwd + "/" + currentRemoteObject;

            // Cleanup path
            directoryName = UtilityMethods.replaceString(directoryName, "//", "/");

            // Check for names-only mode
            if (listStyle.equals(messages.getString("namesOnly"))) {
                // In this mode the bare name serves as the remote path for the transfer, the log
                // entry and the delete.
                message.append(line + "Names Only Mode: setting remote path = " + currentRemoteObject);
                directoryName = currentRemoteObject;
            }

            // Get remote file information (null if not found)
            FTPFile file = getFtpFile(cwd, currentRemoteObject);

            // Verify that it is a file and not a directory
            if (file == null || !file.isFile())
                return;

            // Increment total ftp file count
            totalFiles++;

            // Verify that the file name is accepted by the filter
            if (!FilenameFilter.accept(currentRemoteObject, fileFilter))
                return;


            // Accepted file - check for date based selection
            passName++;

            // Create local file objects and strings
            String tempDirectoryName = "";
            // Shadows the field: this.localDir stays the base directory while this variable
            // becomes the full target file path.
            String localDir = this.localDir;
            String fileName = "";
            String tempFileName = "";
            String fileSeperator = File.separator;

            // Check on which type of local file structure is being used
            if (subDirs == true) {

                // Replicate the remote directory tree locally
                int remLength = remoteDir.length();

                // Example: remoteDir "/pub" and directoryName "/pub/a/b.txt" give the relative
                // part "/a/b.txt". With local base "C:\in" on Windows, the result after separator
                // cleanup is "C:\in\a\b.txt". If the path is no longer than remoteDir, the
                // relative part stays empty.
                String currentRemoteDir = directoryName;

                int strLength = currentRemoteDir.length();

                // Create local file object to verify local directory structure path
                // Create a local file path based on the local directory name and
                // the present working directory minus the original remote working directory
                if (remLength > -1 && remLength < strLength) {
                    tempDirectoryName = currentRemoteDir.substring(remLength);
                }

                // Change / to local machines file seperator
                tempDirectoryName = UtilityMethods.replaceString(tempDirectoryName, "/", fileSeperator);

                tempFileName = this.localDir + fileSeperator + tempDirectoryName;

                // Cleanup consecutive occurances of the file seperator, if any
                tempFileName = UtilityMethods.replaceString(tempFileName, "//", "/");
                tempFileName = UtilityMethods.replaceString(tempFileName,
                                                    (fileSeperator + fileSeperator), fileSeperator);

                // Create local file path object
                File localFilePath = new File(tempFileName);

                // Skip remote names that resolve outside the local directory
                if (!isWithinDir(this.localDir, tempFileName)) {
                    message.append(line + "Skipped: " + tempFileName + " is outside the local directory");
                    return;
                }

                File parentDir = localFilePath.getParentFile();

                // Create local dir if it does not exist
                parentDir.mkdirs();

                // Extract local filename
                String name = localFilePath.getName();

                // Append string to filename
                fileName = AppendFilenameCode.appendToFilename(name, appendToFilename);

                // Create fully qualified filename
                localDir = parentDir.getPath() + fileSeperator + fileName;
            } else {

                // Set local file name to remote name - optionally processed by append string code
                fileName = AppendFilenameCode.appendToFilename(currentRemoteObject, appendToFilename);

                // Create fully qualified filename
                localDir = localDir + fileSeperator + fileName;
            }

            // Skip remote names that resolve outside the local directory
            if (!isWithinDir(this.localDir, localDir)) {
                message.append(line + "Skipped: " + localDir + " is outside the local directory");
                return;
            }

            // If date based check file
            Date fileDate = file.getTimestamp().getTime();

            // Integer.parseInt throws on a non-numeric dateValue, and the catch then skips the
            // file, so with such a value every file is skipped.
            if (dateBased == true) {
                boolean daysBool = FtpMethods.daysVerify(fileDate, Integer.parseInt(dateValue),
                                comparisonType, periodType);
                if (!daysBool)
                    return;
            }

            // Date Based Checked Done
            passDate++;

            // Skip if a newer local file exists - unless names only mode
            if ((!listStyle.equals(messages.getString("namesOnly"))) && transferNew) {
                // False means the local copy is newer, so the file is not fetched.
                boolean fileCheck = FtpMethods.newLocFile(fileDate, localDir);
                if (!fileCheck) {

                    message.append(line + localDir + ": newer file exists");
                    return;
                }
            }

            if (transferNewLog) {
                boolean newlog = FtpLog.sourceModified(directoryName, fileDate);
                if (!newlog) {

                    message.append(line + directoryName +
                       ": Remote file has not been modified per FtpLog");

                    return;
                }
            }

            // All Checks Done
            passNew++;

            // Transfer file
            // Temp File Modifications
            String tempLocalDir = "";
            // The download goes to name + tempExt and is renamed afterwards, so the final name
            // appears only for a complete file.
            if (tempFile == true) {
                tempLocalDir = localDir;
                localDir = localDir + tempExt;
            }

            // Get File
            boolean boolResult = FtpMethods.getFile(ftp, localDir, directoryName, updateStatus,
                                    file.getSize(), message);
            // Returning here skips backups and deletion, so a failed download never removes the
            // remote source.
            if (!boolResult) {
                failXfers++;
                return;
            }

            // Create local file object for temp file
            File tempFileObj = new File(localDir);

            // If a temporary file then rename to original filename
            if (tempFile == true) {

                // The existing target is deleted first because File.renameTo may fail on some
                // platforms when the destination exists.
                File origFile = new File(tempLocalDir);

                if (origFile.exists()) {
                    origFile.delete();
                }

                boolean rename = tempFileObj.renameTo(new File(tempLocalDir));

                if (rename == true) {

                    message.append(line + "Renamed: " + localDir + " to: " + tempLocalDir);

                    // Reset local dir name to the renamed file
                    localDir = tempLocalDir;

                } else {

                    // localDir keeps the temp name, so the log entry, the timestamp and the
                    // backups below all use the temp file.
                    message.append(line + "Failed to rename: " + localDir + " to: " + tempLocalDir);
                    delSource = false;
                    tempFailRename++;
                }
            }

            // Counted as transferred even when the rename failed.
            filesXfered++;

            // Log Transfer
            if (logTransfer == true) {
                DateFormat dateTime = DateFormat.getDateTimeInstance();
                // Fields joined by "|*|": type, remote path, local path, remote time, transfer
                // time, size. Times use the default locale's date-time format.
                FtpLog.appendFtpLog("Get|*|" + directoryName + "|*|" + localDir + "|*|" +
                    dateTime.format(fileDate) + "|*|" + dateTime.format(new Date()) + "|*|" +
                    new Long(file.getSize()).toString());
            }

            // Verify timestamp option
            if (maintainTimestamp.equals("true")) {
                // Only the exact string "true" reaches here; the local file then gets the remote
                // modification time.
                File localFilePath = new File(localDir);
                localFilePath.setLastModified(fileDate.getTime());
            }

            // Backup local file
            if (backupLocal == true) {

                // Backups go directly into locBackDir under the final file name, without the
                // remote subdirectory path.
                String locBackupDir = locBackDir + File.separator + fileName;

                // Backup local file
                boolean locBackBool = isWithinDir(locBackDir, locBackupDir)
                                        && CopyFile.copyFile(localDir, locBackupDir);

                // A path outside locBackDir counts as a failed backup without any copy. An
                // IOException from that check ends this file in the catch, before deletion.
                if (locBackBool) {

                    message.append(line + "Local file backed up to : " + locBackupDir);
                    locBackup++;
                } else {

                    message.append(line + "failed to backup local file");
                    delSource = false;
                    locFailBackup++;
                }
            }

            // Backup remote file
            if (backupRemote == true) {

                // The remote backup uploads the downloaded local copy, sized from the local file.
                String remBackupDir = remBackDir + "/" + fileName;

                // Backup remote file
                File localFilePath = new File(localDir);
                long fileSize = localFilePath.length();
                boolean remBackBool = FtpMethods.putFile(ftp, localDir, remBackupDir,
                                         updateStatus, fileSize, message);

                if (remBackBool) {
                    remBackup++;
                } else {
                    remFailBackup++;
                    delSource = false;
                }
            }

            // Delete remote file
            if (delSource == true) {
                // Reached only when the transfer succeeded and no enabled rename or backup failed.
                boolean deleteBool = ftp.deleteFile(directoryName);

                if (deleteBool) {

                    message.append(line + "Remote File deleted: " + directoryName);
                    sourceDeleted++;
                } else {

                    message.append(line + "Failed to delete: " + directoryName);
                    sourceFailDeleted++;
                }
            }

            // Output accumulated data 5000 characters
            if (message.length() > 5000)
                outputData();
        } catch (Exception e) {
            // Counters already incremented for this file keep their values.
            UtilityMethods.debugLog(e);
            String strError = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, strError);
            UtilityMethods.appendToLog(taskLogFile, strError);
        }
    }

    /**
     * Get an ftp file object from remote file information.
     * Uses the last ftp directory listing obtained, cached per directory.
     */
    public FTPFile getFtpFile(String dirPath, String fileName) {

        try {
            FTPFile[] arrFtpFiles;

            // Check to see if any caching of ftp directory listings is needed
            if (dirPath.equals(cacheDirName))
                arrFtpFiles = cacheDirListing;
            else {
                // Only one directory is cached, so consecutive files of the same directory share
                // one listing. A listing failure throws before the cache fields change.
                arrFtpFiles = FtpMethods.getRemoteDirList(ftp, dirPath, listStyle);
                cacheDirListing = arrFtpFiles;
                cacheDirName = dirPath;
            }

            // Find the correct ftp file object in the local cache
            for (int i = 0; i < arrFtpFiles.length; i++) {
                // Exact, case-sensitive name match. A null listing or no match ends in the null
                // return.
                if (arrFtpFiles[i].getName().equals(fileName))
                    return(arrFtpFiles[i]);
            }
        } catch(Exception e) {
            UtilityMethods.debugLog(e);
            String strError = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, strError);
            UtilityMethods.appendToLog(taskLogFile, strError);
        }

        // No matching file found, note it in the output log
        UtilityMethods.appendToLog(Globals.outputLogFile, "No file information available for: " + fileName);
        // Null means missing or unreadable; update treats it as not a file.
        return null;
    }


    /**
     * True when path, canonicalized, lies strictly under baseDir. Canonicalizing resolves ".." and
     * symbolic links. The trailing separator keeps "/data/in" from matching "/data/inbox/x", and
     * baseDir itself gives false. getCanonicalPath may throw IOException.
     */
    static boolean isWithinDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        // Canonical paths drop a trailing separator except at a filesystem root, so it is added
        // back only when missing.
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }


    /**
     * Writes buffered text to the output log and, if taskLog is set, to the task log. The buffer
     * is cleared only after both writes; if one throws, the text stays and is written again on the
     * next call.
     */
    public void outputData() {

        try {
            String strData = message.toString();

            // Output accumulated data to the output log
            UtilityMethods.appendToLog(Globals.outputLogFile, strData);

            // Check to see if generating a task log file
            if (taskLog == true)
                UtilityMethods.appendToLog(taskLogFile, strData);

            // Clear out the output buffer
            message.delete(0, message.length());

        } catch(Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
}
