import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/* this is the class thats draws the log data from the ftp session */

public class FtpLog extends JFrame implements ActionListener, ItemListener {

	static ResourceBundle messages = Globals.messages;

	JButton applyButton, saveFileButton;
	JScrollPane LogPane;
	JLabel dirLabel;
	JComboBox sizeBox;

	/**
	 * The path is relative to the working directory, so the log is found only when the program
	 * starts from the folder that holds "inputs".
	 */
	static String logFile = "inputs" + File.separator + "FtpLog.jsd";

	// define components of the log table
	static JTable LogTable;

	/**
	 * Column order is fixed. Index 1 is the source file and index 3 is the modified date.
	 * sourceModified reads those indexes, and the log file stores the fields in this order.
	 */
	static Object[] LogBookColumns = {
			messages.getString("ftpType"),
			messages.getString("ftpSourceFile"),
			messages.getString("ftpTargetFile"),
			messages.getString("ftpDateModified"),
			messages.getString("ftpDateTransferred"),
			messages.getString("ftpFilesize") };

	static int totalRow; // total rows in data
	static DefaultTableModel LogModel;
	static Object[] dataRow = new Object[LogBookColumns.length];
	static Object[][] LogData;

	/**
	 * The choices are strings so they can match the Integer.toString value selected after the
	 * listener is attached.
	 */
	static Object[] maxBytes = { "50000", "100000", "200000", "500000" };

