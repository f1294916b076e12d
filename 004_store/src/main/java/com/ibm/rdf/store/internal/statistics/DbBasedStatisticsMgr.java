package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Gathers the statistics of a store's data into the store's statistics tables, and reads them
 * back for the query planner.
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
		Statistics[] stats = { new Statistics(), new Statistics() };
		stats[0].perGraphStatistics = true;
		if (store.getBasicStatsTable() == null || store.getTopKStatsTable() == null) {
			return stats;
		}
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery("SELECT * FROM " + store.getBasicStatsTable());
			while (rs.next()) {
				Statistics s = stats[rs.getInt("PERGRAPH") == 1 ? 0 : 1];
				s.tripleCount = BigInteger.valueOf(rs.getLong("TRIPLECOUNT"));
				s.subjectStatistic = rs.getDouble("SUBJECTSTATISTIC");
				s.objectStatistic = rs.getDouble("OBJECTSTATISTIC");
				s.predicateStatistic = rs.getDouble("PREDICATESTATISTIC");
				s.subjectPredicatePairs = rs.getDouble("SUBJECTPREDICATEPAIRS");
				s.objectPredicatePairs = rs.getDouble("OBJECTPREDICATEPAIRS");
			}
			rs.close();
			rs = st.executeQuery("SELECT * FROM " + store.getTopKStatsTable());
			while (rs.next()) {
				Statistics s = stats[rs.getInt("PERGRAPH") == 1 ? 0 : 1];
				String kind = rs.getString("KIND").trim();
				Map<String, Long> top = kind.equals("S") ? s.topSubjects : kind.equals("O") ? s.topObjects
						: kind.equals("P") ? s.topPredicates : kind.equals("SP") ? s.topSubject_Predicate_Pairs
								: s.topObject_Predicate_Pairs;
				top.put(rs.getString("ENTRY"), rs.getLong("CNT"));
			}
		} catch (SQLException e) {
			throw new RdfStoreException(Messages.getMessage("DB255004E", e.getLocalizedMessage(), e.getSQLState()), e);
		} finally {
			DB2CloseObjects.close(rs, st);
		}
		return stats;
	}

	/**
	 * Computes the statistics from the data and stores them.
	 */
	public void populateStatsSchema(boolean perGraph) {
		throw new UnsupportedOperationException("TODO #11");
	}
}
