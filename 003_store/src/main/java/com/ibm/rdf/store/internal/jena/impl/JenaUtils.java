package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.sparql.core.Quad;

import java.io.OutputStream;
import java.util.Iterator;

import org.openjena.riot.out.SinkQuadOutput;

/**
 * Writing a dataset out.
 */
public class JenaUtils {

    /**
     * Every quad of the dataset, as N-Quads. The stream is flushed, not closed.
     */
    public static void writeDataset2Nquadfile(OutputStream out, Dataset dataset) {
        SinkQuadOutput sink = new SinkQuadOutput(out);
        Iterator<Quad> quads = dataset.asDatasetGraph().find();
        while (quads.hasNext()) {
            sink.send(quads.next());
        }
        sink.flush();
    }
}
