package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Builds the model of one graph of a store that a Fuseki configuration describes with VocabDB2's
 * graph type (its dataset and graph name).
 */
public class GraphAssemblerDB2 extends AssemblerBase {

    @Override
    public Object open(Assembler a, Resource root, Mode mode) {
        throw new UnsupportedOperationException("TODO #15");
    }
}
