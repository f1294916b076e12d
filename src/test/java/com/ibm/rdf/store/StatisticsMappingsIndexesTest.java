/*
 * Runs against a store "st" that @Before fills with six triples: a name A, a knows b, a knows c, b
 * name B, c name C, c mbox. That is three subjects and three predicates. The tests produce
 * statistics through the store's procedure and through runStats, then read them back after purging
 * the store cache. They also generate predicate mappings, load them both into a graph-colouring
 * hashing family and into a second store, "mapped". Other tests create and remove predicate
 * indexes, and run command mains through Helpers.main. @After deletes whichever of the two stores
 * exists and closes the connection.
 */
package com.ibm.rdf.store;

import static com.ibm.rdf.store.Helpers.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.rdf.model.Model;
import com.ibm.rdf.store.cmd.CreatePredicateIndices;
import com.ibm.rdf.store.cmd.ExportPredicateMappings;
import com.ibm.rdf.store.cmd.SetStatsSchedule;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.statistics.Statistics;
import com.ibm.rdf.store.jena.RdfStoreFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Statistics, their schedule, predicate mappings and predicate indexes of a store with data. */
public class StatisticsMappingsIndexesTest {

	/**
	 * Namespace prefix of every predicate URI used here.
	 */
	private static final String F = "http://xmlns.com/foaf/0.1/";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Connection con;

	@Before
	public void createStoreWithData() throws Exception {
		// Each test gets its own connection; @After closes it.
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/STATTEST", "stat", "pw");
		add(StoreManager.createStore(con, "STAT", "st", null, new FilterPredicate[0]), "<a> <" + F + "name> \"A\" ."
				+ " <a> <" + F + "knows> <b> . <a> <" + F + "knows> <c> . <b> <" + F + "name> \"B\" . <c> <" + F
				+ "name> \"C\" . <c> <" + F + "mbox> <mailto:c> .");
	}

	@After
	public void deleteStores() throws Exception {
		// Both names are tried because only some tests create "mapped". The existence check
		// matters because deleteStore throws for a store that is missing.
		for (String store : new String[] { "st", "mapped" }) {
			if (StoreManager.checkStoreExists(con, "STAT", store)) {
				StoreManager.deleteStore(con, "STAT", store);
			}
		}
		con.close();
	}

	private void add(Store store, String ntriples) {
		// Goes through the Jena default model of the store, so triples are written by the store's
		// own loader.
		Model m = RdfStoreFactory.connectDataset(store, con).getDefaultModel();
		m.read(new StringReader(ntriples.replace("<a>", "<http://ex/a>").replace("<b>", "<http://ex/b>")
				.replace("<c>", "<http://ex/c>")), null, "N-TRIPLE");
	}

	private Statistics overallStatistics() {
		// Without the purge connectStore could return the cached store and its old statistics;
		// after a purge it loads a new instance.
		StoreManager.purgeCachedStores(con, "STAT", "st");
		// Element 1 of the returned array holds the overall statistics checked here.
		return ((StoreImpl) StoreManager.connectStore(con, "STAT", "st")).getGraphAndOverallStats()[1];
	}

	@Test
	public void statsProcedureAndRunStatsFillWhatConnectHandsThePlanner() throws Exception {
		try (Statement st = con.createStatement()) {
			// The procedure is named after schema and store, STAT.st_T3_STATS.
			st.execute("CALL STAT.st_T3_STATS('STAT', 'st')");
		}
		Statistics s = overallStatistics();
		assertEquals(6, s.tripleCount.intValue());
		// the two objects of a knows in one list count as two triples of the subject
		assertEquals(Long.valueOf(3), s.topSubjects.get("http://ex/a"));
		assertEquals(Long.valueOf(2), s.topPredicates.get(F + "knows"));
		// 6 triples over 3 subjects gives 2.0. The subject-predicate pairs are a-name, a-knows,
		// b-name, c-name and c-mbox, five in all, so 6/5 = 1.2.
		assertEquals(6.0 / 3, s.subjectStatistic, 1e-9);
		assertEquals(6.0 / 5, s.subjectPredicatePairs, 1e-9);

		// Adding b knows c makes c the object of two triples; this time runStats refreshes the
		// statistics instead of the procedure.
		add(StoreManager.connectStore(con, "STAT", "st"), "<b> <" + F + "knows> <c> .");
		StoreManager.runStats(con, "STAT", "st");
		s = overallStatistics();
		assertEquals(7, s.tripleCount.intValue());
		// c is now the object of a knows c and b knows c, so its count is 2.
		assertEquals(Long.valueOf(2), s.topObjects.get("http://ex/c"));
	}

	@Test
	public void scheduleIsKeptAndAMalformedOneIsRefused() throws Exception {
		assertEquals("The command SetStatsSchedule completed successfully.",
				run(SetStatsSchedule.class, "st", "-schedule", "0 3 * * 1-5"));
		// 25 in the second field is out of range as a cron hour, so the schedule is refused.
		assertEquals("DB255022E: The parameter -schedule is not valid.",
				run(SetStatsSchedule.class, "st", "-schedule", "0 25 * * *"));
		try (Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT SCHEDULE FROM SYSTOOLS.ADMIN_TASK_LIST WHERE NAME = 'STAT_st_Scheduler'")) {
			assertTrue(rs.next());
			assertEquals("0 3 * * 1-5", rs.getString(1));
		}
	}

