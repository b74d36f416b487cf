/*
 * Counts the files and total bytes under a local directory whose names pass a filename filter. The
 * constructor resets the static totals and walks the tree with this object as the observer; each
 * update receives a File and adds it to the totals unless it is a directory or its name is
 * rejected. Because the totals are static, building a new instance clears the counts left by an
 * earlier one.
 */
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

class FtpListLocDirTree implements Observer {

    static ResourceBundle messages = Globals.messages;

    String sourceDir;
    String targetDir;
    String fileFilter;
    String appendToFilename;

    boolean updateStatus;

    /**
     * Static, so all instances share these totals, and they are read from the class rather than
     * from an instance.
     */
    public static int  files;
    public static long size;

    FtpListLocDirTree(String sourceDir, String targetDir, String fileFilter, String appendToFilename,
                        boolean subDirs, boolean updateStatus) {

        // Copy passed parameters to instance variables
        this.fileFilter = fileFilter;
        this.updateStatus = updateStatus;
        this.appendToFilename = appendToFilename;
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;

        // Reset before the walk so the totals cover only this tree.
        files = 0;
        size = 0;

        try {

            FileWalker walker = new FileWalker();
            walker.addObserver(this);
            walker.walk(new File(sourceDir), new File(sourceDir), subDirs);

        } catch (Exception e) {
            // A failed walk is only logged, so the totals keep whatever was counted before the
            // failure.
            UtilityMethods.debugLog(e);
            String ex = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, ex);
        }
    }

    public void update(Observable o, Object obj) {

        // Cast generic input object to known type
        File fileObject = (File)obj;

        try {

            // Verify that the file name is accepted by the filter
            if (FilenameFilter.accept(fileObject.getName(), fileFilter)) {

                // Verify that filetype is a file and not a directory
                if (!fileObject.isDirectory()) {
                    // Directories may pass the name filter but are never counted; only regular
                    // entries add to files and size.
                    files++;
                    size += fileObject.length();
                }
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String ex = e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, ex);
        }
    }
}
