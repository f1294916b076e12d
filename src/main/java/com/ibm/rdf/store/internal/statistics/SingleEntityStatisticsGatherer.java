package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.internal.ntparser.ETripleGroupingType;
import com.ibm.rdf.store.internal.ntparser.StringTriple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Triples per subject (or per object): the average over all groups, and the groups with the most
 * triples.
 */
public class SingleEntityStatisticsGatherer {

	static final int TOP_K = 100;

	private long groups = 0;

	private long triples = 0;

	private final Map<String, Long> topK = new HashMap<String, Long>();

	public void tripleGroup(String group, List<StringTriple> tripleList, ETripleGroupingType type) {
		groups++;
		triples += tripleList.size();
		addTopK(topK, group, tripleList.size());
	}

	public double getAverage() {
		return groups == 0 ? 0 : (double) triples / groups;
	}

	public Map<String, Long> getTopK() {
		return topK;
	}

	/**
	 * Keeps the TOP_K keys with the highest counts.
	 */
	static void addTopK(Map<String, Long> topK, String key, long count) {
		topK.put(key, count);
		if (topK.size() > TOP_K) {
			String min = null;
			for (Map.Entry<String, Long> e : topK.entrySet()) {
				if (min == null || e.getValue() < topK.get(min)) {
					min = e.getKey();
				}
			}
			topK.remove(min);
		}
	}
}
