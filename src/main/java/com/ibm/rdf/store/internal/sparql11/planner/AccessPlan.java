package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.internal.sparql11.model.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered steps of a query's plan; each step becomes one common table expression of the SQL.
 */
public class AccessPlan {
	private List<PlanElement> planElements = new ArrayList<PlanElement>();
	private Query query;

	public AccessPlan(Query query) {
		this.query = query;
	}

	/**
	 * The query planned: its form and solution modifiers shape the final select.
	 */
	public Query getQuery() {
		return query;
	}

	public List<PlanElement> getPlanElements() {
		return planElements;
	}
}
