package com.ibm.rdf.store.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.query.ResultSetRewindable;
import com.hp.hpl.jena.sparql.resultset.ResultSetCompare;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.filter.FilterPredicate;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** SPARQL through the store's SQL translation gives what Jena's own engine gives on the same data. */
public class RdfStoreQueryTest {

	private static final String DATA = "<http://ex.org/a> <http://ex.org/name> \"Ann\" .\n"
			+ "<http://ex.org/a> <http://ex.org/age> \"30\"^^<http://www.w3.org/2001/XMLSchema#integer> .\n"
			+ "<http://ex.org/a> <http://ex.org/knows> <http://ex.org/b> .\n"
			+ "<http://ex.org/a> <http://ex.org/knows> <http://ex.org/c> .\n"
			+ "<http://ex.org/b> <http://ex.org/name> \"Bob\" .\n"
			+ "<http://ex.org/b> <http://ex.org/age> \"25\"^^<http://www.w3.org/2001/XMLSchema#integer> .\n"
			+ "<http://ex.org/c> <http://ex.org/name> \"Cid\"@en .\n"
			+ "<http://ex.org/c> <http://ex.org/age> \"41\"^^<http://www.w3.org/2001/XMLSchema#integer> .\n"
			+ "<http://ex.org/c> <http://ex.org/mbox> <mailto:c@ex.org> .\n"
			+ "<http://ex.org/d> <http://ex.org/name> \"Dee\" <http://ex.org/g1> .\n"
			+ "<http://ex.org/d> <http://ex.org/knows> <http://ex.org/a> <http://ex.org/g1> .\n";

	private static final String P = "PREFIX e: <http://ex.org/> ";

	private static Connection con;
	private static Dataset store;
	private static Dataset mem;

	@BeforeClass
	public static void load() throws Exception {
		Class.forName("com.ibm.db2.jcc.DB2Driver");
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/QUERYTEST", "q", "pw");
		if (StoreManager.checkStoreExists(con, "Q", "qs")) {
			StoreManager.deleteStore(con, "Q", "qs");
		}
		Store s = StoreManager.createStore(con, "Q", "qs", null, new FilterPredicate[0]);
		store = RdfStoreFactory.connectDataset(s, con);
		mem = DatasetFactory.createMem();
		RiotLoader.read(new ByteArrayInputStream(DATA.getBytes("UTF-8")), mem.asDatasetGraph(), Lang.NQUADS, null);
		RiotLoader.read(new ByteArrayInputStream(DATA.getBytes("UTF-8")), store.asDatasetGraph(), Lang.NQUADS, null);
	}

	@AfterClass
	public static void delete() throws Exception {
		StoreManager.deleteStore(con, "Q", "qs");
		con.close();
	}

	private static void same(String query) {
		QueryExecution expected = QueryExecutionFactory.create(QueryFactory.create(P + query), mem);
		QueryExecution actual = RdfStoreQueryExecutionFactory.create(RdfStoreQueryFactory.create(P + query), store);
		try {
			if (query.startsWith("ASK")) {
				assertEquals(query, expected.execAsk(), actual.execAsk());
			} else if (query.startsWith("CONSTRUCT")) {
				assertTrue(query, expected.execConstruct().isIsomorphicWith(actual.execConstruct()));
			} else {
				ResultSetRewindable e = ResultSetFactory.makeRewindable(expected.execSelect());
				ResultSetRewindable a = ResultSetFactory.makeRewindable(actual.execSelect());
				boolean ok = query.contains("ORDER BY") ? ResultSetCompare.equalsByTermAndOrder(e, a) : ResultSetCompare.equalsByTerm(e, a);
				e.reset();
				a.reset();
				assertTrue(query + "\n" + ResultSetFormatter.asText(e) + ResultSetFormatter.asText(a), ok);
			}
		} finally {
			actual.close();
		}
	}

	@Test
	public void selectPatterns() {
		same("SELECT ?s ?n WHERE { ?s e:name ?n }");
		same("SELECT ?n ?m WHERE { ?s e:knows ?o . ?o e:name ?m . ?s e:name ?n }");
		same("SELECT ?s WHERE { ?s e:knows <http://ex.org/c> }");
		same("SELECT ?a ?b WHERE { ?a e:knows ?x . ?b e:knows ?x }");
		same("SELECT ?p ?o WHERE { <http://ex.org/a> ?p ?o }");
		same("SELECT ?s ?p WHERE { ?s ?p <http://ex.org/c> }");
		same("SELECT ?s WHERE { ?s e:age 30 }");
		same("SELECT ?s WHERE { ?s e:name \"Cid\"@en }");
	}

	@Test
	public void modifiersAndGroups() {
		same("SELECT DISTINCT ?o WHERE { ?s e:knows ?o }");
		same("SELECT ?s ?a WHERE { ?s e:age ?a } ORDER BY DESC(?a) LIMIT 2");
		same("SELECT ?s ?a WHERE { ?s e:age ?a } ORDER BY ?a LIMIT 1 OFFSET 1");
		same("SELECT ?s ?m WHERE { ?s e:name ?n OPTIONAL { ?s e:mbox ?m } }");
		same("SELECT ?s ?x WHERE { { ?s e:mbox ?x } UNION { ?s e:age ?x } }");
		same("SELECT ?g ?s ?n WHERE { GRAPH ?g { ?s e:name ?n } }");
		same("SELECT ?s ?n WHERE { GRAPH <http://ex.org/g1> { ?s e:name ?n } }");
	}

	@Test
	public void filters() {
		same("SELECT ?s WHERE { ?s e:age ?a FILTER (?a >= 25 && ?a < 41 || ?a = 41) }");
		same("SELECT ?s WHERE { ?s e:age ?a FILTER (?a * 2 > 60) }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER (!(?n = \"Bob\")) }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER (regex(?n, \"^a\", \"i\") || contains(?n, \"ob\")) }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER (strstarts(?n, \"Ci\") && lang(?n) = \"en\") }");
		same("SELECT ?s ?o WHERE { ?s ?p ?o FILTER (isIRI(?o) && !isLiteral(?o)) }");
		same("SELECT ?s WHERE { ?s e:name ?n OPTIONAL { ?s e:mbox ?m } FILTER (!bound(?m)) }");
	}

	@Test
	public void askAndConstruct() {
		same("ASK { ?s e:name \"Bob\" }");
		same("ASK { ?s e:name \"Nobody\" }");
		same("CONSTRUCT { ?o e:knownBy ?s } WHERE { ?s e:knows ?o }");
	}
}
