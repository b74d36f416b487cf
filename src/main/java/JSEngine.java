import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ResourceBundle;

//
// The scheduler engine: a process of its own, started in the program folder by the admin
// window (EngineLauncher), by a restart task or by a service script. It serves the admin
// window's messages on Globals.enginePort (EngineServer) and runs the schedules (SchedulerEngine)
// until it gets ShutdownEngine. "JSEngine stop" sends ShutdownEngine to a running engine and
// "JSEngine status" exits 0 when an engine is running.
//

public class JSEngine {

	static ResourceBundle messages = Globals.messages;

	public static void main(String[] args) {

		// nobody reads the engine's console: keep it from filling an undrained pipe
		PrintStream discard = new PrintStream(OutputStream.nullOutputStream());
		System.setOut(discard);
		System.setErr(discard);

		try {
			Globals.loadStartupData("engine");
			new File("TaskLogs").mkdirs();

			if (args.length > 0 && args[0].equals("status"))
				System.exit(EngineLauncher.isEngineRunning() ? 0 : 1);
			if (args.length > 0 && args[0].equals("stop")) {
				Socket socket = new Socket("localhost", Globals.enginePort);
				PrintStream out = new PrintStream(socket.getOutputStream());
				out.println("ShutdownEngine");
				out.close();
				socket.close();
				System.exit(0);
			}

			// an engine that is restarting lets go of the port first
			for (int i = 0; i < Globals.maxLaunchWaitTime && EngineLauncher.isEngineRunning(); i++)
				Thread.sleep(1000);

			EngineServer server = new EngineServer();

			for (int i = 0; i < Globals.scheduleModel.getRowCount(); i++) {
				try {
					SchedulerEngine.schedulerEngine(i);
				} catch (Throwable t) {
					UtilityMethods.appendToLog(Globals.debugLogFile, "Cannot schedule row " + i + ": " + t);
				}
			}

			server.start();
			UtilityMethods.appendToLog(Globals.activityLogFile, messages.getString("engineStarted"));
			if (!NextRunTime.runPermit())
				UtilityMethods.appendToLog(Globals.activityLogFile, messages.getString("trialExpired"));

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			System.exit(1);
		}
	}

}
