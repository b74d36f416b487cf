/*
 * Keeps process-wide application state in static fields: the localized message bundle, table
 * column headings, table models, input file paths, and one field per user setting. loadStartupData
 * runs the startup sequence. It creates the log files, loads column widths and calls
 * readUserSettings. For role "admin" or "engine" it reads task and schedule data through ReadData
 * and wraps it in MyTableModel. It then builds one-row transfer models, calls
 * NextRunTime.readSettings and clamps enginePort. readUserSettings and writeUserSettings mirror
 * each other, mapping each setting field to a property key of the same name. Each method catches
 * its own exceptions and sends them to UtilityMethods.debugLog.
 */
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/*************************************************************************
 * The Global class contains the common GUI objects shared by
 * several different objects. It only holds static members and
 * cannot be instantiated.
 *************************************************************************/
public class Globals {

    /**
     * Declared ahead of every initializer that calls messages.getString, because static fields are
     * initialized in textual order and those arrays and strings need the bundle already loaded.
     */
    public static ResourceBundle messages = ResourceBundle
            .getBundle("messages");

    /**
     * Read by loadStartupData in the engine role, where zero causes the first row of taskModel to
     * be removed.
     */
    public static int totalTasks = 0;

    /**
     * Read by loadStartupData in the engine role, where zero causes the first row of scheduleModel
     * to be removed.
     */
    public static int scheduledTasks = 0;

    /**
     * Ten localized headings whose order fixes the column order of scheduleModel; scheduleDataRow
     * is sized from this array.
     */
    public static Object[] scheduleColumnNames = {messages.getString("stopRun"),
            messages.getString("task"), messages.getString("taskType"),
            messages.getString("taskTitle"), messages.getString("nextRun"),
            messages.getString("frequency"), messages.getString("period"),
            messages.getString("hour"), messages.getString("minute"),
            messages.getString("details")};

    /**
     * Thirteen localized headings, the three task columns followed by ten parameter columns,
     * giving the column order of taskModel.
     */
    public static Object[] taskColumnNames = {messages.getString("task"),
            messages.getString("taskType"), messages.getString("taskTitle"),
            messages.getString("par1"), messages.getString("par2"),
            messages.getString("par3"), messages.getString("par4"),
            messages.getString("par5"), messages.getString("par6"),
            messages.getString("par7"), messages.getString("par8"),
            messages.getString("par9"), messages.getString("par10")};

    /**
     * A one-row buffer whose length follows scheduleColumnNames, ten entries.
     */
    public static Object[] scheduleDataRow = new Object[scheduleColumnNames.length];

    /**
     * Passed to MyTableModel in loadStartupData after the ReadData call for the role has run.
     */
    public static Object[][] scheduleData;

    /**
     * Passed to MyTableModel in loadStartupData after the ReadData call for the role has run.
     */
    public static Object[][] taskData;

    /**
     * Assigned only when loadStartupData runs with role "admin" or "engine"; any other role leaves
     * it unset.
     */
    public static DefaultTableModel taskModel;

    /**
     * Assigned only when loadStartupData runs with role "admin" or "engine"; any other role leaves
     * it unset.
     */
    public static DefaultTableModel scheduleModel;

    /**
     * Loaded once at class initialization and used as the fallback properties when
     * readUserSettings and writeUserSettings load the settings file.
     */
    public static final Properties defaultProps = UtilityMethods.loadProperties(
            "inputs" + File.separator + "defaults.properties", null);

    /**
     * A relative path, so it resolves against the process working directory, as do the other
     * inputs paths.
     */
    public static final String settingsFilePath = "inputs" + File.separator
            + "settings.jsd";

    /**
     * Relative to the working directory, like settingsFilePath.
     */
    public static final String userVariablesFilePath = "inputs"
            + File.separator + "userVariables.jsd";

    /**
     * Relative to the working directory, like settingsFilePath.
     */
    public static final String scheduleDataFilePath = "inputs" + File.separator
            + "scheduleData.jsd";

    /**
     * Relative to the working directory, like settingsFilePath.
     */
    public static final String taskDataFilePath = "inputs" + File.separator
            + "taskData.jsd";

