package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.Pattern;
import com.ibm.rdf.store.internal.sparql11.model.PatternSet;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.SimplePattern;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.statistics.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns a query into an access plan: its group graph patterns and graphs, traversed into plan
 * elements in an order chosen from the statistics.
 */
public class QueryPlanner {
	private Query query;
	private Statistics statistics;
	private Store store;
	private Context ctx;
	private QueryInfo queryInfo;
	private AccessPlan plan;
	private Map<String, Set<Variable>> tableProjectedVarsMap = new HashMap<String, Set<Variable>>();

	private GraphElementCounter nodesCounter = new GraphElementCounter();
	private GraphElementCounter edgesCounter = new GraphElementCounter();
	private GraphNodePrioritizer prioritizer = new GraphNodePrioritizer();
	private List<Graph> graphs = new ArrayList<Graph>();
	private int tableCount = 0;
	private Integer pathNodeCount = 0;

	public QueryPlanner(Query query, Statistics statistics, Store store, Context ctx, QueryInfo queryInfo) {
		this.query = query;
		this.statistics = statistics;
		this.store = store;
		this.ctx = ctx;
		this.queryInfo = queryInfo;
	}

	/**
	 * Plans the query: the WHERE pattern into lookups of the primary tables and the group steps
	 * that join, left join, unite and filter them, then the final select.
	 */
	public AccessPlan getAccessPlan() {
		plan = new AccessPlan(query);
		Pattern pattern = query.getQueryForm().getPattern();
		PlanElement top = pattern == null ? null : planPattern(pattern, null);
		PlanElement fin = newElement(PlanElement.Type.FINAL_SELECT);
		fin.setPrevious(top);
		fin.setDistinct(query.getDescribeQuery() != null
				|| (query.getSelectQuery() != null && (query.getSelectQuery().isDistinct() || query.getSelectQuery().isReduced())));
		add(fin, top == null ? new LinkedHashSet<Variable>() : tableProjectedVarsMap.get(top.getTableName()));
		return plan;
	}

	/**
	 * The plan made by getAccessPlan.
	 */
	public AccessPlan getPlan() {
		return plan;
	}

	public Store getStore() {
		return store;
	}

	/**
	 * The variables each plan element's table projects, by table name.
	 */
	public Map<String, Set<Variable>> getTableProjectedVarsMap() {
		return tableProjectedVarsMap;
	}

	/**
	 * Once a node's variable is joined, the nodes of that variable in the other graphs of the
	 * query that are not known yet are known partially: their value is restricted from outside.
	 */
	public void markOtherJoinAbleNodesPartialKnownExternal(GraphNode node) {
		for (Graph g : graphs) {
			if (g == node.getGraph()) {
				continue;
			}
			GraphNode other = g.getVarNodeMap().get(node.getVariable());
			if (other != null && !other.isVariableValueKnown()) {
				other.setVariableValueIsPartiallyKnown();
			}
		}
	}

	public static Set<String> findVarName(Set<Variable> vars) {
		Set<String> names = new LinkedHashSet<String>();
		for (Variable v : vars) {
			names.add(v.getName());
		}
		return names;
	}

	private PlanElement newElement(PlanElement.Type type) {
		return new PlanElement(type, "QS" + (++tableCount), queryInfo);
	}

	private void add(PlanElement pe, Set<Variable> vars) {
		tableProjectedVarsMap.put(pe.getTableName(), vars);
		plan.getPlanElements().add(pe);
	}

	private Set<Variable> known(PlanElement pe) {
		return pe == null ? new LinkedHashSet<Variable>() : tableProjectedVarsMap.get(pe.getTableName());
	}

	/**
	 * A group's members in order: triples extend the rows so far, a nested group is joined to
	 * them, an OPTIONAL one left joined; a UNION unites its alternatives; the group's filters
	 * restrict the result. An empty group gives null, the one empty row.
	 */
	private PlanElement planPattern(Pattern p, QueryTripleTerm graph) {
		if (p instanceof SimplePattern) {
			return planTriples(((SimplePattern) p).getQueryTriples(), null, graph);
		}
		if (!(p instanceof PatternSet)) {
			throw new RdfStoreException("Pattern not supported by the store's SQL translation: " + p);
		}
		PatternSet ps = (PatternSet) p;
		if (ps.getGraphRestriction() != null) {
			graph = ps.getGraphRestriction();
		}
		PlanElement cur = null;
		if (ps.getType() == PatternSet.EPatternSetType.UNION) {
			cur = newElement(PlanElement.Type.GROUP_GRAPH_PATTERN_UNION_ALL);
			Set<Variable> vars = new LinkedHashSet<Variable>();
			for (Pattern alt : ps.getPatterns()) {
				PlanElement child = planPattern(alt, graph);
				cur.getChildren().add(child);
				vars.addAll(known(child));
			}
			add(cur, vars);
		} else {
			for (Pattern child : ps.getPatterns()) {
				if (child instanceof SimplePattern) {
					cur = planTriples(((SimplePattern) child).getQueryTriples(), cur, graph);
				} else if (child instanceof PatternSet && ((PatternSet) child).getType() == PatternSet.EPatternSetType.MINUS) {
					throw new RdfStoreException("MINUS is not supported by the store's SQL translation");
				} else if (child instanceof PatternSet) {
					boolean optional = ((PatternSet) child).getType() == PatternSet.EPatternSetType.OPTIONAL;
					PlanElement sub = planPattern(child, graph);
					if (sub == null && !optional) {
						continue;
					}
					if (cur == null && !optional) {
						cur = sub;
						continue;
					}
					PlanElement join = newElement(optional ? PlanElement.Type.GROUP_GRAPH_OPTIONAL_FINAL
							: PlanElement.Type.GROUP_GRAPH_PATTERN);
					join.getChildren().add(cur);
					join.getChildren().add(sub);
					Set<Variable> vars = new LinkedHashSet<Variable>(known(cur));
					vars.addAll(known(sub));
					add(join, vars);
					cur = join;
				} else {
					throw new RdfStoreException("Pattern not supported by the store's SQL translation: " + child);
				}
			}
		}
		if (!ps.getFilters().isEmpty()) {
			PlanElement filter = newElement(PlanElement.Type.GROUP_GRAPH_PATTERN);
			filter.getChildren().add(cur);
			filter.getFilters().addAll(ps.getFilters());
			add(filter, new LinkedHashSet<Variable>(known(cur)));
			cur = filter;
		}
		return cur;
	}

