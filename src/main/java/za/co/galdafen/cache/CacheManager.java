package za.co.galdafen.cache;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import za.co.galdafen.core.old.SQLUtils;
import za.co.galdafen.oaf.Application;

/**
 * Runs queries on the configured database and keeps the rows it has read, so the same SQL is
 * answered from memory the next time.
 * 
 * The database is set by the system properties galdafen.db.url, galdafen.db.user and
 * galdafen.db.password. Without a URL it is an H2 file database in the application folder, whose
 * tables are created from schema.sql when it opens.
 */
public final class CacheManager
{
	private static final Map<String, Object[][]> cache = new HashMap<String, Object[][]>();

	private CacheManager()
	{
	}

	private static String getUrl()
	{
		String url = System.getProperty("galdafen.db.url");
		if ( url == null )
			url = "jdbc:h2:" + new File(Application.getApplicationFolder(), "galdafen").getAbsolutePath() + ";INIT=RUNSCRIPT FROM 'classpath:za/co/galdafen/data/schema.sql'";
		return url;
	}

	/**
	 * Returns the rows of the query, or null when it has none.
	 */
	public static synchronized Object[][] executeQuery(String sql) throws CacheException
	{
		Object[][] rows = cache.get(sql);
		if ( rows != null )
			return rows;
		try (Connection conn = DriverManager.getConnection(getUrl(), System.getProperty("galdafen.db.user", "sa"), System.getProperty("galdafen.db.password", ""));
				Statement statement = conn.createStatement();
				ResultSet rs = statement.executeQuery(sql))
		{
			rows = SQLUtils.resultToArray(rs);
		}
		catch ( SQLException e )
		{
			throw new CacheException(e);
		}
		if ( rows.length == 0 )
			return null;
		cache.put(sql, rows);
		return rows;
	}

	public static boolean isHsql()
	{
		return getUrl().startsWith("jdbc:hsqldb:");
	}

	public static boolean isH2()
	{
		return getUrl().startsWith("jdbc:h2:");
	}

	public static boolean isMysql()
	{
		return getUrl().startsWith("jdbc:mysql:") || getUrl().startsWith("jdbc:mariadb:");
	}

	public static boolean isSqlServer()
	{
		return getUrl().startsWith("jdbc:sqlserver:");
	}
}
