package com.ibm.rdf.store.internal.sparql11.model;

/**
 * Base of the parts of a WHERE clause.
 */
public abstract class Pattern {

	/** True when the pattern matches nothing but the empty solution (no triples, no sub-patterns). */
	public abstract boolean isEmpty();
}
