/*
 * Runs one FTP mirror. It reads the task row, connects with the host profile through Connect,
 * changes to the remote folder and switches to binary. FtpPutDirTree (local master) or
 * FtpGetDirTree (any other direction) does the transfer and logs to the task log; the optional
 * cleanup then walks both trees and removes what the master side lacks, counting each removal in
 * filesDeleted. filesDeleted only grows, and LaunchTask builds a new instance for each run. The
 * result is -100 when anything was transferred or deleted, 0 when nothing changed, and 100, 10, 2,
 * 4, 5 or 1 for the failures, in the order they are checked.
 */
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.util.ResourceBundle;

//
// FTP mirror task: makes the remote folder of a host profile a copy of a local folder
// (local is master) or the other way round, newer files only, optionally deleting the extra files.
// Parameters as FtpMirror saves them: par1 remote dir, par2 local dir, par3 host profile,
// par4 localMaster or remoteMaster, par5 keep the time stamps, par6 delete extra files.
//

public class FtpMirrorTask {

    ResourceBundle messages = Globals.messages;
    String header, taskTitle, remoteDir, localDir, profile, direction, maintainTimestamp, listStyle;
    boolean deleteExtra;
    int taskModelTaskNumber, filesDeleted;
    FTPClient ftp;
    File taskLogFile;

    FtpMirrorTask(int taskModelTaskNumber) {
        this.taskModelTaskNumber = taskModelTaskNumber;
    }

