/*
 * Buffers triples of the default graph. Once the buffer reaches half the dataset's batch size, it
 * splits the buffer into one TripleChunk per pool thread and waits for all of them. close writes
 * any remainder the same way.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.ibm.rdf.store.Store;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class BulkStreamingDefaultGraph extends DB2Graph {
    long limit;

    List<Triple> triples = new ArrayList<Triple>();

    BulkStreamingDataset ds = null;

    public BulkStreamingDefaultGraph(Store store, Connection conn, ReificationStyle style) {
        super(store, conn, "DEF", style);
    }

    public void setDataset(BulkStreamingDataset ds) {
        this.ds = ds;
    }

    /**
     * Half the batch, so 500000 gives 250000 triples per flush.
     */
    public void setBatchSize(long size) {
        limit = size / 2;
    }

    public int getSize() {
        return triples.size();
    }

    @Override
    public void close() {
        if (getSize() > 0)
            scheduleToThreadPool(true);
    }

    @Override
    public void performAdd(Triple t) {
        // The flush waits for every chunk, so a fresh list can replace the buffer right after.
        triples.add(t);
        if (getSize() >= limit) {
            scheduleToThreadPool(false);
            triples = new ArrayList<Triple>();
        }
    }

    /**
     * Each chunk copies size / threadPoolSize triples, and the last chunk also gets the leftovers.
     * For 10 triples and 4 threads the chunks hold 2, 2, 2 and 4. Every chunk is waited on.
     */
    private void scheduleToThreadPool(boolean v) {
        int size = this.getSize();
        int threadPoolSize = ds.getThreadPoolSize();
        List<TripleChunk> chunks = new ArrayList<TripleChunk>(threadPoolSize);
        int numOfThreads = size / threadPoolSize;
        int j = 0;
        TripleChunk tripleChunk = null;
        List<Future<?>> futures = new ArrayList<Future<?>>(threadPoolSize);
        for (; j < threadPoolSize; j++) {
            List<Triple> list = new ArrayList<Triple>();
            list.addAll(triples.subList(j * numOfThreads, j * numOfThreads + numOfThreads));
            tripleChunk = new TripleChunk(getStore(), null, "DEF", ReificationStyle.Standard, list, ds);
            chunks.add(tripleChunk);
        }
        // After the loop j equals threadPoolSize, so the last chunk gets every triple from
        // threadPoolSize * numOfThreads on. tripleChunk stays null only with no threads.
        if (tripleChunk != null) {
            tripleChunk.addRemain(triples.subList(j * numOfThreads, triples.size()));
        }

        for (TripleChunk chunk : chunks) {
            futures.add(ds.schedule(chunk));
        }

        ds.waitFor(futures);
    }
}
