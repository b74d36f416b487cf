/*
 * Recursively lists a remote FTP directory, notifying observers with a "directory,filename" string
 * for each matching file.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.util.Observable;

class FileWalkerFtp extends Observable {

  // Ftp Client
  FTPClient ftp;

  // //////////////////////////////////////////////////////////////
  //
  // This method is the recursive walk
  //
  // //////////////////////////////////////////////////////////////
  public void walk(String currentDir, boolean includeSubdirs, FTPClient ftpLocal, String srcFileFilter) {

    // Get ftp client
    ftp = ftpLocal;

    // Recursively process directory files
    try {
      FTPFile files[] = FtpMethods.getRemoteDirList(ftp,currentDir,srcFileFilter);
      for (int i = 0; i < files.length; i++) {
        FTPFile aFile = files[i];
        // With includeSubdirs false, directories land here and fail the isFile check, so only
        // files in currentDir are reported.
        if (!aFile.isDirectory() || ! includeSubdirs) {

          if (aFile.isFile()) {
            // Record the directory and file to process
            String fileName=currentDir + "," + aFile.getName();
            setChanged();
            notifyObservers(fileName);
          }
        }
        else {
          // Skipping the self and parent entries prevents endless recursion.
          if (!aFile.getName().equals(".") && !aFile.getName().equals("..")) {
            walk(currentDir + "/" + aFile.getName(), includeSubdirs, ftp, srcFileFilter);
          }
        }
      }
    }
    catch (Exception e) {
      // A listing failure is only logged, ending this directory's walk silently.
      UtilityMethods.debugLog(e);
    }

  }

}
