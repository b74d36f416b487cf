	/**
	 * Opens a clicked link through showPageAdd, so history records the previous page.
	 */
	class UrlThread extends Thread {

	private final String dest;
	private final Online owner ;
public UrlThread(Online owner, String url){
		this.owner = owner ;
		dest = url ;
	}
public void run(){
	owner.showPageAdd(dest);
}

}
