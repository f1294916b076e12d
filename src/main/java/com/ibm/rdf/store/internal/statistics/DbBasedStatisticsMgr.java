/*
 * Computing and reading back go separate ways over the same two tables and share only the
 * connection and store. populateStatsSchema scans the direct primary table, then the reverse one,
 * and splits rows into groups of consecutive rows with one entry (and graph). It expands list ids
 * to their element counts from the secondary table and feeds each group to the gatherers. save
 * then replaces only the rows of that scope. loadStatsFromSchema reads both tables into a
 * two-element array, placing each row by its PERGRAPH value.
 */
package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.ntparser.ETripleGroupingType;
import com.ibm.rdf.store.internal.ntparser.StringTriple;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the statistics of a store's data into the store's statistics tables, and reads them
 * back for the query planner. The basic table holds one row per scope (PERGRAPH 0: over all
 * graphs, 1: per graph); the top-k table one row per frequent entry, by KIND: S subjects, O
 * objects, P predicates, SP and OP subject- and object-predicate pairs.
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
		// Index 0 holds per-graph statistics and index 1 those over all graphs; only the first is
		// flagged.
		Statistics[] stats = { new Statistics(), new Statistics() };
		stats[0].perGraphStatistics = true;
		// Without both tables the two Statistics are returned as constructed, with no query run.
		if (store.getBasicStatsTable() == null || store.getTopKStatsTable() == null) {
			return stats;
		}
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery("SELECT * FROM " + store.getBasicStatsTable());
			while (rs.next()) {
				// PERGRAPH 1 goes to index 0 and any other value to index 1; if several rows share
				// a scope, the last one read wins.
				Statistics s = stats[rs.getInt("PERGRAPH") == 1 ? 0 : 1];
				s.tripleCount = BigInteger.valueOf(rs.getLong("TRIPLECOUNT"));
				s.subjectStatistic = rs.getDouble("SUBJECTSTATISTIC");
				s.objectStatistic = rs.getDouble("OBJECTSTATISTIC");
				s.predicateStatistic = rs.getDouble("PREDICATESTATISTIC");
				s.subjectPredicatePairs = rs.getDouble("SUBJECTPREDICATEPAIRS");
				s.objectPredicatePairs = rs.getDouble("OBJECTPREDICATEPAIRS");
			}
			// The first result set is closed before st runs the top-k query; rs is reassigned, so
			// the finally block closes the second one.
			rs.close();
			rs = st.executeQuery("SELECT * FROM " + store.getTopKStatsTable());
			while (rs.next()) {
				Statistics s = stats[rs.getInt("PERGRAPH") == 1 ? 0 : 1];
				// KIND is trimmed before matching, so a padded value such as "S " still selects
				// topSubjects.
				topKOf(s, rs.getString("KIND").trim()).put(rs.getString("ENTRY"), rs.getLong("CNT"));
			}
		} catch (SQLException e) {
			// The message carries the SQL state as well as the driver's text.
			throw new RdfStoreException(Messages.getMessage("DB255004E", e.getLocalizedMessage(), e.getSQLState()), e);
		} finally {
			DB2CloseObjects.close(rs, st);
		}
		return stats;
	}

	/**
	 * Computes the statistics from the data and stores them: over all graphs, or (perGraph) with
	 * each subject and object counted per graph.
	 */
	public void populateStatsSchema(boolean perGraph) {
		// Each gatherer sees one side: subjects and predicates the direct scan only, objects the
		// reverse scan only.
		SingleEntityStatisticsGatherer subjects = new SingleEntityStatisticsGatherer();
		SingleEntityStatisticsGatherer objects = new SingleEntityStatisticsGatherer();
		SinglePredicateStatisticsGatherer predicates = new SinglePredicateStatisticsGatherer();
		CompoundEntityStatisticsGatherer subjectPredicates = new CompoundEntityStatisticsGatherer();
		CompoundEntityStatisticsGatherer objectPredicates = new CompoundEntityStatisticsGatherer();
		Statistics s = new Statistics();
		s.perGraphStatistics = perGraph;
		try {
			// The triple count comes from the direct scan alone; the reverse scan's count is
			// discarded.
			s.tripleCount = BigInteger.valueOf(scan(store.getDirectPrimary(), store.getDPrimarySize(),
					store.getDirectSecondary(), perGraph, ETripleGroupingType.SUBJECT, subjects, predicates,
					subjectPredicates));
			scan(store.getReversePrimary(), store.getRPrimarySize(), store.getReverseSecondary(), perGraph,
					ETripleGroupingType.OBJECT, objects, null, objectPredicates);
			s.subjectStatistic = subjects.getAverage();
			s.objectStatistic = objects.getAverage();
			s.predicateStatistic = predicates.getAverage();
			s.subjectPredicatePairs = subjectPredicates.getAverage();
			s.objectPredicatePairs = objectPredicates.getAverage();
			s.topSubjects.putAll(subjects.getTopK());
			s.topObjects.putAll(objects.getTopK());
			s.topPredicates.putAll(predicates.getTopK());
			// Only rows of this scope are replaced, so per-graph and all-graph rows stay side by
			// side.
			save(s);
		} catch (SQLException e) {
			throw new RdfStoreException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Hands the triples of a primary table, grouped by entry (and graph), to the gatherers;
	 * returns the number of triples. A value that is a list id stands for the list's elements in
	 * the secondary table.
	 */
	private long scan(String primary, int columns, String secondary, boolean perGraph, ETripleGroupingType type,
			SingleEntityStatisticsGatherer entities, SinglePredicateStatisticsGatherer predicates,
			CompoundEntityStatisticsGatherer pairs) throws SQLException {
		// Keyed "gid list_id" to the number of rows that list has in the secondary table.
		Map<String, Integer> listSizes = new HashMap<String, Integer>();
		Statement st = conn.createStatement();
		ResultSet rs = null;
		long triples = 0;
		try {
			rs = st.executeQuery("SELECT GID, LIST_ID, COUNT(*) FROM " + secondary + " GROUP BY GID, LIST_ID");
			while (rs.next()) {
				listSizes.put(rs.getString(1) + " " + rs.getString(2), rs.getInt(3));
			}
			rs.close();
			// Groups are found by a change of key between consecutive rows, so the order is
			// required; over all graphs, ordering by ENTRY alone merges one entry's rows from
			// every graph into one group.
			rs = st.executeQuery("SELECT * FROM " + primary + (perGraph ? " ORDER BY GID, ENTRY" : " ORDER BY ENTRY"));
			String group = null;
			String entry = null;
			List<StringTriple> triplesOfGroup = new ArrayList<StringTriple>();
			while (rs.next()) {
				String gid = rs.getString("GID");
				// With perGraph, GID "g1" and ENTRY "e" give key "g1 e"; otherwise the key is just
				// "e".
				String key = perGraph ? gid + " " + rs.getString("ENTRY") : rs.getString("ENTRY");
				// On the first row group is null, so handOn gets an empty list, does nothing and
				// returns 0.
				if (!key.equals(group)) {
					triples += handOn(entry, triplesOfGroup, type, entities, predicates, pairs);
					group = key;
					entry = rs.getString("ENTRY");
				}
				for (int i = 0; i < columns; i++) {
					String p = rs.getString("PROP" + i);
					String v = rs.getString("VAL" + i);
					if (p == null) {
						continue;
					}
					// A list id found in the map yields one triple per element, each with the list
					// id as object; a list id missing from it counts once.
					Integer n = v != null && v.startsWith(Constants.PREFIX_LIST_ID) ? listSizes.get(gid + " " + v) : null;
					for (int k = 0; k < (n == null ? 1 : n); k++) {
						triplesOfGroup.add(new StringTriple(entry, p, v));
					}
				}
			}
			// Hands on the last group, which no following row closes.
			triples += handOn(entry, triplesOfGroup, type, entities, predicates, pairs);
		} finally {
			DB2CloseObjects.close(rs, st);
		}
		return triples;
	}

	private static int handOn(String entry, List<StringTriple> triples, ETripleGroupingType type,
			SingleEntityStatisticsGatherer entities, SinglePredicateStatisticsGatherer predicates,
			CompoundEntityStatisticsGatherer pairs) {
		// Taken before the list is cleared, so the count returned is the group's size.
		int n = triples.size();
		if (n > 0) {
			entities.tripleGroup(entry, triples, type);
			if (predicates != null) {
				predicates.tripleGroup(entry, triples, type);
			}
			// The pair gatherer is told the subject- or object-predicate grouping that matches the
			// side being scanned.
			pairs.tripleGroup(entry, triples, type == ETripleGroupingType.SUBJECT
					? ETripleGroupingType.SUBJECT_PREDICATE : ETripleGroupingType.OBJECT_PREDICATE);
			// Cleared here so the scan can fill the same list for the next group.
			triples.clear();
		}
		return n;
	}

	private static Map<String, Long> topKOf(Statistics s, String kind) {
		// Any kind other than S, O, P or SP reads the object-predicate map.
		return kind.equals("S") ? s.topSubjects : kind.equals("O") ? s.topObjects : kind.equals("P") ? s.topPredicates
				: kind.equals("SP") ? s.topSubject_Predicate_Pairs : s.topObject_Predicate_Pairs;
	}

	/**
	 * Replaces the rows of the statistics' scope in the basic and top-k tables.
	 */
	private void save(Statistics s) throws SQLException {
		int scope = s.perGraphStatistics ? 1 : 0;
		PreparedStatement ps = null;
		try {
			// Each table is cleared for this scope before its insert, so rerunning the same scope
			// leaves one basic row and no stale top-k rows.
			ps = conn.prepareStatement("DELETE FROM " + store.getBasicStatsTable() + " WHERE PERGRAPH = ?");
			ps.setInt(1, scope);
			ps.executeUpdate();
			ps.close();
			ps = conn.prepareStatement("INSERT INTO " + store.getBasicStatsTable() + " (PERGRAPH, TRIPLECOUNT,"
					+ " SUBJECTSTATISTIC, OBJECTSTATISTIC, PREDICATESTATISTIC, SUBJECTPREDICATEPAIRS, OBJECTPREDICATEPAIRS)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?)");
			ps.setInt(1, scope);
			ps.setLong(2, s.tripleCount.longValue());
			ps.setDouble(3, s.subjectStatistic);
			ps.setDouble(4, s.objectStatistic);
			ps.setDouble(5, s.predicateStatistic);
			ps.setDouble(6, s.subjectPredicatePairs);
			ps.setDouble(7, s.objectPredicatePairs);
			ps.executeUpdate();
			ps.close();
			ps = conn.prepareStatement("DELETE FROM " + store.getTopKStatsTable() + " WHERE PERGRAPH = ?");
			ps.setInt(1, scope);
			ps.executeUpdate();
			ps.close();
			ps = conn.prepareStatement("INSERT INTO " + store.getTopKStatsTable() + " (PERGRAPH, KIND, ENTRY, CNT)"
					+ " VALUES (?, ?, ?, ?)");
			// All five kinds go into one batch, with one row per map entry; an empty map adds no
			// rows.
			String[] kinds = { "S", "O", "P", "SP", "OP" };
			for (String kind : kinds) {
				for (Map.Entry<String, Long> e : topKOf(s, kind).entrySet()) {
					ps.setInt(1, scope);
					ps.setString(2, kind);
					ps.setString(3, e.getKey());
					ps.setLong(4, e.getValue());
					ps.addBatch();
				}
			}
			ps.executeBatch();
		} finally {
			// Only the last statement is still open here; the earlier ones were closed right after
			// use.
			DB2CloseObjects.close(ps);
		}
	}
}
