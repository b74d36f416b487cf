/*
 * Drives the admin application's secondary windows end to end under JUnit, with the admin started
 * once for the whole class. Each test opens a window through its action name, fills in its fields,
 * saves or clicks, then checks the effect on disk, in user settings, in system properties or on
 * screen. The sh helper runs generated shell scripts and returns their exit codes, which the task
 * runner and Unix service tests compare. Tests that change shared settings, the engine or the main
 * frame restore them in finally blocks, so later tests find the admin as it was started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JWindow;

import org.junit.BeforeClass;
import org.junit.Test;

/** The windows the admin window opens: local monitor, task runners, task logs, Unix service, browser, icon location, zip viewer */
public class WindowsTest {

	/**
	 * Button labels and expected texts are looked up by key in this bundle, so the tests follow
	 * whatever locale the application loaded.
	 */
	static ResourceBundle messages = Globals.messages;

	@BeforeClass
	public static void start() throws Exception {
		// Runs once, so every test shares one admin, its settings and its engine; this is why
		// changes are undone in finally blocks.
		AppFixture.startAdmin();
	}



	/**
	 * Writes the script to a temp file and runs it with sh; for args {"status"} the command
	 * becomes sh, the file path, status, so the array is args.length + 2 long, and inheritIO sends
	 * the script's output to the test output.
	 */
	static int sh(String script, String... args) throws Exception {
		File file = File.createTempFile("script", ".sh");
		AppFixture.write(file, script);
		String[] command = new String[args.length + 2];
		command[0] = "sh";
		command[1] = file.getPath();
		System.arraycopy(args, 0, command, 2, args.length);
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	@Test
	public void aLocalMonitorRunsItsTaskWhenAMatchingFileAppears() throws Exception {
		File dir = AppFixture.folder("localmonitor");
		File marker = new File(AppFixture.folder("localmonitored"), "matched");
		AppFixture.addTask("commandTask", "local matched", "touch " + marker, "", "true");
		AppFixture.action("localMonitorTask");
		LocalMonitor editor = AppFixture.window(LocalMonitor.class);
		editor.titleText.setText("watch local");
		editor.dirText.setText(dir.getPath());
		editor.fileFilterText.setText("*.csv");
		editor.fileExistsCheck.setSelected(true);
		editor.fileLengthCheck.setSelected(true);
		editor.taskCombo.setSelectedItem("local matched");
		AppFixture.click(editor, messages.getString("save"));
		assertEquals(0, AppFixture.runTask("watch local"));
		AppFixture.write(new File(dir, "data.csv"), "1,2");
		// The test expects 0 while the folder holds no csv file and -100 once data.csv exists; the
		// marker task then runs asynchronously, hence the wait.
		assertEquals(-100, AppFixture.runTask("watch local"));
		AppFixture.waitFor(() -> marker.exists(), 20);
		// The matched file name is expected in the user variables file under the monitor title
		// plus "::Filenames", written as "#data.csv".
		assertEquals("#data.csv", UtilityMethods.loadProperties(Globals.userVariablesFilePath).getProperty("watch local::Filenames"));
	}

	@Test
	public void aTaskRunnerCommandRunsItsTaskFromAShell() throws Exception {
		File marker = new File(AppFixture.folder("taskrunner"), "ran");
		AppFixture.addTask("commandTask", "run from shell", "touch " + marker + "*EOL*exit 5", "", "true");
		AppFixture.action("taskRunners");
		TaskRunner runner = AppFixture.window(TaskRunner.class);
		runner.taskCombo.setSelectedItem("run from shell");
		// The runner window generates a script for the chosen task; its exit code must be the
		// task's own exit 5, and the marker proves the task body ran.
		assertEquals(5, sh(runner.scriptText.getText()));
		assertTrue(marker.exists());
		runner.dispose();
	}

	@Test
	public void theTaskLogsWindowShowsTheLogOfATaskThatRan() throws Exception {
		File logs = new File("TaskLogs"), away = new File("TaskLogs.away");
		// Moving the log folder aside makes the action find no logs, and it is moved back right
		// after, before the assertion can fail.
		logs.renameTo(away);
		AppFixture.answered.clear();
		AppFixture.answer(null, "OK");
		AppFixture.action("logTasks");
		away.renameTo(logs);
		assertEquals("[" + messages.getString("noTaskLogs") + "]", AppFixture.answered.toString());

		AppFixture.addTask("commandTask", "logged run", "echo in the log", "", "true");
		AppFixture.runTask("logged run");
		int row = UtilityMethods.getTaskModelRow("logged run");
		AbleFtp.taskTable.setRowSelectionInterval(row, row);
		AppFixture.answer(null, "OK");
		AppFixture.action("logTasks");
		// The log viewer appears asynchronously, so the test waits until the newest one is titled
		// with this task's name.
		AppFixture.waitFor(() -> AppFixture.newest(LogViewer.class) != null
				&& AppFixture.newest(LogViewer.class).getTitle().endsWith("logged run"), 20);
		AppFixture.newest(LogViewer.class).dispose();
	}

	@Test
	public void theUnixServiceScriptStartsReportsAndStopsTheEngine() throws Exception {
		// The engine is stopped first so the service script's status starts at 3; the finally
		// block restarts the scheduler and waits for the running icon.
		AppFixture.sendEngine("ShutdownEngine");
		AppFixture.waitFor(() -> !EngineLauncher.isEngineRunning(), 20);
		try {
			String script = UnixService.script();
			assertEquals(3, sh(script, "status"));
			assertEquals(0, sh(script, "start"));
			AppFixture.waitFor(() -> sh(script, "status") == 0, 60);
			assertEquals(0, sh(script, "stop"));
			AppFixture.waitFor(() -> sh(script, "status") == 3, 20);
		} finally {
			AppFixture.action("schedulerStart");
			AppFixture.waitFor(() -> AbleFtp.engineStatusButton.getIcon() == AbleFtp.runningIcon, 60);
		}
	}

	@Test
	public void browserProxySettingsAreSavedShownAgainAndUsedByOnline() throws Exception {
		AppFixture.action("browser");
		BrowserDialog browser = AppFixture.window(BrowserDialog.class);
		browser.proxyCheck.setSelected(true);
		browser.serverText.setText("127.0.0.1");
		browser.portText.setText("3128");
		AppFixture.click(browser, messages.getString("save"));
		try {
			// Clearing the field makes readUserSettings prove that the saved server is reloaded
			// from settings.
			Globals.httpProxyServer = "";
			Globals.readUserSettings();
			AppFixture.action("browser");
			browser = AppFixture.window(BrowserDialog.class);
			assertTrue(browser.proxyCheck.isSelected());
			assertEquals("127.0.0.1", browser.serverText.getText());
			browser.dispose();
			// The test expects constructing Online to apply the saved proxy to the proxyHost and
			// proxyPort system properties.
			new Online("file:Help/Index.htm").dispose();
			assertEquals("127.0.0.1", System.getProperty("proxyHost"));
			assertEquals("3128", System.getProperty("proxyPort"));
		} finally {
			Globals.httpProxyEnable = "false";
			Globals.writeUserSettings();
		}
	}

	@Test
	public void theIconAppearsAtTheChosenCorner() throws Exception {
		AppFixture.action("iconLocDialog");
		IconifyDialog dialog = AppFixture.window(IconifyDialog.class);
		dialog.locationBox.setSelectedItem(messages.getString("topLeft"));
		AppFixture.click(dialog, messages.getString("save"));
		try {
			AppFixture.action("iconify");
			Point at = AppFixture.window(JWindow.class).getLocation();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Top-left is accepted when the icon lies in the first quarter of the screen on both
			// axes.
			assertTrue(at.toString(), at.x < screen.width / 4 && at.y < screen.height / 4);
			AppFixture.newest(JWindow.class).dispose();
			AbleFtp.mainFrame.setVisible(true);
			Globals.iconLocation = messages.getString("center");
			AppFixture.action("iconify");
			JWindow icon = AppFixture.window(JWindow.class);
			// Centering is checked exactly: on a 1920-wide screen with a 64-wide icon, x must be
			// 960 - 32 = 928.
			assertEquals(screen.width / 2 - icon.getWidth() / 2, icon.getX());
		} finally {
			AppFixture.newest(JWindow.class).dispose();
			AbleFtp.mainFrame.setVisible(true);
			Globals.iconLocation = messages.getString("center");
			Globals.writeUserSettings();
		}
	}

	@Test
	public void theZipViewerListsSortedEntriesAndShowsAText() throws Exception {
		File zip = new File(AppFixture.folder("zipviewer"), "made.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Entries are written out of order so the sorted list proves the viewer sorts them.
		for (String name : new String[] { "b.txt", "c.txt", "a.txt" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write(("text of " + name).getBytes());
		}
		out.close();
		AppFixture.action("utilZip");
		ZipViewer viewer = AppFixture.window(ZipViewer.class);
		viewer.zipPath.setText(zip.getPath());
		viewer.loadNewArchive();
		assertEquals("[a.txt, b.txt, c.txt]", viewer.listModel.toString());
		// After sorting, index 1 is b.txt, which the title and text checks below rely on.
		viewer.entryList.setSelectedIndex(1);
		viewer.openBtn.doClick();
		TextViewer text = AppFixture.window(TextViewer.class);
		assertEquals("b.txt", text.getTitle());
		assertEquals("text of b.txt", AppFixture.find(text, javax.swing.JTextArea.class, null).getText());
		text.dispose();
		viewer.dispose();
	}
}
