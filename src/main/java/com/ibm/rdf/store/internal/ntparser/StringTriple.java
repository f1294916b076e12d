package com.ibm.rdf.store.internal.ntparser;

/**
 * One triple of a group, its parts as strings.
 */
public class StringTriple {

	private final String subject;

	private final String predicate;

	private final String object;

	public StringTriple(String subject, String predicate, String object) {
		this.subject = subject;
		this.predicate = predicate;
		this.object = object;
	}

	public String getPredicate() {
		return predicate;
	}

	public String getObject() {
		return object;
	}
}
