package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.Set;

/**
 * The closure of a resource for DESCRIBE: its statements and, recursively, those of the blank
 * nodes they reach, copied into a model.
 */
public class DB2Closure {

    /**
     * Adds the closure of r to acc. visited holds the resources already described and is
     * extended; testContains skips statements acc already holds.
     */
    public static void closure(Resource r, boolean testContains, Model acc, Set<String> visited) {
        throw new UnsupportedOperationException("TODO #10");
    }
}
