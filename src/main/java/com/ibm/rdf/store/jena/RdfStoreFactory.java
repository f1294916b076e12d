package com.ibm.rdf.store.jena;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.jena.impl.DB2Dataset;
import com.ibm.rdf.store.internal.jena.impl.DB2Graph;

import java.sql.Connection;

/**
 * Jena datasets over a store.
 */
public class RdfStoreFactory {

    /**
     * The store as a dataset working on the given connection.
     */
    public static Dataset connectDataset(Store store, Connection connection) {
        return new DB2Dataset(ModelFactory.createModelForGraph(new DB2Graph(store, connection, ReificationStyle.Standard)));
    }

    /**
     * The store as a dataset in baseline mode: the graphs that the baseline graphs name through
     * graphRefProperty.
     */
    public static Dataset connectDataset(Store store, Connection connection, String[] baselineGraphs,
            Property graphRefProperty) {
        return new DB2Dataset(ModelFactory.createModelForGraph(new DB2Graph(store, connection, ReificationStyle.Standard)),
                baselineGraphs, graphRefProperty.getURI());
    }
}
