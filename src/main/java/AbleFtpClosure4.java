import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class AbleFtpClosure4 extends MouseAdapter {
		private final AbleFtp owner;
	
		AbleFtpClosure4(AbleFtp ableftp) {
		super();
		this.owner = ableftp;
		}

		/**
		   Double click on the remote list starts a transfer
		*/
		public  void mouseClicked(MouseEvent e) {
		
				if (e.getClickCount()==2 )
					FtpMethods.remXferDblClk();
		}
};
