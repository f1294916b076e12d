package com.ibm.rdf.store.exception;

/**
 * Unchecked exception for every store failure. The message is the readable text shown to the
 * user (usually a DB255xxx message); the cause, when given, is the failure underneath.
 */
public class RdfStoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RdfStoreException(String message) {
		super(message);
	}

	public RdfStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
