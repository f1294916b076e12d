/*
 * Defines the RDF vocabulary for assembler configuration of the store: class resources for a
 * dataset and a graph, plus properties for connection, schema, credentials, store and graph names,
 * union default graph and pool settings. Loading the class runs init, which registers the dataset
 * and graph assemblers with Jena's general assembler group only once.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.assemblers.AssemblerGroup;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public class VocabDB2 {

    /**
     * Every type and property below is this namespace with its local name appended.
     */
    public static final String        NS                  = "http://rdfstore.ibm.com/IM/fuseki/configuration#";

    public static final Resource      tDatasetDB2         = type(NS, "DB2Dataset");
    public static final Resource      tDB2Graph           = type(NS, "DB2Graph");

    public static final Property      pJDBCConnectString  = property(NS, "jdbcConnectString");
    public static final Property      pSchema             = property(NS, "schema");
    public static final Property      pUser               = property(NS, "user");
    public static final Property      pPassword           = property(NS, "password");
    public static final Property      pUnionDefaultGraph  = property(NS, "unionDefaultGraph");
    public static final Property      pStore              = property(NS, "store");
    public static final Property      pJndiDataSource     = property(NS, "jndiDataSource");
    public static final Property      pGraphName          = property(NS, "graphName");

    /**
     * Pool settings. The last one uses the local name maxOpenPreparedStatements, not its field
     * name.
     */
    public static final Property      pCreateConnectionPool          = property(NS, "createConnectionPool");
    public static final Property      pConnectionPoolInitialSize     = property(NS, "connectionPoolInitialSize");
    public static final Property      pConnectionPoolMaxActive       = property(NS, "connectionPoolMaxActive");
    public static final Property      pConnectionPoolMinIdle         = property(NS, "connectionPoolMinIdle");
    public static final Property      pConnectionPoolMaxOpenStatements = property(NS, "maxOpenPreparedStatements");
    public static String              getURI()                       { return NS; } 
    
    /**
     * Guards init so that the assemblers are registered with the general group only once. init is
     * synchronized, so concurrent callers cannot register twice.
     */
    static private boolean      initialized         = false;

    public static synchronized void init() {
        if ( initialized )
            return;
        register(Assembler.general);
        initialized = true;
    }

    static {
        // Runs when the class loads, so touching any constant here also registers the assemblers.
        init();
    }

    /** register all Fuseki assembler vocabulary items with the given assembler group */
    public static void register(AssemblerGroup g) {
        // Binds each configuration class to the assembler that builds it: DB2Dataset to
        // DatasetAssemblerDB2 and DB2Graph to GraphAssemblerDB2.
        assemblerClass(g, VocabDB2.tDatasetDB2, new DatasetAssemblerDB2());
        assemblerClass(g, VocabDB2.tDB2Graph, new GraphAssemblerDB2());
    }

    /**
     * Register an {@link Assembler} factory to create a, or configure an instance of resource of class type <code>cls</code>.
     * 
     * @param g
     *            The {@link AssemblerGroup} to register in, or the "general" group if this parameter is null.
     * 
     * @param cls
     *            The resource class being implemented
     * 
     * @param f
     *            The factory.
     * 
     */
    public static void assemblerClass(AssemblerGroup g, Resource cls, Assembler f) {
        if (g == null)
            g = Assembler.general;
        g.implementWith(cls, f);
    }

    /**
     * type and resource both build a resource from base plus local name; property does the same
     * for a property.
     */
    public static Resource type(String base, String type) {
        return ResourceFactory.createResource(base + type);
    }

    public static Resource resource(String base, String type) {
        return ResourceFactory.createResource(base + type);
    }

    public static Property property(String base, String type) {
        return ResourceFactory.createProperty(base + type);
    }

}
