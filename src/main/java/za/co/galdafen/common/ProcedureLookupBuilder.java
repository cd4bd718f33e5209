/*
 * Rebuilds the procedure word lookup. Configured queries clear the table and fetch each
 * procedure's code, list and description, then one row per distinct description word, plus the
 * code itself, is inserted with the code and list. Inserts are batched per procedure inside one
 * transaction with auto-commit off, and the connection's old mode is restored afterwards.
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

public class ProcedureLookupBuilder extends IndexBuilder
{

	@Override public String getExtraInformation()
	{
	     return "This may take several minutes";
	}
	
	@Override public String getDescription()
	{
		return "Rebuild Procedure Lookup";
	}
	
	@Override public void execute(Statement statement, boolean commit) throws SQLException
	{
		fireProgressUpdated(1, "Delete from Table");
		statement.executeUpdate(Strings.getString("ProcedureLookupBuilder.Delete"));
		fireProgressUpdated(10, "Searching for Procedures");
		ResultSet rs = statement.executeQuery(Strings.getString("ProcedureLookupBuilder.Search"));
		Object results[][] = SQLUtils.resultToArray(rs);
		// Loop progress runs from 10 toward 90: with 400 procedures the interval is 0.2, so
		// procedure 200 reports 50 percent. No procedures gives Infinity, but the loop then never
		// runs.
		final double interval = 80.0 / results.length;
		fireProgressUpdated(10, "Searching for key words");
		Set<String> words = new HashSet<String>(30);
		Connection conn = statement.getConnection();
		boolean oldCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);
		PreparedStatement pStmt = null;
		try
		{
			pStmt = conn.prepareStatement("INSERT INTO PROCEDURE_ALIAS (WORD, CODE, PROCLIST) VALUES(?,?,?)");
			for (int i = 0; i < results.length; ++i)
			{
				String code = SQLUtils.fieldToString(results[i][0]);
				String proclist = SQLUtils.fieldToString(results[i][1]);
				String description = SQLUtils.fieldToString(results[i][2]);
				// A report is sent for every row, so a large result sends as many progress events
				// as it has rows.
				fireProgressUpdated((int) (10.0 + (interval * i)), String.format("Adding keywords for Code '%s' on '%s' List...", code, proclist));
				words.clear();
				Utils.getWords(description, words );
				// Each procedure gets a row whose WORD is its own code; the set prevents a second
				// such row when getWords already produced the same string.
				words.add(code);
				pStmt.clearBatch();
				for ( String word : words )
				{
					pStmt.setString(1, word);
					pStmt.setString(2, code);
					pStmt.setString(3, proclist);
					pStmt.addBatch();
				}
				pStmt.executeBatch();
			}
			if ( commit )
				conn.commit();
			// CHECKPOINT and the 90 percent "Saving" report happen only after a commit and only on
			// HSQLDB, H2 or SQL Server, so other databases never get the 90 percent report.
			if ( commit && (CacheManager.isHsql() || CacheManager.isH2() || CacheManager.isSqlServer()) )
			{
				fireProgressUpdated(90, "Saving");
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
			if ( pStmt != null )
				pStmt.close();
		}
	}

}
