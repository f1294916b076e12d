package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.ARQConstants;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.util.Context;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.internal.config.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * DESCRIBE over a store: collects the resources to describe and adds their descriptions, read
 * from the store's tables, to the result model.
 */
public class DB2DescribeHandler implements DescribeHandler {

    private Model acc;

    private Context context;

    private Set<Resource> resources;

    public void start(Model accumulateResultModel, Context qContext) {
        this.acc = accumulateResultModel;
        this.context = qContext;
        this.resources = new LinkedHashSet<Resource>();
    }

    public void describe(Resource resource) {
        resources.add(resource);
    }

    /**
     * Describes every collected resource in one DB2DescribeStrategy run, down to the depth that
     * queryrdfstore's -maxrecursionlevel sets (vellevo.MaxRecursionLevel; 1, the resources' own
     * statements, when unset). The graphs: the baseline graphs, else every named graph for a
     * union default graph, else the default graph.
     */
    public void finish() {
        Object ds = context.get(ARQConstants.sysCurrentDataset);
        Graph g = ds instanceof Dataset ? ((Dataset) ds).asDatasetGraph().getDefaultGraph()
                : ds instanceof DatasetGraph ? ((DatasetGraph) ds).getDefaultGraph() : null;
        if (!(g instanceof DB2Graph) || resources.isEmpty())
            return;
        DB2Graph graph = (DB2Graph) g;
        int depth = Integer.getInteger("vellevo.MaxRecursionLevel", 1);
        acc.add(new DB2DescribeStrategy().nDepth(resources, depth, graph.getConnection(), context, graph.getStore(), graphs()));
    }

    @SuppressWarnings("unchecked")
    private List<String> graphs() {
        Object baseline = context.get(Constants.BASELINE_GRAPHS);
        if (baseline instanceof Collection && !((Collection<String>) baseline).isEmpty())
            return new ArrayList<String>((Collection<String>) baseline);
        Object union = context.get(Symbols.unionDefaultGraph);
        if (union != null && Boolean.parseBoolean(union.toString()))
            return null;
        return Collections.singletonList(DB2Graph.DEFAULT_GRAPH);
    }
}
