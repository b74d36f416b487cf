/*
 * Runs a stored FTP command task on its own thread and logs every step to both the shared output
 * log and a per-task log file. run calls the int method FtpCommandTask with the row number given
 * to the constructor. That method reads the title and type, builds the log header, loads host,
 * port, password and command list through loadTaskData, and then runs ftpCommands. ftpCommands
 * connects, sends each *EOL*-separated command either as a raw FTP command or as a $$ custom
 * command, and stores each reply in a dynamic variable named title::ResponseN. The result lands in
 * exitCode: 0 on success, 100 if the row cannot be read, and 1, 2, 3 or 4 for the failure paths in
 * ftpCommands.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
	the FTPCommand Task

*/
public class FtpCommandTask extends Thread {


	// set the resource bundle for language settings
	static ResourceBundle messages = Globals.messages;

	String sm_message;
	
	/** header prepended to every line written to the output log and the task log. */
	String logHeader;
	
	String host;
	String port;
	String password;
	String commands;
	
	int taskNum;
	/**
	 * The table row the task reads from, copied from taskNum when the task starts running.
	 */
	int taskModelTaskNumber;
	
	File taskLogFile;
	/**
	 * Public so callers can read the result once the thread ends; it holds the last value returned
	 * by loadTaskData or ftpCommands.
	 */
	public int exitCode;
	String taskTitle;

	FTPClient ftp;

	// thread entry point
	//-------------------
	public void run() {
	
		// The method call, not a constructor call, does all the work; its return value is dropped
		// here and is only visible through exitCode.
		FtpCommandTask(taskNum);
	
	}
	
	// constructor 
	//-------------------
	FtpCommandTask(int taskNo) {
	
		// The constructor only records the row; nothing runs until start() calls run() on the new
		// thread.
		taskNum = taskNo;
	
	}

