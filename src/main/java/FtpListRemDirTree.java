import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Totals the count and size of remote entries under remoteDir. The walk runs inside the
 * constructor, and the results stay in files and size.
 */
class FtpListRemDirTree implements Observer {

    static ResourceBundle messages = Globals.messages;

    String localDir;
    String remoteDir;
    String fileFilter;
    String appendToFilename;
    String listStyle;

    boolean updateStatus;

    int       files;
    long      size;

    FTPClient ftp;

    // Used to limit the remote system calls by caching the directory listing information
    FTPFile[] cacheDirListing;
    /**
     * Same single-directory cache as in FtpGetDirTree; this starting name normally forces a
     * listing on first use.
     */
    String cacheDirName = "initialInvalidDirectoryName";

    FtpListRemDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter,
                      String appendToFilename, boolean subDirs, boolean updateStatus, String listStyle) {

        // Copy passed parameters to instance variables
        this.fileFilter = fileFilter;
        this.updateStatus = updateStatus;
        this.appendToFilename = appendToFilename;
        this.localDir = localDir;
        this.remoteDir = remoteDir;

        files = 0;
        size = 0;

        this.ftp = ftp;
        this.listStyle = listStyle;

        try {

            FileWalkerFtp walker = new FileWalkerFtp();
            walker.addObserver(this);
            walker.walk(remoteDir, subDirs, ftp, listStyle);

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String ex = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, ex);
        }
    }

    public void update(Observable o, Object obj) {

        try {
            StringTokenizer st = new StringTokenizer(obj.toString(), ",");
            String cwd = st.nextToken();
            String currentRemoteObject = st.nextToken();
            FTPFile file = getFtpFile(cwd, currentRemoteObject);
            // A null from getFtpFile throws here and lands in the catch, so that entry is not
            // counted. Anything not a directory is counted.
            if (!file.isDirectory()) {
                files++;
                size += file.getSize();
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String ex = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, ex);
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
                // A listing failure throws before the cache fields change, so the previous
                // directory's cache stays in place.
                arrFtpFiles = FtpMethods.getRemoteDirList(ftp, dirPath, listStyle);
                cacheDirListing = arrFtpFiles;
                cacheDirName = dirPath;
            }

            // Find the correct ftp file object in the local cache
            for (int i = 0; i < arrFtpFiles.length; i++) {
                if (arrFtpFiles[i].getName().equals(fileName))
                    return(arrFtpFiles[i]);
            }
        } catch(Exception e) {
            UtilityMethods.debugLog(e);
            String strError = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, strError);
        }

        // No matching file found, note it in the output log
        UtilityMethods.appendToLog(Globals.outputLogFile, "No file information available for: " + fileName);
        return null;
    }
}
