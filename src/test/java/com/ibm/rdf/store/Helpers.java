package com.ibm.rdf.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphFactory;
import com.ibm.rdf.store.cmd.DumpRdfStore;
import com.ibm.rdf.store.filter.FilterPredicate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** What several tests share: the standard output of a piece of code or of a command's main, a store's dump, stores and counts. */
public class Helpers {

	/** Test code that may throw. */
	public interface Body {
		void run() throws Exception;
	}

	/** What body prints on System.out, as UTF-8; an exception it throws fails the test. */
	public static String out(Body body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			body.run();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			System.setOut(old);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** prefix followed by args. */
	public static String[] args(String[] prefix, String... args) {
		String[] a = Arrays.copyOf(prefix, prefix.length + args.length);
		System.arraycopy(args, 0, a, prefix.length, args.length);
		return a;
	}

	/** What the main of c prints when given prefix followed by args. */
	public static String main(Class<?> c, String[] prefix, String... args) {
		return out(() -> c.getMethod("main", String[].class).invoke(null, (Object) args(prefix, args)));
	}

	/** dumprdfstore on the store that args name gives the default graph, graph1 and graph2 of expected, and no other graph. */
	public static void assertDumpIs(String[] args, DatasetGraph expected) {
		DatasetGraph dumped = DatasetGraphFactory.createMem();
		RiotLoader.read(new ByteArrayInputStream(main(DumpRdfStore.class, args).getBytes(StandardCharsets.UTF_8)), dumped,
				Lang.NQUADS, null);
		assertTrue(dumped.getDefaultGraph().isIsomorphicWith(expected.getDefaultGraph()));
		for (String g : new String[] { "graph1", "graph2" }) {
			Node name = Node.createURI("http://example.org/" + g);
			assertTrue(g, dumped.getGraph(name).isIsomorphicWith(expected.getGraph(name)));
		}
		assertEquals(2, dumped.size());
	}

	/** A new store, after deleting one of that name that an earlier run left. */
	public static Store createFresh(Connection con, String schema, String name) {
		if (StoreManager.checkStoreExists(con, schema, name)) {
			StoreManager.deleteStore(con, schema, name);
		}
		return StoreManager.createStore(con, schema, name, null, new FilterPredicate[0]);
	}

	/** The number that a SELECT COUNT(*) gives. */
	public static int count(Connection con, String sql) throws SQLException {
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
