package za.co.galdafen.oaf.components;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A label that shows a value; a highlighted one stands out in the table selection colours.
 */
public class ValueLabel extends JLabel
{
	/**
	 * Any level but zero highlights the label; zero gives the plain look.
	 */
	public void setHighlight(int level)
	{
		boolean highlight = level != 0;
		setOpaque(highlight);
		setBackground(UIManager.getColor(highlight ? "Table.selectionBackground" : "Label.background"));
		setForeground(UIManager.getColor(highlight ? "Table.selectionForeground" : "Label.foreground"));
	}
}
