package com.ibm.rdf.store;

import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerRegistry;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.jena.impl.DB2DescribeHandler;
import com.ibm.rdf.store.internal.jena.impl.update.InsertAndUpdateStatements;
import com.ibm.rdf.store.internal.schema.ReorgManager;
import com.ibm.rdf.store.internal.schema.ReorgManagerImpl;
import com.ibm.rdf.store.internal.schema.ReorgSwitch;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.StoreHelper;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.sparql11.update.DB2UpdateEngine;
import com.ibm.rdf.store.internal.statistics.DbBasedPredicateMappingMgr;
import com.ibm.rdf.store.internal.statistics.DbBasedStatisticsMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <tt>StoreManager</tt> provides the primary API used by external code to
 * create and connect to a triple store. The <tt>Store</tt> handle returned by
 * this class is generally only used when constructing a Jena {@link Model} for
 * use by external calls.
 * <p>
 * NOTE: It is the responsibility of the calling application to manage the
 * {@link Connection}s passed to the methods in StoreManager. It is expected
 * that the auto-commit mode for each transaction is set to false.
 * Additionally, the use of a <a
 * href="http://download.oracle.com/javase/6/docs/api/javax/sql/DataSource.html"
 * target="new">Datasource</a> method to obtain the connection is the
 * preferred method.
 * 
 * @see Store
 * 
 */
public class StoreManager {
	// This registers a SPARQL 1.1 update engine to be used by Jena.
	static {
		// This runs once, when StoreManager is first initialized, so the update engine is
		// registered before any store is created or connected through this class.
		DB2UpdateEngine.register();
	}

	private static synchronized void setDescribeHandler() {
		// Register a system-wide DB2DescribeHandler factory:
		DescribeHandlerRegistry.get().add(new DescribeHandlerFactory() {
			@Override
			public DescribeHandler create() {
				return new DB2DescribeHandler();
			}
		});
	}

	/**
	 * Creates the named Store in the given schema with the given name. The
	 * return Store handle is fully initialized and ready for use. This method
	 * also initializes the system with a default empty set of
	 * {@link PredicateMapping}.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to create the store.
	 * @param storeName
	 *            the name of the store to create. The store name must be unique
	 *            within a schema. The store name must be a valid DB2 identifier
	 *            that is no more than 30 characters in length.
	 * @param mapper
	 *            TableMapper object specifying the map between long logical
	 *            table names to physical table names of length 30 or less
	 * @return the Store handle for the newly created store (if successful).
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             the named store already exists in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 * 
	 */
	public static Store createStore(Connection conn, String schemaName,
			String storeName, TableMapper mapper) {
		// Passes no predicate mappings and an empty, non-null array of system predicates, so the
		// partition count stays at 2.
		return createStoreWithPredicateMappings(conn, schemaName, storeName,
				mapper, null, new FilterPredicate[0]);
	}

	/**
	 * Creates the named Store in the given schema with the given name. The
	 * return Store handle is fully initialized and ready for use. This method
	 * also initializes the system with a default empty set of
	 * {@link PredicateMapping}.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to create the store.
	 * @param storeName
	 *            the name of the store to create. The store name must be unique
	 *            within a schema. The store name must be a valid DB2 identifier
	 *            that is no more than 30 characters in length.
	 * @param mapper
	 *            TableMapper object specifying the map between long logical
	 *            table names to physical table names of length 30 or less
	 * @param props
	 *            Property object to map "user-named" system predicates to the
	 *            DBs internal names
	 * @return the Store handle for the newly created store (if successful).
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             the named store already exists in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see com.ibm.rdf.store.exception.RdfStoreException
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 * 
	 */
	public static Store createStore(Connection conn, String schemaName,
			String storeName, TableMapper mapper, Properties props) {
		// The user-named system predicates in props are converted into FilterPredicates before
		// creation.
		return createStoreWithPredicateMappings(conn, schemaName, storeName,
				mapper, null, StoreHelper.createSystemPredicates(props));
	}

