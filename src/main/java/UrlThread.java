	class UrlThread extends Thread {

	private final String dest;
	private final Online owner ;
public UrlThread(Online owner, String u){
		this.owner = owner ;
		dest = u ;
	}
public void run(){
	owner.showPageAdd(dest);
}

}
