/*
 * Holds the subject, predicate and object terms of one triple pattern. toString separates them
 * with spaces and ends with " .", which SimplePattern reuses when it prints a block.
 */
package com.ibm.rdf.store.internal.sparql11.model;

/**
 * A triple pattern; its predicate may be a property path list.
 */
public class QueryTriple {

	private final QueryTripleTerm subject;
	private final QueryTripleTerm predicate;
	private final QueryTripleTerm object;

	public QueryTriple(QueryTripleTerm subject, QueryTripleTerm predicate, QueryTripleTerm object) {
		this.subject = subject;
		this.predicate = predicate;
		this.object = object;
	}

	public QueryTripleTerm getSubject() {
		return subject;
	}

	public QueryTripleTerm getPredicate() {
		return predicate;
	}

	public QueryTripleTerm getObject() {
		return object;
	}

	public String toString() {
		return subject + " " + predicate + " " + object + " .";
	}
}
