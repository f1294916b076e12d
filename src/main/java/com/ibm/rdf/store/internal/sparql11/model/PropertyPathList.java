package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;

/**
 * The alternatives of a property path (p1 | p2 | ...); each alternative is a sequence.
 */
public class PropertyPathList extends ArrayList<PropertyPath> {

	private static final long serialVersionUID = 1L;

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (PropertyPath pp : this) {
			if (sb.length() > 0)
				sb.append('|');
			sb.append(pp);
		}
		return sb.toString();
	}
}
