import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//
// Read only window showing a text, such as an entry of a zip file
//

class TextViewer extends JFrame {

	TextViewer(String text, String title) {
		setTitle(title);
		JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(textArea));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(500, 400);
		UtilityMethods.centerMe(this);
		show();
	}

}
