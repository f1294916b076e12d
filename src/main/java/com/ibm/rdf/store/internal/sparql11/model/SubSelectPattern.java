/*
 * Wraps a nested SELECT as a pattern that never reports itself empty and prints the query inside
 * braces.
 */
package com.ibm.rdf.store.internal.sparql11.model;

/**
 * A sub-query { SELECT ... } inside a pattern.
 */
public class SubSelectPattern extends Pattern {

	private final SelectQuery selectQuery;

	public SubSelectPattern(SelectQuery selectQuery) {
		this.selectQuery = selectQuery;
	}

	public SelectQuery getSelectQuery() {
		return selectQuery;
	}

	public boolean isEmpty() {
		return false;
	}

	public String toString() {
		return "{ " + selectQuery + "} ";
	}
}
