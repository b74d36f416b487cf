/*
 * Steps back in the owner's history: the shown URL is swapped into the history, the cursor moves
 * back, and the previous page loads; buttons always refresh.
 */
import javax.swing.undo.CannotUndoException;

	class BackThread extends Thread {
		private final BackAction action ;
public BackThread(BackAction action){
		this.action = action ;
	}
public void run(){
		try{
			String old = action.owner.undoEditor.swapURL(action.owner.currentUrl);
			action.owner.undoEditor.undo();
			action.owner.showPage(old);
		}catch (CannotUndoException e){
		}finally{
			action.owner.updateButtons();
		}
	}
}
