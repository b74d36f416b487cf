import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

//
//  Class that handles backup and restore of the application's data files.
//
//
public class Backup extends JFrame implements ActionListener {



	JButton cancelButton;					//  Button for cancelling the window
	JButton backupButton;					//  Button for performing a backup
	JButton restoreButton;					//  Button for performing a restore
	JButton helpButton;						//  Button to display help
	JButton directoryButton;				//  Allows user to browse for a directory
	JLabel directoryLabel;					//  Directory label for what the user needs to enter
	JTextField directoryText;				//  Text field that stores the backup directory
	JTextArea statusArea;					//  Display status of the backup or restore
	JScrollPane scroller;					//  Scroller for the status text area


	static ResourceBundle messages = Globals.messages;	//  I18N messages

	public Backup(Frame frame, String backupRestore) {
		setTitle(
			messages.getString("backup") + "/" +
			messages.getString("restore"));

		//
		//  We want the window to take up 75% of the screen width and
		//  65% of its height, which is usually a good size
		//
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The multiplication is done before the division so integer arithmetic keeps the fraction;
		// 15/20 on its own would be 0. For example, a 1920x1080 screen gives 1440x702.
		int sizeX = screenSize.width * 15 / 20;
		int sizeY = screenSize.height * 13 / 20;
		setBounds(new Rectangle(0, 0, sizeX, sizeY));

		//
		//  Set the layout for our window
		//
		getContentPane().setLayout(new BorderLayout(10, 10));

		//
		//  Build all our buttons
		//
		cancelButton = new JButton(messages.getString("cancel"));
		backupButton = new JButton(messages.getString("backup"));
		restoreButton = new JButton(messages.getString("restore"));
		helpButton = new JButton(messages.getString("help"));
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		// The folder button shows only an icon, so it needs a fixed action command to be told
		// apart in actionPerformed().
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);

		//
		//  Define labels and such
		//
		directoryLabel = new JLabel(messages.getString("backupDirectory"), JLabel.RIGHT);
		directoryText = new JTextField(30);
		directoryText.addMouseListener(new CopyPasteDude(directoryText));
		statusArea = new JTextArea(15, 20);
		scroller = new JScrollPane(statusArea);

		//
		//  Define our button panel that will be at the top of the window
		//
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Any value other than the localized "restore" label shows the Backup button. Both buttons
		// get listeners, but only one is ever on screen.
		if (backupRestore.equals(messages.getString("restore"))) {
			buttonPanel.add(restoreButton);
		}
		else {
			buttonPanel.add(backupButton);
		}
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		//
		//  Define directory and configuration panel
		//
		JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dirPanel.add(directoryLabel);
		dirPanel.add(directoryText);
		dirPanel.add(directoryButton);

		//
		//  North panel that will store button panel and all data entry
		//
		JPanel northPanel = new JPanel(new GridLayout(2, 1, 10, 10));
		northPanel.add(buttonPanel);
		northPanel.add(dirPanel);
		getContentPane().add(northPanel, BorderLayout.NORTH);

		//
		//  Center panel to show the status of backups / restores
		//
		JPanel centerPanel = new JPanel(new GridLayout(1, 1, 10, 10));
		centerPanel.add(scroller);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		//
		//  Add listeners to our buttons
		//
		backupButton.addActionListener(this);
		restoreButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		directoryButton.addActionListener(this);

		//
		//  Fill in our backup directory.
		//
		if (Globals.backupDir.equals("")) {
			// This only changes the in-memory setting; it is written to the user settings file
			// only when a backup runs.
			Globals.backupDir = System.getProperty("user.home") + File.separator + "AbleFtpBackup";
		}
		directoryText.setText(Globals.backupDir);

		statusArea.setLineWrap(true);
		statusArea.setWrapStyleWord(true);

		//
		//  Set our instructions
		//
		if (backupRestore.equals(messages.getString("restore"))) {
			statusArea.setText(messages.getString("restoreInstructions"));
		}
		else {
			statusArea.setText(messages.getString("backupInstructions"));
		}