	/**
	 * Creates the named Store in the given schema with the given name. The
	 * return Store handle is fully initialized and ready for use. This method
	 * also initializes the system with the given set of system predicates.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to create the store.
	 * @param storeName
	 *            the name of the store to create. The store name must be unique
	 *            within a schema. The store name must be a valid DB2 identifier
	 *            that is no more than 30 characters in length.
	 * @param mapper
	 *            TableMapper object specifying the map between long logical
	 *            table names to physical table names of length 30 or less
	 * @param systemPreds
	 *            is the set of predicates used by the system for filtering
	 *            against triples.
	 * @return the Store handle for the newly created store (if successful).
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             the named store already exists in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see com.ibm.rdf.store.exception.RdfStoreException
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 * 
	 */
	public static Store createStore(Connection conn, String schemaName,
			String storeName, TableMapper mapper, FilterPredicate[] systemPreds) {
		return createStoreWithPredicateMappings(conn, schemaName, storeName,
				mapper, null, systemPreds);
	}

	/**
	 * Creates the named Store in the given schema with the given name. The
	 * return Store handle is fully initialized and ready for use. This method
	 * also initializes the system with the given set of
	 * {@link PredicateMapping}s.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to create the store.
	 * @param storeName
	 *            the name of the store to create. The store name must be unique
	 *            within a schema. The store name must be a valid DB2 identifier
	 *            that is no more than 30 characters in length.
	 * @param mapper
	 *            TableMapper object specifying the map between long logical
	 *            table names to physical table names of length 30 or less
	 * @param predicateMappings
	 *            is the set of predicate mappings used to used to drive the
	 *            mapping algorithm.
	 * @return the Store handle for the newly created store (if successful).
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             the named store already exists in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see com.ibm.rdf.store.exception.RdfStoreException
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 * 
	 */
	public static Store createStoreWithPredicateMappings(Connection conn,
			String schemaName, String storeName, TableMapper mapper,
			InputStream predicateMappings) {
		// Uses an empty, non-null array when no system predicates are supplied.
		return createStoreWithPredicateMappings(conn, schemaName, storeName,
				mapper, predicateMappings, new FilterPredicate[0]);
	}

	/**
	 * Creates the named Store in the given schema with the given name. The
	 * return Store handle is fully initialized and ready for use. This method
	 * also initializes the system with the given set of
	 * {@link PredicateMapping}s.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to create the store.
	 * @param storeName
	 *            the name of the store to create. The store name must be unique
	 *            within a schema. The store name must be a valid DB2 identifier
	 *            that is no more than 30 characters in length.
	 * @param mapper
	 *            TableMapper object specifying the map between long logical
	 *            table names to physical table names of length 30 or less
	 * @param predicateMappings
	 *            is the set of predicate mappings used to used to drive the
	 *            mapping algorithm.
	 * @param props
	 *            Property object to map "user-named" system predicates to the
	 *            DBs internal names
	 * @return the Store handle for the newly created store (if successful).
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             the named store already exists in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see com.ibm.rdf.store.exception.RdfStoreException
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 * 
	 */
	public static Store createStoreWithPredicateMappings(Connection conn,
			String schemaName, String storeName, TableMapper mapper,
			InputStream predicateMappings, Properties props) {
		// Same conversion from props to system predicates as the props-only overload.
		return createStoreWithPredicateMappings(conn, schemaName, storeName,
				mapper, predicateMappings, StoreHelper
						.createSystemPredicates(props));
	}

