/*
 * Opens a new manager for each test, so every test starts from the same two rows. The tests check
 * how getRecord, executeUpdate and executeInsert turn missing, multiple or duplicate rows into
 * checked exceptions, and that some Oracle-style SQL runs here.
 */
package org.lanbenex.pelvadex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the local PostgreSQL (database test, user postgres) on a temporary table, which
 * lives as long as the manager's connection.
 */
public class ConnectionManagerTest {

	private static class TestManager extends ConnectionManager {
		TestManager() {
			super("127.0.0.1", DbmsType.POSTGRES, "test", "postgres", "");
		}
	}

	/**
	 * Turns each row into name#id, e.g. the row (2, 'bruno') gives "bruno#2".
	 */
	private static final RecordCreator<String> NAME_ID = rs -> rs.getString("name") + "#" + rs.getInt("id");

	private TestManager manager;

	@Before
	public void setUp() {
		manager = new TestManager();
		manager.execute("CREATE TEMPORARY TABLE persone (id int PRIMARY KEY, name text)");
		manager.execute("INSERT INTO persone VALUES (1, 'anna'), (2, 'bruno')");
	}

	@After
	public void tearDown() {
		manager.close();
	}

	@Test
	public void rowsAreMappedByTheCreatorAndAMissingRowIsReported() throws DataNotFoundException {
		List<String> records = manager.getRecords("SELECT * FROM persone ORDER BY id", NAME_ID);
		assertEquals(2, records.size());
		assertEquals("bruno#2", records.get(1));

		QueryTemplate query = new QueryTemplate("SELECT * FROM persone WHERE id = :id");
		query.replace(":id", 1);
		// The last two arguments are the message key and the key text that a DataNotFoundException
		// carries when no row matches.
		assertEquals("anna#1", manager.getRecord(query, NAME_ID, "persona.notfound", "1"));

		query = new QueryTemplate("SELECT * FROM persone WHERE id = :id");
		query.replace(":id", 3);
		try {
			// No row has id 3, and the extra argument 9 comes back from the exception's getError.
			manager.getRecord(query, NAME_ID, "persona.notfound", "3", 9);
			fail();
		} catch (DataNotFoundException exc) {
			assertEquals("persona.notfound", exc.getMessage());
			assertEquals("3", exc.getKey());
			assertEquals(9, exc.getError());
		}
	}

	@Test
	public void moreThanOneRowIsRefusedOnlyWhenChecked() throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate("SELECT * FROM persone ORDER BY id");
		// With false, extra rows are accepted and the first row by id is returned.
		assertEquals("anna#1", manager.getRecord(query, NAME_ID, "persona.notfound", "all", false));
		try {
			// Without the flag the two rows raise MultipleRowException, which carries the same
			// message key.
			manager.getRecord(query, NAME_ID, "persona.notfound", "all");
			fail();
		} catch (MultipleRowException exc) {
			assertEquals("persona.notfound", exc.getMessage());
		}
	}

	@Test
	public void updateOfNoRowAndDuplicateInsertGiveCheckedExceptions() throws DuplicateKeyException {
		try {
			// No row has id 3, so an update that changes nothing is reported as
			// DataNotFoundException.
			manager.executeUpdate(new QueryTemplate("UPDATE persone SET name = 'x' WHERE id = 3"));
			fail();
		} catch (DataNotFoundException exc) {
			// no row changed
		}
		try {
			manager.executeInsert("INSERT INTO persone VALUES (1, 'carla')");
			fail();
		} catch (DuplicateKeyException exc) {
			// id 1 exists
		}
	}

	@Test
	public void oracleStatementsRunOnPostgres() throws Exception {
		manager.execute("CREATE TEMPORARY SEQUENCE progressivo");
		// The manager is expected to accept the Oracle forms sequence.nextval and dual, and a
		// fresh sequence starts at 1.
		assertEquals(1, manager.queryForInt("select progressivo.nextval from dual"));
		// Only id 2 exists among 2 and 3, so the grouped minimum is 2.
		assertEquals(2, manager.queryForInt("select min(id) from (select * from persone where id in (2, 3)) group by name"));
		// An Oracle-style DELETE without FROM is prepared straight on the connection, and removing
		// id 2 counts one row.
		try (java.sql.PreparedStatement statement = manager.getConnection().prepareStatement("delete persone where id = ?")) {
			statement.setInt(1, 2);
			assertEquals(1, statement.executeUpdate());
		}
	}
}
