/*
 * Provides static entry points that create, connect, migrate, delete and inspect RDF stores kept
 * in DB2 tables reached through a JDBC connection. Each store that is created or connected is
 * cached in storeMap under the StoreIdentifier built from the connection, schema and store name.
 * connectStore returns a cached instance that is still reachable after reconnecting it; otherwise
 * it rebuilds the store by loading system predicates, datatypes, statistics, predicate hashing
 * mappings and long-string entries from the store's tables. Creation and deletion are bracketed by
 * setupAutoCommit, abortAutoCommit and releaseAutoCommit, so a runtime failure aborts before it
 * propagates. The maintenance methods reach the store through initialConnect, which throws when
 * the store cannot be found.
 */
package com.ibm.rdf.store;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerRegistry;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.jena.impl.DB2DescribeHandler;
import com.ibm.rdf.store.internal.jena.impl.update.InsertAndUpdateStatements;
import com.ibm.rdf.store.internal.schema.LongStringEntry;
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
import java.util.Set;

public class StoreManager {

	/**
	 * Cache of live stores; every read and write locks the map itself. Weak references let a store
	 * be garbage collected, so a present entry may yield null and force a full reload in
	 * connectStore. deleteStore and purgeCachedStores remove entries.
	 */
	private static HashMap<StoreIdentifier, WeakReference<Store> > storeMap = new HashMap<StoreIdentifier, WeakReference<Store> > ();

	static {
		// Instantiated for its initialization side effects on the DB2 Jena integration
		new DB2();
	}

	// Registers the DB2-specific handler for DESCRIBE queries
	private static synchronized void setDescribeHandler() {
		DescribeHandlerRegistry registry = DescribeHandlerRegistry.get();
		// Each call registers one more factory, and each create() on it returns a fresh
		// DB2DescribeHandler.
		registry.add(new DescribeHandlerFactory() {
			
			@Override
			public DescribeHandler create() {
				return new DB2DescribeHandler();
			}
				
		});
	}
	
	/**
	 * Creates a store with no predicate hashing mappings and no filter predicates.
	 */
	public static Store createStore(Connection con, String schemaName, String storeName, TableMapper mapper) { 
		return createStoreWithPredicateMappings(con, schemaName, storeName, mapper, null, new FilterPredicate[0]);
	}
	
	/**
	 * The filter predicates are built from the given properties by
	 * StoreHelper.createSystemPredicates.
	 */
	public static Store createStore (Connection con, String schemaName, String storeName, TableMapper mapper, Properties systemPredicateProp) {
		return createStoreWithPredicateMappings(con, schemaName, storeName, mapper, null, StoreHelper.createSystemPredicates(systemPredicateProp));
	}
	
	public static Store createStore(Connection con, String schemaName, String storeName, TableMapper mapper, FilterPredicate[] filterPredicates) { 
		return createStoreWithPredicateMappings(con, schemaName, storeName, mapper, null, filterPredicates);
	}
	
	public static void migrateTDBStore(Connection con, String schemaName, String storeName, TableMapper mapper,
			List<String> tdbPaths, String outputFilesPath){
		// Defaults: no filter predicates, no bulk load, and load files are generated into
		// outputFilesPath.
		migrateTDBStore(con, schemaName, storeName, mapper, new FilterPredicate[0], tdbPaths, outputFilesPath, false, true);
	}
	
