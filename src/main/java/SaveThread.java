	/**
	 * Runs the owner's savePage, file dialog included, on this thread.
	 */
	class SaveThread extends Thread {
		private final SaveAction action ;
public SaveThread(SaveAction action){
	this.action = action ;
}
public void run(){
	action.owner.savePage();
}
}
