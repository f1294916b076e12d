/*
 * Loads a small N-Quads dataset into a freshly created store, then checks DESCRIBE results through
 * two handlers and through DB2DescribeStrategy.nDepth called directly. The static connection,
 * store and dataset are shared by every test: load fills them first, and delete clears the handler
 * registry and drops the store. describe replaces the contents of the global
 * DescribeHandlerRegistry on each call. nDepth skips the query path and passes its own depth and
 * graph list to the strategy.
 */
package com.ibm.rdf.store.internal.jena.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerRegistry;
import com.hp.hpl.jena.sparql.util.Context;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.internal.jena.impl.LazyDescribe.LazyDescribe;
import com.ibm.rdf.store.jena.RdfStoreFactory;
import com.ibm.rdf.store.jena.RdfStoreQueryExecutionFactory;
import com.ibm.rdf.store.jena.RdfStoreQueryFactory;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** DESCRIBE over a dataset through both handlers, and DB2DescribeStrategy's depth, graph and batch rules. */
public class DescribeTest {

	/**
	 * DATA doubles this text in a single literal, so the assertions look for LONG + LONG rather
	 * than LONG.
	 */
	private static final String LONG = "a note longer than the store keeps in its own column, "
			+ "so that it goes to the long strings table and comes back whole from there again";

	/**
	 * The default graph holds eight triples: four with a as subject (name, note, addr, knows), the
	 * blank node's city, b's knows and name, and c's name. Graph g1 holds a's name Anna and d
	 * knows a. The expected counts below are counted from these lines.
	 */
	private static final String DATA = "<http://ex.org/a> <http://ex.org/name> \"Ann\" .\n"
			+ "<http://ex.org/a> <http://ex.org/note> \"" + LONG + LONG + "\" .\n"
			+ "<http://ex.org/a> <http://ex.org/addr> _:b .\n"
			+ "_:b <http://ex.org/city> \"Paris\" .\n"
			+ "<http://ex.org/a> <http://ex.org/knows> <http://ex.org/b> .\n"
			+ "<http://ex.org/b> <http://ex.org/knows> <http://ex.org/c> .\n"
			+ "<http://ex.org/b> <http://ex.org/name> \"Bob\" .\n"
			+ "<http://ex.org/c> <http://ex.org/name> \"Cid\" .\n"
			+ "<http://ex.org/a> <http://ex.org/name> \"Anna\" <http://ex.org/g1> .\n"
			+ "<http://ex.org/d> <http://ex.org/knows> <http://ex.org/a> <http://ex.org/g1> .\n";

	private static Connection con;
	private static Store store;
	private static Dataset dataset;

	@BeforeClass
	public static void load() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/DESCTEST", "d", "pw");
		store = Helpers.createFresh(con, "D", "ds");
		dataset = RdfStoreFactory.connectDataset(store, con);
		// Lines with no fourth term go to the default graph, and the last two go to g1.
		RiotLoader.read(new ByteArrayInputStream(DATA.getBytes("UTF-8")), dataset.asDatasetGraph(), Lang.NQUADS, null);
	}

	@AfterClass
	public static void delete() throws Exception {
		// The registry is static, so this stops the factory added by describe from outlasting the
		// class.
		DescribeHandlerRegistry.get().clear();
		StoreManager.deleteStore(con, "D", "ds");
		con.close();
	}

	private static Model describe(final boolean lazy, String query) {
		// Clearing first leaves one factory, so one handler kind answers each query; otherwise a
		// factory from an earlier call would still be consulted.
		DescribeHandlerRegistry.get().clear();
		DescribeHandlerRegistry.get().add(new DescribeHandlerFactory() {
			public DescribeHandler create() {
				return lazy ? new LazyDescribe() : new DB2DescribeHandler();
			}
		});
		return RdfStoreQueryExecutionFactory.create(RdfStoreQueryFactory.create("PREFIX e: <http://ex.org/> " + query), dataset)
				.execDescribe();
	}

	/**
	 * Each name is prefixed with the same namespace that DATA uses. The set keeps insertion order,
	 * n is the depth, and gids is a graph id list or null.
	 */
	private static Model nDepth(int n, List<String> gids, String... uris) {
		Set<Resource> resources = new LinkedHashSet<Resource>();
		for (String uri : uris) {
			resources.add(ResourceFactory.createResource("http://ex.org/" + uri));
		}
		return new DB2DescribeStrategy().nDepth(resources, n, con, new Context(), store, gids);
	}

	@Test
	public void describeThroughTheStoresHandler() {
		Model m = describe(false, "DESCRIBE e:a");
		// These are the four default-graph statements whose subject is a; Anna in g1 and the blank
		// node's city are not counted.
		assertEquals(4, m.size());
		assertTrue(m.contains(null, m.createProperty("http://ex.org/note"), LONG + LONG));
		// The addr object comes back as a blank node.
		assertTrue(m.listObjectsOfProperty(m.createProperty("http://ex.org/addr")).next().isAnon());
		// 4 statements for a plus b's knows and name gives 6.
		assertEquals(6, describe(false, "DESCRIBE e:a e:b").size());
		Model b = describe(false, "DESCRIBE ?x WHERE { ?x e:knows e:c }");
		// Only b knows c, so ?x binds b alone and b's two statements come back.
		assertEquals(2, b.size());
		assertTrue(b.contains(b.createResource("http://ex.org/b"), null, "Bob"));
	}

	@Test
	public void lazyDescribeTakesEveryGraphAndTheBlankNodeClosure() {
		Model m = describe(true, "DESCRIBE e:a");
		// 6 is the 4 default statements plus the blank node's city and the Anna statement from g1;
		// d knows a is left out because a is only its object.
		assertEquals(6, m.size());
		assertTrue(m.contains(null, m.createProperty("http://ex.org/city"), "Paris"));
		assertTrue(m.contains(null, null, "Anna"));
	}

	@Test
	public void depthGraphsAndBatches() {
		List<String> def = Arrays.asList("DEF");
		// Depth 1 keeps a's own four statements.
		assertEquals(4, nDepth(1, def, "a").size());
		// the blank node's and b's statements, in the same graph
		assertEquals(7, nDepth(2, def, "a").size());
		// A depth of -1 also reaches c's name, giving all 8 default-graph statements.
		assertEquals(8, nDepth(-1, def, "a").size());
		// no graphs: every graph but the default one
		Model g1 = nDepth(1, null, "a");
		// With null graphs only g1's Anna statement about a remains.
		assertEquals(1, g1.size());
		assertTrue(g1.contains(null, null, "Anna"));
		// a batch runs past 600 entries: the first one's rows and those of the next batch count
		String[] many = new String[602];
		for (int i = 0; i < many.length; i++) {
			many[i] = "x" + i;
		}
		// Only a and c exist, and the x names match nothing: 4 statements for a plus 1 for c gives
		// 5.
		many[0] = "a";
		many[601] = "c";
		assertEquals(5, nDepth(1, def, many).size());
	}
}
