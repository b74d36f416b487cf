/*
 * Builds the main administration window of a scheduled-task and FTP tool and routes each
 * registered button and menu action to a dialog, an FtpMethods call or a message to the scheduler
 * engine. main loads startup data, applies the optional interface password, constructs the frame
 * and then starts an EngineLauncher thread. The constructor assembles the frame, menus, three tabs
 * (FTP browser, all tasks, schedules) and listeners in a fixed order. State is shared through
 * public static fields such as the tables, the status label and the FTPClient, and through
 * Globals, whose table models are edited here, saved with WriteData and announced to the engine
 * with UtilityMethods.sendEngineServerMsg. Reference identity of the icon on a few buttons serves
 * as the on/off state for the engine and for the transfer mode.
 */
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Single top-level frame that is also the ActionListener for every control registered in
 * constructListeners. Each control's action command selects one branch in actionPerformed, so a
 * command string set on a button and the string tested there must stay identical.
 */
public class AbleFtp extends JFrame implements ActionListener {

	public static Locale userLocale;
	/**
	 * Holds whatever bundle Globals.messages refers to when this class is initialized; a later
	 * reassignment in Globals is not seen here. Labels, tooltips, mnemonics and most action
	 * commands come from it, and actionPerformed compares against the same keys, so a key used on
	 * both sides must keep one value.
	 */
	public static ResourceBundle messages = Globals.messages;

	// creating Menu objects
	private JMenuBar theMenu;
	private JMenu menuFile, menuScheduler, menuHelp, menuOptions, menuCreate, menuLogs, menuUtil, menuMisc, menuArch, menuEmail,
			             menuWeb, menuMonitors, menuVariables, menuFtp, adminMenu;
	/**
	 * These items never get an explicit action command, so Swing reports each item's label text as
	 * its command. actionPerformed therefore matches them with messages.getString of the same key
	 * that supplied the label, and two keys with equal text would reach the same branch.
	 */
	private JMenuItem fileConnect, fileTaskRunners, fileSave, fileBackup, fileRestore, fileExit, schedulerStart, schedulerStop, schedulerSettings, schedulerUnixService, optionsConfigure, optionsIconify, optionsBrowser, optionsEmailNotify, optionsAppendFilename, optionsAdminPassword, logsLogfile, logsFtpLog, logsManager, logsDebug, logsActivity, logsOutput, logsTasks, helpWebsite, helpEmail, helpNews, helpSupport, helpLocal, helpTips, helpPurchase, helpRegister, helpAbout, copyTask, deleteTask, zipTask, commandTask, ftpTask, ftpThreadTask, localMonitorTask, remoteMonitorTask, ftpUrlTask, ftpCommandTask, ftpMirrorTask, emailTask, restartTask,
			              archiveLogsTask, autoBackupTask, emailLogsTask, utilZip, utilFtpBrowser, variablesTask, variablesOutputTask, variablesSyntax, variablesInfo, variablesSystem, variablesAutomizeTasks, variablesJava, utilVariables ;

	// creating all GUI Objects
	private JTabbedPane mainTabbedPane;
	private JScrollPane taskScrollPane, scheduleScrollPane;
	private JPanel locXferPanel, remXferPanel;
	private JScrollPane locXferTableScrollPane, remXferTableScrollPane;
	/**
	 * Static so that the static main can set the divider position after the constructor has
	 * created the pane.
	 */
	private static JSplitPane transferSplitPane;
	/**
	 * Read-only fields that show the current local and remote directories; the ftpTaskButton
	 * branch copies their text into a new FTP task dialog.
	 */
	public static JTextField locDirText, remDirText;

	private JToolBar toolBar, displayBar;
	private JButton connectButton, taskButton, closeButton, helpButton, scheduleButton, editTaskButton, deleteTaskButton, runTaskButton, runScheduleTaskButton, moveUpButton, moveDownButton, copyTaskButton, copyScheduleButton, editScheduleButton, resetScheduleButton, updateScheduleButton, iconifyButton, homeRemButton, chdirRemButton, mkdirRemButton, viewRemButton, deleteRemButton, renameRemButton, xferRemButton, execRemButton, refreshRemButton, homeLocButton, chdirLocButton, mkdirLocButton, viewLocButton, deleteLocButton, renameLocButton, xferLocButton, execLocButton, refreshLocButton;
	/**
	 * Public static so that code outside the frame instance can reach the browser tables; both
	 * allow multiple-row selection for transfers.
	 */
	public static JTable locXferTable, remXferTable;
	/**
	 * The icon on engineStatusButton records whether the engine is shown as running or stopped,
	 * and the icon shared by the two binary buttons records the transfer mode.
	 */
	public static JButton engineStatusButton, binaryLocButton, binaryRemButton;
	/**
	 * Views over Globals.taskModel and Globals.scheduleModel; row indices read from them are used
	 * as model row indices.
	 */
	public static JTable taskTable, scheduleTable;
	/**
	 * Created in constructMainframe; any setText before that call would hit a null field.
	 */
	public static JLabel statusLabel;

	/**
	 * Each icon is loaded once from the images directory under the working directory. engineStatus
	 * and toggleBinary compare icons by reference with ==, so setIcon must be given these same
	 * instances or none of their branches will match.
	 */
	public final static ImageIcon runningIcon = new ImageIcon("images" + File.separator + "running.gif");
	public final static ImageIcon stoppedIcon = new ImageIcon("images" + File.separator + "stopped.gif");
	public final static ImageIcon asciiIcon = new ImageIcon("images" + File.separator + "ascii.gif");
	public final static ImageIcon binaryIcon = new ImageIcon("images" + File.separator + "binary.gif");
	public final static ImageIcon staticIcon = new ImageIcon("images" + File.separator + "ableftp.gif");
	public final static ImageIcon dynamicIcon = new ImageIcon("images" + File.separator + "ableftp_dyn.gif");
	public final static ImageIcon dollarIcon = new ImageIcon("images" + File.separator + "dollar.gif");

	private NextRunTime regScreen;

	private DateFormat clockFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	private String timeDisplay;

	/**
	 * Set by main to the single frame instance.
	 */
	public static AbleFtp mainFrame;
	/**
	 * Starts as binary, which matches the binary icon first shown on both transfer buttons.
	 */
	public static String transferMode = "binary";
	/**
	 * The putLoc and putRem branches reset this to false before each transfer, so a stop requested
	 * during an earlier transfer does not cancel the next one.
	 */
	public static boolean abortTransfer = false;
	/**
	 * Null when no connection is open; the closeConnection branch logs out, disconnects and sets
	 * it back to null. toggleBinary and closeConnection only call the client when it is non-null.
	 */
	public static FTPClient ftp;
	/**
	 * remHomeDir is the directory the remote Home button returns to.
	 */
	public static String listStyle, remHomeDir;
	public static FTPFile fileList[];

   /**
	 * calls constructors and checks for Admin password if necessary
	 *
	 * @param args
	 *            startup parameters
	 * @return none
	 */
	public static void main(String[] args) {

		// Any exception during startup shows its text in an error dialog and is logged. Because
		// the engine launch comes later in the same try block, a failure before it means the
		// engine is not started.
		try {

			// Must run first: checkAdminPassword reads Globals.adminPassword, and the constructor
			// reads the look and feel, the startup window setting and the table models from
			// Globals.
			Globals.loadStartupData("admin");
			// Runs before any frame exists, so no main window appears until the password is
			// accepted. Three wrong entries end the process inside this call.
			checkAdminPassword();

			mainFrame = new AbleFtp();
			// The split pane is created in constructCenter, so it can only be positioned after the
			// constructor returns; 0.5 gives the local and remote panels equal shares of the
			// width.
			transferSplitPane.setDividerLocation(0.5);

			// Records the start in the activity log using the same localized text the constructor
			// puts on the status label.
			UtilityMethods.appendToLog(Globals.activityLogFile, messages.getString("adminStarted"));

			// The NextRunTime window opens at startup only when isRegistered returns false; the
			// Register item in the Help menu opens the same class on demand.
			if (!NextRunTime.isRegistered())
				new NextRunTime();

			// launch or recover engine thread
			EngineLauncher launcher = new EngineLauncher();
			// The engine is launched last, after the window and its status button have been built;
			// startScheduler and engineStatus start fresh launchers the same way.
			launcher.start();

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			UtilityMethods.debugLog(e);

		}
	}

	/**
	 * constructor for AbleFtp main class.
	 *
	 * @return none
	 */
	public AbleFtp() {

		// Sets the JVM-wide default locale to the language code stored under the bundle's locale
		// key, with an empty country, so locale-sensitive code that runs afterwards uses it.
		Locale.setDefault(new Locale(messages.getString("locale"), ""));
		// The order of these calls matters. The look and feel is set before any component is built
		// so that new components pick it up. constructMainframe creates statusLabel, both toolbars
		// and their buttons, and constructCenter creates the tables and the tabbed pane.
		// desktopConfiguration places toolBar, displayBar and mainTabbedPane, and
		// constructListeners needs every component, including the menu items.
		setLookAndFeel();
		constructMainframe();
		constructMenu();
		constructCenter();
		desktopConfiguration();
		constructListeners();

		// Window closing is handled by this listener rather than by a default close operation set
		// in this class.
		this.addWindowListener(new AbleFtpClosure());

		// set status label
		statusLabel.setText(messages.getString("adminStarted"));

		// startup iconified
		if (Globals.startupWindow.equals(messages.getString("iconWindow")))
			selectedIconify();

		// startup minimized
		if (Globals.startupWindow.equals(messages.getString("minimizedWindow")))
			setState(Frame.ICONIFIED);

		// Starts an updateNextRun thread once the tables exist; the updateSchedule button and
		// resetAllSchedules start one the same way.
		updateNextRun nextRun = new updateNextRun();
		nextRun.start();

	}