	/**
	 * Creates the named Store in the given schema with the given name. The
	 * return Store handle is fully initialized and ready for use. This method
	 * also initializes the system with the given set of
	 * {@link PredicateMapping}s.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to create the store.
	 * @param storeName
	 *            the name of the store to create. The store name must be unique
	 *            within a schema. The store name must be a valid DB2 identifier
	 *            that is no more than 30 characters in length.
	 * @param mapper
	 *            TableMapper object specifying the map between long logical
	 *            table names to physical table names of length 30 or less
	 * @param predicateMappings
	 *            is the set of predicate mappings used to used to drive the
	 *            mapping algorithm.
	 * @param systemPreds
	 *            is the set of predicates used by the system for filtering
	 *            against triples.
	 * @return the Store handle for the newly created store (if successful).
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             the named store already exists in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see com.ibm.rdf.store.filter.BaseFilterPredicate
	 * @see com.ibm.rdf.store.exception.RdfStoreException
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 * 
	 */
	public static Store createStoreWithPredicateMappings(Connection conn,
			String schemaName, String storeName, TableMapper mapper,
			InputStream predicateMappings, FilterPredicate[] systemPreds) {
		// The schema is set on the connection before any store objects are created or looked up.
		StoreHelper.setSchema(conn, schemaName);
		// The auto-commit mode returned here is handed back to releaseAutoCommit once the store
		// has been created.
		boolean autoCommit_ = StoreHelper.setupAutoCommit(conn);

		// Now set up the partition size info
		int partitionSize = 2;
		if (null != predicateMappings) {
			long streamSize = 0L;
			try {
				// available() reports only what the stream says it can supply without blocking, so
				// the size is an estimate. It does not consume bytes, so the same stream is still
				// whole when it reaches createDefaultStore.
				streamSize = predicateMappings.available();
			} catch (IOException ex) {
				// An unreadable size falls back to 0, so the partition count stays at the minimum
				// of 2 rather than failing store creation.
				streamSize = 0L;
			}

			// Partition count is the stream size in whole MiB plus 2, never below 2. For example,
			// 5,000,000 bytes gives 5000000 / 1048576 = 4 by integer division, so 6 partitions.
			// Under 1 MiB it gives 2.
			partitionSize = Math.max(partitionSize, (int) (streamSize / (1024 * 1024)) + 2);
		}

		// Check whether or not to create a new DB2 store:
		if (StoreHelper.checkProperty("com.ibm.rdf.createStore")) {
			try {
				StoreHelper.createRdfStoreTable(conn, schemaName, storeName,
						partitionSize);
			} catch (RuntimeException e) {
				StoreHelper.abortAutoCommit(conn, autoCommit_);
				throw e;
			}
		}

		// TableMapper to LongLongNameMapping

		Properties longNameMap = null;
		// The physical name of every logical table is copied from the mapper, using the mapper's
		// own logical keys.
		if (mapper != null) {
			longNameMap = new Properties();

			// Logical -> Physical
			longNameMap.setProperty("direct_primary_hash", mapper
					.getPhysicalTableName("direct_primary_hash"));
			longNameMap.setProperty("direct_secondary", mapper
					.getPhysicalTableName("direct_secondary"));
			longNameMap.setProperty("reverse_primary_hash", mapper
					.getPhysicalTableName("reverse_primary_hash"));
			longNameMap.setProperty("reverse_secondary", mapper
					.getPhysicalTableName("reverse_secondary"));
			longNameMap.setProperty("long_strings", mapper
					.getPhysicalTableName("long_strings"));
			longNameMap.setProperty("basic_stats", mapper
					.getPhysicalTableName("basic_stats"));
			longNameMap.setProperty("topk_stats", mapper
					.getPhysicalTableName("topk_stats"));
			longNameMap.setProperty("system_predicate", mapper
					.getPhysicalTableName("system_predicate"));
			longNameMap.setProperty("data_type", mapper
					.getPhysicalTableName("data_type"));
		}

		Properties tablespaceMap = null;
		// With no mapper, both the long-name map and the tablespace map stay null, and null is
		// what createDefaultStore receives.
		if (mapper != null) {
			tablespaceMap = new Properties();

			// Logical -> Tablespace
			if (mapper.getTablespaceName("direct_primary_hash") != null) {
				tablespaceMap.setProperty("direct_primary_hash", mapper
						.getTablespaceName("direct_primary_hash"));
			}

			if (mapper.getTablespaceName("direct_secondary") != null) {
				tablespaceMap.setProperty("direct_secondary", mapper
						.getTablespaceName("direct_secondary"));
			}

			if (mapper.getTablespaceName("reverse_primary_hash") != null) {
				tablespaceMap.setProperty("reverse_primary_hash", mapper
						.getTablespaceName("reverse_primary_hash"));
			}

			if (mapper.getTablespaceName("reverse_secondary") != null) {
				tablespaceMap.setProperty("reverse_secondary", mapper
						.getTablespaceName("reverse_secondary"));
			}

			if (mapper.getTablespaceName("long_strings") != null) {
				tablespaceMap.setProperty("long_strings", mapper
						.getTablespaceName("long_strings"));
			}

			if (mapper.getTablespaceName("basic_stats") != null) {
				tablespaceMap.setProperty("basic_stats", mapper
						.getTablespaceName("basic_stats"));
			}
			if (mapper.getTablespaceName("topk_stats") != null) {
				tablespaceMap.setProperty("topk_stats", mapper
						.getTablespaceName("topk_stats"));
			}
			if (mapper.getTablespaceName("system_predicate") != null) {
				tablespaceMap.setProperty("system_predicate", mapper
						.getTablespaceName("system_predicate"));
			}
			if (mapper.getTablespaceName("data_type") != null) {
				tablespaceMap.setProperty("data_type", mapper
						.getTablespaceName("data_type"));
			}
		}

		// Now call createDefaultStore with table space info.
		Store newStore;
		try {
			newStore = StoreHelper.createDefaultStore(conn, schemaName,
					storeName, longNameMap, predicateMappings, systemPreds,
					tablespaceMap);
		} catch (RuntimeException e) {
			StoreHelper.abortAutoCommit(conn, autoCommit_);
			throw e;
		}

		// This restores the connection's auto-commit mode to what setupAutoCommit returned.
		StoreHelper.releaseAutoCommit(conn, autoCommit_);
		return newStore;
	}

