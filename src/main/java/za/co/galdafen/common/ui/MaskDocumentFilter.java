package za.co.galdafen.common.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * In the mask, '#' accepts a digit and any other character is a literal.
 */
public class MaskDocumentFilter extends DocumentFilter {

	private String mask;

	public MaskDocumentFilter(String mask) {
		this.mask = mask;
	}

	public void replace(FilterBypass filterBypass, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		Document document = filterBypass.getDocument();
		// setText(null) replaces the whole text with nothing.
		if (text == null) {
			text = "";
		}
		StringBuffer buffer = new StringBuffer(document.getLength() - length + text.length());
		
		buffer.append(document.getText(document.getStartPosition().getOffset(), offset));
		buffer.append(text);
		// Length of the whole document after the edit; anything longer than the mask is rejected.
		int newLen = buffer.length() + (document.getLength() - offset - length);
		// The text after the edited range is checked too, as it follows the new text.
		buffer.append(document.getText(offset + length, document.getLength() - offset - length));
		
		StringBuffer result = new StringBuffer(mask.length());
		int pos = 0;
		boolean isValid = newLen <= mask.length();
		
		for(int i = 0; i < mask.length() && pos < buffer.length() && isValid; i++) {
			char c = buffer.charAt(pos);
			char m = mask.charAt(i);
			switch(m) {
			case '#' :
				if(Character.isDigit(c)) {
					result.append(c);
					pos ++;
				} else if(i > 0 && c == mask.charAt(i-1)) {
					pos ++;
					i--;
				} else {
					isValid = false;
				}
				break;
			// A digit typed where a literal belongs gets the literal inserted for it, e.g. mask
			// "##-##", text "12", typing "3" gives "12-3".
			default :
				if(Character.isDigit(c)){
					result.append(m);
				} else if(c == m){
					result.append(c);
					pos++;
				} else {
					isValid = false;
				}
				break;
			}
		}
		// Text left over once the mask is full makes the edit too long.
		isValid = isValid && pos == buffer.length();
		
		if(!isValid) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		// result holds the whole new text; the part from offset on replaces the edited range and
		// the text after it.
		super.replace(filterBypass, offset, document.getLength() - offset, result.substring(offset), attrs);
	}
}
