import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class AbleFtpClosure5 extends MouseAdapter {
		private final AbleFtp owner;
	
		AbleFtpClosure5(AbleFtp ableftp) {
		super();
		this.owner = ableftp;
		}

		public  void mouseClicked(MouseEvent e) {
			updateNextRun nextRun= new updateNextRun();
			nextRun.start();
		}
};
