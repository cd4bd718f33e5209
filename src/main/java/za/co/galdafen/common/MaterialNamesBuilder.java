/*
 * Rebuilds the material names table. It deletes every row and refills the table from MED007 rows
 * whose MAT is '1' or '2', joining each row's name with its dosage, volume and PRES text and
 * pairing the result with its code. The joining SQL is chosen per database dialect.
 */
package za.co.galdafen.common;

import java.sql.SQLException;
import java.sql.Statement;

import za.co.galdafen.cache.CacheManager;

public class MaterialNamesBuilder extends IndexBuilder
{
	
	
	@Override public String getDescription()
	{
		return "Rebuild Material Names";
	}
	
	@Override public void execute(Statement statement, boolean commit) throws SQLException
	{
		fireProgressUpdated(1, "Delete Material Names");
		String sql = "DELETE FROM MATERIALNAMES";
		statement.executeUpdate(sql);
		fireProgressUpdated(50, "Insert Material Names");
		// IFNULL or ISNULL turns missing parts into empty text so that one null column does not
		// null the whole name. The HSQLDB and fallback forms RTRIM each group, so NAME "ABC",
		// DOSAGE "5", DOSAGE_DESC "mg" and nothing else gives "ABC 5mg". The MySQL and H2 forms
		// give "ABC 5mg" plus two trailing spaces, and SQL Server gives "ABC 5 mg" plus trailing
		// spaces.
		if (CacheManager.isHsql())
		{
			sql = "INSERT INTO MATERIALNAMES SELECT RTRIM(NAME) + RTRIM(' ' + IFNULL(DOSAGE, '') + IFNULL(DOSAGE_DESC, '')) + RTRIM(' ' + IFNULL(VOLUME, '') + IFNULL(VOL_DESC, '')) + RTRIM(' ' + IFNULL(PRES, '')), CODE FROM MED007 WHERE MAT IN('1','2')";
		}
		else if ( CacheManager.isMysql() )
		{
			sql = "INSERT INTO MATERIALNAMES SELECT CONCAT(NAME, ' ', IFNULL(DOSAGE, ''), IFNULL(DOSAGE_DESC, ''), ' ', IFNULL(VOLUME, ''), IFNULL(VOL_DESC, ''), ' ', IFNULL(PRES, '')), CODE FROM MED007 WHERE MAT IN('1','2')";
		}
		else if ( CacheManager.isH2() )
		{
			sql = "INSERT INTO MATERIALNAMES SELECT CONCAT(NAME,' ',IFNULL(DOSAGE, ''),IFNULL(DOSAGE_DESC, ''),' ',IFNULL(VOLUME, ''),IFNULL(VOL_DESC, ''),' ',IFNULL(PRES, '')), CODE FROM MED007 WHERE MAT IN('1','2')";
		}
		else if ( CacheManager.isSqlServer() )
		{
			sql = "INSERT INTO MATERIALNAMES SELECT NAME + ' ' + ISNULL(DOSAGE, '') + ' ' + ISNULL(DOSAGE_DESC, '') + ' ' + ISNULL(VOLUME, '') + ' ' + ISNULL(VOL_DESC, '') + ' ' + ISNULL(PRES, ''), CODE FROM MED007 WHERE MAT IN('1','2')";
		}
		else
		{
			sql = "INSERT INTO MATERIALNAMES SELECT RTRIM(NAME) || RTRIM(' ' || IFNULL(DOSAGE, '') || IFNULL(DOSAGE_DESC, '')) || RTRIM(' ' || IFNULL(VOLUME, '') || IFNULL(VOL_DESC, '')) || RTRIM(' ' || IFNULL(PRES, '')), CODE FROM MED007 WHERE MAT IN('1','2')";
		}
		statement.executeUpdate(sql);
		// Without commit, no CHECKPOINT is sent; this method never calls commit itself, so the
		// outcome rests on the connection's auto-commit mode.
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