	/**
	 * creates mainframe
	 *
	 * @return none
	 */
	public void constructMainframe() {

		// The status label sits alone in a left-aligned flow panel that is placed at the south
		// edge of the frame.
		statusLabel = new JLabel();
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(statusLabel);

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Takes 90 percent of each screen dimension, multiplying before dividing so integer
		// division loses little: 1920 x 1080 gives 34560/20 = 1728 by 19440/20 = 972, and a width
		// of 1366 gives 24588/20 = 1229 after truncation.
		int maxWidth = (screen.width * 18) / 20;
		int maxHeight = (screen.height * 18) / 20;
		// The origin is set to 0,0 here and centerMe then moves the frame to the middle of the
		// screen.
		setBounds(new Rectangle(0, 0, maxWidth, maxHeight));
		getContentPane().setLayout(new BorderLayout(0,0));
		setIconImage(staticIcon.getImage());
		UtilityMethods.centerMe(this);
		setTitle("AbleFtp");

		getContentPane().add(labelPanel, BorderLayout.SOUTH);
		// Makes the frame visible before the toolbars, menus and tabs exist; the rest of the
		// constructor keeps adding to a frame that is already on screen, and the startup tips
		// window opens right after.
		show();

		// show startup tips
		if (Globals.startupTips)
			new Splash();

		// configure connect button
		connectButton = new JButton(new ImageIcon("images" + File.separator + "connect.gif"));
		// Uses the same localized command as the Connect menu item's label, so both reach the
		// branch that opens ConnectDialog.
		connectButton.setActionCommand(messages.getString("connect"));
		connectButton.setToolTipText(messages.getString("connectTooltip"));
		connectButton.setBorderPainted(false);

		// configure close button
		closeButton = new JButton(new ImageIcon("images" + File.separator + "exit.gif"));
		// A command equal to its tooltip text; actionPerformed handles it by logging out and
		// dropping the FTP client.
		closeButton.setActionCommand(messages.getString("closeConnection"));
		closeButton.setToolTipText(messages.getString("closeConnection"));
		closeButton.setBorderPainted(false);

		// configure tasks button
		taskButton = new JButton(new ImageIcon("images" + File.separator + "tools.gif"));
		// A literal command, unlike most buttons here, so actionPerformed can open an FTP task
		// dialog prefilled with the browser's current directories instead of the plain one opened
		// from the menu.
		taskButton.setActionCommand("ftpTaskButton");
		taskButton.setToolTipText(messages.getString("ftpTaskTooltip"));
		taskButton.setBorderPainted(false);

		// configure help button
		helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
		// Shares the helpLocal command with the local help menu item, so both open the same help
		// page.
		helpButton.setActionCommand(messages.getString("helpLocal"));
		helpButton.setToolTipText(messages.getString("helpTooltip"));
		helpButton.setBorderPainted(false);

		// configure schedule button
		scheduleButton = new JButton(new ImageIcon("images" + File.separator + "schedule.gif"));
		// Handled by scheduleDialog, which schedules the task selected on the tasks tab.
		scheduleButton.setActionCommand(messages.getString("newSchedule"));
		scheduleButton.setToolTipText(messages.getString("newScheduleTooltip"));
		scheduleButton.setBorderPainted(false);

		// configure edit schedule button
		editScheduleButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
		// Handled by editScheduleDialog for the row selected on the schedule tab.
		editScheduleButton.setActionCommand(messages.getString("editSchedule"));
		editScheduleButton.setToolTipText(messages.getString("editScheduleTooltip"));
		editScheduleButton.setBorderPainted(false);

		// configure edit task button
		editTaskButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
		// Opens the editor that matches the selected task's type; see selectedEditTask.
		editTaskButton.setActionCommand(messages.getString("editTask"));
		editTaskButton.setToolTipText(messages.getString("editTaskTooltip"));
		editTaskButton.setBorderPainted(false);

		// configure delete task button
		deleteTaskButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
		// The same button appears on both the tasks and schedule toolbars; selectedDeleteTask
		// decides which table to act on from the selected tab.
		deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
		deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
		deleteTaskButton.setBorderPainted(false);

		// configure duplicate task button
		copyTaskButton = new JButton(new ImageIcon("images" + File.separator + "copy.gif"));
		// Duplicates the selected task row directly below it; see selectedDuplicateTask.
		copyTaskButton.setActionCommand(messages.getString("duplicateTask"));
		copyTaskButton.setToolTipText(messages.getString("duplicateTaskTooltip"));
		copyTaskButton.setBorderPainted(false);

		// configure copy schedule button
		copyScheduleButton = new JButton(new ImageIcon("images" + File.separator + "copy.gif"));
		// This button gets a listener but is not placed on any toolbar by
		// mainTabbedPaneChangeListener.
		copyScheduleButton.setActionCommand(messages.getString("duplicateSchedule"));
		copyScheduleButton.setToolTipText(messages.getString("duplicateScheduleTooltip"));
		copyScheduleButton.setBorderPainted(false);

		// configure reset schedule button
		resetScheduleButton = new JButton(new ImageIcon("images" + File.separator + "calc.gif"));
		// Asks the engine to reload schedules and then refreshes next-run times; see
		// resetAllSchedules.
		resetScheduleButton.setActionCommand(messages.getString("resetSchedule"));
		resetScheduleButton.setToolTipText(messages.getString("resetScheduleTooltip"));
		resetScheduleButton.setBorderPainted(false);

		// configure update schedule button
		updateScheduleButton = new JButton(new ImageIcon("images" + File.separator + "refresh.gif"));
		// Starts an updateNextRun thread directly from actionPerformed.
		updateScheduleButton.setActionCommand(messages.getString("updateSchedule"));
		updateScheduleButton.setToolTipText(messages.getString("updateScheduleTooltip"));
		updateScheduleButton.setBorderPainted(false);

		// configure run task button
		runTaskButton = new JButton(new ImageIcon("images" + File.separator + "run.gif"));
		// Runs the selected task by its title through the engine.
		runTaskButton.setActionCommand(messages.getString("runTask"));
		runTaskButton.setToolTipText(messages.getString("runTaskTooltip"));
		runTaskButton.setBorderPainted(false);

		// configure run schedule task button
		runScheduleTaskButton = new JButton(new ImageIcon("images" + File.separator + "run.gif"));
		// Has its own command so that actionPerformed calls selectedRunScheduleTableTask, which
		// maps the schedule row to its task row before sending the run request.
		runScheduleTaskButton.setActionCommand(messages.getString("runScheduleTableTask"));
		runScheduleTaskButton.setToolTipText(messages.getString("runTaskTooltip"));
		runScheduleTaskButton.setBorderPainted(false);

		// configure move up button
		moveUpButton = new JButton(new ImageIcon("images" + File.separator + "moveup.gif"));
		// Literal commands shared by both tables; moveTaskUp and moveTaskDown pick the table from
		// the selected tab.
		moveUpButton.setActionCommand("moveTaskUp");
		moveUpButton.setToolTipText(messages.getString("moveTaskUp"));
		moveUpButton.setBorderPainted(false);

		// configure move down button
		moveDownButton = new JButton(new ImageIcon("images" + File.separator + "movedown.gif"));
		moveDownButton.setActionCommand("moveTaskDown");
		moveDownButton.setToolTipText(messages.getString("moveTaskDown"));
		moveDownButton.setBorderPainted(false);

		// configure engine status button
		engineStatusButton = new JButton(stoppedIcon);
		// Starts with stoppedIcon, and engineStatus reads the icon as the current engine state, so
		// clicking it first offers to start the engine.
		engineStatusButton.setActionCommand("engineStatusButton");
		engineStatusButton.setToolTipText(messages.getString("engineStatusTooltip"));
		engineStatusButton.setBorderPainted(false);

		// configure iconify button
		if (Globals.icon.equals(messages.getString("staticIcon")))
			iconifyButton = new JButton(new ImageIcon("images" + File.separator + "ableftp.gif"));
		else
			iconifyButton = new JButton(new ImageIcon("images" + File.separator + "ableftp_dyn.gif"));
		// The image depends on the Globals.icon setting, but the command is the same either way
		// and leads to selectedIconify.
		iconifyButton.setActionCommand(messages.getString("iconify"));
		iconifyButton.setToolTipText(messages.getString("iconifyTooltip"));
		iconifyButton.setBorderPainted(false);

		// add all icons to the toolbar(s)
		toolBar = new JToolBar();
		// The toolbar starts with the tab-0 buttons, the same set mainTabbedPaneChangeListener
		// installs for tab 0, because the first tab is shown without any change event firing.
		toolBar.setFloatable(false);
		toolBar.add(connectButton);
		toolBar.add(closeButton);
		toolBar.add(taskButton);

		// place multi-purpose buttons on display bar
		displayBar = new JToolBar();
		// The display bar keeps the same three buttons on every tab; only toolBar is rebuilt when
		// tabs change.
		displayBar.setFloatable(false);
		displayBar.add(iconifyButton);
		displayBar.addSeparator();
		displayBar.add(engineStatusButton);
		displayBar.addSeparator();
		displayBar.add(helpButton);

		// disable border on buttons
		toolBar.setBorderPainted(false);
		displayBar.setBorderPainted(false);

	} // end construct mainframe

