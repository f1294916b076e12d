package com.ibm.rdf.store.internal.ntparser;

/**
 * The kind of error reported to IGroupedTripleListener.error while reading N-Triples.
 */
public enum ENTParserErrorType {
	SYNTAX_ERROR, IO_ERROR
}
