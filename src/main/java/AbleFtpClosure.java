/*
 * Routes a window-closing request to AbleFtp.selectedExit, ignoring the event's details.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

	class AbleFtpClosure extends WindowAdapter {

		public void windowClosing(WindowEvent e) {
		AbleFtp.selectedExit();
		}
};
