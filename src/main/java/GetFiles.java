import java.util.TimerTask;

class GetFiles extends TimerTask  // FTP active file transfer schedule
{
  /**
   * Logging instead of rethrowing keeps the Timer thread alive for later runs.
   */
  public void run()
  {
	try {
	  FtpMethods.getFiles();
	} catch( Exception e ) {
		UtilityMethods.debugLog( e );
	}
  } // ---------------------------------------
}
