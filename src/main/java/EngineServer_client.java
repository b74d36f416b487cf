import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Comminicates with the Admin Client
 * Executes commands sent to the Scheduler Engine
 */
class EngineServer_client extends Thread {

  /**
   * Language resource bundle
   */
  public static ResourceBundle messages = Globals.messages;

  /**
   * Communications link
   */
  protected Socket client;

  /**
   * Constructor
   * @param client_socket Communications link
   */
  public EngineServer_client(Socket client_socket) {
    // Store the server's socket
    client = client_socket;
  }

  /**
   * Determine message from the Admin Client and call parseMessage
   */
  public void run() {

    try {

      // Read message from the Admin Client
      InputStream i = client.getInputStream();
      BufferedReader in = new BufferedReader(new InputStreamReader(i));
      // Only one line is read per connection, so each connection carries exactly one command.
      String message = in.readLine();

      // Close the socket link
      i.close();
      // The link is closed before the command runs, so the admin client never gets a reply or an
      // error.
      in.close();
      client.close();      
      // Set to null so the catch block does not close the socket a second time.
      client =  null;

      // Act on instructions from Admin Client
      parseMessage(message);

    }
    catch (Exception e1) {
      // Log error
      String logMessage="Engine server communication problem on port "+Integer.toString(Globals.enginePort);
      UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);
      UtilityMethods.appendToLog(Globals.activityLogFile, logMessage);
      UtilityMethods.debugLog(e1);
      try {
        if (client != null) client.close();
      } catch (Exception e2) {}
    }
  }

  /**
   * Processes messages from the Admin Client
   * @param message message received from admin client
   */
  static synchronized void parseMessage(String message) {
    // Static synchronized, so commands from all connections run one at a time on the class lock,
    // even if several admin sessions connect at once.
    try {
      // Messages look like "command^argument". A missing argument or a null message throws and is
      // only debug-logged. Unknown commands are ignored.
      StringTokenizer st1 = new StringTokenizer(message,"^");
      String command = st1.nextToken();
      if (command.equals("ConfirmRunning")) {
        // Log confirmation that engine is running
        String confirmMessage="Engine Server & Admin Client communicating succesfully on port "+Integer.toString(Globals.enginePort);
        UtilityMethods.appendToLog(Globals.activityLogFile,confirmMessage);
      }
      else if (command.equals("ShutdownEngine")) {
        // Shutdown the engine
        UtilityMethods.appendToLog (Globals.activityLogFile,"Shutdown command recieved from Admin Client.  Scheduler Engine is shutting down");
        // Ends the whole JVM at once, including any tasks other threads are running.
        System.exit(0);
      }
      else if (command.equals("RunTask")) {
        // Schedule a task to be run immediately
        String taskName = st1.nextToken();
        RunTask.runTask(taskName);
      }
      else if (command.equals("ReloadTaskData")) {
        // Reread task data from disk
        ReadData.readEngineTaskData();
        Globals.taskModel = new MyTableModel(Globals.taskData,Globals.taskColumnNames);
      }
      else if (command.equals("ReloadScheduleData")) {
        // Reset all timers
        for (int i = 0; i < Globals.scheduleModel.getRowCount(); ++i) {
          // Timers are cancelled using the old row count, before the model is replaced with one
          // whose size may differ.
          SchedulerEngine.timer[i].cancel();
        }
        // Reread schedule data from disk
        ReadData.readEngineScheduleData();
        Globals.scheduleModel = new MyTableModel(Globals.scheduleData,Globals.scheduleColumnNames);
        // With no scheduled tasks, the lone placeholder row is dropped so no timer is started for
        // it.
        if (Globals.scheduledTasks==0 && Globals.scheduleModel.getRowCount()==1) {
          // Read data will initialize empty model with an Id=0, we don't want to show this
          Globals.scheduleModel.removeRow(0);
        }
        // Reset timers
        for (int i = 0; i < Globals.scheduleModel.getRowCount(); ++i) {
          SchedulerEngine.schedulerEngine(i);
        }
      }
      else if (command.equals("WriteNextRunData")) {
        // This relative path resolves against the working directory. The file gets one next-run
        // value per schedule row, in row order.
        File outfile = new File("inputs"+File.separator+"runtimes");
        // Delete the old file
        outfile.delete();
        // Re-create the file
        outfile.createNewFile();
        String tempString="";
        // Open the file stream
        BufferedWriter out = new BufferedWriter(new FileWriter(outfile));
        // Write the next runs to disk
        for (int i = 0; i < Globals.scheduleModel.getRowCount(); ++i) {
          tempString=
            Globals.scheduleModel.getValueAt(i,UtilityMethods.getScheduleColumn(messages.getString("nextRun"))).toString();
          out.write(tempString);
          out.newLine();
        }
        out.close();
      }
      else if (command.equals("ReloadRegSettings")) {
        // Re-read registry subsystem options
        NextRunTime.readSettings();
      }
      else if (command.equals("ReloadUserSettings")) {
        // Re-read user option
        Globals.readUserSettings();
      }
      else if (command.equals("GenerateSystemProperties")) {
        // Canonical form resolves "." and ".." before the check. Path.startsWith compares whole
        // name elements, so "inputs2" does not count as inside "inputs". Paths outside are
        // silently ignored.
        File systemPropertiesFile=new File(st1.nextToken()).getCanonicalFile();
        // Write only inside the program's inputs folder
        if (systemPropertiesFile.toPath().startsWith(new File("inputs").getCanonicalFile().toPath()))
          UtilityMethods.utilSysProperties(systemPropertiesFile);
      }
    }
    catch (Exception e1) {
      UtilityMethods.debugLog(e1);
    }

  }

} // end class EngineServer_client
