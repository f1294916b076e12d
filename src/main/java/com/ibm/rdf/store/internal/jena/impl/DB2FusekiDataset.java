/*
 * Exposes one DB2 RDF store as a Jena dataset for Fuseki, giving each thread its own DB2Dataset
 * and JDBC connection. A constructor connects the shared Store once, through a Connection or a
 * DataSource, applies the union-default-graph setting from the resource to the store context, and
 * then closes that connection. begin opens a fresh connection, wraps it with the shared store in a
 * new DB2Dataset and registers it under the current thread id. end removes and ends that dataset
 * and closes its connection. Every other method forwards to the dataset registered for the calling
 * thread, so it must run between begin and end on that same thread.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.LabelExistsException;
import com.hp.hpl.jena.query.ReadWrite;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.shared.Lock;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.sparql.core.Transactional;
import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.util.Context;
import com.hp.hpl.jena.sparql.util.graph.GraphUtils;
import com.hp.hpl.jena.update.GraphStore;
import com.hp.hpl.jena.update.UpdateRequest;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.jena.RdfStoreFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DB2FusekiDataset is an implementation of the Jena Dataset interface that
 * delegates every call to a DB2Dataset held per thread.
 * <p>
 * 
 */
public class DB2FusekiDataset implements Dataset, DatasetGraph, Transactional, GraphStore
{

    /**
     * Entries from this class are logged under the DB2Dataset category.
     */
    private static final Log log = LogFactory.getLog(DB2Dataset.class);

    /**
     * Configuration resource; getDataset reads the user, password and JDBC connect string
     * properties from it when no DataSource is set.
     */
    private Resource resource        = null;
    /**
     * Shared by every per-thread dataset; only the connection differs between threads.
     */
    private Store       store           = null;
    /**
     * Keyed by Thread.getId so concurrent requests each reach their own dataset; the concurrent
     * map lets threads add and remove entries without external locking.
     */
    private Map<Long, DB2Dataset> datasets        = new ConcurrentHashMap<Long, DB2Dataset>();
    /**
     * Stays null for the Connection constructor, which makes getDataset use DriverManager instead.
     */
    private DataSource  datasource      = null;

    /**
     * Constructs a DB2FusekiDataset instance based on a DB2 JDBC connection and a DB2Dataset resource.
     * The connection is only used to connect the store and is closed afterwards; per-thread
     * datasets connect using the user, password and JDBC connect string of the resource.
     * <p>
     * 
     * @param con JDBC Connection used to connect to DB2 Database
     * @param user username to connect to DB2 Database
     * @param password password to connect to DB2 Database
     * @param resource Resource instance based on the V:DB2Dataset rdf:type
     */
    public DB2FusekiDataset( Connection con, String user, String password, Resource resource )  {
        this.resource = resource;
        // The store is looked up by the schema and store names held on the resource.
        store = StoreManager.connectStore(con, GraphUtils.getStringValue(resource, VocabDB2.pSchema),
                GraphUtils.getStringValue(resource, VocabDB2.pStore));
    	
    	// setup union default default graph mode if set in the configuration file
        setUnionDefaultGraph();
        
        // The connection is only needed to locate the store, so it is closed at once, and a close
        // failure is ignored.
        try {
			con.close();
		} catch (SQLException e) {}
    }

    /**
     * Constructs a DB2FusekiDataset instance based on a DataSource and a DB2Dataset resource.
     * Per-thread datasets obtain their connections from the DataSource.
     * <p>
     * 
     * @param ds DataSource used to connect to DB2 Database
     * @param user username to connect to DB2 Database
     * @param password password to connect to DB2 Database
     * @param resource Resource instance based on the V:DB2Dataset rdf:type
     */
    public DB2FusekiDataset( DataSource ds, String user, String password, Resource resource )  {
        this.resource = resource;
        this.datasource = ds;
        Connection con = null;
        try {
            con = ds.getConnection();
            // setUnionDefaultGraph must run after store is assigned, because it writes into the
            // store context.
            store = StoreManager.connectStore(con, GraphUtils.getStringValue(resource, VocabDB2.pSchema),
                    GraphUtils.getStringValue(resource, VocabDB2.pStore));

            // setup union default default graph mode if set in the configuration file
            setUnionDefaultGraph();

        } catch ( SQLException e ) {
            // Only a failure to obtain or use the connection is wrapped; the finally block still
            // closes any connection that was opened.
            throw new RuntimeException( "Error connecting to Datasource", e );
        } finally {
            if ( con != null ) {
                try {
                    con.close();
                } catch ( SQLException e ) {}
            }
        }
    }

