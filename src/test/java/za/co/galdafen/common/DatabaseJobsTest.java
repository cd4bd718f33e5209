/*
 * Tests the city lookup, the query cache, the database-kind checks on the URL, word splitting and
 * five index builders against the database named by galdafen.db.url. Each test starts from emptied
 * PATIENT, MED007, DIAGNOSIS and PROCEDURES tables and inserts its own rows through the shared
 * statement. It then compares the results as strings. The build helper runs a builder twice and
 * records the second run's progress and CHECKPOINT statements through a proxy.
 */
package za.co.galdafen.common;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import za.co.galdafen.cache.CacheManager;
import za.co.galdafen.core.old.SQLUtils;
import za.co.galdafen.updates.ProgressEvent;
import za.co.galdafen.updates.ProgressListener;
import za.co.galdafen.utils.Utils;

/**
 * Runs the database jobs on the in-memory H2 database that the build names in galdafen.db.url.
 */
public class DatabaseJobsTest
{
	private Connection conn;

	private Statement statement;

	@Before
	public void open() throws Exception
	{
		conn = DriverManager.getConnection(System.getProperty("galdafen.db.url"), "sa", "");
		statement = conn.createStatement();
		// The index tables are not cleared here; because build runs each builder twice and the
		// tests then expect no duplicate rows, a builder must replace its table's contents.
		for ( String table : new String[] { "PATIENT", "MED007", "DIAGNOSIS", "PROCEDURES" } )
			statement.executeUpdate("DELETE FROM " + table);
	}

	@After
	public void close() throws Exception
	{
		conn.close();
	}

