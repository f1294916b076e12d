package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.LabelExistsException;
import com.hp.hpl.jena.query.ReadWrite;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.Lock;
import com.hp.hpl.jena.shared.LockMRSW;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.sparql.core.Transactional;
import com.hp.hpl.jena.sparql.util.Context;
import com.hp.hpl.jena.sparql.util.Symbol;
import com.hp.hpl.jena.update.GraphStore;
import com.hp.hpl.jena.update.UpdateRequest;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A store as a Jena dataset: its default graph is the DB2Graph of the model it is built on, and
 * each named graph is a DB2Graph on the same store and connection. It is its own DatasetGraph, so
 * a query engine handed the DatasetGraph gets this object back. Transactions are those of the
 * JDBC connection.
 */
public class DB2Dataset implements Dataset, DatasetGraph, Transactional, GraphStore {

    private final Model defaultModel;

    private final Store store;

    private final Connection connection;

    private final Context context = new Context();

    private final Lock lock = new LockMRSW();

    private String[] baseLine = null;

    private String graphRefProperty = null;

    private boolean inTransaction = false;

    private boolean autoCommit = true;

    public DB2Dataset(Model defaultModel) {
        this.defaultModel = defaultModel;
        Graph g = defaultModel.getGraph();
        if (g instanceof DB2Graph) {
            store = ((DB2Graph) g).getStore();
            connection = ((DB2Graph) g).getConnection();
        } else {
            store = null;
            connection = null;
        }
        // The store's settings (union default graph, query order, ...) travel with the dataset
        // into each query's context.
        if (store != null) {
            for (Symbol s : store.getContext().getSymbols()) {
                context.set(s, store.getContext().get(s));
            }
        }
    }

    /**
     * A dataset in baseline mode: queries see the graphs that the baseline graphs name through
     * the graph reference property.
     */
    public DB2Dataset(Model defaultModel, String[] baseLine, String graphRefProperty) {
        this(defaultModel);
        this.baseLine = baseLine;
        this.graphRefProperty = graphRefProperty;
    }

    public String[] getBaseLine() {
        return baseLine;
    }

    public String getGraphRefProperty() {
        return graphRefProperty;
    }

    // Dataset

    public Model getDefaultModel() {
        return defaultModel;
    }

    public void setDefaultModel(Model model) {
        setDefaultGraph(model.getGraph());
    }

    public Model getNamedModel(String uri) {
        return ModelFactory.createModelForGraph(getGraph(Node.createURI(uri)));
    }

    public boolean containsNamedModel(String uri) {
        return containsGraph(Node.createURI(uri));
    }

    public void addNamedModel(String uri, Model model) throws LabelExistsException {
        addGraph(Node.createURI(uri), model.getGraph());
    }

    public void removeNamedModel(String uri) {
        removeGraph(Node.createURI(uri));
    }

    public void replaceNamedModel(String uri, Model model) {
        removeNamedModel(uri);
        addNamedModel(uri, model);
    }

    public Iterator<String> listNames() {
        List<String> names = new ArrayList<String>();
        for (Iterator<Node> it = listGraphNodes(); it.hasNext();) {
            names.add(it.next().getURI());
        }
        return names.iterator();
    }

    public Lock getLock() {
        return lock;
    }

    public Context getContext() {
        return context;
    }

    public DatasetGraph asDatasetGraph() {
        return this;
    }

    /**
     * Closes the default graph; the connection belongs to the caller.
     */
    public void close() {
        getDefaultGraph().close();
    }

    // Transactional

    public boolean supportsTransactions() {
        return true;
    }

