/*
 * Follows a store through the StoreManager API in schema API: creating it, connecting, reading its
 * sizes, checking that it exists, purging the cache and deleting it. The main test checks that
 * deletion leaves no tables, sequences, procedures or scheduler task behind. Each test opens a new
 * connection and closes it afterwards. errorCode runs a statement and returns 0 or the error code
 * it failed with, so a dropped procedure can be checked by how a second DROP fails.
 */
package com.ibm.rdf.store;

import static com.ibm.rdf.store.Helpers.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A store's life through the API: create, connect, size, check, purge, delete. */
public class StoreManagerTest {

	private Connection con;

	@Before
	public void connect() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/APITEST", "api", "pw");
	}

	@After
	public void close() throws SQLException {
		con.close();
	}

	@Test
	public void storeLivesAndLeavesNothingBehind() throws Exception {
		Store created = StoreManager.createStore(con, "API", "life", null, new FilterPredicate[0]);
		// Creating a store makes 11 tables whose names start with the store name.
		assertEquals(11, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'API' AND TABLE_NAME LIKE 'LIFE%'"));
		// Until a purge, connectStore hands back the cached instance.
		assertSame(created, StoreManager.connectStore(con, "API", "life"));
		// A store created without mappings gets primary sizes 128 and 33.
		assertEquals(128, created.getDPrimarySize());
		assertEquals(33, created.getRPrimarySize());
		assertTrue(StoreManager.checkStoreExists(con, "API", "life"));
		// A new store holds no triples, so its size is 0.
		assertEquals(0, StoreManager.getStoreSize(con, "API", "life"));

		StoreManager.purgeCachedStores(con, "API", "life");
		// After the purge, connectStore builds a new instance.
		assertNotSame(created, StoreManager.connectStore(con, "API", "life"));

		StoreManager.deleteStore(con, "API", "life");
		assertFalse(StoreManager.checkStoreExists(con, "API", "life"));
		assertEquals(0, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'API' AND TABLE_NAME LIKE 'LIFE%'"));
		assertEquals(0, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = 'API'"));
		// A second DROP is expected to fail with code -204, and the same holds for both
		// procedures.
		assertEquals(-204, errorCode("DROP PROCEDURE API.LIFE_T3_STATS"));
		assertEquals(-204, errorCode("DROP PROCEDURE API.LIFE_REORG_RDFSTORE"));
		// The scheduler task, named schema_store_Scheduler, goes too.
		assertEquals(0, count(con, "SELECT COUNT(*) FROM SYSTOOLS.ADMIN_TASK_LIST WHERE NAME = 'API_life_Scheduler'"));
	}

	@Test
	public void storeDeletedThroughTheDatabaseNameInAnotherCaseIsGone() throws Exception {
		Store created = Helpers.createFresh(con, "API", "cased");
		// A second connection uses the database name in lower case. The delete made through it
		// must still be seen through con, so no cached store may survive it.
		try (Connection other = DriverManager.getConnection("jdbc:db2://localhost:50000/apitest", "api", "pw")) {
			StoreManager.deleteStore(other, "API", "cased");
		}
		try {
			StoreManager.connectStore(con, "API", "cased");
			fail("connected " + created);
		} catch (RdfStoreException e) {
			// The error names both the store and the schema.
			assertEquals("DB255012E: The RDF store cased does not exist in schema API.", e.getMessage());
		}
	}

	@Test
	public void systemPredicatesGetColumnsAndIndexesAndLeaveRoomInTheRow() throws Exception {
		Properties predicates = new Properties();
		// Two system predicates, each with a SQL type for its column.
		predicates.setProperty("http://example.org/age", "numeric");
		predicates.setProperty("http://example.org/abstract", "varchar(30000)");
		Store store = StoreManager.createStore(con, "API", "sys", null, predicates);
		try {
			assertEquals(2, store.getSystemPredicates().size());
			// Two predicates give four SYSPRED_ columns, so each predicate gets two.
			assertEquals(4, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'API'"
					+ " AND COLUMN_NAME LIKE 'SYSPRED_%'"));
			// Each predicate gets an index on both the DPH and RPH tables, numbered 0 and 1.
			assertEquals(4, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = 'API'"
					+ " AND INDEX_NAME IN ('SYS_DPH_0', 'SYS_DPH_1', 'SYS_RPH_0', 'SYS_RPH_1')"));
			// the pairs that fit a row beside the 30000 bytes of the second predicate
			assertEquals(10, store.getDPrimarySize());
			// The primary size matches the count of VAL columns in SYS_DPH.
			assertEquals(10, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'API'"
					+ " AND TABLE_NAME = 'SYS_DPH' AND COLUMN_NAME LIKE 'VAL%'"));
		} finally {
			// In finally, so the store is removed even when an assertion fails.
			StoreManager.deleteStore(con, "API", "sys");
		}
	}

	@Test
	public void missingStoreIsNamedInTheError() {
		try {
			// Deleting a store that does not exist throws RdfStoreException.
			StoreManager.deleteStore(con, "API", "nostore");
			fail();
		} catch (RdfStoreException e) {
			assertEquals("DB255012E: The RDF store nostore does not exist in schema API.", e.getMessage());
		}
	}

	private int errorCode(String sql) {
		try (Statement st = con.createStatement()) {
			st.execute(sql);
			// Returns 0 when the statement succeeds, otherwise the error code of the SQLException.
			return 0;
		} catch (SQLException e) {
			return e.getErrorCode();
		}
	}
}
