/*
 * JUnit tests that drive the running admin window through AppFixture: they fire menu actions by
 * message key, find windows and buttons, and answer modal dialogs from a background thread queued
 * before the click that opens them. Each test checks the effect in Globals settings, data files
 * under inputs, TaskLogs, or a local mail server. All tests share one admin window, the task table
 * and the settings file, so several restore settings in finally blocks. AuthSmtp is a small SMTP
 * server that refuses MAIL until the connection has logged in, for checking authenticated sending.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ResourceBundle;

import javax.mail.Multipart;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/** The admin window's own jobs: email, logs, backup, options, variables, help and iconify */
public class AdminJobsTest {

	static ResourceBundle messages = Globals.messages;

	@BeforeClass
	public static void start() throws Exception {
		// startAdmin returns at once after its first call, so every test in the run shares one
		// admin window and engine.
		AppFixture.startAdmin();
	}



	@Test
	public void anEmailSupportRequestArrivesWithTheLogsZip() throws Exception {
		// startMail reuses one GreenMail instance, and reset drops mail from earlier tests so the
		// counts below start at zero.
		GreenMail mail = AppFixture.startMail();
		mail.reset();
		AppFixture.action("helpEmail");
		EmailSupport support = AppFixture.window(EmailSupport.class);
		support.hostText.setText("127.0.0.1");
		support.portText.setText(Integer.toString(AppFixture.SMTP_PORT));
		support.senderEmailText.setText("user@localhost");
		support.replyToText.setText("user@localhost");
		support.authenticateBox.setSelectedItem(messages.getString("authenticateNone"));
		// The answer thread must be waiting before the click, because the click shows a modal
		// dialog and does not return until it is closed.
		AppFixture.answer(null, "OK");
		AppFixture.click(support, "Send Email");
		// The first send has no message text, and no mail arrives; the queued OK closes the dialog
		// it shows.
		assertEquals(0, mail.getReceivedMessages().length);

		support.messageArea.setText("Help please");
		AppFixture.answer(null, "OK");
		AppFixture.click(support, "Send Email");
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		// Body part 0 is the message text and part 1 is the attachment, which must be named
		// support.zip.
		Multipart parts = (Multipart) mail.getReceivedMessages()[0].getContent();
		assertEquals("support.zip", parts.getBodyPart(1).getFileName());
		support.dispose();
	}

	@Test
	public void smtpAuthenticationSendsThroughTheConnectionThatLoggedIn() throws Exception {
		// The constructor binds a free port and starts the accept thread, so the server is ready
		// once it returns.
		AuthSmtp smtp = new AuthSmtp();
		Globals.smtpServer = "127.0.0.1";
		Globals.smtpPort = Integer.toString(smtp.port);
		Globals.emailAddress = "ableftp@localhost";
		Globals.smtpAuthenticate = messages.getString("authenticateSmtp");
		Globals.smtpUsername = "user";
		Globals.smtpPassword = "pw";
		try {
			AppFixture.addTask("emailLogsTask", "mail logs with auth", "admin@localhost");
			// The first delivery comes from a task of type emailLogsTask, which uses the Globals
			// SMTP settings set above.
			assertEquals(0, AppFixture.runTask("mail logs with auth"));
			assertEquals(1, smtp.delivered);

			EmailSupport support = new EmailSupport();
			support.hostText.setText("127.0.0.1");
			support.portText.setText(Integer.toString(smtp.port));
			support.senderEmailText.setText("user@localhost");
			support.replyToText.setText("user@localhost");
			support.messageArea.setText("Help please");
			support.authenticateBox.setSelectedItem(messages.getString("authenticateSmtp"));
			support.usernameText.setText("user");
			support.passwordText.setText("pw");
			AppFixture.answer(null, "OK");
			AppFixture.click(support, "Send Email");
			// delivered counts each DATA section read up to its lone dot, across both connections.
			assertEquals(2, smtp.delivered);
			support.dispose();
		} finally {
			// Restores unauthenticated sending for later tests; closing the socket makes accept
			// throw, which ends the server thread.
			Globals.smtpAuthenticate = messages.getString("authenticateNone");
			smtp.server.close();
		}
	}

	/** an SMTP server that takes mail only on a connection that logged in */
	static class AuthSmtp extends Thread {
		/**
		 * Port 0 lets the system choose any free port, read back on the next line.
		 */
		ServerSocket server = new ServerSocket(0);
		int port = server.getLocalPort();
		/**
		 * Written by the server thread and read by the test thread, hence volatile.
		 */
		volatile int delivered;

