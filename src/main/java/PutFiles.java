/*
 * Timer task calling FtpMethods.putFiles, logging any exception rather than letting it escape.
 */
import java.util.TimerTask;

class PutFiles extends TimerTask {
	
	public PutFiles(){
	}
	
	public void run(){
		try{
			FtpMethods.putFiles();
		}catch(Exception e){
			UtilityMethods.debugLog(e);
		}
	}
}
