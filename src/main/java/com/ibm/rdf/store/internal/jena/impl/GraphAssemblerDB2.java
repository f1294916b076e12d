package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.assembler.exceptions.AssemblerException;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.hp.hpl.jena.sparql.util.graph.GraphUtils;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Builds the model of one graph of a store that a Fuseki configuration describes with VocabDB2's
 * graph type (its dataset and graph name).
 */
public class GraphAssemblerDB2 extends AssemblerBase {

    /**
     * The graph resource names the store as a dataset resource does (connect string or JNDI data
     * source, user, password, schema, store) plus the graph's name; without a name it is the
     * store's default graph. The model keeps the connection it opens.
     */
    @Override
    public Object open(Assembler a, Resource root, Mode mode) {
        Connection con;
        if (root.hasProperty(VocabDB2.pJndiDataSource)) {
            try {
                con = DatasetAssemblerDB2.dataSource(root).getConnection();
            } catch (SQLException e) {
                throw new AssemblerException(root, "Error connecting to the data source", e);
            }
        } else {
            con = DatasetAssemblerDB2.connect(root);
        }
        Store store;
        try {
            store = StoreManager.connectStore(con, GraphUtils.getStringValue(root, VocabDB2.pSchema),
                    GraphUtils.getStringValue(root, VocabDB2.pStore));
        } catch (RuntimeException e) {
            try {
                con.close();
            } catch (SQLException ignored) {
            }
            throw e;
        }
        String graphName = GraphUtils.getStringValue(root, VocabDB2.pGraphName);
        DB2Graph graph = graphName == null ? new DB2Graph(store, con, ReificationStyle.Standard)
                : new DB2Graph(store, con, graphName, ReificationStyle.Standard);
        return ModelFactory.createModelForGraph(graph);
    }
}
