package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.BindPattern;
import com.ibm.rdf.store.internal.sparql11.model.IRI;
import com.ibm.rdf.store.internal.sparql11.model.Pattern;
import com.ibm.rdf.store.internal.sparql11.model.PatternSet;
import com.ibm.rdf.store.internal.sparql11.model.ProjectedVariable;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathElement;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathList;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.SelectQuery;
import com.ibm.rdf.store.internal.sparql11.model.SimplePattern;
import com.ibm.rdf.store.internal.sparql11.model.SubSelectPattern;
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
 * elements in an order chosen from the statistics, or in the query's own order when the context
 * sets use-query-order (Symbols.useQueryOrder).
 */
public class QueryPlanner {
	private Query query;
	private Store store;
	private Context ctx;
	private QueryInfo queryInfo;
	private AccessPlan plan;
	private Map<String, Set<Variable>> tableProjectedVarsMap = new HashMap<String, Set<Variable>>();

	private GraphElementCounter nodesCounter = new GraphElementCounter();
	private GraphElementCounter edgesCounter = new GraphElementCounter();
	private GraphNodePrioritizer prioritizer;
	private List<Graph> graphs = new ArrayList<Graph>();
	private int tableCount = 0;
	private Integer pathNodeCount = 0;

	public QueryPlanner(Query query, Statistics statistics, Store store, Context ctx, QueryInfo queryInfo) {
		this.query = query;
		this.store = store;
		this.ctx = ctx;
		this.queryInfo = queryInfo;
		Object order = ctx == null ? null : ctx.get(Symbols.useQueryOrder);
		this.prioritizer = new GraphNodePrioritizer(statistics, order != null && Boolean.parseBoolean(order.toString()));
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
		add(fin, known(top));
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
				} else if (child instanceof BindPattern) {
					PlanElement bind = newElement(PlanElement.Type.BIND);
					bind.setPrevious(cur);
					bind.setBinding(((BindPattern) child).getBinding());
					Set<Variable> vars = new LinkedHashSet<Variable>(known(cur));
					vars.add(new Variable(bind.getBinding().getVariable()));
					add(bind, vars);
					cur = bind;
				} else if (child instanceof PatternSet && isNegation(((PatternSet) child).getType())) {
					// the rows so far that a match of the group does (or, for EXISTS, does not) remove
					PatternSet.EPatternSetType t = ((PatternSet) child).getType();
					PlanElement neg = newElement(t == PatternSet.EPatternSetType.MINUS ? PlanElement.Type.GROUP_GRAPH_MINUS
							: t == PatternSet.EPatternSetType.EXISTS ? PlanElement.Type.GROUP_GRAPH_EXISTS
									: PlanElement.Type.GROUP_GRAPH_NOT_EXISTS);
					neg.getChildren().add(cur);
					neg.getChildren().add(planPattern(child, graph));
					add(neg, new LinkedHashSet<Variable>(known(cur)));
					cur = neg;
				} else if (child instanceof PatternSet || child instanceof SubSelectPattern) {
					boolean optional = child instanceof PatternSet
							&& ((PatternSet) child).getType() == PatternSet.EPatternSetType.OPTIONAL;
					PlanElement sub = child instanceof PatternSet ? planPattern(child, graph)
							: planSubSelect(((SubSelectPattern) child).getSelectQuery(), graph);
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
		if (ps.getValues() != null && ps != query.getMainPattern()) {
			throw new RdfStoreException("VALUES is supported by the store's SQL translation only in the query's main group");
		}
		if (!ps.getFilters().isEmpty() || ps.getValues() != null) {
			PlanElement filter = newElement(PlanElement.Type.GROUP_GRAPH_PATTERN);
			filter.getChildren().add(cur);
			filter.getFilters().addAll(ps.getFilters());
			if (ps.getValues() != null) {
				// the query runs once per VALUES row, a marker of the filter taking the row's values
				filter.getFilters().add(ps.getValues());
			}
			add(filter, new LinkedHashSet<Variable>(known(cur)));
			cur = filter;
		}
		return cur;
	}

	private static boolean isNegation(PatternSet.EPatternSetType t) {
		return t == PatternSet.EPatternSetType.MINUS || t == PatternSet.EPatternSetType.EXISTS
				|| t == PatternSet.EPatternSetType.NOT_EXISTS;
	}

	/**
	 * A sub-select: its pattern planned on its own, then a step that projects, groups and orders
	 * its rows as its select clause says; only its projected variables are seen outside.
	 */
	private PlanElement planSubSelect(SelectQuery sq, QueryTripleTerm graph) {
		PlanElement top = sq.getPattern() == null ? null : planPattern(sq.getPattern(), graph);
		PlanElement sub = newElement(PlanElement.Type.FINAL_SUB_SELECT);
		sub.setPrevious(top);
		sub.setSubQuery(sq);
		sub.setDistinct(sq.isDistinct() || sq.isReduced());
		Set<Variable> vars = new LinkedHashSet<Variable>();
		if (sq.isSelectAll()) {
			vars.addAll(known(top));
		} else {
			for (ProjectedVariable pv : sq.getProjectedVariables()) {
				vars.add(pv.getVariable());
			}
		}
		add(sub, vars);
		return sub;
	}

	/**
	 * A path that is one IRI or a sequence of IRIs is split into the block's graph; any other
	 * (alternatives, inverse, negated, repeated steps) is a step of its own.
	 */
	private static boolean isSimplePath(QueryTripleTerm p) {
		PropertyPathList list = p.getPropertyPathList();
		if (list.size() != 1) {
			return false;
		}
		for (PropertyPathElement e : list.get(0)) {
			if (e.getPathModifier() != PropertyPathElement.PathModifier.ONE || !(e.getElement() instanceof IRI)) {
				return false;
			}
		}
		return true;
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
		List<QueryTriple> paths = new ArrayList<QueryTriple>();
		for (QueryTriple t : triples) {
			if (t.getPredicate().isPropertyPathList() && !isSimplePath(t.getPredicate())) {
				paths.add(t);
			} else if (t.getPredicate().isPropertyPathList()) {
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
			List<GraphNode> order = prioritizer.order(g);
			for (int pass = 0; pass < 4 && n == null; pass++) {
				for (GraphNode c : order) {
					if (!g.nodesToVisit.contains(c)) {
						continue;
					}
					if (g.isTraversed(c)) {
						g.nodesToVisit.remove(c);
						continue;
					}
					boolean hasOut = hasUntraversedOut(g, c);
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
		for (QueryTriple t : paths) {
			PlanElement pe = newElement(PlanElement.Type.PROPERTY_PATH_EDGE);
			pe.setPrevious(cur);
			pe.setPathTriple(t);
			pe.setGraphRestriction(graph);
			pe.setDefaultGraph(graph == null && !union);
			Set<Variable> vars = new LinkedHashSet<Variable>(known(cur));
			for (QueryTripleTerm term : new QueryTripleTerm[] { t.getSubject(), t.getObject() }) {
				if (term.isVariable()) {
					vars.add(term.getVariable());
				}
			}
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
}
