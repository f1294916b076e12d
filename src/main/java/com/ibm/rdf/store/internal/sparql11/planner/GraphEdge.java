package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.internal.sparql11.model.IRI;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * The predicate of one or more triples of a graph: an IRI, a variable or a property path. It
 * keeps the subject and object nodes it joins.
 */
public class GraphEdge {
	public enum Type {
		IRI, VARIABLE, PROPERTY_PATH, SIMPLE_PROPERTY_PATH;
	}

	private QueryTripleTerm term;
	private Graph graph;
	private int id;
	private Type type;
	private List<GraphNode> subjects = new ArrayList<GraphNode>();
	private List<GraphNode> objects = new ArrayList<GraphNode>();
	private boolean knownEdge;

	public GraphEdge(QueryTripleTerm term, GraphElementCounter counter, Graph graph) {
		this.term = term;
		this.graph = graph;
		this.id = counter.next();
		if (term.isVariable()) {
			type = Type.VARIABLE;
		} else if (term.isPropertyPathList()) {
			type = Type.PROPERTY_PATH;
		} else {
			type = Type.IRI;
		}
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public IRI getIRI() {
		return term.getIRI();
	}

	public Variable getVariable() {
		return term.getVariable();
	}

	/**
	 * The PropertyPathList of a path, the IRI of an IRI, the Variable of a variable.
	 */
	public Object getValue() {
		if (term.isVariable()) {
			return term.getVariable();
		}
		if (term.isPropertyPathList()) {
			return term.getPropertyPathList();
		}
		return term.getIRI();
	}

	public void addTerminalNodes(GraphNode subject, GraphNode object) {
		subjects.add(subject);
		objects.add(object);
	}

	public void setKnownEdge(boolean knownEdge) {
		this.knownEdge = knownEdge;
	}

	@Override
	public String toString() {
		return "E" + id + " " + type + " " + getValue();
	}
}
