/*
 * Toolbar Forward action; each press starts a ForwardThread so navigation runs off the event
 * thread.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class ForwardAction extends AbstractAction {


		final Online owner ;
		ForwardAction(Online owner,String name)
			{
			super(name) ;
			this.owner = owner ;
			}
		public void actionPerformed(ActionEvent e){
			new ForwardThread(this).start();
		}
	}
