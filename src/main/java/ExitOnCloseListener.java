/*
 * Ends the JVM on window close, but only in standalone "external" mode.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter
	{
	public void windowClosing(WindowEvent e)
		{
		if(Online.startupMode.equals("external"))
			System.exit(0);
		}		
	}
