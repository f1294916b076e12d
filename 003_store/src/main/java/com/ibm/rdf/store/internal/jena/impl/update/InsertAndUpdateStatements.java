package com.ibm.rdf.store.internal.jena.impl.update;

import com.ibm.rdf.store.internal.config.Constants;

/**
 * The SQL text of the inserts, updates, deletes and checks on a store's primary, secondary,
 * long-string and datatype tables. Values are bound as parameters by the callers.
 */
public class InsertAndUpdateStatements {

    /**
     * The graph reference property values of the baseline graphs: parameters 1..n are the
     * baseline graph ids, n+1 the property; the result column is VALUE.
     */
    public static String getBaseLineSQL(String directPrimary, String directSecondary, int dPrimarySize, String[] baseLines,
            int[] columns, String longStrings) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getDPHCheckStatement(String table, int[] predHashes, int numSystemCols, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getDPHInsertStatementSingle(String table, Object hashValue, int numSystemPredicates, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getDPHUpdateStatement(String table, String index) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getDPHUpdateStatmentForLID(String table, String index, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getDSInsertStatement(String table, int maxStringLen, int lidLength, int gidMaxStringLen) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getDatatypeInsert(String table) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getDirectPrimaryInsertStatementBulk(String table, int size, int systemPredicates, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getLongStringInsert(String table) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getPrimaryDeleteMergeStatement(String table, int[] predHashes, int maxStringLen, int gidMaxStringLen) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getPrimaryDeleteStatementWithWhereClause(String table, int primarySize) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getPrimarySpillUpdateStatement(String table) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getPrimaryUpdateStatmentForNULLs(String primary, String secondary, String indexColumn) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getRPHCheckStatement(String table, int[] predHashes, int numSystemCols, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getRPHInsertStatementSingle(String table, Object hashValue, int numSystemPredicates, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getRPHUpdateStatement(String table, String index) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getRPHUpdateStatmentForLID(String table, String index, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getRSInsertStatement(String table, int maxStringLen, int lidLength, int gidMaxStringLen) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getReversePrimaryInsertStatementBulk(String table, int size, int systemPredicates, int version) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getSecondaryDeleteStatement(String table) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getSpillTrueUpdateStatement(String table) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getSystemPredicateSelectStatement(String table, int numSystemCols) {
        throw new UnsupportedOperationException("TODO #7");
    }

    public static String getSystemPredicateUpdateStatement(String table, String column, int gidMaxStringLen) {
        throw new UnsupportedOperationException("TODO #7");
    }

    /**
     * The number of triples: each value column of the direct primary table holds one object, or
     * the id of a list whose elements are rows of the direct secondary table. With perGraph, one
     * row (GID, count) per graph.
     */
    public static String getTripleCountInStoreDPH(String directPrimary, String directSecondary, int dPrimarySize, boolean perGraph) {
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < dPrimarySize; i++) {
            values.append(i == 0 ? "" : " + ").append("CASE WHEN VAL" + i + " IS NULL OR VAL" + i + " LIKE '"
                    + Constants.PREFIX_LIST_ID + "%' THEN 0 ELSE 1 END");
        }
        String counts = "SELECT GID, " + values + " AS N FROM " + directPrimary + " UNION ALL SELECT GID, 1 AS N FROM "
                + directSecondary;
        if (perGraph) {
            return "SELECT GID, SUM(N) AS TRIPLES FROM (" + counts + ") AS T GROUP BY GID";
        }
        return "SELECT COALESCE(SUM(N), 0) AS TRIPLES FROM (" + counts + ") AS T";
    }
}
