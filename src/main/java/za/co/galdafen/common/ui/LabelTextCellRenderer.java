/*
 * Shows a table cell that holds a JLabel as that label's text, aligned to the top; a null cell
 * shows empty text.
 */
package za.co.galdafen.common.ui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LabelTextCellRenderer extends DefaultTableCellRenderer {
	
	protected void setValue(Object value) {
		String text = "";
		if(value != null) {
			// Any non-null cell value must be a JLabel, or this cast throws ClassCastException.
			JLabel label = (JLabel)value;
			text = label.getText();
		}
		setVerticalAlignment(SwingConstants.TOP);
		setText(text);
	}

}
