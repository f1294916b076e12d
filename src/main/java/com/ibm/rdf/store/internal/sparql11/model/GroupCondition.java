package com.ibm.rdf.store.internal.sparql11.model;

import java.util.List;

/**
 * The GROUP BY clause: its condition expressions in order.
 */
public class GroupCondition {

	private final List<Expression> conditions;

	public GroupCondition(List<Expression> conditions) {
		this.conditions = conditions;
	}

	public List<Expression> getConditions() {
		return conditions;
	}

	public String toString() {
		return "GROUP BY " + Expression.join(conditions, " ");
	}
}
