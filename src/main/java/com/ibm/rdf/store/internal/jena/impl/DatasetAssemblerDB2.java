package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.assembler.exceptions.AssemblerException;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.util.graph.GraphUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Builds the DB2FusekiDataset that a Fuseki configuration describes with VocabDB2's dataset type
 * (connect string or JNDI data source, user, password, union default graph).
 */
public class DatasetAssemblerDB2 extends AssemblerBase {

    @Override
    public Object open(Assembler a, Resource root, Mode mode) {
        String user = GraphUtils.getStringValue(root, VocabDB2.pUser);
        String password = GraphUtils.getStringValue(root, VocabDB2.pPassword);
        if (root.hasProperty(VocabDB2.pJndiDataSource)) {
            return new DB2FusekiDataset(dataSource(root), user, password, root);
        }
        return new DB2FusekiDataset(connect(root), user, password, root);
    }

    /** The DataSource that the resource's JNDI name is bound to. */
    static DataSource dataSource(Resource root) {
        String name = GraphUtils.getStringValue(root, VocabDB2.pJndiDataSource);
        try {
            return (DataSource) new InitialContext().lookup(name);
        } catch (NamingException e) {
            throw new AssemblerException(root, "No data source " + name, e);
        }
    }

    /** A connection through the DB2 driver with the resource's connect string, user and password. */
    static Connection connect(Resource root) {
        String jdbcConnectString = GraphUtils.getStringValue(root, VocabDB2.pJDBCConnectString);
        try {
            Class.forName("com.ibm.db2.jcc.DB2Driver");
            return DriverManager.getConnection(jdbcConnectString, GraphUtils.getStringValue(root, VocabDB2.pUser),
                    GraphUtils.getStringValue(root, VocabDB2.pPassword));
        } catch (ClassNotFoundException e) {
            throw new AssemblerException(root, "Error loading DB2Driver", e);
        } catch (SQLException e) {
            throw new AssemblerException(root, "Error connecting to " + jdbcConnectString, e);
        }
    }
}
