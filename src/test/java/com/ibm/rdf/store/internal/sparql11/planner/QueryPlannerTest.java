/*
 * Builds access plans with QueryPlanner over a fresh, empty store and checks the type and order of
 * the plan elements. It then checks the SQL and parameter list that PlanToSQL writes. plan adds a
 * prefix, wraps the Jena query in the internal Query and passes null statistics. types lists the
 * element types in plan order, with FINAL_SELECT last in every case here. The store's Context is
 * shared, so any setting a test changes is reset in finally.
 */
package com.ibm.rdf.store.internal.sparql11.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.query.QueryFactory;
import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.sqlwriter.PlanToSQL;
import com.ibm.rdf.store.internal.statistics.Statistics;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The planner's choice of lookups and group steps, and the writer's parameters in marker order. */
public class QueryPlannerTest {

	private static Connection con;
	private static Store store;

	@BeforeClass
	public static void create() throws Exception {
		con = DriverManager.getConnection("jdbc:db2://localhost:50000/PLANTEST", "plan", "pw");
		store = Helpers.createFresh(con, "PLAN", "ps");
	}

	@AfterClass
	public static void delete() throws Exception {
		StoreManager.deleteStore(con, "PLAN", "ps");
		con.close();
	}

	private static AccessPlan plan(String sparql) {
		Query q = new Query(QueryFactory.create("PREFIX e: <http://ex.org/> " + sparql));
		// Statistics are null here; statisticsOrQueryOrder builds its own.
		return new QueryPlanner(q, null, store, store.getContext(), new QueryInfo(q)).getAccessPlan();
	}

	private static List<PlanElement.Type> types(AccessPlan p) {
		List<PlanElement.Type> t = new ArrayList<PlanElement.Type>();
		for (PlanElement pe : p.getPlanElements()) {
			t.add(pe.getType());
		}
		return t;
	}

	@Test
	public void knownNodesFirstAndEdgeDirection() {
		// the constant object is looked up in the reverse table, then its subject's name
		AccessPlan p = plan("SELECT ?n WHERE { ?s e:name ?n . ?s e:knows e:c }");
		// The first step enters from the constant c in the reverse table, the second looks up the
		// name of the bound ?s, and the final select comes last.
		assertEquals("[GRAPH_NODE_RPH_SELECT, GRAPH_NODE_DPH_SELECT, FINAL_SELECT]", types(p).toString());
		assertTrue(p.getPlanElements().get(0).getEntryNode().isIRI());
		// a star of a known subject is one lookup; a variable predicate is a row transpose
		assertEquals("[GRAPH_NODE_DPH_SELECT, FINAL_SELECT]", types(plan("SELECT * WHERE { e:a e:name ?n ; e:age ?a }")).toString());
		// The one known subject with an unbound predicate becomes a single row transpose step.
		assertEquals("[GRAPH_NODE_DPH_ROW_TRANSPOSE, FINAL_SELECT]", types(plan("SELECT * WHERE { e:a ?p ?o }")).toString());
	}

	@Test
	public void statisticsOrQueryOrder() {
		Statistics stats = new Statistics();
		// Counts for the two constant objects: c 1000, Ann 1.
		stats.topObjects.put("http://ex.org/c", 1000L);
		stats.topObjects.put("Ann", 1L);
		// This carries its own prefix because it does not go through plan.
		String sparql = "PREFIX e: <http://ex.org/> SELECT ?s WHERE { ?s e:knows e:c . ?s e:name \"Ann\" }";
		for (boolean queryOrder : new boolean[] { false, true }) {
			// The flag is set on the store's shared context and set back to false in finally for
			// the other tests.
			store.getContext().set(Symbols.useQueryOrder, queryOrder);
			try {
				Query q = new Query(QueryFactory.create(sparql));
				AccessPlan p = new QueryPlanner(q, stats, store, store.getContext(), new QueryInfo(q)).getAccessPlan();
				// the rarer object first, or the query's first
				assertEquals(queryOrder ? "http://ex.org/c" : "Ann", p.getPlanElements().get(0).getEntryNode().getValue().toString());
			} finally {
				store.getContext().set(Symbols.useQueryOrder, false);
			}
		}
	}

	@Test
	public void groupSteps() {
		// Two lookups, one for name and one for the optional mbox, then the optional step, a group
		// pattern step, and the final select.
		assertEquals("[GRAPH_NODE_DPH_SELECT, GRAPH_NODE_DPH_SELECT, GROUP_GRAPH_OPTIONAL_FINAL, GROUP_GRAPH_PATTERN, FINAL_SELECT]",
				types(plan("SELECT * WHERE { ?s e:name ?n OPTIONAL { ?s e:mbox ?m } FILTER (?n != \"x\") }")).toString());
		AccessPlan p = plan("SELECT DISTINCT ?x WHERE { { ?s e:a ?x } UNION { GRAPH ?g { ?s e:b ?x } } }");
		// One lookup per UNION branch, merged by a UNION ALL step.
		assertEquals("[GRAPH_NODE_DPH_SELECT, GRAPH_NODE_DPH_SELECT, GROUP_GRAPH_PATTERN_UNION_ALL, FINAL_SELECT]", types(p).toString());
		assertTrue(p.getPlanElements().get(0).isDefaultGraph());
		assertTrue(p.getPlanElements().get(1).getGraphRestriction().isVariable());
		// Element 3 is the final select, and it has to apply the query's DISTINCT over the UNION
		// ALL.
		assertTrue(PlanToSQL.isDistinctRequired(p.getPlanElements().get(3)));
	}

	@Test
	public void parametersFollowTheirMarkers() {
		for (String merge : new String[] { "false", "true" }) {
			// mergeCTEs writes a step read once into its reader, its parameters with it
			System.setProperty("mergeCTEs", merge);
			PlanToSQL w = new PlanToSQL(plan("SELECT ?s WHERE { ?s e:name \"Ann\" FILTER (?s != e:b) }"), store, store.getContext());
			String sql;
			try {
				sql = w.getSQL();
			} finally {
				System.clearProperty("mergeCTEs");
			}
			List<?> params = w.getQueryParams();
			// A merged query does not start with WITH. For example, merge "true" expects no WITH
			// prefix.
			assertEquals(merge, !sql.startsWith("WITH "), Boolean.parseBoolean(merge));
			// The length drop after removing every ? counts the markers. For example, 4 markers
			// shorten the SQL by 4, and that must equal the number of parameters.
			assertEquals(sql.length() - sql.replace("?", "").length(), params.size());
			// the literal entry of the reverse lookup, its type, its graph
			assertEquals("[Ann, 10000, DEF]", params.subList(params.indexOf("Ann"), params.indexOf("Ann") + 3).toString());
			// The filter's constant b is the last marker, so it is the last parameter.
			assertEquals("http://ex.org/b", params.get(params.size() - 1));
		}
	}
}
