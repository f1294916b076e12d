package com.ibm.rdf.store.query.filter;

import com.hp.hpl.jena.rdf.model.Literal;

/**
 * The system predicate must equal getValue().
 */
public abstract class QueryFilterPredicateEquals extends QueryFilterPredicate {

	public abstract Literal getValue();
}
