/*
 * Loads the same N-Quads into an in-memory Jena dataset and into a fresh store. Most tests then
 * run each query through both with same, which requires equal answers. The statics are shared:
 * load runs first, and delete drops the store. Other tests check rejected queries, cancellation by
 * timeout and by abort, the query cache, explain output, and the ARQ parser. The system properties
 * they set are cleared in finally.
 */
package com.ibm.rdf.store.jena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.query.ResultSetRewindable;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.resultset.ResultSetCompare;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreQueryCancelledException;
import com.ibm.rdf.store.internal.jena.impl.DB2ParserFactory;
import com.ibm.rdf.store.internal.query.QueryProcessorFactory;
import com.ibm.rdf.store.internal.sparql11.QueryProcessorImpl;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/** SPARQL through the store's SQL translation gives what Jena's own engine gives on the same data. */
public class RdfStoreQueryTest {

	/**
	 * The default graph holds 14 triples. The two quads about d are in g1. Ages are 30 for a, 25
	 * for b and 41 for c.
	 */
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
			+ "<http://ex.org/d> <http://ex.org/knows> <http://ex.org/a> <http://ex.org/g1> .\n"
			+ "<http://ex.org/b> <http://ex.org/knows> <http://ex.org/c> .\n"
			+ "<http://ex.org/e> <http://ex.org/born> \"1990-05-01T10:00:00Z\"^^<http://www.w3.org/2001/XMLSchema#dateTime> .\n"
			+ "<http://ex.org/f> <http://ex.org/born> \"1999-01-01T00:00:00Z\"^^<http://www.w3.org/2001/XMLSchema#dateTime> .\n"
			+ "<http://ex.org/e> <http://ex.org/score> \"2.5\"^^<http://www.w3.org/2001/XMLSchema#decimal> .\n"
			+ "<http://ex.org/f> <http://ex.org/score> \"7\"^^<http://www.w3.org/2001/XMLSchema#integer> .\n";

	private static final String P = "PREFIX e: <http://ex.org/> PREFIX xsd: <http://www.w3.org/2001/XMLSchema#> ";

	private static Connection con;
	private static Dataset store;
	private static Dataset mem;
	private static Store s;

