import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The program as the tests start it, in the program folder target/app: the admin window with its
 * engine process, a local FTP server (Apache FtpServer) and a local mail server (GreenMail), all on
 * 127.0.0.1. Run as a program it starts only the two servers, for trying the FTP and email jobs by hand.
 */
public class AppFixture {

	/**
	 * Fixed loopback ports; starting fails if another process holds one.
	 */
	static final int FTP_PORT = 2121, SMTP_PORT = 3025, POP3_PORT = 3110;
	static final String FTP_USER = "tester", FTP_PASSWORD = "secret";

	static FtpServer ftpServer;
	static GreenMail mailServer;
	static boolean adminStarted;
	/** the messages of the option panes that answer() answered, in turn */
	static final List<Object> answered = new java.util.concurrent.CopyOnWriteArrayList<Object>();

	public static void main(String[] args) throws Exception {
		System.out.println("FTP server on 127.0.0.1:" + FTP_PORT + " (" + FTP_USER + "/" + FTP_PASSWORD + ", files in "
				+ startFtp() + "), SMTP on 127.0.0.1:" + SMTP_PORT + ", POP3 on 127.0.0.1:" + POP3_PORT);
		startMail();
	}

	/** AbleFtp.main as the README starts it; the engine it launches is stopped when the tests end */
	static synchronized void startAdmin() throws Exception {
		if (adminStarted)
			return;
		// Set before starting, so a start that fails is not tried again by later tests.
		adminStarted = true;
		// The program starts with no saved tasks or schedules from an earlier run.
		new File("inputs/taskData.jsd").delete();
		new File("inputs/scheduleData.jsd").delete();
		AbleFtp.main(new String[0]);
		// Without this hook, the engine process would outlive the test JVM.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				sendEngine("ShutdownEngine");
			}
		});
		// The engine counts as up only when the status button shows the running icon (compared by
		// identity), within 60 s.
		waitFor(() -> AbleFtp.engineStatusButton.getIcon() == AbleFtp.runningIcon, 60);
	}

	/** a menu item, tool bar button or button of the admin window: by its message key */
	static void action(String key) {
		command(Globals.messages.getString(key));
	}

	static void command(String command) {
		// The command goes straight to the main window's handler, as a menu item would send it.
		// The text must match exactly.
		AbleFtp.mainFrame.actionPerformed(new ActionEvent(AbleFtp.mainFrame, 0, command));
	}

	static void click(Container window, String label) {
		// A missing button fails with a NullPointerException.
		find(window, AbstractButton.class, label).doClick();
	}

	static void sendEngine(String message) {
		try {
			// One line to the engine port. Failures are ignored because the engine may already be
			// gone.
			Socket socket = new Socket("localhost", Globals.enginePort);
			PrintStream out = new PrintStream(socket.getOutputStream());
			out.println(message);
			out.close();
			socket.close();
		} catch (Exception e) {
			// no engine
		}
	}

	static synchronized File startFtp() throws Exception {
		File root = new File("ftproot").getAbsoluteFile();
		// Started once; later calls return the same root.
		if (ftpServer == null) {
			root.mkdirs();
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress("127.0.0.1");
			listener.setPort(FTP_PORT);
			serverFactory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName(FTP_USER);
			user.setPassword(FTP_PASSWORD);
			user.setHomeDirectory(root.getPath());
			List<Authority> authorities = new ArrayList<Authority>();
			// Write permission lets the tests upload, rename and delete.
			authorities.add(new WritePermission());
			user.setAuthorities(authorities);
			serverFactory.getUserManager().save(user);
			ftpServer = serverFactory.createServer();
			ftpServer.start();
		}
		return root;
	}

	static synchronized GreenMail startMail() {
		if (mailServer == null) {
			mailServer = new GreenMail(new ServerSetup[] { new ServerSetup(SMTP_PORT, "127.0.0.1", "smtp"),
					new ServerSetup(POP3_PORT, "127.0.0.1", "pop3") });
			mailServer.start();
		}
		return mailServer;
	}

	/** a host profile of the local FTP server, saved in inputs/hosts.jsd through the Connect dialog */
	static void saveProfile(String name, String password) {
		ConnectDialog dialog = new ConnectDialog(AbleFtp.mainFrame);
		dialog.profileBox.getEditor().setItem(name);
		dialog.hostText.setText("127.0.0.1");
		dialog.portText.setText(Integer.toString(FTP_PORT));
		dialog.userText.setText(FTP_USER);
		dialog.passwordText.setText(password);
		dialog.passiveCheck.setSelected(true);
		dialog.saveProfile();
		dialog.dispose();
	}

	/** a task saved as its editor saves it: UtilityMethods.updateTaskTable */
	static void addTask(String typeKey, String title, String... parameters) {
		int old = UtilityMethods.getTaskModelRow(title);
		if (old > -1)
			Globals.taskModel.removeRow(old);
		Object[] row = new Object[Globals.taskColumnNames.length];
		for (int i = 0; i < row.length; i++)
			row[i] = "";
		String type = Globals.messages.getString(typeKey);
		row[UtilityMethods.getTaskColumn(Globals.messages.getString("task"))] = UtilityMethods.getImageIcon(type);
		row[UtilityMethods.getTaskColumn(Globals.messages.getString("taskType"))] = type;
		row[UtilityMethods.getTaskColumn(Globals.messages.getString("taskTitle"))] = title;
		for (int i = 0; i < parameters.length; i++)
			row[UtilityMethods.getTaskColumn(Globals.messages.getString("par" + (i + 1)))] = parameters[i];
		UtilityMethods.updateTaskTable(row, -1);
	}

	/** runs a task by its title as RunTask does, and returns its exit code */
	static int runTask(String title) throws Exception {
		manualRunTask run = new manualRunTask(UtilityMethods.getTaskModelRow(title));
		run.start();
		run.join();
		return run.exitCode;
	}

	static String read(File file) throws Exception {
		// ISO-8859-1 maps each byte to one char, so any file reads and compares byte for byte. A
		// missing file reads as "".
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : "";
	}

	static String taskLog(String title) throws Exception {
		return read(new File("TaskLogs", title));
	}

	static void write(File file, String text) throws Exception {
		// Parent folders are created first, so any path under work can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
	}

	/** a fresh empty folder under target/app */
	static File folder(String name) throws Exception {
		// Relative to the working folder. It is emptied and made again, so it always starts empty.
		File dir = new File("work", name).getAbsoluteFile();
		deleteTree(dir);
		dir.mkdirs();
		return dir;
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		// listFiles gives null for a plain or missing file, which ends the recursion.
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		f.delete();
	}

	static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		// 1000L keeps the product in long. The condition is tested before the clock, every 100 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + seconds + " s");
			Thread.sleep(100);
		}
	}

	/**
	 * answers the next modal dialogs the program shows, one text and button pair each: types the text, if any,
	 * and presses the button, or closes the dialog where the button is null; in a file chooser, chooses the file
	 * named by the text
	 */
	static void answer(final String... textAndButton) {
		new Thread() {
			public void run() {
				try {
					// Items are taken in text and button pairs. An odd count fails at the last
					// item, and that failure is only printed.
					for (int i = 0; i < textAndButton.length; i += 2) {
						final String text = textAndButton[i], button = textAndButton[i + 1];
						// Waits on its own thread so the caller can go on to the click that opens
						// the dialog.
						waitFor(() -> modalDialog() != null, 20);
						final JDialog dialog = modalDialog();
						// The dialog's components are read and pressed on the event thread.
						SwingUtilities.invokeAndWait(() -> {
							JFileChooser chooser = find(dialog, JFileChooser.class, null);
							if (chooser != null) {
								// In a chooser the text is the file and the button is ignored.
								chooser.setSelectedFile(new File(text));
								chooser.approveSelection();
								return;
							}
							// The pane's message is recorded before the pane is answered.
							answered.add(find(dialog, JOptionPane.class, null).getMessage());
							if (text != null)
								find(dialog, JTextComponent.class, null).setText(text);
							if (button == null)
								dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
							else
								find(dialog, AbstractButton.class, button).doClick();
						});
						// Waits until the dialog has gone, so the next pair cannot find it again.
						waitFor(() -> !dialog.isShowing(), 20);
					}
				} catch (Exception e) {
					// Failures here are only printed; the test notices through its own asserts.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** the newest showing option pane or file chooser */
	static JDialog modalDialog() {
		JDialog found = null;
		// The last match in Window.getWindows() order is returned.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && (find((JDialog) w, JOptionPane.class, null) != null
					|| find((JDialog) w, JFileChooser.class, null) != null))
				found = (JDialog) w;
		}
		return found;
	}

	/** the newest showing window of the type */
	static <T extends Window> T window(Class<T> type) throws Exception {
		// Waits up to 20 s for it to show.
		waitFor(() -> newest(type) != null, 20);
		return newest(type);
	}

	static <T extends Window> T newest(Class<T> type) {
		T found = null;
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				found = type.cast(w);
		return found;
	}

	/** the first component of the type in the tree, with the label if one is given */
	static <T extends Component> T find(Container c, Class<T> type, String label) {
		for (Component child : c.getComponents()) {
			// When a label is given, only buttons with that exact text match. The search is depth
			// first, in component order.
			if (type.isInstance(child)
					&& (label == null || (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
