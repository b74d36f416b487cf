/*
 * Toolbar Back action; each press starts a BackThread so navigation runs off the event thread.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class BackAction extends AbstractAction {


		final Online owner ;
		BackAction(Online owner,String name)
			{
			super(name) ;
			this.owner = owner ;
			}
		public void actionPerformed(ActionEvent e){
			new BackThread(this).start();
		}
	}
