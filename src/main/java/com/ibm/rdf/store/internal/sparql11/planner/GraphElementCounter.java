package com.ibm.rdf.store.internal.sparql11.planner;

/**
 * Hands out the ids of the nodes (or of the edges) of the graphs of one query, so that every
 * element gets its own number.
 */
public class GraphElementCounter {
	private int count = 0;

	public int next() {
		return count++;
	}
}
