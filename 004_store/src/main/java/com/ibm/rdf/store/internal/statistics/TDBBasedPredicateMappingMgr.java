package com.ibm.rdf.store.internal.statistics;

import java.io.OutputStream;
import java.util.List;

/**
 * Predicate mappings computed from the data of a Jena TDB store, for a new store that takes that
 * data.
 */
public class TDBBasedPredicateMappingMgr {

	private final List<String> graphs;

	/**
	 * graphs: what the TDB store is read from.
	 */
	public TDBBasedPredicateMappingMgr(List<String> graphs) {
		this.graphs = graphs;
	}

	public void createPredicateMappings(OutputStream out) {
		throw new UnsupportedOperationException("TODO #13");
	}
}
