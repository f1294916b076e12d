/*
 * Holds one batch of triples for a graph and loads it as a Runnable. run reuses the thread's
 * connection from ConnectionThreadLocal, or takes one from the dataset's loader with autocommit
 * off and stores it for later chunks on the same thread. It then writes the batch through the
 * inherited close, commits, and reports the triple count to the dataset with setLoaded. If close
 * fails, the work is rolled back before the failure is rethrown.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

class TripleChunk extends BulkStreamingGraph implements Runnable {

	private BulkStreamingDataset ds = null;

	public TripleChunk(Store store, Connection dbConn, String gid, ReificationStyle style, List<Triple> triples,
			BulkStreamingDataset ds) {
		super(store, dbConn, gid, style);
		// The list passed in is kept and added to in place by addRemain and addT.
		this.triples = triples;
		this.ds = ds;
		
	}

	public void addRemain(List<Triple> triples) {
		this.triples.addAll(triples);

	}
	
	public void addT(Triple t){
		this.triples.add(t);
	}

	public void run() {
		Connection conn = ConnectionThreadLocal.get();
		if (conn == null) {
			conn = ds.getLoader().getConnection();
			try {
				conn.setAutoCommit(false);
			} catch (SQLException e) {
				throw new RdfStoreException(e.getLocalizedMessage(), e);
			}
			ConnectionThreadLocal.set(conn);
		}

		// The count is taken before close writes the batch, so setLoaded receives the size of this
		// chunk.
		long size = getSize();
		setConnection(conn);
		try {
			close();
		} catch (RuntimeException | Error e) {
			// Rollback errors are attached as suppressed, so the original failure is still the one
			// thrown.
			try {
				conn.rollback();
			} catch (SQLException se) {
				e.addSuppressed(se);
			}
			throw e;
		}

		try {
			conn.commit();
			ds.setLoaded(size);
		} catch (SQLException e) {
			throw new RdfStoreException(e.getLocalizedMessage(), e);
		}

	}

}
