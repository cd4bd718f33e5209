package za.co.galdafen.tools.common;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the file names that match a pattern in which * stands for any run of characters and ?
 * for any one character.
 */
public class WildcardFilter implements FilenameFilter
{
	private final Pattern pattern;

	public WildcardFilter(String wildcard)
	{
		StringBuilder regex = new StringBuilder();
		for ( char c : wildcard.toCharArray() )
		{
			if ( c == '*' )
				regex.append(".*");
			else if ( c == '?' )
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		pattern = Pattern.compile(regex.toString());
	}

	public boolean accept(File dir, String name)
	{
		return pattern.matcher(name).matches();
	}
}
