/*
 * Sums, over the triple groups it is given, each group's number of distinct predicates and its
 * triples, so the average is triples per distinct predicate within one group.
 */
package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.internal.ntparser.ETripleGroupingType;
import com.ibm.rdf.store.internal.ntparser.StringTriple;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Triples per subject-predicate (or object-predicate) pair, averaged over all pairs.
 */
public class CompoundEntityStatisticsGatherer {

	private long pairs = 0;

	private long triples = 0;

	public void tripleGroup(String group, List<StringTriple> tripleList, ETripleGroupingType type) {
		Set<String> predicates = new HashSet<String>();
		for (StringTriple t : tripleList) {
			predicates.add(t.getPredicate());
		}
		pairs += predicates.size();
		triples += tripleList.size();
	}

	public double getAverage() {
		// Zero when no group held a predicate; groups of 3 triples over 2 predicates and 1 triple
		// over 1 give 4 / 3, about 1.33.
		return pairs == 0 ? 0 : (double) triples / pairs;
	}
}
