/*
 * Adds to the common query form a projection list and the DISTINCT, REDUCED and select-all flags,
 * which header() turns into the text of the SELECT clause.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT [DISTINCT|REDUCED] projection WHERE ... modifiers.
 */
public class SelectQuery extends BaseQuery {

	protected final List<ProjectedVariable> projectedVariables = new ArrayList<ProjectedVariable>();
	protected boolean selectAll;
	protected boolean distinct;
	protected boolean reduced;

	public List<ProjectedVariable> getProjectedVariables() {
		return projectedVariables;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public boolean isReduced() {
		return reduced;
	}

	protected String header() {
		StringBuilder sb = new StringBuilder("SELECT ");
		if (distinct)
			sb.append("DISTINCT ");
		if (reduced)
			sb.append("REDUCED ");
		// When selectAll is set, the projection list is not printed. Otherwise each projected
		// variable is followed by a space, so DISTINCT with ?x gives "SELECT DISTINCT ?x ".
		if (selectAll)
			sb.append("* ");
		else
			for (ProjectedVariable pv : projectedVariables)
				sb.append(pv).append(' ');
		return sb.toString();
	}
}
