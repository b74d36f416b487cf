/*
 * Each mouse click, single or double, creates and starts a new updateNextRun.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class ScheduleHeaderMouseListener extends MouseAdapter {

		public  void mouseClicked(MouseEvent e) {
			updateNextRun nextRun= new updateNextRun();
			nextRun.start();
		}
};