    int FtpMirrorTask(int row) {
        try {
            String taskType = parameter(row, "taskType");
            taskTitle = parameter(row, "taskTitle");
            header = taskType + " - " + taskTitle + Globals.line;
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
            remoteDir = GetVariables.parseVariables(parameter(row, "par1"));
            localDir = GetVariables.parseVariables(parameter(row, "par2"));
            profile = parameter(row, "par3");
            direction = parameter(row, "par4");
            // The fifth and sixth parameters hold the localized word for true. par5 is turned into
            // the plain string "true" or "false" before it goes to the tree classes.
            maintainTimestamp = parameter(row, "par5").equals(messages.getString("true")) ? "true" : "false";
            deleteExtra = parameter(row, "par6").equals(messages.getString("true"));
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            return 100;
        }
        if (!new File(localDir).isDirectory()) {
            logResponseData(header + "Invalid local directory: " + localDir);
            return 10;
        }
        Connect connect = new Connect();
        ftp = connect.connect(profile);
        if (ftp == null) {
            logResponseData(header + "Failed to connect to " + profile);
            return 2;
        }
        try {
            listStyle = connect.listStyle;
            // An empty remote folder keeps the login folder. A failed change is logged with the
            // server's reply and returns 4.
            if (remoteDir.length() > 0 && !ftp.changeWorkingDirectory(remoteDir)) {
                logResponseData(header + ftp.getReplyString());
                disconnect();
                return 4;
            }
            // The remote path is replaced by the working directory the server reports, and every
            // path later built with "/" starts from it.
            remoteDir = FtpMethods.getWorkingDirectory(ftp);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // The reply code of setFileType is checked; a reply that is not a positive completion
            // ends the run with 5.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                logResponseData(header + ftp.getReplyString());
                disconnect();
                return 5;
            }
            int filesXfered;
            // Any direction other than the localized localMaster, an unexpected value included,
            // mirrors remote to local.
            if (direction.equals(messages.getString("localMaster"))) {
                FtpPutDirTree tree = new FtpPutDirTree(ftp, localDir, remoteDir, "", "None", true, false, "", false, "",
                        false, "", false, "", "", "", true, false, true, false, listStyle, maintainTimestamp, true,
                        taskLogFile);
                tree.outputData();
                filesXfered = tree.filesXfered;
                if (deleteExtra)
                    deleteExtraRemote(localDir, remoteDir);
            } else {
                FtpGetDirTree tree = new FtpGetDirTree(ftp, localDir, remoteDir, "", "None", true, false, "", false, "",
                        false, "", false, "", "", "", true, false, true, false, listStyle, maintainTimestamp, true,
                        taskLogFile);
                tree.outputData();
                filesXfered = tree.filesXfered;
                if (deleteExtra)
                    deleteExtraLocal(new File(localDir), remoteDir);
            }
            logResponseData(header + "FTP mirror summary:" + Globals.line + "Total files transferred = " + filesXfered
                    + Globals.line + "Total files deleted = " + filesDeleted);
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered", Integer.toString(filesXfered));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(filesDeleted));
            disconnect();
            // Example: 3 files sent and 0 deleted gives -100, while nothing sent or deleted gives
            // 0.
            return (filesXfered + filesDeleted > 0) ? -100 : 0;
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(header + e.getLocalizedMessage());
            disconnect();
            return 1;
        }
    }

    /** deletes the remote files and folders that the local folder does not have */
    void deleteExtraRemote(String local, String remote) throws Exception {
        // Every remote folder is searched first, so a folder missing locally is emptied before
        // removeDirectory is tried on it. The entries . and .. are skipped, and a remote file is
        // deleted when there is no local file of that name.
        FTPFile[] list = FtpMethods.getRemoteDirList(ftp, remote, listStyle);
        for (int i = 0; list != null && i < list.length; i++) {
            String name = list[i].getName();
            String remotePath = remote + "/" + name;
            File localFile = new File(local, name);
            if (name.equals(".") || name.equals(".."))
                continue;
            if (list[i].isDirectory()) {
                deleteExtraRemote(localFile.getPath(), remotePath);
                if (!localFile.isDirectory())
                    logDelete(ftp.removeDirectory(remotePath), remotePath);
            } else if (!localFile.isFile())
                logDelete(ftp.deleteFile(remotePath), remotePath);
        }
    }

    /** deletes the local files and folders that the remote folder does not have */
    void deleteExtraLocal(File local, String remote) throws Exception {
        FTPFile[] list = FtpMethods.getRemoteDirList(ftp, remote, listStyle);
        File[] files = local.listFiles();
        // Nothing is deleted when either listing fails, so an unreadable folder on either side
        // causes no local removals.
        if (list == null || files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            FTPFile match = null;
            // Names are compared exactly, and when the listing has duplicate names the last match
            // wins.
            for (int j = 0; j < list.length; j++) {
                if (list[j].getName().equals(files[i].getName()))
                    match = list[j];
            }
            if (files[i].isDirectory()) {
                // A local folder is kept and searched only when the remote side has a folder of
                // the same name; otherwise the whole local tree is removed.
                if (match != null && match.isDirectory())
                    deleteExtraLocal(files[i], remote + "/" + files[i].getName());
                else
                    deleteLocalTree(files[i]);
            } else if (match == null || !match.isFile())
                logDelete(files[i].delete(), files[i].getPath());
        }
    }

    /**
     * Deletes depth first and counts each file through logDelete, while the folders themselves are
     * removed without being counted or logged.
     */
    void deleteLocalTree(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory())
                deleteLocalTree(files[i]);
            else
                logDelete(files[i].delete(), files[i].getPath());
        }
        dir.delete();
    }

    /**
     * Only successful deletions raise filesDeleted; failures are logged with the delete_Fail
     * message.
     */
    void logDelete(boolean deleted, String path) {
        if (deleted)
            filesDeleted++;
        logResponseData(messages.getString(deleted ? "delete_Pass" : "delete_Fail") + path);
    }

    String parameter(int row, String column) {
        return Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString(column))).toString();
    }

    /**
     * Errors on logout are only written to the debug log, so the failure paths that call this
     * still return their own codes.
     */
    void disconnect() {
        try {
            ftp.logout();
            ftp.disconnect();
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    void logResponseData(String message) {
        UtilityMethods.appendToLog(Globals.outputLogFile, message);
        UtilityMethods.appendToLog(taskLogFile, message);
    }
}
