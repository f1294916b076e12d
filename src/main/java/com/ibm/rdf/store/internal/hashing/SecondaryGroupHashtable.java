package com.ibm.rdf.store.internal.hashing;

import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Collects every row for one entry name (a list ID) in insertion order, keeping duplicates and
 * nulls.
 */
public class SecondaryGroupHashtable<T> {
    ArrayList<T> hashRows = new ArrayList<T>();

    /**
     * Only chooses the output format: a TypedValue here means every row is a TypedValue.
     */
    private T t;

    public SecondaryGroupHashtable(T t) throws HashingException {
        super();
        this.t = t;
    }

    public void put(T hashrow) throws HashingException {
        hashRows.add(hashrow);
    }

    /**
     * One line per row: separator`entry_name`value`(type`), a null row printing empty fields.
     */
    public void printHashContent(PrintStream writer, String entry_name, String separator) {
        for (Object row : hashRows) {
            if (t instanceof TypedValue) {
                writer.println(separator + '`' + entry_name + '`'
                        + (row == null ? "" : ((TypedValue) row).getStringValue()) + '`'
                        + (row == null ? "" : ((TypedValue) row).getType()) + '`');
            } else {
                writer.println(separator + '`' + entry_name + '`' + (row == null ? "" : row) + '`');
            }
        }
    }

    public int getNrColisions() {
        return hashRows.size();
    }
}
