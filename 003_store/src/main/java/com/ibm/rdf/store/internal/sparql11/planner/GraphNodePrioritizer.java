package com.ibm.rdf.store.internal.sparql11.planner;

/**
 * Decides the order in which a graph's edges are joined: greedily in the order met, or edge by
 * edge. This one goes edge by edge and joins each pair of an edge and its nodes once.
 */
public class GraphNodePrioritizer {

	public boolean traverseGreedy() {
		return false;
	}

	/**
	 * True when the edge from source to target has not been joined yet.
	 */
	public boolean toTraverseEdge(GraphEdge edge, GraphNode source, GraphNode target) {
		AdjacencyList al = source.getGraph().getAdjacencyList(source);
		return al == null || !al.isTraversedOut(edge, target);
	}
}