    /**
     * Unset until loadStartupData assigns it.
     */
    public static File outputLogFile;

    /**
     * Unset until loadStartupData assigns it.
     */
    public static File activityLogFile;

    /**
     * Unset until loadStartupData assigns it.
     */
    public static File debugLogFile;

    /**
     * Read from the bundle. HelpFile uses it as the folder name under Help, so it must match a
     * folder on disk.
     */
    public static final String language = messages.getString("language");

    /**
     * The platform classpath separator, used to join the entries of classpath below.
     */
    public static final String path_sep = System.getProperty("path.separator");

    public static final String line = System.getProperty("line.separator");

    /**
     * Starts and ends with a space so it can be placed between other command text; on a system
     * whose separator is ':' it reads " -cp
     * .:inputs:activation.jar:mail.jar:NetComponents.jar:jclasses.jar ".
     */
    public static final String classpath = " -cp ." + path_sep + "inputs"
            + path_sep + "activation.jar" + path_sep + "mail.jar" + path_sep
            + "NetComponents.jar" + path_sep + "jclasses.jar ";
    
    /**
     * The fields from here to maxLaunchWaitTime are filled by readUserSettings from the settings
     * key of the same name and written back by writeUserSettings. The int fields keep their
     * previous value when the stored text is not a number. The boolean fields become false when
     * the key is missing or not "true".
     */
    public static String softwareType;

    /**
     * writeUserSettings stores this key only when its value is "yes".
     */
    public static String winMacro;

    public static String adminPassword;

    public static String backupDir;

    public static boolean startupTips;

    /**
     * Read through intSetting, so an unreadable stored value leaves the earlier number, zero on
     * first load.
     */
    public static int tipNum;

    public static boolean overideLaunchCode;

    public static String launchCode;

    public static String encryptPasswords;

    public static int maxLogSize;

    public static int ftpLogSize;

    public static String fontType;

    public static int fontSize;

    public static int refreshLogTime;

    public static boolean insertLine;

    public static boolean sameLine;

    public static String httpProxyEnable;

    public static String httpProxyServer;

    public static String httpProxyPort;

    public static String httpProxyUsername;

    public static String httpProxyPassword;

    public static String lookFeel;

    public static String iconLocation;

    public static String icon;

    public static String startupWindow;

    public static boolean emailNotify;

    public static String emailNotifyCriteria;

    public static String emailNotifyAddress;

    public static int emailNotifyExitCode;

    public static String emailNotifySubject;

    public static String emailNotifyMessage;

    public static int dateFormatSeq;

    public static int yearFormat;

    public static int dateTimeSep;

    public static int dateCompSep;

    public static int timeCompSep;

    public static boolean includeSeconds;

    public static String smtpServer;

    public static String smtpPort;

    public static String emailAddress;

    public static String smtpSenderName;

    public static String smtpAuthenticate;

    public static String smtpPopHost;

    public static String smtpUsername;

    public static String smtpPassword;

    public static String ftpServer;

    public static String ftpPort;

    public static String ftpListStyle;

    public static boolean ftpPassiveMode;

    public static String ftpUsername;

    public static String ftpPassword;

    public static String popServer;

    public static String popPort;

    public static String popType;

    public static String popUsername;

    public static String popPassword;

    public static String dbClass;

    public static String dbUrl;

    public static boolean dbAuthorize;

    public static String dbUsername;

    public static String dbPassword;

    public static String dbSql;

    /**
     * After loading, loadStartupData forces any value outside 1100 to 3000 to 2038.
     */
    public static int enginePort;

    /**
     * Read through intSetting like the other numeric settings; no range check is applied to it.
     */
    public static int maxLaunchWaitTime;

    // Hosts stuff
    public static final String hostFilePath = "inputs" + File.separator
            + "hosts.jsd";

    /**
     * Creating the File object touches nothing on disk; it only holds the path.
     */
    public static final File hostFile = new File(hostFilePath);

    // Firewalls stuff
    public static final String fireFilePath = "inputs" + File.separator
            + "firewalls.jsd";

