/*
 * Formatted text field whose formatter comes from its mask. init installs that formatter, keeps
 * edited text when focus is lost, and sizes the columns to the mask length.
 */
package za.co.galdafen.common.ui;

import javax.swing.JFormattedTextField;

public class MaskedTextField extends JFormattedTextField {

	private String mask;

	public MaskedTextField() {
		super();
	}

	public MaskedTextField(String mask) {
		this(mask, null);
	}

	public MaskedTextField(String mask, String value) {
		this.mask = mask;
		init();
		setValue(value);
	}

	private void init() {
		setFormatterFactory(new MaskFormatterFactory(mask));
		setFocusLostBehavior(PERSIST);
		setColumns(mask.length());
	}

	public void setMask(String mask) {
		this.mask = mask;
		init();
	}
}
