/*
 * Drives the admin window and the scheduler engine end to end, and checks what each task type does
 * when run. A class-wide setup starts the admin once, so every test shares one running engine
 * along with the static settings in Globals and AbleFtp. Tests that change shared state put it
 * back afterwards: a schedule row, the default time zone and the notify flag. Engine processes are
 * found through the process list and /proc, so the process checks need a Linux host. Most task
 * checks go through AppFixture.runTask and assert on the exit value it returns and on the files
 * the task writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

/** The scheduler engine's jobs: the engine process, running and scheduling tasks, and each task type */
public class EngineJobsTest {

	/**
	 * Localized labels, used to find buttons and menu entries by their visible text, so the tests
	 * follow the bundle's language.
	 */
	static ResourceBundle messages = Globals.messages;

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before any test; each test assumes the admin window and its engine are already
		// up.
		AppFixture.startAdmin();
	}


	/** the engine processes of this program folder */
	static long[] engines() {
		// A process with no readable command line counts as "", so it is dropped, not failed on.
		// Only engines whose working folder is this test run's folder are kept, so engines from
		// other installs are not counted.
		return ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").endsWith("JSEngine"))
				.filter(p -> inThisFolder(p.pid()))
				.mapToLong(ProcessHandle::pid).toArray();
	}

	static boolean inThisFolder(long pid) {
		try {
			// The absolute form of "." ends in "/.", so its parent is the test's working folder
			// itself, which is compared with the link target of /proc/<pid>/cwd.
			return java.nio.file.Files.readSymbolicLink(new File("/proc/" + pid + "/cwd").toPath())
					.equals(new File(".").getAbsoluteFile().getParentFile().toPath());
		} catch (Exception e) {
			// Any failure, such as a process that ended or a /proc link that cannot be read,
			// counts as not in this folder.
			return false;
		}
	}

	@Test
	public void theAdminWindowStartsTheEngineAndTheSchedulerMenuStopsAndStartsIt() throws Exception {
		assertTrue(EngineLauncher.isEngineRunning());
		// Supplies "Yes" for the prompt that the stop action is expected to raise.
		AppFixture.answer(null, "Yes");
		AppFixture.action("schedulerStop");
		// Both checks are needed: the admin side must see the engine stopped, and no engine
		// process may be left behind.
		AppFixture.waitFor(() -> !EngineLauncher.isEngineRunning() && engines().length == 0, 20);
		assertEquals(AbleFtp.stoppedIcon, AbleFtp.engineStatusButton.getIcon());
		AppFixture.action("schedulerStart");
		AppFixture.waitFor(() -> AbleFtp.engineStatusButton.getIcon() == AbleFtp.runningIcon, 60);
		// Exactly one engine is expected after the restart, so a start must not leave a second
		// process beside an old one.
		assertEquals(1, engines().length);
	}

	@Test
	public void aSchedulerSettingsSaveThatIsRefusedChangesNothing() throws Exception {
		String settings = AppFixture.read(new File("inputs/settings.jsd"));
		AppFixture.action("schedulerSettings");
		SchedulerSettings dialog = AppFixture.window(SchedulerSettings.class);
		dialog.enginePortText.setText("80");
		// Cleared so that the check below sees only the messages raised by this save.
		AppFixture.answered.clear();
		AppFixture.answer(null, "OK");
		AppFixture.click(dialog, messages.getString("save"));
		// Port 80 lies outside the allowed 1100 to 3000 range, so the save is refused with this
		// one message.
		assertEquals("[enter port value between 1100 and 3000]", AppFixture.answered.toString());
		dialog.enginePortText.setText("2140");
		// A port in range but an empty wait field must still be refused: the port stays at its
		// saved value and the settings file keeps its bytes.
		dialog.maxWaitText.setText("");
		AppFixture.click(dialog, messages.getString("save"));
		dialog.dispose();
		assertEquals(2139, Globals.enginePort);
		assertEquals(settings, AppFixture.read(new File("inputs/settings.jsd")));
		// Gives a wrongly applied setting time to stop the engine before checking that it still
		// runs.
		Thread.sleep(2000);
		assertTrue(EngineLauncher.isEngineRunning());
	}

	@Test
	public void theEngineRunsATaskNowFromTheTaskAndScheduleTables() throws Exception {
		AppFixture.addTask("commandTask", "say hello", "echo hello from the engine", "", "true");
		Thread.sleep(2000); // the engine reloads the tasks on a thread of its own
		int row = UtilityMethods.getTaskModelRow("say hello");
		AbleFtp.taskTable.setRowSelectionInterval(row, row);
		AppFixture.action("runTask");
		AppFixture.waitFor(() -> AppFixture.taskLog("say hello").contains("Exit code = 0"), 30);
		assertTrue(AppFixture.taskLog("say hello").contains("hello from the engine"));
		assertTrue(AppFixture.read(Globals.outputLogFile).contains("hello from the engine"));

		// The old log is removed so that the wait below can only be met by the run started from
		// the schedule table.
		new File("TaskLogs", "say hello").delete();
		schedule("say hello", "1", "day");
		// A newly saved schedule is appended as the last row.
		int scheduleRow = Globals.scheduleModel.getRowCount() - 1;
		AbleFtp.scheduleTable.setRowSelectionInterval(scheduleRow, scheduleRow);
		AppFixture.action("runScheduleTableTask");
		AppFixture.waitFor(() -> AppFixture.taskLog("say hello").contains("Exit code = 0"), 30);
	}

	/** a schedule made with the New schedule dialog */
	static void schedule(String title, String frequency, String periodKey) {
		// The dialog is built and saved in code rather than shown, and it schedules the given
		// command task.
		SchedulerBox box = new SchedulerBox(AbleFtp.mainFrame, messages.getString("commandTask"), title, "no");
		box.runFrequency.setText(frequency);
		box.runPeriod.setSelectedItem(messages.getString(periodKey));
		box.selectedSave();
	}

	@Test
	public void theEngineFiresASchedulePausedOnlyByItsCheckBox() throws Exception {
		File counter = new File(AppFixture.folder("schedule"), "runs");
		// Each run appends "x" and a newline, two bytes, so the file's length counts the runs.
		AppFixture.addTask("commandTask", "tick", "echo x >> " + counter, "", "true");
		SchedulerBox box = new SchedulerBox(AbleFtp.mainFrame, messages.getString("commandTask"), "tick", "no");
		box.runFrequency.setText("2");
		box.runPeriod.setSelectedItem(messages.getString("second"));
		// A second editor for the same task is changed and then closed without saving; the
		// assertion below checks that the saved row keeps the first box's frequency of 2.
		SchedulerBox other = new SchedulerBox(AbleFtp.mainFrame, messages.getString("commandTask"), "tick", "no");
		other.runFrequency.setText("9");
		other.dispose();
		box.selectedSave();
		assertEquals("2", Globals.scheduleModel.getValueAt(Globals.scheduleModel.getRowCount() - 1,
				UtilityMethods.getScheduleColumn(messages.getString("frequency"))));
		// Four bytes means at least two runs have fired.
		AppFixture.waitFor(() -> AppFixture.read(counter).length() >= 4, 30);

		int row = Globals.scheduleModel.getRowCount() - 1;
		int nextRun = UtilityMethods.getScheduleColumn(messages.getString("nextRun"));
		// The next-run cell is overwritten so that the wait below can only be met once
		// updateSchedule has computed a real value again.
		Globals.scheduleModel.setValueAt("unknown", row, nextRun);
		AppFixture.action("updateSchedule");
		AppFixture.waitFor(() -> !Globals.scheduleModel.getValueAt(row, nextRun).equals("unknown"), 20);

		// Column 0 is the schedule's check box. The first sleep lets a run already under way
		// finish, and the second spans more than two 2-second periods, so an unchanged length
		// shows that the paused schedule no longer fires.
		Globals.scheduleModel.setValueAt(Boolean.FALSE, row, 0);
		Thread.sleep(3000);
		int runs = AppFixture.read(counter).length();
		Thread.sleep(5000);
		assertEquals(runs, AppFixture.read(counter).length());
		// The row is removed, saved and reloaded into the engine so that later tests do not see a
		// task ticking every 2 seconds.
		Globals.scheduleModel.removeRow(row);
		WriteData.writeScheduleData();
		UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
	}

	@Test
	public void nextRunsFallOnTheChosenDaysAndHours() {
		// The arguments are frequency, period, hour 6, minute 30 and the allowed days; the result
		// must be a future Monday or Wednesday at 06:30.
		Date daily = SetNextRun.setNextRun("1", messages.getString("day"), 6, 30, "MONDAY,WEDNESDAY");
		Calendar cal = new GregorianCalendar();
		cal.setTime(daily);
		assertTrue(cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
		assertEquals(6, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, cal.get(Calendar.MINUTE));
		assertTrue(daily.after(new Date()));

		// every 8 hours counts from midnight, also in the afternoon
		Date hourly = SetNextRun.setNextRun("8", messages.getString("hour"), 0, 5,
				"MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,");
		cal.setTime(hourly);
		// With a minute of 5, the allowed hours are 00:05, 08:05 and 16:05. For example, at 17:30
		// the next run is 00:05 the following day, 6 h 35 min ahead, inside the 8-hour bound
		// checked below.
		assertEquals(0, cal.get(Calendar.HOUR_OF_DAY) % 8);
		assertEquals(5, cal.get(Calendar.MINUTE));
		assertTrue(hourly.getTime() - System.currentTimeMillis() <= 8 * 3600 * 1000L);
	}

	@Test
	public void runTaskRunsATaskFromAShellAndExitsWithItsCode() throws Exception {
		AppFixture.addTask("commandTask", "fail three", "exit 3", "", "true");
		// The task's own exit code passes through the RunTask process, while an unknown title
		// makes it exit with 1.
		assertEquals(3, shell("fail three"));
		assertEquals(1, shell("no such task"));

		// a monitor's exit code, after the task that it started has run
		File dir = AppFixture.folder("shellmonitor");
		File marker = new File(dir, "ran");
		// "*EOL*" splits the command into two lines, so the marker appears only after the 2-second
		// sleep. The marker check below therefore shows that the shell run waited for the started
		// task.
		AppFixture.addTask("commandTask", "slow mark", "sleep 2*EOL*touch " + marker, "", "true");
		AppFixture.addTask("localMonitorTask", "watch from shell", dir.getPath(), "*.csv", "true", "false,greater than,0",
				"false,newer than,0,minute", "false,greater than,0", "false", "slow mark");
		AppFixture.write(new File(dir, "data.csv"), "1");
		// The engine-side result of -100 reaches the shell reduced to an 8-bit exit status, 256 -
		// 100 = 156.
		assertEquals(256 - 100, shell("watch from shell"));
		assertTrue(marker.exists());
	}

	static int shell(String title) throws Exception {
		// The default command line is split on single spaces into a program and its arguments. The
		// title is added as one argument, so titles with spaces stay whole. trim keeps a leading
		// space from producing an empty program name.
		String command = UtilityMethods.getDefaultCommandline("RunTask", "");
		java.util.List<String> args = new java.util.ArrayList<String>(Arrays.asList(command.trim().split(" ")));
		args.add(title);
		// inheritIO sends the child's output to the test console, and waitFor returns the child's
		// exit code.
		return new ProcessBuilder(args).inheritIO().start().waitFor();
	}

	@Test
	public void copyZipAndDeleteTasksFollowTheirFilterAndDateRules() throws Exception {
		File source = AppFixture.folder("copysource");
		File target = AppFixture.folder("copytarget");
		AppFixture.write(new File(source, "a.txt"), "a");
		AppFixture.write(new File(source, "b.log"), "b");
		AppFixture.write(new File(source, "old.txt"), "old");
		// old.txt is made five days old, so the one-day age rules below tell it apart from a.txt.
		new File(source, "old.txt").setLastModified(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);
		AppFixture.addTask("copyTask", "copy new txt", source.getPath(), target.getPath(), "*.txt",
				messages.getString("appendDate"), "false", messages.getString("noSubdirectory"), "true,newer than,1,day", "false");
		assertEquals(0, AppFixture.runTask("copy new txt"));
		String[] copied = target.list();
		assertEquals(1, copied.length);
		// Of the three files, only a.txt passes both the *.txt pattern and the newer-than-one-day
		// rule. The date appended to the copy makes its name differ from "a.txt" while keeping the
		// "a" start and the ".txt" end.
		assertTrue(copied[0], copied[0].startsWith("a") && copied[0].endsWith(".txt") && !copied[0].equals("a.txt"));

		File zipDir = AppFixture.folder("zips");
		AppFixture.addTask("zipTask", "zip txt", source.getPath(), zipDir.getPath(), "txt.zip", "*.txt",
				messages.getString("appendNone"), "false", "false,newer than,1,day");
		AppFixture.runTask("zip txt");
		ZipFile zip = new ZipFile(new File(zipDir, "txt.zip"));
		// With the age rule turned off, both .txt files are zipped, two entries.
		assertEquals(2, zip.size());
		zip.close();
		AppFixture.addTask("zipTask", "zip new txt", source.getPath(), zipDir.getPath(), "new.zip", "*.txt^!old*",
				messages.getString("appendNone"), "false", "false,newer than,1,day");
		AppFixture.runTask("zip new txt");
		zip = new ZipFile(new File(zipDir, "new.zip"));
		// The added "^!old*" part of the pattern leaves old.txt out, giving one entry where the
		// plain pattern gave two.
		assertEquals(1, zip.size());
		zip.close();
		assertTrue(FilenameFilter.accept("a.txt", "a*.txt"));

		// The older-than-one-day rule removes only old.txt, and b.log is kept because it does not
		// match *.txt.
		AppFixture.addTask("deleteFileTask", "delete old", source.getPath(), "*.txt", "true,older than,1,day");
		assertEquals(0, AppFixture.runTask("delete old"));
		String[] left = source.list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(left);
		assertEquals("[a.txt, b.log]", Arrays.toString(left));
	}

	@Test
	public void aCommandTaskLogsItsOutputAndReturnsItsExitValue() throws Exception {
		AppFixture.addTask("commandTask", "print", "echo printed line*EOL*echo second line", "", "true");
		assertEquals(0, AppFixture.runTask("print"));
		assertTrue(AppFixture.taskLog("print").contains("printed line"));
		assertTrue(AppFixture.taskLog("print").contains("second line"));
		AppFixture.addTask("commandTask", "failing", "ls /no/such/folder", "", "true");
		// Any nonzero exit from the failing command is accepted.
		assertTrue(AppFixture.runTask("failing") > 0);
		AppFixture.addTask("commandTask", "bad folder", "echo x", "/no/such/folder", "true");
		// A working folder that does not exist makes the task return 3 without running the
		// command.
		assertEquals(3, AppFixture.runTask("bad folder"));
	}

	@Test
	public void anFtpMirrorTaskMirrorsBothWays() throws Exception {
		File root = AppFixture.startFtp();
		AppFixture.saveProfile("local", AppFixture.FTP_PASSWORD);
		File remote = new File(root, "mirror");
		AppFixture.deleteTree(remote);
		remote.mkdirs();
		AppFixture.write(new File(remote, "extra.txt"), "extra");
		File local = AppFixture.folder("mirror");
		AppFixture.write(new File(local, "sub/one.txt"), "one");
		// The time is cut to whole seconds and set two days back. For example, 1700000123456 ms
		// becomes 1699827323000, so the exact comparison below is not upset by milliseconds the
		// transfer does not keep.
		long time = (System.currentTimeMillis() / 1000 - 2 * 24 * 3600) * 1000;
		new File(local, "sub/one.txt").setLastModified(time);
		AppFixture.addTask("ftpMirrorTask", "mirror up", "/mirror", local.getPath(), "local",
				messages.getString("localMaster"), messages.getString("true"), messages.getString("true"));
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// A different default zone during the upload checks that the remote file's time comes out
		// the same regardless of the local zone. The finally block restores the zone for the other
		// tests.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+03:00"));
		try {
			assertEquals(-100, AppFixture.runTask("mirror up"));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
		assertEquals("one", AppFixture.read(new File(remote, "sub/one.txt")));
		assertEquals(time, new File(remote, "sub/one.txt").lastModified());
		// With the local side as master, a remote file missing locally is deleted.
		assertFalse(new File(remote, "extra.txt").exists());

		AppFixture.write(new File(remote, "down.txt"), "down");
		AppFixture.write(new File(local, "gone.txt"), "gone");
		AppFixture.addTask("ftpMirrorTask", "mirror down", "/mirror", local.getPath(), "local",
				messages.getString("remoteMaster"), messages.getString("false"), messages.getString("true"));
		assertEquals(-100, AppFixture.runTask("mirror down"));
		assertEquals("down", AppFixture.read(new File(local, "down.txt")));
		// With the remote side as master, the local-only file is deleted and the remote-only one
		// is downloaded.
		assertFalse(new File(local, "gone.txt").exists());
		// A second run with nothing left to change returns 0 instead of the -100 the runs that
		// moved files returned.
		assertEquals(0, AppFixture.runTask("mirror down"));
	}

	@Test
	public void archiveLogsAndAutoBackupCopyTheLogsAndDataFiles() throws Exception {
		File archive = AppFixture.folder("archive");
		AppFixture.addTask("archiveLogsTask", "archive", archive.getPath(), messages.getString("appendNone"),
				messages.getString("noSubdirectory"));
		AppFixture.runTask("archive");
		// The message lists the folder's contents when the file is missing.
		assertTrue(Arrays.asList(archive.list()).toString(), new File(archive, "outputLog.jsd").exists());

		File backup = AppFixture.folder("autobackup");
		AppFixture.addTask("autoBackupTask", "backup", backup.getPath(), "", messages.getString("noSubdirectory"));
		AppFixture.runTask("backup");
		assertTrue(Arrays.asList(backup.list()).toString(), new File(backup, "taskData.jsd").exists());
	}

	@Test
	public void aVariablesTaskRunsItsTaskOnAMatch() throws Exception {
		File marker = new File(AppFixture.folder("variables"), "matched");
		AppFixture.addTask("commandTask", "variable matched", "touch " + marker, "", "true");
		AppFixture.addTask("variablesTask", "watch variable", "test::color", "blue", messages.getString("variables_equals"),
				"variable matched");
		// While the variable does not equal "blue" the task returns 0; once it matches, it returns
		// -100 and starts its task, which creates the marker.
		UtilityMethods.setDynamicVariable("test::color", "red");
		assertEquals(0, AppFixture.runTask("watch variable"));
		UtilityMethods.setDynamicVariable("test::color", "blue");
		assertEquals(-100, AppFixture.runTask("watch variable"));
		AppFixture.waitFor(() -> marker.exists(), 20);

		Calendar later = new GregorianCalendar();
		later.add(Calendar.DATE, 40);
		// The expected text is today plus 40 days, formatted as yyyy-MM-dd.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(later.getTime()),
				GetVariables.parseVariables("$%DATEADD::YY-pp-dd::40%$"));
	}

	@Test
	public void aRestartTaskBringsTheEngineBack() throws Exception {
		// Remembers the pid of the single running engine so that the restart can be recognized by
		// a different pid.
		long before = engines()[0];
		AppFixture.addTask("restartTask", "restart");
		Thread.sleep(2000); // the engine reloads the tasks on a thread of its own
		AppFixture.sendEngine("RunTask^restart");
		// The first wait needs exactly one engine process with a new pid, and the second needs the
		// admin side to see it running again.
		AppFixture.waitFor(() -> engines().length == 1 && engines()[0] != before, 60);
		AppFixture.waitFor(() -> EngineLauncher.isEngineRunning(), 60);
	}

	static void mailSettings(GreenMail mail) {
		// reset drops earlier messages, so the counts a test checks start from zero.
		mail.reset();
		Globals.smtpServer = "127.0.0.1";
		Globals.smtpPort = Integer.toString(AppFixture.SMTP_PORT);
		Globals.emailAddress = "ableftp@localhost";
		// These Globals are static and stay set after the test, pointing mail at the local server
		// on SMTP_PORT with no authentication.
		Globals.smtpAuthenticate = messages.getString("authenticateNone");
	}

	@Test
	public void anEmailLogsTaskMailsTheLogs() throws Exception {
		GreenMail mail = AppFixture.startMail();
		mailSettings(mail);
		AppFixture.addTask("emailLogsTask", "mail logs", "admin@localhost");
		assertEquals(0, AppFixture.runTask("mail logs"));
		// waitForIncomingEmail waits up to 10000 ms for one message.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("admin@localhost", message.getAllRecipients()[0].toString());
		// More than one part shows that the message carries content beyond a body alone.
		assertTrue(((javax.mail.Multipart) message.getContent()).getCount() > 1);
	}

	@Test
	public void aRunWhoseExitCodeMeetsTheRuleIsNotified() throws Exception {
		GreenMail mail = AppFixture.startMail();
		mailSettings(mail);
		Globals.emailNotify = true;
		// The rule "!=" with code 0 means only a nonzero exit is reported, so "notify ok" sends
		// nothing and "notify fail" sends one message.
		Globals.emailNotifyCriteria = "!=";
		Globals.emailNotifyExitCode = 0;
		Globals.emailNotifyAddress = "ops@localhost";
		try {
			AppFixture.addTask("commandTask", "notify ok", "exit 0", "", "true");
			AppFixture.runTask("notify ok");
			AppFixture.addTask("commandTask", "notify fail", "exit 4", "", "true");
			AppFixture.runTask("notify fail");
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			// A short pause gives a second, unwanted message time to arrive before exactly one is
			// counted.
			Thread.sleep(500);
			assertEquals(1, mail.getReceivedMessages().length);
			assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("notify fail"));
		} finally {
			// Turned off again so that task runs in later tests do not send mail.
			Globals.emailNotify = false;
		}
	}
}
