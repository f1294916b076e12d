package com.ibm.rdf.store.filter;

import com.hp.hpl.jena.rdf.model.Property;

/**
 * A system predicate: a property whose values the store keeps in a column of its own
 * (SYSPRED_i) in the primary tables, so queries can filter on it.
 */
public abstract class FilterPredicate {

	public abstract Property getProperty();
}
