package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.internal.sparql11.model.Variable;

import java.util.HashSet;
import java.util.Set;

/**
 * The planner's view of a { } group: the scope its variables are declared in, the variables
 * declared at its level, and the node of its GRAPH name (null outside a GRAPH pattern).
 */
public class GroupGraphPattern {
	private String scope;
	private Set<Variable> declaredVariables = new HashSet<Variable>();
	private GraphNode graphId;

	public String getScope() {
		return scope;
	}

	public Set<Variable> getDeclaredVariables() {
		return declaredVariables;
	}

	public GraphNode getGraphId() {
		return graphId;
	}
}
