package com.ibm.rdf.store.internal.service.sql;

import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.filter.FilterPredicateDatetime;
import com.ibm.rdf.store.filter.FilterPredicateNumeric;
import com.ibm.rdf.store.filter.FilterPredicateVarchar;

/**
 * Builds the CREATE TABLE statement of a primary table (direct or reverse) with a given number of
 * predicate/value column pairs and a SYSPRED_i column per system predicate; the statement keeps
 * "%s" for the table name, as the defaultPrimarys and defaultReversePrimary statements do.
 * Direct rows are GID, ENTRY, SPILL, then PROPi, VALi, TYPi; reverse rows are GID, ENTRY,
 * NUMENTRY, DTENTRY, TYP, SPILL, then PROPi, VALi (the column order of the load files).
 */
public class SystemPredicateTableGeneration {

	/**
	 * The bytes a row may take on the largest (32K) page; the pairs that do not fit beside the
	 * system predicate columns are left out.
	 */
	private static final int MAX_ROW_BYTES = 32677;

	private int actualBucketSize;

	/**
	 * The number of column pairs of the statement made last.
	 */
	public int getActualBucketSize() {
		return actualBucketSize;
	}

	public String getDirectPrimaryTableStatement(FilterPredicate[] systemPredicates, int gidLength,
			int stringLength, int bucketSize) {
		int fixed = gidLength + stringLength + 4;
		actualBucketSize = fit(bucketSize, fixed + systemPredicateBytes(systemPredicates), 2 * stringLength + 2);
		return appendSystemPredicates(directPrimaryColumns(gidLength, stringLength, actualBucketSize), systemPredicates);
	}

	public String getReversePrimaryTableStatement(FilterPredicate[] systemPredicates, int gidLength,
			int stringLength, int bucketSize) {
		int fixed = gidLength + stringLength + 16 + 10 + 2 + 4;
		actualBucketSize = fit(bucketSize, fixed + systemPredicateBytes(systemPredicates), 2 * stringLength);
		return appendSystemPredicates(reversePrimaryColumns(gidLength, stringLength, actualBucketSize), systemPredicates);
	}

	/** The direct statement without system predicates and closing parenthesis. */
	public static StringBuilder directPrimaryColumns(int gidLength, int stringLength, int pairs) {
		StringBuilder sql = new StringBuilder("CREATE TABLE %s (GID VARCHAR(" + gidLength + ") NOT NULL, ENTRY VARCHAR("
				+ stringLength + ") NOT NULL, SPILL INTEGER NOT NULL DEFAULT 0");
		for (int i = 0; i < pairs; i++) {
			sql.append(", PROP" + i + " VARCHAR(" + stringLength + "), VAL" + i + " VARCHAR(" + stringLength + "), TYP" + i
					+ " SMALLINT");
		}
		return sql;
	}

	/** The reverse statement without system predicates and closing parenthesis. */
	public static StringBuilder reversePrimaryColumns(int gidLength, int stringLength, int pairs) {
		StringBuilder sql = new StringBuilder("CREATE TABLE %s (GID VARCHAR(" + gidLength + ") NOT NULL, ENTRY VARCHAR("
				+ stringLength + ") NOT NULL, NUMENTRY DECFLOAT, DTENTRY TIMESTAMP, TYP SMALLINT NOT NULL,"
				+ " SPILL INTEGER NOT NULL DEFAULT 0");
		for (int i = 0; i < pairs; i++) {
			sql.append(", PROP" + i + " VARCHAR(" + stringLength + "), VAL" + i + " VARCHAR(" + stringLength + ")");
		}
		return sql;
	}

	private static int fit(int bucketSize, int fixedBytes, int pairBytes) {
		return Math.max(1, Math.min(bucketSize, (MAX_ROW_BYTES - fixedBytes) / pairBytes));
	}

	private static int systemPredicateBytes(FilterPredicate[] systemPredicates) {
		int bytes = 0;
		for (int i = 0; systemPredicates != null && i < systemPredicates.length; i++) {
			bytes += systemPredicates[i] instanceof FilterPredicateVarchar
					? ((FilterPredicateVarchar) systemPredicates[i]).getLength() : 16;
		}
		return bytes;
	}

	private static String appendSystemPredicates(StringBuilder sql, FilterPredicate[] systemPredicates) {
		for (int i = 0; systemPredicates != null && i < systemPredicates.length; i++) {
			sql.append(", SYSPRED_" + i + " " + columnType(systemPredicates[i]));
		}
		return sql.append(")").toString();
	}

	private static String columnType(FilterPredicate predicate) {
		if (predicate instanceof FilterPredicateVarchar) {
			return "VARCHAR(" + ((FilterPredicateVarchar) predicate).getLength() + ")";
		} else if (predicate instanceof FilterPredicateNumeric) {
			return "DECFLOAT";
		} else if (predicate instanceof FilterPredicateDatetime) {
			return "TIMESTAMP";
		}
		throw new IllegalArgumentException("Unknown system predicate type " + predicate.getClass().getName());
	}
}
