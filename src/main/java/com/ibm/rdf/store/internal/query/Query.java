package com.ibm.rdf.store.internal.query;

/**
 * A query as a QueryProcessor holds it.
 */
public interface Query {
}
