package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import java.util.Set;

/**
 * The closure of a resource for DESCRIBE: its statements and, recursively, those of the blank
 * nodes they reach, copied into a model.
 */
public class DB2Closure {

    /**
     * Adds the closure of r to acc. visited holds the blank nodes already described and is
     * extended; testContains skips statements acc already holds.
     */
    public static void closure(Resource r, boolean testContains, Model acc, Set<String> visited) {
        if (r.isAnon())
            visited.add(r.getId().getLabelString());
        // read the statements first: the closure of a blank node queries the store again
        for (Statement s : r.listProperties().toList()) {
            if (testContains && acc.contains(s))
                continue;
            acc.add(s);
            RDFNode o = s.getObject();
            if (o.isAnon() && !visited.contains(((Resource) o).getId().getLabelString()))
                closure((Resource) o, testContains, acc, visited);
        }
    }
}
