package com.ibm.rdf.store.internal.hashing;

/**
 * Raised when a value cannot be hashed or placed in a hash table.
 */
public class HashingException extends Exception {

    private static final long serialVersionUID = 1L;

    public HashingException(String message) {
        super(message);
    }
}
