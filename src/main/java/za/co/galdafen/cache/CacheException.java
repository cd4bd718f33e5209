package za.co.galdafen.cache;

import java.sql.SQLException;

/**
 * A failure of the database behind the cache.
 */
public class CacheException extends Exception
{
	public CacheException(SQLException cause)
	{
		super(cause);
	}
}