	/**
	 * Connects to the named Store in the given schemaName. If the Store does not
	 * exist, an Exception is thrown.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to connect to the store.
	 * @param storeName
	 *            the name of the store to connect to. The store must already
	 *            exist in the given schema.
	 * @return the Store handle for the store (if successful).
	 * @throws RdfStoreException
	 *             the named store does not exist in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 */
	public static Store connectStore(Connection conn, String schemaName,
			String storeName) {
		// The cast relies on StoreHelper.connectStore returning a StoreImpl. initialConnect has
		// already thrown if no store was found.
		StoreImpl store = (StoreImpl) initialConnect(conn, schemaName, storeName);

		Map systemPredicateMap = new HashMap();

		// Called before the mapping tables are loaded; its return value is not used here.
		store.getEntry_ID();

		// The statement and result set are reused for each query below. Each block closes them in
		// its finally clause before the next one reassigns them.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// load saved system name mappings
		if (store.getSystemPredicateTable() != null) {
			String sql2 = "SELECT * FROM " + store.getSystemPredicateTable();
			try {
				pstmt = conn.prepareStatement(sql2);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					// Each key is a Jena Property built from the stored mapName, and each value is
					// the column name. If the same mapName appears twice, the later row replaces
					// the earlier one.
					systemPredicateMap
							.put(
									ResourceFactory
											.createProperty(rs
													.getString("mapName")),
									rs.getString("colName"));
				}
			} catch (SQLException sqle) {
				// The failure is wrapped in an RdfStoreException carrying the message text and the
				// SQLState. The finally block still closes the statement.
				throw new RdfStoreException(Messages.getMessage("DB255035E", sqle
						.getLocalizedMessage(), sqle.getSQLState()), sqle);
			} finally {
				DB2CloseObjects.close(rs, pstmt);
			}
		}
		// This is set even when the store has no system-predicate table, in which case the map is
		// empty.
		store.setSystemPredicates(systemPredicateMap);

