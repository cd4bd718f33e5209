package za.co.galdafen.ui;

import javax.swing.JLabel;

/**
 * The label beside an input field.
 */
public class FieldLabel extends JLabel
{
	public FieldLabel()
	{
		super();
	}

	public FieldLabel(String text)
	{
		super(text);
	}
}
