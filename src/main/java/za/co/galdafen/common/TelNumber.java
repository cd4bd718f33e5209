package za.co.galdafen.common;

import za.co.galdafen.utils.validation.ValidationException;

public final class TelNumber
{
	/*
	 * International numbers: calling code followed by an optional space followed by an optional
	 * 1-digit area code in parentheses and optional space followed by between 5 and 10 digits,
	 * optionally followed by the letter 'x' and between 1 and 4 digits.
	 */
	public static boolean validate(String telNo) throws ValidationException
	{
		// matches() must cover the whole string. "+" numbers use the international pattern; all
		// others must be a 3-3-4 digit form such as "(012) 345-6789" or "0123456789", optionally
		// followed by an x and a 1 to 4 digit extension.
		if (telNo.startsWith("+"))
		{
			if ( !telNo.matches("(\\+\\d{1,3})\\s?(\\(\\d\\)\\s?)?\\d{5,10}(x(\\d{1,4}))?") )
			{
				throw new ValidationException("'" + telNo + "' is not a valid Telephone Number");
			}			
		}
		else
		{
			if ( !telNo.matches("^\\(?\\d{3}\\)?\\s*\\d{3}\\s*-?\\s*\\d{4}(x(\\d{1,4}))?") )
			{
				throw new ValidationException("'" + telNo + "' is not a valid Telephone Number");
			}			
		}
		return true;
	}

	/**
	 * Removes spaces and hyphens, then validates the stripped string. It never returns null,
	 * because validate throws instead of returning false.
	 */
	public static String parse(String tel) throws ValidationException
	{
		if (tel.startsWith("+"))
			tel = tel.replaceAll("[\\s-]", ""); 
		else
			tel = tel.replaceAll("[\\s-]+", "");
		if ( validate(tel) )
			return tel;
		return null;
	}
}
