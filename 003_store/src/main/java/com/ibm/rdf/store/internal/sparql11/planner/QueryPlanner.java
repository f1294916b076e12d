package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.statistics.Statistics;

import java.util.HashMap;
import java.util.LinkedHashSet;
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

	public QueryPlanner(Query query, Statistics statistics, Store store, Context ctx, QueryInfo queryInfo) {
		this.query = query;
		this.statistics = statistics;
		this.store = store;
		this.ctx = ctx;
		this.queryInfo = queryInfo;
	}

	/**
	 * Plans the query.
	 */
	public AccessPlan getAccessPlan() {
		throw new UnsupportedOperationException("TODO #8");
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

	public void markOtherJoinAbleNodesPartialKnownExternal(GraphNode node) {
		throw new UnsupportedOperationException("TODO #8");
	}

	public static Set<String> findVarName(Set<Variable> vars) {
		Set<String> names = new LinkedHashSet<String>();
		for (Variable v : vars) {
			names.add(v.getName());
		}
		return names;
	}
}
