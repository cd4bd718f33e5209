package za.co.galdafen.oaf.components.table;

import java.awt.Component;

import za.co.galdafen.oaf.components.TableFooter;

/**
 * Draws the value of one column in a table footer.
 */
public interface TableFooterCellRenderer
{
	Component getFooterCellRendererComponent(TableFooter footer, Object value, int highlight, int alignment, int column);
}
