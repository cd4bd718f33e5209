/*
 * Runs a named city query for a province through the cache manager, returning the result rows, or
 * null after logging when the query fails.
 */
package za.co.galdafen.common;

import za.co.galdafen.cache.CacheException;
import za.co.galdafen.cache.CacheManager;
import za.co.galdafen.data.Strings;
import za.co.galdafen.utils.LoggingPrintStream;

public final class City
{
	public static Object[][] getCities(String province)
	{
		Object[][] data = null;
		try
		{
			data = CacheManager.executeQuery(Strings.formatString("City.GetCities", province));
		} 
		catch (CacheException e)
		{
			e.printStackTrace(LoggingPrintStream.getInstance());
		}
		return data;
	}
}
