package za.co.galdafen.oaf.components.table;

import java.text.SimpleDateFormat;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.FormatStringValue;

/**
 * Shows the dates of a table column in the given pattern.
 */
public class DateCellRenderer extends DefaultTableRenderer
{
	public DateCellRenderer(String pattern)
	{
		super(new FormatStringValue(new SimpleDateFormat(pattern)));
	}
}
