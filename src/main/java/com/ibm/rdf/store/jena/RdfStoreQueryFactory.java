/*
 * Parses SPARQL text with Jena's default syntax into the store's Query subclass, recording how
 * long parsing took.
 */
package com.ibm.rdf.store.jena;

import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;

/**
 * Parses SPARQL text into queries that a store runs.
 */
public class RdfStoreQueryFactory {

    public static com.hp.hpl.jena.query.Query create(String queryString) {
        long start = System.currentTimeMillis();
        Query query = new Query();
        QueryFactory.parse(query, queryString, null, Syntax.defaultQuerySyntax);
        // The measured time covers both constructing and parsing the query.
        query.t = System.currentTimeMillis() - start;
        return query;
    }
}
