package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.Store;

import java.sql.Connection;

/**
 * Gathers the statistics of a store's data into the store's statistics tables, and reads them
 * back for the query planner.
 */
public class DbBasedStatisticsMgr {

	private final Connection conn;

	private final Store store;

	public DbBasedStatisticsMgr(Connection conn, Store store) {
		this.conn = conn;
		this.store = store;
	}

	/**
	 * The stored statistics: [0] per graph, [1] over all graphs.
	 */
	public Statistics[] loadStatsFromSchema() {
		throw new UnsupportedOperationException("TODO #11");
	}

	/**
	 * Computes the statistics from the data and stores them.
	 */
	public void populateStatsSchema(boolean perGraph) {
		throw new UnsupportedOperationException("TODO #11");
	}
}
