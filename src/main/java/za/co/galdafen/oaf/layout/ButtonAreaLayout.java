package za.co.galdafen.oaf.layout;

import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * Lays out a row of dialog buttons of equal width, as the option pane does.
 */
public class ButtonAreaLayout extends BasicOptionPaneUI.ButtonAreaLayout
{
	public ButtonAreaLayout()
	{
		super(true, 6);
	}
}
