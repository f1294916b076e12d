/*
 * Fixed-capacity map from string keys to values, kept in two parallel slot arrays where a slot is
 * in use when its key is non-null. Slots are found by probing the positions in hashCount. The
 * three-argument put supplies those positions, and putAll supplies them through the hashing
 * family. get, containsKey and remove probe whatever positions that array last held. When built
 * with a BulkTripleOperations, a second value under one key turns the slot value into a list ID
 * and queues the values as rows on its secondary statement. The record-line methods serialize
 * every slot in order, empty ones included, as backtick-separated text.
 */
package com.ibm.rdf.store.internal.hashing;

import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.jena.impl.update.BulkTripleOperations;
import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SimpleHashtable<T> implements Map<String, T> {

    /**
     * Slot keys; null marks a free slot. Its length is the capacity held in size.
     */
    private String[] keys;

    private Object[] values;

    private IHashingFamily hashFamily = null;

    /**
     * Capacity of both arrays, not the number of entries; size() counts used slots instead.
     */
    private int size;

    /**
     * When non-null, repeated puts under one key are spread into secondary rows instead of
     * overwriting.
     */
    private BulkTripleOperations graphInsert = null;

    private String graphID;

    /**
     * Probe positions for the current key, tried in order by find_hash and findFree_hash; its
     * length must cover the family size they read.
     */
    public int[] hashCount;

    /**
     * Sample value, checked only by toRecordLine to choose the typed or plain layout.
     */
    private T t;

    /**
     * Capacity must be positive; without a graphInsert, a put on an existing key just replaces its
     * value.
     */
    public SimpleHashtable(IHashingFamily hashFamily, int size, T t) throws HashingException {
        if (size <= 0) {
            throw new HashingException("Invalid hashtable size " + size + ".");
        }

        this.size = size;
        this.hashFamily = hashFamily;
        keys = new String[size];
        values = new Object[size];
        this.graphInsert = null;
        this.t = t;
    }

    /**
     * graphID becomes the first column of every secondary row this table queues.
     */
    public SimpleHashtable(IHashingFamily hashFamily, int size, BulkTripleOperations graphInsert, String graphID, T t)
            throws HashingException {
        if (size <= 0) {
            throw new HashingException("Invalid hashtable size " + size + ".");
        }

        this.size = size;
        this.hashFamily = hashFamily;
        keys = new String[size];
        values = new Object[size];
        this.graphInsert = graphInsert;
        this.graphID = graphID;
        this.t = t;
    }

    /**
     * Frees every slot; capacity is unchanged and nothing is written to the secondary statement.
     */
    @Override
    public void clear() {
        for (int i = 0; i < size; i++) {
            keys[i] = null;
            values[i] = null;
        }
    }

    /**
     * Probes only the hashCount positions, so it answers for the key whose positions were last
     * supplied.
     */
    public boolean containsKey(Object key) {
        int hash = find_hash((String) key);
        return hash != -1;
    }

    /**
     * Linear scan over used slots; a stored null value matches a null argument.
     */
    public boolean containsValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (keys[i] != null) {
                if (values[i] == null) {
                    if (value == null) {
                        return true;
                    }
                } else {
                    if (values[i].equals(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Entries are copies built on each call, in slot order; setValue on one changes only that
     * entry, not the table.
     */
    public Set<Entry<String, T>> entrySet() {
        Set<Entry<String, T>> entries = new LinkedHashSet<Entry<String, T>>();
        for (int i = 0; i < size; i++) {
            if (keys[i] != null) {
                class MyEntry implements Map.Entry<String, T> {
                    private String key;

                    private T value;

                    public MyEntry(String key, T value) {
                        this.key = key;
                        this.value = value;
                    }

                    public String getKey() {
                        return key;
                    }

                    public T getValue() {
                        return value;
                    }

                    public T setValue(T value) {
                        T old = this.value;
                        this.value = value;
                        return old;
                    }
                };
                entries.add(new MyEntry(keys[i], (T) values[i]));
            }
        }
        return entries;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    @SuppressWarnings("unchecked")
    public T get(Object key) {
        int hash = find_hash((String) key);
        if (hash == -1) {
            return null;
        }
        return (T) values[hash];
    }

    /**
     * Counts used slots by a full scan, so it costs the whole capacity.
     */
    public boolean isEmpty() {

        return (size() == 0);
    }

    /**
     * Returns a fresh sorted set; changing it does not affect the table.
     */
    public Set<String> keySet() {
        Set<String> keys = new TreeSet<String>();

        for (int i = 0; i < size; i++) {
            if (this.keys[i] != null) {
                keys.add(this.keys[i]);
            }
        }

        return keys;
    }

    /**
     * Reuses the key's slot if found, else takes the first free probe position; if neither exists
     * the key is dropped and null returned. Returns the value now in the slot, which after a
     * collision is the list ID rather than the argument.
     */
    public T put(String key, T value) {
        int index = this.find_hash(key);
        if (index == -1) {
            index = findFree_hash(key);
        }

        if (index == -1) {
            return null;
        }

        keys[index] = key;

        // A free or null-valued slot takes the value directly.
        if (values[index] == null) {
            values[index] = value;
        } else {
            if (graphInsert != null) {
                String cur_value;
                String new_value;
                boolean isTypedValue = false;
                Object cur_val = null;
                short curtype = 0;
                Object val = null;
                short type = 0;
                // Typed values are handled by their string form and type; the incoming value must
                // then be a TypedValue too.
                if (values[index] instanceof TypedValue) {
                    cur_value = ((TypedValue) values[index]).getStringValue();
                    curtype = ((TypedValue) values[index]).getType();
                    new_value = ((TypedValue) value).getStringValue();
                    type = ((TypedValue) value).getType();
                    isTypedValue = true;
                } else {
                    cur_value = (String) values[index];
                    new_value = (String) value;
                    isTypedValue = false;
                }
                // The slot already holds a list ID: one more row (graphID, list ID, new value,
                // plus the type for typed values) is batched and the slot is left as is.
                if (cur_value.startsWith(Constants.PREFIX_LIST_ID)) {
                    try {
                        graphInsert.getSecondaryStmt().setObject(1, graphID);
                        graphInsert.getSecondaryStmt().setObject(2, cur_value);
                        graphInsert.getSecondaryStmt().setObject(3, new_value);
                        if (isTypedValue) {
                            graphInsert.getSecondaryStmt().setObject(4, type);
                        }
                        graphInsert.getSecondaryStmt().addBatch();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        throw new IllegalStateException(e);
                    }

                } else {//create inline for two values
                    // Example: the slot holds "a" and "b" is put: a new list ID L replaces "a" in
                    // the slot, and rows (graphID, L, "a") and (graphID, L, "b") are batched.
                    // Typed list IDs get type 0.
                    String newID = graphInsert.getNextLID();
                    cur_val = values[index];
                    if (isTypedValue) {
                        values[index] = new TypedValue(newID, (short) 0);
                    } else {
                        values[index] = newID;
                    }
                    try {
                        graphInsert.getSecondaryStmt().setObject(1, graphID);
                        graphInsert.getSecondaryStmt().setObject(2, newID);
                        graphInsert.getSecondaryStmt().setObject(3, cur_value);
                        if (isTypedValue) {
                            graphInsert.getSecondaryStmt().setObject(4, curtype);
                        }
                        graphInsert.getSecondaryStmt().addBatch();
                        graphInsert.getSecondaryStmt().setObject(1, graphID);
                        graphInsert.getSecondaryStmt().setObject(2, newID);
                        graphInsert.getSecondaryStmt().setObject(3, new_value);
                        if (isTypedValue) {
                            graphInsert.getSecondaryStmt().setObject(4, type);
                        }
                        graphInsert.getSecondaryStmt().addBatch();

                    } catch (SQLException e) {
                        // Restores the old value so a failed batch leaves the slot as it was.
                        e.printStackTrace();
                        values[index] = cur_val;
                        throw new IllegalStateException(e);
                    }
                }
            } else {
                // Without graphInsert, the newer value replaces the old one.
                values[index] = value;
            }
        }

        return (T) this.values[index];
    }

    /**
     * Stores arr as the probe positions before putting; later lookups keep using it.
     */
    public T put(String key, T value, int[] arr) {
        hashCount = arr;
        return put(key, value);
    }

    //putall for different key sets
    public void putAll(Map<? extends String, ? extends T> inputMap) {
        // Each key's probe positions come from hashFamily.getHash, so keys are placed regardless
        // of any earlier hashCount.
        Set<? extends String> keySet = inputMap.keySet();
        Iterator<? extends String> keyIterator = keySet.iterator();
        while (keyIterator.hasNext()) {
            String temp = keyIterator.next();
            put(temp, inputMap.get(temp), hashFamily.getHash(temp));
        }
    }

    /**
     * Frees the key's slot and returns its old value, or null if the key is not at the current
     * probe positions.
     */
    public T remove(Object key) {
        int index = find_hash((String) key);
        if (index == -1) {
            return null;
        }
        T prevT = (T) values[index];
        keys[index] = null;
        values[index] = null;

        return prevT;
    }

    public int size() {
        int size = 0;
        for (int i = 0; i < this.size; i++) {
            if (keys[i] != null) {
                size++;
            }
        }

        return size;
    }

    public Collection<T> values() {
        Collection<T> col = new ArrayList<T>();

        for (int i = 0; i < size; i++) {
            if (keys[i] != null) {
                col.add((T) values[i]);
            }
        }

        return col;
    }

    /**
     * Ignores key and returns the i-th supplied probe position.
     */
    private int getHashValue(String key, int i) {

        return hashCount[i];

    }

    /**
     * Tries up to getFamilySize(key) positions, and at least one. Returns the slot whose key
     * equals key, or -1.
     */
    private int find_hash(String key) {

        int familySize = hashFamily.getFamilySize(key);

        int i = 0;

        do {
            int hash = getHashValue(key, i);
            if (hash < 0)
                System.out.println("negative hash value " + key + " " + i);
            if (keys[hash] != null && keys[hash].equals(key)) {
                return hash;
            }
            i++;
        } while (i < familySize);

        return -1;
    }

    /**
     * Returns the first probe position whose slot is free, or -1 when all familySize positions are
     * taken.
     */
    private int findFree_hash(String key) {
        int familySize = hashFamily.getFamilySize(key);

        int i = 0;

        do {
            int hash = getHashValue(key, i);
            if (keys[hash] == null) {
                return hash;
            }
            i++;
        } while (i < familySize);

        return -1;
    }

    /**
     * Lists used slots in slot order as {k=v; k=v}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (keys[i] != null) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(keys[i] + "=" + values[i]);
            }
        }
        return "{" + sb.toString() + "}";
    }

    /**
     * Writes one field group per slot, empty slots included, so slot positions are kept. A used
     * slot gives the quoted key, a backtick, the value and a backtick. An empty slot gives just
     * two backticks. Typed tables add the type and another backtick.
     */
    public String toRecordLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            Object val = values[i];
            if (t instanceof TypedValue) {
                sb.append((keys[i] == null ? "" : "\"" + keys[i] + "\"") + '`'
                        + (val == null ? "" : ((TypedValue) val).getStringValue()) + '`'
                        + (val == null ? "" : ((TypedValue) val).getType()) + '`');
            } else {
                sb.append((keys[i] == null ? "" : "\"" + keys[i] + "\"") + '`' + (val == null ? "" : val) + '`');
            }
        }
        return sb.toString();
    }

    /**
     * Keys only, unquoted, each slot ending with a backtick; an empty slot gives a lone backtick.
     */
    public String toSecondaryRecordLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append((keys[i] == null ? "" : keys[i]) + '`');
        }

        return sb.toString();
    }

    /**
     * Returns the live key and value arrays, not copies, so writes through them change the table.
     */
    public Object[][] getprimaryHash() {
        Object newobjs[][] = new Object[2][];
        newobjs[0] = this.keys;
        newobjs[1] = this.values;
        return newobjs;
    }
}
