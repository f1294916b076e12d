package com.ibm.rdf.store.jena;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.engine.Plan;
import com.hp.hpl.jena.sparql.engine.QueryEngineFactory;
import com.hp.hpl.jena.sparql.engine.QueryEngineRegistry;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.util.Context;
import com.ibm.rdf.store.internal.jena.impl.DB2Dataset;
import com.ibm.rdf.store.internal.jena.impl.DB2FusekiDataset;
import com.ibm.rdf.store.internal.jena.impl.DB2Plan;

/**
 * Hooks the store into Jena: constructing it registers the query engine that runs queries on a
 * store's datasets (DB2Dataset, DB2FusekiDataset) through DB2Plan, so that any Jena query
 * execution over such a dataset, Fuseki's included, is translated to SQL.
 */
public class DB2 {

    public DB2() {
        QueryEngineRegistry.addFactory(new QueryEngineFactory() {
            public boolean accept(Query query, DatasetGraph dsg, Context context) {
                return dsg instanceof DB2Dataset || dsg instanceof DB2FusekiDataset;
            }

            public Plan create(Query query, DatasetGraph dsg, Binding binding, Context context) {
                return new DB2Plan(query, dsg, binding, context);
            }

            public boolean accept(Op op, DatasetGraph dsg, Context context) {
                return false;
            }

            public Plan create(Op op, DatasetGraph dsg, Binding binding, Context context) {
                throw new UnsupportedOperationException();
            }
        });
    }
}
