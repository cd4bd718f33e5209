/*
 * Rebuilds the medicine names table from MED007 by deleting all rows and inserting each distinct
 * right-trimmed NAME, then sends CHECKPOINT when committing on HSQLDB, H2 or SQL Server.
 */
package za.co.galdafen.common;

import java.sql.SQLException;
import java.sql.Statement;

import za.co.galdafen.cache.CacheManager;

public class MedicineNameBuilder extends IndexBuilder
{

	@Override public String getDescription()
	{
		return "Rebuild Medicine Names";
	}
	
	@Override public void execute(Statement statement, boolean commit) throws SQLException
	{
		fireProgressUpdated(1, "Delete Medicine Names");
		String sql = "DELETE FROM MEDICINENAMES" ;
		statement.executeUpdate(sql);
		fireProgressUpdated(50, "Insert Medicine Names");
		// RTRIM is applied before DISTINCT, so names that differ only in trailing spaces become
		// one row.
		sql = "INSERT INTO MEDICINENAMES SELECT DISTINCT RTRIM(NAME) FROM MED007";
		statement.executeUpdate(sql);
		if ( commit )
		{
			fireProgressUpdated(90, "Saving");
			if (CacheManager.isHsql() || CacheManager.isH2() || CacheManager.isSqlServer())
			{
				sql = "CHECKPOINT";
				statement.executeUpdate(sql);
			}
		}	
	}

}