	/**
	 * Renders each row with Arrays.toString, so a one-column SURNAME row becomes "[SMITH]" and the
	 * expected rows can be written as plain strings.
	 */
	private List<String> rows(String sql) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		for ( Object[] row : SQLUtils.resultToArray(statement.executeQuery(sql)) )
			rows.add(Arrays.toString(row));
		return rows;
	}

	/**
	 * Runs the builder twice with commit, as a caller does, and returns the progress it reported
	 * and the CHECKPOINTs it sent the second time.
	 */
	private List<String> build(IndexBuilder builder) throws Exception
	{
		// Each entry is the progress value cut to an int, a space and the text, such as "50
		// Inserting"; a value of 65.9 would record as 65.
		final List<String> seen = new ArrayList<String>();
		builder.addProgressListener(new ProgressListener()
		{
			public void progressStarted(ProgressEvent event) { }

			public void progressUpdated(ProgressEvent event)
			{
				seen.add((int) event.getValue() + " " + event.getText());
			}

			public void progressCompleted(ProgressEvent event) { }

			public void progressError(ProgressEvent event) { }
		});
		// The first run fills the tables and its messages are dropped by the clear below, so only
		// the second run, over already built tables, is checked.
		builder.execute(statement, true);
		seen.clear();
		// The proxy forwards every call to the real statement and notes an executeUpdate whose SQL
		// is exactly CHECKPOINT in the same list as the progress messages, so its position after
		// them is checked too.
		Statement recording = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Statement.class }, (proxy, method, args) ->
		{
			if ( method.getName().equals("executeUpdate") && args[0].equals("CHECKPOINT") )
				seen.add("CHECKPOINT");
			return method.invoke(statement, args);
		});
		builder.execute(recording, true);
		// Auto-commit must be on after a committing run, so a builder that switches it off for its
		// work has to switch it back on.
		assertTrue(conn.getAutoCommit());
		return seen;
	}

	@Test
	public void cityListsTheProvincesCities() throws Exception
	{
		statement.executeUpdate("INSERT INTO CITY VALUES ('PRETORIA', 'GAUTENG'), ('JOHANNESBURG', 'GAUTENG'), ('POLOKWANE', 'LIMPOPO')");
		Object[][] cities = City.getCities("GAUTENG");
		assertEquals("[[JOHANNESBURG], [PRETORIA]]", Arrays.deepToString(cities));
		assertNull(City.getCities("FREE STATE"));
	}

	@Test
	public void cacheAnswersTheSameQueryOnce() throws Exception
	{
		// This row is inserted after the first query, yet assertSame shows that the second call
		// returned the very array cached by the first, still one row long.
		statement.executeUpdate("INSERT INTO PATIENT VALUES ('CACHED')");
		String sql = "SELECT SURNAME FROM PATIENT";
		Object[][] first = CacheManager.executeQuery(sql);
		statement.executeUpdate("INSERT INTO PATIENT VALUES ('ADDED LATER')");
		assertSame(first, CacheManager.executeQuery(sql));
		assertEquals(1, first.length);
	}

	@Test
	public void databaseKindComesFromTheUrl()
	{
		// The property is saved and restored in finally because CacheManager reads it on every
		// call and open() connects through it for the later tests.
		String url = System.getProperty("galdafen.db.url");
		try
		{
			assertTrue(CacheManager.isH2());
			System.setProperty("galdafen.db.url", "jdbc:mariadb://localhost/practice");
			assertTrue(CacheManager.isMysql());
			assertFalse(CacheManager.isH2() || CacheManager.isHsql() || CacheManager.isSqlServer());
			System.setProperty("galdafen.db.url", "jdbc:sqlserver://localhost");
			assertTrue(CacheManager.isSqlServer());
			System.setProperty("galdafen.db.url", "jdbc:hsqldb:mem:x");
			assertTrue(CacheManager.isHsql());
			System.clearProperty("galdafen.db.url");
			assertTrue("the default database is H2", CacheManager.isH2());
		}
		finally
		{
			System.setProperty("galdafen.db.url", url);
		}
	}

	@Test
	public void getWordsSplitsOnNonLettersInUpperCase()
	{
		TreeSet<String> words = new TreeSet<String>();
		// Spaces, the comma, the hyphen and the brackets all split; "2nd" stays one word because
		// letters and digits both count. The null call adds nothing, and TreeSet sorts the digit
		// word first.
		Utils.getWords("Fracture of femur, left-side (2nd)", words);
		Utils.getWords(null, words);
		assertEquals("[2ND, FEMUR, FRACTURE, LEFT, OF, SIDE]", words.toString());
	}

	@Test
	public void surnamesBuilderIndexesDistinctTrimmedSurnames() throws Exception
	{
		statement.executeUpdate("INSERT INTO PATIENT VALUES ('SMITH  '), ('SMITH'), ('JONES')");
		SurnamesBuilder builder = new SurnamesBuilder();
		assertEquals("Rebuild Surname Index", builder.getDescription());
		assertEquals(Arrays.asList("1 Delete Surnames", "30 Deleted", "50 Inserting", "80 Inserted", "90 Saving", "CHECKPOINT"), build(builder));
		assertEquals(Arrays.asList("[JONES]", "[SMITH]"), rows("SELECT * FROM SURNAMES ORDER BY SURNAME"));
	}

	@Test
	public void medicineNameBuilderIndexesDistinctTrimmedNames() throws Exception
	{
		statement.executeUpdate("INSERT INTO MED007 (CODE, NAME) VALUES ('1', 'PANADO '), ('2', 'PANADO'), ('3', 'ASPIRIN')");
		List<String> progress = build(new MedicineNameBuilder());
		assertEquals(Arrays.asList("1 Delete Medicine Names", "50 Insert Medicine Names", "90 Saving", "CHECKPOINT"), progress);
		assertEquals(Arrays.asList("[ASPIRIN]", "[PANADO]"), rows("SELECT * FROM MEDICINENAMES ORDER BY NAME"));
	}

	@Test
	public void materialNamesBuilderJoinsTheNameOfMaterials() throws Exception
	{
		// GAUZE has every part, PLASTER has NULL parts and D1 does not appear in the result. NULL
		// parts become empty strings, so PLASTER gives "PLASTER" + " " + "" + " 5M " + "", which
		// is "PLASTER  5M ".
		statement.executeUpdate("INSERT INTO MED007 VALUES ('M1', 'GAUZE', '10', 'CM', '1', 'ROLL', 'P', '1'), ('M2', 'PLASTER', NULL, NULL, '5', 'M', NULL, '2'), ('D1', 'PANADO', '500', 'MG', NULL, NULL, NULL, '0')");
		assertEquals(Arrays.asList("1 Delete Material Names", "50 Insert Material Names", "90 Saving", "CHECKPOINT"), build(new MaterialNamesBuilder()));
		assertEquals(Arrays.asList("[GAUZE 10CM 1ROLL P, M1]", "[PLASTER  5M , M2]"), rows("SELECT * FROM MATERIALNAMES ORDER BY CODE"));
	}

	@Test
	public void diagnosisIndexBuilderIndexesEachWordOfBothDescriptions() throws Exception
	{
		// Both descriptions are split into words, each paired with code and subcode. CHOLERA
		// occurs twice for A00.0 but gets one row per subcode, and the NULL description of B01
		// adds no word.
		statement.executeUpdate("INSERT INTO DIAGNOSIS VALUES ('A00', 'A00.0', 'CHOLERA', 'CLASSICAL CHOLERA'), ('A00', 'A00.1', 'CHOLERA', 'EL TOR'), ('B01', 'B01.9', 'VARICELLA', NULL)");
		IndexBuilder builder = new DiagnosisIndexBuilder();
		assertEquals("This may take several minutes", builder.getExtraInformation());
		assertEquals(Arrays.asList("1 Delete from Table", "5 Searching for Diagnoses", "5 Adding key words for A00 : CLASSICAL CHOLERA", "65 Adding key words for B01 : null", "95 Saving", "CHECKPOINT"), build(builder));
		assertEquals(Arrays.asList("[CHOLERA, A00, A00.0]", "[CHOLERA, A00, A00.1]", "[CLASSICAL, A00, A00.0]", "[EL, A00, A00.1]", "[TOR, A00, A00.1]", "[VARICELLA, B01, B01.9]"), rows("SELECT * FROM DIAG_ALIAS ORDER BY WORD, SUBCODE"));
	}

	@Test
	public void procedureLookupBuilderIndexesWordsAndTheCode() throws Exception
	{
		// The code itself is stored as a word beside the upper-cased description words, so the
		// NULL description of 0191 still gives one row.
		statement.executeUpdate("INSERT INTO PROCEDURES VALUES ('0190', 'GP', 'Consultation, new patient'), ('0191', 'GP', NULL)");
		List<String> progress = build(new ProcedureLookupBuilder());
		assertEquals(Arrays.asList("1 Delete from Table", "10 Searching for Procedures", "10 Searching for key words", "10 Adding keywords for Code '0190' on 'GP' List...", "50 Adding keywords for Code '0191' on 'GP' List...", "90 Saving", "CHECKPOINT"), progress);
		assertEquals(Arrays.asList("[0190, 0190, GP]", "[0191, 0191, GP]", "[CONSULTATION, 0190, GP]", "[NEW, 0190, GP]", "[PATIENT, 0190, GP]"), rows("SELECT * FROM PROCEDURE_ALIAS ORDER BY WORD"));
	}
}