		AuthSmtp() throws Exception {
			// A daemon thread blocked in accept does not keep the JVM alive after the tests end.
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				while (true) {
					Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
					boolean loggedIn = false;
					out.print("220 test\r\n");
					out.flush();
					for (String line; (line = in.readLine()) != null;) {
						String command = line.toUpperCase();
						String reply = "250 ok";
						// The 250- line continues the reply and the final 250 line advertises the
						// two AUTH mechanisms.
						if (command.startsWith("EHLO"))
							reply = "250-test\r\n250 AUTH PLAIN LOGIN";
						else if (command.startsWith("AUTH LOGIN")) {
							// Two challenges are sent and each answer line is read and ignored, so
							// any credentials log in.
							out.print("334 VXNlcm5hbWU6\r\n");
							out.flush();
							in.readLine();
							out.print("334 UGFzc3dvcmQ6\r\n");
							out.flush();
							in.readLine();
							loggedIn = true;
							reply = "235 ok";
						} else if (command.startsWith("AUTH PLAIN")) {
							// AUTH PLAIN carries its credentials on the same line and is accepted
							// at once.
							loggedIn = true;
							reply = "235 ok";
						} else if (command.startsWith("MAIL") && !loggedIn)
							reply = "530 authentication required";
						else if (command.startsWith("DATA")) {
							out.print("354 go\r\n");
							out.flush();
							// Reads message lines until one is a single dot, then counts the
							// message and falls through to the 250 reply.
							while (!".".equals(in.readLine()))
								;
							delivered++;
						} else if (command.startsWith("QUIT")) {
							out.print("221 bye\r\n");
							out.flush();
							// The break skips the common reply, closes the socket and goes back to
							// accepting a new connection.
							break;
						}
						// Every other command, such as RCPT or a MAIL after login, gets 250 ok.
						out.print(reply + "\r\n");
						out.flush();
					}
					socket.close();
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	@Test
	public void emailNotificationSettingsAreSavedAndReadBack() throws Exception {
		AppFixture.action("emailNotify");
		EmailNotify notify = AppFixture.window(EmailNotify.class);
		notify.recipientText.setText("ops@localhost");
		notify.exitCodeText.setText("7");
		notify.emailNotifyCheck.setSelected(false);
		AppFixture.click(notify, messages.getString("save"));
		// Cleared so the next assert proves the value was read back from the settings file.
		Globals.emailNotifyAddress = "";
		Globals.readUserSettings();
		assertEquals("ops@localhost", Globals.emailNotifyAddress);
		assertEquals(7, Globals.emailNotifyExitCode);
		AppFixture.action("emailNotify");
		notify = AppFixture.window(EmailNotify.class);
		assertEquals("ops@localhost", notify.recipientText.getText());
		notify.emailNotifyCheck.setSelected(true);
		notify.exitCodeText.setText("");
		// The number of answered panes before the save; a blank exit code with notification on
		// must show exactly one message and leave emailNotify false.
		int shown = AppFixture.answered.size();
		AppFixture.answer(null, "OK");
		AppFixture.click(notify, messages.getString("save"));
		assertEquals(shown + 1, AppFixture.answered.size());
		assertFalse(Globals.emailNotify);
		notify.dispose();
	}

	@Test
	public void theLogWindowsShowSaveAndDeleteTheLogs() throws Exception {
		AppFixture.action("logDebug");
		assertTrue(AppFixture.window(LogViewer.class).getTitle().endsWith("debugLog.jsd"));
		AppFixture.action("logOutput");
		assertTrue(AppFixture.window(LogViewer.class).getTitle().endsWith("outputLog.jsd"));

		// Opened later on the event thread, so the test thread is not held while the dialog is
		// shown; the save click then runs on the event thread too.
		SwingUtilities.invokeLater(() -> AppFixture.action("logfileDialog"));
		LogfileDialog logfile = AppFixture.window(LogfileDialog.class);
		logfile.fontSize.setSelectedItem("14");
		SwingUtilities.invokeAndWait(() -> AppFixture.click(logfile, messages.getString("save")));
		assertEquals(14, Globals.fontSize);

		AppFixture.addTask("commandTask", "logged", "echo logged", "", "true");
		AppFixture.runTask("logged");
		UtilityMethods.appendToLog(Globals.debugLogFile, "a debug line");
		SwingUtilities.invokeLater(() -> AppFixture.action("logManagerDialog"));
		LogManager manager = AppFixture.window(LogManager.class);
		File copy = new File(AppFixture.folder("logs"), "debug.txt");
		manager.fileList.setSelectedValue(messages.getString("logDebug"), false);
		AppFixture.answer(copy.getPath(), null);
		AppFixture.click(manager, messages.getString("save"));
		// The copy must match the debug log exactly, both read as ISO-8859-1.
		assertEquals(AppFixture.read(Globals.debugLogFile), AppFixture.read(copy));
		manager.fileList.clearSelection();
		AppFixture.answer(copy.getPath(), null);
		AppFixture.click(manager, messages.getString("save"));
		// With nothing selected the save fails, and the status label's text is included in the
		// assert message.
		assertTrue(manager.statusLabel.getText(), manager.statusLabel.getText().startsWith("failed to save"));
		manager.fileList.setSelectedValue("logged", false);
		// Selecting a task's name and deleting it removes its log file from TaskLogs.
		AppFixture.click(manager, messages.getString("delete"));
		assertFalse(new File("TaskLogs", "logged").exists());
		manager.dispose();

		// Fields of an FTP log entry are separated by |*|.
		FtpLog.appendFtpLog("Put|*|/local/sent.txt|*|/sent.txt|*|now|*|now|*|3");
		AppFixture.action("ftpLogDialog");
		FtpLog ftpLog = AppFixture.window(FtpLog.class);
		File text = new File(AppFixture.folder("ftplog"), "ftplog.txt");
		// Two dialogs follow: the file chooser gets the text path, then an option pane is closed
		// with OK.
		AppFixture.answer(text.getPath(), null, null, "OK");
		ftpLog.selSaveFile();
		assertTrue(AppFixture.read(text).contains("/local/sent.txt"));
		ftpLog.dispose();
	}

	@Test
	public void backupAndRestoreCopyTheDataFiles() throws Exception {
		File dir = AppFixture.folder("backup");
		Backup backup = new Backup(AbleFtp.mainFrame, messages.getString("backup"));
		backup.directoryText.setText(dir.getPath());
		AppFixture.click(backup, messages.getString("backup"));
		assertTrue(new File(dir, "taskData.jsd").exists());

		backup.dispose();
		AppFixture.write(new File(dir, "restored.jsd"), "restored");
		backup = new Backup(AbleFtp.mainFrame, messages.getString("restore"));
		backup.directoryText.setText(dir.getPath());
		// The restore asks one question, answered No, and restored.jsd is still copied into
		// inputs.
		AppFixture.answer(null, "No");
		AppFixture.click(backup, messages.getString("restore"));
		assertEquals("restored", AppFixture.read(new File("inputs/restored.jsd")));
		new File("inputs/restored.jsd").delete();
		backup.dispose();

		// the exit backup falls back to a folder in the home folder, and makes it
		String home = System.getProperty("user.home");
		System.setProperty("user.home", AppFixture.folder("home").getPath());
		try {
			// An empty argument makes the backup fall back to AbleFtpBackup in the home folder,
			// which the assert checks.
			AbleFtp.backupData("");
			assertTrue(new File(System.getProperty("user.home"), "AbleFtpBackup/taskData.jsd").exists());
		} finally {
			System.setProperty("user.home", home);
			// Clears backupDir and saves the settings, so later tests start with no backup folder.
			Globals.backupDir = "";
			Globals.writeUserSettings();
		}
	}

	@Test
	public void theOptionsDialogsSaveTheirSettings() throws Exception {
		AppFixture.action("configure");
		ConfigureDialog configure = AppFixture.window(ConfigureDialog.class);
		configure.startupBox.setSelectedItem(messages.getString("minimizedWindow"));
		AppFixture.click(configure, messages.getString("save"));
		// Cleared so the assert proves readUserSettings loaded the saved choice.
		Globals.startupWindow = "";
		Globals.readUserSettings();
		assertEquals(messages.getString("minimizedWindow"), Globals.startupWindow);
		Globals.startupWindow = messages.getString("normalWindow");
		Globals.writeUserSettings();

		AppFixture.action("adminPassword");
		AdminPassword admin = AppFixture.window(AdminPassword.class);
		admin.enterText.setText("pw");
		admin.confirmText.setText("pw");
		AppFixture.answer(null, "OK");
		AppFixture.click(admin, messages.getString("setPwd"));
		try {
			Globals.adminPassword = "";
			Globals.readUserSettings();
			// The password is stored encoded, and decodePassword gives back pw.
			assertEquals("pw", UtilityMethods.decodePassword(Globals.adminPassword));
			AppFixture.answered.clear();
			// Three dialogs are answered: wrong with OK, the refusal message with OK, then pw with
			// OK; answered then holds exactly three messages, the second starting with "Invalid
			// password.".
			AppFixture.answer("wrong", "OK", null, "OK", "pw", "OK");
			// Run on its own thread because the check keeps asking until the right password is
			// given; join waits at most 30 seconds.
			Thread check = new Thread(AbleFtp::checkAdminPassword);
			check.start();
			check.join(30000);
			assertFalse("pw is refused", check.isAlive());
			assertEquals(AppFixture.answered.toString(), 3, AppFixture.answered.size());
			assertTrue(AppFixture.answered.get(1).toString().startsWith("Invalid password."));
		} finally {
			Globals.adminPassword = "";
			Globals.writeUserSettings();
		}

		AppFixture.action("appendFilenameDialog");
		AppendFilenameDialog append = AppFixture.window(AppendFilenameDialog.class);
		// These indices give a four-digit year and hyphen separators, so a.txt becomes a, an
		// optional underscore, the date and .txt, as the pattern below requires.
		append.dateFormatBox.setSelectedIndex(5);
		append.yearBox.setSelectedIndex(2);
		append.dateCompSepBox.setSelectedIndex(2);
		AppFixture.click(append, messages.getString("save"));
		String name = AppFileName();
		assertTrue(name, name.matches("a_?\\d{4}-\\d{2}-\\d{2}\\.txt"));
	}

	static String AppFileName() {
		return AppendFilenameCode.appendToFilename("a.txt", messages.getString("appendDate"));
	}

	@Test
	public void theTaskTableEditsDuplicatesMovesAndDeletesTasks() throws Exception {
		AppFixture.addTask("commandTask", "table a", "echo a", "", "true");
		AppFixture.addTask("commandTask", "table b", "echo b", "", "true");
		AppFixture.find(AbleFtp.mainFrame, javax.swing.JTabbedPane.class, null).setSelectedIndex(1);
		int row = UtilityMethods.getTaskModelRow("table a");
		AbleFtp.taskTable.setRowSelectionInterval(row, row);
		AppFixture.action("editTask");
		Command editor = AppFixture.window(Command.class);
		assertEquals("table a", editor.titleText.getText());
		assertEquals("echo a", editor.commandText.getText());
		int other = UtilityMethods.getTaskModelRow("table b");
		// The selection moves to another row while the editor is open; saving must still write the
		// task back to its own row, as the two asserts check.
		AbleFtp.taskTable.setRowSelectionInterval(other, other);
		AppFixture.click(editor, messages.getString("save"));
		assertEquals(row, UtilityMethods.getTaskModelRow("table a"));
		assertEquals(other, UtilityMethods.getTaskModelRow("table b"));

		AbleFtp.taskTable.setRowSelectionInterval(row, row);
		AppFixture.action("duplicateTask");
		// The duplicate is inserted right after the original and titled with 1 appended.
		assertEquals(row + 1, UtilityMethods.getTaskModelRow("table a1"));
		assertTasksFile("table a|", "table a1|", "table b|");
		AbleFtp.taskTable.setRowSelectionInterval(row + 1, row + 1);
		AppFixture.command("moveTaskUp");
		assertEquals(row, UtilityMethods.getTaskModelRow("table a1"));
		assertTasksFile("table a1|", "table a|", "table b|");
		// Two moves down take table a1 from row to row + 2, past table b.
		AppFixture.command("moveTaskDown");
		AppFixture.command("moveTaskDown");
		assertEquals(row + 2, UtilityMethods.getTaskModelRow("table a1"));
		assertTasksFile("table a|", "table b|", "table a1|");

		// A null button closes the confirm dialog without an answer, and the task stays.
		AppFixture.answer(null, null);
		AppFixture.action("deleteTask");
		assertEquals(row + 2, UtilityMethods.getTaskModelRow("table a1"));
		AppFixture.answer(null, "Yes");
		AppFixture.action("deleteTask");
		assertEquals(-1, UtilityMethods.getTaskModelRow("table a1"));
		assertFalse(AppFixture.read(new File("inputs/taskData.jsd")).contains("table a1|"));
	}

	/** the titles stand in inputs/taskData.jsd in this order */
	static void assertTasksFile(String... titles) throws Exception {
		// Each title must occur before the next; the trailing pipe keeps table a| from matching
		// inside table a1|.
		String tasks = AppFixture.read(new File("inputs/taskData.jsd"));
		for (int i = 1; i < titles.length; i++)
			assertTrue(tasks, tasks.indexOf(titles[i - 1]) > -1 && tasks.indexOf(titles[i - 1]) < tasks.indexOf(titles[i]));
	}

	@Test
	public void theVariablesWindowsListAndDeleteVariables() throws Exception {
		AppFixture.action("variablesInfo");
		// Help pages open in an Online window whose title ends with the page path.
		AppFixture.waitFor(() -> AppFixture.newest(Online.class) != null
				&& AppFixture.newest(Online.class).getTitle().endsWith("English/Variables.htm"), 20);
		AppFixture.action("variablesSystem");
		AppFixture.waitFor(() -> AppFixture.newest(Online.class).getTitle().endsWith("English/SystemVariables.htm"), 20);
		UtilityMethods.setDynamicVariable("test::gone", "soon");
		AppFixture.action("variablesAutomizeTasks");
		AutomizeVariables variables = AppFixture.window(AutomizeVariables.class);
		// Matches the first row whose column 0 text contains the variable name.
		int row = indexOf(variables.variableList, "test::gone");
		variables.variableList.setRowSelectionInterval(row, row);
		AppFixture.click(variables, messages.getString("delete"));
		assertFalse(AppFixture.read(new File(Globals.userVariablesFilePath)).contains("test::gone"));
		variables.dispose();
	}

	static int indexOf(javax.swing.JTable table, String text) {
		for (int i = 0; i < table.getRowCount(); i++)
			if (table.getValueAt(i, 0).toString().contains(text))
				return i;
		throw new AssertionError(text + " not listed");
	}

	@Test
	public void theHelpMenuShowsItsPagesAndRefusesAWrongCode() throws Exception {
		AppFixture.action("helpLocal");
		AppFixture.waitFor(() -> AppFixture.newest(Online.class) != null
				&& AppFixture.newest(Online.class).getTitle().endsWith("Help/Index.htm"), 20);
		HelpFile.helpFile(messages.getString("copyTask"));
		AppFixture.waitFor(() -> AppFixture.newest(Online.class).getTitle().endsWith("CopyFile.htm"), 20);
		AppFixture.action("helpPurchase");
		AppFixture.waitFor(() -> AppFixture.newest(Online.class).getTitle().endsWith("Purchase.htm"), 20);

		AppFixture.action("helpWebsite");
		// The website help starts a separate process whose command line ends with Online and the
		// URL; such processes are destroyed afterwards.
		AppFixture.waitFor(() -> ProcessHandle.current().descendants()
				.anyMatch(p -> p.info().commandLine().orElse("").endsWith("Online " + messages.getString("helpWebsiteUrl"))), 20);
		ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains(" Online "))
				.forEach(ProcessHandle::destroy);

		Splash splash = new Splash();
		String tip = splash.tipLabel.getText();
		AppFixture.click(splash.window, messages.getString("nextTip"));
		// Next tip must change the shown tip text.
		assertFalse(tip.equals(splash.tipLabel.getText()));
		splash.window.dispose();

		// Opened later on the event thread, so the test thread can find the About window and close
		// it.
		SwingUtilities.invokeLater(() -> AppFixture.action("helpAbout"));
		AppFixture.window(About.class).dispose();

		AppFixture.action("helpRegister");
		NextRunTime register = AppFixture.window(NextRunTime.class);
		// A code that is not accepted shows badLabel and leaves the program unregistered.
		register.codeText.setText("1234-5678");
		AppFixture.click(register, messages.getString("ok"));
		assertEquals(messages.getString("badLabel"), NextRunTime.statusLabel.getText());
		assertFalse(NextRunTime.isRegistered());
		register.dispose();
	}

	@Test
	public void iconifyHidesTheWindowBehindTheIconUntilItIsClicked() throws Exception {
		AppFixture.action("iconify");
		assertFalse(AbleFtp.mainFrame.isVisible());
		java.awt.Point at = AppFixture.window(javax.swing.JWindow.class).getLocationOnScreen();
		java.awt.Robot robot = new java.awt.Robot();
		// The Robot clicks 5 pixels inside the icon window's corner, so this test needs a real
		// display.
		robot.mouseMove(at.x + 5, at.y + 5);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		AppFixture.waitFor(() -> AbleFtp.mainFrame.isVisible(), 10);
	}
}
