import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/*************************************************************************
 * The HoverButtonListener adds rollover effect to buttons It extends
 * MouseAdapter to inherit the methods we need to override
 *************************************************************************/
class HoverButtonListener extends MouseAdapter {

    /**
     * Works only for JButton sources; any other component throws ClassCastException. The border
     * shows only while the pointer is over the button.
     */
    public void mouseEntered(MouseEvent event) {
        ((JButton) event.getSource()).setBorderPainted(true);
    }

    public void mouseExited(MouseEvent event) {
        ((JButton) event.getSource()).setBorderPainted(false);
    }

} // End HoverButtonListener
