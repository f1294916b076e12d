/*
 * Bulk-load dataset that buffers triples per named graph in memory and writes them through a fixed
 * thread pool. Each added triple raises a pending count. At the limit, the oldest graphs holding
 * about half of it are removed and spread over BulkStreamGraphList tasks, and the caller waits for
 * them. The default graph buffers and flushes itself through the same pool. close flushes what
 * remains, waits for the pool to end, then marks spills on the dataset's own connection.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.cmd.LoadRdfStore;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.jena.impl.update.SingleTripleOperations;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class BulkStreamingDataset extends DB2Dataset {

    BulkStreamingDefaultGraph defGraph = null;
    /**
     * Insertion-ordered, so flushes take the graphs that were opened first.
     */
    Map<String, BulkStreamingGraph> graphs = new LinkedHashMap<String, BulkStreamingGraph>();
    Connection conn = null;
    Store store = null;
    long limit = 500000;
    /**
     * Pending triples across buffered named graphs; raised by incrementSize and lowered when
     * graphs are handed to a task.
     */
    long currsize = 0;
    ExecutorService threadPool = null;
    LoadRdfStore loader = null;

    int threadPoolSize = 0;

    private AtomicLong triplesWritten = new AtomicLong(0);

    /**
     * The default graph's batch size is this limit, which it halves. A threadPoolSize of zero or
     * less makes pool creation throw.
     */
    public BulkStreamingDataset(BulkStreamingDefaultGraph dg, long limit, int threadPoolSize, LoadRdfStore loader) {
        super(ModelFactory.createModelForGraph(dg));
        defGraph = dg;
        conn = dg.getConnection();
        store = dg.getStore();
        dg.setDataset(this);
        this.limit = limit;
        dg.setBatchSize(this.limit);
        this.threadPoolSize = threadPoolSize;
        threadPool = Executors.newFixedThreadPool(this.threadPoolSize);
        this.loader = loader;
        System.out.println(Messages.getMriString("NUM_LOADER_THREADS", String.valueOf(this.threadPoolSize)));
    }

    /**
     * Defaults to a 500000-triple limit and one thread per available processor.
     */
    public BulkStreamingDataset(BulkStreamingDefaultGraph dg, LoadRdfStore loader) {
        this(dg, 500000, Runtime.getRuntime().availableProcessors(), loader);
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public Future<?> schedule(Runnable run) {
        Future<?> future = null;
        future = threadPool.submit(run);
        return future;
    }

    public LoadRdfStore getLoader() {
        return loader;
    }

    /**
     * Always empty, so named graphs are not listed through this dataset.
     */
    @Override
    public Iterator<Node> listGraphNodes() {
        List<Node> list = new ArrayList<Node>();
        return list.iterator();
    }

    /**
     * Example: limit 10 with graphs A(4), B(3) and C(3) gives currsize 10 and max 5. A is taken
     * (4), then B (7) ends the loop. Both are written, leaving currsize 3. At least one graph is
     * always taken.
     */
    public void incrementSize(long v) {
        currsize += v;
        if (currsize >= limit) {
            Iterator<String> itr = graphs.keySet().iterator();
            Set<String> set = new HashSet<String>();
            long max = currsize / 2;
            long current = 0;
            while (itr.hasNext() && current < max) {
                String key = itr.next();
                set.add(key);
                BulkStreamingGraph bgraph = graphs.get(key);
                current += bgraph.getSize();
            }
            scheduleToThreadPool(set, true);

        }
    }

    /**
     * Splits set into threadPoolSize lists of size / threadPoolSize graphs and deals the rest
     * round robin, starting with the first list. Example: 5 graphs and 2 threads give lists of 3
     * and 2. With fewer graphs than threads, some lists are empty and still run. Graphs leave
     * graphs and currsize before the tasks start.
     */
    private void scheduleToThreadPool(Set<String> set, boolean backgroup) {
        int size = set.size();
        int numOfThreads = size / this.threadPoolSize;
        List<Future<?>> futures = new ArrayList<Future<?>>(this.threadPoolSize);
        List<BulkStreamGraphList> graphlists = new ArrayList<BulkStreamGraphList>(this.threadPoolSize);
        Iterator<String> itr = set.iterator();
        for (int i = 0; i < this.threadPoolSize; i++) {
            List<BulkStreamingGraph> list = new ArrayList<BulkStreamingGraph>();
            for (int j = 0; j < numOfThreads; j++) {
                String key = itr.next();
                BulkStreamingGraph bsgraph = graphs.remove(key);
                currsize -= bsgraph.getSize();
                list.add(bsgraph);
            }
            graphlists.add(new BulkStreamGraphList(list, this));
        }
        int i = 0;
        while (itr.hasNext()) {
            String key = itr.next();
            BulkStreamingGraph bsgraph = graphs.remove(key);
            currsize -= bsgraph.getSize();
            graphlists.get(i).add(bsgraph);
            i++;
            if (i >= this.threadPoolSize)
                i = 0;
        }

        for (int j = 0; j < this.threadPoolSize; j++) {

            futures.add(threadPool.submit(graphlists.get(j)));
        }

        // Blocks until every task has committed or one fails.
        waitFor(futures);
    }

    /**
     * Every future is waited on, so a failure in any of them is reported to the caller. A failure
     * also shuts the pool down, so that its threads do not keep the JVM alive.
     */
    void waitFor(List<Future<?>> futures) {
        try {
            for (Future<?> future : futures) {
                future.get();
            }
        }
        catch (InterruptedException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        catch (ExecutionException e) {
            threadPool.shutdown();
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void close() {
        // A copy, since scheduling removes entries from graphs.
        Set<String> set = new HashSet<String>(graphs.keySet());
        if (set.size() > 0) {
            scheduleToThreadPool(set, false);
        }
        // Runs before shutdown because the default graph submits its chunks to this pool.
        defGraph.close();
        threadPool.shutdown();
        try {
            // Waits without a practical time bound; shutdownNow is reached only if that wait
            // returns false.
            if (!threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS)) {
                threadPool.shutdownNow();
                threadPool.awaitTermination(60, TimeUnit.SECONDS);
            }
            // Chunks and flushes write an entry's triples in separate rows: those are spills.
            new SingleTripleOperations(store, conn).markSpills();
        }
        catch (InterruptedException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }

    }

    @Override
    public Graph getDefaultGraph() {
        return defGraph;
    }

    @Override
    public Graph getGraph(Node graphNode) {
        // Created on first use for each URI and buffered until flushed.
        BulkStreamingGraph graph = graphs.get(graphNode.getURI());

        if (graph == null) {
            graph = new BulkStreamingGraph(store, conn, graphNode.getURI(), ReificationStyle.Standard);
            // the graph reports its added triples back to this dataset
            graph.setDataset(this);
            graphs.put(graphNode.getURI(), graph);
        }

        return graph;
    }

    public long getSize() {
        return currsize;
    }

    /**
     * Each worker thread gets its own connection from the loader.
     */
    public Connection getConnection() {
        return loader.getConnection();
    }

    /**
     * Called from worker threads; the atomic counter keeps concurrent totals consistent, and an
     * empty group prints nothing.
     */
    public void setLoaded(long numofLoaded) {
        if (numofLoaded == 0)
            return;
        long number = this.triplesWritten.addAndGet(numofLoaded);
        System.out.println(Messages.getMriString("NUM_CURRENT_LOADED", String.valueOf(number)));
    }

    public long getLoaded() {
        return this.triplesWritten.get();
    }

}
