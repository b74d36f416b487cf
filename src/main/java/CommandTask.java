/*
 * Reads a command task's row from Globals.taskModel, expands variables in the command and the
 * folder, and runs the command through the platform shell: cmd /c on Windows and /bin/sh -c
 * elsewhere. Standard output and error are merged and read by a separate thread, which logs
 * everything as one entry once the stream ends. It returns 100 when the row cannot be read, 3 for
 * a bad start folder, 1 when starting or waiting fails, 0 right after start when not waiting, and
 * otherwise the process exit value.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

//
// Command task: runs an operating system command (par1, lines joined with *EOL*) in a start
// folder (par2, empty for the program folder), waiting for it or not (par3 "true"/"false").
// Its output goes to the output log and the task log; its exit value is the task's exit code.
//

public class CommandTask {

    static ResourceBundle messages = Globals.messages;

    public static int CommandTask(int row) {

        final File taskLogFile;
        final String header;
        String command, directory;
        boolean wait;
        try {
            String taskType = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            String taskTitle = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
            header = taskType + " - " + taskTitle + Globals.line;
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
            command = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
            command = GetVariables.parseVariables(UtilityMethods.replaceString(command, "*EOL*", "\n"));
            directory = GetVariables.parseVariables(Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            // A failure while reading the row returns 100 before any header or task log file
            // exists, so only the debug log records it.
            wait = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true");
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            return 100;
        }

        // An empty folder runs the command in user.dir, the current directory the program was
        // started in.
        File startDir = new File(directory.equals("") ? System.getProperty("user.dir") : directory);
        if (!startDir.isDirectory()) {
            logResponseData(taskLogFile, header + messages.getString("notValidDir") + " " + directory);
            return 3;
        }

        try {
            // Any os.name that contains "win" in lower case picks cmd. The whole command, newlines
            // included, goes to the shell as a single argument.
            String[] shell = System.getProperty("os.name").toLowerCase().indexOf("win") > -1
                    ? new String[] { "cmd", "/c", command } : new String[] { "/bin/sh", "-c", command };
            logResponseData(taskLogFile, header + command);
            ProcessBuilder builder = new ProcessBuilder(shell);
            builder.directory(startDir);
            builder.redirectErrorStream(true);
            final Process process = builder.start();
            // Closing the command's stdin gives it end-of-input at once if it tries to read.
            process.getOutputStream().close();

            // log the command's output as it comes
            Thread output = new Thread() {
                public void run() {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        StringBuffer lines = new StringBuffer();
                        String s;
                        // Each line is prefixed with Globals.line, so the log entry reads
                        // "Output:" followed by the lines.
                        while ((s = reader.readLine()) != null)
                            lines.append(Globals.line).append(s);
                        reader.close();
                        logResponseData(taskLogFile, header + "Output:" + lines);
                    } catch (Exception e) {
                        UtilityMethods.debugLog(e);
                    }
                }
            };
            output.start();
            // Without wait the method returns 0 at once, and the reader thread keeps going and
            // logs when the command's output closes.
            if (!wait)
                return 0;
            int exitCode = process.waitFor();
            // Joining the reader after waitFor makes sure the output entry is logged before the
            // exit code is returned.
            output.join();
            return exitCode;
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(taskLogFile, header + e.getLocalizedMessage());
            return 1;
        }
    }

    static void logResponseData(File taskLogFile, String message) {
        UtilityMethods.appendToLog(Globals.outputLogFile, message);
        UtilityMethods.appendToLog(taskLogFile, message);
    }
}
