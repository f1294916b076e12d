package com.ibm.rdf.store.internal.sparql11.model;

/**
 * A SPARQL variable, named without its '?'. Two variables are equal when their names are; the
 * declared scope is set by the planner and does not take part in equality.
 */
public class Variable {

	private final String name;
	private String declaredScope;

	public Variable(String name) {
		// Names are interned, as the planner compares them with ==.
		this.name = name.intern();
	}

	public String getName() {
		return name;
	}

	public void setDeclaredScope(String declaredScope) {
		this.declaredScope = declaredScope;
	}

	public boolean equals(Object o) {
		return o instanceof Variable && name.equals(((Variable) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return "?" + name;
	}
}
