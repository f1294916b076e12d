package com.ibm.rdf.store.filter;

/**
 * A system predicate kept as a string of at most getLength() characters.
 */
public abstract class FilterPredicateVarchar extends FilterPredicate {

	public abstract int getLength();
}
