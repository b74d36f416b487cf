import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class ReadData
{
	static ResourceBundle messages = Globals.messages;

	/**
	 * Loads Globals.scheduleData from a file whose first line is the row count, followed by that
	 * many rows with fields split by "|*|".
	 */
	public static void readEngineScheduleData()
	{
		BufferedReader in = null;
		try
		{
			File f = new File(Globals.scheduleDataFilePath);
			// createNewFile is true only when the file did not exist. The new file stays empty, so
			// each later read also lands on the seed.
			if (f.createNewFile())
				seedEngineScheduleData();
			else
			{
				in = new BufferedReader(new FileReader(Globals.scheduleDataFilePath));
				String scheduledTasksLine = in.readLine();
				// An empty file reads as a count of 0 and gets the seed row.
				if (scheduledTasksLine == null)
					scheduledTasksLine = "0";
				Globals.scheduledTasks = Integer.parseInt(scheduledTasksLine);
				if (Globals.scheduledTasks == 0)
				{
					seedEngineScheduleData();
					in.close();
				} else
				{
					// A row with more tokens than the column count throws
					// ArrayIndexOutOfBoundsException. The catch then replaces every row read so
					// far with the seed row.
					Globals.scheduleData = new Object[Globals.scheduledTasks][Globals.scheduleColumnNames.length];

					for (int ctr = 0; ctr < Globals.scheduledTasks; ctr++)
					{
						String dataLine = in.readLine();
						ArrayList<String> tokens = UtilityMethods.getTokens(dataLine, "|*|");

						for (int ctr2 = 0; ctr2 < tokens.size(); ctr2++)
						{
							// Token 8 is the checkbox flag and goes to column 0. Every other token
							// k goes to column k+2, so tokens 0-7 fill columns 2-9, column 10 is
							// never written, and token 9 fills column 11. new Boolean(String) is
							// true only for "true", in any case.
							if (ctr2 == 8) // checkbox
								Globals.scheduleData[ctr][0] =
									new Boolean(tokens.get(ctr2).toString());
							else
							{
								Globals.scheduleData[ctr][ctr2 + 2] = tokens.get(ctr2).toString();
								if (Globals.scheduleData[ctr][ctr2 + 2] == null)
									Globals.scheduleData[ctr][ctr2 + 2] = new String("");
							}
						}

						// This runs after the token loop, so column 1 gets a copy of the column 2
						// text taken from token 0.
						Globals.scheduleData[ctr][1] = Globals.scheduleData[ctr][2].toString();
					}

					in.close();
				}
			}
		} catch (Exception e)
		{
			// Any failure, such as a count line that is not a number, drops what was read and
			// falls back to the seed.
			UtilityMethods.debugLog(e);
			try { if (in != null) in.close(); } catch (Exception e2) {}
			seedEngineScheduleData();
		}
	}

	public static void seedEngineScheduleData()
	{
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		Date date = new Date();
		// The count is left at 0 although one placeholder row exists, so the count and the array
		// length differ here.
		Globals.scheduledTasks = 0;
		Globals.scheduleData = new Object[1][Globals.scheduleColumnNames.length];
		Globals.scheduleData[0][0] = new Boolean(false);
		Globals.scheduleData[0][1] = new String("Test");
		Globals.scheduleData[0][2] = new String("Ping");
		Globals.scheduleData[0][3] = new String("ping");
		Globals.scheduleData[0][4] = dateFormat.format(date);
		Globals.scheduleData[0][5] = new String("1");
		Globals.scheduleData[0][6] = new String("Year");
		Globals.scheduleData[0][7] = new String("1");
		Globals.scheduleData[0][8] = new String("1");
		Globals.scheduleData[0][9] = new String(
			"MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,"
				+ "16,17,18,19,20,21,22,23,1,1");
	}

	/**
	 * Same file and layout as readEngineScheduleData, but column 1 holds an icon instead of text.
	 */
	public static void readScheduleData()
	{
		BufferedReader in = null;
		try
		{
			File f = new File(Globals.scheduleDataFilePath);
			if (f.createNewFile())
				seedScheduleData();
			else
			{
				in = new BufferedReader(new FileReader(Globals.scheduleDataFilePath));
				String scheduledTasksLine = in.readLine();
				if (scheduledTasksLine == null)
					scheduledTasksLine = "0";
				Globals.scheduledTasks = Integer.parseInt(scheduledTasksLine);
				if (Globals.scheduledTasks == 0)
				{
					seedScheduleData();
					in.close();
				} else
				{
					Globals.scheduleData = new Object[Globals.scheduledTasks][Globals.scheduleColumnNames.length];

					for (int ctr = 0; ctr < Globals.scheduledTasks; ctr++)
					{
						String dataLine = in.readLine();
						ArrayList<String> tokens = UtilityMethods.getTokens(dataLine, "|*|");

						for (int ctr2 = 0; ctr2 < tokens.size(); ctr2++)
						{
							if (ctr2 == 8) // checkbox
								Globals.scheduleData[ctr][0] =
									new Boolean(tokens.get(ctr2).toString());
							else
							{
								Globals.scheduleData[ctr][ctr2 + 2] = tokens.get(ctr2).toString();
								if (Globals.scheduleData[ctr][ctr2 + 2] == null)
									Globals.scheduleData[ctr][ctr2 + 2] = new String("");
							}
						}

						// The icon is looked up from the column 2 text.
						Globals.scheduleData[ctr][1] =
							UtilityMethods.getImageIcon(Globals.scheduleData[ctr][2].toString());
					}

					in.close();
				}
			}
		} catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			try { if (in != null) in.close(); } catch (Exception e2) {}
			seedScheduleData();
		}
	}

	/**
	 * Placeholder row with the same shape as seedEngineScheduleData, with an icon in column 1.
	 */
	public static void seedScheduleData()
	{
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		Date date = new Date();
		Globals.scheduledTasks = 0;
		Globals.scheduleData = new Object[1][Globals.scheduleColumnNames.length];
		Globals.scheduleData[0][0] = new Boolean(false);
		Globals.scheduleData[0][1] = UtilityMethods.getImageIcon(messages.getString("ftpTask"));
		Globals.scheduleData[0][2] = new String("Test");
		Globals.scheduleData[0][3] = new String("Test");
		Globals.scheduleData[0][4] = dateFormat.format(date);
		Globals.scheduleData[0][5] = new String("1");
		Globals.scheduleData[0][6] = new String("Year");
		Globals.scheduleData[0][7] = new String("1");
		Globals.scheduleData[0][8] = new String("1");
		Globals.scheduleData[0][9] = new String(
			"MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY,1,2,3,4,5,6,7,8,9,10,"
				+ "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1");
	}

	/**
	 * Task file with the same count-then-rows layout. Token k goes to column k+1, and column 0 is
	 * derived from column 1 afterwards.
	 */
	public static void readEngineTaskData()
	{
		BufferedReader in = null;
		try
		{
			File f = new File(Globals.taskDataFilePath);
			if (f.createNewFile())
				seedEngineTaskData();
			else
			{
				in = new BufferedReader(new FileReader(Globals.taskDataFilePath));
				String totalTasksLine = in.readLine();
				if (totalTasksLine == null)
					totalTasksLine = "0";
				Globals.totalTasks = Integer.parseInt(totalTasksLine);
				if (Globals.totalTasks == 0)
				{
					seedEngineTaskData();
					in.close();
				} else
				{
					Globals.taskData = new Object[Globals.totalTasks][Globals.taskColumnNames.length];

					for (int ctr = 0; ctr < Globals.totalTasks; ctr++)
					{
						String dataLine = in.readLine();
						ArrayList<String> tokens = UtilityMethods.getTokens(dataLine, "|*|");

						for (int ctr2 = 0; ctr2 < tokens.size(); ctr2++)
						{
							Globals.taskData[ctr][ctr2 + 1] = tokens.get(ctr2).toString();
							if (Globals.taskData[ctr][ctr2 + 1] == null)
								Globals.taskData[ctr][ctr2 + 1] = new String("");
						}

						Globals.taskData[ctr][0] = Globals.taskData[ctr][1];
					}

					in.close();
				}
			}
		} catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			try { if (in != null) in.close(); } catch (Exception e2) {}
			seedEngineTaskData();
		}
	}

	public static void seedEngineTaskData()
	{
		// The count is left at 0 while the array holds one placeholder row.
		Globals.totalTasks = 0;
		Globals.taskData = new Object[1][Globals.taskColumnNames.length];
		Globals.taskData[0][0] = new String("Test");
		Globals.taskData[0][1] = new String("Test");
		Globals.taskData[0][2] = new String("Test");
		Globals.taskData[0][3] = new String("Test");
		Globals.taskData[0][4] = new String("Test");
		Globals.taskData[0][5] = new String("Test");
		Globals.taskData[0][6] = new String("Test");
		Globals.taskData[0][7] = new String("Test");
		Globals.taskData[0][8] = new String("Test");
		Globals.taskData[0][9] = new String("Test");
		Globals.taskData[0][10] = new String("Test");
		Globals.taskData[0][11] = new String("Test");
		Globals.taskData[0][12] = new String("Test");
	}

	/**
	 * Same as readEngineTaskData, but column 0 holds an icon built from column 1.
	 */
	public static void readTaskData()
	{
		BufferedReader in = null;
		try
		{
			File f = new File(Globals.taskDataFilePath);
			if (f.createNewFile())
			{
				seedTaskData();
				// The getting-started help opens only when the task file is first created, not
				// when it is empty or unreadable.
				HelpFile.helpFile("gettingStarted");

			} else
			{
				in = new BufferedReader(new FileReader(Globals.taskDataFilePath));
				String totalTasksLine = in.readLine();
				if (totalTasksLine == null)
					totalTasksLine = "0";
				Globals.totalTasks = Integer.parseInt(totalTasksLine);
				if (Globals.totalTasks == 0)
				{
					seedTaskData();
					in.close();
				} else
				{
					Globals.taskData = new Object[Globals.totalTasks][Globals.taskColumnNames.length];

					for (int ctr = 0; ctr < Globals.totalTasks; ctr++)
					{
						String dataLine = in.readLine();
						ArrayList<String> tokens = UtilityMethods.getTokens(dataLine, "|*|");

						for (int ctr2 = 0; ctr2 < tokens.size(); ctr2++)
						{
							Globals.taskData[ctr][ctr2 + 1] = tokens.get(ctr2).toString();
							if (Globals.taskData[ctr][ctr2 + 1] == null)
								Globals.taskData[ctr][ctr2 + 1] = new String("");
						}

						Globals.taskData[ctr][0] =
							UtilityMethods.getImageIcon(Globals.taskData[ctr][1].toString());
					}

					in.close();
				}
			}
		} catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			try { if (in != null) in.close(); } catch (Exception e2) {}
			seedTaskData();
		}
	}

	public static void seedTaskData()
	{
		Globals.totalTasks = 0;
		Globals.taskData = new Object[1][Globals.taskColumnNames.length];
		Globals.taskData[0][0] = UtilityMethods.getImageIcon(messages.getString("ftpTask"));
		Globals.taskData[0][1] = new String("Test");
		Globals.taskData[0][2] = new String("Test");
		Globals.taskData[0][3] = new String("Test");
		Globals.taskData[0][4] = new String("Test");
		Globals.taskData[0][5] = new String("Test");
		Globals.taskData[0][6] = new String("Test");
		Globals.taskData[0][7] = new String("Test");
		Globals.taskData[0][8] = new String("Test");
		Globals.taskData[0][9] = new String("Test");
		Globals.taskData[0][10] = new String("Test");
		Globals.taskData[0][11] = new String("Test");
		Globals.taskData[0][12] = new String("Test");
	}
}
