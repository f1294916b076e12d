package com.ibm.rdf.store.exception;

/**
 * Thrown when a query is cancelled, by its timeout or by an abort (DB2 error -952).
 */
public class RdfStoreQueryCancelledException extends RdfStoreException {

	private static final long serialVersionUID = 1L;

	public RdfStoreQueryCancelledException() {
		super("The query was cancelled");
	}
}
