package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.sparql11.planner.AccessPlan;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes an access plan as one SQL statement, with its parameters in the order of its '?'
 * markers.
 */
public class PlanToSQL {
	private AccessPlan plan;
	private Store store;
	private Context ctx;
	private List<String> queryParams = new ArrayList<String>();

	public PlanToSQL(AccessPlan plan, Store store, Context ctx) {
		this.plan = plan;
		this.store = store;
		this.ctx = ctx;
	}

	public String getSQL() {
		throw new UnsupportedOperationException("TODO #8");
	}

	/**
	 * Raw, as its callers read it both as strings and as objects.
	 */
	@SuppressWarnings("rawtypes")
	public List getQueryParams() {
		return queryParams;
	}

	public static boolean isDistinctRequired(PlanElement pe) {
		throw new UnsupportedOperationException("TODO #8");
	}
}
