package com.ibm.rdf.store.internal.jena.impl.update;

import com.ibm.rdf.store.internal.config.Constants;

/**
 * The SQL text of the inserts, updates, deletes and checks on a store's primary, secondary,
 * long-string and datatype tables. Values are bound as parameters by the callers.
 *
 * A primary row holds one entry (the subject in the direct table, the object in the reverse one)
 * of one graph: GID, ENTRY, SPILL and the columns PROPi, VALi (and TYPi in the direct table); a
 * column is free while PROPi and VALi are null (a TYPi left behind means nothing). A value
 * that is a list id (Constants.PREFIX_LIST_ID) stands for the ELEM rows of that LIST_ID in the
 * secondary table.
 */
public class InsertAndUpdateStatements {

	/**
	 * Width of the VARCHAR that a bound string is cast to where a statement reads its parameters
	 * as a row of values.
	 */
	private static final String PARAM = "CAST(? AS VARCHAR(32672))";

	private static final String LIST_LIKE = "'" + Constants.PREFIX_LIST_ID + "%'";

	/**
	 * The graph reference property values of the baseline graphs: parameters 1..n are the
	 * baseline graph ids, n+1 the property; the result column is VALUE.
	 */
	public static String getBaseLineSQL(String directPrimary, String directSecondary, int dPrimarySize, String[] baseLines,
			int[] columns, String longStrings) {
		StringBuilder sb = new StringBuilder("SELECT COALESCE(LS.LONG_STRING || LS.OVERFLOW, X.\"VALUE\") AS \"VALUE\" FROM (");
		sb.append("SELECT COALESCE(S.ELEM, V.VAL) AS \"VALUE\" FROM (SELECT T.GID, CASE");
		for (int c : columns) {
			sb.append(" WHEN T.PROP").append(c).append(" = P.PR THEN T.VAL").append(c);
		}
		sb.append(" END AS VAL FROM (VALUES ");
		for (int i = 0; i < baseLines.length; i++) {
			sb.append(i > 0 ? ", (" : "(").append(PARAM).append(")");
		}
		sb.append(") AS G(ID), (VALUES (").append(PARAM).append(")) AS P(PR), ").append(directPrimary);
		sb.append(" AS T WHERE T.GID = G.ID) AS V LEFT OUTER JOIN ").append(directSecondary);
		sb.append(" AS S ON S.GID = V.GID AND S.LIST_ID = V.VAL WHERE V.VAL IS NOT NULL) AS X LEFT OUTER JOIN ");
		sb.append(longStrings).append(" AS LS ON LS.SHORT_STRING = X.\"VALUE\"");
		return sb.toString();
	}

	/**
	 * The rows of one entry (parameters: the predicate once per candidate column, then GID and
	 * ENTRY), the row holding the predicate first, then the rows with a free candidate column.
	 * INDEX is "X_i" for the column i to use (null when the row has none), MAX_ENTRY_ID the
	 * largest ENTRY_ID of the entry.
	 */
	public static String getDPHCheckStatement(String table, int[] predHashes, int numSystemCols, int version) {
		return getCheckStatement(table, predHashes, false, version);
	}

	/**
	 * As getDPHCheckStatement; the entry is given by GID, ENTRY and its type TYP.
	 */
	public static String getRPHCheckStatement(String table, int[] predHashes, int numSystemCols, int version) {
		return getCheckStatement(table, predHashes, true, version);
	}

