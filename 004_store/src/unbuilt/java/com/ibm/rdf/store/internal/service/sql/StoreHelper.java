/*
 * Creates, connects, deletes and bulk-loads RDF stores that are held as sets of DB2 tables. The
 * DDL comes from templates returned by Sqls.getSqls().getSql, with placeholders such as %s, %t and
 * %c replaced by physical names. createRdfStoreTable adds the per-store configuration table, and
 * then createDefaultStore or createOptimizedStore adds the hash, secondary, long-string,
 * statistics, system-predicate and data-type tables, writes one row describing them, and sets up
 * indexes, a runstats profile, a statistics scheduler task and a reorg procedure. connectStore
 * reads that row back into a Store, reconnect fills the store's caches, and deleteStore drops the
 * same objects. SQLExecutor failures arrive as SQLExceptionWrapper and are turned into
 * RdfStoreException messages chosen by DB2 error code.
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
import com.ibm.rdf.store.internal.jena.impl.BulkStreamingDataset;
import com.ibm.rdf.store.internal.jena.impl.BulkStreamingGraph;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.loader.LoadFileGenerator;
import com.ibm.rdf.store.internal.schema.LongStringEntry;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Stateless collection of static helpers; each method works only through the Connection it is
 * given, so the caller controls the transaction except where a method switches autocommit itself.
 */
public class StoreHelper
{

    /**
     * Longest store-name prefix kept when deriving internal table names and UDF text; a longer
     * name is cut to its first 99 characters, so two store names that differ only after character
     * 99 map to the same internal tables.
     */
    final static public int TBLNAMELEN = 99;

    /**
     * Creates the configuration table with no script output and a clob size of 2, which the full
     * overload renders as the text 2M.
     */
    static public boolean createRdfStoreTable(Connection con, String schema,
            String rdfStoreName)
    {
        return createRdfStoreTable(con, schema, rdfStoreName, null, 2);
    }

    /**
     * Same as the full overload but without script output, passing the caller's clob size through
     * unchanged.
     */
    static public boolean createRdfStoreTable(Connection con, String schema,
            String rdfStoreName, int scbSize)
    {
        return createRdfStoreTable(con, schema, rdfStoreName, null, scbSize);
    }

    /**
     * Writes the generated statement to the given stream and uses the default clob size of 2.
     */
    static public boolean createRdfStoreTable(Connection con, String schema,
            String rdfStoreName, OutputStream scriptBufferStream)
    {
	return createRdfStoreTable(con, schema, rdfStoreName, scriptBufferStream,
	        2);
    }

    /**
     * Runs the configuration-table DDL, copies it to the optional script stream, and registers the
     * store in the RDF central table when the DB2 level allows it. It returns true on every
     * successful path; each failure is rethrown as RdfStoreException with a message chosen by the
     * DB2 error code.
     */
    static public boolean createRdfStoreTable(Connection con, String schema,
            String rdfStoreName, OutputStream scriptBufferStream, int scbSize)
    {

        try
        {
            String sql = Sqls.getSqls().getSql("storeCfgTable");
            // The first %s becomes the store name and every %clobsize becomes the size plus M; for
            // example, scbSize 4 yields 4M in the DDL.
            sql = sql.replaceFirst("%s", rdfStoreName).replace("%clobsize", ""+scbSize+"M");
            SQLExecutor.executeUpdate(con, sql);

            // Also write the statement to the script buffer stream.
            if (scriptBufferStream != null
                    && scriptBufferStream instanceof OutputStream)
            {
                try
                {
                    // The bytes use the platform default charset, and a newline is added so that
                    // later statements written to the same stream start on their own line.
                    scriptBufferStream.write(sql.getBytes());
                    scriptBufferStream.write("\n".getBytes());
                } catch (IOException ioe)
                {
                    // dont do anything
                }
            }

            // Passing true lets the check create the central table first if it is missing, so the
            // insert below has a table to write to.
            if (updateReqdForCentralTables(con, true))
            {
                // insert an entry into the RDF central store table
                sql = Sqls.getSqls().getSql("insertStoreinRDFCentralTable");

                // A blank schema is replaced by the connection's current schema, so the
                // central-table row always holds a concrete schema name.
                schema = getSchema(con, schema);
                // The bind values follow the template's markers in order: the store name, the
                // resolved schema, and the store name again.
                SQLExecutor.executeUpdate(con, sql, rdfStoreName, schema,
                        rdfStoreName);

            }

        } catch (SQLExceptionWrapper e)
        {
            // SQLExecutor wraps the driver exception, so the cause is cast back to read the DB2
            // error code.
            SQLException sqlE = (SQLException) e.getCause();
            // Each listed code gets its own message key; codes -104 and -7 share DB255025E, and
            // any other code falls back to DB255002E with the driver text and SQLState.
            if (sqlE.getErrorCode() == -552)
            {
                throw new RdfStoreException(Messages.getMessage("DB255007E",
                        getSchema(con, schema)), sqlE);
            } else if (sqlE.getErrorCode() == -601)
            {
                throw new RdfStoreException(Messages.getMessage("DB255009E",
                        rdfStoreName, getSchema(con, schema)), sqlE);
            } else if (sqlE.getErrorCode() == -107)
            {
                throw new RdfStoreException(Messages.getMessage("DB255016E",
                        rdfStoreName), sqlE);
            } else if (sqlE.getErrorCode() == -104)
            {
                throw new RdfStoreException(Messages.getMessage("DB255025E",
                        rdfStoreName), sqlE);
            } else if (sqlE.getErrorCode() == -7)
            {
                throw new RdfStoreException(Messages.getMessage("DB255025E",
                        rdfStoreName), sqlE);
            } else
                throw new RdfStoreException(Messages.getMessage("DB255002E",
                        sqlE.getLocalizedMessage(), sqlE.getSQLState()), sqlE);
        }

        return true;
    }

    /**
     * Default overload: no script stream, with the type sequence starting at 1500 and the language
     * sequence at 10600.
     */
    static public Store createDefaultStore(Connection conn, String schema,
            String rdfStoreName, Properties internalStoreNames,
            InputStream in, FilterPredicate[] filterColumnList,
            Properties tbspNames)
    {

        return createDefaultStore(conn, schema, rdfStoreName,
                internalStoreNames, in, filterColumnList, null, tbspNames,
                1500, 10600);

    }

    /**
     * Returns true when the system property is absent; when it is present, only a case-insensitive
     * "true" enables the step, so a value such as "yes" disables it.
     */
    public static boolean checkProperty(String propName)
    {
        if (!System.getProperties().containsKey(propName))
            return true;

        return Boolean.parseBoolean(System.getProperty(propName));
    }

