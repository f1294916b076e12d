/*
 * Counts triples per predicate over every group passed to tripleGroup, ignoring the group name and
 * grouping type; getAverage divides the running total by the number of distinct predicates, and
 * getTopK rebuilds on each call the 100 highest counts through the entity gatherer's addTopK.
 */
package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.internal.ntparser.ETripleGroupingType;
import com.ibm.rdf.store.internal.ntparser.StringTriple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Triples per predicate: the average over all predicates, and the predicates with the most
 * triples.
 */
public class SinglePredicateStatisticsGatherer {

	private long triples = 0;

	private final Map<String, Long> counts = new HashMap<String, Long>();

	public void tripleGroup(String group, List<StringTriple> tripleList, ETripleGroupingType type) {
		for (StringTriple t : tripleList) {
			Long c = counts.get(t.getPredicate());
			counts.put(t.getPredicate(), c == null ? 1L : c + 1);
			triples++;
		}
	}

	public double getAverage() {
		// Example: 3 triples over 2 predicates gives 1.5; with no predicates seen it returns 0.
		return counts.isEmpty() ? 0 : (double) triples / counts.size();
	}

	public Map<String, Long> getTopK() {
		Map<String, Long> topK = new HashMap<String, Long>();
		for (Map.Entry<String, Long> e : counts.entrySet()) {
			SingleEntityStatisticsGatherer.addTopK(topK, e.getKey(), e.getValue());
		}
		return topK;
	}
}