	private static String getCheckStatement(String table, int[] predHashes, boolean reverse, int version) {
		StringBuilder hit = new StringBuilder("CASE");
		StringBuilder free = new StringBuilder("CASE");
		for (int h : predHashes) {
			hit.append(" WHEN T.PROP").append(h).append(" = ? THEN 'X_").append(h).append("'");
			free.append(" WHEN X.PROP").append(h).append(" IS NULL THEN 'X_").append(h).append("'");
		}
		hit.append(" END");
		free.append(" END");
		StringBuilder sb = new StringBuilder("SELECT X.*, COALESCE(X.HIT, ").append(free).append(") AS \"INDEX\"");
		if (version > 2) {
			sb.append(", (SELECT MAX(M.ENTRY_ID) FROM ").append(table);
			sb.append(" AS M WHERE M.GID = X.GID AND M.ENTRY = X.ENTRY) AS MAX_ENTRY_ID");
		}
		sb.append(" FROM (SELECT T.*, ");
		sb.append(hit).append(" AS HIT FROM ").append(table).append(" AS T WHERE T.GID = ? AND T.ENTRY = ?");
		if (reverse) {
			sb.append(" AND T.TYP = ?");
		}
		sb.append(") AS X ORDER BY CASE WHEN X.HIT IS NOT NULL THEN 0 WHEN ").append(free);
		sb.append(" IS NOT NULL THEN 1 ELSE 2 END").append(version > 1 ? ", X.ENTRY_ID" : "");
		return sb.toString();
	}

	/**
	 * A new row with the predicate in the column hashValue. Parameters: ENTRY_ID (version 3 and
	 * later), GID, ENTRY, PROP, VAL, TYP, then the system predicate columns.
	 */
	public static String getDPHInsertStatementSingle(String table, Object hashValue, int numSystemPredicates, int version) {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append(" (");
		if (version > 2) {
			sb.append("ENTRY_ID, ");
		}
		sb.append("GID, ENTRY, PROP").append(hashValue).append(", VAL").append(hashValue).append(", TYP").append(hashValue);
		return finishInsert(sb, numSystemPredicates, version > 2 ? 6 : 5);
	}

	/**
	 * A new row with the predicate in the column hashValue. Parameters: GID, ENTRY, NUMENTRY,
	 * DTENTRY, TYP, PROP, VAL, then the system predicate columns.
	 */
	public static String getRPHInsertStatementSingle(String table, Object hashValue, int numSystemPredicates, int version) {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append(" (");
		sb.append("GID, ENTRY, NUMENTRY, DTENTRY, TYP, PROP").append(hashValue).append(", VAL").append(hashValue);
		return finishInsert(sb, numSystemPredicates, 7);
	}

	private static String finishInsert(StringBuilder sb, int numSystemPredicates, int params) {
		for (int i = 0; i < numSystemPredicates; i++) {
			sb.append(", SYSPRED_").append(i);
		}
		sb.append(") VALUES (");
		for (int i = 0; i < params + numSystemPredicates; i++) {
			sb.append(i > 0 ? ", ?" : "?");
		}
		return sb.append(")").toString();
	}

	/**
	 * Puts a predicate and value into the free column index of the entry. Parameters: GID, ENTRY,
	 * PROP, VAL, TYP.
	 */
	public static String getDPHUpdateStatement(String table, String index) {
		return "MERGE INTO " + table + " AS T USING (VALUES (" + PARAM + ", " + PARAM + ", " + PARAM + ", " + PARAM
				+ ", CAST(? AS SMALLINT))) AS S(G, E, P, V, Y) ON " + freeRow(table, "T.GID = S.G AND T.ENTRY = S.E", index)
				+ " WHEN MATCHED THEN UPDATE SET PROP" + index + " = S.P, VAL" + index + " = S.V, TYP" + index + " = S.Y";
	}

	/**
	 * Reverse form of getDPHUpdateStatement. Parameters: GID, ENTRY, TYP, PROP, VAL.
	 */
	public static String getRPHUpdateStatement(String table, String index) {
		return "MERGE INTO " + table + " AS T USING (VALUES (" + PARAM + ", " + PARAM + ", CAST(? AS SMALLINT), " + PARAM
				+ ", " + PARAM + ")) AS S(G, E, Y, P, V) ON "
				+ freeRow(table, "T.GID = S.G AND T.ENTRY = S.E AND T.TYP = S.Y", index)
				+ " WHEN MATCHED THEN UPDATE SET PROP" + index + " = S.P, VAL" + index + " = S.V";
	}

