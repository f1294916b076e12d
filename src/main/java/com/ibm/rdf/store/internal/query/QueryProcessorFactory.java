package com.ibm.rdf.store.internal.query;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.internal.sparql11.QueryProcessorImpl;

import java.sql.Connection;

/**
 * Makes the QueryProcessor for a Jena query over a store.
 */
public class QueryProcessorFactory {

	/**
	 * A time limit in the context (Symbols.queryTimeout, milliseconds) becomes the statement's,
	 * in whole seconds.
	 */
	public static QueryProcessor create(com.hp.hpl.jena.query.Query query, Connection connection, Store store, Context context) {
		QueryProcessor qp = new QueryProcessorImpl(query, connection, store, context);
		Object timeout = context == null ? null : context.get(Symbols.queryTimeout);
		if (timeout != null && Long.parseLong(timeout.toString()) > 0) {
			qp.setQueryTimeout((int) ((Long.parseLong(timeout.toString()) + 999) / 1000));
		}
		return qp;
	}
}