    public void begin(ReadWrite readWrite) {
        try {
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        inTransaction = true;
    }

    public void commit() {
        try {
            connection.commit();
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        inTransaction = false;
    }

    public void abort() {
        try {
            connection.rollback();
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * A transaction neither committed nor aborted is rolled back.
     */
    public void end() {
        if (inTransaction) {
            abort();
        }
    }

    // DatasetGraph

    public Graph getDefaultGraph() {
        return defaultModel.getGraph();
    }

    public Graph getGraph(Node graphNode) {
        return new DB2Graph(store, connection, graphNode.getURI(), ReificationStyle.Standard);
    }

    public boolean containsGraph(Node graphNode) {
        return Quad.isDefaultGraph(graphNode) || findQuads(graphNode, Node.ANY, Node.ANY, Node.ANY).iterator().hasNext();
    }

    /**
     * The store's default graph takes the triples of g in place of its own.
     */
    public void setDefaultGraph(Graph g) {
        removeGraph(Quad.defaultGraphIRI);
        getDefaultGraph().getBulkUpdateHandler().add(g);
    }

    /**
     * The triples of the graph are added to the named graph of the store.
     */
    public void addGraph(Node graphName, Graph graph) {
        getGraph(graphName).getBulkUpdateHandler().add(graph);
    }

    /**
     * Deletes every triple of the graph.
     */
    public void removeGraph(Node graphName) {
        deleteAny(graphName, Node.ANY, Node.ANY, Node.ANY);
    }

    /**
     * The named graphs that hold triples.
     */
    public Iterator<Node> listGraphNodes() {
        Set<Node> graphs = new LinkedHashSet<Node>();
        for (Quad q : findQuads(Node.ANY, Node.ANY, Node.ANY, Node.ANY)) {
            if (!q.isDefaultGraph()) {
                graphs.add(q.getGraph());
            }
        }
        return graphs.iterator();
    }

    public void add(Quad quad) {
        graphOf(quad.getGraph()).add(quad.asTriple());
    }

    public void delete(Quad quad) {
        graphOf(quad.getGraph()).delete(quad.asTriple());
    }

    public void add(Node g, Node s, Node p, Node o) {
        add(new Quad(g, s, p, o));
    }

    public void delete(Node g, Node s, Node p, Node o) {
        delete(new Quad(g, s, p, o));
    }

    /**
     * The default graph for a quad of the default graph, else the named graph.
     */
    private Graph graphOf(Node g) {
        if (g == null || Quad.isDefaultGraph(g)) {
            return getDefaultGraph();
        }
        return getGraph(g);
    }

    public void deleteAny(Node g, Node s, Node p, Node o) {
        for (Quad q : findQuads(g, s, p, o)) {
            delete(q);
        }
    }

    public Iterator<Quad> find() {
        return find(Node.ANY, Node.ANY, Node.ANY, Node.ANY);
    }

    public Iterator<Quad> find(Quad quad) {
        return find(quad.getGraph(), quad.getSubject(), quad.getPredicate(), quad.getObject());
    }

    public Iterator<Quad> find(Node g, Node s, Node p, Node o) {
        return findQuads(g, s, p, o).iterator();
    }

    /**
     * As find, without the default graph's quads.
     */
    public Iterator<Quad> findNG(Node g, Node s, Node p, Node o) {
        List<Quad> quads = new ArrayList<Quad>();
        for (Quad q : findQuads(g, s, p, o)) {
            if (!q.isDefaultGraph()) {
                quads.add(q);
            }
        }
        return quads.iterator();
    }

    /**
     * The quads of the graph g (every graph for null or ANY, the default graph for the default
     * graph's node).
     */
    private List<Quad> findQuads(Node g, Node s, Node p, Node o) {
        String gid = null;
        if (g != null && Quad.isDefaultGraph(g)) {
            gid = DB2Graph.DEFAULT_GRAPH;
        } else if (g != null && g.isConcrete()) {
            gid = g.toString();
        }
        return new DB2Graph(store, connection, ReificationStyle.Standard).find(gid, s, p, o);
    }

    public boolean contains(Node g, Node s, Node p, Node o) {
        return find(g, s, p, o).hasNext();
    }

    public boolean contains(Quad quad) {
        return find(quad).hasNext();
    }

    public boolean isEmpty() {
        return !find().hasNext();
    }

    /**
     * The number of named graphs.
     */
    public long size() {
        long n = 0;
        for (Iterator<Node> it = listGraphNodes(); it.hasNext(); it.next()) {
            n++;
        }
        return n;
    }

    // GraphStore

    public Dataset toDataset() {
        return this;
    }

    /**
     * Nothing to prepare: updates write straight to the store's tables.
     */
    public void startRequest() {
    }

    public void finishRequest() {
    }

    public void startRequest(UpdateRequest request) {
    }

    public void finishRequest(UpdateRequest request) {
    }
}
