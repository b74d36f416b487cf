/*
 * Timer task that runs ConnectDialog.connectHost, logging any exception instead of rethrowing it.
 */
import java.util.TimerTask;

class ConnectThread extends TimerTask {

    public void run() {
	try {
	    ConnectDialog.connectHost();
	} catch (Exception e) {
	    UtilityMethods.debugLog(e);
	}
    }
}