	@BeforeClass
	public static void load() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/QUERYTEST", "q", "pw");
		s = Helpers.createFresh(con, "Q", "qs");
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
		// Jena's engine over mem gives the expected answer, and the store's factory gives the
		// actual one.
		QueryExecution expected = QueryExecutionFactory.create(QueryFactory.create(P + query), mem);
		QueryExecution actual = RdfStoreQueryExecutionFactory.create(RdfStoreQueryFactory.create(P + query), store);
		try {
			// The leading keyword picks the comparison, so any query passed here has to start with
			// ASK, CONSTRUCT or SELECT.
			if (query.startsWith("ASK")) {
				assertEquals(query, expected.execAsk(), actual.execAsk());
			} else if (query.startsWith("CONSTRUCT")) {
				assertTrue(query, expected.execConstruct().isIsomorphicWith(actual.execConstruct()));
			} else {
				// The results are made rewindable so that they can still be printed in the failure
				// message after the comparison reads them.
				ResultSetRewindable e = ResultSetFactory.makeRewindable(expected.execSelect());
				ResultSetRewindable a = ResultSetFactory.makeRewindable(actual.execSelect());
				// Row order counts only when the query has ORDER BY.
				boolean ok = query.contains("ORDER BY") ? ResultSetCompare.equalsByTermAndOrder(e, a) : ResultSetCompare.equalsByTerm(e, a);
				// The comparison consumed both result sets, so they are reset before printing.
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
		// The predicate is a variable, so this is a subject star with any predicate.
		same("SELECT ?p ?o WHERE { <http://ex.org/a> ?p ?o }");
		same("SELECT ?s ?p WHERE { ?s ?p <http://ex.org/c> }");
		// The bare 30 is an xsd:integer and has to match the typed "30".
		same("SELECT ?s WHERE { ?s e:age 30 }");
		same("SELECT ?s WHERE { ?s e:name \"Cid\"@en }");
	}

	@Test
	public void modifiersAndGroups() {
		same("SELECT DISTINCT ?o WHERE { ?s e:knows ?o }");
		// Ages in descending order are 41, 30, 25; LIMIT 2 keeps c and a.
		same("SELECT ?s ?a WHERE { ?s e:age ?a } ORDER BY DESC(?a) LIMIT 2");
		// Ages in ascending order are 25, 30, 41; OFFSET 1 LIMIT 1 keeps a with 30.
		same("SELECT ?s ?a WHERE { ?s e:age ?a } ORDER BY ?a LIMIT 1 OFFSET 1");
		same("SELECT ?s ?m WHERE { ?s e:name ?n OPTIONAL { ?s e:mbox ?m } }");
		same("SELECT ?s ?x WHERE { { ?s e:mbox ?x } UNION { ?s e:age ?x } }");
		// GRAPH ?g ranges only over named graphs, so d's Dee in g1 is the single answer.
		same("SELECT ?g ?s ?n WHERE { GRAPH ?g { ?s e:name ?n } }");
		same("SELECT ?s ?n WHERE { GRAPH <http://ex.org/g1> { ?s e:name ?n } }");
		// Only this query runs with merged CTEs.
		System.setProperty("mergeCTEs", "true");
		try {
			same("SELECT ?m ?x WHERE { e:a e:knows ?o . ?o e:name ?m OPTIONAL { ?o e:mbox ?x } FILTER (?m != \"Bob\") } ORDER BY ?m");
		} finally {
			System.clearProperty("mergeCTEs");
		}
	}

	@Test
	public void filters() {
		// && binds tighter than ||, so this reads as 25 <= a < 41 or a = 41, which keeps all three
		// ages.
		same("SELECT ?s WHERE { ?s e:age ?a FILTER (?a >= 25 && ?a < 41 || ?a = 41) }");
		// 30 * 2 = 60 is not above 60, so only 41 passes.
		same("SELECT ?s WHERE { ?s e:age ?a FILTER (?a * 2 > 60) }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER (!(?n = \"Bob\")) }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER (regex(?n, \"^a\", \"i\") || contains(?n, \"ob\")) }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER (strstarts(?n, \"Ci\") && lang(?n) = \"en\") }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER (<http://www.w3.org/2005/xpath-functions#substring>(?n, 1, 2) = \"An\") }");
		same("SELECT ?s ?o WHERE { ?s ?p ?o FILTER (isIRI(?o) && !isLiteral(?o)) }");
		same("SELECT ?s WHERE { ?s e:name ?n OPTIONAL { ?s e:mbox ?m } FILTER (!bound(?m)) }");
	}

	@Test
	public void aggregatesBindValuesNegationSubSelects() {
		// Counts the 14 default-graph triples.
		same("SELECT (COUNT(*) AS ?c) WHERE { ?s ?p ?o }");
		// a knows two people and b knows one, so only a passes HAVING.
		same("SELECT ?s (COUNT(?o) AS ?c) WHERE { ?s e:knows ?o } GROUP BY ?s HAVING (COUNT(?o) > 1)");
		// The group key is a boolean: 25 is false and 30 and 41 are true, which gives groups of 1
		// and 2.
		same("SELECT (COUNT(*) AS ?c) (\"x\" AS ?k) WHERE { ?s e:age ?a } GROUP BY (?a > 28)");
		// The rows are (30, b), (30, c) and (25, c), so SUM is 85, MAX 30, MIN 25, and 2 distinct
		// ?o.
		same("SELECT (SUM(?a) AS ?t) (MAX(?a) AS ?m) (MIN(?a) AS ?n) (COUNT(DISTINCT ?o) AS ?k) WHERE { ?s e:age ?a ; e:knows ?o }");
		same("SELECT ?s ?d ?x (UCASE(?n) AS ?u) WHERE { ?s e:age ?a ; e:name ?n BIND(?a + 1 AS ?d) BIND(?a > 28 AS ?x) }");
		same("SELECT ?s ?n WHERE { VALUES ?s { e:a e:c } ?s e:name ?n }");
		// The pair (c, "Bob") matches nothing, because c's name is "Cid"@en.
		same("SELECT ?s ?n WHERE { ?s e:name ?n } VALUES (?s ?n) { (e:a \"Ann\") (e:b \"Bob\") (e:c \"Bob\") }");
		// MINUS on the shared ?s removes c. In the next query no variable is shared, so nothing is
		// removed.
		same("SELECT ?s WHERE { ?s e:name ?n MINUS { ?s e:mbox ?m } }");
		same("SELECT ?s WHERE { ?s e:name ?n MINUS { ?x e:mbox ?m } }");
		// a and b both know c, who has an mbox, so only c remains.
		same("SELECT ?s WHERE { FILTER NOT EXISTS { ?s e:knows ?m . ?m e:mbox ?x } ?s e:name ?n }");
		same("SELECT ?s WHERE { ?s e:name ?n FILTER EXISTS { ?s e:knows ?m } }");
		// a has the most triples (4), so the subselect gives a with 4 and the outer query gives
		// Ann.
		same("SELECT ?n ?c WHERE { ?s e:name ?n { SELECT ?s (COUNT(*) AS ?c) WHERE { ?s ?p ?o } GROUP BY ?s ORDER BY DESC(?c) LIMIT 1 } }");
	}

	@Test
	public void pathsDatesCastsAndErrors() {
		same("SELECT ?o WHERE { e:a e:knows+ ?o }");
		same("SELECT ?s ?o WHERE { ?s e:knows* ?o }");
		same("SELECT ?s WHERE { ?s e:knows? e:c }");
		same("SELECT ?o WHERE { e:a (e:knows/e:knows)|e:name ?o }");
		same("SELECT ?s WHERE { e:c ^e:knows ?s }");
		same("SELECT ?o WHERE { e:a !(e:knows|e:name) ?o }");
		// Inside g1, d knows a and a knows no one, so the path reaches a only.
		same("SELECT ?g ?o WHERE { GRAPH ?g { e:d e:knows/e:knows* ?o } }");
		// The bound is midnight UTC on the same day, so only f's 1999 date passes.
		same("SELECT ?s ?d WHERE { ?s e:born ?d FILTER (?d > \"1995-01-01T02:00:00+02:00\"^^xsd:dateTime) }");
		same("SELECT ?s WHERE { ?s e:born ?d FILTER (?d = \"1990-05-01T10:00:00Z\"^^xsd:dateTime) }");
		same("SELECT ?s WHERE { ?s e:born ?d FILTER (MONTH(?d) = 5 && DAY(?d) = 1 && HOURS(?d) = 10) }");
		// e passes through the decimal branch with 2.5, and f through the integer branch with 7.
		same("SELECT ?s WHERE { ?s e:score ?x FILTER (xsd:integer(?x) > 3 || xsd:decimal(?x) >= 2.5 && xsd:double(?x) < 3) }");
		// {n,m} is ARQ syntax
		com.hp.hpl.jena.query.Query q = QueryFactory.create(P + "SELECT ?o WHERE { e:a e:knows{2,3} ?o }", com.hp.hpl.jena.query.Syntax.syntaxARQ);
		// a knows b knows c is the only path of 2 or 3 steps, so there is 1 row.
		assertEquals(1, ResultSetFormatter.consume(RdfStoreQueryExecutionFactory.create(q, store).execSelect()));
		// a repeated step follows paths up to vellevo.MaxRecursionLevel steps
		System.setProperty("vellevo.MaxRecursionLevel", "1");
		try {
			assertEquals(2, ResultSetFormatter.consume(RdfStoreQueryExecutionFactory.create(
					RdfStoreQueryFactory.create(P + "SELECT ?o WHERE { e:a e:knows+ ?o }"), store).execSelect()));
		} finally {
			System.clearProperty("vellevo.MaxRecursionLevel");
		}
		// Both queries must throw a RuntimeException whose message has either phrase. fail throws
		// an AssertionError, which the catch does not take.
		for (String bad : new String[] { "SELECT ?s WHERE { ?s e:name ?n { VALUES ?n { \"Ann\" } } }",
				"SELECT ?s WHERE { ?s e:name ?n FILTER (?n = \"Ann\" || EXISTS { ?s e:mbox ?m }) }" }) {
			try {
				ResultSetFormatter.consume(RdfStoreQueryExecutionFactory.create(RdfStoreQueryFactory.create(P + bad), store).execSelect());
				fail(bad);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("not supported") || e.getMessage().contains("supported by the store"));
			}
		}
	}

