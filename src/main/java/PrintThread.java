/**
 * Prints the owner's HTML pane, showing the print dialog first.
 */
class PrintThread extends Thread {
	private final PrintAction action ;
public PrintThread(PrintAction action){
	this.action = action ;
}
public void run(){ Online.printPage(action.owner.htmlPane,true);}
}
