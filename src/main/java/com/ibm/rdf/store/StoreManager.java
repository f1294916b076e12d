package com.ibm.rdf.store;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.jena.impl.update.InsertAndUpdateStatements;
import com.ibm.rdf.store.internal.schema.ReorgManager;
import com.ibm.rdf.store.internal.schema.ReorgManagerImpl;
import com.ibm.rdf.store.internal.schema.ReorgSwitch;
import com.ibm.rdf.store.internal.schema.StoreIdentifier;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.StoreHelper;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.statistics.DbBasedPredicateMappingMgr;
import com.ibm.rdf.store.internal.statistics.DbBasedStatisticsMgr;
import com.ibm.rdf.store.internal.statistics.TDBBasedPredicateMappingMgr;
import com.ibm.rdf.store.jena.DB2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Main access point for creating, connecting to, and removing stores.
 *
 * You must use a store manager to create or connect to a store.
 * The store is returned as a <code>Store</code>.
 */
public class StoreManager {

    /**
     * Caches stores by identifier so repeated connects return the same instance. Weak references
     * let a store be garbage collected once no caller holds it, and an entry whose store was
     * collected is treated as absent.
     */
    private static HashMap<StoreIdentifier, WeakReference<Store>> storeMap =
        new HashMap<StoreIdentifier, WeakReference<Store>>();

    static {
        // Runs once, when the class is first used and before any store method. The instance is
        // discarded, so only what constructing DB2 does matters here.
        new DB2();
    }

    /**
     * @param dbConn
     * @param schema the schema for the store's tables.
     * When connecting to the store a matching value <b>must</b> be passed
     * to <code>connectStore</code>.
     * @param storeName the name of store for the based table.
     * During connection the same name must be used with <code>connectStore</code>.
     * @param mapper table mapper to be used, or <code>null</code>.
     * @return the created store
     */
    static public Store createStore(Connection dbConn, String schema, String storeName, TableMapper mapper) {
        // No predicate mapping stream and no system predicates, so the table gets the default
        // initial size of 2.
        return createStoreWithPredicateMappings(dbConn, schema, storeName, mapper, null, new FilterPredicate[0]);
    }

    static public Store createStore(Connection dbConn, String schema, String storeName, TableMapper mapper, Properties props) {
        // System predicates come from the given properties rather than being passed in explicitly.
        return createStoreWithPredicateMappings(dbConn, schema, storeName, mapper, null,
                                                StoreHelper.createSystemPredicates(props));
    }

    static public Store createStore(Connection dbConn, String schema, String storeName, TableMapper mapper, FilterPredicate[] systemPredicates) {
        return createStoreWithPredicateMappings(dbConn, schema, storeName, mapper, null, systemPredicates);
    }

    static public void migrateTDBStore(Connection dbConn, String schema, String storeName, TableMapper mapper, List<String> graphs, String outputDir) {
        // Defaults: no system predicates, the store is not loaded, and load files are written to
        // outputDir.
        migrateTDBStore(dbConn, schema, storeName, mapper, new FilterPredicate[0], graphs, outputDir, false, true);
    }

