/*
 * Exercises the reorg commands on store ro in schema REORG of REORGTEST. reorgcheckrdfstore
 * reports which tables need reorganising, reorgrdfstore builds new tables under a name prefix, and
 * reorgswitchrdfstore swaps them in or rolls back. @Before creates the store, checks that the
 * empty store needs nothing, and loads samples/data.nq. @After deletes the store, drops the whole
 * REORG schema to take the tables switches left, and removes the store's files under rdfload. Each
 * test records a dump and a query first and expects the same output after reorganising.
 */
package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.schema.ReorgManager;
import com.ibm.rdf.store.internal.schema.ReorgSwitch;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** reorgcheckrdfstore, reorgrdfstore (local and remote path) and reorgswitchrdfstore on the sample data. */
public class ReorgCommandsTest {

	private static final String[] DB = { "ro", "-db", "REORGTEST", "-user", "reorg" };

	/**
	 * ORDER BY fixes the row order so two runs' outputs can be compared as strings.
	 */
	private static final String KNOWS = "SELECT ?s ?o WHERE { ?s <http://xmlns.com/foaf/0.1/knows> ?o } ORDER BY ?s ?o";

	private static final String KNOWS_CAROL = "SELECT ?s WHERE { ?s <http://xmlns.com/foaf/0.1/knows> <http://example.org/carol> }";

	private Connection con;

