/*
 * Runs the createrdfstoreandloader command against the LOADERTEST database through Helpers.main
 * and checks three things: the line it prints, the load script it writes, and the store that
 * script builds. Each test writes its input into a JUnit temporary folder. The @After method
 * deletes the LOADER store named loaded if a test left one, so no test depends on another's
 * leftovers. The main test runs the written load file through CommandLineProcessor and dumps the
 * store with DumpRdfStore. It then compares the dumped quads with the input, both parsed as
 * N-Quads into sets, so line order and formatting do not matter.
 */
package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphFactory;
import com.hp.hpl.jena.sparql.core.Quad;
import com.ibm.db2.clp.CommandLineProcessor;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.StoreManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** createrdfstoreandloader: the data file, through its load script and load file, becomes a store. */
public class CreateRdfStoreAndLoaderTest {

	/**
	 * The shared middle of every argument string: the store name goes before it and the data file
	 * path after -rdfdata, so it must keep its leading and trailing spaces.
	 */
	private static final String DB = " -db LOADERTEST -user loader -rdfdata ";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void deleteStores() throws Exception {
		try (Connection con = connect()) {
			if (StoreManager.checkStoreExists(con, "LOADER", "loaded")) {
				StoreManager.deleteStore(con, "LOADER", "loaded");
			}
		}
	}

	@Test
	public void dataFileBecomesAStoreThroughTheLoadFile() throws Exception {
		// 1500 copies of é give a 1500-character literal of 3000 UTF-8 bytes, far longer than the
		// other values; the round trip must keep it whole.
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 1500; i++) {
			longText.append("\u00e9");
		}
		// Mixes a language-tagged literal, a typed literal, two quads that share subject and
		// predicate in graph g1, and the long literal in graph g2; the first two lines carry no
		// graph.
		String data = "<http://ex/s> <http://ex/name> \"Alice\"@en .\n"
				+ "<http://ex/s> <http://ex/age> \"42\"^^<http://www.w3.org/2001/XMLSchema#int> .\n"
				+ "<http://ex/s> <http://ex/knows> <http://ex/t> <http://ex/g1> .\n"
				+ "<http://ex/s> <http://ex/knows> <http://ex/u> <http://ex/g1> .\n"
				+ "<http://ex/t> <http://ex/text> \"" + longText + "\" <http://ex/g2> .\n";
		File nq = write("data.nq", data);
		File loadFile = new File(dir.getRoot(), "loadFile.sql");
		// run splits on single spaces, so the temporary folder's paths must contain no spaces for
		// these options to reach the command intact.
		String args = "loaded" + DB + nq.getPath() + " -storeloadfile " + loadFile.getPath() + " -storeschemafile "
				+ new File(dir.getRoot(), "schemaFile.sql").getPath();
		assertEquals("The command createrdfstoreandloader completed successfully.", run(CreateRdfStoreAndLoader.class, args));
		String script = new String(Files.readAllBytes(loadFile.toPath()), StandardCharsets.UTF_8);
		// The script must start by setting schema LOADER followed by a LOAD FROM statement, and
		// end by calling the store's stats procedure.
		assertTrue(script, script.startsWith("set schema LOADER\n\nLOAD FROM "));
		assertTrue(script, script.trim().endsWith("CALL LOADER.loaded_T3_STATS('LOADER','loaded')"));
		try (Connection con = connect()) {
			// runScript returns 0 when every statement succeeds; only after this does the store
			// hold the data.
			assertEquals(0, CommandLineProcessor.runScript(con, loadFile.getPath()));
		}
		// Both sides go through quads, so the dump passes only if it holds exactly the input's
		// quads, in any order.
		assertEquals(quads(data), quads(run(DumpRdfStore.class, "loaded -db LOADERTEST -user loader")));
	}

	@Test
	public void passwordWithAShellCharacterReachesTheScriptIntact() throws Exception {
		File nt = write("data.nt", "<http://ex/s> <http://ex/name> \"Alice\" .\n");
		// The parentheses in the password are shell characters; the command must still complete
		// with them in the value.
		String args = "loaded" + DB + nt.getPath() + " -password my(pw) -storeloadfile "
				+ new File(dir.getRoot(), "loadFile.sql").getPath() + " -storeschemafile "
				+ new File(dir.getRoot(), "schemaFile.sql").getPath();
		assertEquals("The command createrdfstoreandloader completed successfully.", run(CreateRdfStoreAndLoader.class, args));
	}

	@Test
	public void dataWithoutTriplesGivesNoMappingsAndNoStore() throws Exception {
		// An empty file yields no triples, so the command must fail at the mapping step and leave
		// no store behind.
		File nt = write("empty.nt", "");
		assertEquals("Command failed because predicate mappings could not be created",
				run(CreateRdfStoreAndLoader.class, "loaded" + DB + nt.getPath()));
		try (Connection con = connect()) {
			assertFalse(StoreManager.checkStoreExists(con, "LOADER", "loaded"));
		}
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:db2://localhost:50000/LOADERTEST", "loader", "pw");
	}

	/**
	 * Parses the text as N-Quads into an in-memory dataset and copies every quad that find returns
	 * into a set, so duplicates and order drop out of comparisons.
	 */
	private static Set<Quad> quads(String nquads) {
		DatasetGraph dsg = DatasetGraphFactory.createMem();
		InputStream in = new ByteArrayInputStream(nquads.getBytes(StandardCharsets.UTF_8));
		RiotLoader.read(in, dsg, Lang.NQUADS, null);
		Set<Quad> set = new HashSet<Quad>();
		for (Iterator<Quad> it = dsg.find(); it.hasNext();) {
			set.add(it.next());
		}
		return set;
	}

	/**
	 * Splits on single spaces, so two spaces in a row would pass an empty argument; the output is
	 * trimmed before tests compare it.
	 */
	private static String run(Class<?> main, String args) {
		return Helpers.main(main, args.split(" ")).trim();
	}
}
