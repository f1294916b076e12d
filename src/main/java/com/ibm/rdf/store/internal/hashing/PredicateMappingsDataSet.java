package com.ibm.rdf.store.internal.hashing;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphFactory;
import com.ibm.rdf.store.Symbols;
import com.ibm.wala.util.collections.Pair;

import java.io.PrintStream;
import java.util.Map;

import org.openjena.riot.RiotWriter;

/**
 * Predicate mappings (the direct and reverse colourings) as an RDF dataset, in the form that
 * GraphColoringHashingFamily reads back.
 */
public class PredicateMappingsDataSet {

    static final String NS = Symbols.rdfStoreSpace;

    static final Node DIRECT = Node.createURI(NS + "direct");

    static final Node REVERSE = Node.createURI(NS + "reverse");

    private DatasetGraph dataset = DatasetGraphFactory.createMem();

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
        add(forDirect ? DIRECT : REVERSE, firstFunction, coloringFunction.fst);
        add(forDirect ? DIRECT : REVERSE, secondFunction, coloringFunction.snd);
    }

    private void add(Node graph, int function, Map<String, Integer> colors) {
        Node property = Node.createURI(NS + "hashFunction" + function);
        for (Map.Entry<String, Integer> e : colors.entrySet()) {
            dataset.add(graph, Node.createURI(e.getKey()), property,
                    Node.createLiteral(String.valueOf(e.getValue()), null, XSDDatatype.XSDint));
        }
    }

    /**
     * Writes the dataset as N-Quads.
     */
    public void exportToFile(PrintStream out) {
        RiotWriter.writeNQuads(out, dataset);
        out.flush();
    }
}
