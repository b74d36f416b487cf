/*
 * Runs the admin window's two file panes, a local one read through File and a remote one read
 * through the shared client in AbleFtp.ftp, and the uploads and downloads between them. It also
 * holds the listing, transfer and date helpers that the FTP task runners share. The pane methods
 * rebuild the table models from a listing and keep the remote FTPFile array in AbleFtp.fileList,
 * so a remote row is matched to its file by index. put and get copy the selection into the static
 * xfer arrays, set transferRunning and schedule a task on a daemon timer. transfer then walks
 * those arrays, clears the flag and refreshes the target pane on the event thread.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.parser.ParserInitializationException;

//
// FTP helpers: the transfer panes of the admin window, and the listing,
// transfer and date rules that the FTP task runners share
//

class FtpMethods {

	static ResourceBundle messages = Globals.messages;

	static final String line = Globals.line;

	/**
	 * Row dates show the weekday, month, day, year and 12-hour time with AM/PM, for both local and
	 * remote rows.
	 */
	static final SimpleDateFormat rowDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy, h:mm a");

	/**
	 * The path is relative to the working folder of the process.
	 */
	static final ImageIcon folderIcon = new ImageIcon("images" + File.separator + "folder.gif");

	// the selection that put() and get() hand on to the PutFiles and GetFiles timer tasks
	static String xferLocDir, xferRemDir;
	/**
	 * These arrays run parallel by index, and snapshot gives them all the same length.
	 */
	static String[] xferNames;
	static boolean[] xferDirs;
	static long[] xferSizes;
	static Calendar[] xferDates;
	/**
	 * It is volatile because the timer thread clears it while the event thread reads it. While it
	 * is set, connected() refuses every pane action that uses the client.
	 */
	static volatile boolean transferRunning = false;
	// the one daemon thread that runs the transfers
	static final Timer xferTimer = new Timer(true);

	// ************************************************************ column widths

	public static void setXferColumnWidths(JTable table, Object[] names) {
		// Widths come from the strings in Globals.colL or Globals.colR, in column order. A missing
		// column or a width that does not parse falls back to UtilityMethods.setColumnWidths.
		String[] widths = (table == AbleFtp.locXferTable) ? Globals.colL : Globals.colR;
		try {
			for (int i = 0; i < names.length; i++)
				table.getColumn(names[i]).setPreferredWidth(Integer.parseInt(widths[i]));
		} catch (Exception e) {
			UtilityMethods.setColumnWidths(table, names);
		}
	}

	// ************************************************************ local pane

	public static void displayLocalDir(String dir) {
		// The path is made absolute so that getParentFile can find a parent even for a relative
		// path.
		File directory = new File(dir).getAbsoluteFile();
		File[] files = directory.listFiles();
		// listFiles returns null when the path is not a readable folder; the table is then left as
		// it was.
		if (files == null) {
			status(messages.getString("illegalCurrentDir") + dir);
			return;
		}
		// File sorts by pathname, so folders and files are mixed in name order.
		Arrays.sort(files);
		Globals.locXferModel.setRowCount(0);
		// The ".." row is added only when the folder has a parent, so a root shows none.
		if (directory.getParentFile() != null)
			Globals.locXferModel.addRow(new Object[] { folderIcon, "..", "", "Dir", "", "" });
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// Four flag letters; for example, a readable, writable, visible folder gives "drw-".
			String attributes = (f.isDirectory() ? "d" : "-") + (f.canRead() ? "r" : "-") + (f.canWrite() ? "w" : "-")
					+ (f.isHidden() ? "h" : "-");
			// Column 1 (name) and column 3 ("Dir" or "File") are the ones that selectedDir and
			// snapshot read back.
			Globals.locXferModel.addRow(new Object[] { f.isDirectory() ? folderIcon : fileIcon(), f.getName(),
					f.isDirectory() ? "" : kb(f.length()), f.isDirectory() ? "Dir" : "File",
					rowDateFormat.format(new Date(f.lastModified())), attributes });
		}
		AbleFtp.locDirText.setText(directory.getPath());
		status(directory.getPath());
	}

	public static void loadLocalDir() {
		// A selected folder row is opened directly; with no folder selected, a chooser starts at
		// the current path.
		String name = selectedDir(AbleFtp.locXferTable);
		if (name != null) {
			displayLocalDir(localPath(name));
			return;
		}
		JFileChooser chooser = new JFileChooser(AbleFtp.locDirText.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(AbleFtp.mainFrame) == JFileChooser.APPROVE_OPTION)
			displayLocalDir(chooser.getSelectedFile().getPath());
	}

	public static void makeLocalDir() {
		String name = JOptionPane.showInputDialog(AbleFtp.mainFrame, messages.getString("mkdirTooltip"));
		if (name == null || name.trim().equals(""))
			return;
		// Creates a single level inside the folder shown in the path field; a failure only sets
		// the status line.
		if (!new File(AbleFtp.locDirText.getText(), name.trim()).mkdir())
			status(messages.getString("cannotCreateDir") + name);
		else
			refreshLocalDir();
	}

	public static void deleteLocalObject() {
		int[] rows = AbleFtp.locXferTable.getSelectedRows();
		if (rows.length == 0 || !confirmDelete())
			return;
		for (int i = 0; i < rows.length; i++) {
			String name = Globals.locXferModel.getValueAt(rows[i], 1).toString();
			// The ".." row is skipped. Each other row is deleted with all it contains, and each
			// failure is logged by name.
			if (!name.equals("..") && !deleteTree(new File(AbleFtp.locDirText.getText(), name)))
				UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString("delete_Fail") + name);
		}
		refreshLocalDir();
	}

	public static void renameLocalObject() {
		int row = AbleFtp.locXferTable.getSelectedRow();
		if (row < 0)
			return;
		String oldName = Globals.locXferModel.getValueAt(row, 1).toString();
		String newName = JOptionPane.showInputDialog(AbleFtp.mainFrame, messages.getString("renameTooltip"), oldName);
		if (newName == null || newName.trim().equals("") || oldName.equals(".."))
			return;
		File dir = new File(AbleFtp.locDirText.getText());
		// renameTo reports failure only by returning false, which is turned into a status message.
		if (!new File(dir, oldName).renameTo(new File(dir, newName.trim())))
			status(messages.getString("renameTooltip") + ": " + oldName);
		refreshLocalDir();
	}

	public static void refreshLocalDir() {
		displayLocalDir(AbleFtp.locDirText.getText());
	}

	/**
	 * Double-clicking a folder row opens it; any other row uploads the whole selection after
	 * clearing abortTransfer, so an earlier abort does not stop the new run.
	 */
	public static void locXferDblClk() {
		String name = selectedDir(AbleFtp.locXferTable);
		if (name != null)
			displayLocalDir(localPath(name));
		else if (AbleFtp.locXferTable.getSelectedRow() > -1) {
			AbleFtp.abortTransfer = false;
			put();
		}
	}

	// ************************************************************ remote pane

	public static void displayRemoteDir(String dir) {
		// connected() also refuses while a transfer runs, so a listing never interleaves with a
		// transfer on the same client.
		if (!connected())
			return;
		try {
			FTPClient ftp = AbleFtp.ftp;
			// A null dir lists the current working folder without changing directory.
			if (dir != null && !ftp.changeWorkingDirectory(dir)) {
				status(ftp.getReplyString());
				return;
			}
			String pwd = getWorkingDirectory(ftp);
			FTPFile[] list = getRemoteDirList(ftp, pwd, AbleFtp.listStyle);
			if (list == null) {
				status(ftp.getReplyString());
				return;
			}
			ArrayList<FTPFile> rows = new ArrayList<FTPFile>();
			// A synthetic ".." is added except at "/", and the server's own "." and ".." entries
			// are dropped, so exactly one up-entry appears.
			if (!pwd.equals("/")) {
				FTPFile up = new FTPFile();
				up.setName("..");
				up.setType(FTPFile.DIRECTORY_TYPE);
				rows.add(up);
			}
			for (int i = 0; i < list.length; i++) {
				if (!list[i].getName().equals(".") && !list[i].getName().equals(".."))
					rows.add(list[i]);
			}
			Globals.remXferModel.setRowCount(0);
			for (FTPFile f : rows) {
				boolean isDir = f.isDirectory();
				Globals.remXferModel.addRow(new Object[] { isDir ? folderIcon : fileIcon(), f.getName(),
						isDir ? "" : kb(f.getSize()), isDir ? "Dir" : "File",
						f.getTimestamp() == null ? "" : rowDateFormat.format(f.getTimestamp().getTime()),
						remoteAttributes(f) });
			}
			// fileList[i] belongs to table row i, including the ".." entry. deleteRemoteObject,
			// renameRemoteObject and get depend on that pairing.
			AbleFtp.fileList = rows.toArray(new FTPFile[rows.size()]);
			AbleFtp.remDirText.setText(pwd);
			status(ftp.getReplyString());
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			status(e.toString());
		}
	}

	public static void loadRemoteDir() {
		String name = selectedDir(AbleFtp.remXferTable);
		// With no folder row selected, the user is asked for a path that defaults to the current
		// one; cancelling gives null and changes nothing.
		if (name == null)
			name = JOptionPane.showInputDialog(AbleFtp.mainFrame, messages.getString("chdirTooltip"),
					AbleFtp.remDirText.getText());
		if (name != null)
			displayRemoteDir(name);
	}

	public static void makeRemoteDir() {
		if (!connected())
			return;
		String name = JOptionPane.showInputDialog(AbleFtp.mainFrame, messages.getString("mkdirTooltip"));
		if (name == null || name.trim().equals(""))
			return;
		try {
			// The name is relative to the server's current working folder.
			AbleFtp.ftp.makeDirectory(name.trim());
			status(AbleFtp.ftp.getReplyString());
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
		refreshRemoteDir();
	}

	public static void deleteRemoteObject() {
		int[] rows = AbleFtp.remXferTable.getSelectedRows();
		if (!connected() || rows.length == 0 || !confirmDelete())
			return;
		try {
			for (int i = 0; i < rows.length; i++) {
				// Rows are mapped to files through fileList. ".." is skipped, folders use
				// removeDirectory and files use deleteFile, and each outcome is logged with the
				// server reply.
				FTPFile f = AbleFtp.fileList[rows[i]];
				if (f.getName().equals(".."))
					continue;
				boolean done = f.isDirectory() ? AbleFtp.ftp.removeDirectory(f.getName())
						: AbleFtp.ftp.deleteFile(f.getName());
				UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString(done ? "delete_Pass" : "delete_Fail")
						+ f.getName() + " " + AbleFtp.ftp.getReplyString());
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
		refreshRemoteDir();
	}

	public static void renameRemoteObject() {
		int row = AbleFtp.remXferTable.getSelectedRow();
		if (!connected() || row < 0)
			return;
		String oldName = AbleFtp.fileList[row].getName();
		String newName = JOptionPane.showInputDialog(AbleFtp.mainFrame, messages.getString("renameTooltip"), oldName);
		if (newName == null || newName.trim().equals("") || oldName.equals(".."))
			return;
		try {
			AbleFtp.ftp.rename(oldName, newName.trim());
			status(AbleFtp.ftp.getReplyString());
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
		refreshRemoteDir();
	}

	public static void refreshRemoteDir() {
		// An empty path becomes null, which lists the server's current folder.
		displayRemoteDir(AbleFtp.remDirText.getText().equals("") ? null : AbleFtp.remDirText.getText());
	}

	public static void remXferDblClk() {
		String name = selectedDir(AbleFtp.remXferTable);
		if (name != null)
			displayRemoteDir(name);
		else if (AbleFtp.remXferTable.getSelectedRow() > -1) {
			AbleFtp.abortTransfer = false;
			get();
		}
	}

	// ************************************************************ transfers of the panes

	public static void put() {
		int[] rows = AbleFtp.locXferTable.getSelectedRows();
		if (!connected() || rows.length == 0)
			return;
		xferLocDir = AbleFtp.locDirText.getText();
		xferRemDir = AbleFtp.remDirText.getText();
		// No remote list is passed, so snapshot leaves sizes at zero and dates null, and the loop
		// below then fills sizes from the local files.
		snapshot(rows, Globals.locXferModel, null);
		for (int i = 0; i < rows.length; i++)
			xferSizes[i] = new File(xferLocDir, xferNames[i]).length();
		// The flag is set before scheduling, so pane actions are refused at once rather than only
		// when the task starts.
		transferRunning = true;
		xferTimer.schedule(new PutFiles(), 0);
	}

	public static void get() {
		int[] rows = AbleFtp.remXferTable.getSelectedRows();
		if (!connected() || rows.length == 0)
			return;
		xferLocDir = AbleFtp.locDirText.getText();
		xferRemDir = AbleFtp.remDirText.getText();
		// Sizes and dates come from the listed FTPFile entries, matched by row.
		snapshot(rows, Globals.remXferModel, AbleFtp.fileList);
		transferRunning = true;
		xferTimer.schedule(new GetFiles(), 0);
	}

	public static void putFiles() {
		transfer(true);
	}

	public static void getFiles() {
		transfer(false);
	}

	/** uploads or downloads the selection that put() or get() took, on the timer task's thread */
	private static void transfer(final boolean put) {
		StringBuffer buf = new StringBuffer();
		transferRunning = true;
		try {
			// abortTransfer is checked before each item, and copy checks it again during each
			// file, so an abort stops the current file and all the rest.
			for (int i = 0; i < xferNames.length && !AbleFtp.abortTransfer; i++) {
				String local = xferLocDir + File.separator + xferNames[i];
				String remote = remotePath(xferRemDir, xferNames[i]);
				// a download stays inside the local folder, whatever name the server lists
				if (!put && !FtpGetDirTree.isWithinDir(xferLocDir, local)) {
					buf.append(line + "Failed to get: " + remote + " to: " + local);
					continue;
				}
				// A folder upload first counts the local tree for the status line and creates the
				// remote folder, then FtpPutDirTree sends its contents.
				if (xferDirs[i] && put) {
					new FtpListLocDirTree(local, remote, "", "", true, true);
					status(local + ": " + FtpListLocDirTree.files + " files, " + FtpListLocDirTree.size + " bytes");
					AbleFtp.ftp.makeDirectory(remote);
					new FtpPutDirTree(AbleFtp.ftp, local, remote, true, AbleFtp.listStyle).outputData();
				} else if (xferDirs[i]) {
					FtpListRemDirTree list = new FtpListRemDirTree(AbleFtp.ftp, local, remote, "", "", true, true,
							AbleFtp.listStyle);
					status(remote + ": " + list.files + " files, " + list.size + " bytes");
					// The local target folder is created first so that FtpGetDirTree has somewhere
					// to write.
					new File(local).mkdirs();
					new FtpGetDirTree(AbleFtp.ftp, local, remote, true, AbleFtp.listStyle).outputData();
				} else if (put ? putFile(AbleFtp.ftp, local, remote, true, xferSizes[i], buf)
						: getFile(AbleFtp.ftp, local, remote, true, xferSizes[i], buf))
					logTransfer(put ? "Put" : "Get", put ? local : remote, put ? remote : local,
							put || xferDates[i] == null ? new Date(new File(local).lastModified()) : xferDates[i].getTime(),
							xferSizes[i]);
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			buf.append(line + e.toString());
		}
		// The exception is caught inside, so this line runs after a failure too and the panes
		// unlock.
		transferRunning = false;
		// All per-file lines gathered in buf reach the output log in a single append.
		UtilityMethods.appendToLog(Globals.outputLogFile, buf.toString());
		// The refresh runs on the event thread because this method runs on the timer thread; only
		// the pane that received files is reloaded.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (put)
					refreshRemoteDir();
				else
					refreshLocalDir();
			}
		});
	}

	// ************************************************************ shared by the task runners

	public static String getWorkingDirectory(FTPClient ftp) {
		// The reply is logged, and a null or failed reply yields "". One trailing slash is removed
		// except from "/": "/home/u/" becomes "/home/u".
		String dir = "";
		try {
			dir = ftp.printWorkingDirectory();
			UtilityMethods.appendToLog(Globals.outputLogFile, ftp.getReplyString());
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
		if (dir == null)
			dir = "";
		if (dir.length() > 1 && dir.endsWith("/"))
			dir = dir.substring(0, dir.length() - 1);
		return dir;
	}

	/** the listing of a remote directory in the given list style; null when it fails */
	public static FTPFile[] getRemoteDirList(FTPClient ftp, String dir, String listStyle) {
		try {
			FTPFile[] list;
			// The style is matched against the localized names in ConnectDialog's list. Any other
			// value, such as auto-detect, uses the client's default parsing and falls back to the
			// DOS parser when no parser can be set up.
			if (messages.getString("namesOnly").equals(listStyle))
				list = SafeFtpFileListParser.parseFileList(ftp.listNames(dir));
			else if (messages.getString("dosStyle").equals(listStyle))
				list = ftp.listFiles(new DosFtpFileListParser(), dir);
			else if (messages.getString("unixStyle").equals(listStyle))
				list = FTPFile.from(ftp.initiateListParsing("UNIX", dir).getFiles());
			else {
				try {
					list = ftp.listFiles(dir);
				} catch (ParserInitializationException e) {
					list = ftp.listFiles(new DosFtpFileListParser(), dir);
				}
			}
			// A null list or a reply that is not a positive completion returns null after logging
			// it; callers treat null as a failed listing.
			if (list == null || !FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
				UtilityMethods.appendToLog(Globals.outputLogFile, "Failed to list " + dir + ": " + ftp.getReplyString());
				return null;
			}
			ArrayList<FTPFile> files = new ArrayList<FTPFile>();
			for (int i = 0; i < list.length; i++) {
				// Null entries are dropped, so the returned array never holds nulls.
				if (list[i] == null)
					continue;
				// A missing timestamp is set to now, so newRemFile and row formatting can read it
				// without a null check; such an entry then looks as though it was just modified.
				if (list[i].getTimestamp() == null)
					list[i].setTimestamp(Calendar.getInstance());
				files.add(list[i]);
			}
			return files.toArray(new FTPFile[files.size()]);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			UtilityMethods.appendToLog(Globals.outputLogFile, "Failed to list " + dir + ": " + e.toString());
			return null;
		}
	}

	/**
	 * Opens a data stream for the remote file, copies it into the local file and then finishes the
	 * command. Success needs both the server's completion and a copy that was not aborted. The
	 * outcome and the server reply are appended to message.
	 */
	public static boolean getFile(FTPClient ftp, String localPath, String remotePath, boolean updateStatus, long size,
			StringBuffer message) {
		File localFile = new File(localPath);
		boolean done = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = ftp.retrieveFileStream(remotePath);
			if (in != null) {
				out = new FileOutputStream(localFile);
				boolean copied = copy(in, out, updateStatus, size, remotePath);
				// Both streams are closed before completePendingCommand, which reads the server's
				// final reply for the transfer.
				out.close();
				in.close();
				done = ftp.completePendingCommand() && copied;
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			message.append(line + e.toString());
			closeQuietly(in, out);
		}
		// When done is false the local file is deleted, so an aborted or failed download leaves no
		// partial file.
		if (!done)
			localFile.delete();
		message.append(line + (done ? "Get: " : "Failed to get: ") + remotePath + " to: " + localPath + " "
				+ ftp.getReplyString().trim());
		return done;
	}

	/**
	 * The mirror of getFile: the local file is streamed into a server-side store stream. When the
	 * server gives no stream, done stays false and nothing is sent.
	 */
	public static boolean putFile(FTPClient ftp, String localPath, String remotePath, boolean updateStatus, long size,
			StringBuffer message) {
		boolean done = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(localPath);
			out = ftp.storeFileStream(remotePath);
			if (out != null) {
				boolean copied = copy(in, out, updateStatus, size, localPath);
				out.close();
				done = ftp.completePendingCommand() && copied;
			}
			in.close();
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			message.append(line + e.toString());
			closeQuietly(in, out);
		}
		message.append(line + (done ? "Put: " : "Failed to put: ") + localPath + " to: " + remotePath + " "
				+ ftp.getReplyString().trim());
		return done;
	}

	/** newer or older than value days, hours or minutes, as the Ftp dialog stores it */
	public static boolean daysVerify(Date fileDate, int value, String comparisonType, String periodType) {
		// Units other than minute or hour count as days. The file date is moved forward by value
		// units and compared with now. For example, a file 3 days old with value 2 lands a day
		// before now, so newerThan gives false and olderThan gives true.
		int unit = Calendar.DATE;
		if (periodType.equals(messages.getString("minute")))
			unit = Calendar.MINUTE;
		if (periodType.equals(messages.getString("hour")))
			unit = Calendar.HOUR;
		Calendar cal = Calendar.getInstance();
		cal.setTime(fileDate);
		cal.add(unit, value);
		Calendar now = Calendar.getInstance();
		if (comparisonType.equals(messages.getString("newerThan")))
			return cal.after(now);
		if (comparisonType.equals(messages.getString("olderThan")))
			return cal.before(now);
		// A comparison type that is neither text returns false.
		return false;
	}

	/** true when there is no local file, or one older than the remote file */
	public static boolean newLocFile(Date remoteDate, String localPath) {
		File f = new File(localPath);
		// Equal times do not count as newer, so the file is skipped.
		return !f.exists() || f.lastModified() < remoteDate.getTime();
	}

	/** true when there is no remote file, or one older than the local file */
	public static boolean newRemFile(FTPClient ftp, Date localDate, String remDir, String remPath, String listStyle) {
		// The whole remote folder is listed on each call. A failed listing gives null, so the loop
		// does not run and the file counts as missing.
		FTPFile[] list = getRemoteDirList(ftp, remDir, listStyle);
		String name = remPath.substring(remPath.lastIndexOf('/') + 1);
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].getName().equals(name))
				return list[i].getTimestamp().getTime().before(localDate);
		}
		return true;
	}

	// ************************************************************ helpers

	private static boolean copy(InputStream in, OutputStream out, boolean updateStatus, long size, String name)
			throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			if (AbleFtp.abortTransfer)
				return false;
			out.write(buffer, 0, n);
			total += n;
			if (updateStatus)
				status(name + ": " + total + " / " + size + " bytes");
		}
		return true;
	}

	/**
	 * ".." rows are dropped, so the arrays can be shorter than rows. remoteFiles is indexed by
	 * model row, which matches only because fileList pairs with the rows.
	 */
	private static void snapshot(int[] rows, javax.swing.table.DefaultTableModel model, FTPFile[] remoteFiles) {
		ArrayList<Integer> keep = new ArrayList<Integer>();
		for (int i = 0; i < rows.length; i++) {
			if (!model.getValueAt(rows[i], 1).equals(".."))
				keep.add(rows[i]);
		}
		xferNames = new String[keep.size()];
		xferDirs = new boolean[keep.size()];
		xferSizes = new long[keep.size()];
		xferDates = new Calendar[keep.size()];
		for (int i = 0; i < keep.size(); i++) {
			int row = keep.get(i);
			xferNames[i] = model.getValueAt(row, 1).toString();
			// The folder flag is read from the type column, which both panes fill with "Dir" or
			// "File".
			xferDirs[i] = model.getValueAt(row, 3).equals("Dir");
			if (remoteFiles != null) {
				xferSizes[i] = remoteFiles[row].getSize();
				xferDates[i] = remoteFiles[row].getTimestamp();
			}
		}
	}

	/**
	 * The fields are joined with "|*|" in this order: type, source, target, modification time,
	 * transfer time, size.
	 */
	private static void logTransfer(String type, String source, String target, Date modified, long size) {
		DateFormat dateTime = DateFormat.getDateTimeInstance();
		FtpLog.appendFtpLog(type + "|*|" + source + "|*|" + target + "|*|" + dateTime.format(modified) + "|*|"
				+ dateTime.format(new Date()) + "|*|" + size);
	}

	/** the name of the selected row when it is a directory (or ..), else null */
	private static String selectedDir(JTable table) {
		int row = table.getSelectedRow();
		if (row < 0 || !table.getModel().getValueAt(row, 3).equals("Dir"))
			return null;
		return table.getModel().getValueAt(row, 1).toString();
	}

	/**
	 * ".." at a root keeps the root, so going up there stays in place.
	 */
	private static String localPath(String name) {
		File dir = new File(AbleFtp.locDirText.getText());
		if (name.equals(".."))
			return dir.getParentFile() == null ? dir.getPath() : dir.getParent();
		return new File(dir, name).getPath();
	}

	/** closes the streams of a transfer that failed */
	private static void closeQuietly(InputStream in, OutputStream out) {
		try {
			if (out != null)
				out.close();
		} catch (Exception e) {
		}
		try {
			if (in != null)
				in.close();
		} catch (Exception e) {
		}
	}

	private static String remotePath(String dir, String name) {
		// Joins without doubling the slash: "/pub" with "a.txt" gives "/pub/a.txt", and "/" gives
		// "/a.txt".
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	/**
	 * On refusal the status line says why: a transfer is running, or there is no connected client.
	 */
	private static boolean connected() {
		if (AbleFtp.ftp != null && AbleFtp.ftp.isConnected() && !transferRunning)
			return true;
		status(transferRunning ? messages.getString("transferRunning") : messages.getString("notConnected"));
		return false;
	}

	private static boolean confirmDelete() {
		return JOptionPane.showConfirmDialog(AbleFtp.mainFrame, messages.getString("confirmDelete"),
				messages.getString("delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Children are removed first because File.delete fails on a folder that is not empty. Child
	 * results are ignored, so a child that stays makes the final delete return false.
	 */
	private static boolean deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		return f.delete();
	}

	private static ImageIcon fileIcon() {
		return UtilityMethods.getImageIcon(messages.getString("ftpTask"));
	}

	private static String kb(long bytes) {
		// Rounds up to whole kilobytes: 0 gives 0, 1 through 1024 give 1, and 1025 gives 2.
		return ((bytes + 1023) / 1024) + " Kb";
	}

	/**
	 * Builds a ten-character string such as "drwxr-x---": the type letter, then read, write and
	 * execute for user, group and world.
	 */
	private static String remoteAttributes(FTPFile f) {
		StringBuffer s = new StringBuffer(f.isDirectory() ? "d" : "-");
		int[] access = { FTPFile.USER_ACCESS, FTPFile.GROUP_ACCESS, FTPFile.WORLD_ACCESS };
		int[] permission = { FTPFile.READ_PERMISSION, FTPFile.WRITE_PERMISSION, FTPFile.EXECUTE_PERMISSION };
		for (int a = 0; a < 3; a++)
			for (int p = 0; p < 3; p++)
				s.append(f.hasPermission(access[a], permission[p]) ? "rwx".charAt(p) : '-');
		return s.toString();
	}

	private static void status(final String text) {
		// With no status label there is nothing to update, so the call does nothing.
		if (AbleFtp.statusLabel == null)
			return;
		// Posted to the event thread because the connect and transfer tasks call this from the
		// timer threads.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AbleFtp.statusLabel.setText(text);
			}
		});
	}

}
