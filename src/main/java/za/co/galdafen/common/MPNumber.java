/*
 * Checks only that an MP number has 9 or 10 characters, throwing ValidationException otherwise;
 * its content is not examined.
 */
package za.co.galdafen.common;

import za.co.galdafen.utils.validation.ValidationException;

public class MPNumber
{
	
	public static boolean validate(String mpNumber) throws ValidationException
	{
		if (mpNumber.length() < 9)
			throw new ValidationException("MP Number is too short");
		if (mpNumber.length() > 10)
			throw new ValidationException("MP Number is too long");
		return true;
	}

}
