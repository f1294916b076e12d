package com.ibm.rdf.store.jena;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;

/**
 * Query executions over a store's dataset. The query engine that DB2 registers runs them.
 */
public class RdfStoreQueryExecutionFactory {

    public static QueryExecution create(com.hp.hpl.jena.query.Query query, Dataset dataset) {
        return QueryExecutionFactory.create(query, dataset);
    }
}
