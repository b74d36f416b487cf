/*
 * Steps forward: redo advances the history cursor, then swapURL stores the shown URL and returns
 * the next page to load; a refused redo is ignored.
 */
import javax.swing.undo.CannotRedoException;

	class ForwardThread extends Thread {
		private final ForwardAction action ;
public ForwardThread(ForwardAction action){
		this.action = action ;
	}
public void run(){
		try{
			action.owner.undoEditor.redo();
			action.owner.showPage(action.owner.undoEditor.swapURL(action.owner.currentUrl));
		}catch (CannotRedoException e){
		}finally{
			action.owner.updateButtons();
		}
	}
}
