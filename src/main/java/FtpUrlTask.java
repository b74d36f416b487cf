import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * All state is static and shared by every run, and FtpUrlTaskAuth reads username and password from
 * here.
 */
public class FtpUrlTask {
    static ResourceBundle messages = Globals.messages;             // language support
    public static String sm_Message;    // used not in error conditions, just for user info only!
    public static int taskModelTaskNumber;
    public static String taskTitle;
    public static String logPrefix;
    public static String filename;
    public static String dir;
    public static String urlname = "";
    public static String enableproxy = "false";
    public static String server = "";
    public static String port = "";
    public static String username = "";
    public static String password = "";
    public static String line;
    public static String append;

    public static File taskLogFile;
    public static int exitCode;
    
	/**
	 * Downloads the row's URL into dir/filename. Returns 0 on success, 1 if the download fails,
	 * and 100 if the row's parameters cannot be read. Synchronized so that only one run at a time
	 * uses the static fields.
	 */
	public static synchronized int FtpUrlTask( int passedTaskModelTaskNumber ) {

		InputStream inputStream = null;
		OutputStream writer = null;
    try {
        taskModelTaskNumber = passedTaskModelTaskNumber;    // tells us from which row to load data
        // These static fields keep values from the previous run, so they are reset before
        // readData.
        exitCode = 0;
        enableproxy = "false";    // and assume no proxy.
        filename = "";
        dir = "";
        String taskType = Globals.taskModel.getValueAt( taskModelTaskNumber,
                UtilityMethods.getTaskColumn( messages.getString("taskType"))).toString();
        taskTitle = Globals.taskModel.getValueAt( taskModelTaskNumber,
                UtilityMethods.getTaskColumn( messages.getString("taskTitle"))).toString();
        logPrefix = taskType + " - " + taskTitle + Globals.line;
        taskLogFile = (new File( "TaskLogs" + File.separator + taskTitle ));

        if( readData()== false ) {
            return(exitCode);     // we had an error that has been reported to log
        } // endif

        // supply the task's user/password when authentication is requested
        Authenticator.setDefault(new FtpUrlTaskAuth());

        // check if proxy is enabled
        if( enableproxy.equals("true") ) {
            // "http" also matches https URLs. System properties are JVM-wide and are only set
            // here, never removed, so they stay in effect for later connections in this process.
            if( urlname.startsWith("http")) {
                // this is an HTTP connection
            	System.getProperties().put("proxySet",enableproxy);
            	System.getProperties().put("proxyHost",server);
            	System.getProperties().put("proxyPort", port);
            } // endif http protocol used
            if( urlname.startsWith("ftp")) {
                // this is an FTP connection
            	System.getProperties().put("ftpProxySet",enableproxy);
            	System.getProperties().put("ftpProxyHost",server);
            	System.getProperties().put("ftpProxyPort", port);
            } // endif ftp protocol used
        } // endif proxy is enabled

        // replace $password$ in the url with the password; keep the original url for logging
        boolean pwEnabled = false;
        // Keeps the URL with the placeholder unreplaced so the success message never contains the
        // password.
        String saveUrlname = urlname;
        if( urlname.indexOf("$password$") > -1 ) {
            // password variable found.  replace it with password
            pwEnabled = true;
            urlname = UtilityMethods.replaceString( urlname, "$password$", password);
        } // endif

        // All right, let's do something!
		URL url = new URL( urlname );

        // Example: with no filename, title "news" becomes "news.htm" for an HTTP URL and "news"
        // otherwise.
        if( filename.equals("") ) {
            if( urlname.startsWith( "http" ) )
            { filename = taskTitle + ".htm"; }      // no filename so guess it unless it's FTP
            else
            { filename = taskTitle; } // endif no filename and it's an HTTP URL - hence add ".htm"
        } // endif no predetermined filename on the command - we'll add ".htm"


        // check for appending
        filename = AppendFilenameCode.appendToFilename( filename, append );

        // we should now have a valid filename
        filename = dir + File.separator + filename;

        // The input is opened first, so an unreachable URL fails before the output file is created
        // or truncated.
        inputStream = url.openConnection().getInputStream();
		writer = new FileOutputStream( filename );

        // ok, the following copy does the job for this task, byte for byte.
        CopyFile.copyStream( inputStream, writer, new byte[CopyFile.BUFFER_SIZE] );

		// Close the streams
		inputStream.close();
		writer.close();

        if( pwEnabled == true ) {
            sm_Message = "Finished downloading: " + saveUrlname;
        } else {
            sm_Message = "Finished downloading: " + urlname;
        } // endif
        UtilityMethods.webDownloadList( taskTitle, filename );
        sm_Message = sm_Message + Globals.line + "Downloaded filename =  " + filename;

        // write to the output log and the task log
        UtilityMethods.appendToLog( Globals.outputLogFile, sm_Message );

        UtilityMethods.appendToLog( taskLogFile, sm_Message );

    } catch ( Exception e ) {
        UtilityMethods.debugLog(e);
        // Each close is guarded on its own so that one failing close does not skip the other.
        try { if ( inputStream != null ) inputStream.close(); } catch ( Exception f ) {}
        try { if ( writer != null ) writer.close(); } catch ( Exception f ) {}
        exitCode = 1;
        String temp = logPrefix + e.getLocalizedMessage();
        UtilityMethods.appendToLog( Globals.outputLogFile, temp );

        UtilityMethods.appendToLog( taskLogFile, temp );

        sm_Message = "Download failed.  Please see error log for details";
    } // endtry
    return( exitCode );
}// ------------------------------------------------------
    /**
     * Loads the row's parameters into the static fields. On any error it logs, sets exitCode 100
     * and returns false. A par6 with fewer than four tokens also ends here.
     */
    public static boolean readData() {
        // pull all the parameters out of the task table
        try {
            // read columns from the task table based on getTaskColumn integer
            urlname = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();
            // process any variables
            urlname = GetVariables.parseVariables(urlname);
            sm_Message = "Downloading: " + urlname;
            dir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par2"))).toString().trim();
            filename = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().trim();
            filename = GetVariables.parseVariables( filename );
            append = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            if (Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true")) {
                enableproxy = "true";
            } // endif
            ArrayList strs = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par6"))).toString(), ",");
            // strs: 0=server, 1=port, 2=username, 3=password
            server = strs.get(0).toString();
            port = strs.get(1).toString();
            username = strs.get(2).toString();
            password = strs.get(3).toString();
            // decode password
            if (password.startsWith("***")) {
                password = UtilityMethods.decodePassword(password);
            } // endif needs decoding

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            exitCode = 100;
            String logStuff = logPrefix + e.getLocalizedMessage();
            UtilityMethods.appendToLog( Globals.outputLogFile, logStuff );

            UtilityMethods.appendToLog( taskLogFile, logStuff );
            return (false);
        } // endtry
        return (true);
    } // ------------------------------------------------
} //==================================================
