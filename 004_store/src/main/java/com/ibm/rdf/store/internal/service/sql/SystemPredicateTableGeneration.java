package com.ibm.rdf.store.internal.service.sql;

import com.ibm.rdf.store.filter.FilterPredicate;

/**
 * Builds the CREATE TABLE statement of a primary table (direct or reverse) with a given number of
 * predicate/value column pairs and a SYSPRED_i column per system predicate; the statement keeps
 * "%s" for the table name, as the defaultPrimarys and defaultReversePrimary statements do.
 */
public class SystemPredicateTableGeneration {

	/**
	 * The number of column pairs of the statement made last.
	 */
	public int getActualBucketSize() {
		throw new UnsupportedOperationException("TODO #6");
	}

	public String getDirectPrimaryTableStatement(FilterPredicate[] systemPredicates, int gidLength,
			int stringLength, int bucketSize) {
		throw new UnsupportedOperationException("TODO #6");
	}

	public String getReversePrimaryTableStatement(FilterPredicate[] systemPredicates, int gidLength,
			int stringLength, int bucketSize) {
		throw new UnsupportedOperationException("TODO #6");
	}
}
