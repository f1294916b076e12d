/*
 * Worker task that writes a group of named graphs and commits them as one transaction on its pool
 * thread's connection. The connection is kept in ConnectionThreadLocal so later tasks on the same
 * thread reuse it. The number of triples written is then reported to the dataset.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.ibm.rdf.store.exception.RdfStoreException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

class BulkStreamGraphList implements Runnable {
    List<BulkStreamingGraph> list;

    BulkStreamingDataset ds;

    public BulkStreamGraphList(List<BulkStreamingGraph> list, BulkStreamingDataset ds) {
        this.list = list;
        this.ds = ds;
    }

    public void add(BulkStreamingGraph bstreamingGraph) {
        list.add(bstreamingGraph);
    }

    public long getSize() {
        long re = 0;
        for (BulkStreamingGraph bgraph : list) {
            re += bgraph.getSize();
        }
        return re;
    }

    @Override
    public void run() {

        // A thread's first task opens the connection and turns off auto-commit, so the commit and
        // rollback below cover the whole group.
        Connection conn = ConnectionThreadLocal.get();
        if (conn == null) {
            conn = this.ds.getConnection();

            try {
                conn.setAutoCommit(false);
            }
            catch (SQLException e) {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }

            ConnectionThreadLocal.set(conn);
        }

        long numofSet = 0;

        try {
            for (BulkStreamingGraph bgraph : list) {
                // The size is read before close, which sets the graph's buffer to null.
                numofSet += bgraph.getSize();
                bgraph.setConnection(conn);
                bgraph.close();
            }
        }
        catch (RuntimeException | Error e) {
            try {
                conn.rollback();
            }
            catch (SQLException se) {
                e.addSuppressed(se);
            }
            throw e;
        }

        try {
            conn.commit();
            this.ds.setLoaded(numofSet);
        }
        catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
    }
}
