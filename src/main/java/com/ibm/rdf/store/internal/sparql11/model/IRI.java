package com.ibm.rdf.store.internal.sparql11.model;

/**
 * An absolute IRI. toString() gives the bare IRI, the form the store keeps in its value columns.
 */
public class IRI {

	private final String value;

	public IRI(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof IRI && value.equals(((IRI) o).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
