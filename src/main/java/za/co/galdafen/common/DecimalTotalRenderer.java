/*
 * Renders a table footer total as right-aligned text with two decimal places, reusing this one
 * label for every footer cell it paints.
 */
package za.co.galdafen.common;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import za.co.galdafen.oaf.components.TableFooter;
import za.co.galdafen.oaf.components.ValueLabel;
import za.co.galdafen.oaf.components.table.TableFooterCellRenderer;

public final class DecimalTotalRenderer extends ValueLabel implements TableFooterCellRenderer
{
	protected DecimalFormat format = new DecimalFormat("#0.00");

	public DecimalTotalRenderer()
	{
		super();
		setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));
	}

	public Component getFooterCellRendererComponent(TableFooter footer, Object value, int highlight, int alignment, int column)
	{
		// A null value shows blank; other values go through "#0.00", so 3.5 shows "3.50" and 0.125
		// shows "0.12" under DecimalFormat's default half-even rounding.
		setText(value == null ? "" : format.format(value));
		setHighlight(highlight);
		setHorizontalAlignment(SwingConstants.RIGHT);
		return this;
	}
}
