package com.ibm.rdf.store.internal.sparql11.model;

/**
 * A blank node of a query pattern; in a pattern it acts as a variable that is not projected.
 */
public class BlankNode {

	private final String label;

	public BlankNode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public boolean equals(Object o) {
		return o instanceof BlankNode && label.equals(((BlankNode) o).label);
	}

	public int hashCode() {
		return label.hashCode();
	}

	public String toString() {
		return "_:" + label;
	}
}
