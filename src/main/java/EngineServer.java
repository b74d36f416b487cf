import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ResourceBundle;

/**
 *  EngineServer is used to wait for requests from AbleFtp client & initiate the
 *  appropriate action.
 *
 */
public class EngineServer extends Thread {

  ResourceBundle messages = Globals.messages;

  ServerSocket server;
  Socket client;

// ************************************************************************* 
// ************************************************************************* 

  public EngineServer() {
  
    String message = "Engine Server starting on port " + Integer.toString(Globals.enginePort);
    UtilityMethods.appendToLog(Globals.activityLogFile, message);
    
    try {
      //  Start server
      server = new ServerSocket(Globals.enginePort, 0, InetAddress.getByName("localhost"));
    } catch (Exception e) {
      message = "Engine server cannot startup on port " + Integer.toString(Globals.enginePort) +
                ".  Another server listening on this port?  Engine is shutting down now";
      UtilityMethods.appendToLog(Globals.activityLogFile, message);
      UtilityMethods.appendToLog(Globals.outputLogFile, message);
      UtilityMethods.debugLog(e);
      // Without the port the engine cannot take requests, so the whole JVM exits with status 1.
      System.exit(1);
    }

  }

// ************************************************************************* 
// ************************************************************************* 

  public void run() {

    String message;
    
    try {
      // Every exception from accept ends this loop. After that no further clients are accepted,
      // and the failure is only logged.
      while (true) {
        //  The client Socket will not be null!  An Exception will be thrown
        client = server.accept();
        if (client == null) {
          continue;
        }
        //  Process client request
        //  Start a thread so multiple clients can be serviced
        EngineServer_client ec = new EngineServer_client(client);
        ec.start();
        client = null;
      }
    } catch (Exception e) {
      message = "Engine server failed to accept new client connection on port " + Integer.toString(Globals.enginePort);
      UtilityMethods.appendToLog(Globals.outputLogFile, message);
      UtilityMethods.appendToLog(Globals.activityLogFile, message);
      UtilityMethods.debugLog(e);
    }
  } //  end of run
    
// ************************************************************************* 
// ************************************************************************* 

}       // Class EngineServer
