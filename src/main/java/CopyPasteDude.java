/*
 * Listens to mouse presses on one text component and, on the platform's popup trigger, shows a
 * single popup of four edit items, then runs the chosen item on that component. Cut and Copy are
 * disabled in password fields, and Cut and Paste in read-only ones.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

//
// Right click menu of a text field: Cut, Copy, Paste and Select All
//

class CopyPasteDude extends MouseAdapter implements ActionListener {

	private JTextComponent field;
	private JPopupMenu popup = new JPopupMenu();
	private JMenuItem cutItem = new JMenuItem("Cut");
	private JMenuItem copyItem = new JMenuItem("Copy");
	private JMenuItem pasteItem = new JMenuItem("Paste");
	private JMenuItem selectAllItem = new JMenuItem("Select All");

	CopyPasteDude(JTextComponent field) {
		this.field = field;
		JMenuItem[] items = { cutItem, copyItem, pasteItem, selectAllItem };
		for (int i = 0; i < items.length; i++) {
			items[i].addActionListener(this);
			popup.add(items[i]);
		}
	}

	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	/**
	 * Both press and release are checked, because platforms differ in which of the two is the
	 * popup trigger.
	 */
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		boolean password = field instanceof JPasswordField;
		cutItem.setEnabled(field.isEditable() && !password);
		copyItem.setEnabled(!password);
		pasteItem.setEnabled(field.isEditable());
		// The field takes focus first, so the edit acts on its caret and selection.
		field.requestFocus();
		popup.show(field, e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == cutItem)
			field.cut();
		else if (source == copyItem)
			field.copy();
		else if (source == pasteItem)
			field.paste();
		else if (source == selectAllItem)
			field.selectAll();
	}

}