    /**
     * Builds every internal table of a store, records them in one dataset row, populates the
     * system-predicate and data-type tables, then adds indexes, procedures and a runstats profile.
     * The generated DDL is collected in scriptBuffer and copied to the optional stream only after
     * every step has succeeded. It finishes by connecting to the new store through StoreManager.
     */
    static public Store createDefaultStore(Connection conn, String schema,
            String rdfStoreName, Properties internalStoreNames,
            InputStream in, FilterPredicate[] filterColumnList,
            OutputStream scriptBufferStream, Properties tbspNames,
            int typeSeqId, int langSeqId)
    {
	// if sys property eist for createstor and createIdx
        boolean createStorage = checkProperty("com.ibm.rdf.createStore");
        // createIdx decides only whether index DDL is executed; the index statements are appended
        // to the script either way.
        boolean createIdx = checkProperty("com.ibm.rdf.createIndex");

        // These defaults stay in force unless an input stream is given; the bucket values 128 and
        // 33 also act as markers that, together with an empty filter list, select the fixed
        // primary-table templates below.
        int maxGidLength = 118;
        int maxStringLength = 118;
        int dph_bucket_size = 128;
        int rph_bucket_size = 33;

        // Nothing in this method sets the flag, so the dataset row receives 0 for it.
        boolean hasLongStrings = false;

        // Selects between the two -552 messages in the catch block; it is 1 only while the
        // statistics and reorg procedures are being created.
        int stage = 0;
        StringBuffer scriptBuffer = new StringBuffer();
        // Holds the whole input text because it is used twice: once parsed for hashing, and once
        // stored as text in the dataset row.
        StringBuffer sbufForInputStream = new StringBuffer();

        if (in != null)
        {
            // The stream is read line by line and each line is re-terminated with CRLF, so the
            // stored text always uses CRLF line endings whatever the source used.
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String s = null;
            try
            {
                while ((s = br.readLine()) != null)
                {
                    sbufForInputStream.append(s);
                    sbufForInputStream.append("\r\n");
                }
            } catch (IOException e)
            {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }

            // The text is re-encoded with the default charset and parsed into a DatasetGraph;
            // reading from the buffered copy is needed because the original stream has already
            // been consumed.
            DatasetGraph ds = GraphColoringHashingFamily
                    .loadDataset(new ByteArrayInputStream(sbufForInputStream
                            .toString().getBytes()));
            GraphColoringHashingFamily fam = null;
            // The family built with true supplies the direct-primary bucket count and the one
            // built with false supplies the reverse-primary count; both are built with 3 as the
            // last argument.
            fam = new GraphColoringHashingFamily(ds, true, 3);
            dph_bucket_size = fam.getMaxColor();

            fam = new GraphColoringHashingFamily(ds, false, 3);
            rph_bucket_size = fam.getMaxColor();
        }

        // Without caller-supplied names, table names are derived from the store name, e.g. store
        // s1 gives s1_DPH, s1_DS and so on.
        if (internalStoreNames == null)
            internalStoreNames = generateInternalNames(rdfStoreName);

        // An empty Properties means that no table gets an IN tablespace clause.
        if (tbspNames == null)
            tbspNames = new Properties();

	// tableName and tbspName are kept outside the try so that the duplicate-object message can
	// name the table whose creation failed.
	String tableName = "";
	String tbspName = "";

        try
        {
            String sql = "";
            // When storage creation is disabled, no tables, rows, procedures or runstats profile
            // are made, but createIndexes still runs against the existing names.
            if (createStorage)
            {
		SystemPredicateTableGeneration sptg = new SystemPredicateTableGeneration();

                // A generated statement is needed when filter columns exist or hashing produced a
                // non-default bucket count; otherwise the fixed template is used.
                if ((filterColumnList != null && filterColumnList.length > 0)
                        || dph_bucket_size != 128)
                {
                    sql = sptg.getDirectPrimaryTableStatement(filterColumnList,
                            maxGidLength, maxStringLength, dph_bucket_size);
                    // The generator may settle on a different bucket count than requested, so its
                    // actual value replaces the requested one in the dataset row and the runstats
                    // column list.
                    dph_bucket_size = sptg.getActualBucketSize();
                }
		else
                    sql = Sqls.getSqls().getSql("defaultPrimarys");
                tableName = internalStoreNames.getProperty("direct_primary_hash");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("direct_primary_hash");
                // A null or empty tablespace name omits the IN clause and leaves placement to DB2.
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                // Each executed statement is also added to the script so that the output
                // reproduces the store's DDL in execution order.
                scriptBuffer.append(sql + "\n");

                if ((filterColumnList != null && filterColumnList.length > 0)
                        || rph_bucket_size != 33)
                {
                    // The same generator instance is reused, and getActualBucketSize reports the
                    // statement it built most recently, which is why it is read right after each
                    // call.
                    sql = sptg.getReversePrimaryTableStatement(filterColumnList,
                            maxGidLength, maxStringLength, rph_bucket_size);
                    rph_bucket_size = sptg.getActualBucketSize();
                }
		else
                    sql = Sqls.getSqls().getSql("defaultReversePrimary");
                tableName = internalStoreNames
                        .getProperty("reverse_primary_hash");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("reverse_primary_hash");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                // The secondary, long-string and statistics tables below always come from fixed
                // templates; only their names and tablespaces vary.
                sql = Sqls.getSqls().getSql("defaultDirectSecondary");
                tableName = internalStoreNames.getProperty("direct_secondary");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("direct_secondary");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                sql = Sqls.getSqls().getSql("defaultReverseSecondary");
                tableName = internalStoreNames.getProperty("reverse_secondary");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("reverse_secondary");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                sql = Sqls.getSqls().getSql("defaultLongStrings");
                tableName = internalStoreNames.getProperty("long_strings");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("long_strings");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                sql = Sqls.getSqls().getSql("basicStats");
                tableName = internalStoreNames
                        .getProperty("basic_stats");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("basic_stats");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                sql = Sqls.getSqls().getSql("topKStats");
                tableName = internalStoreNames
                        .getProperty("topk_stats");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("topk_stats");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                // This template has two %s markers: the first takes the table name, the IN clause
                // is appended, and then the second marker is replaced with the store name.
                sql = Sqls.getSqls().getSql("storeCfgSysPred");
                tableName = internalStoreNames
                        .getProperty("system_predicate");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("system_predicate");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                sql = sql.replaceFirst("%s", rdfStoreName);
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                sql = Sqls.getSqls().getSql("defaultDataTypeTable");
                tableName = internalStoreNames
                        .getProperty("data_type");
                sql = sql.replaceFirst("%s", tableName);
                tbspName = tbspNames.getProperty("data_type");
                if (tbspName != null && !tbspName.isEmpty())
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                // The type sequence is named after the data-type table; %start takes typeSeqId,
                // which is 1500 through the default overloads.
                sql = Sqls.getSqls().getSql("defaultDataTypeSequence");
                tableName = internalStoreNames.getProperty("data_type");
                sql = sql.replaceFirst("%s", tableName).replaceFirst(
                        "%start", String.valueOf(typeSeqId));
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                sql = Sqls.getSqls().getSql("grantSequencePerm");
                tableName = internalStoreNames.getProperty("data_type");
                // The grant targets the sequence created just above, e.g. s1_DT_type_seq for
                // data-type table s1_DT.
                sql = sql.replaceFirst("%s", tableName + "_type_seq");
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                // The language sequence shares the data-type table prefix but starts at langSeqId,
                // which is 10600 by default.
                sql = Sqls.getSqls().getSql("defaultDataLangSequence");
                tableName = internalStoreNames.getProperty("data_type");
                sql = sql.replaceFirst("%s", tableName).replaceFirst(
                        "%start", String.valueOf(langSeqId));
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                sql = Sqls.getSqls().getSql("grantSequencePerm");
                tableName = internalStoreNames.getProperty("data_type");
                sql = sql.replaceFirst("%s", tableName + "_lang_seq");
                SQLExecutor.executeUpdate(conn, sql);

                scriptBuffer.append(sql + "\n");

                // Inserts the store's single dataset row into the configuration table whose name
                // is the store name; the bind values must stay in the template's marker order.
                sql = Sqls.getSqls().getSql("defaultDataset");

                sql = sql.replaceFirst("%s", rdfStoreName);

                // The bucket sizes passed here are the values after generator adjustment, and the
                // input text is stored as an empty string when no stream was given.
                SQLExecutor.executeUpdate(conn, sql, rdfStoreName,
                        internalStoreNames.getProperty("direct_primary_hash"),
                        (Integer) dph_bucket_size,
                        internalStoreNames.getProperty("direct_secondary"),
                        internalStoreNames.getProperty("reverse_primary_hash"),
                        (Integer) rph_bucket_size,
                        internalStoreNames.getProperty("reverse_secondary"),
                        internalStoreNames.getProperty("long_strings"),
                        (Integer) maxStringLength, (Integer) maxGidLength,
                        internalStoreNames.getProperty("basic_stats"),
                        internalStoreNames.getProperty("topk_stats"),
                        in == null ? "" : sbufForInputStream.toString(),
                        internalStoreNames.getProperty("system_predicate"),
                        internalStoreNames.getProperty("data_type"),
                        hasLongStrings ? 1 : 0);

                // Populate the System Predicate table
                sql = Sqls.getSqls().getSql("sysPredEntries");
                // The two markers are filled with the system-predicate table and then the
                // configuration table.
                sql = sql.replaceFirst("%s",
                        internalStoreNames.getProperty("system_predicate"));
                sql = sql.replaceFirst("%s", rdfStoreName);
                // The entry_ID of the row just inserted is needed as the first column of each
                // system-predicate row; the name is matched exactly as passed, not upper-cased.
                String storeIDSql = "SELECT entry_ID FROM " + rdfStoreName
                        + " WHERE storeName = ?" + " FETCH FIRST 1 ROWS ONLY";

                SQLExecutor exec = new SQLExecutor();
                int entryId = exec.executeQuery(conn, storeIDSql,
                        new SingleRowResultSetProcessor<Integer>()
                        {
                            @Override
                            public Integer processRow(Connection conn,
                                    ResultSet rs) throws SQLException
                            {
                                return rs.getInt(1);
                            }
                        }, rdfStoreName);

                // Collects one index statement per filter column, with %c already set to that
                // column's name.
                List<String> sysPredSqls = new ArrayList<String>();
                String idxSql = Sqls.getSqls().getSql("sysPredIndices");

                PreparedStatement ps = null;
                try
                {
                    ps = conn.prepareStatement(sql);
                    // Filter column i maps to column SYSPRED_i; three filters give SYSPRED_0,
                    // SYSPRED_1 and SYSPRED_2, each paired with its property IRI. With no filters
                    // the batch is empty.
                    for (int i = 0; filterColumnList != null
                            && i < filterColumnList.length; i++)
                    {
                        ps.setInt(1, entryId);
			ps.setString(2, "SYSPRED_" + i);
			ps.setString(3, filterColumnList[i].getProperty().toString());
                        ps.addBatch();
                        sysPredSqls.add(idxSql.replaceFirst("%c", "SYSPRED_"
                                + i));
                    }
                    ps.executeBatch();
                } catch (SQLException sqle)
                {
                    throw new RdfStoreException(sqle.getLocalizedMessage(), sqle);
                } finally
                {
                    // The statement is closed whether or not the batch succeeded.
                    DB2CloseObjects.close(ps);
                }

                // Each system-predicate index is created once on the direct primary table, named
                // store_dph_j; j restarts at 0, so it equals the filter column index.
                Iterator<String> itr = sysPredSqls.iterator();
                int j = 0;
                while (itr.hasNext())
                {
                    sql = itr.next();
                    sql = sql.replaceFirst("%t",
			    internalStoreNames.getProperty("direct_primary_hash"));
                    sql = sql.replaceFirst("%s", rdfStoreName + "_dph_" + j++);
                    SQLExecutor.executeUpdate(conn, sql);
                }

                // The same statements are then applied to the reverse primary table, with names
                // store_rph_j.
                itr = sysPredSqls.iterator();
                j = 0;
                while (itr.hasNext())
                {
                    sql = itr.next();
                    sql = sql.replaceFirst("%t",
			    internalStoreNames.getProperty("reverse_primary_hash"));
                    sql = sql.replaceFirst("%s", rdfStoreName + "_rph_" + j++);
                    SQLExecutor.executeUpdate(conn, sql);
                }

                // Populate data type table
                sql = Sqls.getSqls().getSql("defaultDataTypeEntry");
                // Typed IRIs get ids from 700 upward in array order, so the third IRI gets 702,
                // while language entries keep their own langcode.
                sql = sql.replaceFirst("%s",
                        internalStoreNames.getProperty("data_type"));

                ps = null;
                try
                {
                    ps = conn.prepareStatement(sql);
                    for (int i = 0; i < TypeMap.getTypedIRIArray().length; i++)
                    {
                        ps.setInt(1, 700 + i);
                        ps.setString(2, TypeMap.getTypedIRIArray()[i]);
                        ps.addBatch();
                    }
                    for (int i = 0; i < TypeMap.getLangArray().length; i++)
                    {
                        ps.setInt(1, TypeMap.getLangArray()[i].langcode);
                        ps.setString(2, TypeMap.getLangArray()[i].langstring);
                        ps.addBatch();
                    }
                    ps.executeBatch();

                } catch (SQLException sqle)
                {
                    throw new RdfStoreException(sqle.getLocalizedMessage(), sqle);
                } finally
                {
                    DB2CloseObjects.close(ps);
                }

                // Set around the procedure setup so that a -552 failure there reports missing
                // function privileges rather than missing table privileges.
                stage = 1;

                setupRdfStoreStatsScheduler(conn, getSchema(conn, schema),
                        rdfStoreName);
                setupReorgRdfStoreSP(conn, rdfStoreName);

                stage = 0;
            }

            // Indexes are handled after all tables exist, whether or not this call created them.
            if (createIdx)
            {
                createIndexes(conn, internalStoreNames, true, scriptBuffer);
            } else
            {
                createIndexes(conn, internalStoreNames, false, scriptBuffer);
            }

            // The profile lists one prop column per bucket, so it relies on the final bucket sizes
            // computed above.
            if (createStorage)
                setupRunStatsProfile(conn,
                        internalStoreNames.getProperty("direct_primary_hash"),
                        internalStoreNames.getProperty("direct_secondary"),
                        internalStoreNames.getProperty("reverse_primary_hash"),
                        internalStoreNames.getProperty("reverse_secondary"),
                        internalStoreNames.getProperty("long_strings"),
                        dph_bucket_size, rph_bucket_size,
                        getSchema(conn, schema));

            // The script is written only after every step has succeeded; write errors are ignored
            // and the stream is left open for the caller.
            if (scriptBufferStream != null
                    && scriptBufferStream instanceof OutputStream)
            {
                try
                {
                    scriptBufferStream.write(scriptBuffer.toString().getBytes());
                } catch (IOException ioe)
                {
                    // dont do anything
                }
            }
        } catch (SQLExceptionWrapper e)
        {
            // Same error mapping as createRdfStoreTable, except that -552 depends on stage and a
            // duplicate object names the table tracked in tableName.
            SQLException sqlE = (SQLException) e.getCause();
            if (sqlE.getErrorCode() == -552)
            {
                if (stage == 0)
                    throw new RdfStoreException(Messages.getMessage(
                            "DB255007E", getSchema(conn, schema), "tables"),
                            sqlE);
                else
                    throw new RdfStoreException(
                            "Creation of an RDF store failed "
                                    + " because the current user id does not have the required "
                                    + " authority or privileges to create functions in the specified schema",
                            sqlE);
            } else if (sqlE.getErrorCode() == -286) {
                throw new RdfStoreException(Messages.getMessage("DB255008E"), sqlE);
            } else if (sqlE.getErrorCode() == -601)
            {
                throw new RdfStoreException(Messages.getMessage("DB255011E",
                        tableName, getSchema(conn, schema)), sqlE);
            } else
                throw new RdfStoreException(Messages.getMessage("DB255002E",
                        sqlE.getLocalizedMessage(), sqlE.getSQLState()), sqlE);
        }

        // Returns a freshly connected Store instead of building one, so the result reflects the
        // dataset row exactly as written.
        Store store = StoreManager.connectStore(conn, schema, rdfStoreName);
	return store;
    }

