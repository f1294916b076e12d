/*
 * Gathers statistics about RDF triples and uses them to choose the hash and string sizes for a
 * store schema, writing the result into an RDFStoreParameters. A triple parser calls tripleGroup
 * with triples grouped by subject or by object, and the calls update five BasicStatistics
 * instances plus a running triple count. getOptimalSchema then either rebuilds the per-size
 * penalty maps from those statistics and serializes everything into the temporary directory, or
 * reloads that saved state. It then runs an exhaustive search over candidate sizes for the lowest
 * weighted penalty. All statistics, maps and the count are shared instance state, so every
 * tripleGroup call must come before getOptimalSchema(false).
 */
package com.ibm.rdf.store.internal.schema;

import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.loader.RDFStoreParameters;
import com.ibm.rdf.store.internal.ntparser.ENTParserErrorType;
import com.ibm.rdf.store.internal.ntparser.ETripleGroupingType;
import com.ibm.rdf.store.internal.ntparser.IGroupedTripleListener;
import com.ibm.rdf.store.internal.ntparser.StringTriple;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Parser listener whose accumulated statistics drive the schema size search; an instance is meant
 * for a single pass of triple groups followed by one getOptimalSchema call.
 */
public class SchemaStatisticsGatherer implements IGroupedTripleListener {

	/**
	 * Distinct predicates per subject group; its mean weights the direct primary penalties.
	 */
	private BasicStatistics predicatesPerSubject;
	
	/**
	 * Distinct predicates per object group; its mean weights the reverse primary penalties.
	 */
	private BasicStatistics predicatesPerObject;
	
	/**
	 * Triples per subject and predicate pair, keyed as "subject::predicate".
	 */
	private BasicStatistics objectsPerSubjectPredicate;
	
	/**
	 * Triples per object and predicate pair, keyed as "object::predicate".
	 */
	private BasicStatistics subjectsPerObjectPredicate;
	
	/**
	 * String lengths of subjects, predicates and objects seen in subject groups; drives the string
	 * size penalty and caps the string size search.
	 */
	private BasicStatistics valueSize;
	
	/**
	 * Sum of the triple list sizes from subject groups only; it is the denominator for every hash
	 * penalty ratio.
	 */
	private BigInteger tripleCount = BigInteger.ZERO;
	
	/**
	 * Penalty maps keyed by candidate size; they stay null until computePenalties or loadAll fills
	 * them.
	 */
	private SortedMap<Integer, BigInteger> penaltyDirectPrimaryHash;
	
	private SortedMap<Integer, BigInteger> penaltyDirectSecondaryHash;
	
	private SortedMap<Integer, BigInteger> penaltyReversePrimaryHash;
	
	private SortedMap<Integer, BigInteger> penaltyReverseSecondaryHash;
	
	private SortedMap<Integer, BigInteger> penaltySizes;
	
	/**
	 * Directory where saveAll writes and loadAll reads the serialized state; both use the same
	 * file names.
	 */
	private File temporaryDirectory;
	
	/**
	 * File names, one per serialized field; saveAll and loadAll must agree on the pairing of names
	 * to fields.
	 */
	private static final String FILE_PENALTY_DPH = "penalty_dph.dat";
	
	private static final String FILE_PENALTY_DSH = "penalty_dsh.dat";
	
	private static final String FILE_PENALTY_RPH = "penalty_rph.dat";
	
	private static final String FILE_PENALTY_RSH = "penalty_rsh.dat";

	private static final String FILE_PENALTY_SIZE = "penalty_size.dat";
	
	private static final String FILE_STAT_PREDSUBJ = "stat_predicatesPerSubject.dat";
	
	private static final String FILE_STAT_PREDOBJ = "stat_predicatesPerObject.dat";
	
	private static final String FILE_STAT_OBJ_SUBJPRED = "stat_objectPerSubjectPredicate.dat";
	
	private static final String FILE_STAT_SUBJ_OBJPRED = "stat_subjectsPerPredicateObject.dat";
	
	private static final String FILE_STAT_VALSIZE = "stat_valueSize.dat";