	/**
	 * The triples of a block as one graph, traversed node by node: a node whose value is known
	 * (a constant, or a variable of an earlier step) goes first, its outgoing edges read from the
	 * direct primary table, else its incoming ones from the reverse primary table. Each traversal
	 * is one plan element that extends the rows of the one before.
	 */
	private PlanElement planTriples(List<QueryTriple> triples, PlanElement cur, QueryTripleTerm graph) {
		Graph g = new Graph(nodesCounter, edgesCounter);
		graphs.add(g);
		for (QueryTriple t : triples) {
			if (t.getPredicate().isPropertyPathList()) {
				g.addPropertyPathTriple(t, pathNodeCount, queryInfo);
				pathNodeCount += 100;
			} else {
				g.addTriple(t);
			}
		}
		Set<Variable> before = known(cur);
		for (Map.Entry<Variable, GraphNode> e : g.getVarNodeMap().entrySet()) {
			if (before.contains(e.getKey())) {
				e.getValue().setTableName(cur.getTableName());
			}
		}
		boolean union = isUnionDefaultGraph();
		while (!g.isTraversed()) {
			GraphNode n = null;
			boolean out = true;
			for (int pass = 0; pass < 4 && n == null; pass++) {
				for (GraphNode c : new ArrayList<GraphNode>(g.termNodeMap.values())) {
					if (!g.nodesToVisit.contains(c)) {
						continue;
					}
					boolean hasOut = hasUntraversedOut(g, c);
					if (!hasOut && !hasUntraversedIn(g, c)) {
						g.nodesToVisit.remove(c);
						continue;
					}
					boolean isKnown = !c.isVariable() || c.isVariableValueKnown();
					if ((pass == 0 && isKnown && hasOut) || (pass == 1 && isKnown) || (pass == 2 && hasOut) || pass == 3) {
						n = c;
						out = hasOut;
						break;
					}
				}
			}
			if (n == null) {
				break;
			}
			PlanElement pe = newElement(out ? PlanElement.Type.GRAPH_NODE_DPH_SELECT : PlanElement.Type.GRAPH_NODE_RPH_SELECT);
			pe.setEntryNode(n);
			pe.setPrevious(cur);
			pe.setGraphRestriction(graph);
			pe.setDefaultGraph(graph == null && !union);
			List<GraphNode> nodes = out ? g.traverseOut(n, pe, false, prioritizer, this)
					: g.traverseIn(n, pe, true, prioritizer, this);
			if (pe.getType() == PlanElement.Type.PROPERTY_PATH_EDGE) {
				throw new RdfStoreException("Property paths are not supported by the store's SQL translation");
			}
			Set<Variable> vars = new LinkedHashSet<Variable>(known(cur));
			for (GraphNode node : nodes) {
				if (node.isVariable()) {
					vars.add(node.getVariable());
				}
				node.setTableName(pe.getTableName());
			}
			vars.addAll(pe.getProjectedVariables());
			if (graph != null && graph.isVariable()) {
				vars.add(graph.getVariable());
			}
			add(pe, vars);
			cur = pe;
		}
		return cur;
	}

	private boolean isUnionDefaultGraph() {
		Object u = ctx == null ? null : ctx.get(Symbols.unionDefaultGraph);
		return u != null && Boolean.parseBoolean(u.toString());
	}

	private static boolean hasUntraversedOut(Graph g, GraphNode n) {
		AdjacencyList al = g.getAdjacencyList(n);
		for (Map.Entry<GraphEdge, List<GraphNode>> e : al.getEdgeObjectsMap().entrySet()) {
			for (GraphNode o : e.getValue()) {
				if (!al.isTraversedOut(e.getKey(), o)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasUntraversedIn(Graph g, GraphNode n) {
		AdjacencyList al = g.getAdjacencyList(n);
		for (Map.Entry<GraphEdge, List<GraphNode>> e : al.getEdgeSubjectsMap().entrySet()) {
			for (GraphNode s : e.getValue()) {
				if (!g.getAdjacencyList(s).isTraversedOut(e.getKey(), n)) {
					return true;
				}
			}
		}
		return false;
	}
}