    /**
     * The reorg procedure is created or replaced, and execute permission is granted on
     * store_REORG_RDFSTORE.
     */
    private static void setupReorgRdfStoreSP(Connection conn, String rdfStoreName)
    {

        SQLExecutor.executeUpdate(conn, getReorgSP(conn, rdfStoreName));

        String sql = Sqls.getSqls().getSql("grantStatSPExecutePermission");

        SQLExecutor.executeUpdate(conn, sql.replaceFirst("%s",
                rdfStoreName + "_" + "REORG_RDFSTORE"));
    }

    /**
     * Creates or only scripts the indexes for the five data tables. Every template uses
     * replaceAll, so each %s in a template receives the table name. The script is appended whether
     * or not the statements run, so scriptBuffer must not be null.
     */
    static public void createIndexes(Connection conn,
            Properties internalStoreNames, boolean createIndexesOnTable,
            StringBuffer scriptBuffer)
    {

        // The indexPG template is applied to both primary tables, and later to both secondary
        // tables.
        String sql = Sqls.getSqls().getSql("indexPG");
        if (createIndexesOnTable)
            SQLExecutor
                    .executeUpdate(
                            conn,
                            sql.replaceAll("%s",
                                    internalStoreNames
                                            .getProperty("direct_primary_hash")));

        scriptBuffer.append(sql.replaceAll("%s",
                internalStoreNames.getProperty("direct_primary_hash")));
        scriptBuffer.append("\n");

        if (createIndexesOnTable)
            SQLExecutor
                    .executeUpdate(
                            conn,
                            sql.replaceAll("%s",
                                    internalStoreNames
                                            .getProperty("reverse_primary_hash")));

        scriptBuffer.append(sql.replaceAll("%s",
                internalStoreNames.getProperty("reverse_primary_hash")));
        scriptBuffer.append("\n");

        // The indexPE template is applied to the two primary tables only.
        sql = Sqls.getSqls().getSql("indexPE");

        if (createIndexesOnTable)
            SQLExecutor
                    .executeUpdate(
                            conn,
                            sql.replaceAll("%s",
                                    internalStoreNames
                                            .getProperty("direct_primary_hash")));

        scriptBuffer.append(sql.replaceAll("%s",
                internalStoreNames.getProperty("direct_primary_hash")));
        scriptBuffer.append("\n");

        if (createIndexesOnTable)
            SQLExecutor
                    .executeUpdate(
                            conn,
                            sql.replaceAll("%s",
                                    internalStoreNames
                                            .getProperty("reverse_primary_hash")));

        scriptBuffer.append(sql.replaceAll("%s",
                internalStoreNames.getProperty("reverse_primary_hash")));
        scriptBuffer.append("\n");

        // Secondary, long-string and element indexes each have their own template and a single
        // target table.
        sql = Sqls.getSqls().getSql("indexDS");
        sql = sql.replaceAll("%s",
                internalStoreNames.getProperty("direct_secondary"));

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn, sql);

        scriptBuffer.append(sql + "\n");

