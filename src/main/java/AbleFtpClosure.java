import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

	class AbleFtpClosure extends WindowAdapter {
		private final AbleFtp owner;
	
		AbleFtpClosure(AbleFtp ableftp) {
		super();
		this.owner = ableftp;
		}

		public void windowClosing(WindowEvent e) {
		AbleFtp.selectedExit();
		}
};
