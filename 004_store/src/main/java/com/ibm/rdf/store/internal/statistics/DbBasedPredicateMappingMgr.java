package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.Store;
import com.ibm.wala.util.collections.Pair;

import java.io.OutputStream;
import java.sql.Connection;
import java.util.Map;

/**
 * Predicate mappings computed from the data of a store: a colouring of the predicates that occur
 * together with one subject (direct) or one object (reverse).
 */
public class DbBasedPredicateMappingMgr {

	private final Store store;

	private final Connection conn;

	public DbBasedPredicateMappingMgr(Store store, Connection conn) {
		this.store = store;
		this.conn = conn;
	}

	/**
	 * The colouring of the direct (or reverse) side: predicate to first colour, predicate to
	 * second colour.
	 */
	public Pair<Map<String, Integer>, Map<String, Integer>> calculateColoringFunctionFromDB(boolean forDirect) {
		throw new UnsupportedOperationException("TODO #11");
	}

	/**
	 * Writes the predicate mappings of both sides to the stream.
	 */
	public void createPredicateMappings(OutputStream out) {
		throw new UnsupportedOperationException("TODO #11");
	}
}
