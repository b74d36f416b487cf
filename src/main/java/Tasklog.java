import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

//
// Logs > Task logs: pick the log of a task in TaskLogs and show it in the LogViewer
//

public class Tasklog {

	static ResourceBundle messages = Globals.messages;

	public Tasklog(JFrame parent) {

		String[] logs = new File("TaskLogs").list();
		if (logs == null || logs.length == 0) {
			JOptionPane.showMessageDialog(parent, messages.getString("noTaskLogs"), messages.getString("logTasks"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Arrays.sort(logs);

		// the task selected in the task table comes first
		Object selected = logs[0];
		int row = AbleFtp.taskTable == null ? -1 : AbleFtp.taskTable.getSelectedRow();
		if (row > -1) {
			Object title = Globals.taskModel.getValueAt(row,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle")));
			if (Arrays.asList(logs).contains(title))
				selected = title;
		}

		Object log = JOptionPane.showInputDialog(parent, messages.getString("taskLabel"),
				messages.getString("logTasks"), JOptionPane.QUESTION_MESSAGE, null, logs, selected);
		if (log != null) {
			File logFile = new File("TaskLogs" + File.separator + log);
			new LogViewer(logFile, logFile.getAbsolutePath());
		}
	}

}