	/**
	 * creates all menus and menu items including hotkeys
	 *
	 * @return none
	 */
	public void constructMenu() {

		// Lowercased so the startsWith("windows") test further down matches however the platform
		// capitalizes its name.
		String osName = System.getProperty("os.name").toLowerCase();

		// configure menu file
		theMenu = new JMenuBar();
		menuFile = new JMenu(messages.getString("file"));
		// Each mnemonic is the first character of a localized string. Here it comes from a
		// separate Mnemonic key; an empty string would make charAt(0) throw
		// StringIndexOutOfBoundsException out of the constructor.
		menuFile.setMnemonic((messages.getString("fileMnemonic")).charAt(0));

		// configure menu scheduler
		menuScheduler = new JMenu(messages.getString("scheduler"));
		// For this menu the mnemonic is taken from the first letter of the menu label itself
		// rather than from a separate key.
		menuScheduler.setMnemonic((messages.getString("scheduler")).charAt(0));

		// configure menu help
		menuHelp = new JMenu(messages.getString("help"));
		menuHelp.setMnemonic((messages.getString("helpMnemonic")).charAt(0));

		// configure menu options
		menuOptions = new JMenu(messages.getString("options"));
		menuOptions.setMnemonic((messages.getString("optionsMnemonic")).charAt(0));

		// configure menu create
		menuCreate = new JMenu(messages.getString("createTask"));
		menuCreate.setMnemonic((messages.getString("createTaskMnemonic")).charAt(0));

		// configure menu logs
		menuLogs = new JMenu(messages.getString("logs"));
		menuLogs.setMnemonic((messages.getString("logsMnemonic")).charAt(0));

		// configure menu utilities
		menuUtil = new JMenu(messages.getString("utilities"));
		menuUtil.setMnemonic((messages.getString("utilitiesMnemonic")).charAt(0));

		// configure menu submenus
		menuArch = new JMenu(messages.getString("archSubmenu"));
		menuArch.setMnemonic((messages.getString("archSubmenu")).charAt(0));
		menuMisc = new JMenu(messages.getString("miscSubmenu"));
		menuEmail = new JMenu(messages.getString("emailSubmenu"));
		menuWeb = new JMenu(messages.getString("webSubmenu"));
		menuFtp = new JMenu(messages.getString("ftpTask"));
		// The FTP submenu reuses the ftpTask label key, which is also the label and command of the
		// single FTP task item inside it.
		menuFtp.setMnemonic((messages.getString("ftpTask")).charAt(0));
		menuMonitors = new JMenu(messages.getString("monitorsSubmenu"));
		menuMonitors.setMnemonic((messages.getString("monitorsSubmenu")).charAt(0));
		menuVariables = new JMenu(messages.getString("variables"));
		menuVariables.setMnemonic((messages.getString("variables")).charAt(0));
		adminMenu = new JMenu(messages.getString("adminMenu"));
		adminMenu.setMnemonic((messages.getString("adminMenu")).charAt(0));

		// configure File Menu menuItems
		fileConnect = new JMenuItem(messages.getString("connect"));
		// Menu item labels come straight from message keys, and since no action command is set,
		// that label text is the command actionPerformed receives.
		fileConnect.setMnemonic((messages.getString("connect")).charAt(0));
		fileTaskRunners = new JMenuItem(messages.getString("taskRunners"));
		fileTaskRunners.setMnemonic((messages.getString("taskRunners")).charAt(0));
		fileSave = new JMenuItem(messages.getString("saveData"));
		fileSave.setMnemonic((messages.getString("saveDataMnemonic")).charAt(0));
		fileBackup = new JMenuItem(messages.getString("backup"));
		fileBackup.setMnemonic((messages.getString("backupMnemonic")).charAt(0));
		fileRestore = new JMenuItem(messages.getString("restore"));
		fileRestore.setMnemonic((messages.getString("restoreMnemonic")).charAt(0));
		fileExit = new JMenuItem(messages.getString("exit"));
		fileExit.setMnemonic((messages.getString("exitMnemonic")).charAt(0));

		// configure scheduler menuItems
		schedulerStart = new JMenuItem(messages.getString("schedulerStart"));
		schedulerStart.setMnemonic((messages.getString("schedulerStart")).charAt(0));
		schedulerStop = new JMenuItem(messages.getString("schedulerStop"));
		schedulerStop.setMnemonic((messages.getString("schedulerStop")).charAt(0));
		schedulerSettings = new JMenuItem(messages.getString("schedulerSettings"));
		schedulerSettings.setMnemonic((messages.getString("schedulerSettings")).charAt(0));
		// Created, and given a listener, on every platform, but added to the menu only on systems
		// whose name does not start with windows.
		schedulerUnixService = new JMenuItem(messages.getString("unixService"));
		schedulerUnixService.setMnemonic((messages.getString("unixService")).charAt(0));

		// configure Options Menu menuItems
		optionsConfigure = new JMenuItem(messages.getString("configure"));
		optionsConfigure.setMnemonic((messages.getString("configureMnemonic")).charAt(0));
		// The label key iconLocDialog opens IconifyDialog, which is separate from the iconify
		// toolbar button that hides the frame.
		optionsIconify = new JMenuItem(messages.getString("iconLocDialog"));
		optionsIconify.setMnemonic((messages.getString("iconLocDialogMnemonic")).charAt(0));
		optionsBrowser = new JMenuItem(messages.getString("browser"));
		optionsBrowser.setMnemonic((messages.getString("browserMnemonic")).charAt(0));
		optionsEmailNotify = new JMenuItem(messages.getString("emailNotify"));
		optionsEmailNotify.setMnemonic((messages.getString("emailNotify")).charAt(0));
		optionsAppendFilename = new JMenuItem(messages.getString("appendFilenameDialog"));
		optionsAppendFilename.setMnemonic((messages.getString("appendFilenameDialog")).charAt(0));
		optionsAdminPassword = new JMenuItem(messages.getString("adminPassword"));
		optionsAdminPassword.setMnemonic((messages.getString("adminPassword")).charAt(0));

		// configure Logs Menu menuItems
		logsLogfile = new JMenuItem(messages.getString("logfileDialog"));
		// Most log items use separate Mnemonic keys, while the activity, output and task log items
		// use the first letter of their own labels.
		logsLogfile.setMnemonic((messages.getString("logfileMnemonic")).charAt(0));
		logsFtpLog = new JMenuItem(messages.getString("ftpLogDialog"));
		logsFtpLog.setMnemonic((messages.getString("ftpLogMnemonic")).charAt(0));
		logsManager = new JMenuItem(messages.getString("logManagerDialog"));
		logsManager.setMnemonic((messages.getString("logManagerMnemonic")).charAt(0));
		logsDebug = new JMenuItem(messages.getString("logDebug"));
		logsDebug.setMnemonic((messages.getString("logDebugMnemonic")).charAt(0));
		logsActivity = new JMenuItem(messages.getString("logActivity"));
		logsActivity.setMnemonic((messages.getString("logActivity")).charAt(0));
		logsOutput = new JMenuItem(messages.getString("logOutput"));
		logsOutput.setMnemonic((messages.getString("logOutput")).charAt(0));
		logsTasks = new JMenuItem(messages.getString("logTasks"));
		logsTasks.setMnemonic((messages.getString("logTasks")).charAt(0));

		// configure Help Menu menuItems
		helpSupport = new JMenuItem(messages.getString("helpSupport"));
		helpSupport.setMnemonic((messages.getString("helpSupportMnemonic")).charAt(0));
		helpWebsite = new JMenuItem(messages.getString("helpWebsite"));
		helpWebsite.setMnemonic((messages.getString("helpWebsiteMnemonic")).charAt(0));
		helpEmail = new JMenuItem(messages.getString("helpEmail"));
		helpEmail.setMnemonic((messages.getString("helpEmailMnemonic")).charAt(0));
		helpNews = new JMenuItem(messages.getString("helpNews"));
		helpNews.setMnemonic((messages.getString("helpNewsMnemonic")).charAt(0));
		helpLocal = new JMenuItem(messages.getString("helpLocal"));
		helpLocal.setMnemonic((messages.getString("helpLocalMnemonic")).charAt(0));
		helpTips = new JMenuItem(messages.getString("helpTips"));
		helpTips.setMnemonic((messages.getString("helpTipsMnemonic")).charAt(0));
		helpPurchase = new JMenuItem(messages.getString("helpPurchase"));
		helpPurchase.setMnemonic((messages.getString("helpPurchaseMnemonic")).charAt(0));
		helpRegister = new JMenuItem(messages.getString("helpRegister"));
		helpRegister.setMnemonic((messages.getString("helpRegisterMnemonic")).charAt(0));
		helpAbout = new JMenuItem(messages.getString("helpAbout"));
		helpAbout.setMnemonic((messages.getString("helpAboutMnemonic")).charAt(0));

		// configure Create Task Menu menuItems
		restartTask = new JMenuItem(messages.getString("restartTask"));
		restartTask.setMnemonic((messages.getString("restartTask")).charAt(0));
		copyTask = new JMenuItem(messages.getString("copyTask"));
		copyTask.setMnemonic((messages.getString("copyTaskMnemonic")).charAt(0));
		zipTask = new JMenuItem(messages.getString("zipTask"));
		zipTask.setMnemonic((messages.getString("zipTaskMnemonic")).charAt(0));
		deleteTask = new JMenuItem(messages.getString("deleteFileTask"));
		deleteTask.setMnemonic((messages.getString("deleteFileTaskMnemonic")).charAt(0));
		commandTask = new JMenuItem(messages.getString("commandTask"));
		commandTask.setMnemonic((messages.getString("commandTaskMnemonic")).charAt(0));
		ftpTask = new JMenuItem(messages.getString("ftpTask"));
		ftpTask.setMnemonic((messages.getString("ftpTaskMnemonic")).charAt(0));
		ftpThreadTask = new JMenuItem(messages.getString("ftpThreadTask"));
		ftpThreadTask.setMnemonic((messages.getString("ftpThreadTask")).charAt(0));
		ftpMirrorTask = new JMenuItem(messages.getString("ftpMirrorTask"));
		ftpMirrorTask.setMnemonic((messages.getString("ftpMirrorTask")).charAt(0));
		ftpCommandTask = new JMenuItem(messages.getString("ftpCommandTask"));
		ftpCommandTask.setMnemonic((messages.getString("ftpCommandTask")).charAt(0));
		ftpUrlTask = new JMenuItem(messages.getString("ftpUrlTask"));
		ftpUrlTask.setMnemonic((messages.getString("ftpUrlTask")).charAt(0));
		localMonitorTask = new JMenuItem(messages.getString("localMonitorTask"));
		localMonitorTask.setMnemonic((messages.getString("localMonitorTask")).charAt(0));
		remoteMonitorTask = new JMenuItem(messages.getString("remoteMonitorTask"));
		remoteMonitorTask.setMnemonic((messages.getString("remoteMonitorTask")).charAt(0));
		archiveLogsTask = new JMenuItem(messages.getString("archiveLogsTask"));
		archiveLogsTask.setMnemonic((messages.getString("archiveLogsTask")).charAt(0));
		autoBackupTask = new JMenuItem(messages.getString("autoBackupTask"));
		autoBackupTask.setMnemonic((messages.getString("autoBackupTask")).charAt(0));
		emailLogsTask = new JMenuItem(messages.getString("emailLogsTask"));
		emailLogsTask.setMnemonic((messages.getString("emailLogsTask")).charAt(0));
		variablesTask = new JMenuItem(messages.getString("variablesTask"));
		variablesTask.setMnemonic((messages.getString("variablesTask")).charAt(0));
		variablesOutputTask = new JMenuItem(messages.getString("variablesOutputTask"));
		variablesOutputTask.setMnemonic((messages.getString("variablesOutputTask")).charAt(0));
		variablesSyntax = new JMenuItem(messages.getString("variablesSyntax"));
		variablesSyntax.setMnemonic((messages.getString("variablesSyntax")).charAt(0));
		variablesInfo = new JMenuItem(messages.getString("variablesInfo"));
		variablesInfo.setMnemonic((messages.getString("variablesInfo")).charAt(0));
		variablesSystem = new JMenuItem(messages.getString("variablesSystem"));
		variablesSystem.setMnemonic((messages.getString("variablesSystem")).charAt(0));
		variablesJava = new JMenuItem(messages.getString("variablesJava"));
		variablesJava.setMnemonic((messages.getString("variablesJava")).charAt(0));
		variablesAutomizeTasks = new JMenuItem(messages.getString("variablesAutomizeTasks"));
		variablesAutomizeTasks.setMnemonic((messages.getString("variablesAutomizeTasks")).charAt(0));

		// configure Utility Menu menuItems
		utilZip = new JMenuItem(messages.getString("utilZip"));
		// Only utilFtpBrowser and utilZip are placed in the Utilities menu.
		utilZip.setMnemonic((messages.getString("utilZipMnemonic")).charAt(0));
		utilFtpBrowser = new JMenuItem(messages.getString("utilFtpBrowser"));
		utilFtpBrowser.setMnemonic((messages.getString("utilFtpBrowser")).charAt(0));

		// add menuItems to Menu File
		menuFile.add(fileConnect);
		menuFile.addSeparator();
		menuFile.add(fileTaskRunners);
		menuFile.addSeparator();
		menuFile.add(fileBackup);
		menuFile.add(fileRestore);
		menuFile.addSeparator();
		menuFile.add(fileExit);

		// add menuItems to Menu Scheduler
		menuScheduler.add(schedulerSettings);
		menuScheduler.addSeparator();
		menuScheduler.add(schedulerStart);
		menuScheduler.add(schedulerStop);
		// Lowercasing above makes this test match, for example, a name such as Windows 10, which
		// becomes windows 10.
		if (!osName.startsWith("windows")) {
			menuScheduler.addSeparator();
			menuScheduler.add(schedulerUnixService);
		}

		// add menuItems to Menu Options
		menuOptions.add(optionsIconify);
		menuOptions.add(optionsConfigure);
		menuOptions.add(optionsAppendFilename);
		menuOptions.addSeparator();
		menuOptions.add(optionsBrowser);
		menuOptions.add(optionsEmailNotify);
		menuOptions.add(optionsAdminPassword);

		// add menuItems to Menu Logs
		menuLogs.add(logsLogfile);
		menuLogs.add(logsManager);
		menuLogs.addSeparator();
		menuLogs.add(logsFtpLog);
		menuLogs.add(logsActivity);
		menuLogs.add(logsOutput);
		menuLogs.add(logsTasks);
		menuLogs.add(logsDebug);

		// add menuItems to Menu Help
		menuHelp.add(helpLocal);
		menuHelp.add(helpTips);
		menuHelp.addSeparator();
		menuHelp.add(helpWebsite);
		menuHelp.add(helpEmail);
		menuHelp.add(helpSupport);
		menuHelp.addSeparator();
		menuHelp.add(helpPurchase);
		menuHelp.add(helpRegister);
		menuHelp.addSeparator();
		menuHelp.add(helpAbout);

		// add menuItems to Menu Create
		menuCreate.add(menuFtp);
		// The Create menu nests submenus: FTP, monitors, archive, variables and admin, with the
		// command task as a direct item.
		menuFtp.add(ftpTask);
		menuFtp.add(ftpThreadTask);
		menuFtp.add(ftpCommandTask);
		menuFtp.add(ftpUrlTask);
		menuFtp.add(ftpMirrorTask);
		menuCreate.add(menuMonitors);
		menuMonitors.add(localMonitorTask);
		menuMonitors.add(remoteMonitorTask);

		menuCreate.add(menuArch);
		menuArch.add(copyTask);
		menuArch.add(zipTask);
		menuArch.add(deleteTask);
		menuCreate.add(commandTask);

		menuCreate.add(menuVariables);
		menuVariables.add(variablesTask);
		menuVariables.addSeparator();
		menuVariables.add(variablesInfo);
		menuVariables.add(variablesAutomizeTasks);
		menuVariables.add(variablesSystem);

		// add submenu Admin
		menuCreate.add(adminMenu);
		adminMenu.add(restartTask);
		adminMenu.add(archiveLogsTask);
		adminMenu.add(autoBackupTask);
		adminMenu.add(emailLogsTask);

		// add menuItems to Utility Menu
		menuUtil.add(utilFtpBrowser);
		menuUtil.add(utilZip);

		// adds all Menus to Menubar
		theMenu.add(menuFile);
		theMenu.add(menuScheduler);
		theMenu.add(menuOptions);
		theMenu.add(menuCreate);
		theMenu.add(menuLogs);
		theMenu.add(menuUtil);
		theMenu.add(menuHelp);

		// adds Menubar to the GUI
		setJMenuBar(theMenu);

	} // end construct menu

