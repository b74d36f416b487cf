/*
 * Checks the admin window's FTP transfer tab and the FTP task types against a local FTP server.
 * Class-wide setup starts the admin and the server once and saves two profiles, "local" with the
 * server's password and "badpass" with a wrong one. root is the folder the server serves, so a
 * test writes or reads remote files directly on disk and addresses them as "/name" over FTP.
 * Browsing and transfers go through the shared AbleFtp connection and tables, so most tests
 * connect first, and the ascii test switches binary mode back on before it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The FTP jobs of the admin window's transfer tab and the FTP tasks, against a local FTP server */
public class FtpJobsTest {

	static ResourceBundle messages = Globals.messages;
	/**
	 * The folder the FTP server serves; the File for root/x is the server's "/x".
	 */
	static File root;

	@BeforeClass
	public static void start() throws Exception {
		AppFixture.startAdmin();
		root = AppFixture.startFtp();
		AppFixture.saveProfile("local", AppFixture.FTP_PASSWORD);
		// A profile whose password is wrong, for the tests where login must fail.
		AppFixture.saveProfile("badpass", "wrong");
	}

	static void connect(String profile) {
		// The profile is passed through a static field, which connectHost reads when it logs in.
		ConnectDialog.profileName = profile;
		ConnectDialog.connectHost();
	}

	static void select(JTable table, String... names) {
		// The old selection is cleared first. Column 1 holds the entry names, every row matching
		// any of the names is selected, and names with no matching row are ignored.
		table.clearSelection();
		for (int row = 0; row < table.getRowCount(); row++)
			for (String name : names)
				if (table.getValueAt(row, 1).equals(name))
					table.addRowSelectionInterval(row, row);
	}

	static File remoteDir(String name) throws Exception {
		File dir = new File(root, name);
		// The folder is deleted and made again so each test starts with an empty remote folder.
		AppFixture.deleteTree(dir);
		dir.mkdirs();
		return dir;
	}

	@Test
	public void connectsToASavedProfileAndClosesTheConnection() throws Exception {
		// Closed first so that the dialog has to open a new connection.
		AppFixture.action("closeConnection");
		AppFixture.write(new File(root, "welcome.txt"), "hello");
		ConnectDialog dialog = new ConnectDialog(AbleFtp.mainFrame);
		dialog.profileBox.setSelectedItem("local");
		// Choosing a saved profile fills the host field from it.
		assertEquals("127.0.0.1", dialog.hostText.getText());
		AppFixture.find(dialog, AbstractButton.class, messages.getString("connect")).doClick();
		// The connection counts as ready when the client exists and the remote folder field shows
		// the server's root.
		AppFixture.waitFor(() -> AbleFtp.ftp != null && "/".equals(AbleFtp.remDirText.getText()), 20);
		assertTrue(AbleFtp.remXferTable.getRowCount() > 0);

		AppFixture.action("closeConnection");
		assertNull(AbleFtp.ftp);
	}

	@Test
	public void aWrongPasswordIsReported() {
		connect("badpass");
		assertNull(AbleFtp.ftp);
		// The status text is included in the failure message.
		assertTrue(AbleFtp.statusLabel.getText(), AbleFtp.statusLabel.getText().startsWith(messages.getString("loginFailed")));
	}

