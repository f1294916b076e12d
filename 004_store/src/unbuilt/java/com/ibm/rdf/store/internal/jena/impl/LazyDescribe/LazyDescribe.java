/*
 * Answers SPARQL DESCRIBE requests by asking the store's direct primary table which graphs hold
 * the resource as an entry, limited to the query's named graph URIs when there are any. It then
 * hands those graph names to a LazyDescribeStrategy, which adds the resource's closure to the
 * accumulator model. start must run before describe, because it takes the accumulator, dataset,
 * connection, store and graph filter from the query context. abort reaches the strategy published
 * by the latest describe call.
 */
package com.ibm.rdf.store.internal.jena.impl.LazyDescribe;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.ARQConstants;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.util.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.internal.jena.impl.DB2Dataset;
import com.ibm.rdf.store.internal.jena.impl.DB2Graph;
import com.ibm.rdf.store.internal.service.sql.MultiRowResultSetProcessor;
import com.ibm.rdf.store.internal.service.sql.SQLExecutor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LazyDescribe implements DescribeHandler {

    private Model               acc;
    private Dataset             dataset;
    /**
     * Handed to every closure call until finish sets it to null.
     */
    private Set<String>         resources;
    private Connection          conn;
    private Store               store;
    private List<String> namedGraphURIs;
    private LazyDescribeStrategy describeStrategy;

    public LazyDescribe() {
    }

    @Override
    public void start(Model acc, Context qContext) {
        this.acc = acc;
        this.dataset = (Dataset) qContext.get(ARQConstants.sysCurrentDataset);
        DB2Graph defaultGraph = (DB2Graph) ((DB2Dataset) dataset).getDefaultGraph();

        this.conn = defaultGraph.getConnection();
        this.store = defaultGraph.getStore();
        this.namedGraphURIs = (List) qContext.get(Symbols.namedGraphURIs);
        if(namedGraphURIs==null)
        	namedGraphURIs = new ArrayList<>();
        resources = new HashSet<>();
    }

    public void describe(Resource resource) {
        // Slot 0 holds the resource URI and slots 1..n hold the named graph URIs, in the order of
        // the placeholders built below.
        Object[] params = new Object[namedGraphURIs.size() + 1];
        params[0] = resource.getURI();

        String query = "select gid as graph from " + store.getDirectPrimary() + " WHERE entry = ? ";
        if (namedGraphURIs.size() > 0) {
            query += " AND gid IN ( ";
            int i;
            for (i = 0; i < (namedGraphURIs.size() - 1); i++) {
                query += " ? ,";
                params[i + 1] = namedGraphURIs.get(i);
            }
            query += "? )";
            // The loop stops one short so that the last URI gets the closing placeholder. With
            // three URIs the loop sets params[1] and params[2] and leaves i at 2, so this line
            // sets params[3].
            params[i + 1] = namedGraphURIs.get(i);
        }

        SQLExecutor sqlExecutor = new SQLExecutor();
        List<String> graphsToSearch = sqlExecutor.executeQuery(conn, query, new MultiRowResultSetProcessor<String>() {

            @Override
            public String processRow(Connection conn, ResultSet rs) throws SQLException {
                return rs.getString(1);
            }
        }, params);

        LazyDescribeStrategy strategy = new LazyDescribeStrategy();
        // The strategy is published under the instance lock so that a concurrent abort reaches the
        // running strategy.
        synchronized (this) {
            describeStrategy = strategy;
        }
        strategy.describe(resource, graphsToSearch, acc, dataset, resources);
    }

    @Override
    public void finish() {
        resources = null;
    }

    @Override
    public synchronized void abort() {
        if (describeStrategy != null) {
            describeStrategy.abort();
        }
    }
}
