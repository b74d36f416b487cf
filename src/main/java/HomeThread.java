	/**
	 * Loads the static home page, recording the current page in history.
	 */
	class HomeThread extends Thread {
		private final HomeAction action ;
public HomeThread(HomeAction action){
		this.action = action ;
	}
public void run(){
	action.owner.showPageAdd(Online.homePage);
}
}
