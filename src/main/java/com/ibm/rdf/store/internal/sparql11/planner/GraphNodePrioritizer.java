package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.internal.statistics.Statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Decides the order in which a graph's nodes and edges are joined. Nodes: in the order the query
 * names them (use-query-order), or by the store's statistics, the node that the statistics expect
 * to give the fewest rows first; without gathered statistics (all zero) every node costs the same
 * and the query's order stays. Edges: edge by edge (not greedily), each pair of an edge and its
 * nodes joined once.
 */
public class GraphNodePrioritizer {

	private final Statistics statistics;
	private final boolean useQueryOrder;

	public GraphNodePrioritizer(Statistics statistics, boolean useQueryOrder) {
		this.statistics = statistics == null ? new Statistics() : statistics;
		this.useQueryOrder = useQueryOrder;
	}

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

	/**
	 * The graph's nodes in the order to try them as the entry of the next step: the query's
	 * order, or (stable) by the rows the statistics expect.
	 */
	public List<GraphNode> order(final Graph g) {
		List<GraphNode> nodes = new ArrayList<GraphNode>(g.termNodeMap.values());
		if (!useQueryOrder) {
			Collections.sort(nodes, new Comparator<GraphNode>() {
				public int compare(GraphNode a, GraphNode b) {
					return Double.compare(cost(g, a), cost(g, b));
				}
			});
		}
		return nodes;
	}

	/**
	 * Expected rows of a lookup from the node: a constant subject (object) by its top-k count or
	 * the average triples per subject (object); a node whose value is not known by its least
	 * frequent predicate, a predicate's count by its top-k count or the average per predicate.
	 */
	double cost(Graph g, GraphNode n) {
		AdjacencyList al = g.getAdjacencyList(n);
		boolean out = !al.getEdgeObjectsMap().isEmpty();
		if (!n.isVariable()) {
			Long top = (out ? statistics.topSubjects : statistics.topObjects).get(n.getValue().toString());
			return top != null ? top : out ? statistics.subjectStatistic : statistics.objectStatistic;
		}
		if (n.isVariableValueKnown()) {
			return out ? statistics.subjectStatistic : statistics.objectStatistic;
		}
		double min = Double.MAX_VALUE;
		for (Map.Entry<GraphEdge, List<GraphNode>> e : (out ? al.getEdgeObjectsMap() : al.getEdgeSubjectsMap()).entrySet()) {
			Long top = e.getKey().getType() == GraphEdge.Type.IRI ? statistics.topPredicates.get(e.getKey().getIRI().getValue()) : null;
			min = Math.min(min, top != null ? top : statistics.predicateStatistic);
		}
		return min == Double.MAX_VALUE ? statistics.predicateStatistic : min;
	}
}