    static public void migrateTDBStore(Connection dbConn, String schema, String storeName, TableMapper mapper, FilterPredicate[] systemPredicates, List<String> graphs, String outputDir, boolean loadStore, boolean createLoadFiles) {
        Long t1 = System.currentTimeMillis();
        Long t2 = null;
        try {
            // The mappings file is resolved against the working directory. It is recreated on
            // every run so that mappings from an earlier migration are not read back.
            File predicateMappings = new File("predMappings.txt");
            if (predicateMappings.exists()) {
                predicateMappings.delete();
            }
            try {
                predicateMappings.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            TDBBasedPredicateMappingMgr TDBBasedPredMapping = new TDBBasedPredicateMappingMgr(graphs);
            // The TDB mappings must be fully written before the same file is reopened for reading
            // below.
            FileOutputStream mappingsOut = new FileOutputStream(predicateMappings);
            try {
                TDBBasedPredMapping.createPredicateMappings(mappingsOut);
            } finally {
                mappingsOut.close();
            }
            // The stream's available bytes decide the initial table size in
            // createStoreWithPredicateMappings.
            FileInputStream mappingsIn = new FileInputStream(predicateMappings);
            try {
                createStoreWithPredicateMappings(dbConn, schema, storeName, mapper, mappingsIn, systemPredicates);
            } finally {
                mappingsIn.close();
            }
            t2 = System.currentTimeMillis();
            // Loading the store and writing load files are independent, so both, either or neither
            // may run.
            if (loadStore) {
                StoreHelper.loadRdfStore(dbConn, schema, storeName, graphs);
            }
            if (createLoadFiles) {
                StoreHelper.createRDFLoadFiles(dbConn, schema, storeName, graphs, outputDir);
            }
            // A single commit covers store creation and any loading done above.
            dbConn.commit();
        } catch (SQLException e) {
            // Checked failures from any step are rethrown unchecked, with the original as cause.
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        } catch (IOException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        } catch (HashingException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * This method does the same thing as createStore, but accepts an inputStream with predicate mappings in it.
     * This method is used while migrating a TDB store to RDF store, when we want to use the predicate mappings
     * generated from the source TDB store. However you may want to use this method in any other scenario, when
     * you have a predicate mapping file and you want to use it to create the store.
     *
     * An example scenario to use this method is as follows:
     * You have a TDB store - "example" which has some data. Now you generate predicate mappings from this store
     * by calling the createPredicateMappings interface of TDBBasedPredicateMappingMgr. Write these mappings to
     * a file say "predMappings.txt"
     *
     * Now at another DB2 server, you want to create an RDFStore with the same predicate mappings. In this case what
     * you can do is access the "predMappings.txt" file, write it to an inputStream and pass that to this interface.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     * @param mapper
     * @param predMappingsStream
     * @return the created store
     */
    static public Store createStoreWithPredicateMappings(Connection dbConn, String schema, String storeName,
                                                         TableMapper mapper, InputStream predMappingsStream) {
        return createStoreWithPredicateMappings(dbConn, schema, storeName, mapper, predMappingsStream, new FilterPredicate[0]);
    }

    static public Store createStoreWithPredicateMappings(Connection dbConn, String schema, String storeName,
                                                         TableMapper mapper, InputStream predMappingsStream,
                                                         Properties props) {
        return createStoreWithPredicateMappings(dbConn, schema, storeName, mapper, predMappingsStream,
                                                StoreHelper.createSystemPredicates(props));
    }

    static public Store createStoreWithPredicateMappings(Connection dbConn, String schema, String storeName,
                                                         TableMapper mapper, InputStream predMappingsStream,
                                                         FilterPredicate[] systemPredicates) {
        StoreIdentifier storeId = StoreIdentifier.createStoreIdentifier(dbConn, schema, storeName);
        StoreHelper.setSchema(dbConn, schema);
        // The returned flag must be handed back to releaseAutoCommit once creation is done.
        boolean multipTablesORTSupported = StoreHelper.setupAutoCommit(dbConn);
        int initialSize = 2;
        if (predMappingsStream != null) {
            long fileSize = 0;
            try {
                fileSize = predMappingsStream.available();
            } catch (IOException e) {
                // Ignore. It just means we give the initial size
                // as the default value.
            }
            // Initial size is the mappings size in whole megabytes plus 2, never below 2. For
            // example, 5,242,880 available bytes gives 5 + 2 = 7, and anything under 1 MB gives 2.
            initialSize = Math.max(initialSize, (int)(fileSize / (1024 * 1024)) + 2);
        }
        // The store table is created only when StoreHelper.checkProperty returns true for this
        // property.
        if (StoreHelper.checkProperty("com.ibm.rdf.createStore")) {
            try {
                StoreHelper.createRdfStoreTable(dbConn, schema, storeName, initialSize);
            } catch (RuntimeException e) {
                StoreHelper.abortAutoCommit(dbConn, multipTablesORTSupported);
                throw e;
            }
        }

        // Stays null without a mapper. With a mapper, each of these ten logical tables needs a
        // non-null physical name, because Properties rejects null values.
        Properties tn = null;
        if (mapper != null) {
            tn = new Properties();
            tn.setProperty("direct_primary_hash",
                           mapper.getPhysicalTableName("direct_primary_hash"));
            tn.setProperty("direct_secondary",
                           mapper.getPhysicalTableName("direct_secondary"));
            tn.setProperty("reverse_primary_hash",
                           mapper.getPhysicalTableName("reverse_primary_hash"));
            tn.setProperty("reverse_secondary",
                           mapper.getPhysicalTableName("reverse_secondary"));
            tn.setProperty("long_strings",
                           mapper.getPhysicalTableName("long_strings"));
            tn.setProperty("basic_stats",
                           mapper.getPhysicalTableName("basic_stats"));
            tn.setProperty("topk_stats",
                           mapper.getPhysicalTableName("topk_stats"));
            tn.setProperty("system_predicate",
                           mapper.getPhysicalTableName("system_predicate"));
            tn.setProperty("data_type",
                           mapper.getPhysicalTableName("data_type"));
            tn.setProperty("predicate_indices",
                           mapper.getPhysicalTableName("predicate_indices"));
        }

        // Tablespaces are optional. A table without one is left out of tsn instead of being stored
        // as null.
        Properties tsn = null;
        if (mapper != null) {
            tsn = new Properties();
            if (mapper.getTablespaceName("direct_primary_hash") != null) {
                tsn.setProperty("direct_primary_hash",
                                mapper.getTablespaceName("direct_primary_hash"));
            }
            if (mapper.getTablespaceName("direct_secondary") != null) {
                tsn.setProperty("direct_secondary",
                                mapper.getTablespaceName("direct_secondary"));
            }
            if (mapper.getTablespaceName("reverse_primary_hash") != null) {
                tsn.setProperty("reverse_primary_hash",
                                mapper.getTablespaceName("reverse_primary_hash"));
            }
            if (mapper.getTablespaceName("reverse_secondary") != null) {
                tsn.setProperty("reverse_secondary",
                                mapper.getTablespaceName("reverse_secondary"));
            }
            if (mapper.getTablespaceName("long_strings") != null) {
                tsn.setProperty("long_strings",
                                mapper.getTablespaceName("long_strings"));
            }
            if (mapper.getTablespaceName("basic_stats") != null) {
                tsn.setProperty("basic_stats",
                                mapper.getTablespaceName("basic_stats"));
            }
            if (mapper.getTablespaceName("topk_stats") != null) {
                tsn.setProperty("topk_stats",
                                mapper.getTablespaceName("topk_stats"));
            }
            if (mapper.getTablespaceName("system_predicate") != null) {
                tsn.setProperty("system_predicate",
                                mapper.getTablespaceName("system_predicate"));
            }
            if (mapper.getTablespaceName("data_type") != null) {
                tsn.setProperty("data_type",
                                mapper.getTablespaceName("data_type"));
            }
            if (mapper.getTablespaceName("predicate_indices") != null) {
                tsn.setProperty("predicate_indices",
                                mapper.getTablespaceName("predicate_indices"));
            }
        }
        Store store;
        try {
            store = StoreHelper.createDefaultStore(dbConn, schema, storeName, tn, predMappingsStream,
                                                   systemPredicates, tsn);
        } catch (RuntimeException e) {
            StoreHelper.abortAutoCommit(dbConn, multipTablesORTSupported);
            throw e;
        }
        StoreHelper.releaseAutoCommit(dbConn, multipTablesORTSupported);
        // Cached so that a later connectStore in this JVM returns this instance instead of reading
        // the tables again.
        synchronized (storeMap) {
            storeMap.put(storeId, new WeakReference<Store>(store));
        }
        return store;
    }

    /**
     * NOTE: you should check to see it StoreManager.checkStoreExists() return true before
     * calling connectStore(). If it returns false and if it is a "regular" table then you
     * <b>must</b> not call connectStore().
     *
     * @param dbConn
     * @param schema
     * @param storeName
     * @return <code>Store</code> that can be given to Jena to create a <code>Dataset</code>
     */
    static public Store connectStore(Connection dbConn, String schema, String storeName) {
        StoreIdentifier storeId = StoreIdentifier.createStoreIdentifier(dbConn, schema, storeName);
        // Fast path with only a brief lock on the cache. A cached store is rebound to the caller's
        // connection and schema before it is returned.
        WeakReference<Store> cachedRef;
        synchronized (storeMap) {
            cachedRef = storeMap.get(storeId);
        }
        if (cachedRef != null) {
            Store s = cachedRef.get();
            if (s != null) {
                StoreHelper.setSchema(dbConn, schema);
                StoreHelper.reconnect(dbConn, s);
                return s;
            }
        }
        // Checks the cache again under the lock, in case another caller connected the store after
        // the fast-path check.
        synchronized (storeMap) { // synchronizing on the cache
            if (storeMap.get(storeId) != null) {
                Store s = storeMap.get(storeId).get();
                if (s != null) {
                    StoreHelper.setSchema(dbConn, schema);
                    StoreHelper.reconnect(dbConn, s);
                    return s;
                }
            }
            // Throws RdfStoreException if the store is not found, so s is never null below.
            StoreImpl s = (StoreImpl)initialConnect(dbConn, schema, storeName);

            Map<Property, String> systemPredicates = new HashMap<Property, String>();
            PreparedStatement pStmt = null;
            ResultSet rs = null;
            // A store without a system predicate table gets an empty map. A read failure is raised.
            if (s.getSystemPredicateTable() != null) {
                String getSystemPredicatesQuery = "SELECT * FROM " + s.getSystemPredicateTable();
                try {
                    pStmt = dbConn.prepareStatement(getSystemPredicatesQuery);
                    rs = pStmt.executeQuery();

                    while (rs.next()) {
                        systemPredicates.put(ResourceFactory.createProperty(rs.getString("mapName")),
                                             rs.getString("colName"));
                    }
                } catch (SQLException se) {
                    throw new RdfStoreException(Messages.getMessage("DB255035E",
                                                                    se.getLocalizedMessage(),
                                                                    se.getSQLState()), se);
                } finally {
                    DB2CloseObjects.close(rs, pStmt);
                }
            }
            s.setSystemPredicates(systemPredicates);


            TypeMap typeMap = new TypeMap();
            // Same pattern as the system predicates: a missing table gives an empty type map, and
            // read errors are raised.
            if (s.getDataTypeTable() != null) {
                String getDataTypeQuery = "SELECT * FROM " + s.getDataTypeTable();
                try {
                    pStmt = dbConn.prepareStatement(getDataTypeQuery);
                    rs = pStmt.executeQuery();

                    while (rs.next()) {
                        typeMap.add(
                            rs.getString("datatype_name"),
                            rs.getShort("datatype_id"));
                    }
                } catch (SQLException se) {
                    throw new RdfStoreException(Messages.getMessage("DB255035E",
                                                                    se.getLocalizedMessage(),
                                                                    se.getSQLState()), se);
                } finally {
                    DB2CloseObjects.close(rs, pStmt);
                }
            }
            s.setTypemap(typeMap);

            DbBasedStatisticsMgr dbBasedStatistics = new DbBasedStatisticsMgr(dbConn, s);
            s.setPerGraphAndOverallStatistics(dbBasedStatistics.loadStatsFromSchema());

            Clob predicateMappings = null;
            try {
                // The table name is not qualified, so it resolves against the schema set by
                // initialConnect. Only the row with STATUS 0 is read.
                String statConnection = "SELECT PREDICATEMAPPINGS from " + storeName +
                                        " where STATUS = " + 0;
                pStmt = dbConn.prepareStatement(statConnection);
                rs = pStmt.executeQuery();

                if (rs.next()) {
                    predicateMappings = rs.getClob("PREDICATEMAPPINGS");
                }
                // With no row or an empty CLOB, no hashing families are set on the store.
                if (predicateMappings != null && predicateMappings.length() > 0) {
                    DatasetGraph dGraph = GraphColoringHashingFamily.loadDataset(predicateMappings.getAsciiStream());
                    // Both families are built from one dataset with the same argument 3. Only the
                    // boolean differs between direct and reverse. A side the mappings say nothing
                    // of (a reorg of the other side only) keeps the store's default hashing.
                    GraphColoringHashingFamily direct = new GraphColoringHashingFamily(dGraph, true, 3);
                    GraphColoringHashingFamily reverse = new GraphColoringHashingFamily(dGraph, false, 3);
                    if (direct.getNumberOfPredicates() > 0) {
                        s.setDirectHashingFamily(direct);
                    }
                    if (reverse.getNumberOfPredicates() > 0) {
                        s.setReverseHashingFamily(reverse);
                    }
                }
            } catch (SQLException se) {
                if (se.getErrorCode() == -204) { // table doesn't exist.
                    // A missing table yields null instead of an exception, and nothing is cached
                    // for this identifier.
                    return null;
                }
                throw new RdfStoreException(Messages.getMessage("DB255035E",
                                                                se.getLocalizedMessage(),
                                                                se.getSQLState()), se);
            } finally {
                DB2CloseObjects.close(rs, pStmt);
            }
            List<String> indexedPredicates = StoreHelper.getAllPredicatesWithExistingIndexes(s, dbConn);
            s.setIndexedPredicatesList(indexedPredicates);
            // Cached only after every part of the store has been loaded, so a half-built store is
            // never served.
            storeMap.put(storeId, new WeakReference<Store>(s));
            return s;
        }
    }

    /**
     * Explicitly run statistics.
     * Typically, you should use JRunstats to setup statistics gathering on
     * a schedule.
     * To set the schedule used by JRunstats, use
     * <code>setStoreStatisticsSchedule</code>.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     */
    static public void runStats(Connection dbConn, String schema, String storeName) {
        // Connects through StoreHelper directly and bypasses the cache, so a fresh store is read
        // each time.
        Store s = initialConnect(dbConn, schema, storeName);
        DbBasedStatisticsMgr dbBasedStatistics = new DbBasedStatisticsMgr(dbConn, s);
        dbBasedStatistics.populateStatsSchema(false);
    }

    /**
     * Sets the schedule for gathering statistics using JRUNSTATS.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     * @param scheduleProfile the name of the schedule profile.
     */
    static public void setStoreStatisticsSchedule(Connection dbConn, String schema,
                                                  String storeName, String scheduleProfile) {
        Store s = initialConnect(dbConn, schema, storeName);
        // The schema name is taken from the connected store rather than from the argument.
        StoreHelper.setStoreStatisticsSchedule(dbConn, storeName, s.getSchemaName(), scheduleProfile);
    }

    /**
     * Generate a predicate mapping file.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     * @param fileStream an output stream to which the predicate mapping file contents will be written.
     */
    static public void generatePredicateMappings(Connection dbConn, String schema, String storeName, OutputStream fileStream) {
        // Throws if the store does not exist. This method does not close fileStream.
        Store s = initialConnect(dbConn, schema, storeName);
        DbBasedPredicateMappingMgr dbBasedPredMapping = new DbBasedPredicateMappingMgr(s, dbConn);
        dbBasedPredMapping.createPredicateMappings(fileStream);
    }

    /**
     * Generate a predicate mapping file that can later be imported to a table.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     * @param exportFile
     */
    static public void exportPredicateMappings(Connection dbConn, String schema, String storeName, File exportFile) {
        Store s = initialConnect(dbConn, schema, storeName);
        CallableStatement stmt = null;
        try {
            // ADMIN_CMD runs the export on the database server, so exportFile names a path on the
            // server.
            stmt = dbConn.prepareCall("CALL SYSPROC.ADMIN_CMD(?)");
            // The path is wrapped in double quotes, so it must not contain one. NOCHARDEL writes
            // values without character delimiters.
            stmt.setString(1, "export to \"" + exportFile.getAbsolutePath()
                              + "\" OF DEL MODIFIED BY NOCHARDEL" + " SELECT PREDICATEMAPPINGS FROM "
                              + s.getSchemaName() + "." + s.getStoreName());
            stmt.execute();
        } catch (SQLException e) {
            throw new RdfStoreException("Failed to export predicate mappings", e);
        } finally {
            DB2CloseObjects.close(stmt);
        }
    }

    /**
     * Delete the store.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     */
    static public void deleteStore(Connection dbConn, String schema, String storeName) {
        StoreHelper.setSchema(dbConn, schema);
        boolean multipTablesORTSupported = StoreHelper.setupAutoCommit(dbConn);
        // The table name is written unqualified here, so the schema set just above is used.
        try {
            StoreHelper.deleteStore(dbConn, schema, storeName);
        } catch (RuntimeException e) {
            StoreHelper.abortAutoCommit(dbConn, multipTablesORTSupported);
            throw e;
        }
        StoreHelper.releaseAutoCommit(dbConn, multipTablesORTSupported);
        // The cache entry is dropped only after the delete succeeds. If the delete throws, the
        // entry stays.
        StoreIdentifier storeId = StoreIdentifier.createStoreIdentifier(dbConn, schema, storeName);
        synchronized (storeMap) {
            storeMap.remove(storeId);
        }
    }

    /**
     * Returns size of store, defined as count of triples in store.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     * @return size of store.
     */
    static public long getStoreSize(Connection dbConn, String schema, String storeName) {
        Store s = initialConnect(dbConn, schema, storeName);
        // The count runs against the direct primary and secondary tables of a freshly connected
        // store.
        String sizeQuery = InsertAndUpdateStatements.getTripleCountInStoreDPH(
                                   s.getDirectPrimary(), s.getDirectSecondary(), s.getDPrimarySize(),
                                   false);
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            long count = 0;
            pStmt = dbConn.prepareStatement(sizeQuery);
            rs = pStmt.executeQuery();
            if (rs.next()) {
                // Taken from the first column. A query returning no row reports 0.
                count = rs.getLong(1);
            }
            return count;
        } catch (SQLException e) {
            // A failed count query is reported as an empty store.
            return 0;
        } finally {
            DB2CloseObjects.close(rs, pStmt);
        }
    }

    /**
     * Checks whether a store exists.
     *
     * @param dbConn
     * @param schema the schema for the store being checked
     * @param storeName the name of the store being checked
     * @return <code>true</code> if the store exists
     */
    static public boolean checkStoreExists(Connection dbConn, String schema, String storeName) {
        StoreHelper.setSchema(dbConn, schema);
        Store _store = null;
        try {
            // Uses StoreHelper directly, so the cache is neither read nor filled. Any exception
            // counts as "does not exist".
            _store = StoreHelper.connectStore(dbConn, schema, storeName);
        } catch (RuntimeException re) {
            //ignore error since table doesn't exist
        } catch (Exception e) {
            // ignore, since store doesn't exist.
        }
        if (_store == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     *
     * @return Version of RDF Store, which is build based information retrieved from db2rdfstore.properties file.
     */
    static public String getVersion() {
        String version = "";
        String build = "";
        try {
            // Without the resource, both parts stay empty: "RDF Version :\nBuild :". A missing key
            // shows as "null".
            InputStream is = StoreManager.class.getResourceAsStream("/META-INF/db2rdfstore.properties");
            if (is != null) {
                try {
                    Properties buildProperties = new Properties();
                    buildProperties.load(is);
                    version = buildProperties.getProperty("version-number");
                    build = buildProperties.getProperty("build-number");
                } finally {
                    is.close();
                }
            }
        } catch (IOException ignore) {
        }
        return "RDF Version :" + version + "\nBuild :" + build;
    }

    /**
     * Get ReorgManager object for the existing store.  You can use ReorgManager to reorganize
     * the rdfstore table.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     *
     * @return ReorgManager
     */
    static public ReorgManager getReorgManager(Connection dbConn, String schema, String storeName) {
        // Nothing is checked here. Each call returns a new manager.
        return new ReorgManagerImpl(dbConn, schema, storeName);
    }

    /**
     * Call this method for switching the store from the old store to the 'reorg' store.
     *
     * @param dbConn
     * @param dstSchema
     * @param dstStoreName
     * @param reorgSwitchObj handle to be used by the switch logic to actually switch the store
     * @return the result of the switch
     */
    static public boolean switchToReorgStore(Connection dbConn, String dstSchema, String dstStoreName,
            ReorgSwitch reorgSwitchObj) {
        ReorgManager reorgMgr = new ReorgManagerImpl(dbConn, dstSchema, dstStoreName);
        // The switch itself is delegated to the manager and the given handle.
        return reorgMgr.switchStore( reorgSwitchObj);
    }

    /**
     * Never returns null: a missing store becomes an RdfStoreException naming the store and the
     * resolved schema.
     */
    static private Store initialConnect(Connection dbConn, String schema, String storeName) {
        StoreHelper.setSchema(dbConn, schema);
        Store s = StoreHelper.connectStore(dbConn, schema, storeName);
        if (s == null) {
            throw new RdfStoreException(Messages.getMessage("DB255012E",
                                                            storeName,
                                                            StoreHelper.getSchema(dbConn,schema)));
        }
        return s;
    }

    private StoreManager() {
        // prevent instantiation.
    }

    static public void purgeCachedStores(Connection dbConn, String schema, String storeName) {
        // Only the cache entry is dropped, so the next connectStore reloads everything from the
        // database.
        StoreIdentifier storeId = StoreIdentifier.createStoreIdentifier(dbConn, schema, storeName);

        synchronized (storeMap) {
            storeMap.remove(storeId);
        }
    }

    /**
     * This interface creates indexes on the predicates specified.
     * If the table used by the predicateIndexes has not been created yet, it is created.
     *
     * @param dbConn
     * @param schema
     * @param storeName
     * @param predicateNames
     */
    static public void createPredicateIndexes(Connection dbConn, String schema, String storeName,
                                              List<String> predicateNames) {
        StoreHelper.setSchema(dbConn, schema);
        // Connect failures propagate to the caller.
        Store s = connectStore(dbConn, schema, storeName);
        // Indexes can only be recorded once the indexes table exists, so an older schema is
        // upgraded first.
        if (s.getPredicateIndexesTable() == null) { // The predicate indexes table does not exist yet. Create it now.
            StoreHelper.upgradeRDFSchemaForPredicateIndexing(s, dbConn);
        }
        StoreHelper.createPredicateIndexes(s, dbConn, predicateNames);
    }

    /**
     * This interface removes indexes on the predicates that were already created.
     * If the table used by the predicateIndexes has not been created yet, it is created.
     * @param dbConn
     * @param schema
     * @param storeName
     */
    static public void removeAllPredicateIndexes(Connection dbConn, String schema, String storeName) {
        StoreHelper.setSchema(dbConn, schema);
        Store s = connectStore(dbConn, schema, storeName);
        // The schema is upgraded before removal, for the same reason as in createPredicateIndexes.
        if (s.getPredicateIndexesTable() == null) { // The predicate indexes table does not exist yet. Create it now.
            StoreHelper.upgradeRDFSchemaForPredicateIndexing(s, dbConn);
        }
        StoreHelper.removeAllPredicateIndexes(s, dbConn);
    }

    /**
     * This interface removes indexes on the predicates specified.
     * If the table used by the predicateIndexes has not been created yet, it is created.
     * @param dbConn
     * @param schema
     * @param storeName
     * @param predicateNames
     */
    static public void removePredicateIndexes(Connection dbConn, String schema, String storeName,
                                              List<String> predicateNames) {
        StoreHelper.setSchema(dbConn, schema);
        Store s = connectStore(dbConn, schema, storeName);
        // The schema is upgraded before removal, for the same reason as in createPredicateIndexes.
        if (s.getPredicateIndexesTable() == null) { // The predicate indexes table does not exist yet. Create it now.
            StoreHelper.upgradeRDFSchemaForPredicateIndexing(s, dbConn);
        }
        StoreHelper.removePredicateIndexes(s, dbConn, predicateNames);
    }
}