	public static void migrateTDBStore(Connection con, String schemaName, String storeName, TableMapper mapper,
			FilterPredicate[] filterPredicates, List<String> tdbPaths, String outputFilesPath, boolean bulkLoadData, boolean createLoadTsv){
		try{
			Long t1=System.currentTimeMillis();
			
			FileInputStream is=null;
			// The mapping file is relative to the working directory and is deleted and recreated
			// on each run, so output from an earlier migration is never reused.
			File outputFile=new File("predMappings.txt");
			if(outputFile.exists()){
				outputFile.delete();
			}
			try {
				outputFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOutputStream outStream=new FileOutputStream(outputFile);
			
			try {
				TDBBasedPredicateMappingMgr predMapMgr=new TDBBasedPredicateMappingMgr(tdbPaths);
				// Predicate mappings are computed from the TDB datasets at tdbPaths and written to
				// the file.
				predMapMgr.createPredicateMappings(outStream);
			} finally {
				// The output is closed before the same file is reopened for reading below.
				outStream.close();
			}
			
			
			 is=new FileInputStream(outputFile);
			 try {
				 // The mapping file becomes the hashMapping stream, so its size also sets the
				 // table size chosen in createStoreWithPredicateMappings.
				 createStoreWithPredicateMappings(con, schemaName, storeName, mapper, is, filterPredicates);
			 } finally {
				 is.close();
			 }
			 
			 Long t2=System.currentTimeMillis();
			 
			 // Loading data and generating load files are independent flags and both run only
			 // after the store tables exist.
			 if(bulkLoadData){
				 StoreHelper.loadRdfStore(con, schemaName, storeName,tdbPaths);
			 }
			 if(createLoadTsv){
				 StoreHelper.createRDFLoadFiles(con,schemaName, storeName, tdbPaths, outputFilesPath);
			 }
			
			// The explicit commit covers the work done on con after creation, so con must not be
			// left in a state where commit fails.
			con.commit();
			
		}
		catch (SQLException e) {
			// Each checked failure is rethrown as an unchecked RdfStoreException carrying the
			// original as its cause.
			throw new RdfStoreException (e.getLocalizedMessage(), e);
		}catch (IOException e) {
			throw new RdfStoreException (e.getLocalizedMessage(), e);
		}catch (HashingException e) {
			throw new RdfStoreException (e.getLocalizedMessage(), e);
		}
	}
	
	public static Store createStoreWithPredicateMappings(Connection con, String schemaName, String storeName, TableMapper mapper,
			InputStream hashMapping) { 
		// Same as createStore with a mapper but with a mapping stream and no filter predicates.
		return createStoreWithPredicateMappings(con, schemaName, storeName, mapper, hashMapping, new FilterPredicate[0]);
	}
	
	public static Store createStoreWithPredicateMappings(Connection con, String schemaName, String storeName, TableMapper mapper,
			InputStream hashMapping, Properties systemPredicateProp) { 
		return createStoreWithPredicateMappings(con, schemaName, storeName, mapper, hashMapping, StoreHelper.createSystemPredicates(systemPredicateProp));
	}
	
	public static Store createStoreWithPredicateMappings(Connection con, String schemaName, String storeName, TableMapper mapper,
			InputStream hashMapping, FilterPredicate[] filterPredicates) { 
		StoreIdentifier storeID = StoreIdentifier.createStoreIdentifier(con, schemaName, storeName);
		StoreHelper.setSchema(con, schemaName);
		// The returned flag records whether auto-commit must be restored, and it is passed to
		// whichever of abortAutoCommit or releaseAutoCommit ends the work.
		boolean needsToBeReset = StoreHelper.setupAutoCommit(con);
		// The table size starts at 2 and grows with the mapping size in whole megabytes plus 2.
		// For example, 5,500,000 available bytes give 5,500,000 / 1,048,576 = 5, and 5 + 2 = 7. If
		// available() throws, avail stays 0 and the size stays 2.
		int tablesize = 2;
		if (hashMapping != null) {
			long avail = 0;
			try { avail = hashMapping.available(); } 
			catch (IOException e) {} 		
			tablesize = Math.max(tablesize, (int)(avail/(1024*1024))+2);
		}
		// The store table is created only when StoreHelper.checkProperty accepts this property; a
		// failure aborts auto-commit handling before rethrowing.
		if (StoreHelper.checkProperty("com.ibm.rdf.createStore")) {
		    try {
		        StoreHelper.createRdfStoreTable (con, schemaName, storeName, tablesize);
		    } catch (RuntimeException e) {
		        StoreHelper.abortAutoCommit(con, needsToBeReset);
		        throw e;
		    }
		}
		Properties physicalNames = null;
		// With a null mapper both physicalNames and tablespaces stay null and are passed to
		// createDefaultStore as null. Otherwise all nine logical tables get a physical name.
		if (mapper != null) 
		{	
			physicalNames = new Properties();
			physicalNames.setProperty("direct_primary_hash", mapper.getPhysicalTableName("direct_primary_hash"));
			physicalNames.setProperty("direct_secondary", mapper.getPhysicalTableName("direct_secondary"));
			physicalNames.setProperty("reverse_primary_hash", mapper.getPhysicalTableName("reverse_primary_hash"));
			physicalNames.setProperty("reverse_secondary", mapper.getPhysicalTableName("reverse_secondary"));
			physicalNames.setProperty("long_strings", mapper.getPhysicalTableName("long_strings"));
			physicalNames.setProperty("basic_stats", mapper.getPhysicalTableName("basic_stats"));
			physicalNames.setProperty("topk_stats", mapper.getPhysicalTableName("topk_stats"));
			physicalNames.setProperty("system_predicate", mapper.getPhysicalTableName("system_predicate"));
			physicalNames.setProperty("data_type", mapper.getPhysicalTableName("data_type"));
		}
		
		Properties tablespaces = null;
		// Only tables for which the mapper returns a tablespace are recorded, so this Properties
		// may end up empty.
		if(mapper != null){
			tablespaces = new Properties();
			if(mapper.getTablespaceName("direct_primary_hash") != null){
				tablespaces.setProperty("direct_primary_hash", mapper.getTablespaceName("direct_primary_hash"));
			}
			if(mapper.getTablespaceName("direct_secondary") != null){
				tablespaces.setProperty("direct_secondary", mapper.getTablespaceName("direct_secondary"));
			}
			if(mapper.getTablespaceName("reverse_primary_hash") != null){
				tablespaces.setProperty("reverse_primary_hash", mapper.getTablespaceName("reverse_primary_hash"));
			}
			if(mapper.getTablespaceName("reverse_secondary") != null){
				tablespaces.setProperty("reverse_secondary", mapper.getTablespaceName("reverse_secondary"));
			}
			if(mapper.getTablespaceName("long_strings") != null){
				tablespaces.setProperty("long_strings", mapper.getTablespaceName("long_strings"));
			}
			if(mapper.getTablespaceName("basic_stats") != null){
				tablespaces.setProperty("basic_stats", mapper.getTablespaceName("basic_stats"));
			}
			if(mapper.getTablespaceName("topk_stats") != null){
				tablespaces.setProperty("topk_stats", mapper.getTablespaceName("topk_stats"));
			}
			if(mapper.getTablespaceName("system_predicate") != null){
				tablespaces.setProperty("system_predicate", mapper.getTablespaceName("system_predicate"));
			}
			if(mapper.getTablespaceName("data_type") != null){
				tablespaces.setProperty("data_type", mapper.getTablespaceName("data_type"));
			}
		}
		
		Store store;
		try {
			store = StoreHelper.createDefaultStore(con,schemaName, storeName, physicalNames, hashMapping, filterPredicates, tablespaces);
		} catch (RuntimeException e) {
			StoreHelper.abortAutoCommit(con, needsToBeReset);
			throw e;
		}
		// Auto-commit is released only on success; both failure paths above use abortAutoCommit
		// instead.
		StoreHelper.releaseAutoCommit(con, needsToBeReset);
		// Any earlier cache entry for the same identifier is replaced.
		synchronized (storeMap) { storeMap.put(storeID, new WeakReference<Store>(store)); }
		return store;
	}
	
	public static Store connectStore (Connection con, String schemaName, String storeName) {
		StoreIdentifier storeID = StoreIdentifier.createStoreIdentifier(con, schemaName, storeName);
		WeakReference<Store> ref;
		synchronized (storeMap) { ref = storeMap.get(storeID); }
		if (ref != null) {
			// A cache hit only rebinds the store to the given connection; none of the tables below
			// are read again.
			Store store = ref.get();
			if (store != null) {
				StoreHelper.reconnect(con, store);
				return store;
			}
		}
		// The cast requires StoreHelper.connectStore to return a StoreImpl, since the setters used
		// below exist on StoreImpl.
		StoreImpl store = (StoreImpl) initialConnect(con, schemaName, storeName);
		Map<Property, String> sysPreds = new HashMap<Property, String>();
		PreparedStatement stmt = null;
		ResultSet res = null;
		if (store.getSystemPredicateTable() != null) {
			// Each row maps the property in mapName to the column named in colName. Without this
			// table the store gets an empty map.
			String query = "SELECT * FROM " + store.getSystemPredicateTable();
			try {
				stmt = con.prepareStatement(query);
				res = stmt.executeQuery();
				while (res.next()) {
					sysPreds.put(ResourceFactory.createProperty(res.getString("mapName")), 
							res.getString ("colName"));
				}
			} catch (SQLException e) {
				throw new RdfStoreException (Messages.getMessage("DB255035E", e.getLocalizedMessage(), e.getSQLState()), e);
			} finally {
				// stmt and res are closed in each finally block and then reused by the next query.
				DB2CloseObjects.close(res, stmt);
			}			
		}
		store.setSystemPredicates(sysPreds);
		TypeMap typemap = new TypeMap();
		if (store.getDataTypeTable() != null) {
			String query = "SELECT * FROM " + store.getDataTypeTable();
			try {
				stmt = con.prepareStatement(query);
				res = stmt.executeQuery();
				while (res.next()) {
					// The datatype names and ids stored in the table seed the TypeMap that writers
					// use to assign types.
					typemap.add(res.getString ("datatype_name"), res.getShort ("datatype_id"));
				}
			} catch (SQLException e) {
				throw new RdfStoreException (Messages.getMessage("DB255035E", e.getLocalizedMessage(), e.getSQLState()), e);
			} finally {
				DB2CloseObjects.close(res, stmt);
			}			
		}
		store.setTypemap(typemap);
		store.setPerGraphAndOverallStatistics(new DbBasedStatisticsMgr(con, store).loadStatsFromSchema());
		Clob hashingPredicates = null;
		try {
			// The store name is not schema-qualified, so this relies on the schema set by
			// initialConnect. Only the first row with STATUS 0 is read.
			stmt = con.prepareStatement("SELECT PREDICATEMAPPINGS from "+storeName+" where STATUS = 0");
			res = stmt.executeQuery();
			if(res.next()){
				hashingPredicates = res.getClob("PREDICATEMAPPINGS");
			} 
			// Hashing families are set only when the CLOB is non-empty; the direct and reverse
			// families are both built from the same loaded dataset.
			if(hashingPredicates != null && hashingPredicates.length() > 0){
				DatasetGraph g = GraphColoringHashingFamily.loadDataset(hashingPredicates.getAsciiStream());
				store.setDirectHashingFamily(new GraphColoringHashingFamily(g, true, 3));
				store.setReverseHashingFamily(new GraphColoringHashingFamily(g, false, 3));
			}
		} catch (SQLException e) {
			// SQLCODE -204 is DB2's undefined-name error; the method then returns null and nothing
			// is cached.
			if (e.getErrorCode() == -204) {
				return null;
			} else {
				throw new RdfStoreException (Messages.getMessage("DB255035E", e.getLocalizedMessage(), e.getSQLState()), e);		
			}
		} 
		finally {
			DB2CloseObjects.close(res, stmt);
		}			
		// Entries are added to the store's own set, which addLongStringEntry consults later when
		// deciding whether a long-string row is new.
		Set<LongStringEntry> longStrings = store.getLongStringEntrySet();
		if (store.getLongStrings() != null) {
			String query = "SELECT short_string,typ FROM " + store.getLongStrings();
			try {
				stmt = con.prepareStatement(query);
				res = stmt.executeQuery();
				while (res.next()) {
					longStrings.add(new LongStringEntry(res.getString ("short_string"), res.getShort("typ")));
				}
			} catch (SQLException e) {
				throw new RdfStoreException (Messages.getMessage("DB255035E", e.getLocalizedMessage(), e.getSQLState()), e);
			} finally {
				DB2CloseObjects.close(res, stmt);
			}			
		}
		// The fully loaded store is cached only after every query has succeeded.
		synchronized (storeMap) { storeMap.put(storeID, new WeakReference<Store>(store)); }
		return store;
	}
	public static void runStats(Connection con, String schemaName, String storeName){
		// Statistics are always rebuilt from a fresh load through initialConnect, never from the
		// cached store.
		Store sm = initialConnect(con, schemaName, storeName);
		DbBasedStatisticsMgr statMgr = new DbBasedStatisticsMgr(con, sm);
		statMgr.populateStatsSchema(false);
	}
	/**
	 * Schedule statistics collection
	 * @param con
	 * @param schemaName
	 * @param storeName
	 * @param schedule
	 */
	public static void setStoreStatisticsSchedule(Connection con, String schemaName, String storeName, String schedule) {
		Store store = initialConnect(con, schemaName, storeName);
		// The schema name comes from the loaded store rather than from the argument.
		StoreHelper.setStoreStatisticsSchedule(con, storeName, store.getSchemaName(), schedule);
	}
	
	public static void generatePredicateMappings(Connection con, String schemaName, String storeName, OutputStream os){
		Store store=initialConnect(con, schemaName, storeName);
		DbBasedPredicateMappingMgr predMapMgr=new DbBasedPredicateMappingMgr(store,con);
		// The mappings are computed from data already in the store and written to os; the caller
		// keeps ownership of the stream and must close it.
		predMapMgr.createPredicateMappings(os);
	}
	
	public static void exportPredicateMappings(Connection con, String schemaName, String storeName, File exportedFile){
		Store store=initialConnect(con, schemaName, storeName);
		CallableStatement stmt=null;
		try {
			// The export runs inside the database through SYSPROC.ADMIN_CMD. The file path is only
			// made absolute with getAbsolutePath before being placed in the command text.
			stmt=con.prepareCall("CALL SYSPROC.ADMIN_CMD(?)");
			// NOCHARDEL writes the CLOB without character delimiters. The table is qualified with
			// the store's own schema and store name.
			stmt.setString(1, "export to \""+exportedFile.getAbsolutePath()+"\" "+"OF DEL MODIFIED BY NOCHARDEL "+"SELECT PREDICATEMAPPINGS FROM "+store.getSchemaName()+"."+store.getStoreName());
			stmt.execute();
		} catch (SQLException e) {
			throw new RdfStoreException("Failed to export predicate mappings", e);
		}finally{
			DB2CloseObjects.close(stmt);
		}
		
	}

	public static void deleteStore (Connection con, String schemaName, String storeName) {
		StoreHelper.setSchema(con, schemaName);
		boolean needsToBeReset = StoreHelper.setupAutoCommit(con);
		try {
			// If the delete throws, auto-commit is aborted and the cache entry below is left in
			// place.
			StoreHelper.deleteStore (con, schemaName, storeName);
		} catch (RuntimeException e) {
			StoreHelper.abortAutoCommit(con, needsToBeReset);
			throw e;
		}
		StoreHelper.releaseAutoCommit(con, needsToBeReset);
		StoreIdentifier storeID = StoreIdentifier.createStoreIdentifier(con, schemaName, storeName);
		// The cache entry is removed only after a successful delete, so connectStore must reload
		// to see the store again.
		synchronized (storeMap) { storeMap.remove(storeID); }
	}
	public static long getStoreSize(Connection con, String schemaName, String storeName) {
		Store store = initialConnect (con, schemaName, storeName);
		// The count is taken from the direct primary and secondary tables using the store's
		// direct-primary size.
		String query = InsertAndUpdateStatements.getTripleCountInStoreDPH(
				store.getDirectPrimary(), store.getDirectSecondary(), store.getDPrimarySize(), false);
		PreparedStatement stmt = null;
		ResultSet res = null;
		try {
			stmt = con.prepareStatement(query);
			res = stmt.executeQuery();
			if (res.next()) {
				return res.getLong(1);
			}
		} catch (SQLException e) {
			// An SQL failure and an empty result both return 0, so 0 does not tell an empty store
			// from a failed count.
			return 0;
		} finally {
			DB2CloseObjects.close(res, stmt);
		}
		return 0;
	}
	
	public static boolean checkStoreExists(Connection con, String schemaName, String storeName) {
		StoreHelper.setSchema(con, schemaName);
		Store store = null;
		try {
			// Every exception counts as "does not exist", and the cache is not consulted, so a
			// cached store whose tables are gone reports false.
			store = StoreHelper.connectStore(con, schemaName, storeName);
		} catch (RuntimeException e) {	
		} catch (Exception e) {	
		}
		if (store == null) {
			return false;
		} else {
			return true;
		}
	}

	public static String getVersion () {
		
		String versionnumber = "";
		String buildnumber = "";
			
		try{		
			
			//get properties file
			InputStream propertiesStream = StoreManager.class.getResourceAsStream("/META-INF/db2rdfstore.properties");
			// A missing resource or an IOException leaves both values as empty strings. A missing
			// key yields null, which the concatenation prints as the text null.
			if (propertiesStream != null){		
				try{
									
					Properties versionProps = new Properties();
					versionProps.load(propertiesStream);
					
					//get the version number and build number
					versionnumber = versionProps.getProperty("version-number");
					buildnumber = versionProps.getProperty("build-number");								
								
				}	
				finally{
					propertiesStream.close();
				}
			}
				
		}catch(IOException e){
			// version information unavailable; proceed with the current values
		}
	
		return "RDF Version :" + versionnumber + "\nBuild :" + buildnumber;
	}
	
	public static ReorgManager getReorgManager(Connection con, String schemaName, String storeName) {
		// A new manager is built on each call, and storeMap is not touched here or in
		// switchToReorgStore.
		return new ReorgManagerImpl(con, schemaName, storeName);
	}
	
	public static boolean switchToReorgStore(Connection con, String schemaName, String storeName, ReorgSwitch reorgInfo) {
		ReorgManager reorg = new ReorgManagerImpl(con, schemaName, storeName);
		return reorg.switchStore(reorgInfo);
	}
	
	private static Store initialConnect (Connection con, String schemaName, String storeName) {
		// Unlike connectStore, this skips the cache and does not load system predicates, types or
		// hashing families, so stores returned here are only partially set up.
		StoreHelper.setSchema(con, schemaName);
		Store store = StoreHelper.connectStore(con, schemaName, storeName);
		if (store == null) {
			// The error names the store and the schema as StoreHelper.getSchema resolves it.
			throw new RdfStoreException(Messages.getMessage("DB255012E", storeName, 
					StoreHelper.getSchema(con, schemaName)));
		}
		return store;
	}

	/**
	 * Utility class. Don't instantiate it.
	 */
	private StoreManager() {
		super();
	}
	
	public static void purgeCachedStores(Connection connection, String schemaName, String storeName) {
		StoreIdentifier storeId = StoreIdentifier.createStoreIdentifier(connection, schemaName,
		    storeName);
		// Dropping the entry forces the next connectStore for this identifier to reload the store
		// from its tables.
		synchronized (storeMap) { storeMap.remove(storeId); }
	}
}
