package com.ibm.rdf.store.filter;

/**
 * A system predicate kept as a timestamp.
 */
public abstract class FilterPredicateDatetime extends FilterPredicate {
}
