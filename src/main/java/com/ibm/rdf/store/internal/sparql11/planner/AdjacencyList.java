package com.ibm.rdf.store.internal.sparql11.planner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The edges at one node: for each outgoing edge the objects it reaches, for each incoming edge
 * the subjects it comes from, and which of these pairs the plan has already joined.
 */
public class AdjacencyList {
	private Map<GraphEdge, List<GraphNode>> edgeObjectsMap;
	private Map<GraphEdge, List<GraphNode>> edgeSubjectsMap;
	private Map<GraphEdge, Set<GraphNode>> traversedObjects;
	private Map<GraphEdge, Set<GraphNode>> traversedSubjects;

	public AdjacencyList() {
		edgeObjectsMap = new LinkedHashMap<GraphEdge, List<GraphNode>>();
		edgeSubjectsMap = new LinkedHashMap<GraphEdge, List<GraphNode>>();
		traversedObjects = new LinkedHashMap<GraphEdge, Set<GraphNode>>();
		traversedSubjects = new LinkedHashMap<GraphEdge, Set<GraphNode>>();
	}

	/**
	 * A copy with its maps built anew, so that keys whose hash changed are found again.
	 */
	public AdjacencyList(AdjacencyList other) {
		this();
		for (Map.Entry<GraphEdge, List<GraphNode>> e : other.edgeObjectsMap.entrySet()) {
			edgeObjectsMap.put(e.getKey(), new ArrayList<GraphNode>(e.getValue()));
		}
		for (Map.Entry<GraphEdge, List<GraphNode>> e : other.edgeSubjectsMap.entrySet()) {
			edgeSubjectsMap.put(e.getKey(), new ArrayList<GraphNode>(e.getValue()));
		}
		for (Map.Entry<GraphEdge, Set<GraphNode>> e : other.traversedObjects.entrySet()) {
			traversedObjects.put(e.getKey(), new HashSet<GraphNode>(e.getValue()));
		}
		for (Map.Entry<GraphEdge, Set<GraphNode>> e : other.traversedSubjects.entrySet()) {
			traversedSubjects.put(e.getKey(), new HashSet<GraphNode>(e.getValue()));
		}
	}

	public void addObject(GraphEdge edge, GraphNode object) {
		add(edgeObjectsMap, edge, object);
	}

	public void addSubject(GraphEdge edge, GraphNode subject) {
		add(edgeSubjectsMap, edge, subject);
	}

	private static void add(Map<GraphEdge, List<GraphNode>> map, GraphEdge edge, GraphNode node) {
		List<GraphNode> nodes = map.get(edge);
		if (nodes == null) {
			nodes = new ArrayList<GraphNode>();
			map.put(edge, nodes);
		}
		nodes.add(node);
	}

	public Map<GraphEdge, List<GraphNode>> getEdgeObjectsMap() {
		return edgeObjectsMap;
	}

	public Map<GraphEdge, List<GraphNode>> getEdgeSubjectsMap() {
		return edgeSubjectsMap;
	}

	public void traverseOut(GraphEdge edge, GraphNode object) {
		mark(traversedObjects, edge, object);
	}

	public void traverseIn(GraphEdge edge, GraphNode subject) {
		mark(traversedSubjects, edge, subject);
	}

	private static void mark(Map<GraphEdge, Set<GraphNode>> map, GraphEdge edge, GraphNode node) {
		Set<GraphNode> nodes = map.get(edge);
		if (nodes == null) {
			nodes = new HashSet<GraphNode>();
			map.put(edge, nodes);
		}
		nodes.add(node);
	}

	/**
	 * True when the pair of an outgoing edge and its object has been joined.
	 */
	public boolean isTraversedOut(GraphEdge edge, GraphNode object) {
		Set<GraphNode> nodes = traversedObjects.get(edge);
		return nodes != null && nodes.contains(object);
	}

	/**
	 * True when every pair of edge and node at this node, outgoing and incoming, has been joined.
	 */
	public boolean isEdgesTraversed() {
		return allMarked(edgeObjectsMap, traversedObjects) && allMarked(edgeSubjectsMap, traversedSubjects);
	}

	private static boolean allMarked(Map<GraphEdge, List<GraphNode>> all, Map<GraphEdge, Set<GraphNode>> marked) {
		for (Map.Entry<GraphEdge, List<GraphNode>> e : all.entrySet()) {
			Set<GraphNode> done = marked.get(e.getKey());
			if (done == null || !done.containsAll(e.getValue())) {
				return false;
			}
		}
		return true;
	}

	public void toFormattedString(StringBuffer buff, String prefix) {
		buff.append(prefix + "out: " + edgeObjectsMap + "\n");
		buff.append(prefix + "in: " + edgeSubjectsMap + "\n");
	}

	@Override
	public String toString() {
		return "{out: " + edgeObjectsMap + ", in: " + edgeSubjectsMap + "}";
	}
}
