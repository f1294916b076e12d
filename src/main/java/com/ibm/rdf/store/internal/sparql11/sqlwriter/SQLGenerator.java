package com.ibm.rdf.store.internal.sparql11.sqlwriter;

/**
 * Base of the classes that write SQL text.
 */
public abstract class SQLGenerator {
}
