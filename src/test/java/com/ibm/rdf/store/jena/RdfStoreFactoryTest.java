/*
 * Writes a model with many node kinds into a fresh store through a connected Dataset and reads it
 * back by find, size and isomorphism. It then removes statements, dumps every graph as N-Quads and
 * reloads the dump into memory for comparison. Each test gets its own store from create, dropped
 * by delete. The second test checks, from a second connection, what has been committed.
 */
package com.ibm.rdf.store.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.ReadWrite;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.core.Quad;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.internal.jena.impl.JenaUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** Models and datasets over a store: add, remove, find, size, and the N-Quads dump. */
public class RdfStoreFactoryTest {

	private static final String EX = "http://example.org/";

	private Connection con;

	private Store store;

	@Before
	public void create() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/DATATEST", "data", "pw");
		store = Helpers.createFresh(con, "DATA", "ds");
	}

	@After
	public void delete() throws Exception {
		StoreManager.deleteStore(con, "DATA", "ds");
		con.close();
	}

	@Test
	public void modelAddFindRemoveAndDump() throws Exception {
		// 300 pieces of "long text é i " make a string of several thousand characters with a
		// non-ASCII letter in it.
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			longText.append("long text \u00e9 ").append(i).append(' ');
		}
		Model m = ModelFactory.createDefaultModel();
		Resource a = m.createResource(EX + "a");
		Property knows = m.createProperty(EX + "knows");
		for (int i = 0; i < 5; i++) {
			a.addProperty(knows, m.createResource(EX + "p" + i));
		}
		a.addProperty(m.createProperty(EX + "text"), longText.toString());
		a.addProperty(m.createProperty(EX + "age"), "42", XSDDatatype.XSDinteger);
		a.addProperty(m.createProperty(EX + "label"), "bonjour", "fr");
		// The blank node knows a, which makes a the object of one statement.
		a.addProperty(m.createProperty(EX + "blank"), m.createResource().addProperty(knows, a));
		// getSafeTypeByName gives a datatype for an IRI that no registered type uses.
		a.addProperty(m.createProperty(EX + "new"), "x", TypeMapper.getInstance().getSafeTypeByName(EX + "mytype"));
		a.addProperty(m.createProperty(EX + "when"), "2013-05-01T10:00:00Z", XSDDatatype.XSDdateTime);
		// The long text also ends up inside an IRI. This statement makes a an object a second
		// time.
		m.createResource(EX + longText).addProperty(knows, a);

		Dataset ds = RdfStoreFactory.connectDataset(store, con);
		ds.getDefaultModel().add(m);
		Model named = ds.getNamedModel(EX + "g1");
		named.add(a, knows, "in g1");
		// 14 is the 13 statements of m plus the one added to g1.
		assertEquals(14, StoreManager.getStoreSize(con, "DATA", "ds"));

		Model back = ds.getDefaultModel();
		// The default model counts 11 statements about a, the blank node's and the long IRI's: 13.
		assertEquals(13, back.size());
		assertTrue(back.isIsomorphicWith(m));
		assertEquals(5, back.listStatements(a, knows, (Resource) null).toList().size());
		// 7 is a's 5 plus one each from the blank node and the long IRI.
		assertEquals(7, back.listStatements(null, knows, (Resource) null).toList().size());
		// 2 statements have a as object: from the blank node and from the long IRI.
		assertEquals(2, back.listStatements(null, null, a).toList().size());
		assertTrue(back.contains(a, m.createProperty(EX + "label"), "bonjour", "fr"));
		assertEquals(1, named.size());

		back.remove(a, knows, m.createResource(EX + "p3"));
		back.remove(a, m.createProperty(EX + "text"), m.createLiteral(longText.toString()));
		assertFalse(back.contains(a, knows, m.createResource(EX + "p3")));
		assertEquals(4, back.listStatements(a, knows, (Resource) null).toList().size());
		// Two removals take the total from 14 to 12.
		assertEquals(12, StoreManager.getStoreSize(con, "DATA", "ds"));
		// g1 is the only named graph.
		assertEquals(EX + "g1", ds.listNames().next());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JenaUtils.writeDataset2Nquadfile(out, ds);
		Dataset dumped = DatasetFactory.createMem();
		RiotLoader.read(new ByteArrayInputStream(out.toByteArray()), dumped.asDatasetGraph(), Lang.NQUADS, null);
		// The dump is compared with back after the removals, not with m.
		assertTrue(dumped.getDefaultModel().isIsomorphicWith(back));
		Iterator<Quad> it = dumped.asDatasetGraph().find(Node.createURI(EX + "g1"), Node.ANY, Node.ANY, Node.ANY);
		assertEquals("in g1", it.next().getObject().getLiteralLexicalForm());
	}

	@Test
	public void addAfterACommittedTransactionIsCommittedToo() throws Exception {
		Dataset ds = RdfStoreFactory.connectDataset(store, con);
		Model m = ds.getDefaultModel();
		Resource a = m.createResource(EX + "a");
		// The first add runs inside a write transaction, and the second runs after commit with
		// none open. The other connection counts both, so the second add was committed as well.
		ds.begin(ReadWrite.WRITE);
		a.addProperty(m.createProperty(EX + "p"), "in the transaction");
		ds.commit();
		a.addProperty(m.createProperty(EX + "p"), "after it");
		try (Connection other = DriverManager.getConnection("jdbc:db2://localhost:50000/DATATEST", "data", "pw")) {
			assertEquals(2, StoreManager.getStoreSize(other, "DATA", "ds"));
		}
	}
}
