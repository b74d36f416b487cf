/*
 * Toolbar Home action; each press starts a HomeThread so loading runs off the event thread.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HomeAction extends AbstractAction {


		final Online owner ;
		HomeAction(Online owner,String name)
			{
			super(name) ;
			this.owner = owner ;
			}
		public void actionPerformed(ActionEvent e){
			new HomeThread(this).start();
		}
	}
