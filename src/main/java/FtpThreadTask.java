/*
 * Runs one scheduled FTP task on its own thread. It reads the task's row from the shared task
 * table and logs on through a named connection profile. It then downloads files, uploads files or
 * deletes remote files, depending on the option token. The int-returning method with the class's
 * name drives the sequence: it resets per-run options, calls loadTaskData, calls logonToServer,
 * then dispatches to ftpGetFiles, ftpPutFiles or ftpDelFiles. Each step writes to both the global
 * output log and a per-task log file, and the transfer counters are published as dynamic variables
 * keyed by the task title. The returned int is 0 when nothing was moved, -100 when at least one
 * file was moved or deleted, and a positive code such as 1, 10 or 100 on the failures handled
 * here.
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class FtpThreadTask extends Thread {
    
    /**
     * The bundle supplies log text and also the column headers and option tokens used to look up
     * and compare task data. The task table and stored options must therefore use the same locale
     * strings.
     */
    ResourceBundle messages = Globals.messages;
    String sm_message;
    String header;
    String taskType;
    String taskTitle;
    String origFile = "";
    String profile;
    String passive;
    String remoteDir;
    String remoteFile;
    String remotePath;
    String fileFilter;
    String ftpType;
    String ftpOption;
    String username = "";
    String password = "";
    String dateValue;
    /**
     * Kept as the raw text token from the task row and passed unchanged to the directory-tree
     * classes.
     */
    String maintainTimestamp = "false";
    String periodType;
    String comparisonType;
    String localDir;
    String localFile;
    String localPath;
    String appendToFilename = "None";
    /**
     * Overwritten at run start and then replaced by the list style of the connection profile
     * during logon.
     */
    String listStyle = "Auto Detect";
    String host = "";
    String port = "";
    String proxyHost = "";
    String proxyPort = "";
    String useProxy = "false";
    String tempExt = "";
    String locBackDir = "";
    String remBackDir = "";
    int taskModelTaskNumber;
    int totalLogs;
    int taskGlobal;
    FTPClient ftp;
    File taskLogFile;
    long size;
    Object LogData[][];
    Object tempLogData[][];
    Object maxLogRows;
    Object LogBookColumns[] = {messages.getString("ftpType"), messages.getString("ftpFilename"), messages.getString("ftpFilepath"),
    messages.getString("ftpDateModified"), messages.getString("ftpDateTransferred"), messages.getString("ftpFilesize")};
    Date modified;
    boolean transferNew;
    boolean logTransfer;
    boolean transferNewLog;
    boolean dateBased;
    boolean subDirs;
    boolean delSource;
    boolean backupLocal;
    boolean backupRemote;
    boolean tempFile;
    ArrayList dirListArray;
    String firewall;
    String fireHost;
    String firePort;
    String fireUser;
    String firePassword;
    String fireType;
    /**
     * Public so the code holding this thread can read the outcome. The thread entry point discards
     * the returned int, so this field is the only result visible after the thread finishes.
     */
    public int exitCode;

    /**
     * Thread entry point. It delegates to the int-returning method for the stored row and ignores
     * its return value.
     */
    public void run() {
        FtpThreadTask(taskModelTaskNumber);
    }
    
    /**
     * Stores only the task-table row index. All task data is read when the thread runs, so the row
     * must still hold the same task at that moment.
     */
    FtpThreadTask(int taskModelTaskNumber) {
        this.taskModelTaskNumber = taskModelTaskNumber;
    }
    
    /**
     * Restores default values before loading, because several options are assigned only when their
     * token is present in the row. Without the reset, a second run of the same object could
     * inherit flags from the first run.
     */
    int FtpThreadTask(int taskModelTaskNumber) {
        this.taskModelTaskNumber = taskModelTaskNumber;
        try {
            subDirs = false;
            exitCode = 0;
            dateBased = false;
            username = "";
            password = "";
            passive = "false";
            delSource = false;
            backupLocal = false;
            backupRemote = false;
            tempFile = false;
            transferNew = false;
            logTransfer = false;
            appendToFilename = "None";
            listStyle = "false";
            host = "";
            port = "";
            proxyHost = "";
            proxyPort = "";
            useProxy = "false";
            // Default period count, used when date filtering is enabled but the row gives no value
            // after the "true" token.
            dateValue = "1000";
            
            taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
            // Prefix for error lines so that entries in the shared output log can be traced to
            // this task.
            header = taskType + " - " + taskTitle + Globals.line;
            // The path is relative to the working directory, with one log file per task title. Two
            // tasks with the same title write to the same file.
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
            
            // Each helper sets exitCode before returning false, so returning exitCode reports the
            // stage that failed.
            if (!loadTaskData()) return exitCode;
            
            if (!logonToServer()) return exitCode;
            
            // The option is compared against localized strings, so a row saved under a different
            // locale matches none of the branches.
            if (ftpOption.equals(messages.getString("ftpGet"))) {
                return ftpGetFiles();
            } else if (ftpOption.equals(messages.getString("ftpPut"))) {
                return ftpPutFiles();
            } else if (ftpOption.equals(messages.getString("ftpDelete"))) {
                return ftpDelFiles();
            } else {
                // No branch matched. Logon succeeded and left exitCode at 0, so this case returns
                // 0 after logging.
                logResponseData(header + "put/get/delete are not set");
            }
        } catch(Exception ex) {
            UtilityMethods.debugLog(ex);
            String msg = header + ex.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, msg);
            UtilityMethods.appendToLog(taskLogFile, msg);
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.logout();
                    ftp.disconnect();
                } catch (IOException f) {
                // do nothing
                }
            }
        }
        return exitCode;
    }
    
    /**
     * Reads task columns par1 to par4 and par6 to par10, which are located by their localized
     * header names. It expands variables in the path fields and validates the local directories.
     * It returns false with exitCode 10 for a bad directory, or 100 for any other error.
     */
    boolean loadTaskData() {
        try {
            // The value is trimmed and has variables expanded. An empty result keeps the login
            // directory (see logonToServer).
            remoteDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();
            remoteDir = GetVariables.parseVariables(remoteDir);
            
            localDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
            localDir = GetVariables.parseVariables(localDir);
            // Checked before any connection is made, so an invalid local path fails fast with code
            // 10.
            if (!new File(localDir).isDirectory()) {
                logResponseData("Invalid local directory");
                exitCode = 10;
                return false;
            }
           
            fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            fileFilter = GetVariables.parseVariables(fileFilter);
            
            String par = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            // Positional comma list holding type, option, append mode, log-transfer flag and
            // transfer-new flag; each token is optional from the end. For example, "a,b" sets only
            // ftpType and ftpOption, leaving appendToFilename at "None" and both flags false.
            StringTokenizer tokens = new StringTokenizer(par, ",");
            if (tokens.hasMoreTokens())
                ftpType = tokens.nextToken().trim();
            if (tokens.hasMoreTokens())
               ftpOption = tokens.nextToken().trim();
            if (tokens.hasMoreTokens())
                appendToFilename = tokens.nextToken().trim();
            if (tokens.hasMoreTokens())
                logTransfer = new Boolean(tokens.nextToken().trim()).booleanValue();
            if (tokens.hasMoreTokens())
                transferNew = new Boolean(tokens.nextToken().trim()).booleanValue();
            
            // Requires the exact text "true"; for example, "True" leaves subdirectories off.
            if (Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"))
                subDirs = true;
            else 
                subDirs = false;
           
            profile = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
            
            // Date filter settings. For example, "true,30" enables date filtering with dateValue
            // "30", while "true" alone keeps the default "1000". The value stays text and is
            // parsed as an integer only when it is used.
            par = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
            tokens = new StringTokenizer(par, ",");
            if (tokens.hasMoreTokens()) {
                if (tokens.nextToken().equals("true")) {
                    dateBased = true;
                    if (tokens.hasMoreTokens())
                        dateValue = tokens.nextToken();
                }
            }
            
           par = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
           // Seven positional tokens read by index: delete source, use temp file, temp extension,
           // local backup, local backup directory, remote backup and remote backup directory. A
           // shorter list throws IndexOutOfBoundsException, which the catch below turns into code
           // 100.
           ArrayList tokenList = UtilityMethods.getTokens(par, ",");
           if (tokenList.get(0).toString().equals("true"))
                delSource = true;
           else
               delSource = false;
           
           if (tokenList.get(1).toString().equals("true"))
              tempFile = true;
           else
               tempFile = false;
           
           tempExt = tokenList.get(2).toString();
           
           if (tokenList.get(3).toString().equals("true"))
               backupLocal = true;
           else
               backupLocal = false;
           
           locBackDir = tokenList.get(4).toString();
           locBackDir = GetVariables.parseVariables(locBackDir);
           
           // The local backup directory is validated only when local backup is enabled. An unused
           // path may be empty or invalid.
           if (backupLocal && !new File(locBackDir).isDirectory()) {
                logResponseData("Invalid backup directory");
                exitCode = 10;
                return false;
            }
           
           if (tokenList.get(5).toString().equals("true"))
               backupRemote = true;
           else
               backupRemote = false;
           
           remBackDir = tokenList.get(6).toString();
           remBackDir = GetVariables.parseVariables(remBackDir);
           
           par = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
           tokenList = UtilityMethods.getTokens(par, ",");
           // The first token is required. The later tokens (transfer-new logging, comparison type
           // and period type) are read only if the list is long enough, so comparisonType and
           // periodType stay null for short lists.
           maintainTimestamp = tokenList.get(0).toString();
           if (tokenList.size() > 1) {
               if (tokenList.get(1).toString().equals("true"))
                   transferNewLog = true;
               else
                   transferNewLog = false;
           } else {
               transferNewLog = false;
           }
           if (tokenList.size() > 2)
               comparisonType = tokenList.get(2).toString();
           if (tokenList.size() > 3)
               periodType = tokenList.get(3).toString();
        } catch (Exception e) {
            exitCode = 100;
            UtilityMethods.debugLog(e);
            logResponseData(header + "Failed to load data correctly.  Please edit and save your task again");
            return false;
        }
        return true;
    }
    
    /**
     * Sends every message to both the global output log and this task's own log, in that order.
     */
    void logResponseData(String message) {
        UtilityMethods.appendToLog(Globals.outputLogFile, message);
        UtilityMethods.appendToLog(taskLogFile, message);
    }
    
    /**
     * Advances exitCode through 2 (connect), 4 (change directory) and 5 (file type) before each
     * risky step, so a false return carries the stage reached. Any exception gives 1, and full
     * success resets the code to 0.
     */
    boolean logonToServer() {
         try {
            exitCode = 2;
            Connect connect = new Connect();
            // Connect returns null when logon fails. exitCode is still 2 at that point.
            ftp = connect.connect(profile);
            if (ftp == null)
                return false;
            
            // The profile's directory listing style replaces the default and is passed to all
            // later listing and transfer calls.
            listStyle = connect.listStyle;
            
            sm_message = "Default dir:" + ftp.printWorkingDirectory();
            logResponseData(sm_message);
            
            exitCode = 4;
            // An empty remote directory skips the change, so the task works in the server's login
            // directory.
            if (remoteDir.length() > 0) {
                ftp.changeWorkingDirectory(remoteDir);
                logResponseData(ftp.getReplyString());
                if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                    ftp.logout();
                    ((FTP) ftp).disconnect();
                    exitCode = 4;
                    return false;
                }
            }
            // Replaces the configured path, which may be relative, with the server's actual
            // working directory. Later listings and transfers then use the resolved path.
            remoteDir = FtpMethods.getWorkingDirectory(ftp);
            
            // Removes one trailing separator. For example, "C:\data\" becomes "C:\data", so paths
            // joined later do not contain a doubled separator.
            if (localDir.endsWith(File.separator))
                localDir = localDir.substring(0,localDir.length() -1);
            
            sm_message = "Current ftp dir:" + ftp.printWorkingDirectory();
            logResponseData(sm_message);
            
            exitCode = 5;
            // Only binary mode is set explicitly; any other type keeps the server's default. In
            // that case the reply checked below is from the preceding working-directory query.
            if (ftpType.equals(messages.getString("binary"))) {
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
            }
            logResponseData(((FTP)ftp).getReplyString());
            if (!FTPReply.isPositiveCompletion(((FTP)ftp).getReplyCode())) {
                ftp.logout();
                ((FTP) ftp).disconnect();
                exitCode = 5;
                return false;
            }
            exitCode = 0;
            return true;
         } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            if (((SocketClient)ftp).isConnected()) {
                try {
                    ftp.logout();
                    ((FTP) ftp).disconnect();
                } catch (IOException f) {
                // do nothing
                }
            }
            exitCode = 1;
            return false;
        }
    }
    
    /**
     * Deletes regular files in the current remote directory only; subdirectories are neither
     * entered nor removed. A file must match the name filter and, when date filtering is on, the
     * date test. Returns -100 if any file was deleted, 0 if none were, 10 if listing failed, and 1
     * on an exception outside the per-file block.
     */
    int ftpDelFiles() {
       try {
            // A null listing means the server's listing could not be parsed in the configured
            // style, so the method stops with code 10.
            FTPFile remoteDirList[] = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);
            if (remoteDirList == null) {
                logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your Ftp server to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option in the Ftp window");
                return 10;
            }
            outputRemoteDirList(remoteDirList, remoteDir);

            int totalFiles = 0;
            int passName = 0;
            int passDate = 0;
            int deleteFailed = 0;
            String sum;
            int filesDeleted = 0;
            StringBuffer message = new StringBuffer();
            
            for (int resultsIndex = 0; resultsIndex < remoteDirList.length; resultsIndex++) {
                remoteFile = remoteDirList[resultsIndex].getName();
                size = remoteDirList[resultsIndex].getSize();
                // The timestamp is read for every entry, including directories, before the
                // file-type check.
                modified = remoteDirList[resultsIndex].getTimestamp().getTime();
                if (remoteDirList[resultsIndex].isFile()) {
                    totalFiles = totalFiles + 1;
                    if (FilenameFilter.accept(remoteFile, fileFilter)) {
                        passName = passName + 1;
                        // dateValue is parsed here, outside the per-file try. A non-numeric value
                        // therefore aborts the whole run through the outer catch with code 1.
                        if (!dateBased || FtpMethods.daysVerify(modified, Integer.parseInt(dateValue), comparisonType, periodType)) {
                            passDate = passDate + 1;
                            try{
                                message.append("Deleting: " + remoteFile + " : Size " + Long.toString(size) +  Globals.line);
                                // Deletes by bare name relative to the working directory, which
                                // logonToServer set to remoteDir.
                                boolean ok = ftp.deleteFile(remoteFile);
                                if (ok) {
                                    filesDeleted = filesDeleted + 1;
                                    message.append("deleted: " + remoteFile + " : Size " + Long.toString(size) + Globals.line);
                                }
                                else {
                                    deleteFailed++;
                                    message.append("Failed to delete: " + remoteFile + " : Size " + Long.toString(size) + Globals.line);
                                }
                            }catch(Exception ex) {
                                 UtilityMethods.debugLog(ex);
                                 message.append(ex.getLocalizedMessage()+ Globals.line);
                                 exitCode = 1;
                            }
                        }
                    }
                }
            }
            // The session is closed before the buffered per-file messages are written, so the log
            // is written once, in a single batch.
            ftp.logout();
            ((FTP) ftp).disconnect();
            if (message.length() > 0) {
                logResponseData(message.toString());
            }
            sum = "FTP delete session summary:" + Globals.line;
            sum += "Total files = " + Integer.toString(totalFiles) + Globals.line;
            sum += "Total files meeting filename criteria (C1) = " + Integer.toString(passName) + Globals.line;
            sum += "Total files meeting date modified criteria & criteria C1 = " + Integer.toString(passDate) + Globals.line;
            sum += "Total files that could not be deleted = " + Integer.toString(deleteFailed) + Globals.line;
            sum += "Total files deleted = " + Integer.toString(filesDeleted);

            logResponseData(sum);
            UtilityMethods.setDynamicVariable(taskTitle +"::TotalFiles",Integer.toString(totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassFilename",Integer.toString(passName));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassDate",Integer.toString(passDate));
            UtilityMethods.setDynamicVariable(taskTitle +"::DeleteFailed",Integer.toString(deleteFailed));
            UtilityMethods.setDynamicVariable(taskTitle +"::FilesDeleted",Integer.toString(filesDeleted));
            // Success is judged by count, not by failures. For example, 3 deleted and 2 failed
            // still returns -100, while 0 deleted and 5 failed returns 0.
            if (filesDeleted > 0)
                return -100;
            else
                return 0;

        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            if (((SocketClient)ftp).isConnected()) {
                try {
                    ftp.logout();
                    ((FTP) ftp).disconnect();
                } catch (IOException f) {
                // do nothing
                }
            }
            exitCode = 1;
            return 1;
        }
    }

    /**
     * Checks and logs the remote listing, then hands every option to FtpGetDirTree. The counters
     * are read from that object's fields right after construction, so its constructor performs the
     * whole download walk. The same return codes as the delete path apply.
     */
    int ftpGetFiles() {
        FTPFile remoteDirList[] = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);
        if (remoteDirList == null) {
         logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your Ftp server to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option in the Ftp window");
         return 10;
        }
        outputRemoteDirList(remoteDirList, remoteDir);
        // FtpGetDirTree receives the log file and writes in batches, so this notice explains gaps
        // in the log during long runs.
        logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after multiple transfers (~5000 characters).  Please wait...");
        try {
           FtpGetDirTree dirTree = new FtpGetDirTree(ftp, localDir, remoteDir, fileFilter,appendToFilename, subDirs, backupLocal, locBackDir, backupRemote, remBackDir, tempFile, tempExt, 
                   dateBased, comparisonType, dateValue, periodType, logTransfer, delSource, transferNew, transferNewLog, listStyle, maintainTimestamp, true, taskLogFile);
            // Writes any messages still buffered in the tree object when the walk ends.
            if (dirTree.message.length() > 0)
                logResponseData(dirTree.message.toString());
            String sum = "FTP session summary:" + Globals.line;
            sum += "Total files = " + Integer.toString(dirTree.totalFiles) + Globals.line;
            sum += "Total local files backed up = " + Integer.toString(dirTree.locBackup) + Globals.line;
            sum += "Total local files failed to back up = " + Integer.toString(dirTree.locFailBackup) + Globals.line;
            sum += "Total remote files backed up = " + Integer.toString(dirTree.remBackup) + Globals.line;
            sum += "Total remote files failed to back up = " + Integer.toString(dirTree.remFailBackup) + Globals.line;
            sum += "Total source files deleted = " + Integer.toString(dirTree.sourceDeleted) + Globals.line;
            sum += "Total source files failed to delete = " + Integer.toString(dirTree.sourceFailDeleted) + Globals.line;
            sum += "Total temporary files failed to rename = " + Integer.toString(dirTree.tempFailRename) + Globals.line;
            sum += "Total files meeting filename criteria (C1) = " + Integer.toString(dirTree.passName) + Globals.line;
            sum += "Total files meeting transfer criteria per date modified & criteria C1 (C2) = " + Integer.toString(dirTree.passDate) + Globals.line;
            sum += "Total files meeting transfer criteria based on new modified files & criteria C2 = " + Integer.toString(dirTree.passNew) + Globals.line;
            sum += "Total failed transfers = " + Integer.toString(dirTree.failXfers) + Globals.line;
            sum += "Total files downloaded = " + Integer.toString(dirTree.filesXfered);
            logResponseData(sum);
            // Variable names combine the task title and counter name; for example, a task titled
            // "Nightly" sets "Nightly::FilesXfered". Later tasks can read these counts.
            UtilityMethods.setDynamicVariable(taskTitle +"::TotalFiles",Integer.toString(dirTree.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle +"::LocBackup",Integer.toString(dirTree.locBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailLocBackup",Integer.toString(dirTree.locFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::RemBackup",Integer.toString(dirTree.remBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailRemBackup",Integer.toString(dirTree.remFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::FilesDeleted",Integer.toString(dirTree.sourceDeleted));
            UtilityMethods.setDynamicVariable(taskTitle +"::DeleteFailed",Integer.toString(dirTree.sourceFailDeleted));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailRename",Integer.toString(dirTree.tempFailRename));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassFilename",Integer.toString(dirTree.passName));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassDate",Integer.toString(dirTree.passDate));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassNew",Integer.toString(dirTree.passNew));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailedXfers",Integer.toString(dirTree.failXfers));
            UtilityMethods.setDynamicVariable(taskTitle +"::FilesXfered",Integer.toString(dirTree.filesXfered));

            // The session is closed only after the summary and variables are recorded. An
            // exception before this point leaves cleanup to the catch block.
            ftp.logout();
            ((FTP) ftp).disconnect();
            // -100 signals that at least one file was downloaded; 0 means none were, even if no
            // errors occurred.
            if (dirTree.filesXfered > 0)
                return -100;
            else
                return 0;

        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            // The connection is closed quietly on failure; errors during logout are ignored so
            // that code 1 is still returned.
            if (((SocketClient)ftp).isConnected()) {
                try {
                    ftp.logout();
                    ((FTP) ftp).disconnect();
                } catch (IOException f) {
                // do nothing
                }
            }
            exitCode = 1;
            return 1;
        }
    }

    /**
     * Mirrors ftpGetFiles in the upload direction. The local directory is listed first, and
     * listFiles returns null when the path is not a readable directory, which gives code 10.
     */
    int ftpPutFiles() {
        File localDirList[] = new File(localDir).listFiles();
        if (localDirList == null) {
            logResponseData("Failed to obtain local directory listing");
            return 10;
        }
        // This listing is for the log only; FtpPutDirTree does its own traversal.
        outputLocalDirList(localDirList, localDir);
        logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after multiple transfers (~5000 characters).  Please wait...");
        try {
            // Takes the same argument list as the download tree. The counters read below come from
            // this object once its constructor returns.
            FtpPutDirTree dirTree = new FtpPutDirTree(ftp, localDir, remoteDir, fileFilter,appendToFilename, subDirs, backupLocal, locBackDir, backupRemote, remBackDir, tempFile, tempExt, 
                   dateBased, comparisonType, dateValue, periodType, logTransfer, delSource, transferNew, transferNewLog, listStyle, maintainTimestamp, true, taskLogFile);

            if (dirTree.message.length() > 0)
                logResponseData(dirTree.message.toString());
            String sum = "FTP session summary:" + Globals.line;
            sum += "Total files = " + Integer.toString(dirTree.totalFiles) + Globals.line;
            sum += "Total local files backed up = " + Integer.toString(dirTree.locBackup) + Globals.line;
            sum += "Total local files failed to back up = " + Integer.toString(dirTree.locFailBackup) + Globals.line;
            sum += "Total remote files backed up = " + Integer.toString(dirTree.remBackup) + Globals.line;
            sum += "Total remote files failed to back up = " + Integer.toString(dirTree.remFailBackup) + Globals.line;
            sum += "Total source files deleted = " + Integer.toString(dirTree.sourceDeleted) + Globals.line;
            sum += "Total source files failed to delete = " + Integer.toString(dirTree.sourceFailDeleted) + Globals.line;
            sum += "Total temporary files failed to rename = " + Integer.toString(dirTree.tempFailRename) + Globals.line;
            sum += "Total files meeting filename criteria (C1) = " + Integer.toString(dirTree.passName) + Globals.line;
            sum += "Total files meeting transfer criteria per date modified & criteria C1 (C2) = " + Integer.toString(dirTree.passDate) + Globals.line;
            sum += "Total files meeting transfer criteria based on new modified files & criteria C2 = " + Integer.toString(dirTree.passNew) + Globals.line;
            sum += "Total failed transfers = " + Integer.toString(dirTree.failXfers) + Globals.line;
            sum += "Total files uploaded = " + Integer.toString(dirTree.filesXfered);
                    
            logResponseData(sum);
            UtilityMethods.setDynamicVariable(taskTitle +"::TotalFiles",Integer.toString(dirTree.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle +"::LocBackup",Integer.toString(dirTree.locBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailLocBackup",Integer.toString(dirTree.locFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::RemBackup",Integer.toString(dirTree.remBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailRemBackup",Integer.toString(dirTree.remFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle +"::FilesDeleted",Integer.toString(dirTree.sourceDeleted));
            UtilityMethods.setDynamicVariable(taskTitle +"::DeleteFailed",Integer.toString(dirTree.sourceFailDeleted));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailRename",Integer.toString(dirTree.tempFailRename));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassFilename",Integer.toString(dirTree.passName));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassDate",Integer.toString(dirTree.passDate));
            UtilityMethods.setDynamicVariable(taskTitle +"::PassNew",Integer.toString(dirTree.passNew));
            UtilityMethods.setDynamicVariable(taskTitle +"::FailedXfers",Integer.toString(dirTree.failXfers));
            UtilityMethods.setDynamicVariable(taskTitle +"::FilesXfered",Integer.toString(dirTree.filesXfered));

            ftp.logout();
            ((FTP) ftp).disconnect();
            // -100 means at least one file was uploaded; 0 means none were.
            if (dirTree.filesXfered > 0)
                return -100;
            else
                return 0;

        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            // The ftp field was set by a successful logon, because this method runs only after
            // logonToServer returned true.
            if (((SocketClient)ftp).isConnected()) {
                try {
                    ftp.logout();
                    ((FTP) ftp).disconnect();
                } catch (IOException f) {
                // do nothing
                }
            }
            exitCode = 1;
            return 1;
        }
    }

    /**
     * Logs up to the first 50 remote entries with their modification time, name and a directory
     * marker. For example, 120 entries produce the heading "Listing first 50 entries" and 50
     * lines. Exceptions go only to the debug log, so a formatting problem never stops the
     * transfer.
     */
    void outputRemoteDirList(FTPFile remoteDirList[], String remoteDir) {
        try {
            int resultsArrayLength = 0;
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            String dirListString;
            if (remoteDirList.length > 50) {
                dirListString = "Listing first 50 entries for: " + remoteDir;
                resultsArrayLength = 50;
            } else {
                dirListString = "Directory listing for: " + remoteDir;
                resultsArrayLength = remoteDirList.length;
            }
            // Reached only for an empty listing, because any non-empty list yields at least one
            // line.
            if (resultsArrayLength == 0) {
                logResponseData("No files in directory: " + remoteDir);
                return;
            }
            for (int resultsIndex = 0; resultsIndex < resultsArrayLength; resultsIndex++) {
                // Uses the default locale's date-time format, so log text differs between
                // machines.
                String modified = dateFormat.format(remoteDirList[resultsIndex].getTimestamp().getTime());
                String filename = modified + "         " + remoteDirList[resultsIndex].getName();
                if (remoteDirList[resultsIndex].isDirectory())
                    filename += "   [DIR]";
                dirListString = dirListString + Globals.line + filename;
            }
            logResponseData(dirListString);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
    
    /**
     * The local counterpart of outputRemoteDirList, with the same 50-entry cap and [DIR] marker.
     * The time comes from lastModified, which gives 0, shown as the epoch, for files that cannot
     * be read.
     */
    void outputLocalDirList(File localDirList[], String localDir) {
        try {
            int resultsArrayLength = 0;
            
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            String dirListString;
            if (localDirList.length > 50) {
                dirListString = "Listing first 50 entries for: " + localDir;
                resultsArrayLength = 50;
            } else {
                dirListString = "Directory listing for: " + localDir;
                resultsArrayLength = localDirList.length;
            }
            if (resultsArrayLength == 0) {
                logResponseData("No files in directory: " + localDir);
                return;
            }
            
            for (int resultsIndex = 0; resultsIndex < resultsArrayLength; resultsIndex++) {
                String modified = dateFormat.format(new Date(localDirList[resultsIndex].lastModified()));
                String filename = modified + "         " + localDirList[resultsIndex].getName();
                if (localDirList[resultsIndex].isDirectory())
                    filename += "   [DIR]";
                dirListString = dirListString + Globals.line + filename;
            }
            logResponseData(dirListString);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }   
}
