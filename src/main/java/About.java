/*
 * Builds and shows a modal dialog with the application icon and four localized text lines stacked
 * in a five-row grid. All the work happens in the constructor. Because the dialog is modal, show()
 * blocks until the user closes it, so the constructor returns only then.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class About extends JDialog {
	public static ResourceBundle messages = Globals.messages;
	
	JButton iconButton;
	JLabel versionLabel;
	JLabel copyrightLabel;
	JLabel companyLabel;
	JLabel websiteLabel;
	/**
		Sole constructor, shows the modal about dialog
	*/
	public About(Frame parent,int jobid) {
		// The final true makes the dialog modal, so it blocks input to the parent while open.
		super(parent,messages.getString("aboutDialog"),true);
		this.setBounds(new Rectangle(0,0,350,300));
		this.getContentPane().setLayout(new BorderLayout(10,0));
		versionLabel = new JLabel(messages.getString("versionLabel"),
								SwingConstants.RIGHT);
		copyrightLabel = new JLabel(messages.getString("copyrigthLabel"),
							 SwingConstants.RIGHT);
		companyLabel = new JLabel(messages.getString("companyLabel"),
							 		SwingConstants.RIGHT);
		websiteLabel = new JLabel(messages.getString("websiteLabel"),
					 				SwingConstants.RIGHT);

		// The borderless button only shows the shared AbleFtp.dynamicIcon image; no listener is
		// attached, so clicking it does nothing.
		iconButton = new JButton(AbleFtp.dynamicIcon);
		iconButton.setBorderPainted(false);
		JPanel panel1 = new JPanel( new FlowLayout(FlowLayout.CENTER));
		panel1.add(iconButton);
		JPanel panel2 = new JPanel( new FlowLayout(FlowLayout.CENTER));
		panel2.add(versionLabel);
		JPanel panel3 = new JPanel( new FlowLayout(FlowLayout.CENTER));
		panel3.add(copyrightLabel);
		JPanel panel4 = new JPanel( new FlowLayout(FlowLayout.CENTER));
		panel4.add(companyLabel);
		JPanel panel5 = new JPanel( new FlowLayout(FlowLayout.CENTER));
		panel5.add(websiteLabel);
		// Each line sits in its own centered FlowLayout panel, which sizes the label to its text,
		// so the rows look centered despite the labels' RIGHT alignment.
		JPanel panel = new JPanel( new GridLayout(5,1,10,0));
		panel.add(panel1);
		panel.add(panel2);
		panel.add(panel3);
		panel.add(panel4);
		panel.add(panel5);
		// NORTH keeps the grid at its preferred height at the top of the 350x300 bounds.
		this.getContentPane().add(panel,BorderLayout.NORTH);
		// Centering must come before show(), because show() does not return until the dialog
		// closes.
		UtilityMethods.centerMe(this);
		this.show();
	}
}
