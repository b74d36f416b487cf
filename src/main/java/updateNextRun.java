/*
 * A thread that refreshes the schedule table's NextRun column. It waits for the engine, asks it by
 * message to write run-time data, and polls up to 60 seconds for inputs/runtimes. It then copies
 * one line per schedule row into the column and deletes the file. Failures show on the status
 * label or in an error dialog.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

class updateNextRun extends Thread {

  public static ResourceBundle messages = Globals.messages;

  public void run() {
    try {
      int launchCount = 0;

      // Sleeps one second per pass and breaks once launchCount exceeds maxLaunchWaitTime + 1. With
      // a maximum of 10 that is at most 13 sleeps; afterwards it carries on whatever the engine
      // state.
      while (!EngineLauncher.isEngineRunning()) {
        Thread.sleep(1000);

        if (launchCount > Globals.maxLaunchWaitTime + 1)
          break;

        launchCount++;
      }

      // A false result ends the thread early, with a status message.
      boolean continueOP = UtilityMethods.sendEngineServerMsg("WriteNextRunData");

      if (!continueOP) {
        AbleFtp.statusLabel
            .setText("Engine is shutdown.  NextRun column cannot be updated");

        return;
      }

      File runTimesFile = new File("inputs" + File.separator + "runtimes");

      int waitCount = 0;
      boolean fileFlag = false;

      // Polls once a second, at most 60 times, for the engine to write the file.
      while (waitCount < 60) {
        Thread.sleep(1000);
        waitCount++;

        if (runTimesFile.exists()) {
          fileFlag = true;

          break;
        }
      }

      if (!fileFlag) {
        AbleFtp.statusLabel
            .setText("NextRun column cannot be updated.  Engine may be busy."
                + "  Please try again later");

        return;
      }

      BufferedReader in = new BufferedReader(new FileReader(runTimesFile));

      // Line i goes into row i. Rows beyond the last line keep their old value, and extra lines
      // are ignored.
      for (int i = 0; i < Globals.scheduleModel.getRowCount(); i++) {
        String nextRunData;

        if ((nextRunData = in.readLine()) != null) {
          Globals.scheduleModel.setValueAt(nextRunData, i,
              UtilityMethods.getScheduleColumn(messages.getString("nextRun")));
        }
      }

      in.close();

      // The file is deleted after reading, so the next refresh waits for freshly written data.
      runTimesFile.delete();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"),
          JOptionPane.ERROR_MESSAGE);

      UtilityMethods.debugLog(e);
    }
  }// run()
}// updateNextRun
