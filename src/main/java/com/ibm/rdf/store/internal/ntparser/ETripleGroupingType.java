package com.ibm.rdf.store.internal.ntparser;

/**
 * How the triples handed to an IGroupedTripleListener are grouped: by subject, by object, or by
 * subject/object and predicate together.
 */
public enum ETripleGroupingType {
	SUBJECT, OBJECT, SUBJECT_PREDICATE, OBJECT_PREDICATE
}
