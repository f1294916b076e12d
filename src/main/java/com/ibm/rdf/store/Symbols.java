package com.ibm.rdf.store;

import com.hp.hpl.jena.sparql.util.Symbol;

/**
 * Symbols used to pass context data into a Jena graph or query.
 * When using a symbol you must use the full form of the name (the
 * <code>Symbol.create</code> value) and not the short form.
 *
 * @see Symbol
 */
public class Symbols {

    /**
     * Prefix for every symbol below. Callers must use the full name that results, not the short
     * suffix.
     */
    public static final String rdfStoreSpace = "http://rdfstore.ibm.com/IM/symbol#";

    public static final Symbol unionDefaultGraph =
        Symbol.create(rdfStoreSpace + "unionDefaultGraph");

    public static final Symbol queryFilterPredicates =
        Symbol.create(rdfStoreSpace + "queryFilterPredicates");

    public static final Symbol partialGraphInserts =
        Symbol.create(rdfStoreSpace + "partialGraphInserts");

    public static final Symbol namedGraphURIs =
        Symbol.create(rdfStoreSpace + "namedGraphURIs");
        
    public static final Symbol useQueryOrder =
        Symbol.create(rdfStoreSpace + "useQueryOrder");

    /** The time limit of a query execution in milliseconds (QueryExecution.setTimeout). */
    public static final Symbol queryTimeout =
        Symbol.create(rdfStoreSpace + "queryTimeout");
    /**
     * Only constants live here, so no instance is ever needed.
     */
    private Symbols() {
        // prevent instantiation.
    }
}
