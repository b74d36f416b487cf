import java.util.ResourceBundle;

public class RunTask {

   	public static ResourceBundle messages = ResourceBundle.getBundle("messages");

	//The runs that runTask starts while main waits, so that main exits after them
	static java.util.Vector runs;

	public static void main(String[] args) {
		try {
			//Load startup data
			Globals.loadStartupData("engine");
			new java.io.File("TaskLogs").mkdirs();

			//Trial period check - if expired, run nothing
			boolean validRun = NextRunTime.runPermit();
			// Checked before the arguments, so an expired trial exits with 1 even when no task
			// name is given.
			if (!validRun) {
                UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString("trialExpired"));
                System.exit(1);
			}
		    
      	    //Check args
		
			if (args.length == 0 )   {
				UtilityMethods.appendToLog(Globals.outputLogFile, "External Task Runner::  No task entered" );
				System.exit(1);
			}
			int modelRow = UtilityMethods.getTaskModelRow(args[0]);
			if (modelRow == -1)   {
				String messStr = "External Task Runner::  Task not found: " + args[0];
				UtilityMethods.appendToLog(Globals.outputLogFile, messStr );
				System.exit(1);
			}
			//Run The Task
			String messStr = "External Task Runner:: running task: " + args[0];
			UtilityMethods.appendToLog(Globals.activityLogFile,messStr);
			UtilityMethods.appendToLog(Globals.outputLogFile,messStr);
			// runs is created only here, so tasks started through runTask inside the application
			// are not tracked.
			runs = new java.util.Vector();
			manualRunTask mgTask = new manualRunTask(modelRow);
			// After the join, the loop re-reads runs.size() on each pass, so runs added while
			// earlier ones are being joined are also waited for.
			mgTask.start();
			
			//Wait for the Run To Finish Before Engine Exits
			mgTask.join();

			//and for the runs it started, and those they started
			for (int i = 0; i < runs.size(); i++)
				((Thread) runs.get(i)).join();

			//Exit with the task's exit code
			System.exit(mgTask.exitCode);
	   }

	   catch (Exception e) {
			UtilityMethods.debugLog(e);
			System.exit(1);
	   }
	}
	//******************************************************************************
		//RUN TASK  -  Run a task directly by its title
	//******************************************************************************
		public static void runTask(String args) {
			//Trial period check - if expired, run nothing
			boolean validRun = NextRunTime.runPermit();
			// An expired trial logs and returns without starting anything.
			if (!validRun) {
                UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString("trialExpired"));
			    return;
            }

			//Run the task
			try {
				int modelRow = UtilityMethods.getTaskModelRow(args);
				if (modelRow == -1)   {
					UtilityMethods.appendToLog(Globals.outputLogFile, "Task not found: " + args);
					return;
				}
				manualRunTask mgTask = new manualRunTask(modelRow);
				// A run is recorded only when main is waiting, so the process does not exit before
				// it finishes.
				if (runs != null)
					runs.add(mgTask);
				mgTask.start();
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
			}
		}
}
