package com.ibm.rdf.store.internal.hashing;

import com.ibm.wala.util.collections.Pair;

import java.io.PrintStream;
import java.util.Map;

/**
 * Predicate mappings (the direct and reverse colourings) as an RDF dataset, in the form that
 * GraphColoringHashingFamily reads back.
 */
public class PredicateMappingsDataSet {

    private int firstFunction;

    private int secondFunction;

    /**
     * firstFunction and secondFunction number the two colourings of a predicate.
     */
    public PredicateMappingsDataSet(int firstFunction, int secondFunction) {
        this.firstFunction = firstFunction;
        this.secondFunction = secondFunction;
    }

    /**
     * Adds the colouring of the direct (or reverse) side: predicate to first colour, predicate to
     * second colour.
     */
    public void writeColoringFunctionToDataset(boolean forDirect, Pair<Map<String, Integer>, Map<String, Integer>> coloringFunction) {
        throw new UnsupportedOperationException("TODO #11");
    }

    /**
     * Writes the dataset as N-Quads.
     */
    public void exportToFile(PrintStream out) {
        throw new UnsupportedOperationException("TODO #11");
    }
}
