package com.ibm.rdf.store.jena;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.sparql.engine.QueryEngineFactory;
import com.hp.hpl.jena.sparql.engine.QueryEngineRegistry;
import com.hp.hpl.jena.sparql.engine.QueryExecutionBase;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.internal.jena.impl.DB2Plan;

/**
 * Query executions over a store's dataset. The query engine that DB2 registers runs them; a
 * time limit set on the execution also limits the store's SQL statement (Symbols.queryTimeout), and
 * abort cancels that statement.
 */
public class RdfStoreQueryExecutionFactory {

    public static QueryExecution create(com.hp.hpl.jena.query.Query query, Dataset dataset) {
        QueryEngineFactory f = QueryEngineRegistry.get().find(query, dataset.asDatasetGraph());
        return new QueryExecutionBase(query, dataset, null, f) {
            @Override
            public void setTimeout(long timeout) {
                super.setTimeout(timeout);
                getContext().set(Symbols.queryTimeout, timeout);
            }

            /** Also cancels the store's statement while it runs (Jena cancels only its iterator). */
            @Override
            public synchronized void abort() {
                super.abort();
                if (getPlan() instanceof DB2Plan) {
                    ((DB2Plan) getPlan()).abort();
                }
            }
        };
    }
}
