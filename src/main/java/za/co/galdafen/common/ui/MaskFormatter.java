package za.co.galdafen.common.ui;

import javax.swing.JFormattedTextField;
import javax.swing.text.DocumentFilter;

/**
 * Keeps the text of a formatted field to a mask through MaskDocumentFilter. The value is the text
 * itself.
 */
public class MaskFormatter extends JFormattedTextField.AbstractFormatter {

	private DocumentFilter filter;

	public MaskFormatter(String mask) {
		filter = new MaskDocumentFilter(mask);
	}

	@Override
	protected DocumentFilter getDocumentFilter() {
		return filter;
	}

	@Override
	public Object stringToValue(String text) {
		return text;
	}

	@Override
	public String valueToString(Object value) {
		return value == null ? "" : value.toString();
	}
}
