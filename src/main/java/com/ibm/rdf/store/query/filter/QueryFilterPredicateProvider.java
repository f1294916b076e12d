package com.ibm.rdf.store.query.filter;

import com.hp.hpl.jena.rdf.model.Property;

/**
 * Set on a store's context under Symbols.queryFilterPredicates: gives the filter for a system
 * predicate, or null when that predicate is not filtered.
 */
public interface QueryFilterPredicateProvider {

	public QueryFilterPredicate getQueryFilterPredicate(Property p);
}
