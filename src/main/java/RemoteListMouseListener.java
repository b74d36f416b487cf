import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class RemoteListMouseListener extends MouseAdapter {

		/**
		   Double click on the remote list starts a transfer
		*/
		public  void mouseClicked(MouseEvent e) {
		
				// Only a click count of exactly 2 transfers; single and triple clicks do nothing
				// here.
				if (e.getClickCount()==2 )
					FtpMethods.remXferDblClk();
		}
};
