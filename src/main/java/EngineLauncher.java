/*
 * Checks whether the scheduler engine answers on its local port and starts it if not. run() probes
 * with isEngineRunning, calls launchEngine, then polls once a second until the engine answers or
 * the wait limit passes. It reports the outcome to the main window's status label, its engine icon
 * and the activity log.
 */
import java.io.File;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ResourceBundle;

/**
 * As a Thread, it does the launch and several seconds of polling off the thread that starts it.
 */
public class EngineLauncher extends Thread {

   ResourceBundle messages = Globals.messages;
   
   //  ************************************************************************* 
   //  ************************************************************************* 
   public EngineLauncher() {
   
   }
   
   //  ************************************************************************* 
   //  ************************************************************************* 
   public void run() {
      try {
         if (!isEngineRunning()) {
            launchEngine();
            int i = 0;
            // The loop sleeps before each check and breaks once i exceeds maxLaunchWaitTime + 1.
            // With a limit of 10 that is up to 13 one-second sleeps, followed by one final check.
            while (!isEngineRunning()) {
               Thread.sleep(1000);
               if (i > Globals.maxLaunchWaitTime + 1) {
                  break;
               }
               i ++;
            }
         
            if (!isEngineRunning()) {
               String message = "Failed to start scheduler engine.  Please restart AbleFtp";
               AbleFtp.statusLabel.setText(message);
               UtilityMethods.appendToLog(Globals.activityLogFile, message);
               AbleFtp.engineStatusButton.setIcon(AbleFtp.stoppedIcon);
               return;
            
            }
         
            String message = "Scheduler engine started";
            AbleFtp.statusLabel.setText(message);
            UtilityMethods.appendToLog(Globals.activityLogFile, message);
            AbleFtp.engineStatusButton.setIcon(AbleFtp.runningIcon);
            return;
         }
      
         //  Engine running
         String message = "Scheduler engine is running";
         UtilityMethods.appendToLog(Globals.activityLogFile, message);
         AbleFtp.statusLabel.setText(message);
         AbleFtp.engineStatusButton.setIcon(AbleFtp.runningIcon);
      
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   public static boolean isEngineRunning() {
      try {
         // The probe sends "ConfirmRunning" to localhost on enginePort. A refused connection means
         // nothing is listening and returns false without logging, while any other error is logged
         // and also returns false.
         Socket sock = new Socket("localhost", Globals.enginePort);
         PrintStream pout = new PrintStream(sock.getOutputStream());
         pout.println("ConfirmRunning");
         pout.flush();
         sock.close();
         return true;
      } catch (ConnectException e) {
      
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   
      //  If you make it here then we need to start the engine
      return false;
   }

   //  ************************************************************************* 
   //  ************************************************************************* 
   public static void launchEngine() {
      try {
         String command;
         String dir = System.getProperty("user.dir");
      
         // A custom launch command is used only when the override flag is set and the command is
         // non-empty, and otherwise the default engine command line is used.
         if (Globals.overideLaunchCode && !Globals.launchCode.equals("")) {
            command = Globals.launchCode;
         } else {
            command = UtilityMethods.getEngineCommandline();
         }
      
         File path = new File(dir);
         // Starts the engine in user.dir with the inherited environment (null env) and does not
         // wait for the process.
         Runtime.getRuntime().exec(UtilityMethods.getCommandArgs(command), null, path);
      
      
      } catch (Exception e) {
         UtilityMethods.debugLog(e);
      }
   }

}
// EngineLauncher
