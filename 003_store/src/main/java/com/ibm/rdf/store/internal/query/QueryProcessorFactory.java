package com.ibm.rdf.store.internal.query;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.sparql11.QueryProcessorImpl;

import java.sql.Connection;

/**
 * Makes the QueryProcessor for a Jena query over a store.
 */
public class QueryProcessorFactory {

	public static QueryProcessor create(com.hp.hpl.jena.query.Query query, Connection connection, Store store, Context context) {
		return new QueryProcessorImpl(query, connection, store, context);
	}
}
