	class SaveThread extends Thread {
		private final SaveAction action ;
public SaveThread(SaveAction o){
	super();
	action = o ;
}
public void run(){
	action.owner.savePage();
}
}