	/**
	 * creates Center portion of the GUI
	 *
	 * @return none
	 */
	public void constructCenter() {

		// Single selection, because edit, run, delete and move act on one task row at a time.
		taskTable = new JTable(Globals.taskModel);
		// Auto-resize is off so the widths from setColumnWidths are kept, and the always-on scroll
		// bars allow columns wider than the window.
		taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Disabling column reordering keeps view column indices equal to model column indices,
		// which selectedDuplicateTask relies on when it copies taskTable.getValueAt(row, x) by
		// model column number.
		taskTable.getTableHeader().setReorderingAllowed(false);
		UtilityMethods.setColumnWidths(taskTable, Globals.taskColumnNames);

		// if empty, get rid of empty row
		if (Globals.totalTasks == 0) {
			// When the task count is 0, row 0 of the model is removed so the table starts empty;
			// for any other count nothing is removed. This step requires the model to hold a row 0
			// at this point.
			Globals.taskModel.removeRow(0);
		}

		taskScrollPane = new JScrollPane(taskTable);
		taskScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		taskScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		scheduleTable = new JTable(Globals.scheduleModel);
		scheduleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scheduleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scheduleTable.getTableHeader().setReorderingAllowed(false);
		UtilityMethods.setColumnWidths(scheduleTable, Globals.scheduleColumnNames);

		// if empty, get rid of empty row
		if (Globals.scheduledTasks == 0) {
			// Same rule as the task table: row 0 is removed only when Globals.scheduledTasks is 0.
			Globals.scheduleModel.removeRow(0);
		}

		scheduleScrollPane = new JScrollPane(scheduleTable);
		scheduleScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scheduleScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// CREATE JTABLE
		locXferTable = new JTable(Globals.locXferModel);
		locXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Multiple-interval selection lets a single transfer or delete act on several files.
		locXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		locXferTable.getTableHeader().setReorderingAllowed(false);
		FtpMethods.setXferColumnWidths(locXferTable, Globals.locXferColumnNames);
		// Row 0 is removed unconditionally, so both browser tables always start empty; this
		// requires each model to hold a row 0 here.
		Globals.locXferModel.removeRow(0);

		locXferTableScrollPane = new JScrollPane(locXferTable);
		locXferTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		locXferTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// configure home loc button
		homeLocButton = new JButton(new ImageIcon("images" + File.separator + "house.gif"));
		homeLocButton.setToolTipText(messages.getString("homeTooltip"));
		homeLocButton.setActionCommand("homeLoc");
		homeLocButton.setBorderPainted(false);

		// configure chdir loc button
		chdirLocButton = new JButton(new ImageIcon("images" + File.separator + "browse.gif"));
		chdirLocButton.setToolTipText(messages.getString("chdirTooltip"));
		chdirLocButton.setActionCommand("chdirLoc");
		chdirLocButton.setBorderPainted(false);

		// configure mkdir loc button
		mkdirLocButton = new JButton(new ImageIcon("images" + File.separator + "newdir.gif"));
		mkdirLocButton.setToolTipText(messages.getString("mkdirTooltip"));
		mkdirLocButton.setActionCommand("mkdirLoc");
		mkdirLocButton.setBorderPainted(false);

		// configure delete loc button
		deleteLocButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
		deleteLocButton.setToolTipText(messages.getString("deleteTooltip"));
		deleteLocButton.setActionCommand("deleteLoc");
		deleteLocButton.setBorderPainted(false);

		// configure rename loc button
		renameLocButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
		renameLocButton.setToolTipText(messages.getString("renameTooltip"));
		renameLocButton.setActionCommand("renameLoc");
		renameLocButton.setBorderPainted(false);

		// configure xfer loc button
		xferLocButton = new JButton(new ImageIcon("images" + File.separator + "forward.gif"));
		xferLocButton.setToolTipText(messages.getString("locXferTooltip"));
		xferLocButton.setActionCommand("putLoc");
		xferLocButton.setBorderPainted(false);

		// configure binary loc button
		binaryLocButton = new JButton(binaryIcon);
		binaryLocButton.setActionCommand(messages.getString("binaryToggle"));
		binaryLocButton.setToolTipText(messages.getString("binaryToggle"));
		binaryLocButton.setBorderPainted(false);

		// configure refresh loc button
		refreshLocButton = new JButton(new ImageIcon("images" + File.separator + "refresh.gif"));
		refreshLocButton.setToolTipText(messages.getString("refreshTooltip"));
		refreshLocButton.setActionCommand("refreshLoc");
		refreshLocButton.setBorderPainted(false);

		// configure view loc button
		viewLocButton = new JButton(new ImageIcon("images" + File.separator + "magnify.gif"));
		viewLocButton.setToolTipText(messages.getString("viewTooltip"));
		viewLocButton.setActionCommand("viewLoc");
		viewLocButton.setBorderPainted(false);

		// Fifteen columns wide and not editable; the current directory is set by code, and the
		// mouse listener added next offers copy and paste on the field.
		locDirText = new JTextField(15);
		locDirText.setEditable(false);
		locDirText.addMouseListener(new CopyPasteDude(locDirText));

		// put toolbar on left panel
		locXferPanel = new JPanel(new BorderLayout());
		// The local buttons sit on the east edge of the left panel and the remote buttons on the
		// west edge of the right panel, so both toolbars face the divider.
		JToolBar locBar = new JToolBar(SwingConstants.VERTICAL);
		locBar.add(homeLocButton);
		locBar.add(chdirLocButton);
		locBar.add(mkdirLocButton);
		locBar.add(deleteLocButton);
		locBar.addSeparator();
		// The forward button sends putLoc, which actionPerformed routes to FtpMethods.put after
		// clearing abortTransfer.
		locBar.add(xferLocButton);
		locBar.addSeparator();
		// Both binary buttons share the binaryToggle command, and toggleBinary always updates the
		// icons of both so they never disagree.
		locBar.add(binaryLocButton);
		locBar.add(renameLocButton);
		locBar.add(refreshLocButton);
		locBar.setFloatable(false);

		// put panel on local pane
		locXferPanel.add(locDirText, BorderLayout.NORTH);
		locXferPanel.add(locXferTableScrollPane, BorderLayout.CENTER);
		locXferPanel.add(locBar, BorderLayout.EAST);

		// CREATE JTABLE
		remXferTable = new JTable(Globals.remXferModel);
		remXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		remXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		remXferTable.getTableHeader().setReorderingAllowed(false);
		FtpMethods.setXferColumnWidths(remXferTable, Globals.remXferColumnNames);
		Globals.remXferModel.removeRow(0);

		remXferTableScrollPane = new JScrollPane(remXferTable);
		remXferTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		remXferTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Built the same way as the local panel, but with the remote model, column names and
		// command strings ending in Rem.
		remXferPanel = new JPanel(new BorderLayout());

		// configure home rem button
		homeRemButton = new JButton(new ImageIcon("images" + File.separator + "house.gif"));
		homeRemButton.setToolTipText(messages.getString("homeTooltip"));
		homeRemButton.setActionCommand("homeRem");
		homeRemButton.setBorderPainted(false);

		// configure chdir rem button
		chdirRemButton = new JButton(new ImageIcon("images" + File.separator + "browse.gif"));
		chdirRemButton.setToolTipText(messages.getString("chdirTooltip"));
		chdirRemButton.setActionCommand("chdirRem");
		chdirRemButton.setBorderPainted(false);

		// configure mkdir rem button
		mkdirRemButton = new JButton(new ImageIcon("images" + File.separator + "newdir.gif"));
		mkdirRemButton.setToolTipText(messages.getString("mkdirTooltip"));
		mkdirRemButton.setActionCommand("mkdirRem");
		mkdirRemButton.setBorderPainted(false);

		// configure deleteRem button
		deleteRemButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
		deleteRemButton.setToolTipText(messages.getString("deleteTooltip"));
		deleteRemButton.setActionCommand("deleteRem");
		deleteRemButton.setBorderPainted(false);

		// configure rename rem button
		renameRemButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
		renameRemButton.setToolTipText(messages.getString("renameTooltip"));
		renameRemButton.setActionCommand("renameRem");
		renameRemButton.setBorderPainted(false);

		// configure xfer rem button
		xferRemButton = new JButton(new ImageIcon("images" + File.separator + "back.gif"));
		xferRemButton.setToolTipText(messages.getString("remXferTooltip"));
		// The back button sends putRem, which actionPerformed routes to FtpMethods.get after
		// clearing abortTransfer.
		xferRemButton.setActionCommand("putRem");
		xferRemButton.setBorderPainted(false);

		// configure binary rem button
		binaryRemButton = new JButton(binaryIcon);
		binaryRemButton.setActionCommand(messages.getString("binaryToggle"));
		binaryRemButton.setToolTipText(messages.getString("binaryToggle"));
		binaryRemButton.setBorderPainted(false);

		// configure refresh rem button
		refreshRemButton = new JButton(new ImageIcon("images" + File.separator + "refresh.gif"));
		refreshRemButton.setToolTipText(messages.getString("refreshTooltip"));
		refreshRemButton.setActionCommand("refreshRem");
		refreshRemButton.setBorderPainted(false);

		// configure view rem button
		viewRemButton = new JButton(new ImageIcon("images" + File.separator + "magnify.gif"));
		viewRemButton.setToolTipText(messages.getString("viewTooltip"));
		viewRemButton.setActionCommand("viewRem");
		viewRemButton.setBorderPainted(false);

		remDirText = new JTextField(15);
		remDirText.setEditable(false);
		remDirText.addMouseListener(new CopyPasteDude(remDirText));

		// put toolbar on right panel
		JToolBar remBar = new JToolBar(SwingConstants.VERTICAL);
		remBar.add(homeRemButton);
		remBar.add(chdirRemButton);
		remBar.add(mkdirRemButton);
		remBar.add(deleteRemButton);
		remBar.addSeparator();
		remBar.add(xferRemButton);
		remBar.addSeparator();
		remBar.add(binaryRemButton);
		remBar.add(renameRemButton);
		remBar.add(refreshRemButton);
		remBar.setFloatable(false);

		// put panel on right pane
		remXferPanel.add(remDirText, BorderLayout.NORTH);
		remXferPanel.add(remXferTableScrollPane, BorderLayout.CENTER);
		remXferPanel.add(remBar, BorderLayout.WEST);

		// create split pane to split local GUI and remote GUI
		transferSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, locXferPanel, remXferPanel);
		transferSplitPane.setOneTouchExpandable(true);
		transferSplitPane.setDividerSize(10);

