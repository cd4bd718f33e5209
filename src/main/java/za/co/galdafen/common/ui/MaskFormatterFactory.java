/*
 * Builds one formatter from the mask given to the constructor and hands that same instance to
 * every text field that asks, whatever the field.
 */
package za.co.galdafen.common.ui;

import javax.swing.JFormattedTextField;

public class MaskFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

	private JFormattedTextField.AbstractFormatter formatter;

	public MaskFormatterFactory(String mask) {
		formatter = new MaskFormatter(mask);
	}

	public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField textField) {
		return formatter;
	}

}
