package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.util.Context;

/**
 * DESCRIBE over a store: collects the resources to describe and adds their descriptions, read
 * from the store's tables, to the result model.
 */
public class DB2DescribeHandler implements DescribeHandler {

    private Model acc;

    private Context context;

    public void start(Model accumulateResultModel, Context qContext) {
        this.acc = accumulateResultModel;
        this.context = qContext;
    }

    public void describe(Resource resource) {
        throw new UnsupportedOperationException("TODO #10");
    }

    public void finish() {
        throw new UnsupportedOperationException("TODO #10");
    }
}