	@Test
	public void timeoutAbortCacheAndExplain() throws Exception {
		for (final boolean abort : new boolean[] { false, true }) {
			// Five unrelated patterns form a cross product. For example, 14 triples per pattern
			// give 14^5 = 537,824 rows.
			final QueryExecution qe = RdfStoreQueryExecutionFactory.create(
					RdfStoreQueryFactory.create("SELECT * { ?a ?b ?c . ?d ?e ?f . ?g ?h ?i . ?j ?k ?l . ?m ?n ?o }"), store);
			// After 500 ms the aborter cancels the running execution. An interrupted sleep just
			// moves on to abort.
			Thread aborter = new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					qe.abort();
				}
			};
			// One pass aborts from another thread and the other sets a 500 ms timeout. Both must
			// end in RdfStoreQueryCancelledException.
			if (abort) {
				aborter.start();
			} else {
				qe.setTimeout(500);
			}
			try {
				ResultSetFormatter.consume(qe.execSelect());
				fail();
			} catch (RdfStoreQueryCancelledException e) {
				// the running statement was cancelled
			} finally {
				qe.close();
			}
		}
		System.setProperty("vellevo.QueryCache", "true");
		try {
			// b runs first and misses the cache. a has the same shape with a different constant
			// and must hit it. b knows c gives 1 row; a knows b and c gives 2.
			for (String subject : new String[] { "b", "a" }) {
				QueryProcessorImpl qp = (QueryProcessorImpl) QueryProcessorFactory.create(QueryFactory.create(P + "SELECT ?n WHERE { e:"
						+ subject + " e:knows ?o . ?o e:name ?n }"), con, s, s.getContext());
				ResultSet rs = qp.execSelect().getResultSet();
				assertEquals(subject.equals("a"), qp.cacheHit);
				int rows = 0;
				while (rs.next()) {
					rows++;
				}
				assertEquals(subject.equals("a") ? 2 : 1, rows);
				// the stand-in keeps no parsed statement: H2 would answer a reused one with the rows of its first parameters
				rs.getStatement().close();
			}
		} finally {
			System.clearProperty("vellevo.QueryCache");
		}
		// With explain on, execSelect must return null. Helpers.out captures what is printed, and
		// the check looks for the predicate and the LIMIT.
		System.setProperty("vellevo.explain", "true");
		String out;
		try {
			out = Helpers.out(() -> assertEquals(null, QueryProcessorFactory.create(QueryFactory.create(P
					+ "SELECT ?n WHERE { ?s e:name ?n } LIMIT 1"), con, s, null).execSelect()));
		} finally {
			System.clearProperty("vellevo.explain");
		}
		assertTrue(out, out.contains("PREDICATE=>http://ex.org/name") && out.contains("LIMIT 1"));
	}

	@Test
	public void askAndConstruct() {
		same("ASK { ?s e:name \"Bob\" }");
		// No one is named Nobody, so both engines must answer false.
		same("ASK { ?s e:name \"Nobody\" }");
		// CONSTRUCT reverses every knows edge, and the two graphs are compared by isomorphism.
		same("CONSTRUCT { ?o e:knownBy ?s } WHERE { ?s e:knows ?o }");
	}

	@Test
	public void arqParserFillsTheGivenQueryInArqSyntax() {
		// parse fills the Query it is given and returns it. LET is ARQ-only syntax, and the base
		// set here is printed first.
		Query query = new Query();
		query.setBaseURI("http://ex.org/");
		assertSame(query, new DB2ParserFactory().create(Syntax.syntaxARQ).parse(query, "SELECT * { <a> ?p ?o LET (?x := 1) }"));
		assertTrue(query.toString(), query.toString().startsWith("BASE    <http://ex.org/>") && query.toString().contains("LET (?x := 1)"));
	}
}
