package za.co.galdafen.oaf.components.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that stores all inserted text in upper case.
 */
public class UppercaseDocument extends PlainDocument
{
	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		super.insertString(offset, text == null ? null : text.toUpperCase(), attributes);
	}
}