    /**
     * Reads the optional union-default-graph property into the store context that every per-thread
     * dataset shares. A typed boolean literal is used directly. A string goes through
     * Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false. Any other node is logged
     * and the context is left unchanged.
     */
    private void setUnionDefaultGraph() {
    	
    	// setup union default default graph mode if set in the configuration file
        if ( resource.hasProperty(VocabDB2.pUnionDefaultGraph) ) {
            Node tempNode = resource.getProperty( VocabDB2.pUnionDefaultGraph ).getObject().asNode();
            NodeValue nv = NodeValue.makeNode( tempNode );
            if ( nv.isBoolean() ) {
                store.getContext().set(Symbols.unionDefaultGraph, nv.getBoolean());
            } else if ( nv.isString() ) {
                store.getContext().set(Symbols.unionDefaultGraph, Boolean.parseBoolean(nv.getString()));
            } else {
                log.info("Failed to recognize value for union graph setting (ignored): " + tempNode);
            }
        }
    	
    }

	/**
	 * If this thread already holds a dataset, for example after a begin with no end, its
	 * connection is closed before a new dataset replaces it in the map.
	 */
	public void begin(ReadWrite readWrite) {
	    DB2Dataset tempDS = datasets.get(Thread.currentThread().getId());
	    if ( tempDS != null ){
            try{
            	((DB2Graph)tempDS.getDefaultGraph()).getConnection().close();
			} catch (SQLException e) {}
        }
        // The new dataset is registered before ds.begin, so calls forwarded during or after the
        // transaction start find it.
        DB2Dataset ds = getDataset();
        datasets.put( Thread.currentThread().getId(), ds );
		ds.begin(readWrite);
	}

	public void end() {
		// Removing first means later calls on this thread see no dataset; ending before the close
		// lets the transaction finish on a still-open connection.
		DB2Dataset tmpDS = datasets.remove(Thread.currentThread().getId());
                if ( tmpDS != null ){
			tmpDS.end();
            try{
            	((DB2Graph)tmpDS.getDefaultGraph()).getConnection().close();
			} catch (SQLException e) {}
        	}
	}
	
    /**
     * Builds a DB2Dataset on a new connection, taken from the DataSource when one was given or
     * else opened with DriverManager from the resource properties. Connection and driver errors
     * are logged rather than thrown, so con can reach connectDataset as null.
     */
    private DB2Dataset getDataset()
    {
    	DB2Dataset ds = null;
    	Connection con = null;
    	if ( datasource != null ){
    		try {
    			con = datasource.getConnection();
    		} catch (SQLException e) {
    			log.error("Error connecting to Datasource", e);
    		}
    	} else {
	        String user = GraphUtils.getStringValue( resource, VocabDB2.pUser );
	        String password = GraphUtils.getStringValue( resource, VocabDB2.pPassword );
	        String jdbcConnectString = GraphUtils.getStringValue( resource, VocabDB2.pJDBCConnectString );
            try {
                // Loads the DB2 JDBC driver class so that DriverManager can resolve the connect
                // string.
                Class.forName("com.ibm.db2.jcc.DB2Driver");
                try {
                    con = DriverManager.getConnection( jdbcConnectString, user, password );
                } catch ( SQLException e ) {
                    log.error( "Error connecting to DB2 Database", e );
                }
            } catch ( ClassNotFoundException e ) {
                log.error( "Error loading DB2Driver", e );
            }
    	}
        // The result is cast to DB2Dataset because begin and end reach its default graph as a
        // DB2Graph to close the connection.
        ds = (DB2Dataset) RdfStoreFactory.connectDataset(store, con);

        return ds;
    }

	/**
	 * Like each forwarding method below, this looks up the dataset that begin registered for the
	 * current thread id, so begin must come first on the same thread.
	 */
	public void finishRequest() {
		datasets.get(Thread.currentThread().getId()).finishRequest();
	}

	public void finishRequest(UpdateRequest request) {
		datasets.get(Thread.currentThread().getId()).finishRequest(request);
	}

	public void startRequest() {
		datasets.get(Thread.currentThread().getId()).startRequest();
	}

	public void startRequest(UpdateRequest request) {
		datasets.get(Thread.currentThread().getId()).startRequest(request);
	}

	/**
	 * Returns the thread's own dataset rather than this wrapper, so work through it is tied to
	 * that thread's connection.
	 */
	public Dataset toDataset() {
		return datasets.get(Thread.currentThread().getId()).toDataset();
	}

	public void abort() {
		datasets.get(Thread.currentThread().getId()).abort();
	}

	public void addNamedModel(String uri, Model model)
			throws LabelExistsException {
		datasets.get(Thread.currentThread().getId()).addNamedModel(uri, model);
	}

	/**
	 * Outside a transaction no dataset is registered, so this wrapper is returned; the calling
	 * thread must still run begin before using its other methods.
	 */
	public DatasetGraph asDatasetGraph() {
		if (datasets.get(Thread.currentThread().getId()) == null)
			return this;
		return datasets.get(Thread.currentThread().getId()).asDatasetGraph();
	}

