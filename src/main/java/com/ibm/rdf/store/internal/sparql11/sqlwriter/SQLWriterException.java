package com.ibm.rdf.store.internal.sparql11.sqlwriter;

/**
 * A query part that cannot be written as SQL.
 */
public class SQLWriterException extends Exception {
	private static final long serialVersionUID = 1L;

	public SQLWriterException(String message) {
		super(message);
	}
}
