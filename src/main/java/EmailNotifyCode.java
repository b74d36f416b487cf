/*
 * Sends one email, either for a finished task or for a scheduled log-mailing task, using SMTP
 * settings taken from `Globals`. `loadData` first copies those settings into static fields. The
 * main method then sets up a JavaMail session for one of four authentication modes and builds the
 * subject and body from built-in text or user templates. It adds comma-separated recipients,
 * attaches log files from the working directory, sends the message and appends a result line to
 * the output log. The method is `synchronized` because all calls share the static fields, and it
 * returns 0 on success and 1 on any failure.
 */
import java.io.File;
import java.net.InetAddress;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailNotifyCode {

	/**
	 * The static fields below are filled by `loadData` and read by the send method. The
	 * class-level lock on that `synchronized` method stops two sends from mixing their values.
	 */
	static ResourceBundle messages = Globals.messages;
	static String sm_Message, username ="", password ="";
	static String authenticateType = "none", sender="", host="";
	static String popHost="",port="", subject="", senderEmail="";
	static int exitCode, numRecipients;
    static String message="";
		
	static File taskLogFile;
	static String[] Recipient, RecipType;

	/**
	 * Returns 0 when the mail is sent and 1 when loading settings or any sending step fails. `row`
	 * is used only by the log-mailing task, to look up its recipients in the task table.
	 */
	public synchronized static int EmailNotifyCode (String taskType, 
		String taskTitle, int exitCode, int row) {
		
		int status = 0;
		Transport transport = null;

		try {
			// If the settings cannot be loaded, the method returns 1 before any mail setup is
			// done.
			if (loadData() == false)
				return 1;

			// `System.getProperties()` returns the JVM-wide properties object, so these SMTP
			// entries stay set in it after the call returns.
			Properties props = System.getProperties();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", port);
            // With partial sending on, valid addresses still receive the mail when others are
            // rejected. JavaMail then throws `SendFailedException`, which reaches the catch and
            // still returns 1.
            props.put("mail.smtp.sendpartial", "true");
            
			Session session = null;

			// The mode is chosen by comparing the saved setting with the same localized strings
			// the settings dialog offers.
			if (authenticateType.equals(messages.getString("authenticateNone"))) {
				props.put("mail.smtp.auth", "false");
				session = Session.getDefaultInstance(props, null);
			}
			else if (authenticateType.equals(messages.getString("authenticateSmtp"))) {
				props.put("mail.smtp.auth", "true");
				session = Session.getDefaultInstance(props, null);
				session.setDebug(false); 
				transport = session.getTransport("smtp");
				transport.connect(host, Integer.parseInt(port), username, password);
			}
			else if (authenticateType.equals(messages.getString("authenticateJava"))) {
				props.put("mail.smtp.auth", "true");
				Authenticator authenticator = new notifyAuthenticator ();
				session = Session.getInstance (props, authenticator);
			}
			else if (authenticateType.equals(messages.getString("authenticatePop"))) {
				props.put("mail.smtp.auth", "false");
				session = Session.getDefaultInstance(props, null);
				session.setDebug(false); 		
				Store store = session.getStore("pop3");
				store.connect(popHost, username, password);	
				store.close();
			}

			session.setDebug(false); 
			MimeMessage msg = new MimeMessage (session);
			String senderAddress = senderEmail;
			// A display name wraps the address, e.g. sender "Ops" with "ops@host" gives "Ops
			// <ops@host>"; an empty name leaves the bare address.
			if (!sender.equals("")) senderAddress = sender +" <"+ senderAddress + ">";
			
			InternetAddress from = new InternetAddress (senderAddress);
			msg.setFrom (from);	
			
			InternetAddress addressTo=null;
			String ipAddress = "unknown", hostName = "unknown";
			
			// ip address default set above
			try {
				InetAddress address = InetAddress.getLocalHost();
				ipAddress = address.getHostAddress();
				hostName = address.getHostName();			
			}
			catch (Exception uhe) {
				UtilityMethods.debugLog (uhe);
			}
			
			StringTokenizer st2;
			String subject;

			// The log-mailing task uses a fixed subject and body, and its recipients come from the
			// "par1" cell of the given task row.
			if (taskType.equals(messages.getString("emailLogsTask"))) {
				subject = "AbleFtp log files attached";
				msg.setSubject (subject);
				
				message = "Ip Address = " + ipAddress + Globals.line +
					"Host Name = " + hostName + Globals.line +
					"This is a scheduled administrative AbleFtp email. " +
					"Output and activity logs are attached";
					
				Object param1 = Globals.taskModel.getValueAt (row, UtilityMethods.getTaskColumn (messages.getString("par1")));
				String emailAddress = param1.toString();
				st2 = new StringTokenizer (emailAddress, ",");
			}
			else {
				// A template beginning with "[DEFAULT]" selects the built-in text. Otherwise the
				// tokens Task_Title, Task_Type, Exit_Code, IP_Address and Host_Name are passed to
				// `replaceString` along with their current values.
				if (Globals.emailNotifySubject.startsWith("[DEFAULT]")) {
					subject = "AbleFtp task notification";
					msg.setSubject (subject);
				}
				else {
					subject = Globals.emailNotifySubject;
					subject = UtilityMethods.replaceString (subject, "Task_Title", taskTitle);
					subject = UtilityMethods.replaceString (subject, "Task_Type", taskType);
					subject = UtilityMethods.replaceString (subject, "Exit_Code", 
						Integer.toString(exitCode));
					subject = UtilityMethods.replaceString (subject, "IP_Address", 
						ipAddress);
					subject = UtilityMethods.replaceString (subject, "Host_Name", 
						hostName);
					msg.setSubject (subject);
				}
						
				if (Globals.emailNotifyMessage.startsWith("[DEFAULT]")) {
					message = "Ip Address = " + ipAddress + Globals.line +
					"Host Name = " + hostName + Globals.line +
					"Task Type = " + taskType + Globals.line + 
					"Task Title = " + taskTitle + Globals.line +
					"Exit Code = " + Integer.toString(exitCode);
				}
				else {
					message = Globals.emailNotifyMessage;
					message = UtilityMethods.replaceString (message, "Task_Title", taskTitle);
					message = UtilityMethods.replaceString (message, "Task_Type", taskType);
					message = UtilityMethods.replaceString (message, "Exit_Code", 
						Integer.toString(exitCode));
					message = UtilityMethods.replaceString (message, "IP_Address", 
						ipAddress);
					message = UtilityMethods.replaceString (message, "Host_Name", 
						hostName);
				}
				
				// The whole address string is trimmed and then split on commas; the individual
				// pieces are not trimmed.
				st2 = new StringTokenizer (Globals.emailNotifyAddress.trim(), ",");
			}

			// Each comma-separated piece becomes one TO recipient; a piece that `InternetAddress`
			// cannot parse throws, ending the send with status 1.
			while (st2.hasMoreTokens()) {
			 	addressTo = new InternetAddress (st2.nextToken());
				msg.addRecipient(Message.RecipientType.TO, addressTo);
			}

			// The text body is always the first part, with the attachments following it.
			BodyPart messageBodyPart = new MimeBodyPart();     
			messageBodyPart.setText(message);			
            
            // You can send multiple parts to message...
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
            		
			// attach output log file
            MimeBodyPart  attachmentPart = new MimeBodyPart();
			// get output file handle
			String strOutputLogFileName = "";
			FileDataSource fileAttachment = null;

			// This relative path resolves against the working directory. The output log is
			// attached as `OutputLog.txt` for both task types.
			strOutputLogFileName = 
				"inputs" + File.separator +
				"outputLog.jsd";

			fileAttachment = new FileDataSource (strOutputLogFileName);
            attachmentPart.setDataHandler(new DataHandler(fileAttachment));
            attachmentPart.setFileName("OutputLog.txt");
			multipart.addBodyPart(attachmentPart);
   			
			// add the activity log, or the task and debug logs
            attachmentPart = new MimeBodyPart();

			// The log-mailing task adds the activity log; any other task adds its own log from
			// `TaskLogs`, named by the task title, plus the debug log.
			if (taskType.equals(messages.getString("emailLogsTask"))) {
				strOutputLogFileName = 
					"inputs" + File.separator +
					"activityLog.jsd";

				fileAttachment = new FileDataSource (strOutputLogFileName);
	            attachmentPart.setDataHandler(new DataHandler(fileAttachment));
	            attachmentPart.setFileName("ActivityLog.txt");
				multipart.addBodyPart(attachmentPart);
			}
			else {
				// get task log file handle
	            attachmentPart = new MimeBodyPart();
				strOutputLogFileName = 
					"TaskLogs" + File.separator +
					taskTitle;
				fileAttachment = new FileDataSource (strOutputLogFileName);
	            attachmentPart.setDataHandler(new DataHandler(fileAttachment));
	            attachmentPart.setFileName(taskTitle + ".txt");
				multipart.addBodyPart(attachmentPart);
   
				// add debug log file
				MimeBodyPart debugPart = new MimeBodyPart();
				strOutputLogFileName = 
					"inputs" + File.separator +
					"debugLog.jsd";
				fileAttachment = new FileDataSource (strOutputLogFileName);
				debugPart.setDataHandler(new DataHandler(fileAttachment));
				debugPart.setFileName("DebugLog.txt");
				multipart.addBodyPart(debugPart);
			}

			//add the Multipart to the message
			msg.setContent(multipart);
			
			// `saveChanges` updates the headers from the content before the message goes out.
			msg.setSentDate (new Date());
			msg.saveChanges();
			// After the SMTP login mode, the already-connected transport sends to all recipients
			// and is closed. Every other mode uses the static `Transport.send`, which connects
			// using the session.
			if (transport != null) {
				transport.sendMessage(msg, msg.getAllRecipients());
				transport.close();
			} else
				Transport.send (msg);

			if (taskType.equals(messages.getString("emailLogsTask"))) {
				sm_Message = "Finished sending scheduled administrative AbleFtp email";
			}
			else {
				sm_Message = "Finished sending task exit code notification message";
			}
			
			UtilityMethods.appendToLog (Globals.outputLogFile, sm_Message);
		}
		catch (Exception e) {
			UtilityMethods.debugLog (e);
			status = 1;
			String errorMessage = e.getLocalizedMessage();
			UtilityMethods.appendToLog (Globals.outputLogFile, errorMessage);
			status = 1;
		}
		finally {
			// This closes a transport that is still connected when an exception struck between
			// connect and close; any error from closing is ignored.
			try {
				if (transport != null && transport.isConnected()) transport.close();
			} catch (Exception e) {}
		}
	
		return (status);
	}

	/**
	 * Returns false only when copying the settings throws.
	 */
	static boolean loadData () {
		try {
			host = Globals.smtpServer;
			port = Globals.smtpPort;
			senderEmail = Globals.emailAddress;
			sender = Globals.smtpSenderName;
			authenticateType = Globals.smtpAuthenticate;
            popHost = Globals.smtpPopHost;
	 		username = Globals.smtpUsername;
	 		password = Globals.smtpPassword;
	 		
	 		// A password starting with "***" is decoded before use; any other value is used as
	 		// stored. A null password throws here and is handled by the catch.
	 		if (password.startsWith ("***")) {
	 			password = UtilityMethods.decodePassword(password);
	 		}
	 			 		 		
			return true;
		}
		catch (Exception e) {
			UtilityMethods.debugLog (e);
			// This sets the static `exitCode` field, not the parameter of the send method.
			exitCode = 100;
			return false;
		}
	}
}
