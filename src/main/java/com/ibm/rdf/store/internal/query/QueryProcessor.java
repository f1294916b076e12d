package com.ibm.rdf.store.internal.query;

import com.ibm.rdf.store.internal.service.types.LiteralInfoResultSet;

/**
 * Runs one query against a store: plans it, writes its SQL and runs that.
 */
public interface QueryProcessor {

	boolean execAsk();

	LiteralInfoResultSet execSelect();

	LiteralInfoResultSet execConstruct();

	LiteralInfoResultSet execDescribe();

	void abort();

	void setQueryTimeout(int limit);

	Query getQuery();
}
