/*
 * Reduces every insertion, typed or pasted, to its digit characters before passing it on, so text
 * without digits inserts an empty string; Character.isDigit also accepts digits from other
 * scripts.
 */
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//
// Document for number fields: only digits are taken
//

class IntegerDocument extends PlainDocument {

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null)
			return;
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i)))
				digits.append(text.charAt(i));
		}
		super.insertString(offset, digits.toString(), attributes);
	}

}
