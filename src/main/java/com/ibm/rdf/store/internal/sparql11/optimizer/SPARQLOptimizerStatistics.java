package com.ibm.rdf.store.internal.sparql11.optimizer;

import com.ibm.rdf.store.internal.statistics.Statistics;

/**
 * The statistics the optimizer may use: the store's overall ones and the per-graph ones.
 */
public class SPARQLOptimizerStatistics {

	public Statistics globalStatistics;
	public Statistics perGraphSingleStatistic;
}
