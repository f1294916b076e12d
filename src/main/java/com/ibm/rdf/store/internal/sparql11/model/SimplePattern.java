/*
 * Collects the triple patterns of one basic graph pattern in insertion order. getQueryTriples
 * returns the live backing list, and the pattern is empty exactly when it holds no triples.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of triple patterns (a basic graph pattern, property paths included).
 */
public class SimplePattern extends Pattern {

	private final List<QueryTriple> queryTriples = new ArrayList<QueryTriple>();

	public List<QueryTriple> getQueryTriples() {
		return queryTriples;
	}

	public void addQueryTriple(QueryTriple t) {
		queryTriples.add(t);
	}

	public boolean isEmpty() {
		return queryTriples.isEmpty();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each triple is followed by a space, so two triples print as "s p o . s2 p2 o2 . ".
		for (QueryTriple t : queryTriples)
			sb.append(t).append(' ');
		return sb.toString();
	}
}
