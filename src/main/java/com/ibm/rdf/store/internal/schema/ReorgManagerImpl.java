/*
 * Decides whether the direct and reverse primary hash tables of a DB2-backed RDF store should be
 * reorganized, then builds the new tables, fills them and switches the store over to them.
 * generateReorgReport gathers statistics through catalog and aggregate queries and caches them in
 * the report field. checkReorgRequired, getTablesForReorg and reorg all read that cached report.
 * reorg either exports the data and reloads it through ADMIN_CMD when the database URL points at
 * this host, or fills a predicate-mapping table and calls a stored procedure otherwise; it then
 * calls switchStore. A pending reorganized store is recognised by a dataset row with status 1, and
 * a store that a rollback can return to by status -1.
 */
package com.ibm.rdf.store.internal.schema;

import com.hp.hpl.jena.rdf.model.Property;
import com.ibm.db2.jcc.DB2Diagnosable;
import com.ibm.db2.jcc.DB2Sqlca;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.filter.FilterPredicateVarchar;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.PredicateMappingsDataSet;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.loader.ReorgLoadFileGenerator;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.SQLExceptionWrapper;
import com.ibm.rdf.store.internal.service.sql.SQLExecutor;
import com.ibm.rdf.store.internal.service.sql.SingleRowResultSetProcessor;
import com.ibm.rdf.store.internal.service.sql.Sqls;
import com.ibm.rdf.store.internal.service.sql.StoreHelper;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.sql.SystemPredicateTableGeneration;
import com.ibm.rdf.store.internal.sparql11.QueryCache;
import com.ibm.rdf.store.internal.statistics.DbBasedPredicateMappingMgr;
import com.ibm.wala.util.collections.Pair;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Holds per-store state: the connection, the store handle, the lazily built report and the table
 * selection. Methods read and update these fields in place, and storeName is fixed at
 * construction, so an instance works on one store.
 */
public class ReorgManagerImpl implements ReorgManager 
{
    //Constants
    private static final float SPILL_THRESHOLD          = 10;
    /*Constant for column utilization threshold */
    private static final float COLUMN_USAGE_THRESHOLD_LOWER = 50;
    private static final float COLUMN_USAGE_THRESHOLD_UPPER = 75;
    
    /**
     * Relative path, so it resolves against the process working directory; it holds the mapping
     * file, the dump and load files and the default SQL script.
     */
    private static final String DEFAULT_OUTPUT_DIR = "rdfload";
    /**
     * Appended after "<storeName>_" to name the file of predicate-to-column mappings.
     */
    private static final String PREDICATE_MAPPINGS_FILE_NAME = "predicateMappings";
    
    
    /**
     * Handle to the live store; switchStore replaces it with a fresh connection once the tables
     * have been switched.
     */
    Store                       store;
    Connection                  conn;
    String                      schema;
    String                      storeName;
    /**
     * Built on first need by generateReorgReport and then reused. The reorg paths overwrite its
     * DPH and RPH flags so that they match the chosen tables.
     */
    ReorgReport                 report;
    /**
     * Null until setTablesForReorg supplies a list or getTablesForReorg derives one from the
     * report.
     */
    List <String>               tablesForReorg;
    
    /**
     * Opens the store through StoreManager straight away, so the store must already exist under
     * this schema and name.
     */
    public ReorgManagerImpl(Connection conn, String schema, String storeName)
    {
    	this.storeName  = storeName;
        this.conn       = conn;
        this.schema     = schema;
        this.store      = StoreManager.connectStore(conn,schema,storeName);        
    }
    
    
    /**
     * Builds the report on the first call only; later calls reuse the cached figures, even if the
     * data has changed since.
     */
    public boolean checkReorgRequired()
    {
        if (report == null)
        {
            generateReorgReport();
    	}
        // True when either the direct or the reverse primary hash table is flagged.
        return report.isReOrgRequiredForDPH() || report.isReOrgRequiredForRPH();
    }
    
    
    /**
     * Forward switch to the reorganized tables, the same as switchStore(false, rs).
     */
    public boolean switchStore(ReorgSwitch rs)
    {
    	return switchStore(false, rs);
    }
    
    /**
     * Reads the report, so generateReorgReport must have run first; reorgStore and
     * reorgStoreRemotely ensure this before calling it.
     */
    public List<String> getTablesForReorg()
    {
        // With no explicit selection, every table the report flags is taken; for example, both
        // names are taken when DPH and RPH are both flagged. The result is kept for later calls.
        if (this.tablesForReorg == null)
    	{
        	this.tablesForReorg = new ArrayList<String>();
            if (report.isReOrgRequiredForDPH())
            {
            	this.tablesForReorg.add("direct_primary_hash");
            }
            if (report.isReOrgRequiredForRPH())
            {
            	this.tablesForReorg.add("reverse_primary_hash");
            }
    	}
        return this.tablesForReorg;
    }
    
    
    /**
     * Accepts only the two primary hash table names.
     */
    public void setTablesForReorg(List<String> tablesForReorg)
    {
        // A null list leaves any earlier selection in place.
        if (tablesForReorg != null)
    	{
            for (String s : tablesForReorg)
        	{
                // Any other name aborts with an RdfStoreException before the field is changed, so
                // a partly valid list is never stored.
                if (! "direct_primary_hash".equals(s) && ! "reverse_primary_hash".equals(s))
            	{
                    throw new RdfStoreException("Invalid table name :" + s);
            	}
        	}
            this.tablesForReorg = tablesForReorg;
    	}
    }
    
    
    /**
     * Passes a null script file, so the SQL script goes to the default path in the output
     * directory.
     */
    public boolean reorg(String newTablesPrefix, ReorgSwitch rs)
    {
    	return(reorg(newTablesPrefix, rs, null));
    }
    
    /**
     * Runs the reorganization and then the forward switch under the auto-commit setting chosen by
     * setupAutoCommit.
     */
    @Override
    public boolean reorg(String newTablesPrefix, ReorgSwitch rs, File sqlScriptFile)
    {
    	// The earlier auto-commit state is kept so the finally block can restore it, even if the
    	// reorg or the switch throws.
    	boolean wasAutocommit = StoreHelper.setupAutoCommit(conn);
        try
        {
        // A database on this host takes the file-based export and load path. Any other database,
        // or one whose URL cannot be checked, takes the stored-procedure path.
        if(isRemoteInvocation())
        {
            reorgStoreRemotely(newTablesPrefix, sqlScriptFile);
        }
        else
        {
        	reorgStore(newTablesPrefix, sqlScriptFile);
        }
        // The switch runs only after the new tables are built and filled; a failure above throws
        // before any switch happens.
        boolean ok = switchStore(rs);
        return(ok);
        }
        finally
        {
            StoreHelper.releaseAutoCommit(conn, wasAutocommit);
        }
    }
    
    private boolean isRemoteInvocation()
    {
        // Starts as remote, so a failed host lookup or metadata call, or a null URL, leaves the
        // answer true.
        boolean ret = true;
        try
        {
            String localIPAddr = InetAddress.getLocalHost().getHostAddress();
            String dburl = conn.getMetaData().getURL();
            if(dburl != null)
            {
                if( dburl.contains(localIPAddr) ||
                    dburl.contains("127.0.0.1")||
                    dburl.contains("localhost"))
                {
                    ret = false;
                }
            }
        }
        catch(UnknownHostException | SQLException e)
        {
            //Ignore the exception - we can assume that the connection is remote.
        }
        return ret;
    }
    
    /**
     * Runs the forward or the rollback switch statement for the named store, commits, drops cached
     * queries for that store and reconnects to it.
     */
    private Store switchStore(String table, boolean reverse)
    {
        String statement = null;
        if (reverse)
        {
            statement = Sqls.getSqls().getSql("storeSwitchRollback");
        }
        else
        {
            statement = Sqls.getSqls().getSql("storeSwitchForward");
        }
        // The first %s in the template becomes the store name.
        statement = statement.replaceFirst("%s", table);
        
        SQLExecutor.executeUpdate(conn, statement);
        try
        {
            // A failing commit is ignored and is not reported to the caller.
            conn.commit();
        }
        catch (SQLException e)
        {
            //Ignore.
        }
        // Removing the store's entry stops queries that were built against the old table layout
        // from being reused.
        QueryCache.getInstance().remove(table);
        return StoreManager.connectStore(conn,schema,table);
    }
    
    
    /**
     * Builds the report on first use. The object returned is the cached one that a later reorg
     * updates in place.
     */
    public ReorgReport getReorgReport()
    {
        if (report == null)
        {
        	generateReorgReport();
    	}
        return report;
    }
    
