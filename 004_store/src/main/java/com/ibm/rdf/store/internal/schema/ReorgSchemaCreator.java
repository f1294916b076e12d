package com.ibm.rdf.store.internal.schema;

/**
 * DDL for the reorganised primary and secondary hash tables, and the LOAD commands that fill them
 * from the reorg load files.
 */
public class ReorgSchemaCreator {

    public static String getCreateDirectPrimaryHash(int bucketSize, int columnLength, int gidMaxStringLength) {
        throw new UnsupportedOperationException("TODO #12");
    }

    public static String getCreateDirectSecondaryHash(int columnLength, int gidMaxStringLength) {
        throw new UnsupportedOperationException("TODO #12");
    }

    public static String getCreateReversePrimaryHash(int bucketSize, int columnLength, int gidMaxStringLength) {
        throw new UnsupportedOperationException("TODO #12");
    }

    public static String getCreateReverseSecondaryHash(int columnLength, int gidMaxStringLength) {
        throw new UnsupportedOperationException("TODO #12");
    }

    /**
     * The LOAD command for a table from the named file in the given directory.
     */
    public static String getLoadCommand(String tableName, String directory, String fileName) {
        throw new UnsupportedOperationException("TODO #12");
    }
}