	/**
	 * Closes the thread's dataset but leaves its map entry; only end removes the entry and closes
	 * the connection.
	 */
	public void close() {
		datasets.get(Thread.currentThread().getId()).close();
	}

	/**
	 * Commits only the calling thread's dataset, whose transaction begin started on that thread's
	 * own connection.
	 */
	public void commit() {
		datasets.get(Thread.currentThread().getId()).commit();
	}

	public boolean containsNamedModel(String uri) {
		return datasets.get(Thread.currentThread().getId()).containsNamedModel(
				uri);
	}

	public Context getContext() {
		return datasets.get(Thread.currentThread().getId()).getContext();
	}

	public Model getDefaultModel() {
		return datasets.get(Thread.currentThread().getId()).getDefaultModel();
	}

	public Lock getLock() {
		return datasets.get(Thread.currentThread().getId()).getLock();
	}

	public Model getNamedModel(String uri) {
		return datasets.get(Thread.currentThread().getId()).getNamedModel(uri);
	}

	/**
	 * Reports the state of the calling thread's dataset, not of any other thread.
	 */
	public boolean isInTransaction() {
		return datasets.get(Thread.currentThread().getId()).isInTransaction();

	}

	public Iterator<String> listNames() {
		return datasets.get(Thread.currentThread().getId()).listNames();

	}

	public void removeNamedModel(String uri) {
		datasets.get(Thread.currentThread().getId()).removeNamedModel(uri);

	}

	public void replaceNamedModel(String uri, Model model) {
		datasets.get(Thread.currentThread().getId()).replaceNamedModel(uri,
				model);
	}

	public void setDefaultModel(Model model) {
		datasets.get(Thread.currentThread().getId()).setDefaultModel(model);
	}

	public boolean supportsTransactions() {
		return datasets.get(Thread.currentThread().getId())
				.supportsTransactions();
	}

	/**
	 * Writes go through the calling thread's connection, so they take part in whatever transaction
	 * that thread began.
	 */
	public void add(Node g, Node s, Node p, Node o) {
		datasets.get(Thread.currentThread().getId()).add(g, s, p, o);
	}

	public void add(Quad quad) {
		datasets.get(Thread.currentThread().getId()).add(quad);
	}

	public void addGraph(Node graphName, Graph graph) {
		datasets.get(Thread.currentThread().getId()).addGraph(graphName, graph);
	}

	public boolean contains(Node g, Node s, Node p, Node o) {
		return datasets.get(Thread.currentThread().getId()).contains(g,
				s, p, o);
	}

	public boolean contains(Quad quad) {
		return datasets.get(Thread.currentThread().getId()).contains(quad);
	}

	public boolean containsGraph(Node graphNode) {
		return datasets.get(Thread.currentThread().getId()).containsGraph(graphNode);
	}

	public void delete(Node g, Node s, Node p, Node o) {
		datasets.get(Thread.currentThread().getId()).delete(g, s, p,
				o);

	}

	public void delete(Quad quad) {
		datasets.get(Thread.currentThread().getId()).delete(quad);
	}

	public void deleteAny(Node g, Node s, Node p, Node o) {
		datasets.get(Thread.currentThread().getId()).deleteAny(g, s,
				p, o);
	}

	/**
	 * The returned iterator reads through the thread's connection, which end closes, so it should
	 * be used up before end.
	 */
	public Iterator<Quad> find() {
		return datasets.get(Thread.currentThread().getId()).find();
	}

	public Iterator<Quad> find(Node g, Node s, Node p, Node o) {
		return datasets.get(Thread.currentThread().getId()).find(g, s,
				p, o);
	}

	public Iterator<Quad> find(Quad quad) {
		return datasets.get(Thread.currentThread().getId()).find(quad);
	}

	public Iterator<Quad> findNG(Node g, Node s, Node p, Node o) {
		return datasets.get(Thread.currentThread().getId()).findNG(g, s,
				p, o);
	}

	public Graph getDefaultGraph() {
		return datasets.get(Thread.currentThread().getId()).getDefaultGraph();
	}

	public Graph getGraph(Node graphNode) {
		return datasets.get(Thread.currentThread().getId()).getGraph(graphNode);
	}

	public boolean isEmpty() {
		return datasets.get(Thread.currentThread().getId()).isEmpty();
	}

	public Iterator<Node> listGraphNodes() {
		return datasets.get(Thread.currentThread().getId()).listGraphNodes();
	}

	public void removeGraph(Node graphName) {
		datasets.get(Thread.currentThread().getId()).removeGraph(graphName);
	}

	public void setDefaultGraph(Graph g) {
		datasets.get(Thread.currentThread().getId()).setDefaultGraph(g);

	}

	/**
	 * Counts only what the thread's dataset reports through its own connection.
	 */
	public long size() {
		return datasets.get(Thread.currentThread().getId()).size();

	}
}
