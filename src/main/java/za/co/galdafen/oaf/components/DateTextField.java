package za.co.galdafen.oaf.components;

import javax.swing.JTextField;

/**
 * A text field for a date, typed in the program's date format.
 */
public class DateTextField extends JTextField
{
	public DateTextField()
	{
		super();
	}
}
