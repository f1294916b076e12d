package com.ibm.rdf.store.query.filter;

import com.hp.hpl.jena.rdf.model.Literal;

import java.util.List;

/**
 * The system predicate must equal one of getValues().
 */
public abstract class QueryFilterPredicateMember extends QueryFilterPredicate {

	public abstract List<Literal> getValues();
}