	/**
	 * One row of the entry free in column index (RID: DB2's row id), not every such row of a spill.
	 */
	private static String freeRow(String table, String key, String index) {
		return key + " AND T.PROP" + index + " IS NULL AND NOT EXISTS (SELECT 1 FROM " + table + " AS F WHERE "
				+ key.replaceAll("T\\.(\\w+) = S\\.\\w+", "F.$1 = T.$1") + " AND F.PROP" + index + " IS NULL AND RID(F) < RID(T))";
	}

	/**
	 * Replaces the value of column index by a list id. Parameters: the list id, its TYP, GID,
	 * ENTRY, PROP, then ENTRY_ID (version 2 and later).
	 */
	public static String getDPHUpdateStatmentForLID(String table, String index, int version) {
		return "UPDATE " + table + " SET VAL" + index + " = ?, TYP" + index + " = ? WHERE GID = ? AND ENTRY = ? AND PROP"
				+ index + " = ?" + (version > 1 ? " AND ENTRY_ID = ?" : "");
	}

	/**
	 * Replaces the value of column index by a list id. Parameters: the list id, GID, ENTRY, TYP,
	 * PROP, then ENTRY_ID (version 2 and later).
	 */
	public static String getRPHUpdateStatmentForLID(String table, String index, int version) {
		return "UPDATE " + table + " SET VAL" + index + " = ? WHERE GID = ? AND ENTRY = ? AND TYP = ? AND PROP" + index
				+ " = ?" + (version > 1 ? " AND ENTRY_ID = ?" : "");
	}

	/**
	 * Parameters: GID, LIST_ID, ELEM, TYP.
	 */
	public static String getDSInsertStatement(String table, int maxStringLen, int lidLength, int gidMaxStringLen) {
		return "INSERT INTO " + table + " (GID, LIST_ID, ELEM, TYP) VALUES (?, ?, ?, ?)";
	}

	/**
	 * Parameters: GID, LIST_ID, ELEM.
	 */
	public static String getRSInsertStatement(String table, int maxStringLen, int lidLength, int gidMaxStringLen) {
		return "INSERT INTO " + table + " (GID, LIST_ID, ELEM) VALUES (?, ?, ?)";
	}

	/**
	 * Parameters: the id and the datatype IRI (or upper-cased language tag).
	 */
	public static String getDatatypeInsert(String table) {
		return "INSERT INTO " + table + " (DATATYPE_ID, DATATYPE_NAME) VALUES (?, ?)";
	}

	/**
	 * Parameters: ENTRY_ID (version 3 and later), GID, ENTRY, SPILL, PROPi, VALi, TYPi for i below
	 * size, then the system predicate columns.
	 */
	public static String getDirectPrimaryInsertStatementBulk(String table, int size, int systemPredicates, int version) {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append(" (");
		if (version > 2) {
			sb.append("ENTRY_ID, ");
		}
		sb.append("GID, ENTRY, SPILL");
		for (int i = 0; i < size; i++) {
			sb.append(", PROP").append(i).append(", VAL").append(i).append(", TYP").append(i);
		}
		return finishInsert(sb, systemPredicates, (version > 2 ? 4 : 3) + 3 * size);
	}

	/**
	 * Parameters: GID, ENTRY, SPILL, NUMENTRY, DTENTRY, TYP, PROPi, VALi for i below size, then
	 * the system predicate columns.
	 */
	public static String getReversePrimaryInsertStatementBulk(String table, int size, int systemPredicates, int version) {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append(" (GID, ENTRY, SPILL, NUMENTRY, DTENTRY, TYP");
		for (int i = 0; i < size; i++) {
			sb.append(", PROP").append(i).append(", VAL").append(i);
		}
		return finishInsert(sb, systemPredicates, 6 + 2 * size);
	}

