package com.ibm.rdf.store.internal.statistics;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of a store's data (over all graphs, or per graph) that the query planner uses:
 * average triples per subject, object, predicate and subject/object-predicate pair, and the most
 * frequent subjects, objects and predicates with their triple counts.
 */
public class Statistics implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean perGraphStatistics = false;

	public BigInteger tripleCount = BigInteger.ZERO;

	public double subjectStatistic;

	public double objectStatistic;

	public double predicateStatistic;

	public double subjectPredicatePairs;

	public double objectPredicatePairs;

	public Map<String, Long> topSubjects = new HashMap<String, Long>();

	public Map<String, Long> topObjects = new HashMap<String, Long>();

	public Map<String, Long> topPredicates = new HashMap<String, Long>();

	public Map<String, Long> topSubject_Predicate_Pairs = new HashMap<String, Long>();

	public Map<String, Long> topObject_Predicate_Pairs = new HashMap<String, Long>();
}
