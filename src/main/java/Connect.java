/*
 * Opens and logs in an FTP session for a named host entry. It reads that entry's address,
 * credentials, port, passive flag, listing style and firewall name from the hosts property file,
 * and the firewall's address, type and commands from the firewall property file. Depending on the
 * firewall type, it logs in directly or connects to the firewall and reaches the target host
 * through USER user@host, OPEN, SITE or a user-defined command script. Commands and replies go to
 * the output log with PASS lines masked, while code and message track the step and the last reply.
 * The listing style and remote home directory are published through static fields of AbleFtp, and
 * on any failure the method disconnects and returns null.
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;

import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

public class Connect {
    static ResourceBundle messages = Globals.messages;

    /**
     * Marks the step in progress: 2 while the control connection opens, 3 from authentication on;
     * it keeps its last value when a step fails.
     */
    int code;
    /**
     * Text of the last server reply, which is also the message of the exception thrown for a
     * rejected login.
     */
    String message;
    String listStyle;

    /**
     * Returns a connected, logged-in client, or null if any step throws, so callers must check for
     * null.
     */
    public FTPClient connect(String name) {
	FTPClient client = null;
	try {
	    Properties hostProps = UtilityMethods.loadProperties(Globals.hostFilePath, null);

	    String host = hostProps.getProperty(name + "_host");
	    String username = hostProps.getProperty(name + "_username");
	    String password = hostProps.getProperty(name + "_password");
	    String passive = hostProps.getProperty(name + "_passive");
	    String firewall = hostProps.getProperty(name + "_firewall");
	    String port = hostProps.getProperty(name + "_port");
	    String account = hostProps.getProperty(name + "_account");
	    // Also copied into the static AbleFtp.listStyle, which is shared with the rest of the
	    // program.
	    listStyle = hostProps.getProperty(name + "_listStyle");
	    AbleFtp.listStyle = listStyle;

	    Properties fireProps = UtilityMethods.loadProperties(Globals.fireFilePath, null);

	    String fireHost = fireProps.getProperty(firewall + "_host");
	    String fireUsername = fireProps.getProperty(firewall + "_username");
	    String firePassword = fireProps.getProperty(firewall + "_password");
	    String fireType = fireProps.getProperty(firewall + "_type");
	    String firePort = fireProps.getProperty(firewall + "_port");
	    String customCommands = fireProps.getProperty(firewall + "_customCommands");

	    // Prevents the equals calls below from failing when no type is set; with an empty type, no
	    // firewall branch matches.
	    if (fireType == null) {
		fireType = "";
	    }
	    client = new FTPClient();
	    // The firewall name is compared to the localized word for none, so the host file must
	    // store it in the current language.
	    if (firewall.equals(messages.getString("none"))) {
		code = 2;
		// parseInt throws NumberFormatException for a missing or non-numeric port, which lands in
		// the catch and yields null.
		client.connect(host,Integer.parseInt(port));
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);

		code = 3;
		boolean loggedIn = client.login(username,password,account);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		// A rejected login becomes an exception so the catch block disconnects and the method
		// returns null.
		if (!loggedIn)
		    throw new java.io.IOException(message);
	    } else if (fireType.equals(messages.getString("USER"))) {
		// USER-type firewall: connect to the firewall's port and put the real host inside the user
		// name, in the form user@host.
		String hostUsername = username + "@" + host;
		code = 2;
		client.connect(fireHost,Integer.parseInt(firePort));
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,client.getReplyString());

		code = 3;
		String userCommand = "USER " + hostUsername;
		UtilityMethods.appendToLog(Globals.outputLogFile,userCommand);
		client.sendCommand(userCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		String passCommand = "PASS " + password;
		// Only a placeholder is logged, so the password never reaches the log file.
		UtilityMethods.appendToLog(Globals.outputLogFile,"PASS [hidden]");
		client.sendCommand(passCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		// Only the PASS reply decides success, and it must be a 2xx reply; earlier replies are
		// just logged.
		if (!com.oroinc.net.ftp.FTPReply.isPositiveCompletion(client.getReplyCode()))
		    throw new java.io.IOException(message);
	    } else if (fireType.equals(messages.getString("OPEN"))) {
		code = 2;
		client.connect(fireHost,Integer.parseInt(firePort));
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		code = 3;
		// OPEN-type firewall: connect to the firewall, then ask it to open the target host before
		// the normal USER and PASS.
		String openCommand = "OPEN " + host;
		UtilityMethods.appendToLog(Globals.outputLogFile,openCommand);
		client.sendCommand(openCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		String userCommand = "USER " + username;
		UtilityMethods.appendToLog(Globals.outputLogFile,userCommand);
		client.sendCommand(userCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		String passCommand = "PASS " + password;
		UtilityMethods.appendToLog(Globals.outputLogFile,"PASS [hidden]");
		client.sendCommand(passCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		if (!com.oroinc.net.ftp.FTPReply.isPositiveCompletion(client.getReplyCode()))
		    throw new java.io.IOException(message);
	    } else if (fireType.equals(messages.getString("SITE"))) {
		code = 2;
		client.connect(fireHost,Integer.parseInt(firePort));
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		code = 3;
		// SITE-type firewall: the same sequence as OPEN, but the target host is named with SITE.
		String siteCommand = "SITE " + host;
		UtilityMethods.appendToLog(Globals.outputLogFile,siteCommand);
		client.sendCommand(siteCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		String userCommand = "USER " + username;
		UtilityMethods.appendToLog(Globals.outputLogFile,userCommand);
		client.sendCommand(userCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		String passCommand = "PASS " + password;
		UtilityMethods.appendToLog(Globals.outputLogFile,"PASS [hidden]");
		client.sendCommand(passCommand);
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		if (!com.oroinc.net.ftp.FTPReply.isPositiveCompletion(client.getReplyCode()))
		    throw new java.io.IOException(message);
	    } else if (fireType.equals(messages.getString("customFirewall"))) {
		code = 2;
		client.connect(fireHost,Integer.parseInt(firePort));
		message = client.getReplyString();
		UtilityMethods.appendToLog(Globals.outputLogFile,message);
		code = 3;

		// Custom script: one command per line of the firewall's customCommands entry, sent in
		// order.
		ArrayList commands = UtilityMethods.getTokens(customCommands,"\n");
		String command = "";

		for (int i=0; i<commands.size(); i++) {
		    command = commands.get(i).toString().trim();

		    // The line is logged before substitution, so the log shows the placeholders rather
		    // than the passwords.
		    UtilityMethods.appendToLog(Globals.outputLogFile,command);

		    // Variables are expanded first, then $PASSWORD$ becomes the host password and
		    // $FIREPASSWORD$ the firewall password; for example, the line PASS $PASSWORD$ sends
		    // the host password.
		    client.sendCommand(UtilityMethods.replaceString(
				UtilityMethods.replaceString(GetVariables.parseVariables(command),"$PASSWORD$",
				    password),
				"$FIREPASSWORD$",
				firePassword)
			);

		    // Replies are only logged here; this branch checks no reply code.
		    message = client.getReplyString();
		    UtilityMethods.appendToLog(Globals.outputLogFile,message);
		}
	    }
	    
	    // Applied after login, this switches the client to passive data connections for later
	    // transfers; any value other than true keeps active mode.
	    if (passive.equals("true"))
		client.enterLocalPassiveMode();

	    // The directory the server reports right after login is recorded as the remote home.
	    AbleFtp.remHomeDir = FtpMethods.getWorkingDirectory(client);

	    return client;
	} catch (Exception e) {
	    UtilityMethods.appendToLog(Globals.outputLogFile,e.getMessage());
	    UtilityMethods.debugLog(e);
	    // Drops a half-open connection after a failure; errors raised while disconnecting are
	    // ignored.
	    if (client != null && client.isConnected()) {
		try { client.disconnect(); } catch (Exception f) {}
	    }
	}
	return null;
    }
}