	/**
	 * Parameters: the hashed key, the first part of the text, its type, the rest of the text.
	 */
	public static String getLongStringInsert(String table) {
		return "INSERT INTO " + table + " (SHORT_STRING, LONG_STRING, TYP, OVERFLOW) VALUES (?, ?, ?, ?)";
	}

	/**
	 * Removes a predicate and value from the entry's row. Parameters: the predicate once per
	 * candidate column, GID, ENTRY, GID, ENTRY, PROP, VAL, then the value once per candidate
	 * column. Where the column holds a list id instead, the statement fails with SQLSTATE 70003
	 * and the message "~~list id~~column~~" (see SingleTripleOperations.removeQuad).
	 */
	public static String getPrimaryDeleteMergeStatement(String table, int[] predHashes, int maxStringLen, int gidMaxStringLen) {
		int n = predHashes.length;
		StringBuilder sb = new StringBuilder("MERGE INTO ").append(table).append(" AS T USING (VALUES (");
		for (int i = 0; i < 2 * n + 6; i++) {
			sb.append(i > 0 ? ", " : "").append(PARAM);
		}
		sb.append(")) AS S(");
		for (int i = 0; i < n; i++) {
			sb.append("P").append(i).append(", ");
		}
		sb.append("G, E, G2, E2, PR, OB");
		for (int i = 0; i < n; i++) {
			sb.append(", O").append(i);
		}
		sb.append(") ON T.GID = S.G AND T.ENTRY = S.E AND (");
		for (int i = 0; i < n; i++) {
			sb.append(i > 0 ? " OR " : "").append("T.PROP").append(predHashes[i]).append(" = S.P").append(i);
		}
		// An entry of several rows may hold the value in one row and a list of the predicate in
		// another: the list is then left alone.
		StringBuilder held = new StringBuilder(" AND NOT EXISTS (SELECT 1 FROM ").append(table);
		held.append(" AS H WHERE H.GID = S.G2 AND H.ENTRY = S.E2 AND (");
		for (int i = 0; i < n; i++) {
			held.append(i > 0 ? " OR " : "").append("H.PROP").append(predHashes[i]).append(" = S.PR AND H.VAL").append(predHashes[i]).append(" = S.OB");
		}
		held.append("))");
		sb.append(") WHEN MATCHED THEN UPDATE SET ");
		for (int i = 0; i < n; i++) {
			int h = predHashes[i];
			String match = "T.PROP" + h + " = S.P" + i + " AND T.VAL" + h + " = S.O" + i;
			sb.append(i > 0 ? ", " : "");
			sb.append("PROP").append(h).append(" = CASE WHEN ").append(match).append(" THEN NULL ELSE T.PROP").append(h).append(" END, ");
			sb.append("VAL").append(h).append(" = CASE WHEN ").append(match).append(" THEN NULL WHEN T.PROP").append(h);
			sb.append(" = S.P").append(i).append(" AND T.VAL").append(h).append(" LIKE ").append(LIST_LIKE).append(held);
			sb.append(" THEN RAISE_ERROR('70003', '").append(SingleTripleOperations.ERROR_MESSAGE_DELIMITER).append("' || T.VAL");
			sb.append(h).append(" || '").append(SingleTripleOperations.ERROR_MESSAGE_DELIMITER).append(h);
			sb.append(SingleTripleOperations.ERROR_MESSAGE_DELIMITER).append("') ELSE T.VAL").append(h).append(" END");
		}
		return sb.toString();
	}

	/**
	 * Deletes the rows left without any predicate.
	 */
	public static String getPrimaryDeleteStatementWithWhereClause(String table, int primarySize) {
		StringBuilder sb = new StringBuilder("DELETE FROM ").append(table).append(" WHERE PROP0 IS NULL");
		for (int i = 1; i < primarySize; i++) {
			sb.append(" AND PROP").append(i).append(" IS NULL");
		}
		return sb.toString();
	}