	//-------------------
	int FtpCommandTask(int rowNumber) {

		this.taskModelTaskNumber = rowNumber;
		this.exitCode = 0;
		
		String taskType = Globals.taskModel.getValueAt(this.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();		
		this.taskTitle = Globals.taskModel.getValueAt(this.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		// Every logged message is prefixed with the type, the title and a line break, for example
		// an FTP command task titled Backup gives a header of that type, then - Backup, then a
		// newline.
		this.logHeader = taskType + " - " + taskTitle + Globals.line;
		
		// Each task logs to a file in the TaskLogs folder named after its title, so tasks with the
		// same title would share one file.
		this.taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		this.exitCode = this.loadTaskData();
		
		// A value of 100 means loadTaskData failed, so no connection is attempted.
		if ( this.exitCode == 100) return this.exitCode;

		this.exitCode = this.ftpCommands();
		
		return this.exitCode;
	} // FtpCommandTask

	/** load the user parameters for this task
	 *
	*/
	//--------------------
	int loadTaskData() {
		
		try {

			this.host = Globals.taskModel.getValueAt(this.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			this.port = Globals.taskModel.getValueAt(this.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
			this.password = Globals.taskModel.getValueAt(this.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			// A stored password beginning with *** is decoded before use; any other value is used
			// as it stands.
			if ( this.password.startsWith("***")) {
			
				this.password = UtilityMethods.decodePassword(this.password);
			
			} // if
			
			this.commands = Globals.taskModel.getValueAt(this.taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			this.logResponseData(e.getLocalizedMessage());
			return 100;
		} // catch
		
		return 0;
	
	} // loadTaskData

	/** log output via the task log file and the output log file
	 * @param message
	 *
	*/
	//-------------------
	void logResponseData(String message) {
		
	  // The header is added here, so callers pass only the message body, and the same text goes to
	  // both logs.
	  message = this.logHeader + message;
		UtilityMethods.appendToLog(Globals.outputLogFile, message);
		UtilityMethods.appendToLog(this.taskLogFile, message);
	
	} // logResponseData

	/** run the command list against the FTP server and log each response.
	 *
	*/
	//--------------------
	 int ftpCommands() {

		try {
		
			String message;
			String eol = Globals.line;
			
			// The command cell is split on the *EOL* markers written by the dialog, so each entry
			// of the list is one command line.
			ArrayList<String> commandList = UtilityMethods.getTokens(this.commands, "*EOL*");
			
			// initialize the response variables
			for (int i=0; i<commandList.size(); i++)
				UtilityMethods.setDynamicVariable( this.taskTitle + "::" + "Response" + Integer.toString(i+1), "");
		
			message = "connecting.  please wait...";

			logResponseData(message);
			
			this.ftp = new FTPClient();
			// Data transfers time out after 60 * 1000 ms, which is 60 seconds.
			this.ftp.setDataTimeout( 60 * 1000 );

			// try to connect.
			this.ftp.connect (this.host, Integer.parseInt(this.port));
			message = this.ftp.getReplyString();
			logResponseData(message);
			// check the response code.
			if ( !FTPReply.isPositiveCompletion(this.ftp.getReplyCode()) ) {
				// A connect reply that is not a positive completion ends the run with code 2 after
				// logging out and disconnecting.
				this.ftp.logout();
				this.ftp.disconnect();
				this.exitCode = 2; return 2;
			}

			// Plain $$PUT, $$GET, $$MPUT and $$MGET resolve local files against this directory,
			// which starts as the user's home folder and changes only with $$LCD.
			String localDirectory = System.getProperty("user.home");
			message = "Local Directory is: " + localDirectory + eol + "Please set local directory using: $$LCD::local_dir_path ";
			logResponseData(message);

			// process tokens
			for (int i=0; i<commandList.size(); i++) {
			
				// init
				message = "";
				// Each command is trimmed and passed through GetVariables.parseVariables before it
				// is checked for the $$ prefix.
				String command = GetVariables.parseVariables(commandList.get(i).toString().trim());
				
				if (!command.startsWith("$$") ) {

					if (command.startsWith("PASS")) command = UtilityMethods.replaceString(command, "$PASSWORD$", this.password);
					this.ftp.sendCommand(command);
					// get the reply lines
					String[] replies = this.ftp.getReplyStrings();
					
					// iterate thru array and return newline delimited string
					for (int j=0; j<replies.length; j++) {
						if (j == 0) 
							message = replies[0];
						else
							message = message + Globals.line + replies[j];
					}
					if (command.startsWith("PASS")) command = UtilityMethods.replaceString(command, this.password, "[hidden]");
					message =  command + Globals.line + message;
					logResponseData(message);

				} else {

					// CAPTURE OUTPUT MESSAGE FROM METHOD CALL
					StringBuffer messageBuff = new StringBuffer();
					// Custom commands use :: between fields, for example
					// $$PPUT::local_path::remote_name splits into three tokens, and the arguments
					// are read from index 1 onward.
					ArrayList<String> tempCommandList = UtilityMethods.getTokens(command, "::");

					if (command.startsWith("$$LOGIN")) {
						String user = tempCommandList.get(1).toString().trim();
						String pwd = UtilityMethods.replaceString(tempCommandList.get(2).toString().trim(), "$PASSWORD$", this.password);
						this.ftp.login(user, pwd);
						messageBuff.append(this.ftp.getReplyString());
					} else if (command.startsWith("$$LCD")) {
						// An $$LCD path that is not an existing directory stops the whole run with
						// code 3 and skips the remaining commands.
						localDirectory = tempCommandList.get(1).toString().trim();
						File file = new File(localDirectory);
						if ( !file.isDirectory() ) {
							messageBuff.append("Invalid Local directory: " + localDirectory);
							logResponseData(command + Globals.line + messageBuff.toString());
							return 3;
						}
						messageBuff.append("Local directory is: " + localDirectory);
					} else if (command.startsWith("$$PASV")) {
						this.ftp.enterLocalPassiveMode();
						messageBuff.append("Passive Mode Set");
					} else if (command.startsWith("$$PUT")) {
						String remoteFile = tempCommandList.get(1).toString().trim();
						/* local file name = remote file name */
						String localFile = localDirectory + File.separator + remoteFile;
						boolean fileExists = false;
						FtpMethods.putFile(this.ftp, localFile, remoteFile, fileExists, 0, messageBuff);
						
					} else if (command.startsWith("$$GET")) {
						String remoteFile = tempCommandList.get(1).toString().trim();
						/* local file name = remote file name */
						String localFile = localDirectory + File.separator + remoteFile;
						boolean fileExists = false;
						FtpMethods.getFile(this.ftp, localFile, remoteFile, fileExists, 0, messageBuff);
						
						
					} else if (command.startsWith("$$PPUT")) {
						String localFile = tempCommandList.get(1).toString().trim();
						String remoteFile = tempCommandList.get(2).toString().trim();
						boolean fileExists = false;
						FtpMethods.putFile(this.ftp, localFile, remoteFile, fileExists, 0, messageBuff);
					} else if (command.startsWith("$$PGET")) {
						String remoteFile = tempCommandList.get(1).toString().trim();
						String localFile = tempCommandList.get(2).toString().trim();
						boolean fileExists = false;
						FtpMethods.getFile(this.ftp, localFile, remoteFile, fileExists, 0, messageBuff);
					// handle Multiple Put
					} else if (command.startsWith("$$MPUT")) {
						// Every plain file in the local directory whose name passes
						// FilenameFilter.accept against the pattern is uploaded under the same
						// name; subdirectories are skipped.
						String filterFile = tempCommandList.get(1).toString().trim();
						File localDirPathHandle = new File(localDirectory);
						File[] listFiles = localDirPathHandle.listFiles();
						for (int listFileIndex=0; listFileIndex<listFiles.length; listFileIndex++) { 
							if (!listFiles[listFileIndex].isDirectory()) {
								String remoteFile = listFiles[listFileIndex].getName();
								if (FilenameFilter.accept(remoteFile, filterFile))
								{
									String localFile = localDirectory + File.separator + remoteFile;
									boolean fileExists = false;
									FtpMethods.putFile(this.ftp, localFile, remoteFile, fileExists, 0, messageBuff);
								}
							} // if
						} // for
					// handle Multiple get
					} else if (command.startsWith("$$MGET")) {
						String filterFile = tempCommandList.get(1).toString().trim();
						File localDirPathHandle = new File(localDirectory);
						// The listing comes from the server's current working directory, and each
						// matching name is checked with isInsideDirectory before it is used as a
						// local path.
						FTPFile[] listFiles = FtpMethods.getRemoteDirList(this.ftp, this.ftp.printWorkingDirectory(), messages.getString("autoDetect"));
						for (int listFileIndex=0; listFileIndex<listFiles.length; listFileIndex++) { 
							if (!listFiles[listFileIndex].isDirectory()) {
								String remoteFile = listFiles[listFileIndex].getName();
								if (FilenameFilter.accept(remoteFile, filterFile))
								{
									if (!isInsideDirectory(localDirectory, remoteFile)) {
										messageBuff.append("Skipping: " + remoteFile + Globals.line);
										continue;
									}
									String localFile = localDirectory + File.separator + remoteFile;
									boolean fileExists = false;
									FtpMethods.getFile(this.ftp, localFile, remoteFile, fileExists, 0, messageBuff);
								}
							} // if
						} // for
					// handle MSGets
					} else if (command.startsWith("$$MSGET")) {
						String filterFile = tempCommandList.get(1).toString().trim();
						// Unlike $$MGET, this uses the server's bare name list, so entries are not
						// tested for being directories before the filter and path check.
						String [] listFiles = this.ftp.listNames();
						for (int listFileIndex=0; listFileIndex<listFiles.length; listFileIndex++) { 
							{
								String remoteFile = listFiles[listFileIndex];
								if (FilenameFilter.accept(remoteFile, filterFile))
								{
									if (!isInsideDirectory(localDirectory, remoteFile)) {
										messageBuff.append("Skipping: " + remoteFile + Globals.line);
										continue;
									}
									String localFile = localDirectory + File.separator + remoteFile;
									boolean fileExists = false;
									FtpMethods.getFile(this.ftp, localFile, remoteFile, fileExists, 0, messageBuff);
								}
							}
						} // for
					// handle MDels
					} else if (command.startsWith("$$MDEL")) {
						// Each remote name matching the pattern is deleted, and the server's reply
						// is appended after every deletion.
						String filterFile = tempCommandList.get(1).toString().trim();
						String [] listFiles = this.ftp.listNames();
						for (int listFileIndex=0; listFileIndex<listFiles.length; listFileIndex++) { 
							{
								String remoteFile = listFiles[listFileIndex];
								if (FilenameFilter.accept(remoteFile, filterFile))
								{
									messageBuff.append("Deleting: " + remoteFile);
									this.ftp.deleteFile(remoteFile);
									messageBuff.append(Globals.line + this.ftp.getReplyString());
								}
							}
						} // for
					} else
					{
						// Any $$ command not matched above stops the run with code 4, leaving
						// later commands unsent.
						message = "Invalid Custom Command: " + command;
						logResponseData(message);
						return 4;
					} // if
										
					message = messageBuff.toString();
					message =  command + Globals.line + message;
					// After logging, the same command-plus-reply text is stored as
					// title::ResponseN, where N counts from 1; for example, the third command of a
					// task titled Backup sets Backup::Response3. These variables were all set to
					// empty before connecting, so commands that never run keep an empty value.
					logResponseData(message);
				} // if command is regular FTP or custom
				
				// update the DV for the response
				UtilityMethods.setDynamicVariable( this.taskTitle + "::" + "Response" + Integer.toString(i+1), message);
				
			} // for while not end of command token array
			
			// The normal path logs out and disconnects itself; the finally block handles any
			// connection still open after an early return or exception.
			this.ftp.logout();
			this.ftp.disconnect();
			return 0;

	  }
	  catch(Exception e) {
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		} // catch
		finally {
			// Errors from this cleanup are ignored so they cannot replace the code already being
			// returned.
			if (this.ftp != null && this.ftp.isConnected()) {
				try { this.ftp.logout(); this.ftp.disconnect(); } catch (Exception f) {}
			}
		}
		
	} // ftpCommands

	/** true if the named file resolves to a location below the given directory.
	 *
	*/
	//--------------------
	private boolean isInsideDirectory(String directory, String fileName) throws IOException {
		// Both paths are made canonical, so .. segments and links are resolved before comparing;
		// for a base of /home/u, the name a.txt gives /home/u/a.txt and passes, while ../x gives
		// /home/x and fails.
		File base = new File(directory).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		// The base folder itself is rejected, and Path.startsWith compares whole name elements, so
		// /home/u2 is not counted as being inside /home/u.
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}


} // FtpCommandTask