        sql = Sqls.getSqls().getSql("indexRS");
        sql = sql.replaceAll("%s",
                internalStoreNames.getProperty("reverse_secondary"));

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn, sql);

        scriptBuffer.append(sql + "\n");

        sql = Sqls.getSqls().getSql("indexLidElemDS");
        sql = sql.replaceAll("%s",
                internalStoreNames.getProperty("direct_secondary"));

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn, sql);

        scriptBuffer.append(sql + "\n");

        sql = Sqls.getSqls().getSql("indexLidElemRS");
        sql = sql.replaceAll("%s",
                internalStoreNames.getProperty("reverse_secondary"));

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn, sql);

        scriptBuffer.append(sql + "\n");

        sql = Sqls.getSqls().getSql("indexLS");
        sql = sql.replaceAll("%s", internalStoreNames.getProperty("long_strings"));

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn, sql);

        scriptBuffer.append(sql + "\n");

        // The datetime and numeric indexes are created on the reverse primary table only.
        sql = Sqls.getSqls().getSql("indexRphDatetime");
        sql = sql.replaceAll("%s",
                internalStoreNames.getProperty("reverse_primary_hash"));

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn, sql);

        scriptBuffer.append(sql + "\n");

        sql = Sqls.getSqls().getSql("indexRphNumerics");
        sql = sql.replaceAll("%s",
                internalStoreNames.getProperty("reverse_primary_hash"));

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn, sql);

        scriptBuffer.append(sql + "\n");

        // indexPG on the secondary tables
        sql = Sqls.getSqls().getSql("indexPG");

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn,
                    sql.replaceAll("%s",
                            internalStoreNames.getProperty("direct_secondary")));

        scriptBuffer.append(sql.replaceAll("%s",
                internalStoreNames.getProperty("direct_secondary")));
        scriptBuffer.append("\n");

        sql = Sqls.getSqls().getSql("indexPG");

        if (createIndexesOnTable)
            SQLExecutor.executeUpdate(conn,
                    sql.replaceAll("%s",
                            internalStoreNames.getProperty("reverse_secondary")));

        scriptBuffer.append(sql.replaceAll("%s",
                internalStoreNames.getProperty("reverse_secondary")));
        scriptBuffer.append("\n");
    }

    /**
     * This mehtod will load the Dataset object of the Store from the dataset
     * table. The Dataset object encompasses all the configuration information
     * needed to work with the RDF store.
     * 
     * @param con
     * @param schema
     * @param jenaStoreName
     */
    static public Store connectStore(Connection con, String schema,
            String jenaStoreName)
    {
	Store TheStore = null;
        // The template's %s takes the store name as written, while the bound parameter is
        // upper-cased.
        String datasetQ = Sqls.getSqls().getSql("getDataset");

        try
        {
            SQLExecutor exec = new SQLExecutor();
            TheStore = exec.getStore(con,
                    datasetQ.replaceFirst("%s", jenaStoreName),
                    (jenaStoreName.toUpperCase()));
        } catch (SQLExceptionWrapper e)
        {
            // A missing configuration table (-204) yields null, which deleteStore reports as an
            // unknown store; an authorization failure (-551) gets its own message.
            SQLException sqe = (SQLException) e.getCause();

            if (sqe.getErrorCode() == -551)
            {
                throw new RdfStoreException(Messages.getMessage("DB255010E",
                        jenaStoreName, jenaStoreName), sqe);
            } else if (sqe.getErrorCode() == -204)
            {
                // Table name doesn't exist
                return null;
            } else
                throw new RdfStoreException(Messages.getMessage("DB255035E",
                        sqe.getLocalizedMessage(), sqe.getSQLState()), sqe);
        }

        // The schema is set from the caller's argument, or from the current schema when that is
        // blank, so later statements can qualify names.
        if (TheStore != null)
            ((StoreImpl) TheStore).setSchemaName(getSchema(con, schema));

	return TheStore;
    }

    /**
     * Drops a store's reorg copies, its data, statistics and configuration tables, its procedures
     * and sequences, and its central-table entry, in that order. The first failure stops the
     * deletion and leaves the remaining objects in place.
     */
    static public void deleteStore(Connection conn, String schema,
            String jenaStoreName)
    {
	Store store = StoreHelper.connectStore(conn, schema, jenaStoreName);

        if (store == null)
            throw new RdfStoreException(Messages.getMessage("DB255012E",
                    jenaStoreName, getSchema(conn, schema)));

        // Reorg copies are removed first, while the original store's table names are still
        // available for comparison.
        deleteReorgContents(conn, schema, jenaStoreName, store);

        // table always names the object being dropped, so an authorization failure message points
        // at the exact table.
        String table = store.getDirectPrimary();
        try
        {
            SQLExecutor.executeUpdate(conn, "drop table "
                    + store.getDirectPrimary());

            table = store.getDirectSecondary();
            SQLExecutor.executeUpdate(conn, "drop table "
                    + store.getDirectSecondary());

            table = store.getReversePrimary();
            SQLExecutor.executeUpdate(conn, "drop table "
                    + store.getReversePrimary());

            table = store.getReverseSecondary();
            SQLExecutor.executeUpdate(conn, "drop table "
                    + store.getReverseSecondary());

            table = store.getLongStrings();
            SQLExecutor.executeUpdate(conn, "drop table "
                    + store.getLongStrings());

            table = store.getBasicStatsTable();
            SQLExecutor.executeUpdate(conn, "drop table "
                    + store.getBasicStatsTable());

            table = store.getTopKStatsTable();
            SQLExecutor.executeUpdate(conn, "drop table "
                    + store.getTopKStatsTable());

	    // The system-predicate and data-type tables are dropped only when the dataset row names
	    // them; a null name skips the drop.
	    if (store.getSystemPredicateTable() != null) {
		table = store.getSystemPredicateTable();
		SQLExecutor.executeUpdate(conn, "drop table "
		        + store.getSystemPredicateTable());
	    }
	    if (store.getDataTypeTable() != null) {
		table = store.getDataTypeTable();
		SQLExecutor.executeUpdate(conn, "drop table "
		        + store.getDataTypeTable());
	    }

            // The configuration table, named after the store, is dropped after all the tables it
            // describes.
            table = jenaStoreName;
            SQLExecutor.executeUpdate(conn, "drop table "
                    + jenaStoreName);
        } catch (SQLExceptionWrapper e)
        {
            SQLException sqlE = (SQLException) e.getCause();
            if (sqlE.getErrorCode() == -551)
            {
                throw new RdfStoreException(Messages.getMessage("DB255013E",
                        table, getSchema(conn, schema)));
            } else
                throw new RdfStoreException(Messages.getMessage("DB255003E",
                        sqlE.getLocalizedMessage(), sqlE.getSQLState()), sqlE);
        }

        try
        {
            // Procedures, the scheduler task and the sequences are removed after the tables; the
            // sequences exist only when a data-type table is recorded.
            dropUdfs(conn, store);

            if (store.getDataTypeTable() != null) {
                SQLExecutor.executeUpdate(conn, "drop sequence "
                        + store.getDataTypeTable() + "_type_seq");
                SQLExecutor.executeUpdate(conn, "drop sequence "
                        + store.getDataTypeTable() + "_lang_seq");
            }
        } catch (SQLExceptionWrapper e)
        {
            SQLException sqlE = (SQLException) e.getCause();

            throw new RdfStoreException(Messages.getMessage("DB255003E",
                    e.getLocalizedMessage(), sqlE.getSQLState()), e);
        }

        // Passing false means only the DB2 level is checked and nothing is installed before the
        // entry is deleted.
        if (updateReqdForCentralTables(conn, false))
        {
            // delete the entry from the RDF central store table
            schema = getSchema(conn, schema);
            String sql = Sqls.getSqls().getSql(
                    "deleteStoreFromRDFCentralTable");
            SQLExecutor.executeUpdate(conn, sql, jenaStoreName, schema);
        }
    }

    // Create a runstats profile
    private static void setupRunStatsProfile(Connection con,
            String directPrimary, String directSecondary,
            String reversePrimary, String reverseSecondary,
            String longStrings, int numPrimaryColumns,
            int numReversePrimaryColumns, String schema)
    {
        // The template fills %s with the schema, %t with the table and %c with the column list,
        // and each result runs through CALL ADMIN_CMD.
        String statsTemplate = Sqls.getSqls().getSql("dphRphRunStats");
        statsTemplate = statsTemplate.replaceFirst("%s", schema);

        StringBuffer stringBuff = new StringBuffer();
        int i;
        // Builds " prop0, prop1, prop2" for 3 buckets; with 0 or 1 bucket the loop does nothing
        // and the list is just " prop0".
        for (i = 0; i < numPrimaryColumns - 1; i++)
            stringBuff.append(" prop" + i + ",");
        stringBuff.append(" prop" + i);

        StringBuffer stringBuffRev = new StringBuffer();
        for (i = 0; i < numReversePrimaryColumns - 1; i++)
            stringBuffRev.append(" prop" + i + ",");
        stringBuffRev.append(" prop" + i);

        try
        {
            String sql = statsTemplate.replaceFirst("%t", directPrimary)
                    .replaceFirst("%c", stringBuff.toString());
            SQLExecutor.executeCall(con, "CALL ADMIN_CMD(?)", sql);

            sql = statsTemplate.replaceFirst("%t", reversePrimary)
                    .replaceFirst("%c", stringBuffRev.toString());
            SQLExecutor.executeCall(con, "CALL ADMIN_CMD(?)", sql);

            // The secondary and long-string tables use a second template that has no column list.
            statsTemplate = Sqls.getSqls().getSql("dsRsLsRunStats");
            statsTemplate = statsTemplate.replaceFirst("%s", schema);

            sql = statsTemplate.replaceFirst("%t", directSecondary);
            SQLExecutor.executeCall(con, "CALL ADMIN_CMD(?)", sql);

            sql = statsTemplate.replaceFirst("%t", reverseSecondary);
            SQLExecutor.executeCall(con, "CALL ADMIN_CMD(?)", sql);

            sql = statsTemplate.replaceFirst("%t", longStrings);
            SQLExecutor.executeCall(con, "CALL ADMIN_CMD(?)", sql);

        } catch (SQLExceptionWrapper e)
        {
            SQLException sqle = (SQLException) e.getCause();

            int sqleCode = sqle.getErrorCode();

            // A -2310 failure whose SQLCA tokens contain -964 gets a dedicated message about
            // LOGFILSIZ; every other failure falls through to DB255002E.
            if (sqleCode == -2310 && sqle instanceof DB2Diagnosable)
            {
                DB2Sqlca sqlca = ((DB2Diagnosable) sqle).getSqlca();
                if (sqlca != null)
                {
                    String sqlcaStr = sqlca.getSqlErrmc();
                    if (sqlcaStr.contains("-964"))
                    {
                        throw new RdfStoreException("RDF Store creation failed. RunStats profile creation failed. "
                                + "LOGFILSIZ paramater is not large enough. Please increase it and try again", sqle);
                    }
                }
            }

            throw new RdfStoreException(Messages.getMessage("DB255002E",
                    sqle.getLocalizedMessage(), sqle.getSQLState()), sqle);
        }

    }

    /**
     * Creates the store_T3_STATS procedure, grants execute on it, and registers an administrative
     * task that calls it. The SYSTOOLSPACE tablespace must exist first, or creation stops with an
     * exception.
     */
    private static void setupRdfStoreStatsScheduler(Connection con,
            String schema, String rdfStoreName)
    {

        String sql = Sqls.getSqls().getSql("tablespaceCheck");

        SQLExecutor exec = new SQLExecutor();
        String tbspName = exec.executeQuery(con, sql,
                new SingleRowResultSetProcessor<String>()
                {
                    @Override
                    public String processRow(Connection conn, ResultSet rs)
                            throws SQLException
                    {
                        return rs.getString(1).trim();
                    }

                }, "SYSTOOLSPACE");

        // A null result means the tablespaceCheck query found no SYSTOOLSPACE row.
        if (tbspName == null)
        {
            throw new RdfStoreException(
                    "RDF Store creation failed becuase the SYSTOOLSPACE tablespace does not exist."
                            + "It is required. Please create it and retry the RDF Store creation");
        }

        // The procedure is created with plain CREATE, unlike the reorg procedure, so an existing
        // procedure with that name makes this step fail.
        SQLExecutor.executeUpdate(con, getRdfStoreStatsSP(con, rdfStoreName));

        sql = Sqls.getSqls().getSql("grantStatSPExecutePermission");
        SQLExecutor.executeUpdate(con, sql.replaceFirst("%s", rdfStoreName
                + "_" + "T3_STATS"));

        sql = "CALL SYSPROC.ADMIN_TASK_ADD(?,?,?,?,?,?,?,?,?,?)";

        // The task name is the upper-cased schema, the store name and Scheduler joined by
        // underscores, e.g. RDF_s1_Scheduler. The procedure input VALUES('RDF','s1') supplies the
        // procedure's two arguments.
        SQLExecutor.executeCall(
                con,
                sql,
                schema.toUpperCase() + "_" + rdfStoreName + "_"
                        + "Scheduler", null, null, 0, null, schema, rdfStoreName
                        + "_" + "T3_STATS",
                "VALUES('" + schema.toUpperCase() + "','" + rdfStoreName
                        + "')", null, null);

    }

    /**
     * Changes the schedule of the task registered at creation, rebuilding its name in the same
     * way; only the name and the schedule are passed, and the other arguments are null.
     */
    static public void setStoreStatisticsSchedule(Connection con,
            String jenaStoreName, String schema, String schedule)
    {
        String sql = "CALL SYSPROC.ADMIN_TASK_UPDATE(?,?,?,?,?,?,?)";

        try
        {
            SQLExecutor.executeCall(con, sql, schema.toUpperCase() + "_"
                    + jenaStoreName + "_" + "Scheduler", null, null, null,
                    schedule, null, null);
        } catch (SQLExceptionWrapper e)
        {
            SQLException sqle = (SQLException) e.getCause();

            // A -171 failure is reported as an invalid value for the -schedule option; any other
            // failure gets a generic message.
            if (sqle.getErrorCode() == -171)
            {
                throw new RdfStoreException(Messages.getMessage("DB255022E",
                        "-schedule"), sqle);
            }

            throw new RdfStoreException("Autorun of statistics failed", sqle);
        }

    }

    /**
     * Builds the CREATE PROCEDURE DDL for store_T3_STATS. When an installed schema is found, the
     * external name is qualified with schema.DB2RDFJAR:, e.g.
     * 'RDF.DB2RDFJAR:vellevo.RDFUtil.updateStats'; otherwise it is unqualified.
     */
    private static String getRdfStoreStatsSP(Connection con, String rdfStoreName)
    {
        String jarId = ExternalRoutines.getInstalledSchema(con);
        String statsStr = " CREATE PROCEDURE "
                + (rdfStoreName + "_" + "T3_STATS")
                + "(IN schemaName CHAR(127), IN storeName CHAR(127))"
                + " SPECIFIC "
                + (rdfStoreName + "_" + "T3_STATS")
                + " DYNAMIC RESULT SETS 0 NOT DETERMINISTIC LANGUAGE JAVA "
                + " PARAMETER STYLE JAVA ";

        if (jarId != null)
            statsStr += " EXTERNAL NAME '" + jarId + "."
                    + "DB2RDFJAR" + ":"
                    + "vellevo.RDFUtil.updateStats'";
        else
            statsStr += " EXTERNAL NAME 'vellevo.RDFUtil.updateStats'";

        statsStr += " FENCED THREADSAFE";

        return statsStr;
    }

    /**
     * Same construction as the statistics procedure, but with four parameters and CREATE OR
     * REPLACE, so a repeated call replaces the existing procedure.
     */
    private static String getReorgSP(Connection con, String rdfStoreName)
    {
        String jarId = ExternalRoutines.getInstalledSchema(con);
        String sp = " CREATE OR REPLACE PROCEDURE "
                + (rdfStoreName + "_" + "REORG_RDFSTORE")
                + "(IN schemaName CHAR(127), IN storeName CHAR (127), "
                + "IN predicateMappingsTableName CHAR(127), IN reorgTablesFlag INTEGER)"
                + " SPECIFIC "
                + (rdfStoreName + "_" + "REORG_RDFSTORE")
                + " DYNAMIC RESULT SETS 0 NOT DETERMINISTIC LANGUAGE JAVA "
                + " PARAMETER STYLE JAVA ";

        if (jarId != null)
            sp += " EXTERNAL NAME '" + jarId + "." + "DB2RDFJAR"
                    + ":" + "vellevo.RDFUtil.reorgStore'";
        else
            sp += " EXTERNAL NAME 'vellevo.RDFUtil.reorgStore'";

        sp += " FENCED THREADSAFE";

        return sp;
    }

    /**
     * Failures in the first two drops are swallowed, while a failure in the scheduler removal or
     * the statistics procedure drop propagates, and deleteStore reports it as DB255003E.
     */
    private static void dropUdfs(Connection con, Store jenaStore)
    {
        try
        {
            // drop the regex function
            String sql = "DROP FUNCTION "
                    + ((StoreImpl) jenaStore).getRegexUdfName();
            SQLExecutor.executeUpdate(con, sql);
        } catch (SQLExceptionWrapper e)
        {
            // do nothing
        }
        try
        {
            // drop the reorg procedure

            String sql = "DROP PROCEDURE "
                    + ((StoreImpl) jenaStore).getReorgSPName();
            SQLExecutor.executeUpdate(con, sql);
        } catch (SQLExceptionWrapper e)
        {
            // do nothing
        }

        // Drop the scheduler
        SQLExecutor.executeUpdate(con, "CALL SYSPROC.ADMIN_TASK_REMOVE(?,?)",
                ((StoreImpl) jenaStore).getStatsSchedulerTaskName(), null);

        // drop the runstats procedure
        String sql = "DROP PROCEDURE "+((StoreImpl) jenaStore).getStatsSPName();

        SQLExecutor.executeUpdate(con, sql);
    }

    /**
     * Reads a classpath resource line by line, re-terminates each line with CRLF, and puts the
     * store name, truncated to 99 characters, into the first %s.
     */
    private static String getUDF(String udfPath, String rdfStoreName)
    {
        // RDF store name length should be less than TBLNAMELEN chars
        String shortStoreName = rdfStoreName;
        if (shortStoreName.length() > TBLNAMELEN)
            shortStoreName = shortStoreName.substring(0, TBLNAMELEN);

        InputStream in = new StoreHelper().getClass().getClassLoader()
                .getResourceAsStream(udfPath);

        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String s = null;
        StringBuffer sbuf = new StringBuffer();
        try
        {
            while ((s = br.readLine()) != null)
            {
                sbuf.append(s + "\r\n");
            }

            in.close();
        } catch (IOException e)
        {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }

        return sbuf.toString().replaceFirst("%s", shortStoreName);
    }

    /**
     * Replaces the first %JAR_ID% with schema.DB2RDFJAR: when an installed schema is found;
     * otherwise the marker is removed.
     */
    private static String handleJarID(String sp, Connection con)
    {
        String schemaName = ExternalRoutines.getInstalledSchema(con);

        String to = "";

        if (schemaName != null)
            to = schemaName + "." + "DB2RDFJAR" + ":";

        return sp.replaceFirst("%JAR_ID%", to);
    }

    /**
     * Suffixes the possibly truncated store name with a fixed tag for each of the nine logical
     * tables, e.g. s1 gives s1_DPH and s1_LSTR. The result contains no commas, so a
     * DefaultTableMapper built from it reports no tablespaces.
     */
    private static Properties generateInternalNames(String i_storeName)
    {
	// RDF store name length should be less than TBLNAMELEN chars
	String storeName = i_storeName;
	if (storeName.length() > TBLNAMELEN)
	    storeName = storeName.substring(0, TBLNAMELEN);

	Properties internalStoreNames = new Properties();
	internalStoreNames.setProperty("direct_primary_hash", storeName
	        + "_DPH");
	internalStoreNames.setProperty("direct_secondary", storeName
	        + "_DS");
	internalStoreNames.setProperty("reverse_primary_hash", storeName
	        + "_RPH");
	internalStoreNames.setProperty("reverse_secondary", storeName
	        + "_RS");
	internalStoreNames.setProperty("long_strings", storeName + "_LSTR");
	internalStoreNames.setProperty("basic_stats", storeName + "_BASESTATS");
	internalStoreNames.setProperty("topk_stats", storeName + "_TOPKSTATS");
	internalStoreNames.setProperty("system_predicate", storeName + "_SP");
	internalStoreNames.setProperty("data_type", storeName + "_DT");
	return internalStoreNames;
    }

    /**
     * Returns true only when this call switched autocommit off; that value must be passed to
     * releaseAutoCommit or abortAutoCommit. A failure while reading or setting the mode yields
     * false.
     */
    static public boolean setupAutoCommit(Connection con)
    {
        boolean ret = false;
        try
        {
            if (con.getAutoCommit())
            {
                con.setAutoCommit(false);
                ret = true;
            }
        } catch (SQLException e)
        {
        }

        return ret;
    }

    /**
     * This commits and restores autocommit only when setupAutoCommit turned it off. A SQLException
     * from the commit is rethrown as RdfStoreException.
     */
    static public void releaseAutoCommit(Connection con, boolean oldCommit)
    {
        // false means the connection was already in manual-commit mode, so its owner decides when
        // to commit and nothing is done here.
        if (oldCommit)
        {
            try
            {
                con.commit();
                con.setAutoCommit(true);
            } catch (SQLException e)
            {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * After a failed step: the work is rolled back before autocommit is restored.
     */
    static public void abortAutoCommit(Connection con, boolean oldCommit)
    {
        // As with release, only a connection that setupAutoCommit changed is rolled back and
        // returned to autocommit.
        if (oldCommit)
        {
            try
            {
                con.rollback();
                con.setAutoCommit(true);
            } catch (SQLException e)
            {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * The name is concatenated into SET SCHEMA unquoted; a null or empty schema leaves the
     * connection's schema unchanged.
     */
    static public void setSchema(Connection con, String schema)
    {
        // A zero length schema implies current schema
        if (schema != null && schema.length() > 0)
        {
            try
            {
                // Set transient schema associated with connection, if not null
                SQLExecutor.executeUpdate(con, "SET SCHEMA " + schema);
            } catch (SQLExceptionWrapper e)
            {
                SQLException sqe = (SQLException) e.getCause();
                throw new RdfStoreException(sqe.getLocalizedMessage(), sqe);
            }
        }
    }

    /**
     * Puts the given path in front of the current function path; a -585 failure is silently
     * ignored.
     */
    static public void setPath(Connection conn, String path)
    {
        if (path != null && path.length() > 0)
        {
            try
            {
                SQLExecutor.executeUpdate(conn, "set current path = " + path
                        + ",current path");
            } catch (SQLExceptionWrapper e)
            {
                SQLException sqe = (SQLException) e.getCause();
                if (sqe.getErrorCode() == -585)
                {
                    // -585 is ignored
                } else
                    throw new RdfStoreException(sqe.getLocalizedMessage(), sqe);
            }
        }
    }

    /**
     * A non-blank schema is returned exactly as given, untrimmed; a null or blank one is replaced
     * by the trimmed CURRENT SCHEMA of the connection.
     */
    static public String getSchema(Connection con, String schema)
    {

        if (schema != null && schema.trim().length() > 0)
            return schema;

        SQLExecutor exec = new SQLExecutor();
        return exec.executeQuery(con, "select current schema"
                + " from sysibm.sysdummy1",
                new SingleRowResultSetProcessor<String>()
                {
                    @Override
                    public String processRow(Connection conn, ResultSet rs)
                            throws SQLException
                    {
                        return rs.getString(1).trim();
                    }
                });
    }

    /**
     * Creates a store from DDL supplied in metaProps, keyed by logical table name, so only the
     * tables present there are created and indexed. Statistics, system-predicate and data-type
     * tables, the sequences, the scheduler and the reorg procedure are skipped for a reorg schema.
     * Autocommit is restored only on the success path; an exception leaves the connection in
     * manual-commit mode with the work uncommitted.
     */
    static public void createOptimizedStore(Connection conn, String schema,
            String rdfStoreName, TableMapper tm,
            Map<String, String> metaProps, File geninFile,
            FilterPredicate[] filterColumnList)
    {
        int stage = 0;

        setSchema(conn, schema);

        // oldCommit records whether this method switched autocommit off, and it is handed to
        // releaseAutoCommit at the end.
        boolean oldCommit = setupAutoCommit(conn);

        boolean isReorgedSchema = false;

        // Only the exact string "true" marks a reorg schema; any other value, or a missing key, is
        // treated as false.
        if (metaProps.containsKey("isReorgSchema")
                && String.valueOf(Boolean.TRUE)
                        .equals(metaProps.get("isReorgSchema")))
        {
            isReorgedSchema = true;
        }

        // With no mapper, names come from generateInternalNames, so no tablespaces are applied.
        if (tm == null)
        {
            Properties rdfStoreProps = generateInternalNames(rdfStoreName);
            tm = new DefaultTableMapper(rdfStoreProps);
        }

	// genTbl tracks the table being created so that the duplicate-object message can name it.
	String genTbl = "";
	String tbspName = "";

        try
        {
            String sql = "";

            if (metaProps.containsKey("direct_primary_hash"))
            {
                genTbl = tm.getPhysicalTableName("direct_primary_hash");
		sql = metaProps.get("direct_primary_hash");
		sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("direct_primary_hash");
                // Here only a null tablespace omits the IN clause; an empty string would still
                // append one.
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);
            }

            if (metaProps.containsKey("reverse_primary_hash"))
            {
                genTbl = tm.getPhysicalTableName("reverse_primary_hash");
		sql = metaProps.get("reverse_primary_hash");
		sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("reverse_primary_hash");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);
            }

            if (metaProps.containsKey("direct_secondary"))
            {
                genTbl = tm.getPhysicalTableName("direct_secondary");
                sql = metaProps.get("direct_secondary");
		sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("direct_secondary");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);
            }

            if (metaProps.containsKey("reverse_secondary"))
            {
                genTbl = tm.getPhysicalTableName("reverse_secondary");
                sql = metaProps.get("reverse_secondary");
		sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("reverse_secondary");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);
            }

            if (metaProps.containsKey("long_strings"))
            {
                genTbl = tm.getPhysicalTableName("long_strings");
                sql = metaProps.get("long_strings");
		sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("long_strings");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);
            }

            // Indexes follow the DDL keys, so a table missing from metaProps gets no index; the
            // long-string and reverse datetime and numeric indexes made by createIndexes are not
            // created here.
            String indexSql = Sqls.getSqls().getSql("indexPG");

            if (metaProps.containsKey("direct_primary_hash"))
                SQLExecutor.executeUpdate(
                        conn,
                        indexSql.replaceAll("%s", tm
                                .getPhysicalTableName("direct_primary_hash")));

            if (metaProps.containsKey("reverse_primary_hash"))
                SQLExecutor.executeUpdate(
                        conn,
                        indexSql.replaceAll("%s", tm
                                .getPhysicalTableName("reverse_primary_hash")));

            indexSql = Sqls.getSqls().getSql("indexPE");

            if (metaProps.containsKey("direct_primary_hash"))
                SQLExecutor.executeUpdate(
                        conn,
                        indexSql.replaceAll("%s", tm
                                .getPhysicalTableName("direct_primary_hash")));

            if (metaProps.containsKey("reverse_primary_hash"))
                SQLExecutor.executeUpdate(
                        conn,
                        indexSql.replaceAll("%s", tm
                                .getPhysicalTableName("reverse_primary_hash")));

            if (metaProps.containsKey("direct_secondary"))
                SQLExecutor.executeUpdate(conn,
                        Sqls.getSqls().getSql("indexDS").replaceAll("%s",
                                tm.getPhysicalTableName("direct_secondary")));

            if (metaProps.containsKey("reverse_secondary"))
                SQLExecutor.executeUpdate(conn,
                        Sqls.getSqls().getSql("indexRS").replaceAll("%s",
                                tm.getPhysicalTableName("reverse_secondary")));

            indexSql = Sqls.getSqls().getSql("indexLidElemDS");

            if (metaProps.containsKey("direct_secondary"))
                SQLExecutor.executeUpdate(conn, indexSql.replaceAll("%s",
                        tm.getPhysicalTableName("direct_secondary")));

            indexSql = Sqls.getSqls().getSql("indexLidElemRS");

            if (metaProps.containsKey("reverse_secondary"))
                SQLExecutor.executeUpdate(conn, indexSql.replaceAll("%s",
                        tm.getPhysicalTableName("reverse_secondary")));

            // indexPG on the secondary tables
            indexSql = Sqls.getSqls().getSql("indexPG");

            if (metaProps.containsKey("direct_secondary"))
                SQLExecutor.executeUpdate(conn, indexSql.replaceAll("%s",
                        tm.getPhysicalTableName("direct_secondary")));

            indexSql = Sqls.getSqls().getSql("indexPG");

            if (metaProps.containsKey("reverse_secondary"))
                SQLExecutor.executeUpdate(conn, indexSql.replaceAll("%s",
                        tm.getPhysicalTableName("reverse_secondary")));

            if (!isReorgedSchema)
            {
                sql = Sqls.getSqls().getSql("basicStats");
                genTbl = tm.getPhysicalTableName("basic_stats");
                sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("basic_stats");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                sql = Sqls.getSqls().getSql("topKStats");
                genTbl = tm.getPhysicalTableName("topk_stats");
                sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("topk_stats");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                sql = Sqls.getSqls().getSql("storeCfgSysPred");
                genTbl = tm.getPhysicalTableName("system_predicate");
                sql = sql.replaceFirst("%s", genTbl);
                sql = sql.replaceFirst("%s", rdfStoreName);

                tbspName = tm.getTablespaceName("system_predicate");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                sql = Sqls.getSqls().getSql("defaultDataTypeTable");
                genTbl = tm.getPhysicalTableName("data_type");
                sql = sql.replaceFirst("%s", genTbl);

                tbspName = tm.getTablespaceName("data_type");
                if (tbspName != null)
                    sql = sql + " IN " + tbspName;
                SQLExecutor.executeUpdate(conn, sql);

                sql = Sqls.getSqls().getSql("defaultDataTypeSequence");
                genTbl = tm.getPhysicalTableName("data_type");
                // "%s" takes the table and "%start" the default start value.
                sql = sql.replaceFirst("%s", genTbl).replaceFirst("%start", "1500");
                SQLExecutor.executeUpdate(conn, sql);

                sql = Sqls.getSqls().getSql("grantSequencePerm");
                genTbl = tm.getPhysicalTableName("data_type");
                sql = sql.replaceFirst("%s", genTbl + "_type_seq");
                SQLExecutor.executeUpdate(conn, sql);

                sql = Sqls.getSqls().getSql("defaultDataLangSequence");
                genTbl = tm.getPhysicalTableName("data_type");
                sql = sql.replaceFirst("%s", genTbl).replaceFirst("%start", "10600");
                SQLExecutor.executeUpdate(conn, sql);

                sql = Sqls.getSqls().getSql("grantSequencePerm");
                genTbl = tm.getPhysicalTableName("data_type");
                sql = sql.replaceFirst("%s", genTbl + "_lang_seq");
                SQLExecutor.executeUpdate(conn, sql);

            }

            // The optimized dataset row takes its sizes, flags and status directly from metaProps
            // as strings, and the markers must stay in this order.
            sql = Sqls.getSqls().getSql("optimizedDataset");

            sql = sql.replaceFirst("%s", rdfStoreName);

            FileReader fr = null;

            // If the file cannot be opened, the stack trace is printed and an empty string is
            // stored instead of the file contents.
            if (geninFile != null)
                try {
                    fr = new FileReader(geninFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            try {
            SQLExecutor.executeUpdate(
                    conn,
                    sql,
                    rdfStoreName,
                    tm.getPhysicalTableName("direct_primary_hash"),
                    metaProps.get("dph_bucket_size"),
                    tm.getPhysicalTableName("direct_secondary"),
                    tm.getPhysicalTableName("reverse_primary_hash"),
                    metaProps.get("rph_bucket_size"),
                    tm.getPhysicalTableName("reverse_secondary"),
                    tm.getPhysicalTableName("long_strings"),
                    metaProps.get("max_String_length"),
                    metaProps.get("max_gid_length"),
                    metaProps.get("has_long_strings"),
                    tm.getPhysicalTableName("basic_stats"),
                    tm.getPhysicalTableName("topk_stats"),
                    fr == null ? "" : fr,
                    tm.getPhysicalTableName("system_predicate"),
                    metaProps.get("status"),
                    tm.getPhysicalTableName("data_type"),
                    metaProps.get("has_spills"));
            } finally {
                // The reader is closed after the insert has consumed it, whether or not the insert
                // succeeded.
                if (fr != null)
                    try {
                        fr.close();
                    } catch (IOException e) {
                        // ignore
                    }
            }

            // metaProps must hold integer text for both bucket sizes, or parseInt throws
            // NumberFormatException; the runstats profile is set up for reorg schemas too.
            setupRunStatsProfile(conn,
                    tm.getPhysicalTableName("direct_primary_hash"),
                    tm.getPhysicalTableName("direct_secondary"),
                    tm.getPhysicalTableName("reverse_primary_hash"),
                    tm.getPhysicalTableName("reverse_secondary"),
                    tm.getPhysicalTableName("long_strings"),
                    Integer.parseInt(metaProps.get("dph_bucket_size")),
                    Integer.parseInt(metaProps.get("rph_bucket_size")),
                    getSchema(conn, schema));

            if (!isReorgedSchema)
            {
                setupRdfStoreStatsScheduler(conn, getSchema(conn, schema),
                        rdfStoreName);

                setupReorgRdfStoreSP(conn, rdfStoreName);
            }
        } catch (SQLExceptionWrapper e)
        {
            SQLException sqlE = (SQLException) e.getCause();
            if (sqlE.getErrorCode() == -552)
            {
                if (stage == 0)
                    throw new RdfStoreException(Messages.getMessage(
                            "DB255007E", getSchema(conn, schema)), sqlE);
                else
                    throw new RdfStoreException(
                            "Creation of an RDF store failed "
                                    + " because the current user id does not have the required "
                                    + " authority or privileges to create functions in the specified schema",
                            sqlE);
            } else if (sqlE.getErrorCode() == -286) {
                throw new RdfStoreException(Messages.getMessage("DB255008E"), sqlE);
            } else if (sqlE.getErrorCode() == -601)
            {
                throw new RdfStoreException(Messages.getMessage("DB255011E",
                        genTbl, getSchema(conn, schema)), sqlE);
            } else
                throw new RdfStoreException(Messages.getMessage("DB255002E",
                        sqlE.getLocalizedMessage(), sqlE.getSQLState()), sqlE);
        }

        releaseAutoCommit(conn, oldCommit);
    }

    /**
     * Works like connectStore but selects the dataset row with the given status; -204 yields null,
     * and -551 and other failures map to different messages than in connectStore.
     */
    static public Store connectReorgedStore(Connection con, String schema,
            String jenaStoreName, int status)
    {

	Store TheStore = null;
        String datasetQ = Sqls.getSqls().getSql("getDatasetForStatus");

        try
        {
            SQLExecutor exec = new SQLExecutor();
            TheStore = exec.getStore(con,
                    datasetQ.replaceFirst("%s", jenaStoreName),
                    (jenaStoreName.toUpperCase()), status);
        } catch (SQLExceptionWrapper e)
        {
            SQLException sqe = (SQLException) e.getCause();

            if (sqe.getErrorCode() == -551)
            {
                throw new RdfStoreException(Messages.getMessage("DB255035E",
                        sqe.getLocalizedMessage(), sqe.getSQLState()), sqe);
            } else if (sqe.getErrorCode() == -204)
            {
                // Table name doesn't exist
                return null;
            } else
                throw new RdfStoreException("Failed to connect to RDFStore", sqe);
        }

        if (TheStore != null)
            ((StoreImpl) TheStore).setSchemaName(getSchema(con, schema));

	return TheStore;
    }

    static public Store createStoreWithPredicateMappings(Connection conn,
            String schema, String rdfStoreName, TableMapper tm, InputStream in,
            FilterPredicate[] filterColumnList, OutputStream scriptBufferStream)
    {

        return createStoreWithPredicateMappings(conn, schema, rdfStoreName, tm,
                in, filterColumnList, scriptBufferStream, 1500, 10600);

    }

    /**
     * Runs configuration-table creation and full store creation inside one transaction when the
     * connection was in autocommit mode, after first setting the schema. A mapper supplies
     * physical and tablespace names, and a null mapper leaves both to createDefaultStore's
     * defaults.
     */
    static public Store createStoreWithPredicateMappings(Connection conn,
            String schema, String rdfStoreName, TableMapper tm, InputStream in,
            FilterPredicate[] filterColumnList,
            OutputStream optionalScriptBufferStream, int typeSeqId, int langSeqId)
    {
        setSchema(conn, schema);

        boolean oldCommit = setupAutoCommit(conn);

        // The configuration table must exist before createDefaultStore inserts the dataset row
        // into it; the statement also goes to the optional script stream first.
        createRdfStoreTable(conn, schema, rdfStoreName,
                optionalScriptBufferStream);

        Properties internalStoreNames = null;
        if (tm != null)
        {
            internalStoreNames = new Properties();

            internalStoreNames.setProperty("direct_primary_hash",
                    tm.getPhysicalTableName("direct_primary_hash"));
            internalStoreNames.setProperty("direct_secondary",
                    tm.getPhysicalTableName("direct_secondary"));
            internalStoreNames.setProperty("reverse_primary_hash",
                    tm.getPhysicalTableName("reverse_primary_hash"));
            internalStoreNames.setProperty("reverse_secondary",
                    tm.getPhysicalTableName("reverse_secondary"));
            internalStoreNames.setProperty("long_strings",
                    tm.getPhysicalTableName("long_strings"));
            internalStoreNames.setProperty("basic_stats",
                    tm.getPhysicalTableName("basic_stats"));
            internalStoreNames.setProperty("topk_stats",
                    tm.getPhysicalTableName("topk_stats"));
            internalStoreNames.setProperty("system_predicate",
                    tm.getPhysicalTableName("system_predicate"));
            internalStoreNames.setProperty("data_type",
                    tm.getPhysicalTableName("data_type"));
        }

        Properties tbspNames = null;

        if (tm != null)
        {
            tbspNames = new Properties();

            // A tablespace is recorded only when the mapper returns one, so tables without a
            // tablespace get no IN clause.
            if (tm.getTablespaceName("direct_primary_hash") != null)
                tbspNames.setProperty("direct_primary_hash",
                        tm.getTablespaceName("direct_primary_hash"));
            if (tm.getTablespaceName("direct_secondary") != null)
                tbspNames.setProperty("direct_secondary",
                        tm.getTablespaceName("direct_secondary"));
            if (tm.getTablespaceName("reverse_primary_hash") != null)
                tbspNames.setProperty("reverse_primary_hash",
                        tm.getTablespaceName("reverse_primary_hash"));
            if (tm.getTablespaceName("reverse_secondary") != null)
                tbspNames.setProperty("reverse_secondary",
                        tm.getTablespaceName("reverse_secondary"));
            if (tm.getTablespaceName("long_strings") != null)
                tbspNames.setProperty("long_strings",
                        tm.getTablespaceName("long_strings"));
            if (tm.getTablespaceName("basic_stats") != null)
                tbspNames.setProperty("basic_stats",
                        tm.getTablespaceName("basic_stats"));
            if (tm.getTablespaceName("topk_stats") != null)
                tbspNames.setProperty("topk_stats",
                        tm.getTablespaceName("topk_stats"));
            if (tm.getTablespaceName("system_predicate") != null)
                tbspNames.setProperty("system_predicate",
                        tm.getTablespaceName("system_predicate"));
            if (tm.getTablespaceName("data_type") != null)
                tbspNames.setProperty("data_type",
                        tm.getTablespaceName("data_type"));
        }

        Store store = createDefaultStore(conn, schema, rdfStoreName,
                internalStoreNames, in, filterColumnList,
                optionalScriptBufferStream, tbspNames, typeSeqId, langSeqId);

        releaseAutoCommit(conn, oldCommit);

	return store;
    }

    /**
     * Turns property-IRI to type-spec entries into FilterPredicate objects: "varchar(n)" gives a
     * varchar predicate of length n, "numeric" and "datetime" give those types, and anything else
     * throws. The result follows the Properties enumeration order, not insertion order, and that
     * order decides which SYSPRED_i column each property receives.
     */
    static public FilterPredicate[] createSystemPredicates(Properties predColMap)
    {

        Enumeration keys = predColMap.propertyNames();
        FilterPredicate[] predicates = new FilterPredicate[predColMap
                .keySet().size()];

	int predCount = 0;
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            String value = predColMap.getProperty(key);

            final String propName = key;

            // The prefix comparison ignores case, so "VARCHAR(20)" is accepted; splitting on
            // parentheses yields the tokens varchar and 20.
            if (value.substring(0, "varchar".length())
                    .equalsIgnoreCase("varchar"))
            {
                // format: varchar(50)
                // Lets extract 50 from it
                StringTokenizer st = new StringTokenizer(value, "()");
                st.nextToken(); // skip past varchar
                final int iLen = Integer.parseInt(st.nextToken());

		// Each getProperty call builds a new default model to create the Property from the
		// captured IRI.
		predicates[predCount] = new FilterPredicateVarchar() {

		    public Property getProperty() {
			Model m = ModelFactory.createDefaultModel();
			return m.createProperty(propName);
		    }

		    public int getLength() {
			return iLen;
		    }
		};
            } else if (value.equalsIgnoreCase("numeric"))
            {
		predicates[predCount] = new FilterPredicateNumeric() {
		    public Property getProperty() {
			Model m = ModelFactory.createDefaultModel();
			return m.createProperty(propName);
		    }
		};
	    } else if (value.equalsIgnoreCase("datetime"))
	    {
		predicates[predCount] = new FilterPredicateDatetime() {
		    public Property getProperty() {
			Model m = ModelFactory.createDefaultModel();
			return m.createProperty(propName);
		    }
		};
            } else
            {
                throw new RdfStoreException("Unknown datatype " + value
                        + "for SystemPredicate " + propName);
            }
	    predCount++;
        }

	return predicates;
    }

    /**
     * Appends a text script rather than running SQL: five RUNSTATS commands that use the stored
     * profiles, then a call to store_T3_STATS with the upper-cased schema and the store name, e.g.
     * CALL rdf.s1_T3_STATS('RDF','s1').
     */
    static public void getStatsCommand(StringBuilder sb, Store jenaStore,
            String schema)
    {
        sb.append("RUNSTATS ON TABLE " + schema + "."
                + jenaStore.getDirectPrimary() + " USE PROFILE \n");
        sb.append("RUNSTATS ON TABLE " + schema + "."
                + jenaStore.getDirectSecondary() + " USE PROFILE \n");
        sb.append("RUNSTATS ON TABLE " + schema + "."
                + jenaStore.getReversePrimary() + " USE PROFILE \n");
        sb.append("RUNSTATS ON TABLE " + schema + "."
                + jenaStore.getReverseSecondary() + " USE PROFILE \n");
        sb.append("RUNSTATS ON TABLE " + schema + "."
                + jenaStore.getLongStrings() + " USE PROFILE \n\n");

        sb.append("CALL " + schema + "." + jenaStore.getStoreName()
                + "_T3_STATS('" + schema.toUpperCase() + "'" + ",'"
                + jenaStore.getStoreName() + "') \n");
    }

    /**
     * Returns true when at least one dataset row exists for the upper-cased store name with the
     * given status; the statement and result set are closed on every path.
     */
    static public boolean checkIfReorgedStoreExists(Connection con,
            String jenaStoreName, int status)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            String sql = Sqls.getSqls().getSql("getDatasetForStatus");
            sql = sql.replaceFirst("%s", jenaStoreName);

            ps = con.prepareStatement(sql);
            ps.setString(1, jenaStoreName.toUpperCase());
            ps.setInt(2, status);
            rs = ps.executeQuery();

            if (!rs.next())
                return false;
            else
                return true;

        } catch (SQLException e)
        {
            throw new RdfStoreException(Messages.getMessage("DB255003E",
                    e.getLocalizedMessage(), e.getSQLState()), e);
        } finally
        {
            DB2CloseObjects.close(rs, ps);
        }
    }

    /**
     * Reorg copies are looked up under statuses 1 and -1, and each one found is cleaned up.
     */
    private static void deleteReorgContents(Connection con, String schema,
            String jenaStoreName, Store originalJenaStore)
    {
        deleteReorgContents(con, schema, jenaStoreName, originalJenaStore, 1);
        deleteReorgContents(con, schema, jenaStoreName, originalJenaStore, -1);
    }

    /**
     * Drops a reorg copy's primary and secondary table pair only when its primary table name
     * differs, ignoring case, from the original's. A pair that shares the original's name is left
     * for deleteStore's own drop, which would otherwise fail on a missing table.
     */
    private static void deleteReorgContents(Connection con, String schema,
            String jenaStoreName, Store originalJenaStore, int status)
    {
        boolean isSameDph = false;
        boolean isSameRph = false;
        String table = null;
        String dropStr = "DROP TABLE %s";
        Store jenaStore = null;

        if (checkIfReorgedStoreExists(con, jenaStoreName, status))
        {
            jenaStore = connectReorgedStore(con, schema, jenaStoreName, status);

            try
            {
                isSameDph = jenaStore.getDirectPrimary().equalsIgnoreCase(
                        originalJenaStore.getDirectPrimary());

                isSameRph = jenaStore.getReversePrimary().equalsIgnoreCase(
                        originalJenaStore.getReversePrimary());

                if (!isSameDph)
                {
                    table = jenaStore.getDirectPrimary();
                    SQLExecutor.executeUpdate(
                            con,
                            dropStr.replaceFirst("%s",
                                    jenaStore.getDirectPrimary()));

                    table = jenaStore.getDirectSecondary();
                    SQLExecutor.executeUpdate(
                            con,
                            dropStr.replaceFirst("%s",
                                    jenaStore.getDirectSecondary()));
                }

                if (!isSameRph)
                {
                    table = jenaStore.getReversePrimary();
                    SQLExecutor.executeUpdate(
                            con,
                            dropStr.replaceFirst("%s",
                                    jenaStore.getReversePrimary()));

                    table = jenaStore.getReverseSecondary();
                    SQLExecutor.executeUpdate(
                            con,
                            dropStr.replaceFirst("%s",
                                    jenaStore.getReverseSecondary()));
                }

            } catch (SQLExceptionWrapper e)
            {
                SQLException sqlE = (SQLException) e.getCause();
                if (sqlE.getErrorCode() == -551)
                {
                    throw new RdfStoreException(Messages.getMessage("DB255013E",
                            table, getSchema(con, schema)));
                } else
                    throw new RdfStoreException(Messages.getMessage(
                            "DB255003E", sqlE.getLocalizedMessage(),
                            sqlE.getSQLState()), sqlE);
            }
        }
    }

    /**
     * Uses the DB2 level to decide whether the RDF central tables are in use,
     * installing them first when requested.
     * 
     * @param con
     * @param install
     * @return true if the central tables are to be updated
     */
    private static boolean updateReqdForCentralTables(Connection con, boolean install)
    {
	// Returns false for an unreadable level or any level other than DB2 v10.1 with fixpack 2 or
	// later, or DB2 v10.5; for example, v10.1 with fixpack 1 gives false.
	DB2Level db2Level = getDB2LevelInfo(con);

	// If neither 10.1 fixpack 2 or 10.5 then do nothing
	if (db2Level == null
	        || !((db2Level.getVersion().startsWith("DB2 v10.1")
	                && db2Level.getFixPack() >= 2) || db2Level.getVersion()
	                .startsWith("DB2 v10.5")))
	    return false;

        if (install)
        {
            String sql = Sqls.getSqls().getSql("checkRDFCentralTable");
            String spSql = null;

            spSql = Sqls.getSqls().getSql("installRDFCentralTable");

            // The install procedure is called only when the check query returns no rows; the
            // method returns true whether or not an install happened.
            if (!SQLExecutor.hasResults(con, sql))
                SQLExecutor.executeCall(con, spSql, "RDF", "C", null, null);
        }
	return true;
    }

    /**
     * Holds the service-level text and the fixpack number read from one row of the level query.
     */
    static private class DB2Level
    {

        String version;
        int fixPack;

        public DB2Level(String version, int fixPack)
        {
            this.version = version;
            this.fixPack = fixPack;
        }

        public String getVersion()
        {
            return version;
        }

        public int getFixPack()
        {
            return fixPack;
        }
    }

    /**
     * Reads the service_level and fixpack_num columns of the first row of the db2levelQuery
     * result.
     */
    public static DB2Level getDB2LevelInfo(Connection con)
    {
        String sql = Sqls.getSqls().getSql("db2levelQuery");

        SQLExecutor exec = new SQLExecutor();
        return exec.executeQuery(con, sql,
                new SingleRowResultSetProcessor<DB2Level>()
                {
                    @Override
                    public DB2Level processRow(Connection conn, ResultSet rs)
                            throws SQLException
                    {
                        return new DB2Level(rs.getString("service_level"), rs
                                .getInt("fixpack_num"));
                    }

                });
    }

    /**
     * This fills the store's caches: property to column, datatype name to id, and long string
     * entries. They are added to the existing collections without clearing them first. A SQL
     * failure on one table is rethrown as RdfStoreException. Statistics are always loaded.
     */
    public static void reconnect(Connection c, Store store)
    {
	StoreImpl jenaStore = (StoreImpl) store;

	Map sysPredMap = jenaStore.getSystemPredicates();
	PreparedStatement ps = null;
	ResultSet rs = null;
        // The statement and result set variables are reused for all three queries, and each pair
        // is closed in its finally block before the next query opens.
        if (store.getSystemPredicateTable() != null) {
	    String sql = "SELECT * FROM "+store.getSystemPredicateTable();
	    try {
		ps = c.prepareStatement(sql);
		rs = ps.executeQuery();
		while (rs.next()) {
		    // Each row maps a property, built from mapName, to the column name that holds its
		    // values.
		    sysPredMap.put(ResourceFactory.createProperty(rs
			    .getString("mapName")), rs.getString("colName"));
		}
	    } catch (SQLException sqle) {
		throw new RdfStoreException(sqle.getLocalizedMessage(), sqle);
	    } finally {
		DB2CloseObjects.close(rs, ps);
	    }
	}

        TypeMap typeMap = jenaStore.getTypemap();
	if (store.getDataTypeTable()!=null) {
	    String sql = "SELECT * FROM "+store.getDataTypeTable();
	    try {
		ps = c.prepareStatement(sql);
		rs = ps.executeQuery();
		while (rs.next()) {
		    typeMap.add(rs.getString("datatype_name"), rs.getShort("datatype_id"));
		}
	    } catch (SQLException sqle) {
		throw new RdfStoreException(sqle.getLocalizedMessage(), sqle);
	    } finally {
		DB2CloseObjects.close(rs, ps);
	    }
	}

	// Statistics are loaded between the data-type and long-string reads and are stored on the
	// store whatever the other tables contain.
	DbBasedStatisticsMgr statsMgr = new DbBasedStatisticsMgr(c, store);
        jenaStore.setPerGraphAndOverallStatistics(statsMgr.loadStatsFromSchema());

	Set lss = store.getLongStringEntrySet();

	// Only the short_string and typ columns are read to build the long-string entries.
	if (store.getLongStrings()!=null) {
	    String sql = "SELECT short_string,typ FROM "+store.getLongStrings();
	    try {
		ps = c.prepareStatement(sql);
		rs = ps.executeQuery();
		while (rs.next()) {
		    lss.add(new LongStringEntry(rs.getString("short_string"), rs.getShort("typ")));
		}
	    } catch (SQLException sqle) {
		throw new RdfStoreException(sqle.getLocalizedMessage(), sqle);
	    } finally {
		DB2CloseObjects.close(rs, ps);
	    }

	}
    }

    public static void loadRdfStore(Connection con, String schema,
            String storeName, List<String> paths) throws SQLException
    {
        // Streams every named and default graph from the given TDB directories into the store
        // through a bulk streaming graph, and commits once at the end; on an exception nothing is
        // committed, and autocommit stays off afterwards.
        Store store = StoreManager.connectStore(con, schema, storeName);
        BulkStreamingGraph sg = new BulkStreamingGraph(store, con,
                ReificationStyle.Standard);
        Dataset ds = new BulkStreamingDataset(ModelFactory.createModelForGraph(sg));

        con.setAutoCommit(false);
        // Partial-graph inserts are turned off in the store's context before any data is added.
        store.getContext().set(Symbols.partialGraphInserts, false);

        // Named models keep their graph names, and each default model is merged into the store's
        // default graph.
        for (String path : paths) {
            Dataset src = TDBFactory.createDataset(path);
            Iterator<String> iter = src.listNames();

            while (iter.hasNext()) {
                String name = iter.next();

                ds.addNamedModel(name, src.getNamedModel(name));
            }
            Model m1 = src.getDefaultModel();

            ds.getDefaultModel().add(m1);
        }

        con.commit();
    }

    /**
     * Named graphs go out under their names and the default graph under "DEF". The streams are
     * closed before the load script is written. The script names the files
     * "<store>_direct-primary.load" and so on, and the writer is closed even if a write throws.
     */
    public static void createRDFLoadFiles(Connection con, String schema,
            String storeName, List<String> paths, String outDirPath)
            throws SQLException, IOException, HashingException {
        // Each graph is written to per-table load files through LoadFileGenerator instead of being
        // inserted, and the default graph is written under the name DEF.
        Store store = StoreManager.connectStore(con, schema, storeName);
        con.setAutoCommit(false);

        File outDir = new File(outDirPath);
        LoadFileGenerator fgen = new LoadFileGenerator(store, outDir);

        for (String path : paths) {
            Dataset src = TDBFactory.createDataset(path);
            Iterator<String> iter = src.listNames();

            while (iter.hasNext()) {
                String name = iter.next();
                Model m1 = src.getNamedModel(name);
                fgen.generateFiles(m1, name);
            }
            Model m1 = src.getDefaultModel();
            fgen.generateFiles(m1, "DEF");
        }

        fgen.closeStrems();

        SchemaCreator sc = new SchemaCreator(null, outDirPath);

        // The script is named after the trimmed store name, e.g. s1_loadCommands.sql, inside the
        // output directory.
        File loadScript = new File(outDirPath + File.separator
                + store.getStoreName().trim() + "_" + "loadCommands.sql");

        // The writer is closed even if a write throws.
        BufferedWriter bw = new BufferedWriter(new FileWriter(loadScript));
        try {

        // One load command per table, each preceded by a newline; the file names must match those
        // produced by LoadFileGenerator.
        bw.newLine();
        bw.write(sc.getLoadCommand(
                store.getDirectPrimary(),
                store.getStoreName().trim() + "_" + "direct-primary.load"));
        bw.newLine();
        bw.write(sc.getLoadCommand(
                store.getDirectSecondary(),
                store.getStoreName().trim() + "_" + "direct-secondary.load"));
        bw.newLine();
        bw.write(sc.getLoadCommand(
                store.getReversePrimary(),
                store.getStoreName().trim() + "_" + "reverse-primary.load"));
        bw.newLine();
        bw.write(sc.getLoadCommand(
                store.getReverseSecondary(),
                store.getStoreName().trim() + "_" + "reverse-secondary.load"));
        bw.newLine();
        bw.write(sc.getLoadCommand(
                store.getLongStrings(),
                store.getStoreName().trim() + "_" + "long-strings.load"));
        bw.newLine();
        bw.write(sc.getLoadCommand(
                store.getDataTypeTable(),
                store.getStoreName().trim() + "_" + "datatypes.load"));
        bw.newLine();

        bw.flush();
        } finally {
        bw.close();
        }
    }

    /**
     * Reads values of the form "table" or "table,tablespace" from the Properties; every logical
     * name requested must be present, or indexOf fails on null.
     */
    static public class DefaultTableMapper implements TableMapper
    {

        Properties props;

        public DefaultTableMapper(Properties props) {
            this.props = props;
        }

        @Override
        public String getPhysicalTableName(String logicalTableName)
        {
            String name = props.getProperty(logicalTableName);

            // For "S1_DPH,TS1" the physical name is S1_DPH, the part before the first comma.
            if (name.indexOf(',') != -1)
                return name.substring(0, name.indexOf(','));

            return name;
        }

        @Override
        public String getTablespaceName(String logicalTableName)
        {
            String name = props.getProperty(logicalTableName);

            // The tablespace is everything after the first comma, e.g. TS1; a value without a
            // comma yields null, which the create methods treat as no IN clause.
            if (name.indexOf(',') != -1)
            {
                return name.substring(name.indexOf(',') + 1);
            }

            return null;
        }
    }
}
