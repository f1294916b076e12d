/*
 * Holds the steps of one path sequence in order and prints them joined by '/', so steps a and b
 * print as a/b.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;

/**
 * A sequence of property path elements (e1 / e2 / ...).
 */
public class PropertyPath extends ArrayList<PropertyPathElement> {

	private static final long serialVersionUID = 1L;

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (PropertyPathElement ppe : this) {
			if (sb.length() > 0)
				sb.append('/');
			sb.append(ppe);
		}
		return sb.toString();
	}
}
