/*
 * Turns bare file names into FTPFile entries marked as regular files, each stamped with the
 * current time and a size of 1 byte, so code expecting full listing entries can work from names
 * alone; any exception is logged and yields null.
 */
import com.oroinc.net.ftp.FTPFile;

import java.util.Calendar;

//Builds FTPFile entries from bare file names, using the current time and a placeholder size

public class SafeFtpFileListParser {

    public static FTPFile[] parseFileList(String[] fileNames) {
        try {
            FTPFile[] ftpFileList = new FTPFile[fileNames.length];

            for (int i = 0; i < fileNames.length; i++) {
                FTPFile ftpFile = new FTPFile();
                ftpFile.setTimestamp(Calendar.getInstance());
                ftpFile.setType(FTPFile.FILE_TYPE);
                ftpFile.setSize(1);
                ftpFile.setName(fileNames[i]);
                ftpFileList[i] = ftpFile;
            }
            return ftpFileList;
        }
        catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            return null;
        }
    }
}
