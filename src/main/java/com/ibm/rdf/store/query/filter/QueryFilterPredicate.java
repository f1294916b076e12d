package com.ibm.rdf.store.query.filter;

/**
 * A condition on the value of a system predicate that queries apply (see
 * QueryFilterPredicateProvider).
 */
public abstract class QueryFilterPredicate {
}
