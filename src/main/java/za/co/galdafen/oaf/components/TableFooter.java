package za.co.galdafen.oaf.components;

import javax.swing.JComponent;

/**
 * The footer row under a table, where the column totals are drawn by TableFooterCellRenderers.
 */
public class TableFooter extends JComponent
{
}
