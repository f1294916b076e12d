package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertTrue;

import com.ibm.rdf.store.StoreManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** queryrdfstore DESCRIBE on the sample data: one resource, several in named graphs, a WHERE variable. */
public class DescribeRdfStoreTest {

	private static final String[] STORE = { "dc", "-db", "DCMDTEST", "-user", "dcmd" };

	private static final String E = "<http://example.org/";

	@BeforeClass
	public static void create() throws Exception {
		CreateRdfStore.main(STORE);
		LoadRdfStore.main(args("samples/data.nq"));
	}

	@AfterClass
	public static void delete() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:db2://localhost:50000/DCMDTEST", "dcmd", "pw");
		StoreManager.deleteStore(con, "DCMD", "dc");
		con.close();
	}

	@Test
	public void describe() {
		String out = run("DESCRIBE " + E + "alice>");
		assertTrue(out, out.contains(E + "alice> " + E + "note> \"A long literal that is kept in the long strings table."));
		assertTrue(out, out.matches("(?s).*" + E + "alice> " + E + "address> _:\\S+ \\..*"));
		assertTrue(out, !out.contains("Paris") && !out.contains("Bob"));
		out = run("-maxrecursionlevel", "2", "DESCRIBE " + E + "alice>");
		assertTrue(out, out.matches("(?s).*_:\\S+ " + E + "city> \"Paris\" \\..*"));
		out = run("-uniondefaultgraph", "true", "DESCRIBE " + E + "bob> " + E + "carol>");
		assertTrue(out, out.contains(E + "bob> <http://xmlns.com/foaf/0.1/name> \"Bob\" ."));
		assertTrue(out, out.contains(E + "carol> <http://xmlns.com/foaf/0.1/knows> " + E + "alice> ."));
		out = run("DESCRIBE ?x WHERE { ?x " + E + "greeting> \"bonjour\"@fr }");
		assertTrue(out, out.contains(E + "alice> " + E + "age> \"34\"^^<http://www.w3.org/2001/XMLSchema#integer> ."));
	}

	private static String[] args(String... more) {
		String[] a = new String[STORE.length + more.length];
		System.arraycopy(STORE, 0, a, 0, STORE.length);
		System.arraycopy(more, 0, a, STORE.length, more.length);
		return a;
	}

	private static String run(String... more) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			QueryRdfStore.main(args(more));
		} finally {
			System.setOut(old);
			System.clearProperty("vellevo.MaxRecursionLevel");
		}
		return out.toString().trim();
	}
}