	private static final String FILE_TRIPLE_COUNT = "triple_count.dat";
	
	private final Set<String> graphIDs;
	
	/**
	 * Receives the chosen sizes; getOptimalSchema returns this same instance.
	 */
	RDFStoreParameters parameters;

	/**
	 * With loadExisting set, restores saved state at construction; a read failure is only printed,
	 * leaving fresh statistics and any fields already replaced before the failure.
	 */
	public SchemaStatisticsGatherer(RDFStoreParameters parameters, File tmpDirectory, Set<String> graphIDs, boolean loadExisting) {
		this.parameters = parameters;
		this.graphIDs = graphIDs;
		this.temporaryDirectory = tmpDirectory;
		predicatesPerSubject = new BasicStatistics("Predicates per subject", "predicates");
		predicatesPerObject = new BasicStatistics("Predicates per object", "predicates");
		objectsPerSubjectPredicate = new BasicStatistics("Objects per subject/predicate", "objects");
		subjectsPerObjectPredicate = new BasicStatistics("Subjects per object/predicate", "subjects");
		valueSize = new BasicStatistics("String sizes", "strings");
		
		if (loadExisting) {
			try {
				loadAll();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries every string size from the largest allowed down to minStringIDSize, finds the cheapest
	 * fitting size for each of the four hashes at that string size, and keeps the combination with
	 * the lowest weighted total.
	 */
	private void computeOptimalHashSizes(int gidSize, int minStringIDSize) {
		// Shared budget left after the graph ID; e.g. gidSize 12 gives 30700.
		int sizeForCommonTableAfterGID = 30712 - gidSize;
		int maxHashSize = 30712;

		// Largest seen string length scaled for growth, then capped at half the shared budget and
		// at the overall budget.
		int maxPrimaryHashSize = getInt(valueSize.getMaxValue()*Constants.SCHEMA_FUTURE_ALLOCATION);
		maxPrimaryHashSize = Math.min(maxPrimaryHashSize, sizeForCommonTableAfterGID/2);
		maxPrimaryHashSize = Math.min(maxPrimaryHashSize, maxHashSize);
		int minPrimaryHashSize = minStringIDSize;

		int maxDirectPrimary = getInt(predicatesPerSubject.getMaxValue()*Constants.SCHEMA_FUTURE_ALLOCATION);
		int minDirectPrimary = 1;

		int maxDirectSecondary = getInt(objectsPerSubjectPredicate.getMaxValue()*Constants.SCHEMA_FUTURE_ALLOCATION);
		int minDirectSecondary = 1;

		int maxReversePrimaryHashSize = getInt(predicatesPerObject.getMaxValue()*Constants.SCHEMA_FUTURE_ALLOCATION);
		int minReversePrimaryHashSize = 1;

		int maxReverseSecondary = getInt(subjectsPerObjectPredicate.getMaxValue()*Constants.SCHEMA_FUTURE_ALLOCATION);
		int minReverseSecondary = 1;

		double bestPenalty = Double.MAX_VALUE;
		int bestStringIDSize = -1;
		int bestDirectPrimary = -1;
		int bestDirectSecondary = -1;
		int bestReversePrimary = -1;
		int bestReverseSecondary = -1;

		// Number of recorded string values, the denominator for the size penalty.
		BigInteger totalValueCount = BigInteger.valueOf(valueSize.getValueCounter());

		// If the capped maximum is below minStringIDSize, this loop never runs and every chosen
		// size stays -1.
		for (int currentStringIDSize = maxPrimaryHashSize; currentStringIDSize >= minPrimaryHashSize; currentStringIDSize--) {
			double penaltyValueSize, penaltyDirectHashStatement = Double.MAX_VALUE, penaltyDirectHashValue = Double.MAX_VALUE, penaltyReverseHashStatement = Double.MAX_VALUE, penaltyReverseHashValue = Double.MAX_VALUE;
			int bestPrimaryDirect = -1, bestPrimaryReverse = -1, bestSecondaryDirect = -1, bestSecondaryReverse = -1;
			// Rounded count of primary slots so that 2*slots+1 values fit the budget; e.g. budget
			// 30700 and size 100 give (307-1)/2 = 153, and (2*153+1)*100 = 30700 fits.
			int currentMaxPrimaryHashSize = (int)((((double)sizeForCommonTableAfterGID / currentStringIDSize) - 1) / 2 + 0.5);
			// Rounded count of values of this size in the full budget; e.g. 30712/100 = 307.12,
			// giving 307.
			int currentMaxSecondaryHashSize = (int)(((double)maxHashSize / currentStringIDSize) + 0.5);

			// ****************************************
			// Compute the penalty for the string size
			// ****************************************
			penaltyValueSize = getWeightedPenalty(penaltySizes, currentStringIDSize, totalValueCount);

			// ****************************************
			// Compute the penalty for the direct hash
			// ****************************************
			for (int currentDirectPrimaryHashSize = currentMaxPrimaryHashSize; currentDirectPrimaryHashSize >= minDirectPrimary; currentDirectPrimaryHashSize--) {
				// The +0.5 rounding can overshoot by one slot, so sizes that would exceed the
				// budget are skipped.
				if ((2*currentDirectPrimaryHashSize+1)*currentStringIDSize > sizeForCommonTableAfterGID) continue;

				// Sizes missing from the map cost 0; scanning downward with a strict comparison
				// keeps the largest size that reaches the lowest penalty.
				double currentPenalty = getWeightedPenalty(penaltyDirectPrimaryHash, currentDirectPrimaryHashSize, tripleCount);
				if (currentPenalty < penaltyDirectHashStatement) {
					penaltyDirectHashStatement = currentPenalty;
					bestPrimaryDirect = currentDirectPrimaryHashSize;
				}
			}

			// ******************************************
			// Compute the penalty for the reverse hash
			// ******************************************
			for (int currentPrimaryReverseHashSize = currentMaxPrimaryHashSize; currentPrimaryReverseHashSize >= minReversePrimaryHashSize; currentPrimaryReverseHashSize--) {
				if ((2*currentPrimaryReverseHashSize+1)*currentStringIDSize > sizeForCommonTableAfterGID) continue;

				double currentPenalty = getWeightedPenalty(penaltyReversePrimaryHash, currentPrimaryReverseHashSize, tripleCount);
				if (currentPenalty < penaltyReverseHashStatement) {
					penaltyReverseHashStatement = currentPenalty;
					bestPrimaryReverse = currentPrimaryReverseHashSize;
				}
			}

			// *****************************************
			// Compute penalty for the secondary hash
			// *****************************************
			for (int currentSecondaryDirectHashSize = currentMaxSecondaryHashSize; currentSecondaryDirectHashSize >= minDirectSecondary; currentSecondaryDirectHashSize--) {
				if (currentSecondaryDirectHashSize*currentStringIDSize > maxHashSize) continue;

				double currentPenalty = getWeightedPenalty(penaltyDirectSecondaryHash, currentSecondaryDirectHashSize, tripleCount);
				if (currentPenalty < penaltyDirectHashValue) {
					penaltyDirectHashValue = currentPenalty;
					bestSecondaryDirect = currentSecondaryDirectHashSize;
				}
			}

			// ******************************************
			// Compute the penalty for the reverse hash
			// ******************************************
			for (int currentReverseHashSize = currentMaxSecondaryHashSize; currentReverseHashSize >= minReverseSecondary; currentReverseHashSize--) {
				if (currentReverseHashSize*currentStringIDSize > maxHashSize) continue;

				double currentPenalty = getWeightedPenalty(penaltyReverseSecondaryHash, currentReverseHashSize, tripleCount);
				if (currentPenalty < penaltyReverseHashValue) {
					penaltyReverseHashValue = currentPenalty;
					bestSecondaryReverse = currentReverseHashSize;
				}
			}

			// A string size counts only when each of the four hashes found at least one fitting
			// size.
			if (bestPrimaryDirect != -1 && bestSecondaryDirect != -1 && bestPrimaryReverse != -1 && bestSecondaryReverse != -1) {
				// Hash penalties weigh 0.7 and the string size penalty 0.3 in the combined score.
				double totalPenalty = (penaltyDirectHashStatement+penaltyDirectHashValue+penaltyReverseHashStatement+penaltyReverseHashValue)*0.7 + penaltyValueSize*0.3;
				// Ties use <=, so among equal totals the later, smaller string size wins.
				if (totalPenalty <= bestPenalty) {
					bestPenalty = totalPenalty;
					bestStringIDSize = currentStringIDSize;
					bestDirectPrimary = bestPrimaryDirect;
					bestDirectSecondary = bestSecondaryDirect;
					bestReversePrimary = bestPrimaryReverse;
					bestReverseSecondary = bestSecondaryReverse;
				}

				// Progress marker, one dot per viable string size.
				System.out.print(".");
			}
		}

		// Sizes are copied even when no candidate was viable, in which case they are -1.
		parameters.sizeDirectPrimaryHash = bestDirectPrimary;
		parameters.sizeDirectSecondaryHash = bestDirectSecondary;
		parameters.sizeMaxString = bestStringIDSize;
		parameters.sizeReversePrimaryHash = bestReversePrimary;
		parameters.sizeReverseSecondaryHash = bestReverseSecondary;
		parameters.sizeGraphID = gidSize;
	}

	private String getIntervalString(String desc, int min, int max) {
		return desc+" in [" + min + "," + max + "]";
	}

	/**
	 * Rounds half up for non-negative input, e.g. 2.5 becomes 3 and 2.4 becomes 2.
	 */
	private int getInt(double d) {
		return (int)(d+0.5);
	}

	/**
	 * Returns the map count for key divided by denominator at 10 decimal places, e.g. 250 over
	 * 1000 gives 0.25. A missing key gives 0, and a zero denominator with a present key makes
	 * BigDecimal.divide throw ArithmeticException.
	 */
	private double getWeightedPenalty(Map<Integer, BigInteger> penaltyMap, int key, BigInteger denominator) {
		BigInteger count = penaltyMap.get(key);
		if (count != null) {
			BigDecimal countD = new BigDecimal(count);
			BigDecimal result = countD.divide(new BigDecimal(denominator), 10, RoundingMode.HALF_DOWN);
			return result.doubleValue();
		} else {
			return 0;
		}
	}

	/**
	 * Rebuilds all five penalty maps from the current statistics; the string size map starts at
	 * maxSize, so it has no entries below the smallest allowed string size.
	 */
	private void computePenalties(int maxSize) {
		penaltyDirectPrimaryHash = new TreeMap<>();
		penaltyDirectSecondaryHash = new TreeMap<>();
		penaltyReversePrimaryHash =  new TreeMap<>();
		penaltyReverseSecondaryHash = new TreeMap<>();
		penaltySizes = new TreeMap<>();

		computePenalty(predicatesPerSubject, penaltyDirectPrimaryHash, 0, predicatesPerSubject.getArithmeticMean());
		computePenalty(objectsPerSubjectPredicate, penaltyDirectSecondaryHash, 0, BigDecimal.ONE);
		computePenalty(predicatesPerObject, penaltyReversePrimaryHash, 0, predicatesPerObject.getArithmeticMean());
		computePenalty(subjectsPerObjectPredicate, penaltyReverseSecondaryHash, 0,BigDecimal.ONE);
		computePenalty(valueSize, penaltySizes, maxSize, BigDecimal.ONE);
	}

	/**
	 * Fills penaltyResults for each size from minimum to the scaled largest observed value with
	 * costIncreasePerByte times the histogram total from getTotalAbove, truncated toward zero;
	 * e.g. cost 2.5 and total 7 store 17. When the scaled maximum is below minimum, nothing is
	 * added.
	 */
	private void computePenalty(BasicStatistics stats, Map<Integer, BigInteger> penaltyResults, int minimum, BigDecimal costIncreasePerByte) {
		if (minimum <= 0) {
			minimum = 1;
		}
		int maxHashSize = getInt(stats.getMaxValue()*Constants.SCHEMA_FUTURE_ALLOCATION);

		for (int i = minimum; i <= maxHashSize; i++) {
			// How much it costs to have a hash of size i
			BigInteger sum = stats.getHistogram().getTotalAbove(i);
			BigDecimal total = costIncreasePerByte.multiply(new BigDecimal(sum));

			penaltyResults.put(i, total.toBigInteger());
		}
	}

	@Override
	public void tripleGroup(String subject, List<StringTriple> objectsAndPredicates, ETripleGroupingType groupingType) {
		if (groupingType == ETripleGroupingType.OBJECT) {
			// The TreeSet removes repeated predicates, while predicateLinks counts every triple,
			// repeats included.
			Set<String> thisObjectPredicates = new TreeSet<>();
			Map<String, Integer> predicateLinks = new HashMap<>();
			for (StringTriple stringTriple : objectsAndPredicates) {
				String currentPredicate = stringTriple.getPredicate();
				thisObjectPredicates.add(currentPredicate);

				if (predicateLinks.containsKey(currentPredicate)) {
					predicateLinks.put(currentPredicate, predicateLinks.get(currentPredicate) + 1);
				} else {
					predicateLinks.put(currentPredicate, 1);
				}
			}


			// The set is empty only for an empty triple list, and such groups record nothing.
			if (thisObjectPredicates.size() == 0) {
				return;
			}

			predicatesPerObject.updateStatistics(subject, thisObjectPredicates.size());

			for (String predicate : predicateLinks.keySet()) {
				// Each predicate gets its own entry because the key joins the group key and the
				// predicate.
				subjectsPerObjectPredicate.updateStatistics(subject+"::"+predicate, predicateLinks.get(predicate));
			}
		} else if (groupingType == ETripleGroupingType.SUBJECT) {
			Set<String> thisObjectPredicates = new TreeSet<>();
			Set<String> thisObjectObjects = new TreeSet<>();
			Map<String, Integer> predicateLinks = new HashMap<>();

			for (StringTriple stringTriple : objectsAndPredicates) {
				String currentPredicate = stringTriple.getPredicate();
				thisObjectPredicates.add(currentPredicate);

				if (predicateLinks.containsKey(currentPredicate)) {
					predicateLinks.put(currentPredicate, predicateLinks.get(currentPredicate) + 1);
				} else {
					predicateLinks.put(currentPredicate, 1);
				}

				thisObjectObjects.add(stringTriple.getObject());
			}


			if (thisObjectPredicates.size() == 0) {
				return;
			}

			predicatesPerSubject.updateStatistics(subject, thisObjectPredicates.size());

			for (String predicate : predicateLinks.keySet()) {
				objectsPerSubjectPredicate.updateStatistics(subject+"::"+predicate, predicateLinks.get(predicate));
			}


			// Lengths are recorded only from subject groups, so strings that appear only as
			// objects of object groups are still covered through their subject groups.
			valueSize.updateStatistics(subject, subject.length());
			for (String predicate : thisObjectPredicates) {
				valueSize.updateStatistics(predicate, predicate.length());
			}
			for (String o : thisObjectObjects) {
				valueSize.updateStatistics(o, o.length());
			}
			// Counts every triple in the list, duplicates included, and only for subject groups.
			tripleCount = tripleCount.add(BigInteger.valueOf(objectsAndPredicates.size()));
		}
	}

	@Override
	public void error(ENTParserErrorType type, String errorMessage, int lineNumber,
			int columnNumber) {
		System.err.println("Error parsing file " + type + ": " + errorMessage
				+ "[" + lineNumber + "," + columnNumber + "].");
	}

	@Override
	public void doneProcessingTriples(ETripleGroupingType groupingType) {
	}

	/**
	 * Longest graph ID length, or 1 when there are no graph IDs.
	 */
	private int determineMaxGIDSize() {
		if (graphIDs == null || graphIDs.isEmpty()) return 1;
		int max = Integer.MIN_VALUE;
		for (String gid : graphIDs) {
			if (gid.length() > max) max = gid.length();
		}
		return max;
	}

	/**
	 * Computes and saves penalties, or reloads them when loadExisting is set, then runs the size
	 * search. Any failure, including a missing saved file or a zero triple count, is wrapped in
	 * SchemaHelperException.
	 */
	public RDFStoreParameters getOptimalSchema(boolean loadExisting) throws SchemaHelperException {
		// Graph ID size with growth room, rounded by getInt.
		int gidSize = getInt(determineMaxGIDSize() * Constants.SCHEMA_FUTURE_ALLOCATION);
		// Smallest allowed string size: the MD5 hash length plus the short string prefix length.
		int shortStringID_Size = Constants.LONG_STRING_HASH_SIZES.get("MD5") + Constants.PREFIX_SHORT_STRING.length();

		try {
			// Compute penalty to accommodate for different sizes of each field
			if (loadExisting) {
				System.out.print("Loading statistics and penalty maps...");
				loadAll();
			} else {
				System.out.print("Computing penalities for various schema sizes...");
				computePenalties(shortStringID_Size);

				System.out.print("Saving computation state...");
				saveAll();
			}
			computeOptimalHashSizes(gidSize, shortStringID_Size);
		} catch(Exception e) {
			throw new SchemaHelperException(e);
		}

		return parameters;
	}

	/**
	 * Serializes the five statistics, the five penalty maps and the triple count to separate
	 * files, closing each stream in a finally block; a failure partway leaves the earlier files
	 * written.
	 */
	private void saveAll() throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_PREDSUBJ));
		try { oos.writeObject(predicatesPerSubject); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_PREDOBJ));
		try { oos.writeObject(predicatesPerObject); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_VALSIZE));
		try { oos.writeObject(valueSize); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_OBJ_SUBJPRED));
		try { oos.writeObject(objectsPerSubjectPredicate); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_SUBJ_OBJPRED));
		try { oos.writeObject(subjectsPerObjectPredicate); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_DPH));
		try { oos.writeObject(penaltyDirectPrimaryHash); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_DSH));
		try { oos.writeObject(penaltyDirectSecondaryHash); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_RPH));
		try { oos.writeObject(penaltyReversePrimaryHash); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_RSH));
		try { oos.writeObject(penaltyReverseSecondaryHash); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_SIZE));
		try { oos.writeObject(penaltySizes); } finally { oos.close(); }

		oos = new ObjectOutputStream(new FileOutputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_TRIPLE_COUNT));
		try { oos.writeObject(tripleCount); } finally { oos.close(); }
	}

	/**
	 * Reads the same eleven files in the same order, replacing each field as it goes; a missing
	 * file raises FileNotFoundException, and the map casts are unchecked.
	 */
	private void loadAll() throws IOException, ClassNotFoundException {
		ObjectInputStream oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_PREDSUBJ));
		try { predicatesPerSubject = (BasicStatistics)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_PREDOBJ));
		try { predicatesPerObject = (BasicStatistics)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_VALSIZE));
		try { valueSize = (BasicStatistics)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_OBJ_SUBJPRED));
		try { objectsPerSubjectPredicate = (BasicStatistics)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_STAT_SUBJ_OBJPRED));
		try { subjectsPerObjectPredicate = (BasicStatistics)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_DPH));
		try { penaltyDirectPrimaryHash = (SortedMap<Integer, BigInteger>)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_DSH));
		try { penaltyDirectSecondaryHash = (SortedMap<Integer, BigInteger>)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_RPH));
		try { penaltyReversePrimaryHash = (SortedMap<Integer, BigInteger>)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_RSH));
		try { penaltyReverseSecondaryHash = (SortedMap<Integer, BigInteger>)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_PENALTY_SIZE));
		try { penaltySizes = (SortedMap<Integer, BigInteger>)oos.readObject(); } finally { oos.close(); }

		oos = new ObjectInputStream(new FileInputStream(temporaryDirectory.getAbsolutePath()+File.separator+FILE_TRIPLE_COUNT));
		try { tripleCount = (BigInteger)oos.readObject(); } finally { oos.close(); }
	}

}
