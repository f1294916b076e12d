/*
 * Abstract base for the graphs of a group graph pattern. It holds the link to the enclosing group
 * and three sets that grow as the planner adds to them: variables declared outside, variables
 * projected, and names of tables read from. Subclasses supply variable scoping, projection,
 * traversal state, formatting and the emptiness check.
 */
package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.internal.sparql11.model.Variable;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * What every graph of a group graph pattern holds: its parent group, the variables declared
 * outside it, the variables it projects and the tables its plan reads from.
 */
public abstract class BaseGraph {
	private GroupGraphPattern parent;
	/**
	 * Unordered. projectedVariables and fromTables are LinkedHashSets, so they iterate in the
	 * order entries were added. All three sets ignore duplicates.
	 */
	private Set<Variable> externallyDeclared = new HashSet<Variable>();
	private Set<Variable> projectedVariables = new LinkedHashSet<Variable>();
	private Set<String> fromTables = new LinkedHashSet<String>();

	public GroupGraphPattern getParent() {
		return parent;
	}

	public void setParent(GroupGraphPattern parent) {
		this.parent = parent;
	}

	public void addFromTable(String table) {
		fromTables.add(table);
	}

	public void addToExternallyDeclared(Set<Variable> vars) {
		externallyDeclared.addAll(vars);
	}

	public void addToProjectedVariables(Set<Variable> vars) {
		projectedVariables.addAll(vars);
	}

	public void addToProjectedVariables(Variable var) {
		projectedVariables.add(var);
	}

	/**
	 * Returns the live set, so a caller's changes are seen here.
	 */
	public Set<Variable> getProjectedVariables() {
		return projectedVariables;
	}

	public abstract void setVariableScope(Set<Variable> parentDeclaredVariables, Map<String, String> greatestDescendentScopeMap);

	public abstract void setProjectedVariables();

	public abstract boolean isTraversed();

	public abstract void toFormattedString(StringBuffer buff, String prefix);

	public abstract boolean isEmpty();
}
