/*
 * Keeps one store's table names, sizes and flags from a store-table row, and the objects attached
 * after connecting through setters. Query code reads these values and gets a hashing family that
 * maps a predicate to candidate columns of a primary table. Each hashing getter builds a
 * column-based family from the primary size when none was set, so the setters only take effect if
 * they run first. Query logging is off until setQueryLogFile names a file; every log method then
 * appends text to that file through one synchronized writer.
 */
package com.ibm.rdf.store.internal.service.sql;

import com.hp.hpl.jena.rdf.model.Property;
import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.statistics.Statistics;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The store as read from its row in the store table (SQLExecutor.getStore), with what connecting
 * adds: system predicates, type ids, statistics, hashing families and indexed predicates.
 */
public class StoreImpl implements Store {

	private String storeName;
	private String schemaName;
	private int version;
	private String directPrimary;
	private String directSecondary;
	private String reversePrimary;
	private String reverseSecondary;
	private String longStrings;
	private String basicStatsTable;
	private String topKStatsTable;
	private String systemPredicateTable;
	private String dataTypeTable;
	private String predicateIndexesTable;
	/**
	 * The number of predicate/value column pairs in the direct and reverse primary tables; the
	 * column hashing families use them as their modulus.
	 */
	private int dPrimarySize;
	private int rPrimarySize;
	private int maxStringLen;
	private int gidMaxStringLen;
	private int spills;
	private int hasLongStrings;

	/**
	 * These stay null until the matching setters run after construction, and their getters return
	 * them as they are.
	 */
	private Map<Property, String> systemPredicates;
	private List<String> indexedPredicatesList;
	private TypeMap typemap;
	private Statistics[] graphAndOverallStats;
	private IHashingFamily directHashingFamily;
	private IHashingFamily reverseHashingFamily;
	private final Context context = new Context();

	/**
	 * While null, every log method returns without writing; queryLogMinTime is compared against
	 * query times in milliseconds.
	 */
	private String queryLogFile;
	private int queryLogMinTime;

	/**
	 * The store of the current row of a query on the store table.
	 */
	StoreImpl(ResultSet rs) throws SQLException {
		// Reads only the current row, so the caller must have moved the ResultSet onto a row
		// first. schemaName is not among these columns and stays null until setSchemaName;
		// getStatsSchedulerTaskName calls toUpperCase on it.
		storeName = rs.getString("STORENAME");
		version = rs.getInt("VERSION");
		directPrimary = rs.getString("DIRECTPRIMARY");
		dPrimarySize = rs.getInt("DPRIMARYSIZE");
		directSecondary = rs.getString("DIRECTSECONDARY");
		reversePrimary = rs.getString("REVERSEPRIMARY");
		rPrimarySize = rs.getInt("RPRIMARYSIZE");
		reverseSecondary = rs.getString("REVERSESECONDARY");
		longStrings = rs.getString("LONGSTRINGS");
		maxStringLen = rs.getInt("MAXSTRINGLEN");
		gidMaxStringLen = rs.getInt("GIDMAXSTRINGLEN");
		hasLongStrings = rs.getInt("HASLONGSTRINGS");
		basicStatsTable = rs.getString("BASICSTATSTABLE");
		topKStatsTable = rs.getString("TOPKSTATSTABLE");
		systemPredicateTable = rs.getString("SYSTEMPREDICATETABLE");
		dataTypeTable = rs.getString("DATATYPETABLE");
		spills = rs.getInt("HASSPILLS");
		predicateIndexesTable = rs.getString("PREDINDEXESTABLE");
	}

