/*
 * Rebuilds the surname index by deleting all rows and inserting each distinct right-trimmed
 * PATIENT surname, reporting progress at fixed steps. No commit is issued here, and CHECKPOINT is
 * sent only when committing on HSQLDB, H2 or SQL Server.
 */
package za.co.galdafen.common;

import java.sql.SQLException;
import java.sql.Statement;

import za.co.galdafen.cache.CacheManager;

public class SurnamesBuilder extends IndexBuilder
{
	
	@Override public String getDescription()
	{
		return "Rebuild Surname Index";
	}
	
	@Override public void execute(Statement statement, boolean commit) throws SQLException
	{
		String sql = "DELETE FROM SURNAMES" ;
		fireProgressUpdated(1, "Delete Surnames");
		statement.executeUpdate(sql);
		fireProgressUpdated(30, "Deleted");
		fireProgressUpdated(50, "Inserting");
		// RTRIM is applied before DISTINCT, so surnames that differ only in trailing spaces become
		// one row.
		sql = "INSERT INTO SURNAMES SELECT DISTINCT RTRIM(SURNAME) FROM PATIENT";
		statement.executeUpdate(sql);
		fireProgressUpdated(80, "Inserted");
		if ( commit && (CacheManager.isHsql() || CacheManager.isH2() || CacheManager.isSqlServer()) )
		{
			sql = "CHECKPOINT";
			fireProgressUpdated(90, "Saving");
			statement.executeUpdate(sql);
		}

	}
}