		//
		//  Center the screen and display
		//
		UtilityMethods.centerMe(this);
		this.setIconImage(AbleFtp.staticIcon.getImage());
		show();

	}


	/**
	*  Handles the buttons and validates appropriate data elements
	*/
	public void actionPerformed(ActionEvent e) {
		try {
			String command = e.getActionCommand();
			// The commands are the localized button labels, so they must match the same message
			// keys used to build the buttons.
			if (command.equals(messages.getString("cancel"))) {
				selectedCancel();
			}
			else if (command.equals(messages.getString("backup"))) {
				selectedBackup();
			}
			else if (command.equals(messages.getString("restore"))) {
				selectedRestore();
			}
			else if (command.equals("browse")) {
				selectedBrowse();
			}
			else if (command.equals(messages.getString("help"))) {
				HelpFile.helpFile(messages.getString("backup"));
			}
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}


	/**
	*  Cancels this operation and destroys the main window
	*/
	private void selectedCancel() {
		this.dispose();
	}


	/**
	*  Displays a browse dialog for the user to select the
	*  directory to perform the backup into.
	*/
	private void selectedBrowse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			directoryText.setText(file.getPath());
		}
	}


	/**
	*  Peforms the backup
	*/
	private void selectedBackup() {

		try {

			//
			//  Initialize and verify our backup directory
			//
			String dir = directoryText.getText();
			File backupDir = new File(dir);
			// A missing backup directory is created, including parents. If it cannot be created,
			// the backup stops before anything is saved or copied.
			if (!backupDir.isDirectory()) {
				statusArea.setText(messages.getString("notValidDir"));
				if (!backupDir.mkdirs()) {
					JOptionPane.showMessageDialog(null,
						messages.getString("cannotCreateDir"),
						messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				else {
					statusArea.setText(statusArea.getText() +
						Globals.line + messages.getString("backupDirCreated"));
				}
			}
			else {
				statusArea.setText(messages.getString("backupDirExists"));
			}

			//  Save our settings to the properties file
			Globals.backupDir = dir;
			Globals.writeUserSettings();

			//  The current directory should contain an "inputs" directory
			File currDir = new File("inputs");
			if (!currDir.isDirectory()) {
				JOptionPane.showMessageDialog(null,
					messages.getString("illegalCurrentDir"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String[] fileListing = currDir.list();
			for (int i = 0; i < fileListing.length; i++) {
				// Only .jsd files are copied, and the extension match ignores case, so "Task.JSD"
				// is included.
				if (fileListing[i].toLowerCase().endsWith(".jsd")) {
					String source = "inputs" + File.separator + fileListing[i];
					String dest = dir + File.separator + fileListing[i];
					// A failed copy is reported and the loop continues; one bad file does not stop
					// the rest.
					if (CopyFile.copyFile(source, dest)) {
						statusArea.setText(statusArea.getText()
							+ Globals.line + messages.getString("backupSuccess") + dest);
					}
					else {
						statusArea.setText(statusArea.getText()
						+ Globals.line + messages.getString("backupFailed") + dest);
					}
				}
			}
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	/**
	*  Performs the retore operation
	*/
	private void selectedRestore() {

		try {

			//  The current directory should contain an "inputs" directory
			File currDir = new File("inputs");
			if (!currDir.isDirectory()) {
				JOptionPane.showMessageDialog(null,
					messages.getString("illegalCurrentDir"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String dir = directoryText.getText();
			File backupDir = new File(dir);
			// Unlike backup, restore never creates the directory and does not save it to the user
			// settings.
			if (!backupDir.isDirectory()) {
				statusArea.setText(messages.getString("notValidDir"));
				return;
			}
			else {
				statusArea.setText(messages.getString("backupDirExists"));
			}

			String[] fileListing = backupDir.list();
			// files counts matching .jsd names and success counts completed copies. For example, 3
			// found with 2 copied still shows the restart prompt, and "no data files" appears only
			// when none matched.
			int success = 0;
			int files = 0;
			for (int i = 0; i < fileListing.length; i++) {
				if (fileListing[i].toLowerCase().endsWith(".jsd")) {
					String source = dir + File.separator + fileListing[i];
					String dest = "inputs" + File.separator + fileListing[i];
					files++;
					if (CopyFile.copyFile(source, dest)) {
						statusArea.setText(statusArea.getText()
							+ Globals.line + messages.getString("restoreSuccess") + dest);
						success++;
					}
					else {
						statusArea.setText(statusArea.getText()
						+ Globals.line + messages.getString("restoreFailed") + dest);
					}
				}
			}

			//
			//  Display a message to the user prompting them to restart
			//  the application if we copied at least one file over
			//
			String reloadMessage = messages.getString("finishRestore1") + Globals.line
				+ messages.getString("finishRestore2") + Globals.line
				+ messages.getString("finishRestore3") + Globals.line
				+ messages.getString("finishRestore4");
			// The restart is offered only if at least one file was copied. Yes shuts down the
			// engine before restarting the admin GUI.
			if (success > 0) {
				int yesNo = JOptionPane.showConfirmDialog(null,
					reloadMessage,
					messages.getString("finishRestoreTitle"),
					JOptionPane.YES_NO_OPTION);
				if (yesNo == JOptionPane.YES_OPTION) {
					//  Restart our Admin GUI and Server
					UtilityMethods.sendEngineServerMsg("ShutdownEngine");
					UtilityMethods.restartAdmin();
				}
			}

			//  If we didn't find any files to process, let the user know so
			if (files == 0) {
				statusArea.setText(statusArea.getText() +
					Globals.line + messages.getString("noDataFilesFound"));
			}

		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}


}
