package za.co.galdafen.utils.validation;

/**
 * Thrown when a value entered by the user fails validation. The message is shown to the user.
 */
public class ValidationException extends Exception
{
	public ValidationException(String message)
	{
		super(message);
	}
}
