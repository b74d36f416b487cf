/*
 * Saves the schedule and task table models to text files. Each file starts with its row count on
 * the first line, followed by one line per row with the cells joined by "|*|". Each method also
 * updates the matching global row count.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class WriteData
{
	public static synchronized void writeScheduleData()
	{
		try
		{
			File scheduleFile = new File(Globals.scheduleDataFilePath);
			// The FileWriter created next truncates any existing content, so the file is rewritten
			// from scratch each time.
			scheduleFile.createNewFile();
			BufferedWriter scheduleBuffer = new BufferedWriter(new FileWriter(Globals.scheduleDataFilePath));
			Globals.scheduledTasks = Globals.scheduleModel.getRowCount();
			scheduleBuffer.write(Integer.toString(Globals.scheduledTasks));
			scheduleBuffer.newLine();
			for (int i = 0; i < Globals.scheduledTasks; i++)
			{
				// Writes columns 2 onward, then column 0 last, and skips column 1. With five
				// columns a line reads c2|*|c3|*|c4|*|c0.
				for (int j = 2; j < Globals.scheduleColumnNames.length; j++)
				{
					scheduleBuffer.write(Globals.scheduleModel.getValueAt(i, j).toString());
					scheduleBuffer.write("|*|");
				}
				scheduleBuffer.write(Globals.scheduleModel.getValueAt(i, 0).toString());
				scheduleBuffer.newLine();
			}
			scheduleBuffer.close();
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
	
	public static void writeTaskData()
	{
		try
		{
			File taskFile = new File(Globals.taskDataFilePath);
			taskFile.createNewFile();
			BufferedWriter taskBuffer = new BufferedWriter(new FileWriter(Globals.taskDataFilePath));
			Globals.totalTasks = Globals.taskModel.getRowCount();
			taskBuffer.write(Integer.toString(Globals.totalTasks));
			taskBuffer.newLine();
			for (int i = 0; i < Globals.totalTasks; i++)
			{
				// Column 0 is skipped, and the separator goes only between cells, so no line ends
				// with "|*|".
				for (int j = 1; j < Globals.taskColumnNames.length; j++)
				{
					taskBuffer.write(Globals.taskModel.getValueAt(i, j).toString());
					if (j < Globals.taskColumnNames.length - 1)
						taskBuffer.write("|*|");
				}
				taskBuffer.newLine();
			}
			taskBuffer.close();
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
}
