package com.ibm.rdf.store.internal.hashing;

import com.ibm.rdf.store.internal.jena.impl.update.BulkTripleOperations;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The primary hash rows of one entry (a subject, or an object): a row is a SimpleHashtable of
 * predicate columns. A predicate whose candidate columns are all taken in every row spills into a
 * new row, so an entry with more than one row is a spill.
 */
public class PrimaryGroupHashtable<T> {

    private List<SimpleHashtable<T>> rows = new ArrayList<SimpleHashtable<T>>();

    private IHashingFamily hashFamily;

    private int size;

    private BulkTripleOperations graphInsert;

    private String graphID;

    /**
     * size is the number of columns of a row. With a graphInsert, a second value for a predicate
     * already in a row goes to the secondary statement (see SimpleHashtable).
     */
    public PrimaryGroupHashtable(IHashingFamily hashFamily, int size, BulkTripleOperations graphInsert, String graphID)
            throws HashingException {
        this.hashFamily = hashFamily;
        this.size = size;
        this.graphInsert = graphInsert;
        this.graphID = graphID;
        if (size <= 0) {
            throw new HashingException("Invalid hashtable size " + size + ".");
        }
    }

    /**
     * A row's values are formatted after the value that opens it (see SimpleHashtable.toRecordLine).
     */
    private SimpleHashtable<T> newRow(T value) throws HashingException {
        return new SimpleHashtable<T>(hashFamily, size, graphInsert, graphID, value);
    }

    /**
     * Stores the value under the key in the candidate columns arr: in the row that already holds
     * the key, else in the first row with a free candidate, else in a new row.
     */
    public void put(String key, T value, int[] arr) throws HashingException {
        SimpleHashtable<T> free = null;
        for (SimpleHashtable<T> row : rows) {
            row.hashCount = arr;
            if (row.containsKey(key)) {
                row.put(key, value, arr);
                return;
            }
            if (free == null && hasFreeCandidate(row, key)) {
                free = row;
            }
        }
        if (free == null) {
            free = newRow(value);
            rows.add(free);
        }
        free.put(key, value, arr);
    }

    /**
     * As put(key, value, arr), with the candidate columns the hashing family gives the key.
     */
    public void put(String key, T value) throws HashingException {
        put(key, value, hashFamily.getHash(key));
    }

    private boolean hasFreeCandidate(SimpleHashtable<T> row, String key) {
        Object[] keys = row.getprimaryHash()[0];
        int familySize = hashFamily.getFamilySize(key);
        for (int i = 0; i < familySize || i == 0; i++) {
            if (keys[row.hashCount[i]] == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value stored under the key in any row, or null.
     */
    public T get(String key) {
        int[] arr = hashFamily.getHash(key);
        for (SimpleHashtable<T> row : rows) {
            row.hashCount = arr;
            if (row.containsKey(key)) {
                return row.get(key);
            }
        }
        return null;
    }

    /**
     * The rows, each a SimpleHashtable.
     */
    public Iterator<SimpleHashtable<T>> getGroupHash() {
        return rows.iterator();
    }

    /**
     * 1 when the entry needed more than one row, else 0 (the value of the SPILL column).
     */
    public int isSpill() {
        return rows.size() > 1 ? 1 : 0;
    }

    /**
     * The number of rows the entry needs.
     */
    public int getNrColisions() {
        return rows.size();
    }

    /**
     * One line per row: separator`entry_name`spill`, then the row's columns as
     * SimpleHashtable.toRecordLine gives them.
     */
    public void printHashContent(PrintStream writer, String entry_name, String separator) {
        int spill = isSpill();
        for (SimpleHashtable<T> row : rows) {
            writer.println(separator + '`' + entry_name + '`' + spill + '`' + row.toRecordLine());
        }
    }
}
