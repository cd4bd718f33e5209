/*
 * Rebuilds the diagnosis word lookup. It clears the table, reads diagnosis rows with a configured
 * query, splits two of each row's text columns into words, and inserts one row per distinct word
 * with the code and subcode. Inserts are batched per result row inside one transaction with
 * auto-commit off, and progress runs from 1 to 95 percent.
 */
package za.co.galdafen.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import za.co.galdafen.cache.CacheManager;
import za.co.galdafen.core.old.SQLUtils;
import za.co.galdafen.data.Strings;
import za.co.galdafen.utils.Utils;

public final class DiagnosisIndexBuilder extends IndexBuilder
{
	
	
	@Override public String getExtraInformation()
	{
		return "This may take several minutes";
	}
	
	@Override public String getDescription()
	{
		return "Rebuild Diagnosis Lookup";
	}
	
	@Override public void execute(Statement statement, boolean commit) throws SQLException
	{
		fireProgressUpdated(1, "Delete from Table");
		statement.executeUpdate(Strings.getString("DiagnosisIndexBuilder.Delete"));
		fireProgressUpdated(5, "Searching for Diagnoses");
		ResultSet rs = statement.executeQuery(Strings.getString("DiagnosisIndexBuilder.Search"));
		Object results[][] = SQLUtils.resultToArray(rs);
		double max;
		// Committing keeps the loop below the separate 95 percent "Saving" step; without commit
		// the loop may reach 100.
		if ( commit )
			max = 90.0;
		else
			max = 95.0;
		// With 200 rows and commit, interval is 0.45, so row 100 reports 5 + 45 = 50 percent; with
		// no rows the division gives Infinity rather than an error, and the loop never runs.
		final double interval = max / results.length;
		String lastCode = null;
		Set<String> words = new HashSet<String>(25);
		Connection conn = statement.getConnection();
		boolean oldCommit = conn.getAutoCommit();
		// The previous mode is saved so the finally block can restore it after success or failure.
		conn.setAutoCommit(false);
		PreparedStatement preparedStmt = null;
		try
		{
			preparedStmt = conn.prepareStatement("INSERT INTO DIAG_ALIAS (WORD, CODE, SUBCODE) VALUES(?,?,?)");
			for ( int i = 0; i < results.length; ++i )
			{
				preparedStmt.clearBatch();
				words.clear();
				String code = SQLUtils.fieldToString(results[i][0]);
				String subCode = SQLUtils.fieldToString(results[i][1]);
				// Progress is reported only when the code differs from the previous row's code, so
				// consecutive rows sharing a code send one report.
				if ( !code.equals(lastCode) )
				{
					fireProgressUpdated((int) (5.0 + (interval * i)), "Adding key words for " + code + " : " + results[i][3]);
					lastCode = code;
				}
				// Both columns feed one set, so a word found in both is inserted once for the row;
				// a column value that is not a String throws ClassCastException.
				Utils.getWords((String) results[i][2], words);
				Utils.getWords((String) results[i][3], words);
				for ( String word : words )
				{
					preparedStmt.setString(1, word);
					preparedStmt.setString(2, code);
					preparedStmt.setString(3, subCode);
					preparedStmt.addBatch();
				}
				preparedStmt.executeBatch();
			}
//			Completed successfully, need to commit
			if ( commit )
			{
				fireProgressUpdated(95, "Saving");
				conn.commit();
				// CHECKPOINT is sent only after a commit and only on HSQLDB or H2.
				if ( CacheManager.isHsql() || CacheManager.isH2() )
					statement.executeUpdate("CHECKPOINT");
			}
		}
		catch ( SQLException e )
		{
			// Nothing of a failed rebuild is kept, so restoring auto-commit commits no partial table.
			conn.rollback();
			throw e;
		}
		finally
		{
			// When commit is false, the inserts stay in the open transaction; if oldCommit is
			// true, JDBC commits that transaction when auto-commit is switched back on here.
			conn.setAutoCommit(oldCommit);
			if ( preparedStmt != null )
				preparedStmt.close();
		}
	}

}