	@Before
	public void createAndLoad() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/REORGTEST", "reorg", "pw");
		run(CreateRdfStore.class);
		// an empty store needs nothing
		assertTrue(run(ReorgCheckRdfStore.class).contains("DB255037I"));
		run(LoadRdfStore.class, "samples/data.nq");
	}

	@After
	public void drop() throws Exception {
		StoreManager.deleteStore(con, "REORG", "ro");
		// and the tables the switches left
		try (Statement st = con.createStatement()) {
			st.execute("DROP SCHEMA REORG CASCADE");
		}
		con.close();
		// Removes only the files that start with ro_; the folder delete on the next line succeeds
		// only once it is empty.
		for (File f : new File("rdfload").listFiles((d, name) -> name.startsWith("ro_"))) {
			f.delete();
		}
		new File("rdfload").delete();
	}

	@Test
	public void reorganiseLocallySwitchAndRollBack() throws Exception {
		String dump = run(DumpRdfStore.class);
		String knows = run(QueryRdfStore.class, KNOWS);
		String check = run(ReorgCheckRdfStore.class, "-verbose");
		// Before any reorg, the verbose check must list both primary hash tables as needing it and
		// print a spill rate.
		assertTrue(check, check.contains("direct_primary_hash        true") && check.contains("reverse_primary_hash       true"));
		assertTrue(check.contains("spillRate="));
		// Switching before any reorg has built new tables fails with DB255032E.
		assertTrue(run(ReorgSwitchRdfStore.class).contains("DB255032E"));

		// Tables are joined with "|", and R_ prefixes the new table names; with host localhost the
		// dump file lands in rdfload.
		assertTrue(run(ReorgRdfStore.class, "-host", "localhost", "-table", "direct_primary_hash|reverse_primary_hash",
				"-newtablenamesprefix", "R_").contains("DB255036I"));
		assertTrue(new File("rdfload/ro_direct-primary.dmp").exists());
		// The switch prints a table list ending with the store's four ro_ names; after it, the
		// dump and the query must match the earlier output.
		assertTrue(run(ReorgSwitchRdfStore.class).endsWith("ro_DPH,ro_DS,ro_RPH,ro_RS"));
		assertEquals(dump, run(DumpRdfStore.class));
		assertEquals(knows, run(QueryRdfStore.class, KNOWS));
		// Once switched, the check must report that no reorg is needed.
		assertTrue(run(ReorgCheckRdfStore.class).contains("DB255037I"));

		// Rollback's list ends with the R_ names, and afterwards the direct table needs
		// reorganising again.
		assertTrue(run(ReorgSwitchRdfStore.class, "-rollback").endsWith("R_ro_DPH,R_ro_DS,R_ro_RPH,R_ro_RS"));
		assertEquals(dump, run(DumpRdfStore.class));
		assertTrue(run(ReorgCheckRdfStore.class).contains("direct_primary_hash        true"));
	}

	@Test
	public void reorganiseThroughTheServerProcedureWhenTheHostIsAnother() throws Exception {
		String dump = run(DumpRdfStore.class);
		String knows = run(QueryRdfStore.class, KNOWS);
		// Deleted first, so its existence afterwards shows that this reorg wrote it.
		File load = new File(System.getProperty("java.io.tmpdir"), "ro_reverse-primary.load");
		load.delete();
		// The host is not localhost, so the reorg takes the server-procedure path: a load file in
		// java.io.tmpdir and no dump file in rdfload.
		Connection remote = DriverManager.getConnection("jdbc:db2://db.remote.example:50000/REORGTEST", "reorg", "pw");
		ReorgManager manager = StoreManager.getReorgManager(remote, "REORG", "ro");
		assertTrue(manager.checkReorgRequired());
		// Switch(false) refuses the switch, so reorg returns false, while the built tables remain
		// for switchToReorgStore below.
		assertFalse(manager.reorg("Q_", new Switch(false)));
		assertTrue(load.exists());
		assertFalse(new File("rdfload/ro_direct-primary.dmp").exists());
		remote.close();

		// Switch(true) starts the switch, and its dropReorganizedTables returns true.
		assertTrue(StoreManager.switchToReorgStore(con, "REORG", "ro", new Switch(true)));
		assertEquals(dump, run(DumpRdfStore.class));
		assertEquals(knows, run(QueryRdfStore.class, KNOWS));
		// the old tables went with the switch, so there is nothing to roll back to
		assertTrue(run(ReorgSwitchRdfStore.class, "-rollback").contains("DB255032E"));
	}

	@Test
	public void reorganisingOneSideLeavesTheOtherReadable() throws Exception {
		String knowsCarol = run(QueryRdfStore.class, KNOWS_CAROL);
		// Only the direct side is reorganised and switched; the query must still give the same
		// answer.
		run(ReorgRdfStore.class, "-table", "direct_primary_hash", "-newtablenamesprefix", "D_");
		run(ReorgSwitchRdfStore.class);
		assertEquals(knowsCarol, run(QueryRdfStore.class, KNOWS_CAROL));
		String check = run(ReorgCheckRdfStore.class);
		// Afterwards the check lists only the reverse side as needing reorganisation.
		assertTrue(check, !check.contains("direct_primary_hash") && check.contains("reverse_primary_hash       true"));
	}

	@Test
	public void reorgNotNeededLeavesTheConnectionInAutoCommit() throws Exception {
		// Both sides are reorganised and switched, so a further reorg finds nothing to do and
		// throws with DB255037I.
		run(ReorgRdfStore.class, "-table", "direct_primary_hash|reverse_primary_hash", "-newtablenamesprefix", "N_");
		run(ReorgSwitchRdfStore.class);
		try {
			StoreManager.getReorgManager(con, "REORG", "ro").reorg("E_", new Switch(true));
			fail();
		} catch (RdfStoreException e) {
			assertTrue(e.getMessage().contains("DB255037I"));
		}
		// The connection must be back in auto-commit even after reorg failed this way.
		assertTrue(con.getAutoCommit());
	}

	/** Starts (or refuses) the switch and drops the old tables. */
	private static class Switch implements ReorgSwitch {

		/**
		 * Returned by startSwitch; false makes the manager skip the switch.
		 */
		private final boolean start;

		Switch(boolean start) {
			this.start = start;
		}

		public boolean startSwitch() {
			return start;
		}

		public boolean dropReorganizedTables(List<String> tables) {
			return true;
		}

		public void switchSuccess() {
		}

		public void switchFailed(String reason, boolean rollbackPossible) {
			// Turns any reported switch failure into a test failure, carrying the given reason.
			throw new AssertionError(reason);
		}

		public void endSwitch() {
		}
	}

	/** The command's output, trimmed; a dump's lines sorted, a query's time left out. */
	private static String run(Class<?> main, String... args) {
		// Drops "Time taken" lines, which differ between runs, and sorts a dump's lines so two
		// dumps compare regardless of the order rows come back in.
		String[] lines = Helpers.main(main, DB, args).trim().replaceAll("(?m)^Time taken: .*$", "").split("\n");
		if (main == DumpRdfStore.class) {
			Arrays.sort(lines);
		}
		return String.join("\n", lines).trim();
	}
}
