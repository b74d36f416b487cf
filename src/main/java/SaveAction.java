/*
 * Toolbar Save action; each press starts a SaveThread, which runs the owner's savePage.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class SaveAction extends AbstractAction {
		final Online owner ;
		SaveAction(Online owner,String name)
			{
			super(name) ;
			this.owner = owner ;
			}
		public void actionPerformed(ActionEvent e){
			new SaveThread(this).start();
		}
}
