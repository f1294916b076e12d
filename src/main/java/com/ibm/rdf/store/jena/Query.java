package com.ibm.rdf.store.jena;

/**
 * A Jena query made by RdfStoreQueryFactory, which also carries the store's own model of the
 * query.
 */
public class Query extends com.hp.hpl.jena.query.Query {

    /**
     * Milliseconds spent parsing the query text.
     */
    public long t;

    private com.ibm.rdf.store.internal.sparql11.model.Query db2Query = null;

    /**
     * The store's model of this query, built on first use.
     */
    public com.ibm.rdf.store.internal.sparql11.model.Query getDB2Query() {
        if (db2Query == null) {
            db2Query = new com.ibm.rdf.store.internal.sparql11.model.Query(this);
        }
        return db2Query;
    }
}
