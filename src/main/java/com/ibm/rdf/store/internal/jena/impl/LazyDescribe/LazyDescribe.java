/*
 * Answers a SPARQL DESCRIBE for datasets whose default graph is a DB2Graph. start must run first:
 * it keeps the accumulator model, the dataset, the graph's connection and store, and any
 * named-graph URIs from the query context. Each describe call queries the store's direct primary
 * table for the graph ids that hold the resource as an entry, optionally limited to those named
 * graphs. It then gives them to a new LazyDescribeStrategy that fills the accumulator, sharing one
 * resources set across calls until finish drops it. If start did not see a DB2Graph, describe,
 * finish and abort all return at once.
 */
package com.ibm.rdf.store.internal.jena.impl.LazyDescribe;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.ARQConstants;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.util.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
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
	
	
	private Model acc;
	private Dataset dataset;
	/**
	 * Shared by every strategy created during one describe run; it is created in start and set to
	 * null in finish.
	 */
	private Set<String> resources;
	private Connection conn;
	private Store store; 
	private List<String> namedGraphURIs;
	/**
	 * Replaced on each describe call, so abort only reaches the strategy of the most recent
	 * resource.
	 */
	private volatile LazyDescribeStrategy describeStrategy;
	/**
	 * Stays false unless start found a DB2Graph default graph; every other method checks it first.
	 */
	private boolean canHandle = false;
	

	public void start(Model acc, Context qContext) {
		this.acc = acc;
		dataset = (Dataset) qContext.get(ARQConstants.sysCurrentDataset);
		Graph g = dataset.asDatasetGraph().getDefaultGraph();
		if (!(g instanceof DB2Graph))
			return;
		canHandle = true;
		DB2Graph defaultGraph = (DB2Graph) dataset.asDatasetGraph()
				.getDefaultGraph();
		conn = defaultGraph.getConnection();
		store = defaultGraph.getStore();
		// An absent context entry becomes an empty list, so describe can read its size without a
		// null check.
		namedGraphURIs = (List<String>) qContext.get(Symbols.namedGraphURIs);
		if(namedGraphURIs == null)
			namedGraphURIs = new  ArrayList<String>();
		this.resources = new HashSet<String>();
	}

	public void describe(Resource resource) {
		if(!canHandle)
			return;
		
		// Slot 0 holds the resource URI and slots 1..n hold the named graphs, matching the
		// placeholder order of the query.
		Object[] params = new Object[namedGraphURIs.size() + 1];
		
		params[0] = resource.getURI();
		
		String query = "select gid as graph from " + store.getDirectPrimary()
				+ " WHERE entry = ? ";
		
		if(namedGraphURIs.size() > 0){
			query += " AND gid IN ( ";
			int i = 0; 
			// Adds "? ," for all but the last graph; after the loop i is size-1, and the closing
			// "? )" binds the last one. With g1 and g2 the query ends "gid IN ( ? ,? )" and params
			// are [uri, g1, g2].
			for(i = 0 ; i< namedGraphURIs.size() - 1; i++){
				query += " ? ,";
				params[i + 1] = namedGraphURIs.get(i);
			}
			query += "? )";
			params[i + 1] = namedGraphURIs.get(i);
		}
		
		
		List<String> graphs = new SQLExecutor().executeQuery(conn,
				query, new MultiRowResultSetProcessor<String>() {

					public String processRow(Connection conn, ResultSet rs)
							throws SQLException {
						return rs.getString(1);

					}
				}, params);
		
		describeStrategy = new LazyDescribeStrategy();
		describeStrategy.describe(resource, graphs, acc, dataset,resources);

	}



	public void finish() {
		if(!canHandle)
			return;
		
		resources = null;

	}

	public synchronized void abort() {
		if(!canHandle)
			return;
		if(describeStrategy != null){
			describeStrategy.abort();
		}

	}
}
