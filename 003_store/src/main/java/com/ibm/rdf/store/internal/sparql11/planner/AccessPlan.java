package com.ibm.rdf.store.internal.sparql11.planner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered steps of a query's plan; each step becomes one common table expression of the SQL.
 */
public class AccessPlan {
	private List<PlanElement> planElements = new ArrayList<PlanElement>();

	public List<PlanElement> getPlanElements() {
		return planElements;
	}
}
