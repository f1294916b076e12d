/*
 * Runs queryrdfstore against store qc in QCMDTEST and checks the text it prints. @Before writes a
 * system predicates file that marks example.org/age as numeric, creates the store with that file
 * and loads samples/data.nq; @After deletes the store. run captures standard output with standard
 * error redirected into it. Afterwards it restores the error stream and clears the
 * vellevo.MaxRecursionLevel property, so one test's settings do not reach the next.
 */
package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.StoreManager;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** queryrdfstore on the sample data: query text, -file, -printresult false, a syntax error, DESCRIBE's options. */
public class QueryRdfStoreTest {

	/**
	 * Store name, database and user, put in front of every command's own arguments.
	 */
	private static final String[] STORE = { "qc", "-db", "QCMDTEST", "-user", "qcmd" };

	private static final String E = "<http://example.org/";

	private Connection con;

	@Before
	public void create() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/QCMDTEST", "qcmd", "pw");
		// The colon in the key is escaped with a backslash, as the Java properties file format
		// requires.
		write("target/qc-sysPreds.properties", "http\\://example.org/age=numeric\n");
		CreateRdfStore.main(Helpers.args(STORE, "-systempredicates", "target/qc-sysPreds.properties"));
		LoadRdfStore.main(Helpers.args(STORE, "samples/data.nq"));
	}

	@After
	public void delete() throws Exception {
		StoreManager.deleteStore(con, "QCMD", "qc");
		con.close();
	}

	@Test
	public void queryTextFileCountAndSyntaxError() {
		String out = run("SELECT ?o WHERE { <http://example.org/alice> <http://example.org/greeting> ?o }");
		assertTrue(out, out.contains("| \"bonjour\"@fr |"));
		out = run("-file", "samples/query.rq");
		assertTrue(out, out.matches("(?s).*<http://example.org/graph1> \\| <http://example.org/bob> +\\| \"Bob\".*"
				+ "<http://example.org/graph2> \\| <http://example.org/carol> \\| \"Carol\"@en.*"));
		out = run("-printresult", "false", "SELECT ?s WHERE { GRAPH ?g { ?s ?p ?o } }");
		// With -printresult false only the row count is printed; the four rows are the subjects
		// found in named graphs.
		assertTrue(out, out.startsWith("Rows selected: 4"));
		out = run("SELECT ?s WHERE { ?s ?p }");
		// The pattern lacks its object, so the parser reports the closing brace at column 25.
		assertTrue(out, out.contains("Encountered \" \"}\" \"} \"\" at line 1, column 25."));
	}

	@Test
	public void baselineGraphsAndFilterPredicates() throws Exception {
		String names = "SELECT ?s ?n WHERE { ?s <http://xmlns.com/foaf/0.1/name> ?n }";
		// the graphs that the baseline graph names by the property
		UpdateRdfStore.main(Helpers.args(STORE, "INSERT DATA { GRAPH <http://example.org/base> { <http://example.org/base> "
				+ "<http://example.org/includes> <http://example.org/graph1> } }"));
		write("target/qc-baselines.txt", "http://example.org/base\n");
		// The baseline file names graph base, whose includes property points at graph1, so only
		// graph1's names (Bob) may appear.
		String out = run("-baselinegraphs", "target/qc-baselines.txt", "-baselineprop", "http://example.org/includes", names);
		assertTrue(out, out.contains("\"Bob\"") && !out.contains("Carol") && !out.contains("Alice"));
		// The base graph has no triple with this property, so no graph is selected and Bob is
		// gone.
		out = run("-baselinegraphs", "target/qc-baselines.txt", "-baselineprop", "http://example.org/none", names);
		assertTrue(out, !out.contains("Bob"));
		// a graph's triple about itself with a system predicate sets that column on the graph's rows
		write("target/qc-sysvals.nq", "<http://example.org/graph1> <http://example.org/age> \"1\" <http://example.org/graph1> .\n"
				+ "<http://example.org/erin> <http://xmlns.com/foaf/0.1/name> \"Erin\" <http://example.org/graph1> .\n");
		LoadRdfStore.main(Helpers.args(STORE, "target/qc-sysvals.nq"));
		UpdateRdfStore.main(Helpers.args(STORE, "INSERT DATA { GRAPH <http://example.org/graph2> { <http://example.org/graph2> "
				+ "<http://example.org/age> 2 } }"));
		// Filtering on age 1 under the union default graph keeps only graph1's rows: Bob and the
		// newly loaded Erin.
		write("target/qc-filter.properties", "http\\://example.org/age=1\n");
		out = run("-uniondefaultgraph", "true", "-systempredicates", "target/qc-filter.properties", names);
		assertTrue(out, out.contains("\"Bob\"") && out.contains("Erin") && !out.contains("Carol") && !out.contains("Alice"));
		// Rewriting the filter to age 2 selects graph2, whose age was set by the update above, so
		// Carol appears instead.
		write("target/qc-filter.properties", "http\\://example.org/age=2\n");
		out = run("-uniondefaultgraph", "true", "-systempredicates", "target/qc-filter.properties", names);
		assertTrue(out, out.contains("Carol") && !out.contains("Bob") && !out.contains("Alice"));
	}

	@Test
	public void describeDepthAndUnionDefaultGraph() {
		// With recursion level 2, the output must include a triple whose subject is a blank node
		// and whose object is Paris, reached only by going past alice's own triples.
		String out = run("-maxrecursionlevel", "2", "DESCRIBE " + E + "alice>");
		assertTrue(out, out.matches("(?s).*_:\\S+ " + E + "city> \"Paris\" \\..*"));
		// The union default graph lets DESCRIBE find triples about bob and carol that sit in named
		// graphs.
		out = run("-uniondefaultgraph", "true", "DESCRIBE " + E + "bob> " + E + "carol>");
		assertTrue(out, out.contains(E + "bob> <http://xmlns.com/foaf/0.1/name> \"Bob\" ."));
		assertTrue(out, out.contains(E + "carol> <http://xmlns.com/foaf/0.1/knows> " + E + "alice> ."));
	}

	/**
	 * FileWriter uses the platform's default charset, which suits the ASCII-only contents written
	 * here.
	 */
	private static void write(String file, String text) throws java.io.IOException {
		java.io.FileWriter w = new java.io.FileWriter(file);
		w.write(text);
		w.close();
	}

	/**
	 * Redirects standard error into the captured standard output so a syntax error's text can be
	 * asserted, and restores both streams in finally even if the command throws.
	 */
	private static String run(String... more) {
		PrintStream err = System.err;
		try {
			// the standard error (a syntax error's trace) goes to the same place
			return Helpers.out(() -> {
				System.setErr(System.out);
				QueryRdfStore.main(Helpers.args(STORE, more));
			}).trim();
		} finally {
			System.setErr(err);
			// Cleared after each run so any value left in this property does not reach later
			// queries.
			System.clearProperty("vellevo.MaxRecursionLevel");
		}
	}
}