		// The order of these add calls fixes the tab indices: 0 is the browser, 1 all tasks, 2
		// schedules. selectedDeleteTask, moveTaskUp, moveTaskDown and the tab change listener all
		// depend on those numbers.
		mainTabbedPane = new JTabbedPane();
		mainTabbedPane.add(transferSplitPane, messages.getString("transferPaneTabTitle"));
		mainTabbedPane.add(taskScrollPane, messages.getString("allTasksTabTitle"));
		mainTabbedPane.add(scheduleScrollPane, messages.getString("scheduleTasksTabTitle"));

	} // end construct center

	/**
	 * configures all listeners
	 *
	 * @return none
	 */
	public void constructListeners() {

		// Every item below reports to actionPerformed on this frame; a control that is built but
		// not registered here does nothing when clicked.
		fileConnect.addActionListener(this);
		fileTaskRunners.addActionListener(this);
		fileSave.addActionListener(this);
		fileBackup.addActionListener(this);
		fileRestore.addActionListener(this);
		fileExit.addActionListener(this);
		schedulerStart.addActionListener(this);
		schedulerStop.addActionListener(this);
		schedulerSettings.addActionListener(this);
		// Registered on every platform, even where constructMenu left the item out of the
		// Scheduler menu.
		schedulerUnixService.addActionListener(this);
		optionsConfigure.addActionListener(this);
		optionsIconify.addActionListener(this);
		optionsBrowser.addActionListener(this);
		optionsEmailNotify.addActionListener(this);
		optionsAppendFilename.addActionListener(this);
		optionsAdminPassword.addActionListener(this);
		logsLogfile.addActionListener(this);
		logsFtpLog.addActionListener(this);
		logsManager.addActionListener(this);
		logsDebug.addActionListener(this);
		logsActivity.addActionListener(this);
		logsOutput.addActionListener(this);
		logsTasks.addActionListener(this);
		helpWebsite.addActionListener(this);
		helpTips.addActionListener(this);
		helpPurchase.addActionListener(this);
		helpRegister.addActionListener(this);
		helpEmail.addActionListener(this);
		helpNews.addActionListener(this);
		helpLocal.addActionListener(this);
		helpSupport.addActionListener(this);
		helpAbout.addActionListener(this);

		// add toolbar listener
		connectButton.addActionListener(this);
		closeButton.addActionListener(this);
		binaryLocButton.addActionListener(this);
		binaryRemButton.addActionListener(this);
		taskButton.addActionListener(this);
		helpButton.addActionListener(this);
		scheduleButton.addActionListener(this);
		editScheduleButton.addActionListener(this);
		editTaskButton.addActionListener(this);
		deleteTaskButton.addActionListener(this);
		copyTaskButton.addActionListener(this);
		copyScheduleButton.addActionListener(this);
		resetScheduleButton.addActionListener(this);
		updateScheduleButton.addActionListener(this);
		runTaskButton.addActionListener(this);
		runScheduleTaskButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		moveDownButton.addActionListener(this);
		engineStatusButton.addActionListener(this);

		// Create Task Menu Listeners
		copyTask.addActionListener(this);
		zipTask.addActionListener(this);
		deleteTask.addActionListener(this);
		commandTask.addActionListener(this);
		ftpTask.addActionListener(this);
		ftpThreadTask.addActionListener(this);
		ftpMirrorTask.addActionListener(this);
		ftpCommandTask.addActionListener(this);
		ftpUrlTask.addActionListener(this);
		localMonitorTask.addActionListener(this);
		remoteMonitorTask.addActionListener(this);

		restartTask.addActionListener(this);
		archiveLogsTask.addActionListener(this);
		autoBackupTask.addActionListener(this);
		emailLogsTask.addActionListener(this);

		// Utility Menu Listeners
		utilZip.addActionListener(this);
		utilFtpBrowser.addActionListener(this);
		variablesTask.addActionListener(this);
		variablesOutputTask.addActionListener(this);
		variablesSyntax.addActionListener(this);
		variablesInfo.addActionListener(this);
		variablesAutomizeTasks.addActionListener(this);
		variablesSystem.addActionListener(this);
		variablesJava.addActionListener(this);

		// Button and Menu Listeners
		iconifyButton.addActionListener(this);

		// local and remote transfer pane buttons
		homeLocButton.addActionListener(this);
		chdirLocButton.addActionListener(this);
		mkdirLocButton.addActionListener(this);
		deleteLocButton.addActionListener(this);
		refreshLocButton.addActionListener(this);
		renameLocButton.addActionListener(this);
		xferLocButton.addActionListener(this);

		homeRemButton.addActionListener(this);
		chdirRemButton.addActionListener(this);
		mkdirRemButton.addActionListener(this);
		deleteRemButton.addActionListener(this);
		refreshRemButton.addActionListener(this);
		renameRemButton.addActionListener(this);
		xferRemButton.addActionListener(this);

		// Adds the listener that swaps toolbar contents when the tab changes.
		mainTabbedPaneChangeListener();

		// listeners for main tables
		Globals.scheduleModel.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {

				try {

					// Only events that name column 0 pass. Row inserts, deletes and moveRow
					// updates report TableModelEvent.ALL_COLUMNS, which is -1, so those changes
					// are saved by the handlers that make them and not here.
					if (e.getColumn() == 0) {

						// The file is written before the reload message is sent, so the engine
						// reloads the updated data.
						WriteData.writeScheduleData();
						UtilityMethods.sendEngineServerMsg("ReloadScheduleData");

					}

				} catch (Exception exc) {
					// A failure is only logged; the edit stays in the table even if it was not
					// saved.
					UtilityMethods.debugLog(exc);
				}

			}

		});

		// Mouse handling on the browser tables lives in separate listener classes.
		locXferTable.addMouseListener(new LocalListMouseListener());

		remXferTable.addMouseListener(new RemoteListMouseListener());

		// listener for schedule table header
		scheduleTable.getTableHeader().addMouseListener(new ScheduleHeaderMouseListener());

	} // end construct listeners

	/**
	 * places the toolbars and the tabbed pane on the frame
	 *
	 * @return none
	 */
	public void desktopConfiguration() {

		// The north panel has 10-pixel gaps, with the tab-specific toolbar on the left and the
		// fixed display bar on the right; the status label was already placed at the south edge.
		JPanel dataPanel = new JPanel(new BorderLayout(10, 10));
		dataPanel.add(toolBar, BorderLayout.WEST);
		dataPanel.add(displayBar, BorderLayout.EAST);
		getContentPane().add(dataPanel, BorderLayout.NORTH);
		getContentPane().add(mainTabbedPane, BorderLayout.CENTER);

	} // end desktopConfiguration

	/**
	 * sets look and feel
	 *
	 * @return none
	 */
	public void setLookAndFeel() {

		// Metal is the fallback, so any setting that matches none of the branches below also gets
		// Metal. The defaultLook setting returns early and leaves the current look unchanged.
		String lnf = "javax.swing.plaf.metal.MetalLookAndFeel";
		if (Globals.lookFeel.equals(messages.getString("windowsLook")))
			lnf = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
		else if (Globals.lookFeel.equals(messages.getString("motifLook")))
			lnf = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
		else if (Globals.lookFeel.equals(messages.getString("metalLook")))
			lnf = "javax.swing.plaf.metal.MetalLookAndFeel";
		else if (Globals.lookFeel.equals(messages.getString("defaultLook")))
			return; // keep the current look and feel

		try {
			// The class names are the JDK's Windows, Motif and Metal look and feel classes; if one
			// cannot be loaded the exception is logged and the current look stays.
			// updateComponentTreeUI refreshes only the components that exist at this point.
			UIManager.setLookAndFeel(lnf);
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	} // end setLookAndFeel

	/**
	 * calls schedulerForm and passes parameters to set it up.
	 *
	 * @return none
	 */
	public void scheduleDialog() {

		try {

			String taskType, taskTitle;
			// getSelectedRow returns -1 when no row is selected, and the warning below returns
			// before the model is read.
			int selectedTaskRow = taskTable.getSelectedRow();

			if (selectedTaskRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Column positions are found by the localized header names, and the view row is used
			// directly as the model row.
			taskType = Globals.taskModel.getValueAt(selectedTaskRow, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
			taskTitle = Globals.taskModel.getValueAt(selectedTaskRow, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			// Passes No as the last argument, where editScheduleDialog passes yes for the same
			// dialog class.
			new SchedulerBox(this, taskType, taskTitle, "No");

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	/**
	 * message box to edit schedule
	 *
	 * @return none
	 */
	public void editScheduleDialog() {

		try {

			String taskType, taskTitle;
			// Reads the selection from the schedule table, not the task table, so the schedule
			// tab's selection decides what is edited.
			int selectedScheduleRow = scheduleTable.getSelectedRow();

			if (selectedScheduleRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Uses getScheduleColumn because the schedule model's columns are laid out differently
			// from the task model's.
			taskType = Globals.scheduleModel.getValueAt(selectedScheduleRow, UtilityMethods.getScheduleColumn(messages.getString("taskType"))).toString();
			taskTitle = Globals.scheduleModel.getValueAt(selectedScheduleRow, UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();

			new SchedulerBox(this, taskType, taskTitle, "yes");

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	/**
	 * Opens the editor that matches the selected task's type, passing the row index so the dialog
	 * edits that row instead of creating a new one (the menu passes -1 for a new task). A type
	 * that matches none of the branches leaves nothing open and shows no message.
	 */
	public void selectedEditTask() {

		try {

			int selectedTaskRow = taskTable.getSelectedRow();

			if (selectedTaskRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String taskType = Globals.taskModel.getValueAt(selectedTaskRow, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

			// Each type is compared with the localized name of a create-task menu item, so a
			// stored type must match the bundle in use.
			if (taskType.equals(messages.getString("commandTask"))) {
				new Command(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("ftpTask"))) {
				// One Ftp dialog class serves both the plain and the threaded FTP task types; the
				// third argument tells it which one it is editing.
				new Ftp(this, selectedTaskRow, messages.getString("ftpTask"));
			} else if (taskType.equals(messages.getString("ftpThreadTask"))) {
				new Ftp(this, selectedTaskRow, messages.getString("ftpThreadTask"));
			} else if (taskType.equals(messages.getString("ftpCommandTask"))) {
				new FtpCommand(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("ftpMirrorTask"))) {
				new FtpMirror(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("ftpUrlTask"))) {
				new FtpUrl(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("localMonitorTask"))) {
				new LocalMonitor(this, selectedTaskRow, messages.getString("localMonitorTask"));
			} else if (taskType.equals(messages.getString("remoteMonitorTask"))) {
				new RemoteMonitor(this, selectedTaskRow, messages.getString("remoteMonitorTask"));
			} else if (taskType.equals(messages.getString("copyTask"))) {
				new Copy(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("zipTask"))) {
				new Zip(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("deleteFileTask"))) {
				new Delete(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("variablesTask"))) {
				new Variables(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("restartTask"))) {
				new Restart(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("archiveLogsTask"))) {
				new ArchiveLogs(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("autoBackupTask"))) {
				new AutoBackup(this, selectedTaskRow);
			} else if (taskType.equals(messages.getString("emailLogsTask"))) {
				new EmailLogs(this, selectedTaskRow);
			}

		} catch (Exception e) {
			// Unlike most handlers here, failures in building an editor are shown to the user as
			// well as logged.
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			UtilityMethods.debugLog(e);
		}

	}

	public void selectedDeleteTask() {

		try {

			// The table to act on is chosen by the selected tab: 1 is tasks and 2 is schedules. On
			// tab 0 nothing happens.
			int selectedTabPaneIndex = mainTabbedPane.getSelectedIndex();
			int selectedTaskRow;

			switch (selectedTabPaneIndex) {

			case 1: // task pane

				selectedTaskRow = taskTable.getSelectedRow();

				// Any answer other than Yes, including closing the confirm dialog, returns without
				// deleting.
				if (selectedTaskRow > -1) {
					// check if user really wants to delete
					if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
						return; // don't delete task
					// The row is removed first, then saved with writeTaskData, then the engine is
					// told to reload, so the engine always reads the file without the deleted row.
					Globals.taskModel.removeRow(selectedTaskRow);
					taskTable.repaint();
					WriteData.writeTaskData();
					UtilityMethods.sendEngineServerMsg("ReloadTaskData");
				} else {
					JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"),
							JOptionPane.INFORMATION_MESSAGE);
				}

				break;

			case 2: // schedule table

				selectedTaskRow = scheduleTable.getSelectedRow();

				if (selectedTaskRow > -1) {
					// check if user really wants to delete
					if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
						return; // don't delete schedule
					// Deleting a schedule row updates only the schedule file; the task itself
					// stays in the task model.
					Globals.scheduleModel.removeRow(selectedTaskRow);
					scheduleTable.repaint();
					WriteData.writeScheduleData();
					UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
				} else {
					JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"),
							JOptionPane.INFORMATION_MESSAGE);
				}

				break;

			} // end switch

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	public void resetAllSchedules() {

		try {

			// Any answer other than Yes cancels.
			if (JOptionPane.showConfirmDialog(null, messages.getString("confirmReset"), messages.getString("warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			statusLabel.setText("please wait 5 seconds....");
			// The engine is asked to reload its schedule data, and the code then waits 5000
			// milliseconds before refreshing next-run times so the refresh reads the reloaded
			// state.
			UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
			Thread.sleep(5000); // wait 5 seconds for reload
			// The same refresh thread the constructor and the updateSchedule button start.
			updateNextRun nextRun = new updateNextRun();
			nextRun.start();

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void selectedRunTask() {

		try {

			// The engine is checked before the selection; when it is down only the status label
			// changes and no dialog appears.
			if (!EngineLauncher.isEngineRunning()) {
				statusLabel.setText("Engine is shutdown or is not responding");
				return;
			}

			int selectedTaskRow = taskTable.getSelectedRow();

			if (selectedTaskRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String taskTitle = Globals.taskModel.getValueAt(selectedTaskRow, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			// The run request carries only the task title after a caret: a task titled Nightly
			// becomes RunTask^Nightly, so the engine finds the task by title.
			UtilityMethods.sendEngineServerMsg("RunTask^" + taskTitle);

			statusLabel.setText("Running task.  Please check output log for details");

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	public void selectedRunScheduleTableTask() {

		try {

			if (!EngineLauncher.isEngineRunning()) {
				statusLabel.setText("Engine is shutdown or is not responding");
				return;
			}

			int selectedScheduleRow = scheduleTable.getSelectedRow();

			if (selectedScheduleRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// A schedule row is not a task row, so getTaskModelTaskNumber maps the selected
			// schedule row to its row in the task model before the title is read there.
			int modelRow = UtilityMethods.getTaskModelTaskNumber(scheduleTable.getSelectedRow());
			String taskTitle = Globals.taskModel.getValueAt(modelRow, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

			UtilityMethods.sendEngineServerMsg("RunTask^" + taskTitle);
			statusLabel.setText("Running task.  Please check output log for details");

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void selectedDuplicateTask() {

		try {

			int selectedTaskRow = taskTable.getSelectedRow();

			if (selectedTaskRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Collects one value per task column so insertRow receives a full row.
			Vector vector = new Vector();

			int titlePosition = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));

			for (int x = 0; x < Globals.taskColumnNames.length; x++) {
				// Only the title column changes: a task titled Backup is copied as Backup1, and
				// duplicating Backup1 gives Backup11. Every other column is copied unchanged.
				if (x == titlePosition)
					vector.add(taskTable.getValueAt(selectedTaskRow, x) + "1");
				else
					vector.add(taskTable.getValueAt(selectedTaskRow, x));
			}

			// The copy is inserted directly below the original, and the rows beneath it shift down
			// by one.
			Globals.taskModel.insertRow(selectedTaskRow + 1, vector);

			// Saved and reloaded like every other task change in this class.
			WriteData.writeTaskData();
			UtilityMethods.sendEngineServerMsg("ReloadTaskData");

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void moveTaskUp() {

		try {

			int selectedTaskRow;

			// Tab 1 moves a task row and tab 2 a schedule row; on tab 0 nothing happens.
			switch (mainTabbedPane.getSelectedIndex()) {

			case 1: // regular tasks

				selectedTaskRow = taskTable.getSelectedRow();

				if (selectedTaskRow > -1) {

					// exit if trying to move first row up
					if (selectedTaskRow == 0) {
						statusLabel.setText(messages.getString("cannotMoveUp"));
						return;
					}

					// moveRow with the same start and end moves one row: selecting row 3 calls
					// moveRow(3, 3, 2), and the task previously at 2 ends up at 3.
					Globals.taskModel.moveRow(selectedTaskRow, selectedTaskRow, selectedTaskRow - 1);

					WriteData.writeTaskData();
					UtilityMethods.sendEngineServerMsg("ReloadTaskData");
					// Selects the row at its new position so repeated clicks keep moving the same
					// task.
					taskTable.setRowSelectionInterval(selectedTaskRow - 1, selectedTaskRow - 1);
				} else {
					JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"),
							JOptionPane.INFORMATION_MESSAGE);
				}

				break;

			case 2: // scheduled tasks

				selectedTaskRow = scheduleTable.getSelectedRow();

				if (selectedTaskRow > -1) {

					// exit if trying to move first row up
					if (selectedTaskRow == 0) {
						statusLabel.setText(messages.getString("cannotMoveUp"));
						return;
					}

					// Same single-row move on the schedule model, saved to the schedule file and
					// announced with ReloadScheduleData.
					Globals.scheduleModel.moveRow(selectedTaskRow, selectedTaskRow, selectedTaskRow - 1);

					WriteData.writeScheduleData();
					UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
					scheduleTable.setRowSelectionInterval(selectedTaskRow - 1, selectedTaskRow - 1);
				} else {
					JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"),
							JOptionPane.INFORMATION_MESSAGE);
				}

			} // end switch

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void moveTaskDown() {

		try {

			int selectedTaskRow;

			switch (mainTabbedPane.getSelectedIndex()) {

			case 1: // regular tasks

				selectedTaskRow = taskTable.getSelectedRow();

				if (selectedTaskRow > -1) {

					// exit if trying to move last row down
					if (selectedTaskRow == taskTable.getRowCount() - 1) {
						statusLabel.setText(messages.getString("cannotMoveDown"));
						return;
					}

					// With 5 rows, rows 0 to 3 can move down; row 4 equals getRowCount() - 1 and
					// is refused above. Moving row 2 calls moveRow(2, 2, 3).
					Globals.taskModel.moveRow(selectedTaskRow, selectedTaskRow, selectedTaskRow + 1);

					WriteData.writeTaskData();
					UtilityMethods.sendEngineServerMsg("ReloadTaskData");
					// The moved row stays selected so repeated clicks continue down the list.
					taskTable.setRowSelectionInterval(selectedTaskRow + 1, selectedTaskRow + 1);
				} else {
					JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"),
							JOptionPane.INFORMATION_MESSAGE);
				}

				break;

			case 2: // schedule table

				selectedTaskRow = scheduleTable.getSelectedRow();

				if (selectedTaskRow > -1) {

					// exit if trying to move last row down
					if (selectedTaskRow == scheduleTable.getRowCount() - 1) {
						statusLabel.setText(messages.getString("cannotMoveDown"));
						return;
					}

					Globals.scheduleModel.moveRow(selectedTaskRow, selectedTaskRow, selectedTaskRow + 1);

					WriteData.writeScheduleData();
					UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
					// Same rule for the schedule table: its last row is refused and the moved row
					// is reselected.
					scheduleTable.setRowSelectionInterval(selectedTaskRow + 1, selectedTaskRow + 1);
				} else {
					JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"),
							JOptionPane.INFORMATION_MESSAGE);
				}

			} // end switch

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	/**
	 * checks if adminPassword was set, forces user to enter with in 3 tries or
	 * shutdown system
	 *
	 * @return none
	 */
	public static void checkAdminPassword() {

		// Counts wrong entries; it is incremented before the limit check, so the process exits on
		// the third wrong entry.
		int invalidAttempt = 0;

		try {

			// The prompt appears only when the stored admin password is non-empty.
			if (!Globals.adminPassword.equals("")) // supervisor password is set
			{

				String adminPassword = Globals.adminPassword;

				// if password is encoded, decode it
				if (adminPassword.startsWith("***")) {
					// The stored value is passed through decodePassword only when it starts with
					// three asterisks; otherwise it is compared as stored.
					adminPassword = UtilityMethods.decodePassword(adminPassword);
				}

				String title = "AbleFtp:: Please enter the user interface password";
				String passwordInputted = JOptionPane.showInputDialog(title);
				// Cancel or closing the input dialog returns null, which is treated as an empty
				// entry and counted as a wrong one.
				if (passwordInputted == null)
					passwordInputted = "";

				// The comparison ignores case. Trace: a wrong first entry sets the count to 1 and
				// prompts again, a wrong second entry sets it to 2, and a wrong third entry makes
				// it 3, which is greater than 2 and ends the process.
				while (!passwordInputted.equalsIgnoreCase(adminPassword)) {
					invalidAttempt = invalidAttempt + 1;

					if (invalidAttempt > 2) {
						JOptionPane
								.showMessageDialog(
										null,
										"Invalid password. AbleFtp is shutting down.  You can Start AbleFtp and try again" + Globals.line +
										"You can contact Bluefield Labs for password reset information.  Your License information is required",
										messages.getString("error"), JOptionPane.ERROR_MESSAGE);

						// Exits with status 0 before the frame is created.
						System.exit(0);
					}

					JOptionPane.showMessageDialog(null, "Invalid password.  Please try again.  Maximum 3 attempts allowed", messages
							.getString("error"), JOptionPane.ERROR_MESSAGE);
					passwordInputted = JOptionPane.showInputDialog(title);

					if (passwordInputted == null)
						passwordInputted = "";
				}

			}

		} catch (Exception e) {
			// Exceptions are logged and control returns to main.
			UtilityMethods.debugLog(e);
		}

	}

	/**
	 * Static so it can be reached without a reference to the frame. It offers a backup, writes the
	 * shutdown entry and then ends the process.
	 */
	public static void selectedExit() {

		try {

			// offer a data backup before shutting down
			if (JOptionPane.showConfirmDialog(null, "Backup AbleFtp data?  Current backup will be overwritten." + Globals.line +
					"We also recommend using an AutoBackup task monthly, and archive backup by date",
					"Backup AbleFtp data?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				backupData(Globals.backupDir);

			// The shutdown entry is written before System.exit so it reaches the activity log.
			String msg = messages.getString("adminShutdown");
			UtilityMethods.appendToLog(Globals.activityLogFile, msg);

			// Reached whether or not the backup was chosen, so answering No still exits.
			System.exit(0);

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	/**
	 * Copies the .jsd files from the inputs directory into backupDir, switching to a backup folder
	 * under the user's home directory when backupDir is empty or cannot be used as a directory.
	 */
	public static void backupData(String backupDir) {

		try {

			File inputsDir = new File("inputs");
			File fileBackupDir = new File(backupDir);
			// mkdir creates only the last path element, so a path whose parent does not exist
			// fails here and triggers the fallback below.
			fileBackupDir.mkdir();

			// Fallback example: with an empty backupDir the target becomes the home directory plus
			// a fixed backup folder name, created with mkdirs. It is stored in Globals.backupDir
			// and written with writeUserSettings so later backups use it.
			if (backupDir.equals("") || !fileBackupDir.isDirectory()) {
				backupDir = System.getProperty("user.home") + File.separator + "AbleFtpBackup";
				new File(backupDir).mkdirs();
				Globals.backupDir = backupDir;
				Globals.writeUserSettings();
			}

			// inputs is resolved against the working directory, so the process must run from the
			// folder that contains it; otherwise an error is shown and nothing is copied.
			if (!inputsDir.isDirectory()) {
				JOptionPane.showMessageDialog(null, messages.getString("illegalCurrentDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String files[] = inputsDir.list();

			// copy each jsd file to backup dir
			for (int x = 0; x < files.length; x++) {

				// The extension check is case-insensitive, so TASKS.JSD is copied as well; each
				// file keeps its name and replaces any copy of the same name in the backup folder.
				if (files[x].toLowerCase().endsWith(".jsd")) {
					CopyFile.copyFile("inputs" + File.separator + files[x], backupDir + File.separator + files[x]);
				}

			}

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void selectedIconify() {

		try {

			// The Iconify window is created first, and the main frame is then hidden.
			new Iconify(this, Globals.iconLocation);
			this.setVisible(false);

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void stopScheduler() {

		try {

			// Any answer other than Yes keeps the engine running.
			if (JOptionPane.showConfirmDialog(null, "This will stop all scheduled tasks. Continue?", "Shut down scheduler?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			// The icon is set to stopped right after the message is sent, without waiting for the
			// engine to reply, so engineStatus offers a start on the next click.
			UtilityMethods.sendEngineServerMsg("ShutdownEngine");
			engineStatusButton.setIcon(stoppedIcon);
			statusLabel.setText("Scheduler engine stopped");

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void startScheduler() {

		try {

			// The status text is set before the launcher thread starts; this method does not
			// change the engine icon.
			statusLabel.setText("Please wait. Launching engine....");
			EngineLauncher launcher = new EngineLauncher();
			launcher.start();

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void engineStatus() {

		try {

			// display running message dialog
			if (engineStatusButton.getIcon() == runningIcon) {

				// With the running icon shown, a Yes sends ShutdownEngine and switches to the
				// stopped icon, the same steps as stopScheduler.
				if (JOptionPane.showConfirmDialog(null, "Scheduler engine is running. Do you want to shut it down?", "Shut down scheduler?",
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;

				UtilityMethods.sendEngineServerMsg("ShutdownEngine");
				engineStatusButton.setIcon(stoppedIcon);
				statusLabel.setText("Scheduler engine stopped");
			}

			// display stopped message dialog
			else if (engineStatusButton.getIcon() == stoppedIcon) {

				// With the stopped icon shown, a Yes starts a new EngineLauncher thread, the same
				// as startScheduler; if the icon is neither shared instance, neither branch runs.
				if (JOptionPane.showConfirmDialog(null, "Scheduler engine is stopped. Do you want to start it?", "Start up scheduler?",
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;

				statusLabel.setText("Please wait. Launching engine....");
				EngineLauncher launcher = new EngineLauncher();
				launcher.start();

			}

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	}

	public void toggleBinary() {

		try {

			// The local button's icon decides the current mode, and both buttons are always
			// switched together, so checking one is enough. Both start on binary, so the first
			// toggle switches to ASCII.
			if (binaryLocButton.getIcon() == asciiIcon) // is ascii, switch to binary
			{

				// With no open connection only the icons and the status text change; the file type
				// is sent to the server on a later toggle, once ftp is set.
				if (ftp != null)
					ftp.setFileType(FTP.BINARY_FILE_TYPE);

				binaryLocButton.setIcon(binaryIcon);
				binaryRemButton.setIcon(binaryIcon);
				statusLabel.setText("Binary Mode set");

			}

			else if (binaryLocButton.getIcon() == binaryIcon) {

				if (ftp != null)
					ftp.setFileType(FTP.ASCII_FILE_TYPE);

				binaryLocButton.setIcon(asciiIcon);
				binaryRemButton.setIcon(asciiIcon);
				statusLabel.setText("Ascii Mode set");

			}

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * listeners for all buttons and menu items
	 *
	 * @return none
	 */
	public void actionPerformed(ActionEvent event) {

		try {

			// Every branch below compares this command with a fixed or localized string, and the
			// first match wins.
			String command = event.getActionCommand();

			if (command.equals(messages.getString("newSchedule")))
				scheduleDialog();

			else if (command.equals(messages.getString("connect")))
				new ConnectDialog(this);
			else if (command.equals(messages.getString("closeConnection"))) {
				// Closing without a connection does nothing. Otherwise the logout reply is shown
				// on the status label and appended to the output log before disconnecting.
				if (ftp != null) {
					ftp.logout();
					statusLabel.setText(ftp.getReplyString());
					UtilityMethods.appendToLog(Globals.outputLogFile, ftp.getReplyString());
					ftp.disconnect();
					// Clearing the static client tells the rest of the code that no connection is
					// open.
					ftp = null;
				}

			}

			else if (command.equals(messages.getString("binaryToggle")))
				toggleBinary();
			else if (command.equals("homeLoc"))
				FtpMethods.displayLocalDir(System.getProperty("user.home"));
			else if (command.equals("chdirLoc"))
				FtpMethods.loadLocalDir();
			else if (command.equals("mkdirLoc"))
				FtpMethods.makeLocalDir();
			else if (command.equals("deleteLoc"))
				FtpMethods.deleteLocalObject();
			else if (command.equals("renameLoc"))
				FtpMethods.renameLocalObject();
			else if (command.equals("refreshLoc"))
				FtpMethods.refreshLocalDir();
			else if (command.equals("putLoc")) {
				AbleFtp.abortTransfer = false;
				FtpMethods.put();
			} else if (command.equals("homeRem"))
				FtpMethods.displayRemoteDir(AbleFtp.remHomeDir);
			else if (command.equals("chdirRem"))
				FtpMethods.loadRemoteDir();
			else if (command.equals("mkdirRem"))
				FtpMethods.makeRemoteDir();
			else if (command.equals("deleteRem"))
				FtpMethods.deleteRemoteObject();
			else if (command.equals("renameRem"))
				FtpMethods.renameRemoteObject();
			else if (command.equals("refreshRem"))
				FtpMethods.refreshRemoteDir();
			else if (command.equals("putRem")) {
				AbleFtp.abortTransfer = false;
				FtpMethods.get();
			}

			// the following commands display online help
			else if (command.equals(messages.getString("helpWebsite"))) {
				String url = messages.getString("helpWebsiteUrl");
				String curDir = System.getProperty("user.dir");
				// Builds a platform command line that opens the URL from the bundle and runs it
				// with the working directory as its current directory.
				String commandLine = UtilityMethods.getDefaultCommandline("Online", url);
				File properDir = new File(curDir);
				Runtime.getRuntime().exec(UtilityMethods.getCommandArgs(commandLine), null, properDir);
			}

			else if (command.equals(messages.getString("helpSupport"))) {
				String url = messages.getString("helpSupportUrl");
				String curDir = System.getProperty("user.dir");
				String commandLine = UtilityMethods.getDefaultCommandline("Online", url);
				File properDir = new File(curDir);
				Runtime.getRuntime().exec(UtilityMethods.getCommandArgs(commandLine), null, properDir);
			}

			else if (command.equals(messages.getString("helpEmail"))) {
				new EmailSupport();
			}

			else if (command.equals(messages.getString("helpLocal"))) {
				// A file URL to Help/Index.htm under the working directory; it is opened in a
				// separate thread so the UI thread returns at once.
				String url = "file:" + System.getProperty("user.dir") + File.separator + "Help" + File.separator + "Index.htm";
				Thread tips = new Thread(new Online(url));
				tips.start();

			}

			else if (command.equals(messages.getString("helpPurchase"))) {
				// Opens the purchase page from the English help folder, whatever the current
				// locale.
				String url = "file:" + System.getProperty("user.dir") + File.separator + "Help" + File.separator + "English" + File.separator
						+ "Purchase.htm";
				Thread tips = new Thread(new Online(url));
				tips.start();
			}

			else if (command.equals(messages.getString("helpRegister")))
				new NextRunTime();

			else if (command.equals(messages.getString("helpTips")))
				new Splash();

			else if (command.equals(messages.getString("helpAbout")))
				new About(this, -1);

			else if (command.equals(messages.getString("taskRunners")))
				new TaskRunner(this);

			else if (command.equals(messages.getString("backup")))
				new Backup(this, messages.getString("backup")); // backup data
																// files

			else if (command.equals(messages.getString("restore")))
				new Backup(this, messages.getString("restore")); // restore
																	// data files

			else if (command.equals(messages.getString("editSchedule")))
				editScheduleDialog();

			else if (command.equals(messages.getString("resetSchedule")))
				resetAllSchedules();

			else if (command.equals(messages.getString("updateSchedule"))) {
				updateNextRun nextRun = new updateNextRun();
				nextRun.start();
			}

			else if (command.equals(messages.getString("editTask")))
				selectedEditTask();

			else if (command.equals(messages.getString("deleteTask")))
				selectedDeleteTask();

			else if (command.equals(messages.getString("duplicateTask")))
				selectedDuplicateTask();

			else if (command.equals(messages.getString("runTask")))
				selectedRunTask();

			else if (command.equals(messages.getString("runScheduleTableTask")))
				selectedRunScheduleTableTask();

			else if (command.equals("moveTaskUp"))
				moveTaskUp();

			else if (command.equals("moveTaskDown"))
				moveTaskDown();

			else if (command.equals(messages.getString("iconify")))
				selectedIconify();

			// start menu items listeners
			else if (command.equals(messages.getString("configure")))
				new ConfigureDialog(this);

			else if (command.equals(messages.getString("browser")))
				new BrowserDialog(this);

			else if (command.equals(messages.getString("emailNotify")))
				new EmailNotify(this);

			else if (command.equals(messages.getString("adminPassword")))
				new AdminPassword(this);

			else if (command.equals(messages.getString("appendFilenameDialog")))
				new AppendFilenameDialog(this);

			else if (command.equals(messages.getString("iconLocDialog")))
				new IconifyDialog(this);

			else if (command.equals(messages.getString("logfileDialog")))
				new LogfileDialog(this);

			else if (command.equals(messages.getString("logManagerDialog")))
				new LogManager(this);

			else if (command.equals(messages.getString("ftpLogDialog")))
				new FtpLog(this);

			else if (command.equals(messages.getString("logDebug")))
				new LogViewer(Globals.debugLogFile, Globals.debugLogFile.getAbsolutePath());

			else if (command.equals(messages.getString("logActivity")))
				new LogViewer(Globals.activityLogFile, Globals.activityLogFile.getAbsolutePath());

			else if (command.equals(messages.getString("logOutput")))
				new LogViewer(Globals.outputLogFile, Globals.outputLogFile.getAbsolutePath());

			else if (command.equals(messages.getString("logTasks")))
				new Tasklog(this);

			else if (command.equals(messages.getString("exit")))
				AbleFtp.selectedExit();

			else if (command.equals(messages.getString("commandTask")))
				new Command(this, -1);

			else if (command.equals(messages.getString("ftpTask")))
				new Ftp(this, -1, messages.getString("ftpTask"));

			else if (command.equals(messages.getString("ftpThreadTask")))
				new Ftp(this, -1, messages.getString("ftpThreadTask"));

			else if (command.equals(messages.getString("ftpCommandTask")))
				new FtpCommand(this, -1);

			else if (command.equals(messages.getString("ftpMirrorTask")))
				new FtpMirror(this, -1);

			else if (command.equals(messages.getString("ftpUrlTask")))
				new FtpUrl(this, -1);
			
			else if (command.equals("ftpTaskButton")) {
				// This local ftp is the new FTP task dialog and hides the static FTPClient field
				// inside this block. The new task starts with the browser's current local and
				// remote directories.
				Ftp ftp = new Ftp(this, -1, messages.getString("ftpTask"));
				ftp.localDirText.setText(locDirText.getText());
				ftp.remoteDirText.setText(remDirText.getText());
			}

			else if (command.equals(messages.getString("localMonitorTask")))
				new LocalMonitor(this, -1, messages.getString("localMonitorTask"));

			else if (command.equals(messages.getString("remoteMonitorTask")))
				new RemoteMonitor(this, -1, messages.getString("remoteMonitorTask"));

			else if (command.equals(messages.getString("copyTask")))
				new Copy(this, -1);

			else if (command.equals(messages.getString("zipTask")))
				new Zip(this, -1);

			else if (command.equals(messages.getString("deleteFileTask")))
				new Delete(this, -1);

			else if (command.equals(messages.getString("restartTask")))
				new Restart(this, -1);

			else if (command.equals(messages.getString("archiveLogsTask")))
				new ArchiveLogs(this, -1);

			else if (command.equals(messages.getString("autoBackupTask")))
				new AutoBackup(this, -1);

			else if (command.equals(messages.getString("emailLogsTask")))
				new EmailLogs(this, -1);

			else if (command.equals(messages.getString("utilZip")))
				new ZipViewer();

			else if (command.equals(messages.getString("utilFtpBrowser")))
				mainTabbedPane.setSelectedComponent(transferSplitPane);

			else if (command.equals(messages.getString("utilSysProp"))) {
				String curDir = System.getProperty("user.dir");
				// The system properties are written by utilSysProperties to systemProps.jsd in the
				// inputs directory under the working directory and then opened in a LogViewer.
				String systemFileName = curDir + File.separator + "inputs" + File.separator + "systemProps.jsd";
				File systemFile = new File(systemFileName);
				UtilityMethods.utilSysProperties(systemFile);
				new LogViewer(systemFile, systemFile.getAbsolutePath());
			}

			else if (command.equals(messages.getString("variablesTask")))
				new Variables(this, -1);

			else if (command.equals(messages.getString("variablesInfo")))
				HelpFile.helpFile(messages.getString("variables"));

			else if (command.equals(messages.getString("variablesSystem")))
				HelpFile.helpFile(messages.getString("variablesSystem"));

			else if (command.equals(messages.getString("variablesAutomizeTasks")))
				new AutomizeVariables(this);

			else if (command.equals(messages.getString("schedulerStop")))
				stopScheduler();

			else if (command.equals(messages.getString("schedulerStart")))
				startScheduler();

			else if (command.equals(messages.getString("unixService")))
				new UnixService(this);

			else if (command.equals(messages.getString("schedulerSettings")))
				new SchedulerSettings(this);

			else if (command.equals("engineStatusButton"))
				engineStatus();

		} catch (Exception e) {
			// Any exception from a branch is shown in an error dialog and logged, so one failing
			// action does not stop the listener.
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			UtilityMethods.debugLog(e);
		}

	} // end actionPerformed

	/**
	 * listener for switching between tabs on the main frame
	 *
	 * @return none
	 */
	public void mainTabbedPaneChangeListener() {

		try {

			// On a tab change the toolbar is emptied and refilled with the buttons for that tab,
			// using the indices fixed by the add order in constructCenter.
			mainTabbedPane.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {

					if (mainTabbedPane.getSelectedIndex() == 0) {
						toolBar.removeAll();
						toolBar.add(connectButton);
						toolBar.add(closeButton);
						toolBar.add(taskButton);
						// revalidate is needed after removeAll and add so the toolbar lays out its
						// new buttons.
						toolBar.revalidate();
					}

					if (mainTabbedPane.getSelectedIndex() == 1) {
						toolBar.removeAll();
						// The tasks tab offers schedule, edit, delete, duplicate, run and move
						// buttons, all acting on taskTable.
						toolBar.add(scheduleButton);
						toolBar.add(editTaskButton);
						toolBar.add(deleteTaskButton);
						toolBar.add(copyTaskButton);
						toolBar.add(runTaskButton);
						toolBar.add(moveUpButton);
						toolBar.add(moveDownButton);
						toolBar.revalidate();
					}

					if (mainTabbedPane.getSelectedIndex() == 2) {
						toolBar.removeAll();
						// The delete and move buttons are the same instances shown on the tasks
						// tab, and their handlers pick the schedule table because tab 2 is now
						// selected.
						toolBar.add(editScheduleButton);
						toolBar.add(deleteTaskButton);
						toolBar.add(runScheduleTaskButton);
						toolBar.add(resetScheduleButton);
						toolBar.add(updateScheduleButton);
						toolBar.add(moveUpButton);
						toolBar.add(moveDownButton);
						toolBar.revalidate();
					}

				}

			});

		} catch (Exception e) {
			// Registration failures are reported the same way as failures in actionPerformed.
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			UtilityMethods.debugLog(e);
		}

	} // end mainTabbedPaneChangeListener

} // end AbleFtp class
