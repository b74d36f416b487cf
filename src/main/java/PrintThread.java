class PrintThread extends Thread {
	private final PrintAction action ;
public PrintThread(PrintAction o){
	super();
	action = o ;
}
public void run(){ Online.printPage(action.owner.htmlPane,true);}
}
