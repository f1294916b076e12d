/*
 * Builds two TDB datasets once per class and migrates them with migratetdbstore into a new store,
 * mig in MIGTEST. It then checks the store's dump against an in-memory dataset that holds the same
 * quads. makeTDBStores loads samples/data.nq into folder a and three graph1 quads about bob into
 * folder b, and joins the two paths with "|" for the -tdbdirs option. The tests load directly, or
 * write load files and run their script. @After deletes the store after each test, and @AfterClass
 * removes predMappings.txt from the working directory.
 */
package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphFactory;
import com.hp.hpl.jena.tdb.TDB;
import com.hp.hpl.jena.tdb.TDBFactory;
import com.ibm.db2.clp.CommandLineProcessor;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.jena.RdfStoreFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** migratetdbstore: two TDB folders into a new store, loaded directly or through load files. */
public class MigrateTDBStoreTest {

	/**
	 * Ends with -tdbdirs and a space, so the folder list is appended straight after.
	 */
	private static final String STORE = "mig -db MIGTEST -user mig -tdbdirs ";

	@ClassRule
	public static TemporaryFolder tdb = new TemporaryFolder();

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Filled once with the same quads as both folders together; each test's dump is compared with
	 * it.
	 */
	private static final DatasetGraph expected = DatasetGraphFactory.createMem();

	private static String tdbDirs;

	/** samples/data.nq in one folder; in another, more of bob in graph1 with a datatype and a language the store lacks. */
	@BeforeClass
	public static void makeTDBStores() throws Exception {
		File a = tdb.newFolder("a");
		File b = tdb.newFolder("b");
		DatasetGraph first = TDBFactory.createDatasetGraph(a.getPath());
		RiotLoader.read("samples/data.nq", first, Lang.NQUADS);
		String more = "<http://example.org/bob> <http://example.org/code> \"x1\"^^<http://example.org/mytype> <http://example.org/graph1> .\n"
				+ "<http://example.org/bob> <http://example.org/seen> \"2012-03-04T05:06:07Z\"^^<http://www.w3.org/2001/XMLSchema#dateTime> <http://example.org/graph1> .\n"
				+ "<http://example.org/bob> <http://example.org/motto> \"hej\"@sv-se <http://example.org/graph1> .\n";
		DatasetGraph second = TDBFactory.createDatasetGraph(b.getPath());
		RiotLoader.read(new ByteArrayInputStream(more.getBytes("UTF-8")), second, Lang.NQUADS, null);
		// Syncing writes both datasets to disk before the command opens the same folders.
		TDB.sync(first);
		TDB.sync(second);
		RiotLoader.read("samples/data.nq", expected, Lang.NQUADS);
		RiotLoader.read(new ByteArrayInputStream(more.getBytes("UTF-8")), expected, Lang.NQUADS, null);
		// The command takes several folders in one -tdbdirs value separated by "|".
		tdbDirs = a.getPath() + "|" + b.getPath();
	}

	@After
	public void deleteStore() throws Exception {
		try (Connection con = connect()) {
			if (StoreManager.checkStoreExists(con, "MIG", "mig")) {
				StoreManager.deleteStore(con, "MIG", "mig");
			}
		}
	}

	@AfterClass
	public static void dropMappingsFile() {
		new File("predMappings.txt").delete();
	}

	@Test
	public void migratesAndLoadsDirectly() throws Exception {
		assertEquals("The command migraterdfstore completed successfully.", run(MigrateTDBStore.class, STORE + tdbDirs));
		Helpers.assertDumpIs("mig -db MIGTEST -user mig".split(" "), expected);
		// the mappings from both folders keep each subject of a graph in one row
		try (Connection con = connect(); ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*), SUM(SPILL) FROM mig_DPH")) {
			rs.next();
			// Four rows in mig_DPH, and the SPILL sum on the next line must be zero.
			assertEquals(4, rs.getInt(1));
			assertEquals(0, rs.getInt(2));
		}
	}

	@Test
	public void migratesThroughLoadFiles() throws Exception {
		String options = STORE + tdbDirs + " -load false -createloadfiles true";
		// Without -loaddir, the command refuses to create load files and prints this message.
		assertEquals("createloadFiles is set to true , but loadDir is not specified.", run(MigrateTDBStore.class, options));
		File loadDir = new File(dir.getRoot(), "load");
		// With -load false the store stays empty, as the next check shows; only running
		// mig_loadCommands.sql fills it.
		run(MigrateTDBStore.class, options + " -loaddir " + loadDir);
		try (Connection con = connect()) {
			assertEquals(0, StoreManager.getStoreSize(con, "MIG", "mig"));
			assertEquals(0, CommandLineProcessor.runScript(con, new File(loadDir, "mig_loadCommands.sql").getPath()));
		}
		Helpers.assertDumpIs("mig -db MIGTEST -user mig".split(" "), expected);
	}

	/** A graph name and a predicate within the column length in characters but over it in UTF-8 bytes are keyed in the load files as the store keys them. */
	@Test
	public void loadFilesKeyNamesOverTheLengthInBytes() throws Exception {
		// 19 ASCII characters plus 60 copies of ü give 79 characters but 139 UTF-8 bytes; the
		// predicate on the next line has the same counts with é.
		String g = "http://example.org/" + "\u00fc".repeat(60);
		String p = "http://example.org/" + "\u00e9".repeat(60);
		File c = dir.newFolder("c");
		DatasetGraph source = TDBFactory.createDatasetGraph(c.getPath());
		RiotLoader.read(new ByteArrayInputStream(("<http://example.org/bob> <" + p + "> \"x\" <" + g + "> .\n").getBytes("UTF-8")), source,
				Lang.NQUADS, null);
		TDB.sync(source);
		File loadDir = new File(dir.getRoot(), "load");
		run(MigrateTDBStore.class, STORE + c + " -load false -createloadfiles true -loaddir " + loadDir);
		try (Connection con = connect()) {
			assertEquals(0, CommandLineProcessor.runScript(con, new File(loadDir, "mig_loadCommands.sql").getPath()));
			// Reads the named graph through the Jena dataset over the store; exactly one statement
			// must carry the long predicate.
			Model graph = RdfStoreFactory.connectDataset(StoreManager.connectStore(con, "MIG", "mig"), con).getNamedModel(g);
			assertEquals(1, graph.listStatements(null, ResourceFactory.createProperty(p), (RDFNode) null).toList().size());
		}
	}

	private static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:db2://localhost:50000/MIGTEST", "mig", "pw");
	}

	private static String run(Class<?> main, String args) {
		return Helpers.main(main, args.split(" ")).trim();
	}
}
