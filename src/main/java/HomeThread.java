	class HomeThread extends Thread {
		private final HomeAction action ;
public HomeThread(HomeAction o){
		super();
		action = o ;
	}
public void run(){
	action.owner.showPageAdd(Online.homePage);
}
}
