package com.ibm.rdf.store.filter;

/**
 * A system predicate kept as a number.
 */
public abstract class FilterPredicateNumeric extends FilterPredicate {
}
