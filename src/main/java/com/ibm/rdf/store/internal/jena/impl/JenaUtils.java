package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.query.Dataset;

import java.io.OutputStream;

import org.openjena.riot.out.NQuadsWriter;

/**
 * Writing a dataset out.
 */
public class JenaUtils {

    /**
     * Every quad of the dataset, as N-Quads. The stream is flushed, not closed.
     */
    public static void writeDataset2Nquadfile(OutputStream out, Dataset dataset) {
        NQuadsWriter.write(out, dataset);
    }
}