		// load saved datatype name mappings
		if (store.getDataTypeTable() != null) {
			String sql3 = "SELECT * FROM " + store.getDataTypeTable();
			try {
				pstmt = conn.prepareStatement(sql3);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					// The datatype mapping is added through a static call on TypeMap, so it is not
					// held by this store handle.
					TypeMap.add(rs.getString("datatype_name"), rs
							.getShort("datatype_id"));
				}
			} catch (SQLException sqle) {
				throw new RdfStoreException(Messages.getMessage("DB255035E", sqle
						.getLocalizedMessage(), sqle.getSQLState()), sqle);
			} finally {
				DB2CloseObjects.close(rs, pstmt);
			}
		}

		// Statistics are read from the store's statistics tables on every connect.
		DbBasedStatisticsMgr statistics = new DbBasedStatisticsMgr(conn, store);

		store.setPerGraphAndOverallStatistics(statistics
				.loadStatsFromSchema());

		Clob xmlClob = null;
		try {
			// STATUS 0 selects the live store
			pstmt = conn
					.prepareStatement("SELECT PREDICATEMAPPINGS from "
							+ storeName + " where STATUS = "
							+ 0);
			rs = pstmt.executeQuery();
			// Only the first row with STATUS 0 is read. Any further rows are ignored.
			if (rs.next()) {
				xmlClob = rs.getClob("PREDICATEMAPPINGS");
			}
			// When the column is NULL or empty, the hashing families are not set here and keep
			// whatever the store handle already held.
			if (xmlClob != null && xmlClob.length() > 0) {
				DatasetGraph ds = GraphColoringHashingFamily.loadDataset(xmlClob
						.getAsciiStream());
				// Both families are built from the same loaded dataset. The boolean selects the
				// direct family (true) or the reverse family (false).
				store.setDirectHashingFamily(new GraphColoringHashingFamily(ds,
						true, 3));
				store.setReverseHashingFamily(new GraphColoringHashingFamily(
						ds, false, 3));
			}
		} catch (SQLException e) {
			// DB2 reports SQLCODE -204 when the named object does not exist. A missing store table
			// therefore makes connectStore return null instead of throwing, and callers must
			// handle that. The finally block still closes the statement on this path.
			if (e.getErrorCode() == -204) {
				return null;
			}

			// Any other SQL failure is wrapped in an RdfStoreException carrying the message text
			// and the SQLState.
			throw new RdfStoreException(Messages.getMessage("DB255035E", e
					.getLocalizedMessage(), e.getSQLState()), e);
		} finally {
			DB2CloseObjects.close(rs, pstmt);
		}

		return store;
	}

	/**
	 * Run statistics on the given triple store and save the statistics. The
	 * statics in the triple store are used to drive the Q2SQ portion of the RDF
	 * Store. The statistics are used to optimize the resulting SQL statement and
	 * provide an efficient evaluate of SPARQL statements.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to connect to the store.
	 * @param storeName
	 *            the name of the store to connect to. The store must already
	 *            exist in the given schema.
	 * @throws RdfStoreException
	 *             the named store does not exist in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 */
	public static void runStats(Connection conn, String schemaName,
			String storeName) {
		Store store = initialConnect(conn, schemaName, storeName);
		DbBasedStatisticsMgr statisticsMgr = new DbBasedStatisticsMgr(conn,
				store);
		// Statistics are recomputed and written back for a store that initialConnect has confirmed
		// exists.
		statisticsMgr.populateStatsSchema(false);
	}

	/**
	 * Sets the recurrence of statistics collection on the triple store
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to connect to the store.
	 * @param storeName
	 *            the name of the store to connect to. The store must already
	 *            exist in the given schema.
	 * @throws RdfStoreException
	 *             the named store does not exist in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 */
	public static void setStoreStatisticsSchedule(Connection conn,
			String schemaName, String storeName, String schedule) {
		Store store = initialConnect(conn, schemaName, storeName);
		// The schema recorded on the store handle is passed here, not the schemaName argument.
		StoreHelper.setStoreStatisticsSchedule(conn, storeName, store.getSchemaName(), schedule);
	}

	/**
	 * Run statistics on the given triple store and generate predicate mappings
	 * used by the primary and secondary hashing functions. The predicate to
	 * hash column ID mappings are saved to the supplied {@link OutputStream}.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2. The
	 *            conn property is required and must not be null.
	 * @param schemaName
	 *            the name of the schema in which to connect to the store.
	 * @param storeName
	 *            the name of the store to connect to. The store must already
	 *            exist in the given schema.
	 * @param out
	 *            the output stream is used to store the predicate mappings.
	 *            These mappings are loaded using the
	 *            {@link StoreManager#createStoreWithPredicateMappings(Connection, String, String, TableMapper, InputStream)}
	 *            function.
	 * @throws RdfStoreException
	 *             the named store does not exist in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 * @throws RdfStoreException
	 *             the conn parameter is invalid or was null.
	 * @see Store
	 * @see Model
	 * @throws RdfStoreException
	 *             RdfStoreException is thrown if an unexpected error occurs
	 *             while creating a triple store and/or its several database
	 *             objects.
	 */
	public static void generatePredicateMappings(Connection conn,
			String schemaName, String storeName, OutputStream out) {
		// initialConnect throws before anything is written to out if the store does not exist.
		Store store = initialConnect(conn, schemaName, storeName);
		DbBasedPredicateMappingMgr mappingMgr = new DbBasedPredicateMappingMgr(
				store, conn);
		mappingMgr.createPredicateMappings(out);
	}

	/**
	 * Drop the given triple store (or named data store)
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2.
	 * @param schemaName
	 *            the name of the schema the specified store will be deleted
	 *            from.
	 * @param storeName
	 *            the name of the store to drop.
	 * @throws RdfStoreException
	 *             the named store does not exist in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 */
	public static void deleteStore(Connection conn, String schemaName,
			String storeName) {
		StoreHelper.setSchema(conn, schemaName);
		// The same auto-commit setup and release pattern as store creation brackets the drop.
		boolean autoCommit_ = StoreHelper.setupAutoCommit(conn);

		// Dropping a store goes through the schema already set on the connection.
		try {
			StoreHelper.deleteStore(conn, schemaName, storeName);
		} catch (RuntimeException e) {
			StoreHelper.abortAutoCommit(conn, autoCommit_);
			throw e;
		}

		StoreHelper.releaseAutoCommit(conn, autoCommit_);
	}

	/**
	 * Returns the current count of the number of triples saved in the live
	 * store. Returns 0 if the count query fails.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2.
	 * @param schemaName
	 *            the name of the schema containing the store.
	 * @param storeName
	 *            the name of the store.
	 * @return a long value indicating the total number of triples stored in the
	 *         triple store.
	 * @throws RdfStoreException
	 *             the named store does not exist in the given schema.
	 * @throws RdfStoreException
	 *             the storeName is invalid.
	 */
	public static long getStoreSize(Connection conn, String schemaName,
			String storeName) {
		// A missing store throws from initialConnect, but a failing count query returns 0, so 0
		// does not by itself mean the store is empty.
		Store store = initialConnect(conn, schemaName, storeName);
		long totalTripleCount = 0;

		// Returns the total count of triples stored in the live store.
		String query = InsertAndUpdateStatements
				.getTripleCountInStoreDPH(
						store.getDirectPrimary(), store.getDirectSecondary(),
						store.getDPrimarySize(), false);

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(query);
			rs = stmt.executeQuery();
			// A query returning no row leaves the count at 0.
			if (rs.next()) {
				totalTripleCount = rs.getLong(1);
			}
		} catch (SQLException ex) {
		} finally {
			DB2CloseObjects.close(rs, stmt);
		}

		return totalTripleCount;

	}

	/**
	 * Check if a store with the given name exists or not. Any exception while
	 * connecting to the store results in false.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2.
	 * @param schemaName
	 *            the name of the schema containing the store.
	 * @param storeName
	 *            the name of the store to look for.
	 * @return true or false
	 */
	public static boolean checkStoreExists(Connection conn, String schemaName,
			String storeName) {
		// StoreHelper.connectStore is called directly instead of initialConnect, so a missing
		// store yields null (false) rather than an exception.
		StoreHelper.setSchema(conn, schemaName);

		Store store = null;
		try {
			// Every exception is swallowed, so a connection or SQL failure is reported as "does
			// not exist".
			store = StoreHelper.connectStore(conn, schemaName, storeName);
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
		if (store == null) {
			return false;
		}
		return true;
	}

	/**
	 * Get the version number. An I/O error while reading it results in the
	 * method returning an empty string.
	 * 
	 * @return a String representing the version of the store.
	 */
	public static String getVersion() {
		// This is the result when the resource is absent or cannot be read.
		String versionInfo = "";

		try {
			InputStream infoStream = StoreManager.class
					.getResourceAsStream("/META-INF/db2rdfstore.properties");
			if (infoStream != null) {
				try {
					Properties props = new Properties();
					props.load(infoStream);
					// If the resource exists but has no version-number key, getProperty returns
					// null. In that case the result is null, not the empty string.
					versionInfo = props.getProperty("version-number");
				} finally {
					// The stream is closed even when load fails. An IOException from either the
					// load or the close falls through to the outer catch.
					infoStream.close();
				}
			}
		} catch (IOException ex) {
			// ignore
		}

		return versionInfo;
	}

	/**
	 * Create the Reorg Manager.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2.
	 * @param schemaName
	 *            the name of the schema containing the store.
	 * @param storeName
	 *            the name of the store.
	 * @return {@link ReorgManager} object.
	 */
	public static ReorgManager getReorgManager(Connection conn,
			String schemaName, String storeName) {
		// A new manager is built on every call; nothing is cached between calls.
		return new ReorgManagerImpl(conn, schemaName, storeName);
	}

	/**
	 * Switches the tables referenced by the view from the live tables to the
	 * backup tables.
	 * 
	 * @param conn
	 *            handle for the database conn to use to connect to DB2.
	 * @param schemaName
	 *            the name of the schema containing the store.
	 * @param storeName
	 *            the name of the store.
	 * @return true, if completed successfully otherwise, false.
	 */
	public static boolean switchToReorgStore(Connection conn, String schemaName,
			String storeName, ReorgSwitch reorgSwitch) {
		// A fresh manager performs the switch, and its result is returned unchanged.
		return new ReorgManagerImpl(conn, schemaName, storeName)
				.switchStore(reorgSwitch);
	}

	/* PRIVATES */

	private StoreManager() {
	};

	/**
	 * The schema is set on the connection before the lookup so the store tables resolve against
	 * it. A missing store becomes an RdfStoreException naming the store and the schema as
	 * StoreHelper resolves it.
	 */
	private static Store initialConnect(Connection conn, String schemaName,
			String storeName) {
		StoreHelper.setSchema(conn, schemaName);

		Store store = StoreHelper.connectStore(conn, schemaName, storeName);
		if (store == null) {
			throw new RdfStoreException(
					Messages.getMessage("DB255012E", storeName, StoreHelper
							.getSchema(conn, schemaName)));
		}
		return store;
	}

}
