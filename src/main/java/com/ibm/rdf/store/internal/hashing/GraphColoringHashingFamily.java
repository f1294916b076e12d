package com.ibm.rdf.store.internal.hashing;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.DatasetGraphFactory;
import com.hp.hpl.jena.sparql.core.Quad;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.wala.util.collections.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

/**
 * Hashing family built from the predicate mappings of a store: a graph colouring that gives each
 * predicate its columns in the direct (or reverse) primary table, so that predicates that occur
 * together get different columns. The first candidates of a predicate are its colours; a predicate
 * the colouring does not know falls back to a plain hash over the columns.
 */
public class GraphColoringHashingFamily implements IHashingFamily {

    /**
     * Predicate to colour in the first and the second colouring.
     */
    private Map<String, Integer> firstColors = new HashMap<String, Integer>();

    private Map<String, Integer> secondColors = new HashMap<String, Integer>();

    private boolean direct;

    /**
     * The number of candidate columns per predicate.
     */
    private int familySize;

    /**
     * The highest colour plus one, set once the mappings are read.
     */
    private int maxColor;

    public GraphColoringHashingFamily(DatasetGraph predicateMappings, boolean direct, int familySize) {
        this.direct = direct;
        this.familySize = familySize;
        readMappings(predicateMappings);
    }

    public GraphColoringHashingFamily(File predicateMappings, boolean direct, int familySize) {
        this.direct = direct;
        this.familySize = familySize;
        InputStream in = null;
        try {
            in = new FileInputStream(predicateMappings);
            readMappings(loadDataset(in));
        } catch (IOException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }

    /**
     * Reads predicate mappings written as N-Quads (see PredicateMappingsDataSet.exportToFile).
     */
    public static DatasetGraph loadDataset(InputStream in) {
        DatasetGraph dsg = DatasetGraphFactory.createMem();
        RiotLoader.read(in, dsg, Lang.NQUADS, null);
        return dsg;
    }

    private void readMappings(DatasetGraph predicateMappings) {
        Node graph = direct ? PredicateMappingsDataSet.DIRECT : PredicateMappingsDataSet.REVERSE;
        Node first = Node.createURI(PredicateMappingsDataSet.NS + "hashFunction1");
        Node second = Node.createURI(PredicateMappingsDataSet.NS + "hashFunction2");
        Iterator<Quad> quads = predicateMappings.find(graph, Node.ANY, Node.ANY, Node.ANY);
        while (quads.hasNext()) {
            Quad q = quads.next();
            Integer color = Integer.valueOf(q.getObject().getLiteralLexicalForm());
            if (q.getPredicate().equals(first)) {
                firstColors.put(q.getSubject().getURI(), color);
            } else if (q.getPredicate().equals(second)) {
                secondColors.put(q.getSubject().getURI(), color);
            }
        }
        int max = 0;
        for (Integer c : firstColors.values()) {
            max = Math.max(max, c);
        }
        for (Integer c : secondColors.values()) {
            max = Math.max(max, c);
        }
        maxColor = max + 1;
    }

    /**
     * The candidate columns of the predicate: its colours, then a hash over the colours in use.
     */
    public int[] getHash(String predicate) {
        int columns = getMaxColor();
        int hash = (predicate.hashCode() & 0x7fffffff) % columns;
        int[] result = new int[Math.max(familySize, 1)];
        Integer first = firstColors.get(predicate);
        Integer second = secondColors.get(predicate);
        for (int i = 0; i < result.length; i++) {
            if (i == 0 && first != null) {
                result[i] = first;
            } else if (i == 1 && second != null) {
                result[i] = second;
            } else {
                result[i] = (hash + i) % columns;
            }
        }
        return result;
    }

    public int getFamilySize(String predicate) {
        return familySize;
    }

    /**
     * The number of colours (columns) the colouring needs: the highest colour plus one.
     */
    public int getMaxColor() {
        return maxColor;
    }

    public int getNumberOfPredicates() {
        return firstColors.size();
    }

    /**
     * Predicate to first colour.
     */
    public Map<String, Integer> getPredHashes() {
        return firstColors;
    }

    /**
     * Both colourings: predicate to first colour, and predicate to second colour.
     */
    public Pair<Map<String, Integer>, Map<String, Integer>> getPredicateMappings() {
        return Pair.make(firstColors, secondColors);
    }
}
