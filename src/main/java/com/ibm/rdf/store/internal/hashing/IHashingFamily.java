package com.ibm.rdf.store.internal.hashing;

/**
 * A family of hash functions over predicates: each predicate has a list of candidate columns of a
 * primary hash table, tried in order.
 */
public interface IHashingFamily {

    /**
     * The candidate columns for the predicate, in probe order.
     */
    public int[] getHash(String predicate);

    /**
     * How many of the candidates from getHash are probed for the predicate.
     */
    public int getFamilySize(String predicate);
}
