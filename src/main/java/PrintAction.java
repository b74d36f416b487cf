/*
 * Toolbar Print action; each press starts a PrintThread rather than printing on the event thread.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintAction extends AbstractAction {


		final Online owner ;
		PrintAction(Online owner,String name)
			{
			super(name) ;
			this.owner = owner ;
			}
		public void actionPerformed(ActionEvent e){
			new PrintThread(this).start();
		}
	}
