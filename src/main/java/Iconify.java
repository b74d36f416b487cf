import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**************************************************************************
 * The Iconify class creates a floating icon window on the screen that
 * restores the frame when clicked
 *************************************************************************/
public class Iconify extends JFrame {

    static ResourceBundle messages = Globals.messages;

    // Standard GUI initialization
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * A borderless window that shows only the icon.
     */
    JWindow window = new JWindow();

    /**
     * Static, so each new Iconify replaces it, and every click handler restores the frame assigned
     * last.
     */
    public static JFrame frame;

    // Label holding the icon image
    JLabel label;

    // The constructor identifies the correct icon to display
    
    public Iconify(JFrame frame, String position) {

        // Any exception, including one from a null Globals.icon, is logged and the window may
        // never be shown.
        try {

            // Initialize the label

            if (Globals.icon.equals(messages.getString("dynamicIcon"))) {
                // Any icon setting other than the translated dynamic one gives the static icon.
                label = new JLabel(AbleFtp.dynamicIcon);
            }

            else {
                label = new JLabel(AbleFtp.staticIcon);
            }

            // Assign the JFrame

            Iconify.frame = frame;
            
            // Add the image to the frame
            
            window.getContentPane().add(label, BorderLayout.CENTER);
            
            // Set the location of the icon
            setIconLocation(position);
            
            // Show the iconify window on the screen
            window.show();

            // Add the mouse listener
            
            window.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    // The icon window is disposed before the frame returns, so a new Iconify is
                    // needed to iconify again.
                    window.dispose();
                    Iconify.frame.setVisible(true);
                }
            });

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**************************************************************************
     * The setIconLocation method sets the location of the icon window
     *************************************************************************/

    void setIconLocation(String location) {
        // Packs before reading the size, because an unpacked window reports 0 by 0 and the icon
        // would not be centered on its point.
        try {
            // Get the screen and window size, the window packed first
            window.pack();
            Dimension screenSize = toolkit.getScreenSize();
            Dimension size = window.getSize();
            int width = size.width;
            int height = size.height;

            // Set the window location based on compare text

            if (location.equals(messages.getString("center"))) {
                // The window is centered on a point; on a 1280 by 1024 screen with a 64 by 64
                // window this gives (608, 480).
                window.setLocation((screenSize.width / 2 - width / 2),
                        (screenSize.height / 2 - height / 2));
            }

            // These are separate ifs; text matching none of the five leaves the window where it
            // was.
            if (location.equals(messages.getString("topLeft"))) {
                window.setLocation((screenSize.width / 10 - width / 2),
                        (screenSize.height / 10 - height / 2));
            }

            if (location.equals(messages.getString("topRight"))) {
                // Multiplying before dividing keeps precision: 1280 * 9 / 10 - 32 = 1120 and 1024
                // / 10 - 32 = 70.
                window.setLocation((screenSize.width * 9 / 10 - width / 2),
                        (screenSize.height / 10 - height / 2));
            }

            if (location.equals(messages.getString("bottomLeft"))) {
                window.setLocation((screenSize.width / 10 - width / 2),
                        (screenSize.height * 9 / 10 - height / 2));
            }

            if (location.equals(messages.getString("bottomRight"))) {
                window.setLocation((screenSize.width * 9 / 10 - width / 2),
                        (screenSize.height * 9 / 10 - height / 2));
            }

            // Pack the iconify window
            window.pack();

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
}
