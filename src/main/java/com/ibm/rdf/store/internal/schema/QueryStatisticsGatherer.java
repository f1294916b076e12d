/*
 * Collects per-entity statistics from grouped triples and keeps them in a Statistics object that
 * is saved to, and reloaded from, a file in a temporary directory. A parser calls tripleGroup for
 * each group. Object groups go to the object gatherers, and subject groups go to the subject,
 * predicate and subject-predicate gatherers. The parser then calls doneProcessingTriples once per
 * grouping pass, which copies averages and top-K maps into the statistics and saves them. The
 * per-graph flag given to the constructor picks between the per-graph and all-graph file names, so
 * a save and a load with the same flag and directory use the same file.
 */
package com.ibm.rdf.store.internal.schema;

import com.ibm.rdf.store.internal.ntparser.ENTParserErrorType;
import com.ibm.rdf.store.internal.ntparser.ETripleGroupingType;
import com.ibm.rdf.store.internal.ntparser.IGroupedTripleListener;
import com.ibm.rdf.store.internal.ntparser.StringTriple;
import com.ibm.rdf.store.internal.statistics.CompoundEntityStatisticsGatherer;
import com.ibm.rdf.store.internal.statistics.SingleEntityStatisticsGatherer;
import com.ibm.rdf.store.internal.statistics.SinglePredicateStatisticsGatherer;
import com.ibm.rdf.store.internal.statistics.Statistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.List;

public class QueryStatisticsGatherer implements IGroupedTripleListener {
	public static final String PER_GRAPH_STATISTICS = "StatisticsPerGraph";
	public static final String ALL_GRAPH_STATISTICS = "StatisticsAllGraphs";

	private boolean					perGraphGatherer	= false;
	private BigInteger				tripleCount			= BigInteger.ZERO;
	private Statistics				statistics;

	private final SingleEntityStatisticsGatherer 			oStat      			= new SingleEntityStatisticsGatherer();
	private final CompoundEntityStatisticsGatherer 			objectPred 			= new CompoundEntityStatisticsGatherer();
	private final SingleEntityStatisticsGatherer 			sSubj      			= new SingleEntityStatisticsGatherer();
	private final SinglePredicateStatisticsGatherer 		sPred      			= new SinglePredicateStatisticsGatherer();
	private final CompoundEntityStatisticsGatherer 			sSubjPred  			= new CompoundEntityStatisticsGatherer();
	private File temporaryDirectory;

	/**
	 * When loadSaved is set, a previously saved Statistics replaces the fresh one. If the file is
	 * missing or cannot be read, the error is printed and the fresh, empty statistics stay in use.
	 */
	public QueryStatisticsGatherer(File temporaryDirectory, boolean perGraphStatistics, boolean loadSaved) {
		statistics = new Statistics();
		statistics.perGraphStatistics = perGraphStatistics;
		this.temporaryDirectory = temporaryDirectory;
		perGraphGatherer = perGraphStatistics;

		if (loadSaved) {
			try {
				loadAll();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void error(ENTParserErrorType type, String fileName, int line, int col) {
		System.err.println("Error parsing file "+fileName+"["+line+","+col+"].");
	}

	@Override
	public void tripleGroup(String group, List<StringTriple> tripleList, ETripleGroupingType type) {
		if (ETripleGroupingType.OBJECT == type) {
			oStat.tripleGroup(group, tripleList, type);
			objectPred.tripleGroup(group, tripleList, ETripleGroupingType.OBJECT_PREDICATE);
		}
		else if (ETripleGroupingType.SUBJECT == type) {
			// Triples are counted only from subject groups, so an object pass adds nothing to the
			// total; a subject group of 3 triples raises the count by 3.
			tripleCount = tripleCount.add(BigInteger.valueOf(tripleList.size()));
			sSubj.tripleGroup(group, tripleList, type);
			sPred.tripleGroup(group, tripleList, type);
			sSubjPred.tripleGroup(group, tripleList, ETripleGroupingType.SUBJECT_PREDICATE);
		}
		else {
			throw new UnsupportedOperationException("Unknown Triple Grouping type:" + type);
		}
	}

	public Statistics getStatistics() {
		return statistics;
	}

	@Override
	public void doneProcessingTriples(ETripleGroupingType type) {
		// Any type other than OBJECT takes the subject branch. The top-K maps are cleared before
		// they are refilled, so entries from loaded statistics do not mix with the new ones.
		if (type == ETripleGroupingType.OBJECT) {
			statistics.objectStatistic = oStat.getAverage();
			statistics.topObjects.clear();
			statistics.topObjects.putAll(oStat.getTopK());
			statistics.topObject_Predicate_Pairs.clear();
			statistics.objectPredicatePairs = objectPred.getAverage();
		} else {
			statistics.subjectStatistic = sSubj.getAverage();
			statistics.topSubjects.clear();
			statistics.topSubjects.putAll(sSubj.getTopK());
			statistics.predicateStatistic = sPred.getAverage();
			statistics.topPredicates.clear();
			statistics.topPredicates.putAll(sPred.getTopK());
			statistics.tripleCount = tripleCount;
			statistics.topSubject_Predicate_Pairs.clear();
			statistics.subjectPredicatePairs = sSubjPred.getAverage();
		}

		// The file is rewritten after every pass, and the statistics object keeps the fields set
		// by earlier passes. After an object pass followed by a subject pass, the file therefore
		// holds both halves of the results.
		try {
			saveAll();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveAll() throws IOException{
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		// The whole Statistics object overwrites the file in the temporary directory, under the
		// per-graph or all-graph name chosen by the statistics' own flag.
		if (statistics.perGraphStatistics) {
			out = new ObjectOutputStream(new FileOutputStream(this.temporaryDirectory.getAbsolutePath() + File.separator + PER_GRAPH_STATISTICS) );
		} else {
			out = new ObjectOutputStream(new FileOutputStream(this.temporaryDirectory.getAbsolutePath() + File.separator +ALL_GRAPH_STATISTICS) );
		}
		out.writeObject(statistics);
		out.close();
	}

	public Statistics loadAll() throws Exception{
		FileInputStream fis = null;
		ObjectInputStream in = null;

		if (statistics.perGraphStatistics) {
			in = new ObjectInputStream(new FileInputStream(this.temporaryDirectory.getAbsolutePath() + File.separator +PER_GRAPH_STATISTICS) );
		} else {
			in = new ObjectInputStream(new FileInputStream(this.temporaryDirectory.getAbsolutePath() + File.separator +ALL_GRAPH_STATISTICS) );
		}
		// The field is replaced by the deserialized object, including its perGraphStatistics flag,
		// so later saves use whatever flag was stored.
		statistics = (Statistics)in.readObject();
		in.close();

		return statistics;
	}

}
