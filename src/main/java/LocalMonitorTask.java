/*
 * Runs one configured local-directory monitor on its own thread. It reads the task's row from the
 * shared task table, tests the source directory against whichever criteria are enabled, and
 * launches a follow-up task when one of them matches. run() calls the int method LocalMonitorTask,
 * which loads the row through loadTaskData and then calls MonitorFiles; the constructor only
 * stores the row index. Results are reported through logResponseData and published as dynamic
 * variables prefixed with the task title. checkIfModified keeps each directory's last seen
 * timestamp in a properties file between runs, and a return of -100 means the task named in par8
 * is run.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class LocalMonitorTask extends Thread {

	ResourceBundle messages = Globals.messages;

	String sm_message;

	/**
	 * Prefix of task type, " - ", task title and a line break, prepended to every message that
	 * logResponseData writes.
	 */
	String s;

	String taskTitle;

	String taskType;

	String sourceDir;

	String fileFilter;

	String taskToRun;

	/**
	 * Matched file names, each prefixed with '#' and separated by '^', e.g. "#a.txt^#b.txt". Being
	 * a field, it keeps its entries across calls on the same instance.
	 */
	String modifiedFiles = "";

	String fileLengthCrit;

	String fileDateCrit1;

	String fileDateCrit2;

	String fileTotalsCrit;

	int taskNum;

	/**
	 * Set to 1 whenever one of the task methods catches an exception.
	 */
	int errorFlag;

	/**
	 * Set to 1 whenever logResponseData writes a message.
	 */
	int inputFlag;

	int fileDateValue;

	int fileTotalsValue;

	File taskLogFile;

	long sourceDate;

	/**
	 * Size threshold in bytes, converted from the KB value in par4.
	 */
	long fileLengthValue;

	boolean dirChangeCheck;

	boolean fileExistsCheck;

	boolean fileLengthCheck;

	boolean fileDateCheck;

	boolean fileTotalsCheck;

	/**
	 * Properties file mapping each monitored directory path to its last recorded modification
	 * time; checkIfModified reads and rewrites it.
	 */
	final String propFile = "inputs" + File.separator + "locMonitors.jsd";

	/**
	 * 0 means nothing matched, -100 a criterion matched, 3 the source is not a directory, 1
	 * MonitorFiles failed, and 100 loading or setup failed.
	 */
	public int exitCode = 0;

	public void run() {

		// Delegates to the int method of the same name, using the row index stored by the
		// constructor.
		LocalMonitorTask(taskNum);
	}

	/**
	 * Only records the table row; all loading happens later on the thread, inside run().
	 */
	LocalMonitorTask(int taskNum) {
		this.taskNum = taskNum;
	}

	/**
	 * Resets every criterion flag and code before loading, so a reused instance does not keep
	 * settings from an earlier row. The sequence is load, monitor, then run the follow-up task on
	 * -100. Any exception that escapes returns 100.
	 */
	int LocalMonitorTask(int taskNum) {

		try {

			dirChangeCheck = false;
			fileExistsCheck = false;
			fileLengthCheck = false;
			fileDateCheck = false;
			fileTotalsCheck = false;

			this.taskNum = taskNum;
			errorFlag = 0;
			inputFlag = 0;
			exitCode = 0;

			taskType = Globals.taskModel.getValueAt(this.taskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskType")))
					.toString();

			taskTitle = Globals.taskModel.getValueAt(this.taskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle")))
					.toString();

			// Built before loading so that messages logged later in the run carry the task's type
			// and title.
			s = taskType + " - " + taskTitle
					+ Globals.line;

			// setup log file
			taskLogFile = new File("TaskLogs"
					+ System.getProperty("file.separator") + taskTitle);

			// load data for this task
			if ((exitCode = loadTaskData()) == 100) {
				// A failed load stops here, so no directory check runs on partly parsed settings.
				return exitCode;
			}

			// execute this task
			exitCode = MonitorFiles();

			if (exitCode == -100) {
				// Only the match code launches the follow-up task; 0, 1 and 3 end the run without
				// launching it.
				RunTask.runTask(taskToRun);
			}

			return exitCode;

		}

		catch (Exception e) {
			errorFlag = 1;
			UtilityMethods.debugLog(e);
			// 100 is returned here without being stored in exitCode.
			return 100;
		}

	}

	/***************************************************************************
	 * This method loads the data for the current task into variables.
	 **************************************************************************/
	public int loadTaskData() {
		// Reads par1 to par8 from this task's row. Each criterion column is comma separated, and
		// its first token must be "true" to enable it, e.g. "true,<criterion>,5". Any parse
		// failure returns 100 and keeps the flags already set.
		try {

			// source directory
			sourceDir = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par1"))).toString();

			// file filter
			fileFilter = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par2"))).toString();

			// global variable file filter
			fileFilter = GetVariables.parseVariables(fileFilter);

			// Does local file exist
			String pars = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par3"))).toString();
			// par3's first token is read without a hasMoreTokens guard, so an empty value throws
			// NoSuchElementException and the load returns 100.
			StringTokenizer st = new StringTokenizer(pars, ",");
			if (st.nextToken().equals("true")) {
				fileExistsCheck = true;
			}

			// file size larger/smaller than xx KB
			pars = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par4"))).toString();
			st = new StringTokenizer(pars, ",");
			if (st.hasMoreTokens()) {
				if (st.nextToken().equals("true")) {
					fileLengthCheck = true;

					if (st.hasMoreTokens()) {
						fileLengthCrit = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						// The KB value becomes bytes to match File.length(): "5" gives 5120.
						fileLengthValue = (Long.parseLong(st.nextToken()) * 1024);
					}
				}
			}

			// ///////Source date newer/older than xx
			pars = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par5"))).toString();
			st = new StringTokenizer(pars, ",");
			if (st.hasMoreTokens()) {
				if (st.nextToken().equals("true")) {
					fileDateCheck = true;

					if (st.hasMoreTokens()) {
						fileDateCrit1 = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						// Number of units named by fileDateCrit2, which MonitorFiles matches to
						// minute, hour or day.
						fileDateValue = Integer.parseInt(st.nextToken());
					}
					if (st.hasMoreTokens()) {
						fileDateCrit2 = st.nextToken();
					}

				}
			}

			// //////////////// number of files in directory
			pars = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par6"))).toString();
			st = new StringTokenizer(pars, ",");
			if (st.hasMoreTokens()) {
				if (st.nextToken().equals("true")) {
					fileTotalsCheck = true;

					if (st.hasMoreTokens()) {
						fileTotalsCrit = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						fileTotalsValue = Integer.parseInt(st.nextToken());
					}
				}
			}

			// Directory modified
			pars = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par7"))).toString();
			// The whole value is compared rather than tokenised; only exactly "true" turns the
			// directory-change check on.
			if (pars.equals("true")) {
				dirChangeCheck = true;
			}

			// // task to execute
			taskToRun = Globals.taskModel
					.getValueAt(taskNum,
							UtilityMethods.getTaskColumn(messages
									.getString("par8"))).toString();

			// 0 tells the caller to go on to MonitorFiles.
			return 0;
		}

		catch (Exception e) {
			errorFlag = 1;
			UtilityMethods.debugLog(e);
			return 100;

		}

	}

	/***************************************************************************
	 * This method logs outputted data to the output log and the task specific
	 * log.
	 **************************************************************************/
	public void logResponseData(String response) {

		// set global input/output flag
		inputFlag = 1;

		// append text to response
		response = s + response;

		// output log
		UtilityMethods.appendToLog(Globals.outputLogFile, response);

		// task specific log
		UtilityMethods.appendToLog(taskLogFile, response);

	}

	/***************************************************************************
	 * This method is responsible for monitoring local directories and
	 * performing tasks based on criteria.
	 **************************************************************************/
	public int MonitorFiles() {

		// Stays 0 unless a per-file criterion matches, then becomes -100. The loop does not stop,
		// so every matching file is logged, and later matches overwrite the FileName, FilePath,
		// FileSize and FileDate variables.
		int errorCode = 0;

		try {

			// reset all relevent variables so they cannot be called in error
			UtilityMethods.setDynamicVariable(taskTitle + "::FileName", "");
			// Clearing all six variables first keeps values from an earlier run from being read as
			// this run's result when nothing matches.
			UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", "");

			File localDir = new File(sourceDir);

			// is this a directory
			if (localDir.isDirectory()) {

				// check if directory has been modified
				if (dirChangeCheck) {

					// A detected change returns -100 at once, skipping the listing and every other
					// criterion. A directory checked for the first time counts as changed.
					if (checkIfModified(localDir)) {

						logResponseData("Directory change detected since last run");
						return -100;

					}
				}

				// The listing includes subdirectories. They appear in the logged listing but are
				// excluded from counting and from the per-file checks by isFile.
				File[] fileList = localDir.listFiles();

				// output list of files in directory
				outputLocalDirList(fileList, sourceDir);

				// Reuses the fileLengthsItem1/2 labels as greater/smaller than. Example: 3 files
				// and 1 subdirectory give totalFiles 3; with item1 and a value of 2, 3 > 2 logs
				// and returns -100 before any per-file check.
				if (fileTotalsCheck) {

					int totalFiles = 0;

					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].isFile()) {
							totalFiles++;
						}
					}

					// variable to set
					UtilityMethods.setDynamicVariable(taskTitle
							+ "::TotalFiles", Integer.toString(totalFiles));

					if (fileTotalsCrit.equals(messages
							.getString("fileLengthsItem1"))) {
						if (totalFiles > fileTotalsValue) {
							logResponseData("Total files in directory = "
									+ Integer.toString(totalFiles));
							return -100;
						}
					}

					if (fileTotalsCrit.equals(messages
							.getString("fileLengthsItem2"))) {
						if (totalFiles < fileTotalsValue) {
							logResponseData("Total files in directory = "
									+ Integer.toString(totalFiles));
							return -100;
						}
					}

				}

				for (int i = 0; i < fileList.length; i++) {

					// Only entries that are regular files and pass FilenameFilter.accept with the
					// task's filter are tested. Each enabled criterion is then checked separately,
					// so one file can be logged several times.
					String fileName = fileList[i].getName();
					String filePath = fileList[i].getPath();
					long fileSize = fileList[i].length();
					Date fileDate = new Date();
					fileDate.setTime(fileList[i].lastModified());
					Calendar fileDateTest = Calendar.getInstance();
					fileDateTest.setTime(fileDate);
					Calendar dateNow = Calendar.getInstance();
					DateFormat dateFormat = DateFormat.getDateTimeInstance();

					// check that the file filter matches one of the
					// directory's files
					if (FilenameFilter.accept(fileName, fileFilter)
							&& fileList[i].isFile()) {

						// file exists check
						if (fileExistsCheck) {

							// File found meeting criteria
							logResponseData("Following file was found in directory : "
									+ fileName);

							// set variables
							UtilityMethods.setDynamicVariable(taskTitle
									+ "::FileName", fileName);
							UtilityMethods.setDynamicVariable(taskTitle
									+ "::FilePath", filePath);
							UtilityMethods.setDynamicVariable(taskTitle
									+ "::FileSize", Long.toString(fileSize));
							UtilityMethods.setDynamicVariable(taskTitle
									+ "::FileDate", dateFormat
									.format(fileDate));

							// populate filenames list
							if (modifiedFiles.length() == 0) {
								// The first entry has no leading separator.
								modifiedFiles = "#" + fileName;
							}

							else if (!("^" + modifiedFiles + "^").contains("^#" + fileName + "^")) {
								// Wrapping both the list and the name in carets matches whole
								// entries only. With "#ab.txt" stored, "^#ab.txt^" does not
								// contain "^#b.txt^", so b.txt is appended as "#ab.txt^#b.txt".
								modifiedFiles = modifiedFiles + "^#"
										+ fileName;

							}

							// Existence of a matching file alone counts as a match.
							errorCode = -100;

						}

						// file length check
						if (fileLengthCheck) {

							if (fileLengthCrit.equals(messages
									.getString("fileLengthsItem1"))) {
								// The comparison is strict, so a file exactly at the threshold
								// matches neither greater nor smaller.
								if (fileSize > fileLengthValue) {

									// File found meeting size criteria
									logResponseData("File found meeting size criteria : "
											+ fileName);

									// set variables
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileName", fileName);
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FilePath", filePath);
									UtilityMethods
											.setDynamicVariable(taskTitle
													+ "::FileSize", Long
													.toString(fileSize));
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileDate", dateFormat
											.format(fileDate));

									// populate filenames list
									if (modifiedFiles.length() == 0) {
										modifiedFiles = "#" + fileName;
									}

									else if (!("^" + modifiedFiles + "^").contains("^#" + fileName + "^")) {
										modifiedFiles = modifiedFiles + "^#"
												+ fileName;

									}

									errorCode = -100;

								}
							}

							if (fileLengthCrit.equals(messages
									.getString("fileLengthsItem2"))) {
								if (fileSize < fileLengthValue) {

									// File found meeting size criteria
									logResponseData("File found meeting size criteria : "
											+ fileName);

									// set variables
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileName", fileName);
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FilePath", filePath);
									UtilityMethods
											.setDynamicVariable(taskTitle
													+ "::FileSize", Long
													.toString(fileSize));
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileDate", dateFormat
											.format(fileDate));

									// populate filenames list
									if (modifiedFiles.length() == 0) {
										modifiedFiles = "#" + fileName;
									}

									else if (!("^" + modifiedFiles + "^").contains("^#" + fileName + "^")) {
										modifiedFiles = modifiedFiles + "^#"
												+ fileName;

									}

									errorCode = -100;

								}
							}
						}

						// file date check
						if (fileDateCheck) {

							// what are we adding to check date against
							int dateUnit = Calendar.MINUTE;

							// Falls back to minutes when fileDateCrit2 matches none of the three
							// labels.
							if (fileDateCrit2.equals(messages.getString("minute"))) {
								dateUnit = Calendar.MINUTE;
							}

							if (fileDateCrit2.equals(messages.getString("hour"))) {
								dateUnit = Calendar.HOUR;
							}

							if (fileDateCrit2.equals(messages.getString("day"))) {
								dateUnit = Calendar.DAY_OF_MONTH;
							}

							if (fileDateCrit1.equals(messages
									.getString("fileDateItem1"))) {

								// Tests a file as newer than the limit. For a file modified 10
								// minutes ago with a value of 30 minutes, the shifted time is 20
								// minutes ahead and after now, so it matches; a file modified 40
								// minutes ago lands 10 minutes in the past and does not.
								fileDateTest.add(dateUnit, fileDateValue);

								if (fileDateTest.after(dateNow)) {

									// File found meeting modified date criteria
									logResponseData("File found meeting date modified criteria : "
											+ fileName);

									// set variables
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileName", fileName);
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FilePath", filePath);
									UtilityMethods
											.setDynamicVariable(taskTitle
													+ "::FileSize", Long
													.toString(fileSize));
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileDate", dateFormat
											.format(fileDate));

									// populate filenames list
									if (modifiedFiles.length() == 0) {
										modifiedFiles = "#" + fileName;
									}

									else if (!("^" + modifiedFiles + "^").contains("^#" + fileName + "^")) {
										modifiedFiles = modifiedFiles + "^#"
												+ fileName;

									}

									errorCode = -100;

								}
							}

							if (fileDateCrit1.equals(messages
									.getString("fileDateItem2"))) {

								// Tests a file as older than the limit. For a file modified 2 days
								// ago with a value of 1 day, the shifted time is still a day in
								// the past, before now, so it matches.
								fileDateTest.add(dateUnit, fileDateValue);

								if (fileDateTest.before(dateNow)) {

									// File found meeting modified date
									// criteria
									logResponseData("File found meeting date modified criteria : "
											+ fileName);

									// set variables
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileName", fileName);
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FilePath", filePath);
									UtilityMethods
											.setDynamicVariable(taskTitle
													+ "::FileSize", Long
													.toString(fileSize));
									UtilityMethods.setDynamicVariable(taskTitle
											+ "::FileDate", dateFormat
											.format(fileDate));

									// populate filenames list
									if (modifiedFiles.length() == 0) {
										modifiedFiles = "#" + fileName;
									}

									else if (!("^" + modifiedFiles + "^").contains("^#" + fileName + "^")) {
										modifiedFiles = modifiedFiles + "^#"
												+ fileName;

									}

									errorCode = -100;

								}
							}

						}

					}

				}

				// Set even when nothing matched, so it then holds whatever the field had already
				// accumulated.
				UtilityMethods.setDynamicVariable(taskTitle + "::Filenames",
						modifiedFiles);

			}

			else {

				// not a directory
				return 3;
			}

			// Reached only for a directory, so this returns 0 or -100.
			return errorCode;
		}

		catch (Exception e) {
			errorFlag = 1;
			UtilityMethods.debugLog(e);
			// The exception text also goes to the output and task logs, so the failure shows there
			// as well as in the debug log.
			logResponseData(e.getLocalizedMessage());
			return 1;
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////
	// method to check if directory has been modified since last check
	// ////////////////////////////////////////////////////////////////////////////////
	public boolean checkIfModified(File dir) {

		// Returned as false if the properties cannot be loaded or parsed before the comparison.
		boolean modified = false;

		try {

			Properties prop = UtilityMethods.loadProperties(propFile, null);

			long lastChecked = dir.lastModified();

			String lastMod = (String) prop.get(dir.getPath());

			// first time
			long oldChecked = 0;

			if (lastMod != null) {
				oldChecked = Long.parseLong(lastMod);
			}

			// A missing entry counts as changed. Example: stored 1000 and current 1500 means
			// changed; equal values mean unchanged.
			if (lastMod == null || lastChecked > oldChecked) {
				modified = true;
			}

			// The current time is stored either way, so each change is reported once and the next
			// call compares against this value.
			prop.put(dir.getPath(), Long.toString(lastChecked));

			UtilityMethods.saveProperties(prop, propFile, "Local Dir Monitor");

			return modified;
		}

		catch (Exception e) {
			UtilityMethods.debugLog(e);
			return modified;
		}

	}

	public void outputLocalDirList(File[] fileList, String localDir) {

		try {

			String dirList = "";

			// clear prior entry
			int maxFiles = 0;
			String dir = "";
			String name = "";
			String name_size = "";
			String date = "";
			DateFormat dateFormat = DateFormat.getDateTimeInstance();

			// Caps the logged listing at 100 entries; a directory of 250 logs the first 100 in
			// listFiles order, under a header saying so.
			if (fileList.length > 100) {
				dirList = "Listing first 100 entries for: " + localDir;
				maxFiles = 100;
			}

			else {
				dirList = "Directory listing for: " + localDir;
				maxFiles = fileList.length;
			}

			// An empty directory logs a single line instead of a header.
			if (maxFiles == 0) {
				logResponseData("No files in directory: " + localDir);
				return;
			}

			// loop through all files
			for (int i = 0; i < maxFiles; i++) {

				date = dateFormat.format(new Date(fileList[i].lastModified()));
				// Each line holds the name, the modification date, then the size in bytes or
				// [DIR], separated by five spaces.
				name = fileList[i].getName() + "     " + date;

				// check if file is a directory
				if (fileList[i].isDirectory()) {
					name_size = name + "     [DIR]";
				}

				else {
					name_size = name + "     " + fileList[i].length();
				}

				dirList = dirList + Globals.line + name_size;
			}

			logResponseData(dirList);

		}

		catch (Exception e) {
			// Listing failures go only to the debug log, and monitoring continues.
			UtilityMethods.debugLog(e);
		}

	}

}