	@Test
	public void browsesMakesRenamesAndDeletesLocallyAndRemotely() throws Exception {
		connect("local");
		File local = AppFixture.folder("browse");
		FtpMethods.displayLocalDir(local.getPath());
		// Supplies "made" as the name typed into the prompt, confirmed with OK.
		AppFixture.answer("made", "OK");
		FtpMethods.makeLocalDir();
		assertTrue(new File(local, "made").isDirectory());
		select(AbleFtp.locXferTable, "made");
		AppFixture.answer("renamed", "OK");
		FtpMethods.renameLocalObject();
		assertTrue(new File(local, "renamed").isDirectory());
		select(AbleFtp.locXferTable, "renamed");
		// Double-clicking a folder row opens it, and the ".." row goes back to the parent.
		FtpMethods.locXferDblClk();
		assertEquals(new File(local, "renamed").getPath(), AbleFtp.locDirText.getText());
		select(AbleFtp.locXferTable, "..");
		FtpMethods.locXferDblClk();
		select(AbleFtp.locXferTable, "renamed");
		// Confirms the delete prompt.
		AppFixture.answer(null, "Yes");
		FtpMethods.deleteLocalObject();
		assertFalse(new File(local, "renamed").exists());

		File remote = remoteDir("browse");
		FtpMethods.displayRemoteDir("/browse");
		AppFixture.answer("made", "OK");
		FtpMethods.makeRemoteDir();
		assertTrue(new File(remote, "made").isDirectory());
		select(AbleFtp.remXferTable, "made");
		AppFixture.answer("renamed", "OK");
		FtpMethods.renameRemoteObject();
		assertTrue(new File(remote, "renamed").isDirectory());
		select(AbleFtp.remXferTable, "renamed");
		FtpMethods.remXferDblClk();
		assertEquals("/browse/renamed", AbleFtp.remDirText.getText());
		select(AbleFtp.remXferTable, "..");
		FtpMethods.remXferDblClk();
		assertEquals("/browse", AbleFtp.remDirText.getText());
		AppFixture.write(new File(remote, "new.txt"), "x");
		// The file was written straight into the server folder, so the listing is refreshed before
		// it can be selected.
		FtpMethods.refreshRemoteDir();
		select(AbleFtp.remXferTable, "renamed", "new.txt");
		AppFixture.answer(null, "Yes");
		FtpMethods.deleteRemoteObject();
		// Both selected entries, a folder and a file, are deleted, leaving the remote folder
		// empty.
		assertEquals(0, remote.list().length);
	}

	@Test
	public void uploadsAndDownloadsFilesAndTreesInTheChosenMode() throws Exception {
		connect("local");
		File local = AppFixture.folder("upload");
		// Carriage-return line ends make binary and ascii transfers give different remote bytes.
		AppFixture.write(new File(local, "one.txt"), "one\r\n");
		AppFixture.write(new File(local, "tree/a/b.txt"), "b");
		File remote = remoteDir("xfer");
		FtpMethods.displayRemoteDir("/xfer");
		FtpMethods.displayLocalDir(local.getPath());
		select(AbleFtp.locXferTable, "one.txt", "tree");
		AppFixture.command("putLoc");
		// The tree upload is recursive, down to tree/a/b.txt, and the wait also needs the
		// refreshed remote listing to show three rows.
		AppFixture.waitFor(() -> new File(remote, "tree/a/b.txt").exists() && AbleFtp.remXferTable.getRowCount() == 3, 20);
		// In binary mode the bytes arrive unchanged, CR included.
		assertEquals("one\r\n", AppFixture.read(new File(remote, "one.txt")));

		File download = AppFixture.folder("download");
		FtpMethods.displayLocalDir(download.getPath());
		select(AbleFtp.remXferTable, "one.txt");
		// Double-clicking a remote file downloads it into the shown local folder; the wait also
		// needs the transfer flag cleared before the next transfer starts.
		FtpMethods.remXferDblClk();
		AppFixture.waitFor(() -> new File(download, "one.txt").exists() && !FtpMethods.transferRunning, 20);
		select(AbleFtp.remXferTable, "tree");
		AppFixture.command("putRem");
		AppFixture.waitFor(() -> new File(download, "tree/a/b.txt").exists(), 20);
		assertEquals("b", AppFixture.read(new File(download, "tree/a/b.txt")));
		// The FTP log records the local path of the downloaded file.
		assertTrue(AppFixture.read(new File("inputs/FtpLog.jsd")).contains(new File(download, "one.txt").getPath()));

		// ascii mode: the server stores its own line ends
		AppFixture.action("binaryToggle");
		assertEquals(AbleFtp.asciiIcon, AbleFtp.binaryLocButton.getIcon());
		AppFixture.waitFor(() -> !FtpMethods.transferRunning, 20);
		FtpMethods.displayLocalDir(local.getPath());
		select(AbleFtp.locXferTable, "one.txt");
		// The remote copy is emptied so that a nonzero length below can only come from the new
		// ascii upload.
		AppFixture.write(new File(remote, "one.txt"), "");
		FtpMethods.locXferDblClk();
		AppFixture.waitFor(() -> new File(remote, "one.txt").length() > 0, 20);
		// Binary mode is switched back on for the tests that follow.
		AppFixture.action("binaryToggle");
		assertEquals("one\n", AppFixture.read(new File(remote, "one.txt")));
	}

