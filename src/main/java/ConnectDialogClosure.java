/*
 * Routes the close button of a ConnectDialog to its selectedExit handler.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConnectDialogClosure extends WindowAdapter {
    private final ConnectDialog dialog;
    ConnectDialogClosure(ConnectDialog dialog) {
	this.dialog = dialog;
    }

    public void windowClosing(WindowEvent evt) {
	dialog.selectedExit();
    }
}
