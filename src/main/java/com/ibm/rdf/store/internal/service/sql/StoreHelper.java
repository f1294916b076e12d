/*
 * Creates, registers, inspects, reorganises and deletes DB2-backed RDF stores through static
 * helpers that fill named SQL templates and run them with SQLExecutor. A store is a base table
 * holding one registration row, plus physical tables whose names come from generateInternalNames
 * or a TableMapper. Creating a store runs table DDL, indexes, sequences, the registration insert,
 * runstats profiles, a statistics procedure with its admin task, and a reorg procedure. Driver
 * failures arrive as SQLExceptionWrapper and are mapped by error code to localized
 * RdfStoreException messages. Transaction owners pair setupAutoCommit with releaseAutoCommit or
 * abortAutoCommit.
 */
package com.ibm.rdf.store.internal.service.sql;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.tdb.TDBFactory;
import com.ibm.db2.jcc.DB2Diagnosable;
import com.ibm.db2.jcc.DB2Sqlca;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.TableMapper;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.filter.FilterPredicateDatetime;
import com.ibm.rdf.store.filter.FilterPredicateNumeric;
import com.ibm.rdf.store.filter.FilterPredicateVarchar;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.jena.impl.DB2Dataset;
import com.ibm.rdf.store.internal.jena.impl.DB2Graph;
import com.ibm.rdf.store.internal.loader.LoadFileGenerator;
import com.ibm.rdf.store.internal.schema.SchemaCreator;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.statistics.DbBasedStatisticsMgr;
import com.ibm.rdf.store.utilities.ExternalRoutines;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class has helper methods for the service and admin layer.
 * 
 */
public class StoreHelper {

    /**
     * Longest store name kept when deriving physical table and UDF names. Longer names are cut to
     * their first 99 characters before suffixes such as _DPH or _PREDINDEXES are added.
     */
    public static final int TBLNAMELEN = 99;

    /**
     * Create the table from given schema and table name. Does not validate input
     * 
     * @param conn
     *            The database connection
     * @param schemaName
     *            Schema name
     * @param tableName
     *            table name
     * @return true once the table is created
     */
    public static boolean createRdfStoreTable(Connection conn, String schemaName, String tableName) {
        // Delegates with a null script stream, which reaches the OutputStream overload and so gets
        // its 2 MB CLOB default.
        return createRdfStoreTable(conn, schemaName, tableName, null);
    }

    /**
     * Create the table from given schema and table name. Does not validate input
     * 
     * @param conn
     *            The database connection
     * @param schemaName
     *            Schema name
     * @param tableName
     *            table name
     * @param maxCLOBSize
     *            Max size of CLOB in MB
     * @return true once the table is created
     */
    public static boolean createRdfStoreTable(Connection conn, String schemaName, String tableName, int maxCLOBSize) {
        // No script is captured here; only the CLOB size differs from the defaults.
        return createRdfStoreTable(conn, schemaName, tableName, null, maxCLOBSize);
    }

    /**
     * Creates RDFSTORE Table, capturing sql script in the OutputStream
     * 
     * @param conn
     *            - JDBC Connection
     * @param schemaName
     *            - schema name
     * @param tableName
     *            = RDFSTORE base Table
     * @param out
     *            - appended output stream,
     * @return true once the RDFSTORE base table is created
     */
    public static boolean createRdfStoreTable(Connection conn, String schemaName, String tableName, OutputStream out) {
        // 2 is the default CLOB size in MB, which appears as "2M" in the table DDL.
        return createRdfStoreTable(conn, schemaName, tableName, out, 2);
    }

    /**
     * Creates RDFSTORE Table, capturing sql script in the OutputStream
     * 
     * @param conn
     *            - JDBC Connection
     * @param schemaName
     *            - schema name
     * @param tableName
     *            = RDFSTORE base Table
     * @param out
     *            - appended output stream,
     * @param maxCLOBSize
     *            - maximum size of CLOB
     * @return true once the RDFSTORE base table is created
     */
    public static boolean createRdfStoreTable(Connection conn, String schemaName, String tableName, OutputStream out,
            int maxCLOBSize) {
        // Decided before any DDL runs. It queries the DB2 level and, on a level that keeps the
        // central table of stores, installs that table if it is missing. That install therefore
        // happens even when creating the store table fails afterwards.
        boolean updateRDFCentralTable = updateReqdForCentralTables(conn, true);
        try {
            // The template's first %s becomes the store table name and %clobsize becomes its size,
            // so maxCLOBSize 2 puts "2M" into the column definition.
            String store_cfg = Sqls.getSqls().getSql("storeCfgTable")
                    .replaceFirst("%s", tableName).replace("%clobsize", maxCLOBSize + "M");

            SQLExecutor.executeUpdate(conn, store_cfg);
            // The script copy is best effort. A failed write is ignored because the table already
            // exists at this point.
            if (out != null) {
                try {
                    out.write(store_cfg.getBytes());
                    out.write("\n".getBytes());
                } catch (IOException e) {
                    //Should not stop the creation of store
                }
            }
            // The central-table row binds the table name twice with the resolved schema between
            // them. getSchema falls back to the connection's current schema when schemaName is
            // blank.
            if (updateRDFCentralTable) {
                final String insertSql = Sqls.getSqls().getSql("insertStoreinRDFCentralTable");
                String schema = getSchema(conn, schemaName);
                SQLExecutor.executeUpdate(conn, insertSql, tableName, schema, tableName);
            }
        } catch (SQLExceptionWrapper ex) {
            // The wrapper's cause is cast to SQLException, and its vendor error code selects the
            // localized message. Both -104 and -7 map to DB255025E, and any unlisted code maps to
            // DB255002E with the SQL state.
            SQLException e = (SQLException) ex.getCause();
            if (e.getErrorCode() == -552) {
                // The trailing "1" is a message argument. createDefaultStore passes "2" for the
                // same code while it sets up the statistics and reorg procedures.
                throw new RdfStoreException(Messages.getMessage("DB255007E",
                        getSchema(conn, schemaName), "1"), e);
            } else if (e.getErrorCode() == -601) {
                throw new RdfStoreException(Messages.getMessage("DB255009E", tableName,
                        getSchema(conn, schemaName)), e);
            } else if (e.getErrorCode() == -107) {
                throw new RdfStoreException(Messages.getMessage("DB255016E", tableName), e);
            } else if (e.getErrorCode() == -104) {
                throw new RdfStoreException(Messages.getMessage("DB255025E", tableName), e);
            } else if (e.getErrorCode() == -7) {
                throw new RdfStoreException(Messages.getMessage("DB255025E", tableName), e);
            } else {
                throw new RdfStoreException(
                        Messages.getMessage("DB255002E", e.getLocalizedMessage(), e.getSQLState()), e);
            }
        }
        // Reached only when every statement succeeded. Failures leave as RdfStoreException, so
        // this method has no false return.
        return true;
    }

    /**
     * Creates a default Store with tables and indexes on it.
     * 
     * @param con
     *            - JDBC Connection
     * @param schemaName
     *            - Schema name
     * @param tableName
     *            = RDFSTORE base Table
     * @param physicalNames
     *            - physical table names, generated from the table name if null
     * @param hashingData
     *            - data used to compute the hashing of predicates, may be null
     * @param predicates
     *            - system predicates
     * @param tablespaceNames
     *            - tablespaces of the tables, may be null
     * @return the created store
     */
    public static Store createDefaultStore(Connection con, String schemaName, String tableName, Properties physicalNames,
            InputStream hashingData, FilterPredicate[] predicates, Properties tablespaceNames) {

        // Uses no script stream and the default sequence starts: 1500 for datatype ids and 10600
        // for language ids.
        return createDefaultStore(con, schemaName, tableName, physicalNames, hashingData, predicates, null,
                tablespaceNames, 1500, 10600);
    }

    /**
     * A missing property counts as true. A property that is set is true only when
     * Boolean.parseBoolean accepts it, so -Dcom.ibm.rdf.createStore=yes turns the step off.
     */
    public static boolean checkProperty(String propName) {
        //If property is not set, go ahead and create DPH/RPH
        return(!System.getProperties().containsKey(propName)) || Boolean.parseBoolean(System.getProperty(propName));
    }

    /**
     * Builds every physical table of a store from SQL templates, registers them in the store's
     * base table, creates indexes and statistics tooling, and returns the store read back through
     * StoreManager.connectStore. The base table must already exist, because both the registration
     * insert and the entry_ID lookup target it. Each executed statement is also collected in a
     * script buffer, which is written to out at the end when out is not null.
     */
    public static Store createDefaultStore(Connection con, String schemaName, String tableName, Properties physicalNames,
            InputStream hashingData, FilterPredicate[] predicates, OutputStream out, Properties tablespaceNames,
            int typeSeqStart, int langSeqStart) {

        FilterPredicate[] systemPredicates = predicates;
        // createDPH_RPH gates all table, row and procedure creation. With it off, only the index
        // step runs (or is merely scripted), and the store is then connected as it stands.
        boolean createDPH_RPH = checkProperty("com.ibm.rdf.createStore");
        boolean createIndexes = checkProperty("com.ibm.rdf.createIndex");
        // Column lengths and default bucket counts. 128 direct and 33 reverse buckets match the
        // stock templates, which is why any other count below forces a generated table statement.
        int gidLength = 118;
        int stringLength = 118;
        int maxColor = 128;
        int rphMaxColor = 33;
        boolean hasSpills = false;
        StringBuffer strBufForOS = new StringBuffer();
        // phase becomes 1 only while the statistics scheduler and reorg procedure are being set
        // up. This lets the -552 message tell that step ("2") apart from the table DDL ("1").
        int phase = 0;
        StringBuffer hashingStore = new StringBuffer();

        // The hashing stream is read once into hashingStore, with lines rejoined by CRLF. The
        // stream is consumed here, but its text is still needed for coloring and later for the
        // registration row.
        if (hashingData != null) {
            String strLine = null;
            BufferedReader br = new BufferedReader(new InputStreamReader(hashingData));
            try {
                while ((strLine = br.readLine()) != null) {
                    hashingStore.append(strLine).append("\r\n");
                }
                //Calculate the number of colors
                DatasetGraph dataset = GraphColoringHashingFamily.loadDataset(new ByteArrayInputStream(hashingStore
                        .toString().getBytes()));
                // The same graph is colored twice: the boolean flag is true for the direct tables
                // and false for the reverse tables. The resulting color counts become the bucket
                // counts unless the table generator below adjusts them.
                maxColor = new GraphColoringHashingFamily(dataset, true, 3).getMaxColor();
                rphMaxColor = new GraphColoringHashingFamily(dataset, false, 3).getMaxColor();
            } catch (IOException e) {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }
        }

        // tabName tracks the last physical table being created, so a -601 error can name it in the
        // message.
        String tabName = "";

        try {
            if (physicalNames == null) {
                // Generated names use the store name as prefix; for example, MYSTORE gives
                // MYSTORE_DPH, MYSTORE_RS and so on.
                physicalNames = generateInternalNames(tableName);
            }

            if (tablespaceNames == null) {
                //Set to empty
                tablespaceNames = new Properties();
            }

            //Create the store tables
            String sDphTable;
            String sRphTable;
            String sDsTable;
            String sRsTable;
            String sLsTable;
            String sSpTable;
            String sBasicStatsTable;
            String sTopKStatsTable;

            if (createDPH_RPH) {
                SystemPredicateTableGeneration predicateGen = new SystemPredicateTableGeneration();
                String defaultPrimaries;
                // Stock DDL is used only when there are no system predicates and the direct bucket
                // count is still 128. A hashing file giving 150 colors, for example, gets a
                // generated 150-bucket table instead. getActualBucketSize then replaces maxColor,
                // because the generator may size the table differently from the request, and the
                // registration row and runstats profile must see the real count.
                if ((systemPredicates != null && systemPredicates.length > 0) || maxColor != 128) {
                    defaultPrimaries = predicateGen.getDirectPrimaryTableStatement(systemPredicates, gidLength,
                            stringLength, maxColor);
                    maxColor = predicateGen.getActualBucketSize();
                } else {
                    defaultPrimaries = Sqls.getSqls().getSql("defaultPrimarys");
                }
                tabName = physicalNames.getProperty("direct_primary_hash");
                sDphTable = defaultPrimaries.replaceFirst("%s", tabName);

                String tablespaceClause = tablespaceNames.getProperty("direct_primary_hash");
                // Tablespaces are optional per table. A null or empty entry leaves the statement
                // unchanged; otherwise " IN <tablespace>" is appended to the CREATE TABLE.
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sDphTable += " IN " + tablespaceClause;
                }
                SQLExecutor.executeUpdate(con, sDphTable);

                // Each executed statement is appended to the script buffer in execution order, so
                // the written script replays the creation step by step.
                strBufForOS.append(sDphTable + "\n");

                // Makes the same choice for the reverse table, against its default of 33.
                // predicateGen is reused, so getActualBucketSize now reports the reverse table's
                // size.
                if ((systemPredicates != null && systemPredicates.length > 0) || rphMaxColor != 33) {
                    defaultPrimaries = predicateGen.getReversePrimaryTableStatement(systemPredicates, gidLength,
                            stringLength, rphMaxColor);
                    rphMaxColor = predicateGen.getActualBucketSize();
                } else {
                    defaultPrimaries = Sqls.getSqls().getSql("defaultReversePrimary");
                }
                tabName = physicalNames.getProperty("reverse_primary_hash");
                sRphTable = defaultPrimaries.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("reverse_primary_hash");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sRphTable += " IN " + tablespaceClause;
                }
                SQLExecutor.executeUpdate(con, sRphTable);

                strBufForOS.append(sRphTable + "\n");

                // Direct Secondary Hash Table
                String defaultSecondaries = Sqls.getSqls().getSql("defaultDirectSecondary");
                tabName = physicalNames.getProperty("direct_secondary");
                // The secondary, long-string and statistics tables use fixed templates. Their only
                // variables are the table name and the optional tablespace clause.
                sDsTable = defaultSecondaries.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("direct_secondary");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sDsTable += " IN " + tablespaceClause;
                }
                SQLExecutor.executeUpdate(con, sDsTable);