	@Test
	public void theFtpTasksGetPutAndRunCommands() throws Exception {
		File remote = remoteDir("tasks");
		AppFixture.write(new File(remote, "new.txt"), "new");
		AppFixture.write(new File(remote, "new.log"), "log");
		AppFixture.write(new File(remote, "old.txt"), "old");
		// old.txt is made ten days old.
		new File(remote, "old.txt").setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
		File local = AppFixture.folder("ftptask");
		AppFixture.addTask("ftpTask", "ftp get", "/tasks", local.getPath(), "*.txt", "binary,get,None,true,false", "",
				"false", "local", "true,1", "false,false,,false,,false,", "false,false,newer than,day");
		assertEquals(-100, AppFixture.runTask("ftp get"));
		// Only new.txt is fetched: new.log does not match *.txt, and old.txt is not fetched
		// either.
		assertEquals("[new.txt]", java.util.Arrays.toString(local.list()));

		File upload = AppFixture.folder("threadput");
		AppFixture.write(new File(upload, "up.txt"), "up");
		File put = remoteDir("threadput");
		AppFixture.addTask("ftpThreadTask", "ftp thread put", "/threadput", upload.getPath(), "", "binary,put,None,true,false",
				"", "false", "local", "false,1", "false,false,,false,,false,", "false,false,newer than,day");
		assertEquals(-100, AppFixture.runTask("ftp thread put"));
		assertEquals("up", AppFixture.read(new File(put, "up.txt")));

		File commandDir = remoteDir("cmd");
		AppFixture.write(new File(commandDir, "m.dat"), "m");
		AppFixture.write(new File(commandDir, "p.dat"), "p");
		File lcd = AppFixture.folder("command");
		AppFixture.write(new File(lcd, "c.txt"), "c");
		AppFixture.addTask("ftpCommandTask", "ftp commands", "127.0.0.1", Integer.toString(AppFixture.FTP_PORT),
				AppFixture.FTP_PASSWORD, "$$LOGIN::tester::$PASSWORD$*EOL*$$PASV*EOL*$$LCD::" + lcd + "*EOL*CWD /cmd*EOL*"
						+ "$$PUT::c.txt*EOL*$$MGET::m**EOL*$$PGET::p.dat::" + new File(lcd, "copy.dat")
						+ "*EOL*$$MDEL::*.dat");
		assertEquals(0, AppFixture.runTask("ftp commands"));
		assertEquals("c", AppFixture.read(new File(commandDir, "c.txt")));
		assertEquals("m", AppFixture.read(new File(lcd, "m.dat")));
		assertEquals("p", AppFixture.read(new File(lcd, "copy.dat")));
		assertFalse(new File(commandDir, "p.dat").exists());

		AppFixture.addTask("ftpTask", "ftp refused", "/tasks", local.getPath(), "*.txt", "binary,get,None,true,false", "",
				"false", "badpass", "true,1", "false,false,,false,,false,", "false,false,newer than,day");
		// The same get with the "badpass" profile fails to log in and returns 2.
		assertEquals(2, AppFixture.runTask("ftp refused"));
	}

