/*
 * Runs a saved variables task. It reads the row's parameters into static fields, fetches the
 * variable's current value, and compares it using the chosen operator. On a match it runs the
 * named follow-up task unless that name is the localized "none". All state is static and the entry
 * point is synchronized, so runs execute one at a time and each run overwrites the previous run's
 * fields. Return codes: 100 means loading the parameters failed, -100 a match, 0 no match, 1 an
 * exception and 2 no value.
 */
import java.io.File;
import java.util.ResourceBundle;

public class VariablesTask
{
	static ResourceBundle messages =  Globals.messages;
	static String sm_message;
	static String s,taskTitle,taskType,taskToRun,variableName,variableValue,comparisonValue;
	static int taskModelTaskNumber;
	static File taskLogFile;
	static int exitCode = 0;
	static int taskGlobal;
	
	public VariablesTask()
	{
	}

	/**
	 * A static method sharing the class name, not a constructor. loadTaskData must run before
	 * MonitorVariable because the latter reads the fields it sets.
	 */
	public static synchronized int VariablesTask(int modelTaskNumberIN)
	{		
		taskModelTaskNumber = modelTaskNumberIN;
		taskGlobal = modelTaskNumberIN;
		exitCode = 0;
		taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		s = taskType + " - " + taskTitle + Globals.line;
		// Per-task log file named after the title, inside a TaskLogs folder relative to the
		// working directory.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		exitCode = loadTaskData();
		if (exitCode == 100) 
			return exitCode;
		exitCode = MonitorVariable();
		if ((exitCode == -100) && !(taskToRun.equals(messages.getString("none"))))
		{
			RunTask.runTask(taskToRun);
		}
		return exitCode;
	}
	
	static int loadTaskData()
	{
		try
		{
			variableName = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			variableValue = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
			// Only the match value is run through parseVariables, so it may embed other variables;
			// the variable name is used as stored.
			variableValue = GetVariables.parseVariables(variableValue);
			comparisonValue = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			taskToRun = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			return 0;
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			return 100;
		}
	}
	
	/**
	 * The prefix s names the task type and title; the same line goes to both the global output log
	 * and the task's own log.
	 */
	static void logResponseData(String message)
	{
		String logInfo = s + message;
		UtilityMethods.appendToLog(Globals.outputLogFile,logInfo);
		UtilityMethods.appendToLog(taskLogFile,logInfo);
	}
	
	static int MonitorVariable()
	{
		//0 means the variable does not match
		//1 means an exception occurred
		//2 means that the variable wasn't evaluated to anything
		//-100 means that there's a match
		try
		{
			String variableActualValue = GetVariables.getValue(variableName);
			logResponseData("variable = " + variableName + " , " + "value = " + variableActualValue);
			
			if (variableActualValue == null)
			{
				return 2;
			}
						
			if (comparisonValue.equals(messages.getString("variables_equals")))
			{
				if (variableActualValue.equals(variableValue))
				{
					return -100;
				}
				else
				{
					return 0;
					}
				}
			if (comparisonValue.equals(messages.getString("variables_contains")))
			{
				if (variableActualValue.indexOf(variableValue) > -1)
				{
					return -100;
				}
				else
				{
					return 0;
				}
			}
			if (comparisonValue.equals(messages.getString("variables_starts")))
			{
				if (variableActualValue.startsWith(variableValue))
				{
					return -100;
				}
				else
				{
					return 0;
				}
			}
			if (comparisonValue.equals(messages.getString("variables_ends")))
			{
				if (variableActualValue.endsWith(variableValue))
				{
					return -100;
				}
				else
				{
					return 0;
				}
			}

			// Reached for the numeric operators and also for any unrecognized comparison value.
			// Both sides are parsed as int, so "10" > "9" holds here. Non-numeric text throws, and
			// the catch below returns 1.
			int actualValue = Integer.parseInt(variableActualValue);
			int matchValueInt = Integer.parseInt(variableValue);
			if (comparisonValue.equals("="))
			{
				if (actualValue == matchValueInt)
				{
					return -100;
				}
				else
				{
					return 0;
				}
			}
			if (comparisonValue.equals("!="))
			{
				if (actualValue != matchValueInt)
				{
					return -100;
				}
				else
				{
					return 0;
				}
			}
			if (comparisonValue.equals(">"))
			{
				if (actualValue > matchValueInt)
				{
					return -100;
				}
				else
				{
					return 0;
				}
			}
			if (comparisonValue.equals("<"))
			{
				if (actualValue < matchValueInt)
				{
					return -100;
				}
				else
				{
					return 0;
				}
				}
			return 0;
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}
}