    /**
     * Creating the File object touches nothing on disk; it only holds the path.
     */
    public static final File fireFile = new File(fireFilePath);

    // XferStatus stuff

    public static DefaultTableModel locXferModel;

    /**
     * Built in loadStartupData with a single sample row.
     */
    public static DefaultTableModel remXferModel;

    /**
     * The blank first heading sits over the icon column filled in loadStartupData.
     */
    public final static Object[] remXferColumnNames = {"   ",
            messages.getString("nameCol"), messages.getString("sizeCol"),
            messages.getString("typeCol"), messages.getString("modifiedCol"),
            messages.getString("attributesCol")};

    /**
     * Same six headings as remXferColumnNames, the first left blank for the icon column.
     */
    public final static Object[] locXferColumnNames = {"   ",
            messages.getString("nameCol"), messages.getString("sizeCol"),
            messages.getString("typeCol"), messages.getString("modifiedCol"),
            messages.getString("attributesCol")};

    /**
     * Sized to the local transfer column count, six entries.
     */
    public static String[] colL = new String[locXferColumnNames.length];

    /**
     * Sized to the remote transfer column count, six entries.
     */
    public static String[] colR = new String[remXferColumnNames.length];

    /*************************************************************************
     * The Constructor is not allowed to be called directly.
     *************************************************************************/

    private Globals() {
    }

    /*************************************************************************
     * The loadStartupData method reads stored application data
     * 
     * @param role
     *            indicates which data is read based on the running mode
     *************************************************************************/
    public static void loadStartupData(String role) {
        // One try around the whole sequence: an exception at any step skips every step after it,
        // including the enginePort clamp.
        try {

            // Create the log files

            debugLogFile = new File("inputs" + File.separator + "debugLog.jsd");
            // createNewFile creates an empty file only when none exists, so an existing log keeps
            // its content.
            debugLogFile.createNewFile();

            activityLogFile = new File("inputs" + File.separator
                    + "activityLog.jsd");
            activityLogFile.createNewFile();

            outputLogFile = new File("inputs" + File.separator
                    + "outputLog.jsd");
            outputLogFile.createNewFile();

            // Load column widths

            UtilityMethods.loadColWidths();

            // Read data

            readUserSettings();

            // The comparison is case-sensitive. A null role throws here and is logged, after the
            // log files and settings are already loaded.
            if (role.equals("admin")) {
                // The admin role reads schedule data before task data, using the non-engine
                // readers.
                ReadData.readScheduleData();
                ReadData.readTaskData();
                // The models are built only after both arrays are read, because MyTableModel
                // receives the arrays themselves.
                taskModel = new MyTableModel(taskData, taskColumnNames);
                scheduleModel = new MyTableModel(scheduleData,
                        scheduleColumnNames);
            }

            if (role.equals("engine")) {
                // The engine role uses its own readers and reads task data first.
                ReadData.readEngineTaskData();
                ReadData.readEngineScheduleData();
                taskModel = new MyTableModel(taskData, taskColumnNames);
                scheduleModel = new MyTableModel(scheduleData,
                        scheduleColumnNames);

                // Ensure that there is no empty row displayed
                if (totalTasks == 0) {
                    // DefaultTableModel.removeRow throws when the model has no rows. The catch
                    // would then log it and skip the transfer models and NextRunTime.readSettings.
                    taskModel.removeRow(0);
                }

                if (scheduledTasks == 0) {
                    scheduleModel.removeRow(0);
                }
            }

            // Create the defaults xfer status model

            Object[][] locXferData = new Object[1][locXferColumnNames.length];

            // The first cell holds an icon looked up by the localized ftpTask text, under the
            // blank heading.
            locXferData[0][0] = UtilityMethods
                    .getImageIcon(messages.getString("ftpTask"));
            // Fixed sample text fills the remaining cells, so the local transfer table starts with
            // one placeholder row.
            locXferData[0][1] = new String("Really Really Really long name");
            locXferData[0][2] = new String("256 Kb");
            locXferData[0][3] = new String("File");
            locXferData[0][4] = new String("wed, dec 23, 2001, 12:24 pm");
            locXferData[0][5] = new String("drwh");

            // Holds exactly one row, the placeholder above.
            locXferModel = new MyTableModel(locXferData, locXferColumnNames);

            Object[][] remXferData = new Object[1][remXferColumnNames.length];

            remXferData[0][0] = UtilityMethods
                    .getImageIcon(messages.getString("ftpTask"));
            // The remote placeholder row has the same shape as the local one but different size,
            // type and attribute text.
            remXferData[0][1] = new String("Really Really Really long name");
            remXferData[0][2] = new String("Test");
            remXferData[0][3] = new String("test");
            remXferData[0][4] = new String("wed, dec 23, 2001, 12:24 pm");
            remXferData[0][5] = new String("drwxrwxrwx");

            // Holds exactly one row, the placeholder above.
            remXferModel = new MyTableModel(remXferData, remXferColumnNames);

            // Called after readUserSettings, so it runs once the settings fields are loaded.
            NextRunTime.readSettings();

            // Worked cases: 8080 becomes 2038, 0 (left by a failed first read) becomes 2038, and
            // 1100 or 3000 stay as they are.
            if (enginePort > 3000 || enginePort < 1100) {
                enginePort = 2038;
            }
            
        } catch (Exception e) {
            // Errors are only logged, so startup continues with whatever fields were set before
            // the failure.
            UtilityMethods.debugLog(e);
        }
    }

