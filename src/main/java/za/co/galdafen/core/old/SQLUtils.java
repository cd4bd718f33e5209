package za.co.galdafen.core.old;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for reading JDBC results.
 */
public final class SQLUtils
{
	private SQLUtils()
	{
	}

	/**
	 * Reads the remaining rows of the result, one array of column values a row.
	 */
	public static Object[][] resultToArray(ResultSet rs) throws SQLException
	{
		int columns = rs.getMetaData().getColumnCount();
		List<Object[]> rows = new ArrayList<Object[]>();
		while ( rs.next() )
		{
			Object[] row = new Object[columns];
			for ( int i = 0; i < columns; i++ )
				row[i] = rs.getObject(i + 1);
			rows.add(row);
		}
		return rows.toArray(new Object[rows.size()][]);
	}

	public static String fieldToString(Object field)
	{
		return field == null ? "" : field.toString();
	}
}