                strBufForOS.append(sDsTable + "\n");

                // Reverse Secondary Hash Table
                defaultSecondaries = Sqls.getSqls().getSql("defaultReverseSecondary");
                tabName = physicalNames.getProperty("reverse_secondary");
                sRsTable = defaultSecondaries.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("reverse_secondary");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sRsTable += " IN " + tablespaceClause;
                }
                SQLExecutor.executeUpdate(con, sRsTable);

                strBufForOS.append(sRsTable + "\n");

                // Long String Table
                String defaultLongStrings = Sqls.getSqls().getSql("defaultLongStrings");
                tabName = physicalNames.getProperty("long_strings");
                sLsTable = defaultLongStrings.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("long_strings");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sLsTable += " IN " + tablespaceClause;
                }
                SQLExecutor.executeUpdate(con, sLsTable);

                strBufForOS.append(sLsTable + "\n");

                //StatsTable
                String defaultBasicStats = Sqls.getSqls().getSql("basicStats");
                tabName = physicalNames.getProperty("basic_stats");
                sBasicStatsTable = defaultBasicStats.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("basic_stats");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sBasicStatsTable += " IN " + tablespaceClause;
                }
                SQLExecutor.executeUpdate(con, sBasicStatsTable);

                strBufForOS.append(sBasicStatsTable + "\n");

                //topK stats Table
                String defaultTopKStats = Sqls.getSqls().getSql("topKStats");
                tabName = physicalNames.getProperty("topk_stats");
                sTopKStatsTable = defaultTopKStats.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("topk_stats");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sTopKStatsTable += " IN " + tablespaceClause;
                }
                SQLExecutor.executeUpdate(con, sTopKStatsTable);

                strBufForOS.append(sTopKStatsTable + "\n");

                //System Predicates table
                String sSystemPred = Sqls.getSqls().getSql("storeCfgSysPred");
                tabName = physicalNames.getProperty("system_predicate");
                sSpTable = sSystemPred.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("system_predicate");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sSpTable += " IN " + tablespaceClause;
                }

                // The template's second %s is filled with the store's base table name. This
                // happens after the tablespace clause was appended, which does not affect the
                // placeholder's position.
                sSpTable = sSpTable.replaceFirst("%s", tableName);
                SQLExecutor.executeUpdate(con, sSpTable);

                strBufForOS.append(sSpTable + "\n");

                //System Type table
                String sDataType = Sqls.getSqls().getSql("defaultDataTypeTable");
                tabName = physicalNames.getProperty("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("data_type");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sDataType += " IN " + tablespaceClause;
                }

                SQLExecutor.executeUpdate(con, sDataType);

                strBufForOS.append(sDataType + "\n");
                String sPredicateIndexesTable = Sqls.getSqls().getSql("defaultPredicateIndexesTable");
                tabName = physicalNames.getProperty("predicate_indices");
                sPredicateIndexesTable = sPredicateIndexesTable.replaceFirst("%s", tabName);

                tablespaceClause = tablespaceNames.getProperty("predicate_indices");
                if (tablespaceClause != null && !tablespaceClause.isEmpty()) {
                    sPredicateIndexesTable += " IN " + tablespaceClause;
                }

                SQLExecutor.executeUpdate(con, sPredicateIndexesTable);

                strBufForOS.append(sPredicateIndexesTable + "\n");

                //type seq
                sDataType = Sqls.getSqls().getSql("defaultDataTypeSequence");

                // Sequence names derive from the datatype table name. The type sequence is
                // <data_type>_type_seq and starts at typeSeqStart; the language sequence below is
                // <data_type>_lang_seq and starts at langSeqStart. deleteStore drops both by these
                // same names.
                tabName = physicalNames.getProperty("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName).replaceFirst("%start",
                        String.valueOf(typeSeqStart));
                SQLExecutor.executeUpdate(con, sDataType);

                strBufForOS.append(sDataType + "\n");
                sDataType = Sqls.getSqls().getSql("grantSequencePerm");

                tabName = physicalNames.getProperty("data_type");
                // Each grant targets the sequence name built from the datatype table, so it must
                // run after the CREATE SEQUENCE it refers to.
                sDataType = sDataType.replaceFirst("%s", tabName + "_type_seq");
                SQLExecutor.executeUpdate(con, sDataType);

                strBufForOS.append(sDataType + "\n");

                //lang seq
                sDataType = Sqls.getSqls().getSql("defaultDataLangSequence");

                tabName = physicalNames.getProperty("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName).replaceFirst("%start",
                        String.valueOf(langSeqStart));
                SQLExecutor.executeUpdate(con, sDataType);

                strBufForOS.append(sDataType + "\n");
                sDataType = Sqls.getSqls().getSql("grantSequencePerm");

                tabName = physicalNames.getProperty("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName + "_lang_seq");
                SQLExecutor.executeUpdate(con, sDataType);

                strBufForOS.append(sDataType + "\n");

                //Register the store and its tables in the store table
                SQLExecutor.executeUpdate(con,
                        Sqls.getSqls().getSql("defaultDataset").replaceFirst("%s", tableName),
                        tableName, physicalNames.getProperty("direct_primary_hash"), maxColor,
                        physicalNames.getProperty("direct_secondary"),
                        physicalNames.getProperty("reverse_primary_hash"), rphMaxColor,
                        physicalNames.getProperty("reverse_secondary"), physicalNames.getProperty("long_strings"),
                        stringLength, gidLength, physicalNames.getProperty("basic_stats"),
                        physicalNames.getProperty("topk_stats"), (hashingData == null) ? "" : hashingStore.toString(),
                        physicalNames.getProperty("system_predicate"), physicalNames.getProperty("data_type"),
                        (hasSpills == false) ? 0 : 1, physicalNames.getProperty("predicate_indices"));

                //Insert the predicates
                String bhSysPred = Sqls.getSqls().getSql("sysPredEntries");
                // The registration above stores the final bucket counts (after any generator
                // adjustment), the hashing text only when hashing data was given, and 0 for
                // spills, since hasSpills is never set true here. In the system-predicate insert
                // template, the first %s takes the predicate table and the second takes the store
                // table.
                bhSysPred = bhSysPred.replaceFirst("%s", physicalNames.getProperty("system_predicate"));
                bhSysPred = bhSysPred.replaceFirst("%s", tableName);

                //Get the ids pointed to the predicates
                String selectEntrySql = "SELECT entry_ID FROM " + tableName
                        + " WHERE storeName = ? FETCH FIRST 1 ROWS ONLY";
                // entry_ID is read back from the row just registered, so the registration must
                // come first. FETCH FIRST 1 ROWS keeps a single id.
                int entry_id = new SQLExecutor().executeQuery(con, selectEntrySql,
                        new SingleRowResultSetProcessor<Integer>() {
                            @Override
                            public Integer processRow(Connection con, ResultSet rs) throws SQLException {
                                return rs.getInt(1); //First parameter.
                            }
                        }, tableName);

                // For each predicate i, a row (entry_id, SYSPRED_i, property IRI) is batched, and
                // an index template naming column SYSPRED_i is queued. Numbering follows the array
                // order, so predicate 0 becomes SYSPRED_0.
                List<String> indexNames = new ArrayList<String>();
                String indexSql = Sqls.getSqls().getSql("sysPredIndices");
                PreparedStatement ps = null;
                try {
                    ps = con.prepareStatement(bhSysPred);
                    // A null predicate array skips the loop, leaving an empty batch and no
                    // predicate indexes.
                    for (int i = 0; systemPredicates != null && i < systemPredicates.length; i++) {
                        ps.setInt(1, entry_id);
                        ps.setString(2, "SYSPRED_" + i);
                        ps.setString(3, systemPredicates[i].getProperty().toString());
                        ps.addBatch();
                        indexNames.add(indexSql.replaceFirst("%c", "SYSPRED_" + i));
                    }
                    ps.executeBatch();
                } catch (SQLException e) {
                    throw new RdfStoreException(e.getLocalizedMessage(), e);
                } finally {
                    // The statement is closed whether the batch succeeds or fails.
                    DB2CloseObjects.close(ps);
                }

                // Each queued index is created on the direct primary table as <store>_dph_<n>. The
                // counter is reset before the reverse loop so the names pair up; with two
                // predicates this gives MYSTORE_dph_0, MYSTORE_dph_1, MYSTORE_rph_0 and
                // MYSTORE_rph_1.
                Iterator<String> iter = indexNames.iterator();
                int counter = 0;
                while (iter.hasNext()) {
                    SQLExecutor.executeUpdate(
                            con,
                            iter.next()
                                    .replaceFirst("%t", physicalNames.getProperty("direct_primary_hash"))
                                    .replaceFirst("%s", tableName + "_dph_" + counter++));
                }

                iter = indexNames.iterator();
                counter = 0;
                while (iter.hasNext()) {
                    SQLExecutor.executeUpdate(
                            con,
                            iter.next()
                                    .replaceFirst("%t", physicalNames.getProperty("reverse_primary_hash"))
                                    .replaceFirst("%s", tableName + "_rph_" + counter++));
                }

                //Batch insert the known datatypes and language tags
                String updateDataTypes = Sqls.getSqls().getSql("defaultDataTypeEntry");
                updateDataTypes = updateDataTypes.replaceFirst("%s",
                        physicalNames.getProperty("data_type"));

                ps = null;
                try {
                    ps = con.prepareStatement(updateDataTypes);
                    // Typed IRIs get fixed ids of 700 plus their position, so the third entry of
                    // TypeMap.getTypedIRIArray() is stored as 702. Language tags keep their own
                    // langcode. Both kinds go into one batch on the same statement.
                    for (int i = 0; i < TypeMap.getTypedIRIArray().length; i++) {
                        ps.setInt(1, 700 + i);
                        ps.setString(2, TypeMap.getTypedIRIArray()[i]);
                        ps.addBatch();
                    }

                    //Updating lang type
                    for (int i = 0; i < TypeMap.getLangArray().length; i++) {
                        ps.setInt(1, TypeMap.getLangArray()[i].langcode);
                        ps.setString(2, TypeMap.getLangArray()[i].langstring);
                        ps.addBatch();
                    }
                    ps.executeBatch();
                } catch (SQLException e) {
                    throw new RdfStoreException(e.getLocalizedMessage(), e);
                } finally {
                    DB2CloseObjects.close(ps);
                }

                // Marks the procedure-setup step for the -552 message.
                phase = 1;

                // The statistics scheduler needs the resolved schema, because the admin task name
                // and the procedure's arguments both contain it.
                setupRdfStoreStatsScheduler(con, getSchema(con, schemaName), tableName);

                setupReorgRdfStoreSP(con, tableName);
                // Reset so that a later -552 error is reported with the table-DDL argument again.
                phase = 0;
            }

            // createIndexes runs even when table creation was switched off. With
            // com.ibm.rdf.createIndex false, it only records the index DDL in the script buffer.
            if (createIndexes) {
                createIndexes(con, physicalNames, true, strBufForOS);
            } else {
                createIndexes(con, physicalNames, false, strBufForOS);
            }

            // Runstats profiles list one column per bucket, so they take the final bucket counts
            // maxColor and rphMaxColor.
            if (createDPH_RPH) {
                setupRunStatsProfile(con, physicalNames.getProperty("direct_primary_hash"),
                        physicalNames.getProperty("direct_secondary"), physicalNames.getProperty("reverse_primary_hash"),
                        physicalNames.getProperty("reverse_secondary"), physicalNames.getProperty("long_strings"),
                        maxColor, rphMaxColor, getSchema(con, schemaName));
            }

            // The script is written in one piece only after every step has succeeded. An earlier
            // failure leaves out untouched, and write errors here are ignored.
            if (out != null) {
                try {
                    out.write(strBufForOS.toString().getBytes());
                } catch (IOException e) {
                    //Does not stop the store from being created
                }
            }

        } catch (SQLExceptionWrapper ex) {
            // Same mapping as createRdfStoreTable, except that -552 carries the phase, -286 maps
            // to DB255008E, and -601 names tabName, the last table attempted.
            SQLException e = (SQLException) ex.getCause();
            if (e.getErrorCode() == -552) {
                if (phase == 0) {
                    throw new RdfStoreException(Messages.getMessage("DB255007E",
                            getSchema(con, schemaName), "1"), e);
                } else {
                    throw new RdfStoreException(Messages.getMessage("DB255007E",
                            getSchema(con, schemaName), "2"), e);
                }
            } else if (e.getErrorCode() == -286) {
                throw new RdfStoreException(Messages.getMessage("DB255008E"), e);
            } else if (e.getErrorCode() == -601) {
                throw new RdfStoreException(Messages.getMessage("DB255011E", tabName,
                        getSchema(con, schemaName)), e);
            } else {
                throw new RdfStoreException(
                        Messages.getMessage("DB255002E", e.getLocalizedMessage(), e.getSQLState()), e);
            }
        }
        // The store is read back through StoreManager, so the returned object reflects what was
        // actually registered.
        return StoreManager.connectStore(con, schemaName, tableName);
    }

    /**
     * Creates or replaces the <store>_REORG_RDFSTORE Java procedure, then grants execute on it
     * using the same grant template as the statistics procedure.
     */
    private static void setupReorgRdfStoreSP(Connection con, String tableName) {
        String reorgSP = getReorgSP(con, tableName);
        SQLExecutor.executeUpdate(con, reorgSP);
        String sStatSPPermission = Sqls.getSqls().getSql("grantStatSPExecutePermission");
        sStatSPPermission = sStatSPPermission.replaceFirst("%s", tableName + "_REORG_RDFSTORE");
        SQLExecutor.executeUpdate(con, sStatSPPermission);
    }

    /**
     * Creates the indexes of the store tables.
     * 
     * @param con
     *            - JDBC Connection
     * @param physicalNames
     *            - physical table names of the store
     * @param execute
     *            - whether the statements are executed or only recorded
     * @param strBufForOS
     *            - string buffer that stores the action being executed
     */
    public static void createIndexes(Connection con, Properties physicalNames, boolean execute, StringBuffer strBufForOS) {
        // Each index template is applied with replaceAll, so every %s in it becomes the table
        // name. When execute is false, nothing runs and the statements only go to strBufForOS, one
        // per line, in the order they would have run.
        String pgIndex = Sqls.getSqls().getSql("indexPG");
        if (execute) {
            SQLExecutor
                    .executeUpdate(con, pgIndex.replaceAll("%s", physicalNames.getProperty("direct_primary_hash")));
        }
        strBufForOS.append(pgIndex.replaceAll("%s", physicalNames.getProperty("direct_primary_hash")));
        strBufForOS.append("\n");
        if (execute) {
            SQLExecutor.executeUpdate(con,
                    pgIndex.replaceAll("%s", physicalNames.getProperty("reverse_primary_hash")));
        }
        strBufForOS.append(pgIndex.replaceAll("%s", physicalNames.getProperty("reverse_primary_hash")));
        strBufForOS.append("\n");

        // The PEEG index goes on the direct primary table only, whereas PG and PE go on both
        // primary tables.
        String peegIndex = Sqls.getSqls().getSql("indexPEEG");
        if (execute) {
            SQLExecutor.executeUpdate(con,
                    peegIndex.replaceAll("%s", physicalNames.getProperty("direct_primary_hash")));
        }
        strBufForOS.append(peegIndex.replaceAll("%s", physicalNames.getProperty("direct_primary_hash")));
        strBufForOS.append("\n");

        String peIndex = Sqls.getSqls().getSql("indexPE");
        if (execute) {
            SQLExecutor.executeUpdate(con,
                    peIndex.replaceAll("%s", physicalNames.getProperty("direct_primary_hash")));
        }
        strBufForOS.append(peIndex.replaceAll("%s", physicalNames.getProperty("direct_primary_hash")));
        strBufForOS.append("\n");
        if (execute) {
            SQLExecutor.executeUpdate(con,
                    peIndex.replaceAll("%s", physicalNames.getProperty("reverse_primary_hash")));
        }
        strBufForOS.append(peIndex.replaceAll("%s", physicalNames.getProperty("reverse_primary_hash")));
        strBufForOS.append("\n");
        String dsIndex = Sqls.getSqls().getSql("indexDS");

        dsIndex = dsIndex.replaceAll("%s", physicalNames.getProperty("direct_secondary"));
        if (execute) {
            SQLExecutor.executeUpdate(con, dsIndex);
        }
        strBufForOS.append(dsIndex + "\n");
        dsIndex = Sqls.getSqls().getSql("indexRS");

        dsIndex = dsIndex.replaceAll("%s", physicalNames.getProperty("reverse_secondary"));
        if (execute) {
            SQLExecutor.executeUpdate(con, dsIndex);
        }
        strBufForOS.append(dsIndex + "\n");

        String idElemDSIndex = Sqls.getSqls().getSql("indexLidElemDS");
        idElemDSIndex = idElemDSIndex.replaceAll("%s", physicalNames.getProperty("direct_secondary"));
        if (execute) {
            SQLExecutor.executeUpdate(con, idElemDSIndex);
        }
        strBufForOS.append(idElemDSIndex + "\n");

        String idElemRSIndex = Sqls.getSqls().getSql("indexLidElemRS");
        idElemRSIndex = idElemRSIndex.replaceAll("%s", physicalNames.getProperty("reverse_secondary"));
        if (execute) {
            SQLExecutor.executeUpdate(con, idElemRSIndex);
        }
        strBufForOS.append(idElemRSIndex + "\n");

        String lsIndex = Sqls.getSqls().getSql("indexLS");
        lsIndex = lsIndex.replaceAll("%s", physicalNames.getProperty("long_strings"));
        if (execute) {
            SQLExecutor.executeUpdate(con, lsIndex);
        }
        strBufForOS.append(lsIndex + "\n");

        // For the FILTER evaluation mechanism we need the following indexes
        // -- one for datetime values
        String rphDatetimeIndex = Sqls.getSqls().getSql("indexRphDatetime");
        // The datetime and numeric FILTER indexes are built on the reverse primary table only.
        rphDatetimeIndex = rphDatetimeIndex.replaceAll("%s", physicalNames.getProperty("reverse_primary_hash"));
        if (execute) {
            SQLExecutor.executeUpdate(con, rphDatetimeIndex);
        }
        strBufForOS.append(rphDatetimeIndex + "\n");

        // -- ... and one for the large set of possible numeric datatypes
        String rphNumericsIndex = Sqls.getSqls().getSql("indexRphNumerics");
        rphNumericsIndex = rphNumericsIndex.replaceAll("%s", physicalNames.getProperty("reverse_primary_hash"));
        if (execute) {
            SQLExecutor.executeUpdate(con, rphNumericsIndex);
        }
        strBufForOS.append(rphNumericsIndex + "\n");

        // Indexes on the secondary tables for the g column
        String dphGIndex = Sqls.getSqls().getSql("indexPG");
        // The PG template is reused on both secondary tables to index their g column.
        if (execute) {
            SQLExecutor
                    .executeUpdate(con, dphGIndex.replaceAll("%s", physicalNames.getProperty("direct_secondary")));
        }
        strBufForOS.append(dphGIndex.replaceAll("%s", physicalNames.getProperty("direct_secondary")));
        strBufForOS.append("\n");

        String rphGIndex = Sqls.getSqls().getSql("indexPG");
        if (execute) {
            SQLExecutor.executeUpdate(con,
                    rphGIndex.replaceAll("%s", physicalNames.getProperty("reverse_secondary")));
        }
        strBufForOS.append(rphGIndex.replaceAll("%s", physicalNames.getProperty("reverse_secondary")));
        strBufForOS.append("\n");

    }

    /**
     * Returns the store with the given name
     * 
     * @param con
     *            JDBC Connection
     * @param schemaName
     *            schema name
     * @param storeName
     *            store name
     * @return StoreImpl that represents a store (pointed with given schemaName, storeName) or null if no store is found
     */
    public static Store connectStore(Connection con, String schemaName, String storeName) {
        // Runs first, so a driver reporting a JDBC major version below 4 is rejected before any
        // query is sent.
        if (checkJDBCVersion3(con)) {
            throw new RdfStoreException(
                    "The connection does not confirm to JDBC 4.0 specifications.\n Please add db2jcc4.jar and remove db2jcc.jar from the classpath and try again.");
        }
        StoreImpl store = null;
        String sql = Sqls.getSqls().getSql("getDataset");
        try {
            SQLExecutor sqlExecutor = new SQLExecutor();
            // The store name fills the template's %s as the table to read, and is also bound,
            // upper-cased, as the query parameter.
            store = sqlExecutor.getStore(con, sql.replaceFirst("%s", storeName),
                    storeName.toUpperCase());

        } catch (SQLExceptionWrapper e) {
            SQLException ex = (SQLException) e.getCause();
            // -551 maps to DB255010E with the store name passed twice. -204 is treated as a
            // missing store and yields null. Any other code becomes DB255035E.
            if (ex.getErrorCode() == -551) {
                throw new RdfStoreException(Messages.getMessage("DB255010E", storeName, storeName), ex);
            }
            // The store does not exist
            if (ex.getErrorCode() == -204) {
                return null;
            } else {
                throw new RdfStoreException(Messages.getMessage("DB255035E", ex.getLocalizedMessage(),
                        ex.getSQLState()), ex);
            }
        }

        if (store != null) {
            // The schema comes from getSchema, so a blank schemaName resolves to the connection's
            // current schema.
            store.setSchemaName(getSchema(con, schemaName));
        }

        return store;
    }

    /**
     * Is the JDBC Version 3?
     * 
     * @param con
     *            JDBC Connection
     * @return True if JDBC major version < 4 ; false otherwise
     */
    private static boolean checkJDBCVersion3(Connection con) {
        boolean isJDBCVersion3 = false;

        try {
            // A metadata failure is swallowed and reported as "not version 3", so connectStore
            // goes ahead.
            DatabaseMetaData meta = con.getMetaData();
            int jdbcMajorVersion = meta.getJDBCMajorVersion();
            if (jdbcMajorVersion < 4) {
                isJDBCVersion3 = true;
            }
        } catch (SQLException e) {
            //ignore
        }

        return isJDBCVersion3;
    }

    /**
     * Deletes a store with its tables, routines and sequences.
     * 
     * @param connection
     *            JDBC Connection
     * @param schemaName
     *            schema name
     * @param storeName
     *            store name
     */
    public static void deleteStore(Connection connection, String schemaName, String storeName) {
        // tableName always holds the object currently being dropped, so a -551 error names the
        // right table in DB255013E.
        String tableName = "";
        //Get the store from the connection.
        Store store = connectStore(connection, schemaName, storeName);
        // connectStore returns null for a missing store; that case is raised here, before anything
        // is dropped.
        if (store == null) {
            throw new RdfStoreException(Messages.getMessage("DB255012E", storeName, getSchema(connection, schemaName)));
        }
        //DROP ALL THE TABLES
        deleteReorgContents(connection, schemaName, storeName, store);
        // Reorganized copies are cleaned up first, because connectReorgedStore reads their rows
        // from the base table, which is dropped last below.
        tableName = store.getDirectPrimary();
        try {
            SQLExecutor.executeUpdate(connection, "drop table " + store.getDirectPrimary());

            tableName = store.getDirectSecondary();
            SQLExecutor.executeUpdate(connection, "drop table " + store.getDirectSecondary());

            tableName = store.getReversePrimary();
            SQLExecutor.executeUpdate(connection, "drop table " + store.getReversePrimary());

            tableName = store.getReverseSecondary();
            SQLExecutor.executeUpdate(connection, "drop table " + store.getReverseSecondary());

            tableName = store.getLongStrings();
            SQLExecutor.executeUpdate(connection, "drop table " + store.getLongStrings());

            tableName = store.getBasicStatsTable();
            SQLExecutor.executeUpdate(connection, "drop table " + store.getBasicStatsTable());

            tableName = store.getTopKStatsTable();
            SQLExecutor.executeUpdate(connection, "drop table " + store.getTopKStatsTable());

            // The system-predicate, datatype and predicate-index tables are dropped only when the
            // store records a name for them.
            if (store.getSystemPredicateTable() != null) {
                tableName = store.getSystemPredicateTable();
                SQLExecutor.executeUpdate(connection, "drop table " + store.getSystemPredicateTable());
            }

            if (store.getDataTypeTable() != null) {
                tableName = store.getDataTypeTable();
                SQLExecutor.executeUpdate(connection, "drop table " + store.getDataTypeTable());
            }

            if (store.getPredicateIndexesTable() != null) {
                tableName = store.getPredicateIndexesTable();
                SQLExecutor.executeUpdate(connection, "drop table " + store.getPredicateIndexesTable());
            }

            // The base table goes last, because it holds the rows that name all the other tables.
            tableName = storeName;
            SQLExecutor.executeUpdate(connection, "drop table " + storeName);

        } catch (SQLExceptionWrapper e) {
            SQLException ex = (SQLException) e.getCause();
            if (ex.getErrorCode() == -551) {
                throw new RdfStoreException(Messages.getMessage("DB255013E", tableName,
                        getSchema(connection, schemaName)));
            } else {
                throw new RdfStoreException(Messages.getMessage("DB255003E", ex.getLocalizedMessage(),
                        ex.getSQLState()), ex);
            }
        }

        //Drop the routines, the scheduled task and the sequences of the store
        try {
            // Routines, the admin task and the sequences are removed only after all tables have
            // been dropped. A failure here is reported as DB255003E.
            dropUdfs(connection, store);
            if (store.getDataTypeTable() != null) {
                SQLExecutor.executeUpdate(connection, "drop sequence " + store.getDataTypeTable() + "_type_seq");
                SQLExecutor.executeUpdate(connection, "drop sequence " + store.getDataTypeTable() + "_lang_seq");
            }
        } catch (SQLExceptionWrapper e) {
            SQLException ex = (SQLException) e.getCause();
            throw new RdfStoreException(Messages.getMessage("DB255003E", e.getLocalizedMessage(), ex.getSQLState()), e);
        }

        // The central-table entry is removed only on DB2 levels that keep it. With isCreate false,
        // the level check never installs the table.
        if (updateReqdForCentralTables(connection, false)) {
            //delete the entry in table
            String deleteTable = Sqls.getSqls().getSql("deleteStoreFromRDFCentralTable");
            String schema = getSchema(connection, schemaName);
            SQLExecutor.executeUpdate(connection, deleteTable, storeName, schema);
        }
    }

    /**
     * Sets up RunStats Profiles of the hash tables to update the table and indexed columns stats.
     * 
     * @param connection
     *            JDBC Connection
     * @param directPrimary
     *            table name
     */
    private static void setupRunStatsProfile(Connection connection, String directPrimary, String directSecondary,
            String reversePrimary, String reverseSecondary, String longStrings, int dphBucketSize, int rphBucketSize,
            String schemaName) {

        // The profile template gets the schema first; then, per table, %t gets the table and %c a
        // list with one propN column per bucket.
        String sRunStatsProfile = Sqls.getSqls().getSql("dphRphRunStats");
        sRunStatsProfile = sRunStatsProfile.replaceFirst("%s", schemaName);

        StringBuffer sbDPHColumns = new StringBuffer();
        // Builds " prop0, prop1, prop2" for bucket size 3. The loop writes every column but the
        // last with a trailing comma, and the last is appended after it. A size of 0 or 1 yields
        // just " prop0".
        int i = 0;
        for (i = 0; i < dphBucketSize - 1; i++) {
            sbDPHColumns.append(" prop" + i + ",");
        }
        sbDPHColumns.append(" prop" + i);
        StringBuffer sbRPHColumns = new StringBuffer();
        for (i = 0; i < rphBucketSize - 1; i++) {
            sbRPHColumns.append(" prop" + i + ",");
        }
        sbRPHColumns.append(" prop" + i);

        // sTempFix starts as the table name but is overwritten with each full profile command
        // before it is used.
        String sTempFix = directPrimary;
        try {
            sTempFix = sRunStatsProfile.replaceFirst("%t", directPrimary).replaceFirst(
                    "%c", sbDPHColumns.toString());
            // Each profile command is passed as the single argument of ADMIN_CMD.
            SQLExecutor.executeCall(connection, "CALL ADMIN_CMD(?)", sTempFix);

            sTempFix = sRunStatsProfile.replaceFirst("%t", reversePrimary).replaceFirst(
                    "%c", sbRPHColumns.toString());
            SQLExecutor.executeCall(connection, "CALL ADMIN_CMD(?)", sTempFix);

            // The secondary and long-string tables share one profile template that has no column
            // list.
            String CSRunStatsProfile = Sqls.getSqls().getSql("dsRsLsRunStats");
            CSRunStatsProfile = CSRunStatsProfile.replaceFirst("%s", schemaName);

            SQLExecutor.executeCall(connection, "CALL ADMIN_CMD(?)",
                    CSRunStatsProfile.replaceFirst("%t", directSecondary));

            SQLExecutor.executeCall(connection, "CALL ADMIN_CMD(?)",
                    CSRunStatsProfile.replaceFirst("%t", reverseSecondary));

            SQLExecutor.executeCall(connection, "CALL ADMIN_CMD(?)",
                    CSRunStatsProfile.replaceFirst("%t", longStrings));
        } catch (SQLExceptionWrapper e) {
            SQLException ex = (SQLException) e.getCause();
            //If Runstats profile failed and error is -2310 which means the CallableStatement failed and if the DB2Diagnosable condition is true 
            //which means its DB2Exception which was thrown.
            if (ex.getErrorCode() == -2310 && ex instanceof DB2Diagnosable) {
                //we check for -964 error.(Transaction Log is full).
                DB2Sqlca sqlca = ((DB2Diagnosable) ex).getSqlca();
                // Only a DB2-diagnosable -2310 whose message tokens contain -964 gets the log-size
                // message. Every other failure, including one with a null sqlca, falls through to
                // DB255002E.
                if (sqlca != null) {
                    if (sqlca.getSqlErrmc().contains("-964")) {
                        throw new RdfStoreException(
                                "RDF Store creation failed. RunStats profile creation failed. LOGFILSIZ paramater is not large enough. Please increase it and try again",
                                ex);
                    }
                }
            }
            throw new RdfStoreException(Messages.getMessage("DB255002E", ex.getLocalizedMessage(), ex.getSQLState()),
                    ex);
        }
    }

    /**
     * Fails early when the SYSTOOLSPACE check finds nothing. It then creates <store>_T3_STATS,
     * grants execute on it, and registers an admin task that calls it.
     */
    private static void setupRdfStoreStatsScheduler(Connection connection, String schemaName, String tableName) {
        String checkTablespace = Sqls.getSqls().getSql("tablespaceCheck");
        String tablespacename = "SYSTOOLSPACE";
        SQLExecutor execute = new SQLExecutor();
        // The query's single parameter is the tablespace name; a null result is taken to mean the
        // tablespace is absent.
        String tableSpace = execute.executeQuery(connection, checkTablespace,
                new SingleRowResultSetProcessor<String>() {
                    @Override
                    public String processRow(Connection conn, ResultSet rs) throws SQLException {
                        return rs.getString(1).trim();
                    }
                }, tablespacename);
        if (tableSpace == null) {
            throw new RdfStoreException(
                    "RDF Store creation failed becuase the SYSTOOLSPACE tablespace does not exist.It is required. Please create it and retry the RDF Store creation");
        }
        String statsSP = getRdfStoreStatsSP(connection, tableName);
        SQLExecutor.executeUpdate(connection, statsSP);
        String sStatSPPermission = Sqls.getSqls().getSql("grantStatSPExecutePermission");
        sStatSPPermission = sStatSPPermission.replaceFirst("%s", tableName + "_T3_STATS");
        SQLExecutor.executeUpdate(connection, sStatSPPermission);

        // The task is named <SCHEMA>_<store>_Scheduler, so schema rdf and store S1 give
        // RDF_S1_Scheduler. It calls <store>_T3_STATS in that schema with a VALUES row of the
        // upper-cased schema and the store name. setStoreStatisticsSchedule rebuilds the same name
        // to find the task.
        SQLExecutor.executeCall(connection,
                "CALL SYSPROC.ADMIN_TASK_ADD(?,?,?,?,?,?,?,?,?,?)",
                schemaName.toUpperCase() + "_" + tableName + "_Scheduler", null, null, 0,
                null, schemaName, tableName + "_T3_STATS",
                "VALUES('" + schemaName.toUpperCase() + "','" + tableName + "')", null, null);
    }

    /**
     * Updates the schedule of the statistics task of a store.
     * 
     * @param connection
     *            JDBC Connection
     * @param storeName
     *            store name
     * @param schemaName
     *            schema name
     * @param schedule
     *            new schedule of the task
     */
    public static void setStoreStatisticsSchedule(Connection connection, String storeName, String schemaName,
            String schedule) {
        try {
            // Rebuilds the task name exactly as setupRdfStoreStatsScheduler does, so schemaName
            // must match the schema used at creation. Only the schedule argument is set; all other
            // arguments are null.
            SQLExecutor.executeCall(
                    connection,
                    "CALL SYSPROC.ADMIN_TASK_UPDATE(?,?,?,?,?,?,?)",
                    schemaName.toUpperCase() + "_" + storeName + "_Scheduler",
                    null, null, null, schedule, null, null);
        } catch (SQLExceptionWrapper e) {
            SQLException ex = (SQLException) e.getCause();
            // -171 maps to DB255022E naming the -schedule option. Any other failure gets a plain
            // autorun message.
            if (ex.getErrorCode() == -171)
                throw new RdfStoreException(Messages.getMessage("DB255022E", "-schedule"), ex);
            else
                throw new RdfStoreException("Autorun of statistics failed", ex);
        }
    }

    /**
     * Produces CREATE PROCEDURE <store>_T3_STATS, bound to the Java method
     * vellevo.RDFUtil.updateStats. When the routines' installed schema X is known, the external
     * name becomes 'X.DB2RDFJAR:vellevo.RDFUtil.updateStats', which points at that jar.
     */
    private static String getRdfStoreStatsSP(Connection connection, String tableName) {
        String installedSchema = ExternalRoutines.getInstalledSchema(connection);

        StringBuffer sbStatSP = new StringBuffer(" CREATE PROCEDURE ");
        sbStatSP.append(tableName + "_T3_STATS");
        // The two CHAR(127) inputs receive the schema and store name that the admin task passes in
        // its VALUES row.
        sbStatSP.append("(IN schemaName CHAR(127), IN storeName CHAR(127))");
        sbStatSP.append(" SPECIFIC ");
        sbStatSP.append(tableName + "_T3_STATS");
        sbStatSP.append(" DYNAMIC RESULT SETS 0");
        sbStatSP.append(" NOT DETERMINISTIC LANGUAGE JAVA ");
        sbStatSP.append(" PARAMETER STYLE JAVA ");
        if (installedSchema != null) {
            sbStatSP.append(" EXTERNAL NAME '" + installedSchema + "." + "DB2RDFJAR" + ":"
                    + "vellevo.RDFUtil.updateStats" + "'");
        } else {
            sbStatSP.append(" EXTERNAL NAME 'vellevo.RDFUtil.updateStats'");
        }
        sbStatSP.append(" FENCED THREADSAFE");
        return sbStatSP.toString();
    }

    /**
     * Same shape as getRdfStoreStatsSP, but it uses CREATE OR REPLACE, takes four parameters and
     * binds vellevo.RDFUtil.reorgStore. Because of the REPLACE, re-running setupReorgRdfStoreSP on
     * an existing store replaces the procedure.
     */
    private static String getReorgSP(Connection connection, String tableName) {
        String installedSchema = ExternalRoutines.getInstalledSchema(connection);

        StringBuffer sbStatSP = new StringBuffer(" CREATE OR REPLACE PROCEDURE ");
        sbStatSP.append(tableName + "_REORG_RDFSTORE");
        // Besides schema and store, the reorg procedure takes a predicate mappings table name and
        // an integer flag.
        sbStatSP.append("(IN schemaName CHAR(127), IN storeName CHAR (127), IN predicateMappingsTableName CHAR(127), IN reorgTablesFlag INTEGER)");
        sbStatSP.append(" SPECIFIC ");
        sbStatSP.append(tableName + "_REORG_RDFSTORE");
        sbStatSP.append(" DYNAMIC RESULT SETS 0");
        sbStatSP.append(" NOT DETERMINISTIC LANGUAGE JAVA ");
        sbStatSP.append(" PARAMETER STYLE JAVA ");
        if (installedSchema != null) {
            sbStatSP.append(" EXTERNAL NAME '" + installedSchema + "." + "DB2RDFJAR" + ":"
                    + "vellevo.RDFUtil.reorgStore" + "'");
        } else {
            sbStatSP.append(" EXTERNAL NAME 'vellevo.RDFUtil.reorgStore'");
        }
        sbStatSP.append(" FENCED THREADSAFE");
        return sbStatSP.toString();
    }

    /**
     * Failures dropping the regex function or the reorg procedure are ignored. Removing the admin
     * task and dropping the statistics procedure let SQLExceptionWrapper reach deleteStore's
     * handler.
     */
    private static void dropUdfs(Connection connection, Store store) {
        //Its not considered to be error to drop the udf. So ignore the exceptions
        try {
            SQLExecutor.executeUpdate(connection, "DROP FUNCTION " + ((StoreImpl) store).getRegexUdfName());
        } catch (SQLExceptionWrapper e) {
            // Can ignore this exception.
        }
        try {
            SQLExecutor.executeUpdate(connection, "DROP PROCEDURE " + ((StoreImpl) store).getReorgSPName());
        } catch (SQLExceptionWrapper e) {
            // Can ignore this exception.
        }
        SQLExecutor.executeUpdate(connection, "CALL SYSPROC.ADMIN_TASK_REMOVE(?,?)",
                ((StoreImpl) store).getStatsSchedulerTaskName(), null);

        SQLExecutor.executeUpdate(connection, "DROP PROCEDURE " + ((StoreImpl) store).getStatsSPName());
    }

    /**
     * Reads a UDF definition from a classpath resource and puts the (truncated) UDF name into it.
     */
    private static String getUDF(String resourceName, String udfName) {
        // The name is cut to TBLNAMELEN characters before it replaces the first %s of the resource
        // text.
        String name = udfName;
        if (name.length() > TBLNAMELEN) {
            name = name.substring(0, TBLNAMELEN);
        }
        // The definition is read from the classpath through this class's loader, and its lines are
        // rejoined with CRLF.
        InputStream udfStream = new StoreHelper().getClass().getClassLoader().getResourceAsStream(resourceName);
        BufferedReader br = new BufferedReader(new InputStreamReader(udfStream));
        StringBuffer udf = new StringBuffer();
        try {
            String strLine;
            while ((strLine = br.readLine()) != null) {
                udf.append(strLine + "\r\n");
            }
            udfStream.close();
        } catch (IOException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        return udf.toString().replaceFirst("%s", name);
    }

    /**
     * Replaces the first %JAR_ID% with <installedSchema>.DB2RDFJAR: when an installed schema is
     * known; otherwise it removes the marker, leaving an unqualified external name.
     */
    private static String handleJarID(String sql, Connection con) {
        String installedSchema = ExternalRoutines.getInstalledSchema(con);
        String result;
        if (installedSchema != null) {
            result = sql.replaceFirst("%JAR_ID%", installedSchema + "." + "DB2RDFJAR" + ":");
        } else {
            result = sql.replaceFirst("%JAR_ID%", "");
        }
        return result;
    }

    /**
     * Maps each table role key to <name><suffix>; the create, delete and mapper code all look
     * tables up by these keys. A name longer than 99 is cut first, so the longest result is 99 +
     * 12 characters, for _PREDINDEXES.
     */
    private static Properties generateInternalNames(String tableName) {
        if (tableName.length() > TBLNAMELEN) {
            tableName = tableName.substring(0, TBLNAMELEN);
        }
        Properties names = new Properties();
        names.setProperty("direct_primary_hash", tableName + "_DPH");
        names.setProperty("direct_secondary", tableName + "_DS");
        names.setProperty("reverse_primary_hash", tableName + "_RPH");
        names.setProperty("reverse_secondary", tableName + "_RS");
        names.setProperty("long_strings", tableName + "_LSTR");
        names.setProperty("basic_stats", tableName + "_BASESTATS");
        names.setProperty("topk_stats", tableName + "_TOPKSTATS");
        names.setProperty("system_predicate", tableName + "_SP");
        names.setProperty("data_type", tableName + "_DT");
        names.setProperty("predicate_indices", tableName + "_PREDINDEXES");
        return names;
    }

    /**
     * Turns auto commit off if it is on.
     * 
     * @return true if auto commit was switched off here
     */
    public static boolean setupAutoCommit(Connection con) {
        // Returns true only when it switched auto commit off, which tells the caller it owns the
        // transaction and must pass this flag to releaseAutoCommit or abortAutoCommit. A
        // connection already in manual mode, or a failing driver call, gives false.
        try {
            if (!con.getAutoCommit()) {
                return false;
            }
            con.setAutoCommit(false);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * With false it does nothing, leaving the commit to whoever turned auto commit off.
     */
    public static void releaseAutoCommit(Connection con, boolean autoCommit) {
        // Commit comes before auto commit is restored, and errors from either are raised.
        if (autoCommit) {
            try {
                con.commit();
                con.setAutoCommit(true);
            } catch (SQLException e) {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }
        }
    }

    public static void abortAutoCommit(Connection con, boolean autoCommit) {
        // After a failed step: the work is rolled back before auto commit is restored.
        if (autoCommit) {
            try {
                con.rollback();
                con.setAutoCommit(true);
            } catch (SQLException e) {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }
        }
    }

    public static void setSchema(Connection con, String schemaName) {
        // A null or empty name leaves the current schema unchanged.
        if (schemaName != null && schemaName.length() > 0) {
            try {
                SQLExecutor.executeUpdate(con, "SET SCHEMA " + schemaName);
            } catch (SQLExceptionWrapper e) {
                SQLException ex = (SQLException) e.getCause();
                throw new RdfStoreException(ex.getLocalizedMessage(), ex);
            }
        }
    }

    public static void setPath(Connection con, String path) {
        if (path != null && path.length() > 0) {
            try {
                // Prepends path to the current SQL path, keeping the existing entries after it.
                SQLExecutor.executeUpdate(con, "set current path = " + path + ",current path");
            } catch (SQLExceptionWrapper e) {
                SQLException ex = (SQLException) e.getCause();
                // the path is already set
                if (ex.getErrorCode() == -585) {
                    return;
                }
                throw new RdfStoreException(ex.getLocalizedMessage(), ex);
            }
        }
    }

    /**
     * Returns the given schema name, or the current schema of the connection if none is given.
     */
    public static String getSchema(Connection con, String schemaName) {
        // A non-blank name is returned untrimmed; otherwise the current schema is queried and
        // trimmed.
        if (schemaName != null && schemaName.trim().length() > 0) {
            return schemaName;
        }
        return new SQLExecutor().executeQuery(con, "select current schema from sysibm.sysdummy1",
                new SingleRowResultSetProcessor<String>() {
                    @Override
                    public String processRow(Connection conn, ResultSet rs) throws SQLException {
                        return rs.getString(1).trim();
                    }
                });
    }

    /**
     * Loads the TDB datasets at the given locations into an RDF Store.
     * 
     * @param connection
     *            JDBC Connection
     * @param schemaName
     *            schema name
     * @param storeName
     *            store name
     * @param rdfFileLocations
     *            locations of the TDB datasets
     * @throws SQLException
     */
    public static void loadRdfStore(Connection connection, String schemaName, String storeName,
            List<String> rdfFileLocations) throws SQLException {
        // The DB2 store is wrapped as a Jena graph, model and dataset, so TDB models can be added
        // to it with ordinary Jena calls.
        Store store = StoreManager.connectStore(connection, schemaName, storeName);
        DB2Graph db2Graph = new DB2Graph(store, connection, ReificationStyle.Standard);
        //Create a model for loading DB2 store with Jena Models
        Model dbModel = ModelFactory.createModelForGraph(db2Graph);
        Dataset dbDataset = new DB2Dataset(dbModel);

        // Auto commit is switched off and not restored here, so all locations are written in one
        // transaction that is committed at the end.
        connection.setAutoCommit(false);
        //Ensure non-partial graph inserts
        store.getContext().set(Symbols.partialGraphInserts, false);

        Iterator<String> nmItr;
        String name;
        Dataset rdfDataset = null;
        Model rdfModel = null;
        Iterator<String> rfdLocItr = rdfFileLocations.iterator();
        // Each location is opened as a TDB dataset. Its named models are added under the same
        // names, and its default model is added to the store's default graph.
        while (rfdLocItr.hasNext()) {
            String location = rfdLocItr.next();
            rdfDataset = TDBFactory.createDataset(location);
            nmItr = rdfDataset.listNames();

            while (nmItr.hasNext()) {
                name = nmItr.next();
                dbDataset.addNamedModel(name, rdfDataset.getNamedModel(name));
            }
            rdfModel = rdfDataset.getDefaultModel();
            dbDataset.getDefaultModel().add(rdfModel);
        }
        connection.commit();
    }

    public static void createRDFLoadFiles(Connection connection, String schemaName, String storeName,
            List<String> rdfFileLocations, String loadFileLocation) throws SQLException, IOException, HashingException {
        // Writes bulk-load files instead of inserting rows. Each graph of each TDB dataset goes
        // through LoadFileGenerator, with the default graph under the name DEF; a
        // <store>_loadCommands.sql file then gets one load command per table.
        Store store = StoreManager.connectStore(connection, schemaName, storeName);

        connection.setAutoCommit(false);

        Iterator<String> nmItr;
        String name;
        Dataset rdfDataset = null;
        if (loadFileLocation == null) {
            throw new RdfStoreException("Load directory not specified");
        }
        File loadFileDir = new File(loadFileLocation);
        // The directory must already exist and be writable; otherwise nothing is generated and
        // RdfStoreException is raised.
        if (loadFileDir.isDirectory() && loadFileDir.canWrite()) {
            LoadFileGenerator fileGenerator = new LoadFileGenerator(store, new File(loadFileLocation));
            Iterator<String> rfdLocItr = rdfFileLocations.iterator();
            while (rfdLocItr.hasNext()) {
                String location = rfdLocItr.next();
                rdfDataset = TDBFactory.createDataset(location);
                nmItr = rdfDataset.listNames();

                while (nmItr.hasNext()) {
                    name = nmItr.next();
                    fileGenerator.generateFiles(rdfDataset.getNamedModel(name), name);
                }
                fileGenerator.generateFiles(rdfDataset.getDefaultModel(), "DEF");

            }
            // The generator's streams are closed before the command file is written.
            fileGenerator.closeStrems();
            // Also need to create load command file
            SchemaCreator sc = new SchemaCreator(null, loadFileLocation);
            // The store name is trimmed before use in file names; store S1 gives
            // S1_loadCommands.sql and load files such as S1_direct-primary.load.
            File file = new File(loadFileLocation + File.separator + store.getStoreName().trim() + "_"
                    + "loadCommands.sql");
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            try {
            writer.newLine();
            // Six commands are written, for the direct and reverse primary and secondary tables,
            // long strings and datatypes. Each targets <schema>.<table> and names the matching
            // load file.
            writer.write(sc.getLoadCommand(store.getSchemaName() + "." + store.getDirectPrimary(), store.getStoreName()
                    .trim() + "_" + "direct-primary.load"));
            writer.newLine();
            writer.write(sc.getLoadCommand(store.getSchemaName() + "." + store.getDirectSecondary(), store
                    .getStoreName().trim() + "_" + "direct-secondary.load"));
            writer.newLine();
            writer.write(sc.getLoadCommand(store.getSchemaName() + "." + store.getReversePrimary(), store.getStoreName()
                    .trim() + "_" + "reverse-primary.load"));
            writer.newLine();
            writer.write(sc.getLoadCommand(store.getSchemaName() + "." + store.getReverseSecondary(), store
                    .getStoreName().trim() + "_" + "reverse-secondary.load"));
            writer.newLine();
            writer.write(sc.getLoadCommand(store.getSchemaName() + "." + store.getLongStrings(), store.getStoreName()
                    .trim() + "_" + "long-strings.load"));
            writer.newLine();
            writer.write(sc.getLoadCommand(store.getSchemaName() + "." + store.getDataTypeTable(), store.getStoreName()
                    .trim() + "_" + "datatypes.load"));
            writer.newLine();
            writer.flush();
            } finally {
                writer.close();
            }

        } else {
            throw new RdfStoreException("Load directory is either not a directory or not writable");
        }
    }

    /**
     * Expects one row with service_level and fixpack_num; the result drives
     * updateReqdForCentralTables.
     */
    public static DB2Level getDB2LevelInfo(Connection connection) {
        String sql = Sqls.getSqls().getSql("db2levelQuery");
        SQLExecutor execute = new SQLExecutor();
        DB2Level level = execute.executeQuery(connection, sql, new SingleRowResultSetProcessor<DB2Level>() {
            @Override
            public DB2Level processRow(Connection con, ResultSet rs) throws SQLException {
                DB2Level info = new DB2Level(rs.getString("service_level"), rs.getInt("fixpack_num"));
                return info;
            }
        });
        return level;
    }

    /**
     * For each predicate not yet indexed, every column its direct hash family maps it to gets an
     * index. Each (predicate, column) pair is then recorded in the store's predicate-indexes
     * table.
     */
    public static void createPredicateIndexes(Store store, Connection connection, List<String> predicateList) {

        String sql = Sqls.getSqls().getSql("createPredicateIndex");
        String insert = Sqls.getSqls().getSql("insertPredicateIndex");
        IHashingFamily familyFunction = ((StoreImpl) store).getDirectHashingFamily();
        // The store must already have a predicate-indexes table here, since the inserts below use
        // it. Predicates found in that table are skipped.
        List<String> existingPreds = getPredicatesWithExistingIndexes(store, connection, predicateList);
        Iterator<String> iter = predicateList.iterator();
        while (iter.hasNext()) {
            String predicate = iter.next();
            if (existingPreds.contains(predicate)) {
                continue;
            }
            // A family size of 1 keeps only the first hash code; getHash returning {5, 9}, for
            // example, indexes just prop5.
            int[] hashCodes = familyFunction.getHash(predicate);
            if (familyFunction.getFamilySize(predicate) == 1) {
                int[] hashCodes_temp = new int[1];
                hashCodes_temp[0] = hashCodes[0];
                hashCodes = hashCodes_temp;
            }
            for (int i : hashCodes) {
                try {
                    // The template's %s and %c become the column name propN, and every %t becomes
                    // the direct primary table.
                    SQLExecutor.executeUpdate(connection,
                            sql.replace("%s", "prop" + i).replaceAll("%t", store.getDirectPrimary())
                                    .replace("%c", "prop" + i));
                } catch (SQLExceptionWrapper e) {
                    // predicates that share a column (and a predicate whose candidates repeat a
                    // column) share its index: -601 says it exists already
                    if (((SQLException) e.getCause()).getErrorCode() != -601) {
                        throw e;
                    }
                }
                // The row is inserted even when the index already existed, so a shared column gets
                // one row per predicate. Quotes in the predicate are doubled, so a'b becomes a''b.
                SQLExecutor.executeUpdate(connection,
                        insert.replace("%table", store.getPredicateIndexesTable())
                                .replace("%pred", predicate.replace("'", "''"))
                                .replaceAll("%t", store.getDirectPrimary())
                                .replace("%s", "prop" + i));
            }

        }

    }

    /**
     * Returns every index name recorded for the store, or an empty list when the store has no
     * predicate-indexes table.
     */
    public static List<String> getPredicateIndexesForStore(Store store, Connection conn) {
        if (store.getPredicateIndexesTable() == null) {
            return new ArrayList<String>();
        }
        String sql = Sqls.getSqls().getSql("selectAllPredicateIndex")
                .replace("%table", store.getPredicateIndexesTable());

        SQLExecutor execute = new SQLExecutor();
        List<String> indexNames = execute.executeQuery(conn, sql, new MultiRowResultSetProcessor<String>() {
            @Override
            public String processRow(Connection conn, ResultSet rs) throws SQLException {
                String value = rs.getString("INDEX_NAME");
                return value;
            }
        });
        return indexNames;
    }

    public static List<String> getPredicateIndexes(Store store, Connection conn, String predicateToQuery) {
        if (store.getPredicateIndexesTable() == null) {
            return new ArrayList<String>();
        }
        // The predicate is spliced in as a literal with its quotes doubled; String.valueOf turns
        // null into the text null.
        String sql = Sqls.getSqls().getSql("selectPredicateIndex")
                .replaceAll("%table", store.getPredicateIndexesTable())
                .replace("%pred", String.valueOf(predicateToQuery).replace("'", "''"));
        SQLExecutor execute = new SQLExecutor();

        List<String> indexNames = execute.executeQuery(conn, sql, new MultiRowResultSetProcessor<String>() {
            @Override
            public String processRow(Connection conn, ResultSet rs) throws SQLException {
                String value = rs.getString("INDEX_NAME");
                return value;
            }
        });
        return indexNames;
    }

    public static List<String> getIndexesTobeDroppped(Store store, Connection conn, List<String> predicateList) {
        if (store.getPredicateIndexesTable() == null) {
            return new ArrayList<String>();
        }
        // Builds a quoted, comma-separated list that replaces %PREDICATES in the template; p1 and
        // o'k, for example, give 'p1','o''k'.
        StringBuffer predicates = new StringBuffer();

        for (String s : predicateList) {
            if (predicates.length() > 0) {
                predicates.append(",");
            }
            predicates.append("'" + String.valueOf(s).replace("'", "''") + "'");
        }
        String sql = Sqls.getSqls().getSql("selectPredicateIndexesToBeDropped")
                .replaceAll("%table", store.getPredicateIndexesTable())
                .replaceAll("%PREDICATES", predicates.toString());
        SQLExecutor execute = new SQLExecutor();
        List<String> indexNames = execute.executeQuery(conn, sql, new MultiRowResultSetProcessor<String>() {
            @Override
            public String processRow(Connection conn, ResultSet rs) throws SQLException {
                String value = rs.getString("INDEX_NAME");
                return value;

            }
        });
        return indexNames;
    }

    /**
     * Returns every predicate named in the predicate-indexes table; reconnect uses it to refresh
     * the store's cached list.
     */
    public static List<String> getAllPredicatesWithExistingIndexes(Store store, Connection conn) {
        if (store.getPredicateIndexesTable() == null) {
            return new ArrayList<String>();
        }
        String sql = Sqls.getSqls().getSql("selectAllIndexedPredicates")
                .replaceAll("%table", store.getPredicateIndexesTable());
        SQLExecutor execute = new SQLExecutor();
        List<String> indexedPreds = execute.executeQuery(conn, sql, new MultiRowResultSetProcessor<String>() {
            @Override
            public String processRow(Connection conn, ResultSet rs) throws SQLException {
                String value = rs.getString("PREDICATE");
                return value;

            }
        });
        return indexedPreds;
    }

    public static List<String> getPredicatesWithExistingIndexes(Store store, Connection conn, List<String> predicateList) {
        // an empty list would leave "IN ()" in the statement: none of no predicates is indexed
        if (predicateList.isEmpty() || store.getPredicateIndexesTable() == null) {
            return new ArrayList<String>();
        }
        StringBuffer predicates = new StringBuffer();

        for (String s : predicateList) {
            if (predicates.length() > 0) {
                predicates.append(",");
            }
            predicates.append("'" + String.valueOf(s).replace("'", "''") + "'");
        }
        String sql = Sqls.getSqls().getSql("selectIndexedPredicates")
                .replaceAll("%table", store.getPredicateIndexesTable())
                .replaceAll("%PREDICATES", predicates.toString());
        SQLExecutor execute = new SQLExecutor();
        List<String> indexedPreds = execute.executeQuery(conn, sql, new MultiRowResultSetProcessor<String>() {
            @Override
            public String processRow(Connection conn, ResultSet rs) throws SQLException {
                String value = rs.getString("PREDICATE");
                return value;

            }
        });
        return indexedPreds;
    }

    /**
     * Drops each recorded index, then empties the mapping table with an immediate truncate, so the
     * table and the indexes stay in step.
     */
    public static void removeAllPredicateIndexes(Store store, Connection conn) {
        List<String> listOfIndexs = getPredicateIndexesForStore(store, conn);
        Iterator<String> iter = listOfIndexs.iterator();
        while (iter.hasNext()) {
            String indexName = iter.next();
            String sql = "drop index %i".replace("%i", indexName);
            SQLExecutor.executeUpdate(conn, sql);

        }
        SQLExecutor.executeUpdate(conn, "truncate table %table immediate".replaceAll(
                "%table", store.getPredicateIndexesTable()));

    }

    public static void removePredicateIndexes(Store store, Connection conn, List<String> predicateList) {
        // Index names are looked up before any row is deleted, because the lookup reads the very
        // rows removed at the end.
        List<String> listOfIndexs = getIndexesTobeDroppped(store, conn, predicateList);
        Iterator<String> iter = listOfIndexs.iterator();
        while (iter.hasNext()) {
            String indexName = iter.next();
            String sql = "drop index %i".replace("%i", indexName);
            SQLExecutor.executeUpdate(conn, sql);
        }
        StringBuffer predicates = new StringBuffer();
        Iterator<String> nameIterator = predicateList.iterator();
        while (nameIterator.hasNext()) {
            String indxName = nameIterator.next();
            if (predicates.length() > 0) {
                predicates.append(",");
            }
            predicates.append("'" + String.valueOf(indxName).replace("'", "''") + "'");
        }
        // Rows for all listed predicates are removed, whether or not an index was dropped for
        // them.
        SQLExecutor.executeUpdate(
                conn,
                ("delete from %table where PREDICATE IN (" + predicates.toString() + ")")
                        .replaceAll("%table", store.getPredicateIndexesTable()));

    }

    /**
     * Adds predicate indexing to a store that lacks it. It creates <store>_PREDINDEXES, adds the
     * predIndexesTable column to the base table, writes the new name into every row, and commits.
     * Only then does it point the in-memory store at the new table.
     */
    public static void upgradeRDFSchemaForPredicateIndexing(Store store, Connection conn) {
        String predicateIndexTable = store.getStoreName() + "_PREDINDEXES";
        SQLExecutor.executeUpdate(conn,
                Sqls.getSqls().getSql("defaultPredicateIndexesTable")
                        .replaceFirst("%s", predicateIndexTable));
        // This statement contains no %s, so only %table is filled, with the store name.
        SQLExecutor.executeUpdate(
                conn,
                "Alter table %table add column predIndexesTable VARCHAR(127)".replaceFirst(
                        "%s", predicateIndexTable).replaceFirst("%table",
                        store.getStoreName()));

        // %s is replaced first, inside the quotes, and %table second. The update has no WHERE
        // clause, so every row of the base table gets the name.
        SQLExecutor.executeUpdate(
                conn,
                "Update %table set predIndexesTable='%s'".replaceFirst(
                        "%s", predicateIndexTable).replaceFirst("%table",
                        store.getStoreName()));
        try {
            conn.commit();
        } catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        ((StoreImpl) store).setPredicateIndexesTable(predicateIndexTable);
    }

    /**
     * Checks one predicate through the same lookup that createPredicateIndexes uses; an empty
     * result means it is not indexed.
     */
    public static boolean isPredicateIndexed(Store store, Connection conn, String predicate) {
        List<String> predicateList = new ArrayList<String>();
        predicateList.add(predicate);

        List<String> indexedPredicates = getPredicatesWithExistingIndexes(store, conn, predicateList);
        if (indexedPredicates == null || indexedPredicates.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Holds the service level text and fix-pack number read by getDB2LevelInfo.
     */
    private static class DB2Level {
        String version;
        int fixPack;

        public DB2Level(String version, int fixPack) {
            this.version = version;
            this.fixPack = fixPack;
        }

        public String getVersion() {
            return version;
        }

        public int getFixPack() {
            return fixPack;
        }

    }

    /**
     * Builds or rebuilds a store from caller-supplied DDL. bh maps each table role key to a CREATE
     * TABLE template with %s for the name, plus string settings such as dph_bucket_size,
     * rph_bucket_size, max_String_length, max_gid_length, has_long_strings, status and has_spills.
     * Only roles present in bh get a table and indexes. The work is committed at the end only if
     * setupAutoCommit switched auto commit off here.
     */
    public static void createOptimizedStore(Connection con, String schemaName, String tableName,
            TableMapper physicalNames, Map<String, String> bh, File hashingData, FilterPredicate[] systemPredicates) {
        int phase = 0;

        //set the schema
        setSchema(con, schemaName);

        boolean autoCommit = setupAutoCommit(con);

        // A reorg requires the isReorgSchema value to be exactly "true"; "TRUE" does not match,
        // because equals is case-sensitive.
        boolean reorgTable = false;
        //A reorg skips the statistics, system predicate, datatype and procedure objects
        if (bh.containsKey("isReorgSchema")
                && String.valueOf(Boolean.TRUE).equals(bh.get("isReorgSchema"))) {
            reorgTable = true;
        }

        // Without a mapper, generated names are used with no tablespaces, since DefaultTableMapper
        // finds no comma in them.
        if (physicalNames == null) {
            Properties physicalNamesProps = generateInternalNames(tableName);
            physicalNames = new DefaultTableMapper(physicalNamesProps);
        }

        String tabName = "";
        String sql = "";
        String tableLetter = "";

        try {
            StringBuilder pred = new StringBuilder();
            String table;

            //Check for dph
            if (bh.containsKey("direct_primary_hash")) {
                // pred is cleared and refilled for each statement. The template's first %s
                // receives the physical name, and " IN <tablespace>" follows when the mapper
                // returns one.
                tabName = physicalNames.getPhysicalTableName("direct_primary_hash");
                table = bh.get("direct_primary_hash");
                pred.delete(0, pred.length());
                table = table.replaceFirst("%s", tabName);
                pred.append(table);

                String tablespaceClause = physicalNames.getTablespaceName("direct_primary_hash");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }

                SQLExecutor.executeUpdate(con, pred.toString());
            }

            if (bh.containsKey("reverse_primary_hash")) {
                tabName = physicalNames.getPhysicalTableName("reverse_primary_hash");

                table = bh.get("reverse_primary_hash");
                pred.delete(0, pred.length());
                table = table.replaceFirst("%s", tabName);
                pred.append(table);

                String tablespaceClause = physicalNames.getTablespaceName("reverse_primary_hash");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());
            }

            // Direct Secondary Hash Table
            if (bh.containsKey("direct_secondary")) {
                tabName = physicalNames.getPhysicalTableName("direct_secondary");

                table = bh.get("direct_secondary");
                pred.delete(0, pred.length());
                table = table.replaceFirst("%s", tabName);
                pred.append(table);

                String tablespaceClause = physicalNames.getTablespaceName("direct_secondary");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());
            }

            // Reverse Secondary Hash Table
            if (bh.containsKey("reverse_secondary")) {
                tabName = physicalNames.getPhysicalTableName("reverse_secondary");

                table = bh.get("reverse_secondary");
                pred.delete(0, pred.length());
                table = table.replaceFirst("%s", tabName);
                pred.append(table);

                String tablespaceClause = physicalNames.getTablespaceName("reverse_secondary");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());
            }

            // Long String Table
            if (bh.containsKey("long_strings")) {
                tabName = physicalNames.getPhysicalTableName("long_strings");

                table = bh.get("long_strings");
                pred.delete(0, pred.length());
                table = table.replaceFirst("%s", tabName);
                pred.append(table);

                String tablespaceClause = physicalNames.getTablespaceName("long_strings");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());
            }

            //Indexes are created for both reorg and create
            //PE, G indexes
            String pgWith = Sqls.getSqls().getSql("indexPG");
            // These indexes are a subset of createIndexes: PG and PE on the primary tables, and
            // DS/RS, LidElem and PG on the secondary tables. Each one runs only when its table's
            // role is present in bh.
            if (bh.containsKey("direct_primary_hash")) {
                SQLExecutor.executeUpdate(con,
                        pgWith.replaceAll("%s", physicalNames.getPhysicalTableName("direct_primary_hash")));
            }
            if (bh.containsKey("reverse_primary_hash")) {
                SQLExecutor.executeUpdate(con,
                        pgWith.replaceAll("%s", physicalNames.getPhysicalTableName("reverse_primary_hash")));
            }

            // PE index
            String peIndx = Sqls.getSqls().getSql("indexPE");
            if (bh.containsKey("direct_primary_hash")) {
                SQLExecutor.executeUpdate(con,
                        peIndx.replaceAll("%s", physicalNames.getPhysicalTableName("direct_primary_hash")));
            }
            if (bh.containsKey("reverse_primary_hash")) {
                SQLExecutor.executeUpdate(con,
                        peIndx.replaceAll("%s", physicalNames.getPhysicalTableName("reverse_primary_hash")));
            }

            String dsIndx = Sqls.getSqls().getSql("indexDS");
            if (bh.containsKey("direct_secondary")) {
                SQLExecutor.executeUpdate(con,
                        dsIndx.replaceAll("%s", physicalNames.getPhysicalTableName("direct_secondary")));
            }

            String rsIndx = Sqls.getSqls().getSql("indexRS");
            if (bh.containsKey("reverse_secondary")) {
                SQLExecutor.executeUpdate(con,
                        rsIndx.replaceAll("%s", physicalNames.getPhysicalTableName("reverse_secondary")));
            }

            // LID ELEM INDEX
            String idElemDSIndx = Sqls.getSqls().getSql("indexLidElemDS");
            if (bh.containsKey("direct_secondary")) {
                SQLExecutor.executeUpdate(con,
                        idElemDSIndx.replaceAll("%s", physicalNames.getPhysicalTableName("direct_secondary")));
            }

            String idElemRSIndx = Sqls.getSqls().getSql("indexLidElemRS");
            if (bh.containsKey("reverse_secondary")) {
                SQLExecutor.executeUpdate(con,
                        idElemRSIndx.replaceAll("%s", physicalNames.getPhysicalTableName("reverse_secondary")));
            }

            // Add index on entry for addressing the g column
            String dghWith = Sqls.getSqls().getSql("indexPG");
            if (bh.containsKey("direct_secondary")) {
                SQLExecutor.executeUpdate(con,
                        dghWith.replaceAll("%s", physicalNames.getPhysicalTableName("direct_secondary")));
            }
            String rghWith = Sqls.getSqls().getSql("indexPG");
            if (bh.containsKey("reverse_secondary")) {
                SQLExecutor.executeUpdate(con,
                        rghWith.replaceAll("%s", physicalNames.getPhysicalTableName("reverse_secondary")));
            }

            // The sequences here start at the fixed values 1500 and 10600, the same starts the
            // other creation paths use by default.
            if (!reorgTable) {
                String basicStats = Sqls.getSqls().getSql("basicStats");
                tabName = physicalNames.getPhysicalTableName("basic_stats");

                basicStats = basicStats.replaceFirst("%s", tabName);
                table = basicStats;
                pred.delete(0, pred.length());
                pred.append(table);
                String tablespaceClause = physicalNames.getTablespaceName("basic_stats");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());

                //TopkStats table
                String defaultTopKStats = Sqls.getSqls().getSql("topKStats");
                tabName = physicalNames.getPhysicalTableName("topk_stats");

                defaultTopKStats = defaultTopKStats.replaceFirst("%s", tabName);
                table = defaultTopKStats;
                pred.delete(0, pred.length());
                pred.append(table);
                tablespaceClause = physicalNames.getTablespaceName("topk_stats");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());

                String sSystemPred = Sqls.getSqls().getSql("storeCfgSysPred");
                tabName = physicalNames.getPhysicalTableName("system_predicate");

                sSystemPred = sSystemPred.replaceFirst("%s", tabName);
                table = sSystemPred;
                pred.delete(0, pred.length());
                // The system-predicate template's second %s gets the store table name.
                table = table.replaceFirst("%s", tableName);
                pred.append(table);
                tablespaceClause = physicalNames.getTablespaceName("system_predicate");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());

                String defaultDataType = Sqls.getSqls().getSql("defaultDataTypeTable");
                tabName = physicalNames.getPhysicalTableName("data_type");

                defaultDataType = defaultDataType.replaceFirst("%s", tabName);
                table = defaultDataType;
                pred.delete(0, pred.length());
                pred.append(table);
                tablespaceClause = physicalNames.getTablespaceName("data_type");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());

                String defaultPredicateIndex = Sqls.getSqls().getSql("defaultPredicateIndexesTable");
                tabName = physicalNames.getPhysicalTableName("predicate_indices");

                defaultPredicateIndex = defaultPredicateIndex.replaceFirst("%s", tabName);
                table = defaultPredicateIndex;
                pred.delete(0, pred.length());
                pred.append(table);
                tablespaceClause = physicalNames.getTablespaceName("predicate_indices");
                if (tablespaceClause != null) {
                    pred.append(" IN " + tablespaceClause);
                }
                SQLExecutor.executeUpdate(con, pred.toString());

                String sDataType = Sqls.getSqls().getSql("defaultDataTypeSequence");

                tabName = physicalNames.getPhysicalTableName("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName).replaceFirst("%start", "1500");

                SQLExecutor.executeUpdate(con, sDataType);

                sDataType = Sqls.getSqls().getSql("grantSequencePerm");

                tabName = physicalNames.getPhysicalTableName("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName + "_type_seq");
                SQLExecutor.executeUpdate(con, sDataType);

                sDataType = Sqls.getSqls().getSql("defaultDataLangSequence");

                tabName = physicalNames.getPhysicalTableName("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName).replaceFirst("%start", "10600");

                SQLExecutor.executeUpdate(con, sDataType);

                sDataType = Sqls.getSqls().getSql("grantSequencePerm");

                tabName = physicalNames.getPhysicalTableName("data_type");
                sDataType = sDataType.replaceFirst("%s", tabName + "_lang_seq");
                SQLExecutor.executeUpdate(con, sDataType);
            }

            //Register the store and its tables in the store table
            String sBHSetup = Sqls.getSqls().getSql("optimizedDataset");
            // The registration row takes bucket sizes, lengths, flags and status as strings
            // straight from bh, and the hashing file as a reader, or "" when there is none.
            table = sBHSetup;
            pred.delete(0, pred.length());
            table = table.replaceFirst("%s", tableName);
            pred.append(table);

            FileReader hashingReader = null;
            if (hashingData != null) {
                try {
                    // A missing hashing file is printed and otherwise ignored, so the store is
                    // registered without hashing data.
                    hashingReader = new FileReader(hashingData);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            try {
            SQLExecutor.executeUpdate(con, pred.toString(), tableName,
                    physicalNames.getPhysicalTableName("direct_primary_hash"),
                    bh.get("dph_bucket_size"),
                    physicalNames.getPhysicalTableName("direct_secondary"),
                    physicalNames.getPhysicalTableName("reverse_primary_hash"),
                    bh.get("rph_bucket_size"),
                    physicalNames.getPhysicalTableName("reverse_secondary"),
                    physicalNames.getPhysicalTableName("long_strings"),
                    bh.get("max_String_length"),
                    bh.get("max_gid_length"),
                    bh.get("has_long_strings"),
                    physicalNames.getPhysicalTableName("basic_stats"),
                    physicalNames.getPhysicalTableName("topk_stats"),
                    ((hashingReader == null) ? "" : hashingReader),
                    physicalNames.getPhysicalTableName("system_predicate"),
                    bh.get("status"),
                    physicalNames.getPhysicalTableName("data_type"),
                    bh.get("has_spills"),
                    physicalNames.getPhysicalTableName("predicate_indices"));
            } finally {
                // The reader is closed after the insert, whether the insert succeeds or fails.
                if (hashingReader != null) {
                    try {
                        hashingReader.close();
                    } catch (IOException e) {
                        // Closing the hashing file does not affect the store
                    }
                }
            }

            //Set up the runstats profiles
            setupRunStatsProfile(con, physicalNames.getPhysicalTableName("direct_primary_hash"),
                    physicalNames.getPhysicalTableName("direct_secondary"),
                    physicalNames.getPhysicalTableName("reverse_primary_hash"),
                    physicalNames.getPhysicalTableName("reverse_secondary"),
                    physicalNames.getPhysicalTableName("long_strings"),
                    Integer.parseInt(bh.get("dph_bucket_size")),
                    Integer.parseInt(bh.get("rph_bucket_size")),
                    getSchema(con, schemaName));

            // Runstats profiles were set above for both create and reorg, with the bh bucket sizes
            // parsed as integers. Only a create adds the statistics task and the reorg procedure.
            if (!reorgTable) {
                setupRdfStoreStatsScheduler(con, getSchema(con, schemaName), tableName);
                setupReorgRdfStoreSP(con, tableName);
            }

        } catch (SQLExceptionWrapper ex) {
            SQLException e = (SQLException) ex.getCause();
            if (e.getErrorCode() == -552) {
                if (phase == 0) {
                    throw new RdfStoreException(Messages.getMessage("DB255007E",
                            getSchema(con, schemaName), "1"), e);
                } else {
                    throw new RdfStoreException(Messages.getMessage("DB255007E",
                            getSchema(con, schemaName), "2"), e);
                }
            } else if (e.getErrorCode() == -286) {
                throw new RdfStoreException(Messages.getMessage("DB255008E"), e);
            } else if (e.getErrorCode() == -601) {
                throw new RdfStoreException(Messages.getMessage("DB255011E", tabName,
                        getSchema(con, schemaName)), e);
            } else {
                throw new RdfStoreException(
                        Messages.getMessage("DB255002E", e.getLocalizedMessage(), e.getSQLState()), e);
            }
        }

        // Reached only on success. It commits and restores auto commit when this method turned it
        // off.
        releaseAutoCommit(con, autoCommit);
    }

    /**
     * Like connectStore, but it also binds reorgstatus as a second parameter to select that
     * status's row. There is no JDBC version check here, and -551 maps to DB255035E.
     */
    public static Store connectReorgedStore(Connection con, String schemaName, String tableName, int reorgstatus) {
        StoreImpl store = null;
        String sql = Sqls.getSqls().getSql("getDatasetForStatus");
        try {
            SQLExecutor sqlExecutor = new SQLExecutor();
            store = sqlExecutor.getStore(con, sql.replaceFirst("%s", tableName),
                    tableName.toUpperCase(),
                    reorgstatus);

        } catch (SQLExceptionWrapper e) {
            SQLException ex = (SQLException) e.getCause();
            if (ex.getErrorCode() == -551) {
                throw new RdfStoreException(Messages.getMessage("DB255035E", ex.getLocalizedMessage(),
                        ex.getSQLState()), ex);
            }
            // The store does not exist
            if (ex.getErrorCode() == -204) {
                return null;
            } else {
                throw new RdfStoreException("Failed to connect to RDFStore", ex);
            }
        }

        if (store != null) {
            store.setSchemaName(getSchema(con, schemaName));
        }

        return store;
    }

    public static Store createStoreWithPredicateMappings(Connection con, String schemaName, String tableName,
            TableMapper physicalNames, InputStream hashingData, FilterPredicate[] systemPredicates, OutputStream out) {

        FilterPredicate[] predicates = systemPredicates;

        // Fills in the default sequence starts, 1500 and 10600.
        return createStoreWithPredicateMappings(con, schemaName, tableName, physicalNames, hashingData, predicates,
                out, 1500, 10600);
    }

    /**
     * Sets the schema, creates the base table, converts the mapper into the Properties form that
     * createDefaultStore takes, then builds the store. All of this runs in one transaction,
     * committed at the end when auto commit was on at entry.
     */
    public static Store createStoreWithPredicateMappings(Connection con, String schemaName, String tableName,
            TableMapper physicalNames, InputStream hashingData, FilterPredicate[] predicates, OutputStream out,
            int typeSeqStart, int langSeqStart) {
        //set the schema
        setSchema(con, schemaName);

        boolean autoCommit = setupAutoCommit(con);

        //Creating the "core" table
        createRdfStoreTable(con, schemaName, tableName, out);

        Properties physicalNamesProps = null;
        // A null mapper leaves both Properties null, so createDefaultStore generates names and
        // uses no tablespaces.
        if (physicalNames != null) {
            physicalNamesProps = new Properties();
            physicalNamesProps.setProperty("direct_primary_hash",
                    physicalNames.getPhysicalTableName("direct_primary_hash"));
            physicalNamesProps.setProperty("direct_secondary",
                    physicalNames.getPhysicalTableName("direct_secondary"));
            physicalNamesProps.setProperty("reverse_primary_hash",
                    physicalNames.getPhysicalTableName("reverse_primary_hash"));
            physicalNamesProps.setProperty("reverse_secondary",
                    physicalNames.getPhysicalTableName("reverse_secondary"));
            physicalNamesProps.setProperty("long_strings",
                    physicalNames.getPhysicalTableName("long_strings"));
            physicalNamesProps.setProperty("basic_stats",
                    physicalNames.getPhysicalTableName("basic_stats"));
            physicalNamesProps.setProperty("topk_stats",
                    physicalNames.getPhysicalTableName("topk_stats"));
            physicalNamesProps.setProperty("system_predicate",
                    physicalNames.getPhysicalTableName("system_predicate"));
            physicalNamesProps.setProperty("data_type",
                    physicalNames.getPhysicalTableName("data_type"));
            physicalNamesProps.setProperty("predicate_indices",
                    physicalNames.getPhysicalTableName("predicate_indices"));
        }

        Properties tablespaceNames = null;
        if (physicalNames != null) {
            tablespaceNames = new Properties();
            // Only tablespaces the mapper actually returns are copied; an absent one leaves no IN
            // clause on that table.
            if (physicalNames.getTablespaceName("direct_primary_hash") != null) {
                tablespaceNames.setProperty("direct_primary_hash",
                        physicalNames.getTablespaceName("direct_primary_hash"));
            }
            if (physicalNames.getTablespaceName("direct_secondary") != null) {
                tablespaceNames.setProperty("direct_secondary",
                        physicalNames.getTablespaceName("direct_secondary"));
            }
            if (physicalNames.getTablespaceName("reverse_primary_hash") != null) {
                tablespaceNames.setProperty("reverse_primary_hash",
                        physicalNames.getTablespaceName("reverse_primary_hash"));
            }
            if (physicalNames.getTablespaceName("reverse_secondary") != null) {
                tablespaceNames.setProperty("reverse_secondary",
                        physicalNames.getTablespaceName("reverse_secondary"));
            }
            if (physicalNames.getTablespaceName("long_strings") != null) {
                tablespaceNames.setProperty("long_strings",
                        physicalNames.getTablespaceName("long_strings"));
            }
            if (physicalNames.getTablespaceName("basic_stats") != null) {
                tablespaceNames.setProperty("basic_stats",
                        physicalNames.getTablespaceName("basic_stats"));
            }
            if (physicalNames.getTablespaceName("topk_stats") != null) {
                tablespaceNames.setProperty("topk_stats",
                        physicalNames.getTablespaceName("topk_stats"));
            }
            if (physicalNames.getTablespaceName("system_predicate") != null) {
                tablespaceNames.setProperty("system_predicate",
                        physicalNames.getTablespaceName("system_predicate"));
            }
            if (physicalNames.getTablespaceName("data_type") != null) {
                tablespaceNames.setProperty("data_type",
                        physicalNames.getTablespaceName("data_type"));
            }
            if (physicalNames.getTablespaceName("predicate_indices") != null) {
                tablespaceNames.setProperty("predicate_indices",
                        physicalNames.getTablespaceName("predicate_indices"));
            }
        }

        Store store = createDefaultStore(con, schemaName, tableName, physicalNamesProps, hashingData, predicates, out,
                tablespaceNames, typeSeqStart, langSeqStart);

        releaseAutoCommit(con, autoCommit);

        return store;
    }

    /**
     * Turns pairs of property IRI and column type into filter predicates. The array order follows
     * the Properties enumeration, and createDefaultStore numbers the columns SYSPRED_i in that
     * order.
     */
    public static FilterPredicate[] createSystemPredicates(Properties bhSysPred) {

        Enumeration<?> predicates = bhSysPred.propertyNames();
        // The array is sized from the key count before the loop fills one slot per name.
        FilterPredicate[] systemPredicates = new FilterPredicate[bhSysPred.keySet().size()];
        int iter = 0;

        while (predicates.hasMoreElements()) {
            final String propName = (String) predicates.nextElement();
            String colType = bhSysPred.getProperty(propName);

            // Type names are matched case-insensitively. A type starting with varchar must carry
            // its length in parentheses: "VARCHAR(64)" splits on ( and ) into VARCHAR and 64,
            // giving length 64.
            if (colType.substring(0, "varchar".length()).equalsIgnoreCase("varchar")) {
                final int iLen;
                StringTokenizer tokenizer = new StringTokenizer(colType, "()");
                tokenizer.nextToken();
                iLen = Integer.parseInt(tokenizer.nextToken());
                FilterPredicateVarchar systemPredicate = new FilterPredicateVarchar() {
                    @Override
                    public Property getProperty() {
                        // Each call builds a fresh default model and creates the property from the
                        // captured IRI.
                        return ModelFactory.createDefaultModel().createProperty(propName);
                    }

                    @Override
                    public int getLength() {
                        return iLen;
                    }
                };
                systemPredicates[iter] = systemPredicate;
            } else if (colType.equalsIgnoreCase("numeric")) {
                FilterPredicateNumeric systemPredicate = new FilterPredicateNumeric() {
                    @Override
                    public Property getProperty() {
                        return ModelFactory.createDefaultModel().createProperty(propName);
                    }
                };
                systemPredicates[iter] = systemPredicate;
            } else if (colType.equalsIgnoreCase("datetime")) {
                FilterPredicateDatetime systemPredicate = new FilterPredicateDatetime() {
                    @Override
                    public Property getProperty() {
                        return ModelFactory.createDefaultModel().createProperty(propName);
                    }
                };
                systemPredicates[iter] = systemPredicate;
            } else {
                // Any type other than varchar, numeric or datetime stops the whole conversion.
                throw new RdfStoreException("Unknown datatype " + colType + "for SystemPredicate " + propName);
            }
            iter++;
        }

        return systemPredicates;
    }

    /**
     * Appends the commands that collect the table statistics of the store
     * 
     * @param statsCommand
     *            buffer the commands are appended to
     * @param store
     *            the store
     * @param schema
     *            schema of the store
     */
    public static void getStatsCommand(StringBuilder statsCommand, Store store, String schema) {
        // Writes RUNSTATS ... USE PROFILE for the five tables that setupRunStatsProfile gave
        // profiles. It then adds a call to <schema>.<store>_T3_STATS with the upper-cased schema,
        // matching the arguments the admin task passes.
        statsCommand.append("RUNSTATS ON TABLE " + schema + "." + store.getDirectPrimary() + " USE PROFILE \n");
        statsCommand.append("RUNSTATS ON TABLE " + schema + "." + store.getDirectSecondary() + " USE PROFILE \n");
        statsCommand.append("RUNSTATS ON TABLE " + schema + "." + store.getReversePrimary() + " USE PROFILE \n");
        statsCommand.append("RUNSTATS ON TABLE " + schema + "." + store.getReverseSecondary() + " USE PROFILE \n");
        statsCommand.append("RUNSTATS ON TABLE " + schema + "." + store.getLongStrings() + " USE PROFILE \n\n");
        statsCommand.append("CALL " + schema + "." + store.getStoreName()
                + "_T3_STATS('" + schema.toUpperCase() + "','" + store.getStoreName() + "') \n");
    }

    /**
     * Runs the same status query as connectReorgedStore and reports whether any row matches. The
     * statement and result set are closed in every case.
     */
    public static boolean checkIfReorgedStoreExists(Connection con, String storeName, int reorgstatus) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = Sqls.getSqls().getSql("getDatasetForStatus");
        sql = sql.replaceFirst("%s", storeName);
        try {
            ps = con.prepareStatement(sql);
            ps.setString(1, storeName.toUpperCase());
            ps.setInt(2, reorgstatus);
            rs = ps.executeQuery();
            if (rs.next()) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            throw new RdfStoreException(Messages.getMessage("DB255003E", e.getLocalizedMessage(), e.getSQLState()), e);
        } finally {
            DB2CloseObjects.close(rs, ps);
        }
    }

    /**
     * Cleans up reorganized copies under status 1 and then under status -1.
     */
    private static void deleteReorgContents(Connection connection, String schemaName, String storeName, Store store) {
        deleteReorgContents(connection, schemaName, storeName, store, 1);
        deleteReorgContents(connection, schemaName, storeName, store, -1);
    }

    private static void deleteReorgContents(Connection connection, String schemaName, String storeName, Store store,
            int reorgstatus) {
        boolean dKeyUpdated = false;
        boolean rKeyUpdate = false;
        String tableName = null;
        String dropTableSql = "DROP TABLE %s";
        // The reorganized tables are compared with the live store's only when a row exists for
        // that status.
        if (checkIfReorgedStoreExists(connection, storeName, reorgstatus)) {
            Store temp = connectReorgedStore(connection, schemaName, storeName, reorgstatus);
            //SystemPredicates dont need to be updated. So compare only the Direct and Reverse Primary Hash table names
            //if physical table names are different then delete
            try {
                // dKeyUpdated and rKeyUpdate are true when the names match, and tables are dropped
                // only when they differ. If the reorg row names S_DPH, like the live store, that
                // table is shared and left to deleteStore. If it names another table, that table
                // and its secondary are dropped.
                dKeyUpdated = temp.getDirectPrimary().equalsIgnoreCase(store.getDirectPrimary());
                rKeyUpdate = temp.getReversePrimary().equalsIgnoreCase(store.getReversePrimary());
                //Delete DPH,CS tables
                if (!dKeyUpdated) {
                    tableName = temp.getDirectPrimary();
                    SQLExecutor.executeUpdate(connection, dropTableSql.replaceFirst("%s",
                            temp.getDirectPrimary()));
                    tableName = temp.getDirectSecondary();
                    SQLExecutor.executeUpdate(connection, dropTableSql.replaceFirst("%s",
                            temp.getDirectSecondary()));
                }
                //Delete RPH,CS tables
                if (!rKeyUpdate) {
                    tableName = temp.getReversePrimary();
                    SQLExecutor.executeUpdate(connection, dropTableSql.replaceFirst("%s",
                            temp.getReversePrimary()));
                    tableName = temp.getReverseSecondary();
                    SQLExecutor.executeUpdate(connection, dropTableSql.replaceFirst("%s",
                            temp.getReverseSecondary()));
                }
            } catch (SQLExceptionWrapper e) {
                SQLException ex = (SQLException) e.getCause();
                if (ex.getErrorCode() == -551) {
                    throw new RdfStoreException(Messages.getMessage("DB255013E", tableName,
                            getSchema(connection, schemaName)));
                } else {
                    throw new RdfStoreException(Messages.getMessage("DB255003E", ex.getLocalizedMessage(),
                            ex.getSQLState()), ex);
                }
            }
        }
    }

    /**
     * Returns true if the DB2 level keeps the central table of stores (10.1 with fix pack 2 or later, or 10.5). On
     * create, the central table is installed if it is missing.
     */
    private static boolean updateReqdForCentralTables(Connection con, boolean isCreate) {
        // At "DB2 v10.1" a fix pack of 1 gives false and a fix pack of 2 gives true. Any "DB2
        // v10.5" level gives true regardless of fix pack, and a null level gives false.
        DB2Level level1 = getDB2LevelInfo(con);
        if (level1 != null
                && ((level1.getVersion().startsWith("DB2 v10.1") && level1.getFixPack() >= 2) || level1
                        .getVersion().startsWith("DB2 v10.5"))) {
            if (isCreate) {
                String existsPR = Sqls.getSqls().getSql("checkRDFCentralTable");
                String sDP = Sqls.getSqls().getSql("installRDFCentralTable");
                // On create, the installer is called with RDF and C only when the check query
                // returns no rows.
                if (!SQLExecutor.hasResults(con, existsPR)) {
                    SQLExecutor.executeCall(con, sDP, "RDF", "C", null, null);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reloads the system predicates, datatypes, statistics and indexed predicates of the store
     * 
     * @param conn
     *            JDBC Connection
     * @param store
     *            the store
     */
    public static void reconnect(Connection conn, Store store) {
        // Adds to the store's existing system-predicate map and type map rather than replacing
        // them, then replaces the statistics and the indexed-predicate list.
        StoreImpl thisStore = (StoreImpl) store;

        Map<Property, String> systemPredicates = thisStore.getSystemPredicates();
        ResultSet rs = null;
        PreparedStatement ps = null;

        if (store.getSystemPredicateTable() != null) {
            String sql = "SELECT * FROM " + store.getSystemPredicateTable();

            try {
                ps = conn.prepareStatement(sql);
                rs = ps.executeQuery();

                while (rs.next()) {
                    // Each row maps the property IRI in mapName to its column name in colName.
                    systemPredicates.put(ResourceFactory.createProperty(rs.getString("mapName")),
                            rs.getString("colName"));
                }
            } catch (SQLException e) {
                // Read errors stop the reconnect, so it never finishes with a partial map.
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            } finally {
                DB2CloseObjects.close(rs, ps);
            }
        }

        TypeMap typemap = thisStore.getTypemap();
        if (store.getDataTypeTable() != null) {
            String sql = "SELECT * FROM " + store.getDataTypeTable();

            try {
                ps = conn.prepareStatement(sql);
                rs = ps.executeQuery();

                while (rs.next()) {
                    // datatype_id is read as a short before it is added to the type map.
                    typemap.add(rs.getString("datatype_name"), rs.getShort("datatype_id"));
                }
            } catch (SQLException e) {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            } finally {
                DB2CloseObjects.close(rs, ps);
            }
        }

        thisStore.setPerGraphAndOverallStatistics(new DbBasedStatisticsMgr(conn, store)
                .loadStatsFromSchema());
        ((StoreImpl) store).setIndexedPredicatesList(getAllPredicatesWithExistingIndexes(store, conn));
    }

    /**
     * Table mapper over properties whose values are "table" or "table,tablespace".
     */
    public static class DefaultTableMapper implements TableMapper {
        /**
         * Values are "table" or "table,tablespace". Every name looked up must be present, because
         * a null value fails on indexOf.
         */
        Properties props;

        public DefaultTableMapper(Properties props) {
            this.props = props;
        }

        @Override
        public String getPhysicalTableName(String name) {
            String property = props.getProperty(name);
            // Cuts at the first comma, so "T1,TS1" gives T1, and "T1" gives T1 unchanged.
            if (property.indexOf(',') != -1) {
                return property.substring(0, property.indexOf(','));
            }
            return property;
        }

        @Override
        public String getTablespaceName(String name) {
            String property = props.getProperty(name);
            // Returns the part after the first comma, such as TS1 for "T1,TS1", or null when there
            // is no comma, which callers read as no tablespace.
            if (property.indexOf(',') != -1) {
                return property.substring(property.indexOf(',') + 1);
            }
            return null;
        }
    }

}
