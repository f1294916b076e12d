/*
 * Serves the store through Fuseki and through Jena assemblers that read the shipped sample
 * configuration. Before each test, create makes a fresh store, calls VocabDB2.init and takes the
 * configuration's DB2 dataset resource. Tests change that in-memory resource and then open it with
 * Assembler.general, so the order is create, edit, open. delete drops the store after each test.
 */
package com.ibm.rdf.store.internal.jena.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ReadWrite;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.jena.RdfStoreFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Scanner;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.apache.jena.fuseki.server.FusekiConfig;
import org.apache.jena.fuseki.server.SPARQLServer;
import org.apache.jena.fuseki.server.ServerConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The store served by Fuseki: the shipped configuration, its assemblers, one query and update over HTTP. */
public class FusekiDatasetTest {

	private static final String CONFIG = "samples/fuseki-store.ttl";

	/**
	 * The Jndi data source below connects to this same database.
	 */
	private static final String URL = "jdbc:db2://localhost:50000/RDFDB";

	private static final String EX = "http://example.org/";

	private Connection con;

	/**
	 * This resource is reloaded in create, so the changes one test makes to it do not carry into
	 * the next test.
	 */
	private Resource dataset;

	@Before
	public void create() throws Exception {
		con = DriverManager.getConnection(URL, "alice", "secret");
		Helpers.createFresh(con, "ALICE", "mystore");
		VocabDB2.init();
		// next throws NoSuchElementException if the configuration declares no resource of this
		// type.
		dataset = FileManager.get().loadModel(CONFIG).listSubjectsWithProperty(RDF.type, VocabDB2.tDatasetDB2).next();
	}

	@After
	public void delete() throws Exception {
		StoreManager.deleteStore(con, "ALICE", "mystore");
		con.close();
	}

	/** Fuseki started with the shipped configuration answers an update and a query from the store. */
	@Test
	public void fusekiServesTheStore() throws Exception {
		ServerConfig config = FusekiConfig.configure(CONFIG);
		config.jettyConfigFile = "samples/fuseki-jetty.xml";
		// Binding port 0 makes the operating system pick a free port. The port is recorded in
		// fuseki.port, and the socket is closed so the server can bind that port itself.
		ServerSocket free = new ServerSocket(0);
		System.setProperty("fuseki.port", String.valueOf(free.getLocalPort()));
		free.close();
		SPARQLServer server = new SPARQLServer(config);
		server.start();
		// The finally block stops the server even when an assertion fails.
		try {
			String base = "http://127.0.0.1:" + System.getProperty("fuseki.port") + "/store/";
			HttpURLConnection update = (HttpURLConnection) new URL(base + "update").openConnection();
			// setDoOutput makes this a POST whose body is the form field update, URL-encoded.
			update.setDoOutput(true);
			try (OutputStream out = update.getOutputStream()) {
				out.write(("update=" + URLEncoder.encode("INSERT DATA { <" + EX + "a> <" + EX + "name> \"Ann\" }", "UTF-8")).getBytes("UTF-8"));
			}
			// Calling getResponseCode sends the request and waits for the status.
			assertEquals(200, update.getResponseCode());
			HttpURLConnection query = (HttpURLConnection) new URL(base + "query?query="
					+ URLEncoder.encode("SELECT ?s ?n { ?s <" + EX + "name> ?n }", "UTF-8")).openConnection();
			query.setRequestProperty("Accept", "text/csv");
			try (InputStream in = query.getInputStream()) {
				// With the delimiter set to start of input, the Scanner returns the whole stream
				// as one token. The CSV answer has CRLF line ends: the header s,n and one row.
				assertEquals("s,n\r\n" + EX + "a,Ann\r\n", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
		} finally {
			server.stop();
		}
		// A new dataset on the test's own connection sees the inserted triple in the default
		// graph, after the server has stopped.
		Dataset stored = RdfStoreFactory.connectDataset(StoreManager.connectStore(con, "ALICE", "mystore"), con);
		assertEquals(1, stored.getDefaultModel().size());
	}

	/** Through a JNDI data source, each thread's dataset sees the store with the union default graph the resource sets. */
	@Test
	public void datasetFromDataSourceWithUnionDefaultGraph() throws Exception {
		// The JDBC connect string is swapped for a JNDI name and the union default graph is turned
		// on, so the assembler has to get its connection through JNDI.
		dataset.removeAll(VocabDB2.pJDBCConnectString).addProperty(VocabDB2.pJndiDataSource, "jdbc/store")
				.addLiteral(VocabDB2.pUnionDefaultGraph, true);
		// This makes InitialContext use Jndi. It is cleared in finally so the setting does not
		// reach later code.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
		DB2FusekiDataset ds;
		try {
			ds = (DB2FusekiDataset) Assembler.general.open(dataset);
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
		// The assembled object serves as its own DatasetGraph.
		assertTrue(ds.asDatasetGraph() == ds);
		Node g = Node.createURI(EX + "g");
		ds.begin(ReadWrite.WRITE);
		// The quad goes into the named graph g. commit and then end close the write transaction
		// before the read begins.
		ds.add(g, Node.createURI(EX + "a"), Node.createURI(EX + "p"), Node.createURI(EX + "b"));
		ds.commit();
		ds.end();
		ds.begin(ReadWrite.READ);
		try {
			// The ASK has no GRAPH clause, so it can match the quad in g only through the union
			// default graph.
			assertTrue(QueryExecutionFactory.create("ASK { <" + EX + "a> <" + EX + "p> <" + EX + "b> }", ds).execAsk());
		} finally {
			ds.end();
		}
	}

	/** A graph resource gives a model over that graph of the store. */
	@Test
	public void graphAssemblerWritesTheNamedGraph() {
		// Retyping the resource as a DB2 graph with a graph name makes the assembler return a
		// Model over that graph.
		dataset.removeAll(RDF.type).addProperty(RDF.type, VocabDB2.tDB2Graph).addProperty(VocabDB2.pGraphName, EX + "g");
		Model model = (Model) Assembler.general.open(dataset);
		model.add(ResourceFactory.createResource(EX + "a"), ResourceFactory.createProperty(EX + "p"), "x");
		Dataset stored = RdfStoreFactory.connectDataset(StoreManager.connectStore(con, "ALICE", "mystore"), con);
		assertEquals(1, stored.getNamedModel(EX + "g").size());
		// Nothing reaches the default graph, so the add went only to g.
		assertEquals(0, stored.getDefaultModel().size());
	}

	/** JNDI answering every lookup with a data source over the store's database. */
	public static class Jndi implements InitialContextFactory {
		/**
		 * getInitialContext builds two dynamic proxies. The DataSource opens a new DriverManager
		 * connection on each getConnection call. The Context returns that data source for every
		 * lookup, whatever the name. Every other method on either proxy returns null.
		 */
		public Context getInitialContext(Hashtable<?, ?> environment) {
			DataSource ds = (DataSource) Proxy.newProxyInstance(Jndi.class.getClassLoader(), new Class<?>[] { DataSource.class },
					(p, m, a) -> m.getName().equals("getConnection") ? DriverManager.getConnection(URL, "alice", "secret") : null);
			return (Context) Proxy.newProxyInstance(Jndi.class.getClassLoader(), new Class<?>[] { Context.class },
					(p, m, a) -> m.getName().equals("lookup") ? ds : null);
		}
	}
}
