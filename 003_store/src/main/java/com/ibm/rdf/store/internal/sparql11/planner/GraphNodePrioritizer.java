package com.ibm.rdf.store.internal.sparql11.planner;

/**
 * Decides the order in which a graph's edges are joined: greedily in the order met, or edge by
 * edge.
 */
public class GraphNodePrioritizer {

	public boolean traverseGreedy() {
		throw new UnsupportedOperationException("TODO #8");
	}

	public boolean toTraverseEdge(GraphEdge edge, GraphNode source, GraphNode target) {
		throw new UnsupportedOperationException("TODO #8");
	}
}
