package za.co.galdafen.data;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The program's texts and SQL statements, from strings.properties beside this class.
 */
public final class Strings
{
	private static final ResourceBundle bundle = ResourceBundle.getBundle("za.co.galdafen.data.strings");

	private Strings()
	{
	}

	public static String getString(String key)
	{
		return bundle.getString(key);
	}

	public static String formatString(String key, Object... args)
	{
		return MessageFormat.format(getString(key), args);
	}
}