    /**
     * Remote path. It checks the table choice against the report, writes the predicate mappings
     * file and creates the new tables through StoreHelper.createOptimizedStore. The store's reorg
     * stored procedure then copies the data, reading the mappings from a temporary table. The
     * method ends by connecting to the new store and writing the SQL script.
     */
    private void reorgStoreRemotely(String newTablesPrefix, File sqlScriptFile) 
    {
        if (report == null)
        {
        	generateReorgReport();
        }
        // With nothing to reorganize, the method aborts with the informational message instead of
        // building an identical store.
        if (!report.isReOrgRequiredForDPH() && !report.isReOrgRequiredForRPH())
        {
            throw new RdfStoreException(Messages.getMessage("DB255037I"));
        }
        // Makes sure tablesForReorg is set; an explicit selection may only name tables that the
        // report flags.
        getTablesForReorg();
        if ((this.tablesForReorg.contains("direct_primary_hash") && !report.isReOrgRequiredForDPH()))
        {
            throw new RdfStoreException(Messages.getMessage("DB255038E", "direct_primary_hash"));
        }
        if ((this.tablesForReorg.contains("reverse_primary_hash") && !report.isReOrgRequiredForRPH()))
        {
            throw new RdfStoreException(Messages.getMessage("DB255038E", "reverse_primary_hash"));
        }
        
        // Clean up any existing reorged store
        cleanUpReorgStoreIfExists(store.getStoreName());
        
        /* Create a new dir under the working directory for the dump file */
        File dir = new File(DEFAULT_OUTPUT_DIR);
        if (!dir.exists() || !dir.isDirectory())
        {
            dir.mkdirs();
        }
        else
        {
            /*   Delete files from dir before reog, as these files are of no use */
            File[] files = dir.listFiles();
            // Only regular files whose names start with the trimmed store name are removed, so
            // files of other stores that share the directory are kept.
            for(int i=0; i<files.length; i++)
            {
                if( files[i].isFile() && 
                    (files[i].getName() != null) &&
                    (files[i].getName().startsWith(store.getStoreName().trim())))
                { 
                    files[i].delete();
                }
            }
        }
        // The second argument false makes the directory writable for all users, not only the
        // owner.
        dir.setWritable(true, false);
        
        // From here on the report flags mean "will be rebuilt" rather than "needs a reorg". The
        // checks above allow only flagged tables to be chosen, so a flag can be cleared here but
        // never newly set.
        report.setReOrgRequiredForDPH(this.tablesForReorg.contains("direct_primary_hash"));
        report.setReOrgRequiredForRPH(this.tablesForReorg.contains("reverse_primary_hash"));
        
        // A side that is kept retains its current bucket count and string length, so
        // createSchemaDDLs and the load step see the live values for it. Both column lengths are
        // reset in either block.
        if (!report.isReOrgRequiredForDPH())
        {
            report.setBucketSizeDPH(store.getDPrimarySize());
            report.setColumnLengthDPH(store.getMaxStringLen());
            report.setColumnLengthRPH(store.getMaxStringLen());
            report.setColumnLengthChangeForDirect(false);
            report.setColumnLengthChangeForReverse(false);
        }
        if (!report.isReOrgRequiredForRPH())
        {
            report.setBucketSizeRPH(store.getRPrimarySize());
            report.setColumnLengthDPH(store.getMaxStringLen());
            report.setColumnLengthRPH(store.getMaxStringLen());
            report.setColumnLengthChangeForDirect(false);
            report.setColumnLengthChangeForReverse(false);
        }
        // Get the predicate mappings file
        File fname = new File(DEFAULT_OUTPUT_DIR + File.separator + store.getStoreName().trim() + "_" + PREDICATE_MAPPINGS_FILE_NAME);
        // The file written through this stream is read back later by createOptimizedStore and by
        // loadTable.
        PrintStream ps = null;
        try
        {
            ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(fname)));
        }
        catch (FileNotFoundException e)
        {
            throw new RdfStoreException(e.getLocalizedMessage(),e);
        }
        // Each side receives the new coloring from the report when that side is rebuilt. Otherwise
        // it receives the store's existing coloring, if the store uses one. A side with neither
        // contributes no mappings.
        PredicateMappingsDataSet ds = new PredicateMappingsDataSet(1, 2);
        
        if (report.isReOrgRequiredForDPH())
        {
            addColoringFunctionToDataset(report.getDphMappings(), true, ds);
        }
        else if (report.isColoringUsedForDirect())
        {
            addColoringFunctionToDataset(((GraphColoringHashingFamily) ((StoreImpl) store).getDirectHashingFamily()).getPredicateMappings(), true, ds);
        }
        
        if (report.isReOrgRequiredForRPH())
        {
            addColoringFunctionToDataset(report.getRphMappings(), false, ds);
        }
        else if (report.isColoringUsedForReverse())
        {
            addColoringFunctionToDataset(((GraphColoringHashingFamily) ((StoreImpl) store).getReverseHashingFamily()).getPredicateMappings(), false, ds);
        }
        // The file is written out and closed here, before any reader opens it.
        ds.exportToFile(ps);
        ps.close();
        
        // Each logical table maps to "name,tablespace", and only rebuilt sides get the prefix.
        // createSchemaDDLs below may change the report's bucket sizes when system predicates
        // exist.
        Properties tableNames = generateReorgNames(newTablesPrefix, report);
        Map<String,String> schemaDDLs = createSchemaDDLs(report);
        
        // Creates the new store under the same store name, with the new table names and DDLs and
        // no filter predicates.
        StoreHelper.createOptimizedStore(conn, schema, store.getStoreName(), new StoreHelper.DefaultTableMapper(tableNames), schemaDDLs, fname, new FilterPredicate[0]);
        
        // create the input data for reorg sp - the predicate mappings table name and table name
        String tableName = store.getSchemaName() + "_" + store.getStoreName() + "_" +"PREDMAP";
        try
        {
            // Create table
            String createTableSQL =  "CREATE TABLE " + tableName + " (PRED     VARCHAR(2000)     NOT NULL," +
                                     "TYPE     SMALLINT,"+
                                     "COL1     SMALLINT," +
                                     "COL2     SMALLINT," +
                                     "HASH1    SMALLINT)";
            // The table holds one row per predicate and direction, filled by loadTable: TYPE 0 for
            // direct and 1 for reverse, followed by the three hash values.
            SQLExecutor.executeUpdate(conn, createTableSQL);
            
            // Populate the predicate mappings table.
            loadTable(fname, tableName, conn);
            // Prepare input parameter to reorg sp
            int optionForReorg = 0;
            
            // Builds a bit mask for the procedure: 2 for direct and 1 for reverse. Both sides give
            // 3, and direct alone gives 2.
            if (report.isReOrgRequiredForDPH())
            {
                optionForReorg |= 2;
            }
            if (report.isReOrgRequiredForRPH())
            {
                optionForReorg |= 1;
            }
                        
            // The arguments are the schema, the store name, the mapping table and the bit mask;
            // the procedure name comes from the store.
            SQLExecutor.executeCall(conn, "CALL " + this.store.getSchemaName() + "." + ((StoreImpl) store).getReorgSPName() + "(?,?,?,?)", this.store.getSchemaName(), this.storeName, tableName, optionForReorg);
            
        }
        finally
        {
            //drop the table
            try
            {
            	// The drop runs in finally, so the temporary table is removed whether or not the
            	// procedure call succeeded. An SQLException from the commit is ignored.
            	String deleteTable = "DROP TABLE " + tableName;
                SQLExecutor.executeUpdate(conn,deleteTable);
                
                conn.commit();
                
            }
            catch (SQLException e)
            {
                // Ignore.
            }
        }
        // Opens the store that has the pending status to learn its new table names for the script.
        Store newStore = StoreHelper.connectReorgedStore(conn, schema, store.getStoreName(), 1);
        
        // The default script path is rdfload/<store>_loadCommands.sql.
        if (sqlScriptFile==null)
        {
            sqlScriptFile = new File(dir + File.separator + store.getStoreName().trim() + "_" + "loadCommands.sql");
        }
        
        // On this path the script's load commands point at the JVM temp directory, not at rdfload.
        File workDir = new File(System.getProperty("java.io.tmpdir"));
        writeSQLScript(sqlScriptFile, tableNames, schemaDDLs, newStore, workDir, report);
        
    }
    
    /**
     * Reads the mappings file twice, once as the direct coloring and once as the reverse coloring.
     * For each predicate it batches an insert of the predicate, TYPE 0 or 1, and the three values
     * from getHash into COL1, COL2 and HASH1. All rows go in one executeBatch followed by a
     * commit. SQL errors are rethrown as RdfStoreException, and the statement is closed in every
     * case.
     */
    public static void loadTable(File fname, String tableName, Connection conn)
    {
        GraphColoringHashingFamily predFamily = new GraphColoringHashingFamily(fname, true, 3);
        Map<String, Integer> map = predFamily.getPredHashes();
        
        String insertTable  = "INSERT INTO "+tableName+ " values ( ?,?,?,?,?)";
        
        PreparedStatement insertstmt = null;
        try
        {
            insertstmt = conn.prepareStatement(insertTable);
            // Direct rows come first; the order of keys within each direction follows the map.
            Iterator<String> it = map.keySet().iterator();
            Connection closeConn = null;
            Object closeOther = null;
            while (it.hasNext())
            {
                closeConn = null;
                closeOther = null;
                String key = it.next();
                int[] val = predFamily.getHash(key);
                                
                insertstmt.setString(1, key);
                insertstmt.setShort(2, (short)0);
                insertstmt.setInt(3, val[0]);
                insertstmt.setInt(4, val[1]);
                insertstmt.setInt(5, val[2]);
                insertstmt.addBatch();
            }
                    
            //reverse
            GraphColoringHashingFamily predFamilyReverse = new GraphColoringHashingFamily(fname, false, 3);
            map=predFamilyReverse.getPredHashes();
            it=map.keySet().iterator();
            while (it.hasNext())
            {
                closeConn=null;
                closeOther=null;
                String key = it.next();
                
                int[] valReverse = predFamilyReverse.getHash(key);
                insertstmt.setString(1, key);
                insertstmt.setShort(2, (short)1);
                insertstmt.setInt(3, valReverse[0]);
                insertstmt.setInt(4, valReverse[1]);
                insertstmt.setInt(5, valReverse[2]);
                insertstmt.addBatch();
            }
            insertstmt.executeBatch();
            // The commit makes the rows visible before the stored procedure reads them.
            conn.commit();
        }
        catch (SQLException e)
        {
            throw new RdfStoreException(e.getLocalizedMessage(),e);
        }
        finally
        {
            DB2CloseObjects.close(insertstmt);
        }
    }
    
    /**
     * Local path. It repeats the validation and mapping-file steps of reorgStoreRemotely, then
     * exports the live tables to delimited files. ReorgLoadFileGenerator rewrites those files into
     * load files for the new layout. The method then creates the new tables, loads them through
     * ADMIN_CMD, and writes a script that repeats the create and load steps for the rebuilt sides.
     */
    private void reorgStore(String newTablesPrefix, File sqlScriptFile)
    {
        if (report == null)
        {
        	generateReorgReport();
    	}
        if (!report.isReOrgRequiredForDPH() && !report.isReOrgRequiredForRPH())
        {
            throw new RdfStoreException(Messages.getMessage("DB255037I"));
        }
        // Fills tablesForReorg from the report when the caller chose nothing; the checks below
        // reject choices the report does not flag.
        getTablesForReorg();
        if ((this.tablesForReorg.contains("direct_primary_hash") && !report.isReOrgRequiredForDPH()))
        {
            throw new RdfStoreException(Messages.getMessage("DB255038E", "direct_primary_hash"));
        }
        if ((this.tablesForReorg.contains("reverse_primary_hash") && !report.isReOrgRequiredForRPH()))
        {
            throw new RdfStoreException(Messages.getMessage("DB255038E", "reverse_primary_hash"));
        }
        
        // Clean up any existing reorged store
        cleanUpReorgStoreIfExists(store.getStoreName());
        
        /* Create a new dir under the working directory for the dump file */
        File dir = new File(DEFAULT_OUTPUT_DIR);
        if (!dir.exists() || !dir.isDirectory())
        {
            dir.mkdirs();
        }
        else
        {
            /*   Delete files from dir before reog, as these files are of no use */
            File[] files = dir.listFiles();
            // Stale files of this store from an earlier run are removed so they are not read as
            // input by the generator.
            for(int i=0; i<files.length; i++)
            {
                if( files[i].isFile() && 
                    (files[i].getName() != null) &&
                    (files[i].getName().startsWith(store.getStoreName().trim())))
                { 
                    files[i].delete();
                }
            }
        }
        dir.setWritable(true, false);
        
        // After this, the flags list only the chosen tables, which createSchemaDDLs, the generator
        // and loadData all follow.
        report.setReOrgRequiredForDPH(this.tablesForReorg.contains("direct_primary_hash"));
        report.setReOrgRequiredForRPH(this.tablesForReorg.contains("reverse_primary_hash"));
        
        if (!report.isReOrgRequiredForDPH())
        {
            report.setBucketSizeDPH(store.getDPrimarySize());
            report.setColumnLengthDPH(store.getMaxStringLen());
            report.setColumnLengthRPH(store.getMaxStringLen());
            report.setColumnLengthChangeForDirect(false);
            report.setColumnLengthChangeForReverse(false);
        }
        if (!report.isReOrgRequiredForRPH())
        {
            report.setBucketSizeRPH(store.getRPrimarySize());
            report.setColumnLengthDPH(store.getMaxStringLen());
            report.setColumnLengthRPH(store.getMaxStringLen());
            report.setColumnLengthChangeForDirect(false);
            report.setColumnLengthChangeForReverse(false);
        }
        // Get the predicate mappings file
        File fname = new File(DEFAULT_OUTPUT_DIR + File.separator + store.getStoreName().trim() + "_" + PREDICATE_MAPPINGS_FILE_NAME);
        PrintStream ps = null;
        try
        {
            ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(fname)));
        }
        catch (FileNotFoundException e)
        {
            throw new RdfStoreException(e.getLocalizedMessage(),e);
        }
        // Collects the coloring per direction, as in the remote path.
        PredicateMappingsDataSet ds = new PredicateMappingsDataSet(1, 2);
        
        if (report.isReOrgRequiredForDPH())
        {
            addColoringFunctionToDataset(report.getDphMappings(), true, ds);
        }
        else if (report.isColoringUsedForDirect())
        {
            addColoringFunctionToDataset(((GraphColoringHashingFamily) ((StoreImpl) store).getDirectHashingFamily()).getPredicateMappings(), true, ds);
        }
        
        if (report.isReOrgRequiredForRPH())
        {
            addColoringFunctionToDataset(report.getRphMappings(), false, ds);
        }
        else if (report.isColoringUsedForReverse())
        {
            addColoringFunctionToDataset(((GraphColoringHashingFamily) ((StoreImpl) store).getReverseHashingFamily()).getPredicateMappings(), false, ds);
        }
        ds.exportToFile(ps);
        ps.close();
        
        Properties tableNames = generateReorgNames(newTablesPrefix, report);
        Map<String,String> schemaDDLs = createSchemaDDLs(report);
        
        // The dump reads the live tables, which still hold all the data at this point.
        dumpDataToFileSystem(store, dir.getAbsolutePath());
        // Reads the .dmp files and the mapping file from dir and writes the load files into the
        // same directory. IO and hashing failures become RdfStoreException.
        ReorgLoadFileGenerator rlg = new ReorgLoadFileGenerator();
        try
        {
            rlg.createReOrgedFiles(dir.getAbsolutePath(), dir.getAbsolutePath(), fname, report, this.store, schemaDDLs);
        }
        catch (IOException e)
        {
            throw new RdfStoreException("Operation:ReorgRDFStore" + " Error: " + e.getMessage(),e);
        }
        catch (HashingException e)
        {
            throw new RdfStoreException("Operation:ReorgRDFStore" + " Error: " + e.getMessage(),e);
        }
        
        // The tables must exist before loadData issues LOAD commands into them.
        StoreHelper.createOptimizedStore(conn, schema, store.getStoreName(), new StoreHelper.DefaultTableMapper(tableNames), schemaDDLs, fname, new FilterPredicate[0]);
        // Opens the store by its pending status so that the load commands target its table names.
        Store newStore = StoreHelper.connectReorgedStore(conn, schema, store.getStoreName(), 1);
        // Loads only the sides the report marks for rebuild.
        loadData(newStore, dir.getAbsolutePath(), report); 
        
        if (sqlScriptFile==null)
        {
            sqlScriptFile = new File(dir + File.separator + store.getStoreName().trim() + "_" + "loadCommands.sql");
        }
        
        // Unlike the remote path, the script's load commands point at rdfload, where the load
        // files were just written.
        writeSQLScript(sqlScriptFile, tableNames, schemaDDLs, newStore, dir, report);
    }
    
    /**
     * Returns the tablespace name for a given table.
     */
    private String getTablespaceForTable(String tableName)
    {
    	// The first %s of the catalog query template becomes the upper-cased table name, the case
    	// in which the DB2 catalog stores unquoted names.
    	String sql = Sqls.getSqls().getSql("tablespaceQuery");
        sql = sql.replaceFirst("%s", tableName.toUpperCase());
        return(new SQLExecutor().executeQuery(conn,sql,new SingleRowResultSetProcessor<String>()
            {
                public String processRow(Connection conn, ResultSet rs)
                    throws SQLException
                {
                    // Reads TBSPACE from the single row the query returns.
                    return(rs.getString("TBSPACE"));
                }
            }));
    }
    
    /**
     * Switches forward to the reorganized tables, or back for a rollback, under the ReorgSwitch
     * callbacks. The callbacks start the switch, decide whether old tables are dropped, report
     * success or failure, and always end the switch once it has started.
     */
    public boolean switchStore(boolean reverse, ReorgSwitch rs)
    {
    	// A rollback needs a dataset row with status -1 and a forward switch needs one with status
    	// 1; otherwise DB255032E is thrown.
    	if((reverse && checkIfRollbackStoreExists()) || (!reverse && checkIfReorgedStoreExists()))
        {
        	boolean wasAutocommit = StoreHelper.setupAutoCommit(conn);
            // ReorgSwitch can refuse to start; then nothing changes and false is returned.
            boolean started       = rs.startSwitch();
            boolean switched      = false;
            boolean dropped       = false;
            
            if (started)
            {
                try
                {
                    switchStore(storeName, reverse);
                    // Both the schema-qualified and the unqualified cache entries are purged, so
                    // later lookups see the switched tables.
                    StoreManager.purgeCachedStores(conn, this.schema, this.storeName);
                    StoreManager.purgeCachedStores(conn, null, this.storeName);
                    Store old = store;
                    // Reconnecting reads the table names now in effect, while old keeps the names
                    // from before the switch.
                    store     = StoreManager.connectStore(conn,schema,storeName);
                    List<String> oldTableNames = new ArrayList<String>();
                    // Each flag is true when the primary table name is unchanged. The old primary
                    // and secondary tables are listed for dropping only when the name differs, for
                    // example when the direct side was rebuilt under a new prefix.
                    boolean directChanged = old.getDirectPrimary().equalsIgnoreCase(store.getDirectPrimary());
                    boolean reverseChanged = old.getReversePrimary().equalsIgnoreCase(store.getReversePrimary());
                    if(!directChanged)
                    {
                        oldTableNames.add(old.getDirectPrimary());
                        oldTableNames.add(old.getDirectSecondary()); 
                    }
                    if(!reverseChanged)
                    {
                        oldTableNames.add(old.getReversePrimary());
                        oldTableNames.add(old.getReverseSecondary());
                    }
                	// The callback gets the list of old tables and decides whether they are
                	// dropped now.
                	if (rs.dropReorganizedTables(oldTableNames))
                    {
                        dropped = true;
                        // Setting dropped first means that a failure during the drop is reported
                        // with false, meaning the drop was attempted.
                        dropReorganizedTables(oldTableNames);
                    }
                    rs.switchSuccess();
                }
                catch (SQLExceptionWrapper e1)
                {
                    // Only SQL failures wrapped in SQLExceptionWrapper reach switchFailed. Its
                    // second argument is true when no drop was attempted.
                    SQLException e = (SQLException) e1.getCause();
                    rs.switchFailed(e.getMessage(), !dropped);
                }
                finally
                {
                    // endSwitch runs on success and on a caught failure alike.
                    rs.endSwitch();
                }
                // Set after the finally block, so true is returned whenever the switch was
                // started, including when switchFailed was called.
                switched = true;
            }
            StoreHelper.releaseAutoCommit(conn, wasAutocommit);
            return(switched);
        }
        else
        {
        	throw new RdfStoreException(Messages.getMessage("DB255032E"));
        }
    }
    
    /**
     * Drops each listed table, then deletes the store's dataset rows with status -1. A null list
     * skips only the drops.
     */
    private void dropReorganizedTables(List<String> oldTableNames)
    {
        if (oldTableNames != null)
        {
            for (String _s : oldTableNames)
            {
                SQLExecutor.executeUpdate(conn,"drop table " + _s);
            }
        }
        String q = "DELETE FROM %s WHERE STATUS=-1";
        // %s becomes the store name, which here serves as the name of the dataset table.
        q        = q.replaceFirst("%s", storeName);
        SQLExecutor.executeUpdate(conn,q);
    }
    
    /**
     * Builds the mapping handed to StoreHelper.DefaultTableMapper, where each key maps to
     * "physicalName,tablespace". Rebuilt sides get newTablePrefix in front of the current name;
     * for example, prefix R_ and direct primary S_DPH give "R_S_DPH,TS1". Every entry costs one
     * catalog query.
     */
    private Properties generateReorgNames(String newTablePrefix, ReorgReport report)
    {
        Properties p = new Properties();
        // Tables
        if (report.isReOrgRequiredForDPH())
        {
            p.setProperty("direct_primary_hash",newTablePrefix + this.store.getDirectPrimary() + "," + getTablespaceForTable(store.getDirectPrimary()));
            p.setProperty("direct_secondary",newTablePrefix + this.store.getDirectSecondary() + "," + getTablespaceForTable(store.getDirectSecondary()));
        }
        else
        {
            // A kept side maps to its current tables, so the new store reuses them.
            p.setProperty("direct_primary_hash",this.store.getDirectPrimary() + "," + getTablespaceForTable(store.getDirectPrimary()));
            p.setProperty("direct_secondary",this.store.getDirectSecondary() + "," + getTablespaceForTable(store.getDirectSecondary()));
        }
        if (report.isReOrgRequiredForRPH())
        {
            p.setProperty("reverse_primary_hash",newTablePrefix + this.store.getReversePrimary() + "," + getTablespaceForTable(store.getReversePrimary()));
            p.setProperty("reverse_secondary",newTablePrefix + this.store.getReverseSecondary() + "," + getTablespaceForTable(store.getReverseSecondary()));
        }
        else
        {
        	p.setProperty("reverse_primary_hash",this.store.getReversePrimary() + "," + getTablespaceForTable(store.getReversePrimary()));
            p.setProperty("reverse_secondary",this.store.getReverseSecondary() + "," + getTablespaceForTable(store.getReverseSecondary()));
        }
        // The long strings, statistics, system predicate, data type and predicate index tables are
        // never renamed here.
        p.setProperty("long_strings",this.store.getLongStrings() + "," + getTablespaceForTable(store.getLongStrings()));
        p.setProperty("basic_stats",this.store.getBasicStatsTable() + "," + getTablespaceForTable(store.getBasicStatsTable()));
        p.setProperty("topk_stats",this.store.getTopKStatsTable() + "," + getTablespaceForTable(store.getTopKStatsTable()));
        p.setProperty("system_predicate",this.store.getSystemPredicateTable() + "," + getTablespaceForTable(store.getSystemPredicateTable()));        
        p.setProperty("data_type",this.store.getDataTypeTable() + "," + getTablespaceForTable(store.getDataTypeTable()));
        p.setProperty("predicate_indices",this.store.getPredicateIndexesTable() + "," + getTablespaceForTable(store.getPredicateIndexesTable()));
        
        return p;
    }
    
    /**
     * Fills a fresh report in a fixed order. Emptiness comes first, because the reorg checks
     * return early on an empty store. Next come the spill, usage, length and space figures that
     * isReorgRequiredForDirect and isReorgRequiredForReverse compare against their limits.
     */
    private void generateReorgReport()
    {
        report = new ReorgReport();
        report.setStoreEmpty(isStoreEmpty());
        // Coloring counts as in use only when the hashing family is a GraphColoringHashingFamily
        // with at least one predicate; a null family or another family type gives false.
        report.setColoringUsedForDirect(
                            (((StoreImpl) store).getDirectHashingFamily() != null) &&
                            (((StoreImpl) store).getDirectHashingFamily() instanceof GraphColoringHashingFamily) &&
                            (((GraphColoringHashingFamily) (((StoreImpl) store).getDirectHashingFamily())).getNumberOfPredicates() > 0));
        report.setColoringUsedForReverse(
                (((StoreImpl) store).getReverseHashingFamily() != null) &&
                (((StoreImpl) store).getReverseHashingFamily() instanceof GraphColoringHashingFamily) &&
                (((GraphColoringHashingFamily) (((StoreImpl) store).getReverseHashingFamily())).getNumberOfPredicates() > 0));
        
        // Spill Rate
        
        report.setDphSpillRate(calculateSpillRate(store.getDirectPrimary()));
        // Both spill rates come from the current primary tables.
        report.setRphSpillRate(calculateSpillRate(store.getReversePrimary()));
        
        // Column Usage
        report.setDphColumnUsage(calculateColumnUtilization(store.getDirectPrimary(), store.getDPrimarySize()));
        // The average number of filled PROP columns per row, measured against the current bucket
        // sizes.
        report.setRphColumnUsage(calculateColumnUtilization(store.getReversePrimary(), store.getRPrimarySize()));
        
        // Average String Length
        
        report.setAverageURILength(calculateAverageURILength(store.getDirectPrimary(), store.getDPrimarySize()));
        // The long strings table gives both the average length and the count.
        report.setAverageLongURILenght(calculateAverageLongURILength(store.getLongStrings()));
        report.setNumberOfLongURI(calculateNumberOfLongURIs(store.getLongStrings()));
        
        // Space Allotted
        report.setDphSpaceAlloted(calculateSpaceAlloted(store.getDirectPrimary(),store.getDPrimarySize()));
        report.setRphSpaceAlloted(calculateSpaceAlloted(store.getReversePrimary(),store.getRPrimarySize()));
        // Space Used
        report.setDphSpaceUsed(report.getDphColumnUsage()/store.getDPrimarySize()*report.getDphSpaceAlloted());
        // Scales the allotted space by the share of columns in use.
        report.setRphSpaceUsed(report.getRphColumnUsage()/store.getRPrimarySize()*report.getRphSpaceAlloted());
        
        // One FilterPredicateVarchar is made per system predicate; with none, filters stays null
        // and createSchemaDDLs builds the plain hash table DDL.
        Map<Property,String> systemPredicates = store.getSystemPredicates();
        FilterPredicate filters[]=null;
        FilterPredicate filter = null;
        int i=0;        
        if (systemPredicates != null && !systemPredicates.isEmpty())
        {
            filters = new FilterPredicate[systemPredicates.size()];
            filter = null;
            for (final Map.Entry<Property, String> entry : systemPredicates.entrySet()) 
            {
            	filter = new FilterPredicateVarchar() 
                {         
                    public Property getProperty() 
                    {
                        return entry.getKey();
                    }
                    
                    public int getLength() 
                    {
                        // Queries the catalog on every call for the width of this predicate's
                        // column in the direct primary table of the current store.
                        return getColumnWidth(store.getDirectPrimary(), entry.getValue());
                    }
                };
                filters[i++] = filter;
            }
        }
        report.setSystemPredicates(filters);
        
        // Both checks read the figures set above and store the coloring and bucket size, so they
        // must run after them.
        isReorgRequiredForDirect();
        isReorgRequiredForReverse();
        // Column lengths start at the store's current maximum string length, and the reorg paths
        // may reset them.
        report.setgIDMaxStringLength(store.getGidMaxStringLen());
        report.setColumnLengthDPH(store.getMaxStringLen());
        report.setColumnLengthRPH(store.getMaxStringLen());
    }
    
    /**
     * Reads LENGTH from SYSIBM.SYSCOLUMNS for the upper-cased table and column names.
     */
    private int getColumnWidth(String tableName, String columnName)
    {
    	StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append("SELECT LENGTH FROM SYSIBM.SYSCOLUMNS WHERE TBNAME = '");
        sqlBuff.append(tableName.toUpperCase());
        sqlBuff.append("' and NAME = '");
        sqlBuff.append(columnName.toUpperCase());
        sqlBuff.append("'");
    	
    	return(new SQLExecutor().executeQuery(conn,sqlBuff.toString(), new SingleRowResultSetProcessor<Integer>()
                {

                @Override
                public Integer processRow(Connection conn, ResultSet rs)
                    throws SQLException
                    {
                    return (rs.getInt("LENGTH"));
                    }
                })).intValue();
    }
    
    // Utility methods for generating the report
    private boolean isStoreEmpty()
    {
        // Counts rows in the direct primary table; a count of zero means empty, and the reverse
        // table is not checked.
        String sql = "select count(*) as COUNT from " + store.getDirectPrimary();
		long count=0;
        boolean isEmpty =false;
        
        count = new SQLExecutor().executeQuery(conn,sql, new SingleRowResultSetProcessor<Long>()
                {
                @Override
                public Long processRow(Connection conn, ResultSet rs)
                    throws SQLException
                    {
                    return (rs.getLong("COUNT"));
                    }
                }).longValue();
        if(count == 0)
        {
            isEmpty = true;
        }
        return (isEmpty);        
    }
    
    /**
     * Returns the whole-number percentage of rows with spill > 0, truncated: 30 spilled rows out
     * of 200 give 3000 / 200 = 15. An empty table or a missing result row gives 0. SQL errors
     * become RdfStoreException after the result set and statement are closed.
     */
    private int calculateSpillRate(String tableName)
    {
    	// Both counts come back in one row by cross-joining the two single-row CTEs.
    	String sql = "with Q1 as (select count(*) as TOTAL from " + tableName +"),"+
                     "Q2 as (select count(*) as SPILL from " + tableName + " where spill > 0) SELECT Q1.TOTAL,Q2.SPILL FROM Q1,Q2";
        int numSpills = 0;
        int totalRows = 0;
        int spillRate = 0;
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sql);
            if (rset.next())
            {
                numSpills = rset.getInt("SPILL");
                totalRows = rset.getInt("TOTAL");
            }
            if(totalRows != 0)
            {
                spillRate =numSpills*100/totalRows;
            }
        }
        catch (SQLException e)
        {
            throw new RdfStoreException("Operation:ReorgCheckRDFStore" + " Error: " + e.getMessage(),e);
        }
        finally
        {
            DB2CloseObjects.close(rset, stmt);
        }
        return spillRate;
    }
    
    /**
     * Unpivots PROP0 to PROP<maxColumns-1> of each row through a VALUES table, counts the non-null
     * values per (GID, ENTRY) row and averages the counts. For maxColumns 3 the FROM part reads
     * TABLE(VALUES (T.PROP0),(T.PROP1),(T.PROP2)) AS LT(PROP). A row with no non-null column forms
     * no group, so it does not lower the average.
     */
    private int calculateColumnUtilization(String tableName, int maxColumns)
    {
    	StringBuffer sqlBuff = new StringBuffer();
        int columnUsageRate=0;
        sqlBuff.append("SELECT AVG(COUNT) as AVG FROM (SELECT COUNT(LT.PROP) as COUNT FROM ");
        sqlBuff.append(tableName);
        sqlBuff.append(" AS T,");
        sqlBuff.append("TABLE(VALUES ");
        // The commas go only between entries; for 0 columns the VALUES list is empty.
        for (int i = 0; i < maxColumns; ++i)
        {
            if (i > 0)
            {
                sqlBuff.append(",");
            }
            sqlBuff.append("(T.PROP");
            sqlBuff.append(i);
            sqlBuff.append(")");
        }
        sqlBuff.append(") AS LT(PROP) ");
        sqlBuff.append(" WHERE LT.PROP IS NOT NULL GROUP by T.GID,T.ENTRY)");
    

    
        // AVG is read with getInt, so the result has no fractional part.
        return(new SQLExecutor().executeQuery(conn,sqlBuff.toString(), new SingleRowResultSetProcessor<Integer>()
                {

                @Override
                public Integer processRow(Connection conn, ResultSet rs)
                    throws SQLException
                    {
                    return (rs.getInt("AVG"));
                    }
                })).intValue();
    }
    
    /**
     * Uses the same unpivot as calculateColumnUtilization, but averages LENGTH over every non-null
     * PROP value in the table instead of averaging counts per row.
     */
    private int calculateAverageURILength(String tableName, int maxColumns)
    {
        int averageStringLength=0;
        StringBuffer sqlBuff = new StringBuffer();
        
        sqlBuff.append("SELECT AVG(LENGTH) as AVG FROM (SELECT LENGTH(LT.PROP) as LENGTH FROM ");
        sqlBuff.append(tableName);
        sqlBuff.append(" AS T,");
        sqlBuff.append("TABLE(VALUES ");
        for (int i = 0; i < maxColumns; ++i)
        {
            if (i > 0)
            {
                sqlBuff.append(",");
            }
            sqlBuff.append("(T.PROP");
            sqlBuff.append(i);
            sqlBuff.append(")");
        }
        sqlBuff.append(") AS LT(PROP) ");
        sqlBuff.append(" WHERE LT.PROP IS NOT NULL)");
        return(new SQLExecutor().executeQuery(conn,sqlBuff.toString(), new SingleRowResultSetProcessor<Integer>()
                {

                @Override
                public Integer processRow(Connection conn, ResultSet rs)
                    throws SQLException
                    {
                    return (rs.getInt("AVG"));
                    }
                })).intValue();
    }
    
    /**
     * Averages LENGTH(long_string) + LENGTH(overflow) per row of the long strings table. Under SQL
     * rules a null in either column makes the sum null, so that row is left out of AVG.
     */
    private int calculateAverageLongURILength(String longStringTableName)
    {
    	StringBuffer sqlBuff = new StringBuffer();
        int averageLongStringLength=0;
        sqlBuff.append("SELECT AVG(LENGTH) as AVG FROM (SELECT LENGTH(long_string)+LENGTH(overflow) as LENGTH FROM ");
        sqlBuff.append(longStringTableName);
        sqlBuff.append(")");
        return(new SQLExecutor().executeQuery(conn,sqlBuff.toString(), new SingleRowResultSetProcessor<Integer>()
                {

                @Override
                public Integer processRow(Connection conn, ResultSet rs)
                    throws SQLException
                    {
                    return (rs.getInt("AVG"));
                    }
                })).intValue();
    }
    
    /**
     * COUNT(LONG_STRING) counts only the rows where that column is not null.
     */
    private int calculateNumberOfLongURIs(String longStringTableName)
    {
        int longURICount=0;
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append("SELECT COUNT(LONG_STRING) as COUNT FROM ");
        sqlBuff.append(longStringTableName);
        return(new SQLExecutor().executeQuery(conn,sqlBuff.toString(), new SingleRowResultSetProcessor<Integer>()
                {

                @Override
                public Integer processRow(Connection conn, ResultSet rs)
                    throws SQLException
                    {
                    return (rs.getInt("COUNT"));
                    }
                })).intValue();
    }
    
    /**
     * Takes the declared length of PROP0 as the width of every PROP column and doubles it per
     * column: a length of 118 and 100 columns give 118 * 2 * 100 = 23600.
     */
    private int calculateSpaceAlloted(String tableName, int maxColumns)
    {
    	int spaceAlloted=0;
    	
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append("SELECT LENGTH FROM SYSIBM.SYSCOLUMNS WHERE TBNAME = '");
        sqlBuff.append(tableName.toUpperCase());
        sqlBuff.append("' and NAME = 'PROP0'");
    
        spaceAlloted = (new SQLExecutor().executeQuery(conn,sqlBuff.toString(), new SingleRowResultSetProcessor<Integer>()
                {

                @Override
                public Integer processRow(Connection conn, ResultSet rs)
                    throws SQLException
                    {
                    return (rs.getInt("LENGTH"));
                    }
                })).intValue();
        spaceAlloted = spaceAlloted * 2 * maxColumns ;
    
        return(spaceAlloted);
    }
    
    /**
     * Leaves the DPH flag unset on an empty store and returns before storing mappings or a bucket
     * size. Otherwise it computes the coloring from the data and stores it in the report. It then
     * flags a reorg when spilling is high in a table whose allotted space is below 4608 * 5 =
     * 23040, or when the needed colors fill too little of the bucket.
     */
    private void isReorgRequiredForDirect()
    {
    	boolean reorgRequired = false;
        if(report.isStoreEmpty())
        {
        	return;
        }
        DbBasedPredicateMappingMgr ddbm= new DbBasedPredicateMappingMgr(store,conn);
        // The argument true asks for the direct coloring; the result also feeds
        // getMaxColorsRequired and the bucket size.
        Pair<Map<String,Integer>,Map<String,Integer>> coloringFunction = ddbm.calculateColoringFunctionFromDB(true);
        report.setDphMappings(coloringFunction);
        
        
        if(report.isColoringUsedForDirect())
        {
            // With coloring already in use, high spill alone is not enough: the new coloring must
            // cover more than 1.25 times the predicates the current family knows, for example more
            // than 50 when it has 40.
            if(report.getDphSpillRate() > SPILL_THRESHOLD && report.getDphSpaceAlloted() < 4608*5)
            {
                int size = ((GraphColoringHashingFamily) (((StoreImpl) store).getDirectHashingFamily())).getNumberOfPredicates();
                if(coloringFunction.fst.size() > size * 1.25)
                {
                    reorgRequired = true;
                }
            }
        }
        else
        {
            // Without coloring, high spill in a table below the space limit is enough.
            if(report.getDphSpillRate() > SPILL_THRESHOLD && report.getDphSpaceAlloted() < 4608*5 )
            {
                reorgRequired = true;
            }
        }
        
        /*If less than half of the allotted columns are needed, a reorg is required*/
        if(((report.getMaxColorsRequired(true) * 100) / store.getDPrimarySize()) < COLUMN_USAGE_THRESHOLD_LOWER )
        {
            // Integer percent test: 40 colors on a 100-column bucket give 4000 / 100 = 40, which
            // is below 50, so the flag is set even without spilling.
            reorgRequired = true;
        }
        
        report.setReOrgRequiredForDPH(reorgRequired);
        // Runs after the mappings are stored, so the bucket size follows the new coloring.
        getOptimalDirectBucketSize();
    }
    
    private void getOptimalDirectBucketSize()
    {
        // Without mappings the current size is used, and the same cap below applies to it.
        int optimalBucketSize = store.getDPrimarySize();
        if (report.getDphMappings() != null)
        {
        	optimalBucketSize = getMaxColors(report.getDphMappings());
        }
        // The bucket size is the number of colors the coloring needs, capped: any result above 128
        // or below 1 becomes 128.
        if (optimalBucketSize > 128 || optimalBucketSize < 1)
        {
            optimalBucketSize = 128;
        }
        report.setBucketSizeDPH(optimalBucketSize);
    }
    
    private void getOptimalColumnWidth()
    {
        int ordinalColumnLength = store.getMaxStringLen();
        
        if(report.getAverageLongURILenght() * report.getBucketSizeDPH() < 30*1024)
        {
            ordinalColumnLength = report.getAverageLongURILenght();
        }
        /* we generally do not go below the default length*/
        else if(report.getAverageURILength() > store.getMaxStringLen())
        {
            if( report.getAverageURILength() * report.getBucketSizeDPH() < 30*1024)
            {
                ordinalColumnLength = report.getAverageURILength();
            }
        }
        
        ordinalColumnLength = ordinalColumnLength>0 ? ordinalColumnLength : store.getMaxStringLen();
        
        report.setColumnLengthDPH(ordinalColumnLength);
        report.setColumnLengthRPH(ordinalColumnLength);        
    }

    /**
     * Returns the maximum number of columns required from each row of the hash table.
     * The value returned is 1 more than the maximum color used.
     * @param coloringFunction Result of the graph coloring operation.  The available colors start from 0.
     * @return The maximum number of columns required from each row of the hash table.
     */
    private int getMaxColors(Pair<Map<String, Integer>,Map<String, Integer>> coloringFunction)
    {
        
        // Colors from both maps count; values {0, 3, 7} give 8, and two empty maps give 1.
        Set<Integer> colors = new LinkedHashSet<Integer>();
        colors.addAll(coloringFunction.fst.values());
        colors.addAll(coloringFunction.snd.values());
        int maxColor = 0;
        for (Integer color : colors)
        {
            if (color > maxColor)
            {
            	maxColor = color.intValue();
            }
        }
        
        return maxColor + 1;
    }
    
    /**
     * Mirrors isReorgRequiredForDirect for the reverse primary hash, using the reverse coloring,
     * spill rate, allotted space and bucket size.
     */
    private void isReorgRequiredForReverse()
    {
    	boolean reorgRequired = false;
        
        if (report.isStoreEmpty())
        {
        	return;
        }
        DbBasedPredicateMappingMgr ddbm = new DbBasedPredicateMappingMgr(store,conn);
        // The argument false asks for the reverse coloring.
        Pair<Map<String,Integer>, Map<String,Integer>>coloringFunction = ddbm.calculateColoringFunctionFromDB(false);
        report.setRphMappings(coloringFunction);
        if (report.isColoringUsedForReverse())
        {
            if (report.getRphSpillRate() > SPILL_THRESHOLD && report.getRphSpaceAlloted() < 4608 * 5)
            {
                
                int size = ((GraphColoringHashingFamily) (((StoreImpl) store).getReverseHashingFamily())).getNumberOfPredicates();
                // The same 1.25 rule, compared against the predicate count of the reverse family.
                if (coloringFunction.fst.size() > size * 1.25)
                {
                    reorgRequired = true;
                }
            }
        }
        else
        {
            if (report.getRphSpillRate() > SPILL_THRESHOLD && report.getRphSpaceAlloted() < 4608 * 5)
            {
                reorgRequired = true;
            }
        }
        
        // The same integer percent test, made against the reverse bucket size.
        if (((report.getMaxColorsRequired(false) * 100) / store.getRPrimarySize()) < COLUMN_USAGE_THRESHOLD_LOWER)
        {
            reorgRequired = true;
        }
        
        report.setReOrgRequiredForRPH(reorgRequired);
        getOptimalReverseBucketSize();
    }
    
    /**
     * Uses the same cap as the direct case: results outside 1 to 128 become 128.
     */
    private void getOptimalReverseBucketSize()
    {
        int optimalBucketSize = store.getRPrimarySize();
        if (report.getRphMappings() != null)
        {
        	optimalBucketSize = getMaxColors(report.getRphMappings());
        }
        if (optimalBucketSize > 128 || optimalBucketSize < 1)
        {
            optimalBucketSize = 128;
        }
        report.setBucketSizeRPH(optimalBucketSize);
    }
    
    /**
     * Hands the whole coloring for one direction to the dataset, which later exports it to the
     * mappings file.
     */
    private void addColoringFunctionToDataset(Pair <Map<String, Integer>,Map<String, Integer>> coloringFunction, boolean forDirect, PredicateMappingsDataSet ds)
    {
        Set<Integer> colors = new LinkedHashSet<Integer>(coloringFunction.fst.values());        
        int length = 0;
        int requiredLength = colors.size();
        if (forDirect)
        {
            length = requiredLength>store.getDPrimarySize()?store.getDPrimarySize():requiredLength;
        }
        else
        {
            length = requiredLength>store.getRPrimarySize()?store.getDPrimarySize():requiredLength;
        }
        ds.writeColoringFunctionToDataset(forDirect, coloringFunction);
    }
    
    /**
     * For each rebuilt side, writes the create statements for the primary and secondary tables,
     * followed by load commands for the matching <store>_direct-primary.load style files in
     * loadFileDir. Sides that are not rebuilt add nothing, so the file can end up empty. An
     * existing file is overwritten, and IO errors become RdfStoreException.
     */
    private void writeSQLScript(File outputfile,Properties tableNames,Map<String,String> schemaDDLs,Store newStore,File loadFileDir,ReorgReport report)
    {
    	try (BufferedWriter bw = new BufferedWriter(new FileWriter(outputfile)))
        {
            
            // The %s in each DDL template is replaced by the table part of the
            // "table,tablespace" value from generateReorgNames.
            StoreHelper.DefaultTableMapper tm = new StoreHelper.DefaultTableMapper(tableNames);
            if(report.isReOrgRequiredForDPH())
            {
                bw.write(schemaDDLs.get("direct_primary_hash").replaceFirst("%s",tm.getPhysicalTableName("direct_primary_hash")));
                bw.newLine();
                
                bw.write(schemaDDLs.get("direct_secondary").replaceFirst("%s",tm.getPhysicalTableName("direct_secondary")));
                bw.newLine();
                // Load targets come from newStore, so they name the reorganized tables.
                bw.write(ReorgSchemaCreator.getLoadCommand(newStore.getDirectPrimary(), loadFileDir.getAbsolutePath(), newStore.getStoreName().trim() + "_" + "direct-primary.load"));
                bw.newLine();
                bw.write(ReorgSchemaCreator.getLoadCommand(newStore.getDirectSecondary(), loadFileDir.getAbsolutePath(), newStore.getStoreName().trim() + "_" + "direct-secondary.load"));
                bw.newLine();
            }
            if(report.isReOrgRequiredForRPH())
            {
                // The reverse block follows the same order: create primary, create secondary, load
                // primary, load secondary.
                bw.write(schemaDDLs.get("reverse_primary_hash").replaceFirst("%s",tm.getPhysicalTableName("reverse_primary_hash")));
                bw.newLine();
                bw.write(schemaDDLs.get("reverse_secondary").replaceFirst("%s",tm.getPhysicalTableName("reverse_secondary")));
                bw.newLine();
                bw.write(ReorgSchemaCreator.getLoadCommand(newStore.getReversePrimary(), loadFileDir.getAbsolutePath(), newStore.getStoreName().trim() + "_" + "reverse-primary.load"));
                bw.newLine();
                bw.write(ReorgSchemaCreator.getLoadCommand(newStore.getReverseSecondary(), loadFileDir.getAbsolutePath(), newStore.getStoreName().trim() + "_" + "reverse-secondary.load"));
                bw.newLine();
            }
            
            bw.flush();
            bw.close();
        }
        catch (IOException e)
        {
            throw new RdfStoreException("Operation:ReorgRDFStore" + " Error: " + e.getMessage(),e);
        }
    }
    
    /**
     * Builds the settings map handed to createOptimizedStore and to the load file generator. It
     * holds DDL templates for rebuilt sides plus bucket sizes, string lengths and fixed flags.
     * Kept sides get no DDL entry.
     */
    private Map<String,String> createSchemaDDLs(ReorgReport report)
    {
    	Map<String,String> schemaDDLs = new HashMap<String,String>();
        String primaryDirect = null,primaryReverse=null;
        SystemPredicateTableGeneration systemPredicateTableGeneration=new SystemPredicateTableGeneration();
                
        if (report.isReOrgRequiredForDPH())
        {
            // With system predicates, the generator may choose a bucket size other than the one
            // requested. The report takes the actual size so the entries written below match the
            // DDL.
            if(report.getSystemPredicates() != null && report.getSystemPredicates().length > 0)
            {
                primaryDirect = systemPredicateTableGeneration.getDirectPrimaryTableStatement(report.getSystemPredicates(),report.getgIDMaxStringLength(),report.getColumnLengthDPH(),report.getBucketSizeDPH());
                report.setBucketSizeDPH(systemPredicateTableGeneration.getActualBucketSize());
            }
            else
            {
                // Without system predicates, the plain template uses the report's bucket size,
                // column length and GID length.
                primaryDirect = ReorgSchemaCreator.getCreateDirectPrimaryHash(report.getBucketSizeDPH(),report.getColumnLengthDPH(),report.getgIDMaxStringLength());
            }
            schemaDDLs.put("direct_primary_hash", primaryDirect);
            schemaDDLs.put("direct_secondary", ReorgSchemaCreator.getCreateDirectSecondaryHash(report.getColumnLengthDPH(),report.getgIDMaxStringLength()));
        }
        if (report.isReOrgRequiredForRPH())
        {
            if (report.getSystemPredicates() != null && report.getSystemPredicates().length > 0)
            {
                primaryReverse = systemPredicateTableGeneration.getReversePrimaryTableStatement(report.getSystemPredicates(),report.getgIDMaxStringLength(),report.getColumnLengthRPH(),report.getBucketSizeRPH());
                report.setBucketSizeRPH(systemPredicateTableGeneration.getActualBucketSize());
            }
            else
            {
                primaryReverse = ReorgSchemaCreator.getCreateReversePrimaryHash(report.getBucketSizeRPH(),report.getColumnLengthRPH(),report.getgIDMaxStringLength());
            }
            schemaDDLs.put("reverse_primary_hash", primaryReverse);
            schemaDDLs.put("reverse_secondary", ReorgSchemaCreator.getCreateReverseSecondaryHash(report.getColumnLengthRPH(),report.getgIDMaxStringLength()));
        }
        // Written after the DDL step, so these carry any size adjusted there.
        schemaDDLs.put("dph_bucket_size", String.valueOf(report.getBucketSizeDPH()));
        schemaDDLs.put("rph_bucket_size", String.valueOf(report.getBucketSizeRPH()));
        // One string length is stored here, taken from the direct side.
        schemaDDLs.put("max_String_length",String.valueOf(report.getColumnLengthDPH()));
        
        schemaDDLs.put("max_gid_length",String.valueOf(report.getgIDMaxStringLength()));
        
        // The value 1 is the same status that checkIfReorgedStoreExists queries for.
        schemaDDLs.put("status",String.valueOf(1));
        schemaDDLs.put("isReorgSchema", String.valueOf(java.lang.Boolean.TRUE));
        
        // The new tables start marked as having no long strings and no spills.
        schemaDDLs.put("has_long_strings", String.valueOf(0));
        schemaDDLs.put("has_spills", String.valueOf(0));
        return schemaDDLs;
    }
    
    /**
     * Runs DB2 LOAD through SYSPROC.ADMIN_CMD for each rebuilt side, primary before secondary,
     * from files named <store>_direct-primary.load and so on in loadFileDir. One prepared call is
     * reused with a new command each time.
     */
    private void loadData(Store newStore, String loadFileDir, ReorgReport report)
    {
    	PreparedStatement pss =null;
        try
        {
            pss = conn.prepareCall("CALL SYSPROC.ADMIN_CMD(?)");
            if(report.isReOrgRequiredForDPH())
            {
                String loadPrimaryCmd = ReorgSchemaCreator.getLoadCommand(newStore.getDirectPrimary(),loadFileDir, newStore.getStoreName().trim() + "_"+ "direct-primary.load");
                pss.setString(1, loadPrimaryCmd);
                pss.execute();
                
                String loadSecondaryCmd = ReorgSchemaCreator.getLoadCommand(newStore.getDirectSecondary(),loadFileDir, newStore.getStoreName().trim() + "_"+ "direct-secondary.load");
                pss.setString(1, loadSecondaryCmd);
                pss.execute();
            }
            if (report.isReOrgRequiredForRPH())
            {
            	String loadPrimaryCmd = ReorgSchemaCreator.getLoadCommand(newStore.getReversePrimary(),loadFileDir, newStore.getStoreName().trim() + "_"+ "reverse-primary.load");
                pss.setString(1, loadPrimaryCmd);
                pss.execute();
                
                String loadSecondaryCmd = ReorgSchemaCreator.getLoadCommand(newStore.getReverseSecondary(),loadFileDir, newStore.getStoreName().trim() + "_"+ "reverse-secondary.load");
                
                pss.setString(1, loadSecondaryCmd);
                pss.execute();
            }
        }
        catch (SQLException e)
        {
            // SQLERRMC from the DB2 SQLCA, when the driver supplies one, adds the error tokens to
            // message DB255005E; otherwise an empty string is passed.
            String sqlErrmc = "";
            if (e instanceof DB2Diagnosable)
            {
            	DB2Sqlca sqlca = ((DB2Diagnosable) e).getSqlca();
                if (sqlca != null)
                {
                    sqlErrmc = sqlca.getSqlErrmc();
                }
            }
            
            throw new RdfStoreException(Messages.getMessage("DB255005E", String.valueOf(e.getLocalizedMessage()), e.getSQLState(), sqlErrmc), e);
        }
        finally
        {
            DB2CloseObjects.close(pss);
        }
    }
    
    /**
     * Exports all five storage tables of the current store, rebuilt or not, as delimited files
     * with a backtick column delimiter, named <store>_direct-primary.dmp and so on under
     * outputDir. The primary tables are exported sorted by gid and ENTRY. The first failing export
     * stops the rest.
     */
    private void dumpDataToFileSystem(Store store, String outputDir)
    {
        CallableStatement pss = null;
        try
        {
            pss = conn.prepareCall("CALL SYSPROC.ADMIN_CMD(?)");
            String dataDump = "export to \"" + outputDir + File.separator + store.getStoreName().trim() + "_" + "direct-primary" + ".dmp\" of del modified by chardel\"\" coldel" +
                              '`' + " select * from " + store.getDirectPrimary()+" order by gid,ENTRY";
            
            pss.setString(1,dataDump);
            pss.execute();
            dataDump = "export to \"" + outputDir + File.separator + store.getStoreName().trim() + "_"+ "direct-secondary" + ".dmp\" of del modified by chardel\"\" coldel" +
                       '`'  + " select * from " + store.getDirectSecondary();
            
            pss.setString(1,dataDump);
            pss.execute();
            dataDump = "export to \"" + outputDir + File.separator + store.getStoreName().trim() + "_"+ "reverse-primary" + ".dmp\" of del modified by chardel\"\" coldel" +
                       '`' + " select * from " + store.getReversePrimary()+" order by gid,ENTRY";
            
            pss.setString(1,dataDump);
            pss.execute();
            dataDump = "export to \"" + outputDir + File.separator + store.getStoreName().trim() + "_"+ "reverse-secondary" + ".dmp\" of del modified by chardel\"\" coldel" +
                       '`' + " select * from " + store.getReverseSecondary();
            
            pss.setString(1,dataDump);
            pss.execute();
            dataDump = "export to \"" + outputDir + File.separator + store.getStoreName().trim() + "_" + "long-strings" + ".dmp\" of del modified by chardel\"\" coldel" +
                       '`' + " select * from " + store.getLongStrings();
            
            pss.setString(1,dataDump);
            pss.execute();
        }
        
        catch (SQLException e)
        {
            // Reports errors the same way as loadData.
            String sqlErrmc = "";
            if (e instanceof DB2Diagnosable)
            {
            	DB2Sqlca sqlca = ((DB2Diagnosable) e).getSqlca();
                if (sqlca != null)
                {
                    sqlErrmc = sqlca.getSqlErrmc();
                }
            }
            throw new RdfStoreException(Messages.getMessage("DB255005E", String.valueOf(e.getLocalizedMessage()), e.getSQLState(), sqlErrmc), e);
        }
        finally
        {
            DB2CloseObjects.close(pss);
        }
    }
    
    /**
     * Removes a leftover pending reorganized store before a new run. It drops that store's tables
     * on each side whose primary name differs from the live one, then deletes the dataset rows
     * with status 1. With no pending store it does nothing.
     */
    private void cleanUpReorgStoreIfExists(String storeName)
    {
        if (this.checkIfReorgedStoreExists())
        {
        	Store newStore = StoreHelper.connectReorgedStore(conn, schema, storeName, 1);
            Store oldStore = StoreManager.connectStore(conn,schema,storeName);
            Statement stmt = null;
            try
            {
                String dropTable = "DROP TABLE %s";
                String deleteTable = "DELETE FROM %s WHERE STATUS=1";
                stmt = conn.createStatement();
                boolean bDirectChanged=false, bReverseChanged =false;                
                
                // Each flag is true when the pending and live primary names match. Only differing
                // tables are dropped, so tables the pending store shares with the live store are
                // kept.
                bDirectChanged       =       newStore.getDirectPrimary().equalsIgnoreCase(oldStore.getDirectPrimary());
                bReverseChanged      =       newStore.getReversePrimary().equalsIgnoreCase(oldStore.getReversePrimary());
                                
                if(!bDirectChanged)
                {
                    stmt.execute(dropTable.replaceFirst("%s", newStore.getDirectPrimary()));
                    stmt.execute(dropTable.replaceFirst("%s", newStore.getDirectSecondary()));
                }
                if(!bReverseChanged)
                {
                    stmt.execute(dropTable.replaceFirst("%s", newStore.getReversePrimary()));
                    stmt.execute(dropTable.replaceFirst("%s", newStore.getReverseSecondary()));
                }
                // The delete runs even when no table was dropped, so the pending status row is
                // always cleared.
                stmt.execute(deleteTable.replaceFirst("%s",newStore.getStoreName()));
            }
            catch (SQLException e)
            {
                throw new RdfStoreException("Operation:ReorgRDFStore" + " Error: " + e.getMessage(),e);
            }
            finally
            {
                DB2CloseObjects.close(stmt);
            }
        }
    }
    
    /**
     * Looks for a dataset row with this store's upper-cased name and status 1. The template's %s
     * becomes the store name, which serves as the table to query.
     */
    private boolean checkIfReorgedStoreExists()
    {
        ResultSet crs = null;
        PreparedStatement pss=null;
        try
        {
        	String existingReorg = Sqls.getSqls().getSql("getDatasetForStatus");
            existingReorg = existingReorg.replaceFirst("%s",storeName);
            pss = conn.prepareStatement(existingReorg);
            pss.setString(1, storeName.toUpperCase());
            pss.setInt(2,1);
            crs = pss.executeQuery();
            // Any matching row is enough; the content of the row is not read.
            if (!crs.next())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (SQLException e)
        {
            throw new RdfStoreException("Operation:ReorgRDFStore" + " Error: " + e.getMessage(),e);
        }
        finally
        {
        	DB2CloseObjects.close(crs,pss);
        }
    }
    
    /**
     * Runs the same query with status -1, the state a rollback switch needs.
     */
    private boolean checkIfRollbackStoreExists()
    {
        ResultSet crs = null;
        PreparedStatement pss=null;
        try
        {
        	String existingReorg = Sqls.getSqls().getSql("getDatasetForStatus");
            existingReorg = existingReorg.replaceFirst("%s",storeName);
            pss = conn.prepareStatement(existingReorg);
            pss.setString(1, storeName.toUpperCase());
            pss.setInt(2,-1);
            crs = pss.executeQuery();
            if (!crs.next())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (SQLException e)
        {
            throw new RdfStoreException("Operation:ReorgRDFStore" + " Error: " + e.getMessage(),e);
        }
        finally
        {
        	DB2CloseObjects.close(crs,pss);
        }
    }
}
