/*
 * Exercises loadrdfstore, updaterdfstore, dumprdfstore and queryrdfstore against one store, io in
 * schema CMD of CMDTEST. @Before opens a JDBC connection and creates the store with
 * createrdfstore. @After deletes the store and closes the connection, so each test starts from an
 * empty store. Every command runs through run, which puts the STORE arguments in front of the
 * test's own. Expected contents come from parsing the same sample files, or the same update, with
 * Jena into an in-memory dataset, which Helpers.assertDumpIs compares with the store's dump.
 */
package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.update.UpdateAction;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.StoreManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** loadrdfstore, updaterdfstore and dumprdfstore on the sample files. */
public class DataCommandsTest {

	/**
	 * Store name, then the database and user options; run prefixes these to every command.
	 */
	private static final String[] STORE = { "io", "-db", "CMDTEST", "-user", "cmd" };

	private Connection con;

	@Before
	public void create() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/CMDTEST", "cmd", "pw");
		run(CreateRdfStore.class);
	}

	@After
	public void delete() throws Exception {
		StoreManager.deleteStore(con, "CMD", "io");
		con.close();
	}

	@Test
	public void loadUpdateAndDumpRoundTrip() throws Exception {
		// A broken N-Triples file must report the parse error and load nothing; the size check on
		// the next line proves no triples were left from before the error.
		assertTrue(run(LoadRdfStore.class, "samples/bad.nt").endsWith("Broken token (newline): unterminated ."));
		assertEquals(0, StoreManager.getStoreSize(con, "CMD", "io"));
		// 13 and 4 are the triple counts of the two sample files; the "0 seconds" text also
		// requires each load to finish in under a second.
		assertTrue(run(LoadRdfStore.class, "samples/data.nq").endsWith("Loaded 13 triples in 0 seconds."));
		assertTrue(run(LoadRdfStore.class, "samples/data.ttl").endsWith("Loaded 4 triples in 0 seconds."));
		Dataset expected = DatasetFactory.createMem();
		RiotLoader.read("samples/data.nq", expected.asDatasetGraph(), Lang.NQUADS);
		RiotLoader.read("samples/data.ttl", expected.asDatasetGraph(), Lang.TURTLE);

		// One update inserts two triples and delete.ru runs next; the store size of 17 equals 13
		// plus 4. Since expected holds only the samples, the dump check passes only if the update
		// pair leaves exactly the sample data.
		assertEquals("The update completed successfully.", run(UpdateRdfStore.class, "PREFIX ex: <http://example.org/> "
				+ "INSERT DATA { ex:zoe ex:likes \"tea\" . GRAPH ex:graph3 { ex:zoe ex:age 7 } }"));
		assertEquals("The update completed successfully.", run(UpdateRdfStore.class, "-file", "samples/delete.ru"));
		assertEquals(17, StoreManager.getStoreSize(con, "CMD", "io"));

		Helpers.assertDumpIs(STORE, expected.asDatasetGraph());
	}

	@Test
	public void rdfXmlWithRelativeReferenceLoadsEveryTriple() throws Exception {
		// rdf:resource="b" is a relative reference, resolved against the file's location; the
		// description yields two triples, and both must load.
		Files.write(Paths.get("target/relative.rdf"), ("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" "
				+ "xmlns:ex=\"http://example.org/\"><rdf:Description rdf:about=\"http://example.org/a\">"
				+ "<ex:p rdf:resource=\"b\"/><ex:q>x</ex:q></rdf:Description></rdf:RDF>").getBytes(StandardCharsets.UTF_8));
		assertTrue(run(LoadRdfStore.class, "target/relative.rdf").endsWith("Loaded 2 triples in 0 seconds."));
		assertEquals(2, StoreManager.getStoreSize(con, "CMD", "io"));
	}

	@Test
	public void subjectSplitOverLoaderThreadsJoins() {
		// Four loader threads split the data; the query joins name and knows on one subject, so
		// all three known people appear only if each subject's triples are found together.
		run(LoadRdfStore.class, "-numthreads", "4", "samples/data.nq");
		String out = run(QueryRdfStore.class, "PREFIX f: <http://xmlns.com/foaf/0.1/> SELECT ?o { ?s f:name ?n ; f:knows ?o }");
		for (String o : new String[] { "bob", "carol", "dave" }) {
			assertTrue(out, out.contains("<http://example.org/" + o + ">"));
		}
	}

	@Test
	public void aGraphThatFailsOnAnyLoaderThreadFailsTheLoad() throws Exception {
		Path nq = Files.createTempFile("graphs", ".nq");
		StringBuilder quads = new StringBuilder();
		for (String g : new String[] { "1", "2", "abc", "4" }) {
			// abc is no integer, so its graph's rows fail on whichever thread writes them
			quads.append("<http://example.org/s> <http://example.org/p> \"" + g
					+ "\"^^<http://www.w3.org/2001/XMLSchema#integer> <http://example.org/g" + g + "> .\n");
		}
		Files.write(nq, quads.toString().getBytes(StandardCharsets.UTF_8));
		// The expected error code must appear whichever of the four threads wrote the graph with
		// "abc".
		String out = run(LoadRdfStore.class, "-numthreads", "4", nq.toString());
		Files.delete(nq);
		assertTrue(out, out.contains("DB255006E"));
	}

	@Test
	public void deleteInsertWhereAsJenaDoesIt() throws Exception {
		run(LoadRdfStore.class, "-numthreads", "4", "samples/data.nq");
		// A DELETE/INSERT with a WHERE; Jena's UpdateAction applies the same text to the same
		// data, and the store's dump must match that result.
		String update = "PREFIX f: <http://xmlns.com/foaf/0.1/> DELETE { ?s f:knows <http://example.org/bob> } INSERT { GRAPH "
				+ "<http://example.org/graph1> { <http://example.org/bob> f:knownBy ?s } } WHERE { ?s f:knows <http://example.org/bob> }";
		assertEquals("The update completed successfully.", run(UpdateRdfStore.class, update));
		Dataset expected = DatasetFactory.createMem();
		RiotLoader.read("samples/data.nq", expected.asDatasetGraph(), Lang.NQUADS);
		UpdateAction.parseExecute(update, expected);
		Helpers.assertDumpIs(STORE, expected.asDatasetGraph());
	}

	@Test
	public void deleteOfADateOnlyDateTimeCompletes() {
		// The dateTime literal has only a date part; deleting it must complete even though no such
		// triple was loaded.
		assertEquals("The update completed successfully.", run(UpdateRdfStore.class, "DELETE DATA { <http://example.org/a> "
				+ "<http://example.org/born> \"2012-01-02\"^^<http://www.w3.org/2001/XMLSchema#dateTime> }"));
	}

	@Test
	public void insertIntoSpilledSubjectWritesAPredicateOnce() {
		// cb, gf, kj and on hash to column 0 (candidates 0 to 2): on opens a second row, where code's column is free too
		run(UpdateRdfStore.class, "PREFIX ex: <http://example.org/> INSERT DATA { ex:s ex:cb 1 ; ex:gf 2 ; ex:kj 3 ; ex:on 4 ; ex:code 5 }");
		// Five predicates on one subject must give exactly five dump lines, so none is written
		// twice across the subject's rows.
		assertEquals(5, run(DumpRdfStore.class).split("\n").length);
	}

	@Test
	public void listInASpilledObjectKeepsThePredicatesOfItsOtherRows() {
		// f, g and h take the object's columns 2 to 4, so p70 (candidates 2 to 4) opens a second row at column 2
		run(UpdateRdfStore.class, "PREFIX ex: <http://example.org/> INSERT DATA { ex:a ex:f ex:o ; ex:g ex:o ; ex:h ex:o ; ex:p70 ex:o }");
		// Subject b also uses f with the same object; the query for p70 must find a but not b.
		run(UpdateRdfStore.class, "PREFIX ex: <http://example.org/> INSERT DATA { ex:b ex:f ex:o }");
		String out = run(QueryRdfStore.class, "SELECT ?s { ?s <http://example.org/p70> <http://example.org/o> }");
		assertTrue(out, out.contains("<http://example.org/a>") && !out.contains("<http://example.org/b>"));
	}

	/**
	 * Prepends the store arguments and trims the command's output.
	 */
	private static String run(Class<?> main, String... args) {
		return Helpers.main(main, STORE, args).trim();
	}
}