	public FtpLog(Frame caller) {

		setTitle(messages.getString("ftpLogDialog"));

		// read the data from disk
		readFtpLog();

		// check to see if at least one line has been written to the list
		if (totalRow == 0) {
			// Without this, a file with no lines would leave LogData with zero rows. The seed adds
			// one blank row and keeps totalRow at 0.
			seedFtpLog();
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The window starts at 80% of the screen width and 70% of its height, e.g. 1536 x 756 on a
		// 1920 x 1080 screen.
		int width = screenSize.width * 16 / 20;
		int height = screenSize.height * 14 / 20;
		setBounds(new Rectangle(0, 0, width, height));
		getContentPane().setLayout(new BorderLayout(10, 5));

		// Set the components of the form
		saveFileButton = new JButton(
				new ImageIcon("images" + File.separator + "save.gif"));

		saveFileButton.setToolTipText(messages.getString("saveFileTooltip"));
		saveFileButton.setActionCommand("saveFile");
		saveFileButton.setBorderPainted(false);

		applyButton = new JButton(messages.getString("save"));

		JLabel label = new JLabel(messages.getString("maxSizeLabel"),
				SwingConstants.RIGHT);
		sizeBox = new JComboBox(maxBytes);
		sizeBox.setEditable(true);

		Container topPanel = new JPanel(new BorderLayout(5, 5));
		Container savePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		savePanel.add(saveFileButton);
		Container sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sizePanel.add(label);
		sizePanel.add(sizeBox);
		topPanel.add(savePanel, BorderLayout.WEST);
		topPanel.add(sizePanel, BorderLayout.EAST);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		// create the log table model
		LogModel = new MyTableModel(LogData, LogBookColumns);

		// Create the log table with the log model
		LogTable = new JTable(LogModel);
		LogTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		LogTable.getTableHeader().setReorderingAllowed(false);
		// Column widths are set while the blank placeholder row is still in the model. It is
		// removed only after this.
		UtilityMethods.setColumnWidths(LogTable, LogBookColumns);
		LogTable.setPreferredScrollableViewportSize(new Dimension(width, height));

		// create the scrollpane and add the log table to it
		LogPane = new JScrollPane(LogTable);

		// delete the dummy row if the log is empty
		if (totalRow == 0) {
			// totalRow is still 0 only when the rows came from seedFtpLog, so this removes the
			// placeholder and never a real log line.
			LogModel.removeRow(0);
		}

		getContentPane().add(LogPane, BorderLayout.CENTER);

		// add Actionlisteners
		applyButton.addActionListener(this); // save button
		saveFileButton.addActionListener(this); // save file button
		sizeBox.addItemListener(this);

		// set the pane visible
		pack();
		UtilityMethods.centerMe(this);
		setIconImage(AbleFtp.staticIcon.getImage());
		// The item listener is already attached. If this changes the selection, itemStateChanged
		// runs and writes the setting back to the user settings.
		sizeBox.setSelectedItem(Integer.toString(Globals.ftpLogSize));
		show();

		// add a window listener
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selectedExit();
			}
		});

	} // end of constructor

	public void finalize() throws Throwable {
		this.dispose();
	}

	// ActionListenerStart
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getActionCommand().equals("saveFile")) {
				selSaveFile();
			}
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}

	// ItemListenerStart
	public void itemStateChanged(ItemEvent e) {
		// Swing fires this for both the deselect and the select event. Both read the current
		// selection, so the same value is stored twice. Typed text that is not a number is logged
		// and leaves the setting unchanged.
		try {
			Globals.ftpLogSize = Integer.parseInt(sizeBox.getSelectedItem()
					.toString());
			Globals.writeUserSettings();
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}

	// exit details
	public void selectedExit() {
		this.dispose();
	}

	// save the log table to a user-selected file
	public void selSaveFile() {
		try {

			String contents, path;
			JFileChooser chooser = new JFileChooser();

			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				path = chooser.getSelectedFile().getPath();
				File file1 = new File(path);
				StringBuffer sb = new StringBuffer();

				file1.createNewFile();

				// Every cell is preceded by a tab, so each saved line starts with a tab. Rows end
				// with Globals.line.
				for (int i = 0; i < LogModel.getRowCount(); i++) {
					for (int j = 0; j < LogBookColumns.length; j++) {
						sb.append("\t" + LogTable.getValueAt(i, j));
					}
					sb.append(Globals.line);
				}

				contents = new String(sb);
				BufferedWriter bW = new BufferedWriter(new FileWriter(file1));
				bW.write(contents, 0, contents.length());
				bW.close();

				JOptionPane.showMessageDialog(null, messages.getString("savedFile") + " : " + path,
						messages.getString("savedFile"),
						JOptionPane.INFORMATION_MESSAGE);

			} // end  showSaveDialog
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
			JOptionPane.showMessageDialog(null,
					ex.getLocalizedMessage(),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// write the log table to the log file
	public static void writeFtpLog() {
		try {
			File f = new File(logFile);
			f.createNewFile();
			BufferedWriter write = new BufferedWriter(new FileWriter(logFile));

			// The whole file is rewritten. Each field is followed by "|*|", the last one too, one
			// row per line. readFtpLog splits on the same separator.
			for (int i = 0; i < LogModel.getRowCount(); i++) {
				for (int j = 0; j < LogBookColumns.length; j++) {
					write.write(LogModel.getValueAt(i, j) + "|*|");
				}
				write.newLine();
			}
			write.close();
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	// read the log file into LogData
	public static void readFtpLog() {
		try {
			String separator;
			ArrayList levels;
			File f = new File(logFile);
			f.createNewFile();
			BufferedReader read = new BufferedReader(new FileReader(logFile));
			totalRow = 0;

			// The first pass only counts lines so that LogData can be sized. The file is then
			// reopened for the second pass.
			while (read.readLine() != null) {
				totalRow++;
			}

			// close file handle
			read.close();
			LogData = new Object[totalRow][LogBookColumns.length];

			// if totalRow = 0 return
			if (totalRow == 0) {
				return;
			}

			// reopen the file to read the lines
			separator = "|*|";
			read = new BufferedReader(new FileReader(logFile));

			for (int i = 0; i < totalRow; i++) {
				levels = UtilityMethods.getTokens(read.readLine(), separator);
				// A line with the wrong number of fields still gets a row, filled with empty
				// strings, so row i always matches line i of the file.
				if (levels.size() != LogBookColumns.length) {
					for (int j = 0; j < LogBookColumns.length; j++) {
						LogData[i][j] = "";
					}
				} else {
					for (int j = 0; j < LogBookColumns.length; j++) {
						LogData[i][j] = levels.get(j).toString();
					}
				}
			}
			read.close();

		} catch (Exception e) {
			// Any read failure leaves the single blank placeholder row with totalRow at 0.
			seedFtpLog(); // seed the arrays
			UtilityMethods.debugLog(e);
		}
	}

	// write a single row to the ftp log file
	public static void appendFtpLog(String logRow) {
		try {
			File f1 = new File(logFile);
			f1.createNewFile();

			// true opens the file in append mode, so earlier lines are kept.
			BufferedWriter write = new BufferedWriter(new FileWriter(logFile,
					true));
			// append the data
			write.write(logRow);
			write.newLine();
			write.close();

			String contents, reducedContents, readString;
			StringBuffer sb;

			// enforce the log size - cut it in half once it exceeds ten times
			// the max log size
			if (f1.length() > Globals.maxLogSize * 10) {
				readString = "";
				sb = new StringBuffer();
				BufferedReader fileIn = new BufferedReader(
						new FileReader(f1));
				while ((readString = fileIn.readLine()) != null) {
					sb.append(readString);
					sb.append(Globals.line);
				}
				fileIn.close();

				contents = new String(sb);
				// The cut starts after the first line break at or past the middle, so no line is
				// split. For example, if the limit is maxLogSize 50000 times ten, the file is
				// halved once it passes 500000 and keeps roughly its newer half.
				reducedContents = contents.substring(contents.indexOf(Globals.line, contents.length() / 2) + Globals.line.length());

				// replace the file with the reducedList
				f1.delete();
				f1.createNewFile();
				BufferedWriter bW = new BufferedWriter(new FileWriter(f1
						.toString()));
				bW.write(reducedContents);
				bW.close();
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	// seed the init arrays for this form
	public static void seedFtpLog() {

		// totalRow stays 0 so callers can tell this row is a placeholder and not a log entry.
		totalRow = 0;
		LogData = new Object[1][LogBookColumns.length];
		LogData[0][0] = new String("       ");
		LogData[0][1] = new String("                      ");
		LogData[0][2] = new String("                      ");
		LogData[0][3] = new String("                      ");
		LogData[0][4] = new String("                      ");
		LogData[0][5] = new String("        ");

	}

	// to see if source has been modified
	public static boolean sourceModified(String localFile, Date thisFileDate) {
		try {

			// first load the log file so we can compare file values to date
			readFtpLog();

			// if the log file is empty get all the files
			if (totalRow == 0) {
				return true;
			}

			// a model of its own, so that the log window's table keeps its model
			DefaultTableModel LogModel = new MyTableModel(LogData, LogBookColumns);
			int foundFiles = 0;

			// The scan runs from the last row backward, so the newest entry for a file decides the
			// result.
			for (int i = LogModel.getRowCount() - 1; i >= 0; i--) {
				// check to see if the source file exists in the last successful
				// log list and if so then do a date comparison on that file
				if (LogModel.getValueAt(i, 1).toString().equals(localFile)) {
					int index = 3;
					// put the string into a date format so it can be compared
					// with the
					// dateModified variable
					String fileDate = LogModel.getValueAt(i, index).toString();
					// This uses the default locale's date-time format. A date written in another
					// format fails to parse and ends in the catch block.
					Date oldFileDate = DateFormat.getDateTimeInstance().parse(
							fileDate);

					// Differences up to 1001 ms count as unchanged. For example, a logged 12:00:00
					// against a file time of 12:00:01.000 is a 1000 ms gap and returns false.
					// 12:00:01.002 returns true.
					if (thisFileDate.getTime() > (oldFileDate.getTime() + 1001)) {
						// file needs to be transferred
						return true;
					} else {
						// file does not need to be transferred
						return false;
					}
				}
			}

			// check is the ain't no lines found - just transfer em
			if (foundFiles == 0) {
				// A file with no entry in the log is reported as modified, so it gets transferred.
				return true;
			}

			// we never found the file for some reason
			return false;

		} catch (Exception e) {
			// Errors fall through to return true, so a failure to check leads to a transfer rather
			// than a skip.
			UtilityMethods.debugLog(e);
		}
		// we never found the file for some reason but return true
		return true;
	}

} // end of FtpLog
