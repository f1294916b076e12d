package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.BulkUpdateHandler;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.ibm.rdf.store.Store;

import java.sql.Connection;

/**
 * A Jena graph whose triples are kept in a store's tables: the default graph of the store, or one
 * named graph. It works on the connection it is given, which may change between uses.
 */
public class DB2Graph extends GraphBase {

    /**
     * The graph name under which the default graph's triples are stored.
     */
    static final String DEFAULT_GRAPH = "DEF";

    private Store store;

    private Connection connection;

    private String graphName;

    public DB2Graph(Store store, Connection connection, ReificationStyle style) {
        this(store, connection, DEFAULT_GRAPH, style);
    }

    public DB2Graph(Store store, Connection connection, String graphName, ReificationStyle style) {
        super(style);
        this.store = store;
        this.connection = connection;
        this.graphName = graphName;
    }

    public Store getStore() {
        return store;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    protected ExtendedIterator<Triple> graphBaseFind(TripleMatch m) {
        throw new UnsupportedOperationException("TODO #7");
    }

    @Override
    public void performAdd(Triple t) {
        throw new UnsupportedOperationException("TODO #7");
    }

    @Override
    public void performDelete(Triple t) {
        throw new UnsupportedOperationException("TODO #7");
    }

    /**
     * Adds lists of triples in one batch on the current connection.
     */
    @Override
    public BulkUpdateHandler getBulkUpdateHandler() {
        throw new UnsupportedOperationException("TODO #7");
    }
}