    /*************************************************************************
     * The readUserSettings method reads the application options into memory
     *************************************************************************/

    public static void readUserSettings() {
        // An exception part way through leaves the fields after that point at their earlier
        // values.
        try {
            // Load the properties

            Properties properties = UtilityMethods.loadProperties(
                    settingsFilePath, defaultProps);

            softwareType = properties.getProperty("softwareType");          
            winMacro = properties.getProperty("winMacro");
            adminPassword = properties.getProperty("adminPassword");            
            backupDir = properties.getProperty("backupDir");            
            // new Boolean(String) yields true only for "true" in any letter case; null or other
            // text gives false.
            startupTips = (new Boolean(properties.getProperty("startupTips")))
                    .booleanValue();             
            // The current field value is passed as the fallback, so a bad entry keeps what was
            // loaded before.
            tipNum = intSetting(properties, "tipNum", tipNum);            
            overideLaunchCode = (Boolean.valueOf(properties
                    .getProperty("overideLaunchCode"))).booleanValue();            
            launchCode = properties.getProperty("launchCode");            
            encryptPasswords = properties.getProperty("encryptPasswords");            
            maxLogSize = intSetting(properties, "maxLogSize", maxLogSize);            
            ftpLogSize = intSetting(properties, "ftpLogSize", ftpLogSize);            
            fontType = properties.getProperty("fontType");            
            fontSize = intSetting(properties, "fontSize", fontSize);            
            refreshLogTime = intSetting(properties, "refreshLogTime", refreshLogTime);            
            insertLine = (new Boolean(properties.getProperty("insertLine")))
                    .booleanValue();            
            sameLine = (new Boolean(properties.getProperty("sameLine")))
                    .booleanValue();            
            httpProxyEnable = properties.getProperty("httpProxyEnable");            
            httpProxyServer = properties.getProperty("httpProxyServer");            
            httpProxyPort = properties.getProperty("httpProxyPort");            
            httpProxyUsername = properties.getProperty("httpProxyUsername");            
            httpProxyPassword = properties.getProperty("httpProxyPassword");            
            lookFeel = properties.getProperty("lookFeel");
            
            iconLocation = properties.getProperty("iconLocation");            
            icon = properties.getProperty("icon");            
            startupWindow = properties.getProperty("startupWindow");            
            emailNotify = (Boolean.valueOf(properties.getProperty("emailNotify")))
                    .booleanValue();            
            emailNotifyCriteria = properties.getProperty("emailNotifyCriteria");            
            emailNotifyAddress = properties.getProperty("emailNotifyAddress");            
            emailNotifyExitCode = intSetting(properties, "emailNotifyExitCode", emailNotifyExitCode);            
            emailNotifySubject = properties.getProperty("emailNotifySubject");            
            emailNotifyMessage = properties.getProperty("emailNotifyMessage");            
            dateFormatSeq = intSetting(properties, "dateFormatSeq", dateFormatSeq);            
            yearFormat = intSetting(properties, "yearFormat", yearFormat);            
            dateTimeSep = intSetting(properties, "dateTimeSep", dateTimeSep);            
            dateCompSep = intSetting(properties, "dateCompSep", dateCompSep);            
            timeCompSep = intSetting(properties, "timeCompSep", timeCompSep);            
            includeSeconds = (Boolean.valueOf(properties
                    .getProperty("includeSeconds"))).booleanValue();            
            smtpServer = properties.getProperty("smtpServer");            
            smtpPort = properties.getProperty("smtpPort");            
            emailAddress = properties.getProperty("emailAddress");            
            smtpSenderName = properties.getProperty("smtpSenderName");            
            smtpAuthenticate = properties.getProperty("smtpAuthenticate");            
            smtpPopHost = properties.getProperty("smtpPopHost");            
            smtpUsername = properties.getProperty("smtpUsername");            
            smtpPassword = properties.getProperty("smtpPassword");            
            ftpServer = properties.getProperty("ftpServer");            
            ftpPort = properties.getProperty("ftpPort");            
            ftpListStyle = properties.getProperty("ftpListStyle");            
            ftpPassiveMode = (Boolean.valueOf(properties
                    .getProperty("ftpPassiveMode"))).booleanValue();            
            ftpUsername = properties.getProperty("ftpUsername");            
            ftpPassword = properties.getProperty("ftpPassword");            
            popServer = properties.getProperty("popServer");            
            popPort = properties.getProperty("popPort");            
            popType = properties.getProperty("popType");            
            popUsername = properties.getProperty("popUsername");            
            popPassword = properties.getProperty("popPassword");            
            dbClass = properties.getProperty("dbClass");            
            dbUrl = properties.getProperty("dbUrl");            
            dbAuthorize = (Boolean.valueOf(properties.getProperty("dbAuthorize")))
                    .booleanValue();            
            dbUsername = properties.getProperty("dbUsername");            
            dbPassword = properties.getProperty("dbPassword");            
            dbSql = properties.getProperty("dbSql");            
            // No range check here; the clamp to 1100 to 3000 happens only in loadStartupData.
            enginePort = intSetting(properties, "enginePort", enginePort);            
            maxLaunchWaitTime = intSetting(properties, "maxLaunchWaitTime", maxLaunchWaitTime);
            
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }

    }

