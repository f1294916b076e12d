package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Builds the DB2FusekiDataset that a Fuseki configuration describes with VocabDB2's dataset type
 * (connect string or JNDI data source, user, password, union default graph).
 */
public class DatasetAssemblerDB2 extends AssemblerBase {

    @Override
    public Object open(Assembler a, Resource root, Mode mode) {
        throw new UnsupportedOperationException("TODO #15");
    }
}