	@Test
	public void mappingsColourPredicatesApartAndExportToAFile() throws Exception {
		ByteArrayOutputStream mappings = new ByteArrayOutputStream();
		// The mappings are written to a byte array so the same bytes can be read twice, by the
		// hashing family and by the new store.
		StoreManager.generatePredicateMappings(con, "STAT", "st", mappings);
		GraphColoringHashingFamily direct = new GraphColoringHashingFamily(
				GraphColoringHashingFamily.loadDataset(new ByteArrayInputStream(mappings.toByteArray())), true, 3);
		Map<String, Integer> first = direct.getPredicateMappings().fst;
		// fst has one mapping for each of the three predicates.
		assertEquals(3, first.size());
		// name, knows (subject a) and name, mbox (subject c) share an entry
		assertNotEquals(first.get(F + "name"), first.get(F + "knows"));
		assertNotEquals(first.get(F + "name"), first.get(F + "mbox"));
		for (String p : first.keySet()) {
			// Each predicate's second mapping differs from its first.
			assertNotEquals(first.get(p), direct.getPredicateMappings().snd.get(p));
		}

		Store mapped = StoreManager.createStoreWithPredicateMappings(con, "STAT", "mapped", null,
				new ByteArrayInputStream(mappings.toByteArray()));
		// The primary size of the mapped store equals the number of colours.
		assertEquals(direct.getMaxColor(), mapped.getDPrimarySize());
		File file = new File(dir.getRoot(), "mapped.nq");
		assertEquals("Predicate mappings exported to " + file,
				run(ExportPredicateMappings.class, "mapped", "-file", file.getPath()));
		// Reading the exported file back gives the same first mappings as the generated ones.
		assertEquals(first, new GraphColoringHashingFamily(file, true, 3).getPredHashes());
		try {
			// The target sits under a regular file, so its directory cannot exist and the export
			// must fail with the generic message.
			StoreManager.exportPredicateMappings(con, "STAT", "mapped", new File(file, "no/such/dir"));
			fail();
		} catch (RdfStoreException e) {
			assertEquals("Failed to export predicate mappings", e.getMessage());
		}
	}

	@Test
	public void predicatesThatShareAColumnShareItsIndex() throws Exception {
		ByteArrayOutputStream mappings = new ByteArrayOutputStream();
		StoreManager.generatePredicateMappings(con, "STAT", "st", mappings);
		StoreManager.createStoreWithPredicateMappings(con, "STAT", "mapped", null,
				new ByteArrayInputStream(mappings.toByteArray()));
		// two colours for three predicates: knows and mbox get the same columns
		StoreManager.createPredicateIndexes(con, "STAT", "mapped", Arrays.asList(F + "knows", F + "mbox"));
		// Two PROP indexes exist for the shared columns of knows and mbox.
		assertEquals(2, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_NAME = 'MAPPED_DPH'"
				+ " AND INDEX_NAME LIKE '%PROP%'"));
		StoreManager.removePredicateIndexes(con, "STAT", "mapped", Arrays.asList(F + "knows"));
		// Removing the index of knows alone leaves both, because mbox still uses the same columns.
		assertEquals(2, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_NAME = 'MAPPED_DPH'"
				+ " AND INDEX_NAME LIKE '%PROP%'"));
		StoreManager.removeAllPredicateIndexes(con, "STAT", "mapped");
		assertEquals(0, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_NAME = 'MAPPED_DPH'"
				+ " AND INDEX_NAME LIKE '%PROP%'"));
		// removeAllPredicateIndexes also empties the store's table of indexed predicates.
		assertEquals(0, count(con, "SELECT COUNT(*) FROM STAT.MAPPED_PREDINDEXES"));
	}

	@Test
	public void createpredicateindicesIndexesWhatTheQueryNeeds() throws Exception {
		// Indexes are wanted for mbox, named by -predicates, plus knows and name, which the query
		// uses.
		String out = run(CreatePredicateIndices.class, "st", "-predicates", F + "mbox", "SELECT ?n WHERE { ?s <" + F
				+ "knows> ?o . ?o <" + F + "name> ?n }");
		// The named predicate is listed first, then the query's predicates in the order they
		// appear.
		assertEquals("Indexes for the following predicates are created :\n " + F + "mbox\n " + F + "knows\n " + F
				+ "name\nThe command createpredicateindices completed successfully.", out);
		// Purged so that connectStore rereads the list of indexed predicates.
		StoreManager.purgeCachedStores(con, "STAT", "st");
		assertTrue(StoreManager.connectStore(con, "STAT", "st").getIndexedPredicatesList()
				.containsAll(Arrays.asList(F + "mbox", F + "knows", F + "name")));
		// nothing left to index
		assertEquals("The command createpredicateindices completed successfully.", run(CreatePredicateIndices.class,
				"st", "SELECT ?n WHERE { ?s <" + F + "name> ?n }"));
		// With neither -predicates nor a query, the command does not report completion.
		assertFalse(run(CreatePredicateIndices.class, "st").contains("completed"));
	}

	/** Runs a command's main on the store in STATTEST. */
	private static String run(Class<?> main, String store, String... args) {
		// The prefix passes the store name, database and user. Output is trimmed and CRLF turned
		// into \n so the comparisons work on any platform.
		return Helpers.main(main, new String[] { store, "-db", "STATTEST", "-user", "stat" }, args).trim().replace("\r\n", "\n");
	}
}