	/**
	 * Clears SPILL of an entry left with one row. Parameters: GID, ENTRY, GID, ENTRY.
	 */
	public static String getPrimarySpillUpdateStatement(String table) {
		return "UPDATE " + table + " SET SPILL = 0 WHERE GID = ? AND ENTRY = ? AND SPILL = 1 AND (SELECT COUNT(*) FROM "
				+ table + " AS C WHERE C.GID = ? AND C.ENTRY = ?) = 1";
	}

	/**
	 * Clears a column whose list has no element left. Parameters: GID, ENTRY, PROP.
	 */
	public static String getPrimaryUpdateStatmentForNULLs(String primary, String secondary, String indexColumn) {
		return "UPDATE " + primary + " SET PROP" + indexColumn + " = NULL, VAL" + indexColumn + " = NULL WHERE GID = ? AND ENTRY = ? AND PROP" + indexColumn + " = ?";
	}

	/**
	 * Parameters: GID, LIST_ID, ELEM.
	 */
	public static String getSecondaryDeleteStatement(String table) {
		return "DELETE FROM " + table + " WHERE GID = ? AND LIST_ID = ? AND ELEM = ?";
	}

	/**
	 * Marks every row of an entry as spilled. Parameters: GID, ENTRY.
	 */
	public static String getSpillTrueUpdateStatement(String table) {
		return "UPDATE " + table + " SET SPILL = 1 WHERE GID = ? AND ENTRY = ?";
	}

	/**
	 * Marks the rows of every entry that has more than one row as spilled.
	 */
	public static String getSpillMarkStatement(String table) {
		return "UPDATE " + table + " SET SPILL = 1 WHERE SPILL = 0 AND (GID, ENTRY) IN (SELECT GID, ENTRY FROM " + table
				+ " GROUP BY GID, ENTRY HAVING COUNT(*) > 1)";
	}

	/**
	 * The system predicate columns of a row of the graph. Parameter: GID.
	 */
	public static String getSystemPredicateSelectStatement(String table, int numSystemCols) {
		StringBuilder sb = new StringBuilder("SELECT ");
		for (int i = 0; i < numSystemCols; i++) {
			sb.append(i > 0 ? ", " : "").append("SYSPRED_").append(i);
		}
		return sb.append(" FROM ").append(table).append(" WHERE GID = ? FETCH FIRST 1 ROWS ONLY").toString();
	}

	/**
	 * Sets a system predicate column on every row of a graph (direct or reverse), as a triple of
	 * the graph about the graph itself tells it (DB2Graph checks that the subject names the graph).
	 * Parameters: GID, GID, the subject, the value.
	 */
	public static String getSystemPredicateUpdateStatement(String table, String column, int gidMaxStringLen) {
		return "MERGE INTO " + table + " AS T USING (VALUES (" + PARAM + ", " + PARAM + ", " + PARAM + ", " + PARAM
				+ ")) AS S(G, G2, SUBJ, V) ON T.GID = S.G WHEN MATCHED THEN UPDATE SET " + column + " = S.V";
	}

	/**
	 * The number of triples: each primary column value that is not a list id counts one, each
	 * element of a list in the direct secondary table one. With perGraph, one row (GID, count)
	 * per graph.
	 */
	public static String getTripleCountInStoreDPH(String directPrimary, String directSecondary, int dPrimarySize, boolean perGraph) {
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < dPrimarySize; i++) {
			values.append(i == 0 ? "" : " + ").append("CASE WHEN VAL" + i + " IS NULL OR VAL" + i + " LIKE " + LIST_LIKE
					+ " THEN 0 ELSE 1 END");
		}
		String counts = "SELECT GID, " + values + " AS N FROM " + directPrimary + " UNION ALL SELECT GID, 1 AS N FROM "
				+ directSecondary;
		if (perGraph) {
			return "SELECT GID, SUM(N) AS TRIPLES FROM (" + counts + ") AS T GROUP BY GID";
		}
		return "SELECT COALESCE(SUM(N), 0) AS TRIPLES FROM (" + counts + ") AS T";
	}
}