	public String getStoreName() {
		return storeName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public int getVersion() {
		return version;
	}

	public String getDirectPrimary() {
		return directPrimary;
	}

	public String getDirectSecondary() {
		return directSecondary;
	}

	public String getReversePrimary() {
		return reversePrimary;
	}

	public String getReverseSecondary() {
		return reverseSecondary;
	}

	public String getLongStrings() {
		return longStrings;
	}

	public String getBasicStatsTable() {
		return basicStatsTable;
	}

	public String getTopKStatsTable() {
		return topKStatsTable;
	}

	public String getSystemPredicateTable() {
		return systemPredicateTable;
	}

	public String getDataTypeTable() {
		return dataTypeTable;
	}

	public String getPredicateIndexesTable() {
		return predicateIndexesTable;
	}

	public void setPredicateIndexesTable(String predicateIndexesTable) {
		this.predicateIndexesTable = predicateIndexesTable;
	}

	public int getDPrimarySize() {
		return dPrimarySize;
	}

	public int getRPrimarySize() {
		return rPrimarySize;
	}

	public int getMaxStringLen() {
		return maxStringLen;
	}

	public int getGidMaxStringLen() {
		return gidMaxStringLen;
	}

	/**
	 * 1 once a subject or object has spilled into the secondary tables, else 0.
	 */
	public int getSpills() {
		return spills;
	}

	public void setSpills(int spills) {
		this.spills = spills;
	}

	/**
	 * 1 once a value has been kept in the long strings table, else 0.
	 */
	public int getHasLongStrings() {
		return hasLongStrings;
	}

	public void setHasLongStrings(int hasLongStrings) {
		this.hasLongStrings = hasLongStrings;
	}

	/**
	 * Any nonzero value counts, not only 1.
	 */
	public boolean isLongString() {
		return hasLongStrings != 0;
	}

	public Map<Property, String> getSystemPredicates() {
		return systemPredicates;
	}

	public void setSystemPredicates(Map<Property, String> systemPredicates) {
		this.systemPredicates = systemPredicates;
	}

	public List<String> getIndexedPredicatesList() {
		return indexedPredicatesList;
	}

	public void setIndexedPredicatesList(List<String> indexedPredicatesList) {
		this.indexedPredicatesList = indexedPredicatesList;
	}

	public TypeMap getTypemap() {
		return typemap;
	}

	public void setTypemap(TypeMap typemap) {
		this.typemap = typemap;
	}

	/**
	 * Index 0 the per-graph statistics, index 1 the overall ones.
	 */
	public Statistics[] getGraphAndOverallStats() {
		return graphAndOverallStats;
	}

	public void setPerGraphAndOverallStatistics(Statistics[] graphAndOverallStats) {
		this.graphAndOverallStats = graphAndOverallStats;
	}

	/**
	 * Without predicate mappings, a predicate hashes over all the columns of the table.
	 */
	public IHashingFamily getDirectHashingFamily() {
		// Built on first use only, so a family passed to setDirectHashingFamily before this call
		// is kept and no column family is made.
		if (directHashingFamily == null) {
			directHashingFamily = new ColumnHashingFamily(dPrimarySize);
		}
		return directHashingFamily;
	}

	/**
	 * Takes only a GraphColoringHashingFamily, while the getter can also return the column-based
	 * family.
	 */
	public void setDirectHashingFamily(GraphColoringHashingFamily directHashingFamily) {
		this.directHashingFamily = directHashingFamily;
	}

	public IHashingFamily getReverseHashingFamily() {
		if (reverseHashingFamily == null) {
			reverseHashingFamily = new ColumnHashingFamily(rPrimarySize);
		}
		return reverseHashingFamily;
	}

	/**
	 * The hashing of a store without predicate mappings: three candidate columns (fewer in a
	 * narrower table), the predicate's hash over the columns and the columns after it.
	 */
	static class ColumnHashingFamily implements IHashingFamily {

		private final int columns;

		ColumnHashingFamily(int columns) {
			this.columns = columns;
		}

		public int[] getHash(String predicate) {
			int[] hashes = new int[getFamilySize(predicate)];
			// The mask clears the sign bit, so a negative hashCode still gives a remainder from 0
			// to columns - 1; a columns value of 0 makes this modulus throw ArithmeticException.
			int hash = (predicate.hashCode() & 0x7fffffff) % columns;
			for (int i = 0; i < hashes.length; i++) {
				// Consecutive columns wrap around. With 10 columns, a hash of 7 gives {7, 8, 9}
				// and a hash of 9 gives {9, 0, 1}; with 2 columns a hash of 1 gives {1, 0}.
				hashes[i] = (hash + i) % columns;
			}
			return hashes;
		}

		public int getFamilySize(String predicate) {
			// Every predicate gets the same size. The cap keeps a family from naming one column
			// twice when the table has fewer than three pairs.
			return Math.min(3, columns);
		}
	}

	public void setReverseHashingFamily(GraphColoringHashingFamily reverseHashingFamily) {
		this.reverseHashingFamily = reverseHashingFamily;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Names of the routines and the task that creating the store sets up for it.
	 */
	public String getStatsSPName() {
		return storeName + "_T3_STATS";
	}

	public String getReorgSPName() {
		return storeName + "_REORG_RDFSTORE";
	}

	public String getStatsSchedulerTaskName() {
		// Only the schema is upper-cased: schema "rdf" and store "S1" give "RDF_S1_Scheduler".
		return schemaName.toUpperCase() + "_" + storeName + "_Scheduler";
	}

	public String getRegexUdfName() {
		return storeName + "_REGEX";
	}

	public void setQueryLogFile(String file, int minTime) {
		this.queryLogFile = file;
		this.queryLogMinTime = minTime;
	}

	/**
	 * Logs a query: its description, its SQL with the parameters and the milliseconds it took.
	 */
	public void logQueryInfo(String info, String sql, Iterator<String> params, long time) {
		// Only queries taking at least queryLogMinTime are logged; logQueryException and
		// logExplainPlanHTML skip this threshold.
		if (queryLogFile == null || time < queryLogMinTime) {
			return;
		}
		// Produces lines such as "q1 | SELECT ... | a, b | 42", with the parameters empty when the
		// iterator is null or exhausted.
		StringBuilder sb = new StringBuilder(info).append(" | ").append(sql).append(" | ");
		while (params != null && params.hasNext()) {
			// The separator is added only when another parameter follows, so the list has no
			// trailing comma.
			sb.append(params.next()).append(params.hasNext() ? ", " : "");
		}
		writeLog(sb.append(" | ").append(time).toString());
	}

	public void logQueryException(String message) {
		if (queryLogFile != null) {
			writeLog(message);
		}
	}

	public void logExplainPlanHTML(String queryName, String html, String reason, Iterator<String> bindings) {
		if (queryLogFile == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(queryName).append(" | ").append(reason).append(" | ");
		while (bindings != null && bindings.hasNext()) {
			sb.append(bindings.next()).append(bindings.hasNext() ? ", " : "");
		}
		// The header stays on one line and the HTML plan follows it on the next lines.
		writeLog(sb.append("\n").append(html).toString());
	}

	/**
	 * Synchronized so that lines from concurrent calls on one store do not interleave. Each call
	 * opens the file in append mode and closes it in finally, so no handle stays open between
	 * writes.
	 */
	private synchronized void writeLog(String line) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(queryLogFile, true));
			try {
				out.println(line);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// a query does not fail because its log cannot be written
		}
	}
}
