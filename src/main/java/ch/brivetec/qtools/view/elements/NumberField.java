/*
 * A text field that accepts only digit input, bounded by a maximum text length and a maximum
 * numeric value. createDefaultModel installs a NumberDocument that filters every insertion and
 * reads both limits from the field at insert time, so setAmountOfDigits and setMax apply to later
 * input. When a value would exceed the maximum and Helper.getRegisteredFlag is false, the text is
 * reset to "1" and a warning dialog opens over the frame given to setQframe. The type value is
 * only stored and returned.
 */
package ch.brivetec.qtools.view.elements;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.view.QFrame;

import java.math.BigInteger;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class NumberField extends JTextField {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults allow up to 9999 characters and a value of at most 999999.
	 */
	private int digits = 9999;
	private int max = 999999;
	private QFrame qframe = null;
	private int type = 0;

	public NumberField() {
		super();
	}

	public NumberField(int digits) {
		super();
		this.digits = digits;
	}

	public NumberField(int digits, int max) {
		super();
		this.digits = digits;
		this.max = max;
	}

	@Override
	protected Document createDefaultModel() {
		// JTextField's constructor calls this before this class's field initializers run; the
		// document only keeps the field reference and reads the limits later, when text is
		// inserted.
		return new NumberDocument(this);
	}

	public void setAmountOfDigits(int nbr) {
		digits = nbr;
	}

	public void setMax(int max) {
		this.max = max;
	}

	private int getAmountOfDigits() {
		return digits;
	}

	private int getMax() {
		return max;
	}

	public int getType() {
		return type;
	}

	public QFrame getQframe() {
		return qframe;
	}

	public void setQframe(QFrame qframe) {
		this.qframe = qframe;
	}

	public void setType(int type) {
		this.type = type;
	}

	// Inner class -->
	static class NumberDocument extends PlainDocument {

		private static final long serialVersionUID = 1L;
		/**
		 * Used to read the limits, to parent the dialog and to reset the text.
		 */
		private NumberField field;

        /**
         * Creates a document bound to the given number field.
         *
         * @param field a NumberField instance.
         */
        public NumberDocument(NumberField field) {
        	super();
            this.field = field;
        }

        /**
         * Inserts the string if it only contains digits and respects the field's limits.
         *
         * @param offs is an int.
         * @param str is a String.
         * @param a is an AttributeSet.
         * @exception BadLocationException if needed.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

        	// A null string inserts nothing.
        	if (str == null) {
                return;
            }

            // An insertion that would make the text longer than the digit limit is dropped
            // silently, with no dialog.
            if ((getLength() + str.length()) <= field.getAmountOfDigits()) {

                // Here we add only numbers -->
                char[] upper = str.toCharArray();
                // Each character is parsed on its own, and one non-digit rejects the whole string,
                // so pasting "12a" inserts nothing.
                boolean uncontinue = false;
                for (int i = 0; i < upper.length; i++) {
                	try {
                		Integer.parseInt(String.valueOf(upper[i]));
                	} catch (NumberFormatException exc) {
                		uncontinue = true;
                		break;
                	}
                }
                if (uncontinue) {
                	return;
                }
                // <-- Here we add only numbers

                // Here we check the content -->
                String content = (super.getContent().getString(0, super.getContent().length()));
                if (content == null) {
                	content = "";
                }
                // remove "new line" signs \n and \r
                content = content.replaceAll("(\\r|\\n)", "");
            	// The content read above includes the document's implied trailing newline, which
            	// is why line breaks are stripped. The value checked is the text as it will read,
            	// with str inserted at offs: with text "99999" and max 999999, typing "9" gives
            	// 999999 and is inserted, while a further "9" gives 9999999 and is refused. The
            	// value is compared exactly, so one beyond int range is refused as well.
            	String value = new StringBuilder(content).insert(offs, str).toString();
            	if (new BigInteger(value).compareTo(BigInteger.valueOf(field.getMax())) <= 0) {
            		// all ok -- no checking anymore
            		super.insertString(offs, new String(upper), a);
            	} else {
            		// A registered user's over-limit input is refused silently; otherwise setText
            		// replaces the text with "1", which passes back through insertString, and a
            		// modal warning opens with the qframe as parent.
            		if (!Helper.getRegisteredFlag()) {
            			// reset the input
            			field.setText("1");
            			JOptionPane.showMessageDialog(field.getQframe(), Helper.getResourceBundle().getString("Registration.necessary.amount"),
            																   Helper.getResourceBundle().getString("Information.standard"),
            																   JOptionPane.WARNING_MESSAGE);

            		}
            		return;
            	}
                // <-- Here we check the content

            }
        }

    } // <-- Inner class
}