    // A numeric setting, or the value held before where the setting is missing or not a number
    static int intSetting(Properties properties, String name, int value) {
        try {
            // A missing key gives null and parseInt throws; so do text such as "abc" or "12 " with
            // a space. Each failure is logged and the caller's value returned, so intSetting(p,
            // "fontSize", 12) gives 12 when the entry reads "abc".
            return Integer.parseInt(properties.getProperty(name));
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            return value;
        }
    }

    /*************************************************************************
     * The writeUserSettings method writes the application options to
     * permanent storage
     *************************************************************************/

    public static void writeUserSettings() {
        // Loads the existing file first, so keys this method does not put keep their stored
        // values.
        try {

            Properties properties = UtilityMethods.loadProperties(
                    settingsFilePath, defaultProps);

            // Properties.put rejects a null value with NullPointerException, so a null string
            // field here stops the method before anything is saved.
            properties.put("softwareType", softwareType);            
            // A null winMacro throws here and nothing is saved. Any value other than "yes" leaves
            // the stored key untouched.
            if (winMacro.equals("yes")) {
                properties.put("winMacro", winMacro);
            }
            properties.put("adminPassword", adminPassword);            
            properties.put("backupDir", backupDir);            
            // Booleans are stored as "true" or "false", the form readUserSettings parses back.
            properties.put("startupTips", (new Boolean(startupTips)).toString());      
            // Numbers are stored as decimal text, which intSetting parses on the next read.
            properties.put("tipNum", Integer.toString(tipNum));            
            properties.put("overideLaunchCode", new Boolean(overideLaunchCode).toString()); 
            properties.put("launchCode", launchCode);
            properties.put("encryptPasswords", encryptPasswords);         
            properties.put("maxLogSize", Integer.toString(maxLogSize));            
            properties.put("ftpLogSize", Integer.toString(ftpLogSize));            
            properties.put("fontType", fontType);            
            properties.put("fontSize", Integer.toString(fontSize));            
            properties.put("refreshLogTime", Integer.toString(refreshLogTime)); 
            properties.put("insertLine", (new Boolean(insertLine)).toString());     
            properties.put("sameLine", (new Boolean(sameLine)).toString());         
            properties.put("httpProxyEnable", httpProxyEnable);            
            properties.put("httpProxyServer", httpProxyServer);            
            properties.put("httpProxyPort", httpProxyPort);            
            properties.put("httpProxyUsername", httpProxyUsername);            
            properties.put("httpProxyPassword", httpProxyPassword);            
            properties.put("lookFeel", lookFeel);            
            properties.put("iconLocation", iconLocation);            
            properties.put("icon", icon);            
            properties.put("startupWindow", startupWindow);            
            properties.put("emailNotify", new Boolean(emailNotify).toString()); 
            properties.put("emailNotifyCriteria", emailNotifyCriteria);           
            properties.put("emailNotifyAddress", emailNotifyAddress);        
            properties.put("emailNotifyExitCode", Integer
                    .toString(emailNotifyExitCode));      
            properties.put("emailNotifySubject", emailNotifySubject);        
            properties.put("emailNotifyMessage", emailNotifyMessage);       
            properties.put("dateFormatSeq", Integer.toString(dateFormatSeq));        
            properties.put("yearFormat", Integer.toString(yearFormat));            
            properties.put("dateTimeSep", Integer.toString(dateTimeSep));      
            properties.put("dateCompSep", Integer.toString(dateCompSep));           
            properties.put("timeCompSep", Integer.toString(timeCompSep));        
            properties.put("includeSeconds", new Boolean(includeSeconds)
                    .toString());
            properties.put("smtpServer", smtpServer);            
            properties.put("smtpPort", smtpPort);            
            properties.put("emailAddress", emailAddress);            
            properties.put("smtpSenderName", smtpSenderName);           
            properties.put("smtpAuthenticate", smtpAuthenticate);
            properties.put("smtpPopHost", smtpPopHost);                        
            properties.put("smtpUsername", smtpUsername);           
            properties.put("smtpPassword", smtpPassword);            
            properties.put("ftpServer", ftpServer);            
            properties.put("ftpPort", ftpPort);            
            properties.put("ftpListStyle", ftpListStyle);           
            properties.put("ftpPassiveMode", (new Boolean(ftpPassiveMode))
                    .toString());       
            properties.put("ftpUsername", ftpUsername);            
            properties.put("ftpPassword", ftpPassword);            
            properties.put("popServer", popServer);            
            properties.put("popPort", popPort);            
            properties.put("popType", popType);            
            properties.put("popUsername", popUsername);            
            properties.put("popPassword", popPassword);            
            properties.put("dbClass", dbClass);            
            properties.put("dbUrl", dbUrl);            
            properties.put("dbAuthorize", new Boolean(dbAuthorize).toString()); 
            properties.put("dbUsername", dbUsername);        
            properties.put("dbPassword", dbPassword);            
            properties.put("dbSql", dbSql);            
            properties.put("enginePort", Integer.toString(enginePort));  
            properties.put("maxLaunchWaitTime", Integer.toString(maxLaunchWaitTime));  
       
            // Reached only when every put above succeeds, so a partial set of changes is never
            // written.
            UtilityMethods.saveProperties(properties, settingsFilePath,"UserSettings");
            
        } catch (Exception e) {
            // A failed save is only logged; the in-memory fields keep the new values.
            UtilityMethods.debugLog(e);
        }
    }

} // End Global
