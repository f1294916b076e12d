/*
 * Buffers the triples of one named graph and reports each add to the dataset, which may flush this
 * and other graphs. close writes the whole buffer through the bulk update handler in one call.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.ibm.rdf.store.Store;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class BulkStreamingGraph extends DB2Graph {
    private BulkStreamingDataset ds = null;

    protected List<Triple> triples = new ArrayList<Triple>();

    public BulkStreamingGraph(Store store, Connection conn, ReificationStyle style) {
        super(store, conn, style);
    }

    public BulkStreamingGraph(Store store, Connection conn, String graphName, ReificationStyle style) {
        super(store, conn, graphName, style);
    }

    /**
     * Must be a BulkStreamingDataset and must be set before the first add.
     */
    public void setDataset(Dataset ds) {
        this.ds = (BulkStreamingDataset) ds;
    }

    public int getSize() {
        return triples.size();
    }

    @Override
    public void performAdd(Triple t) {
        triples.add(t);
        ds.incrementSize(1);
    }

    @Override
    public void close() {
        if (getSize() > 0) {
            // The buffer is null afterwards, so no triples may be added or counted after close.
            super.getBulkUpdateHandler().add(triples);
            triples = null;

        }
        super.close();
    }

}