	@Test
	public void theRemoteMonitorRunsItsTaskOnAMatch() throws Exception {
		File remote = remoteDir("monitor");
		File marker = new File(AppFixture.folder("monitor"), "matched");
		AppFixture.addTask("commandTask", "mark", "touch " + marker, "", "true");
		AppFixture.addTask("remoteMonitorTask", "watch ftp", "/monitor", "*.csv", "true", "false,greater than,0",
				"false,newer than,0,minute", "false,greater than,0", "false", "mark", "local");
		// With no matching file the monitor returns 0; once data.csv exists it returns -100 and
		// runs "mark", which creates the marker.
		assertEquals(0, AppFixture.runTask("watch ftp"));
		AppFixture.write(new File(remote, "data.csv"), "1,2");
		assertEquals(-100, AppFixture.runTask("watch ftp"));
		AppFixture.waitFor(() -> marker.exists(), 20);
	}

	@Test
	public void anFtpUrlTaskDownloadsAPageAndAnFtpFile() throws Exception {
		com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer
				.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/page.htm", exchange -> {
			// The page ends with a CR LF pair and the single byte 0xFF in ISO-8859-1, so the saved
			// file must match byte for byte.
			byte[] page = "<p>the page</p>\r\n\u00ff".getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		http.start();
		AppFixture.write(new File(root, "url.txt"), "by ftp url");
		File local = AppFixture.folder("ftpurl");
		try {
			urlTask("http url", "http://127.0.0.1:" + http.getAddress().getPort() + "/page.htm", local, "page.htm");
			// The URL holds the placeholder $password$ in place of the password, which is typed
			// into the editor's password field. The empty local file name makes the download land
			// under the task's title, as the last check shows.
			urlTask("ftp url", "ftp://" + AppFixture.FTP_USER + ":$password$@127.0.0.1:" + AppFixture.FTP_PORT + "/url.txt",
					local, "");
			assertEquals(0, AppFixture.runTask("http url"));
			// Run twice to check that a second download over the existing file still returns 0.
			assertEquals(0, AppFixture.runTask("http url"));
			assertEquals(0, AppFixture.runTask("ftp url"));
		} finally {
			// The server is stopped with no delay even when a run fails.
			http.stop(0);
		}
		assertEquals("<p>the page</p>\r\n\u00ff", AppFixture.read(new File(local, "page.htm")));
		assertEquals("by ftp url", AppFixture.read(new File(local, "ftp url")));
	}

	/** an FTP URL task saved with its editor */
	static void urlTask(String title, String url, File dir, String file) throws Exception {
		// Opens the URL task editor from the menu action and fills it as a user would before
		// saving.
		AppFixture.action("ftpUrlTask");
		FtpUrl editor = AppFixture.window(FtpUrl.class);
		editor.titleText.setText(title);
		editor.UrlText.setText(url);
		editor.localDirText.setText(dir.getPath());
		editor.localfileText.setText(file);
		editor.passwordText.setText(AppFixture.FTP_PASSWORD);
		AppFixture.click(editor, messages.getString("save"));
	}

	@Test
	public void aDosListingParsesToTheSameTimesOnEachRun() throws Exception {
		// A DOS-style listing with a folder, a blank line and a file whose name contains a space,
		// with two-digit years and AM/PM times.
		String listing = "12-01-26  02:15PM       <DIR>          sub dir\r\n\r\n12-01-26  09:05AM                 1234 a file.txt\r\n";
		com.oroinc.net.ftp.FTPFile[] first = new DosFtpFileListParser().parseFileList(new java.io.ByteArrayInputStream(listing.getBytes()));
		// Parsing twice with a short pause in between checks that the parsed timestamps do not
		// pick up anything from the clock at parse time.
		Thread.sleep(20);
		com.oroinc.net.ftp.FTPFile[] second = new DosFtpFileListParser().parseFileList(new java.io.ByteArrayInputStream(listing.getBytes()));
		assertTrue(first[0].isDirectory());
		// The blank line gives no entry, so index 1 is the file, parsed with its full name and
		// size.
		assertEquals("a file.txt", first[1].getName());
		assertEquals(1234, first[1].getSize());
		assertEquals(first[1].getTimestamp().getTimeInMillis(), second[1].getTimestamp().getTimeInMillis());
	}
}
