package za.co.galdafen.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.Set;

/**
 * Small static helpers shared by the program.
 */
public final class Utils
{
	private static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy";

	private Utils()
	{
	}

	public static Date cloneDate(Date date)
	{
		return date == null ? null : (Date) date.clone();
	}

	public static boolean equals(Object a, Object b)
	{
		return Objects.equals(a, b);
	}

	/**
	 * Adds each word of the text, split on anything that is not a letter or a digit, in upper
	 * case. A null text adds nothing.
	 */
	public static void getWords(String text, Set<String> words)
	{
		if ( text == null )
			return;
		for ( String word : text.split("[^\\p{L}\\p{Nd}]+") )
		{
			if ( word.length() > 0 )
				words.add(word.toUpperCase());
		}
	}

	public static String getDefaultDateFormatPattern()
	{
		return DATE_FORMAT_PATTERN;
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each call gets its own. Impossible dates such as
	 * 31/02 are refused rather than rolled over.
	 */
	private static SimpleDateFormat getDateFormat()
	{
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_PATTERN);
		format.setLenient(false);
		return format;
	}

	public static String dateToString(Date date)
	{
		return getDateFormat().format(date);
	}

	public static Date stringToDate(String text) throws ParseException
	{
		return getDateFormat().parse(text);
	}

	public static String doubleToDecimalString(double value)
	{
		return new DecimalFormat("#0.00").format(value);
	}
}
