package com.ibm.rdf.store.internal.schema;

import com.ibm.rdf.store.internal.service.sql.SystemPredicateTableGeneration;

import java.io.File;

/**
 * DDL for the reorganised primary and secondary hash tables, and the LOAD commands that fill them
 * from the reorg load files.
 */
public class ReorgSchemaCreator {

    public static String getCreateDirectPrimaryHash(int bucketSize, int columnLength, int gidMaxStringLength) {
        return SystemPredicateTableGeneration.directPrimaryColumns(gidMaxStringLength, columnLength, bucketSize).append(")")
                .toString();
    }

    public static String getCreateDirectSecondaryHash(int columnLength, int gidMaxStringLength) {
        return "CREATE TABLE %s (GID VARCHAR(" + gidMaxStringLength + ") NOT NULL, LIST_ID VARCHAR(" + columnLength
                + ") NOT NULL, ELEM VARCHAR(" + columnLength + "), TYP SMALLINT)";
    }

    public static String getCreateReversePrimaryHash(int bucketSize, int columnLength, int gidMaxStringLength) {
        return SystemPredicateTableGeneration.reversePrimaryColumns(gidMaxStringLength, columnLength, bucketSize).append(")")
                .toString();
    }

    public static String getCreateReverseSecondaryHash(int columnLength, int gidMaxStringLength) {
        return "CREATE TABLE %s (GID VARCHAR(" + gidMaxStringLength + ") NOT NULL, LIST_ID VARCHAR(" + columnLength
                + ") NOT NULL, ELEM VARCHAR(" + columnLength + "))";
    }

    /**
     * The LOAD command for a table from the named file in the given directory. The file's fields
     * are in the table's column order, separated by a backquote; character fields may be in
     * double quotes (a double quote inside doubled), and an empty field is NULL.
     */
    public static String getLoadCommand(String tableName, String directory, String fileName) {
        return "LOAD FROM \"" + directory + File.separator + fileName + "\" OF DEL MODIFIED BY keepblanks chardel\"\" coldel0x60"
                + " INSERT INTO " + tableName + " NONRECOVERABLE";
    }
}
