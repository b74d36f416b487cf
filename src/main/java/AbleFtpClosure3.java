import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class AbleFtpClosure3 extends MouseAdapter {
		private final AbleFtp owner;
	
		AbleFtpClosure3(AbleFtp ableftp) {
		super();
		this.owner = ableftp;
		}

		/**
		   Double click on the local list starts a transfer
		*/
		public  void mouseClicked(MouseEvent e) {

				if (e.getClickCount()==2 )
					FtpMethods.locXferDblClk();
		}
};
