package com.ibm.rdf.store.internal.jena.impl.update;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.hashing.PrimaryGroupHashtable;
import com.ibm.rdf.store.internal.hashing.SimpleHashtable;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.SQLExecutor;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BulkTripleOperations extends AbstractTripleOperation {

	// Map<Graph, Map<Subject, Primary Hash table of (Key,Values)>>
	// key = predicate, value = object
	private Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> graphDirectEntries;

	// Map<Graph, Map<Value, Primary Hash table of (Key,Values)>>
	// key = predicate, value = subject
	private Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> graphReverseEntries;

	// will have pointer to DSH or RSH based on the call. It will never be closed because it points to a preparedstatement that is
	// already created during the constructor and is cleaned mannually
	private PreparedStatement stmtSecondaryHash = null;
	private PreparedStatement stmtDirectSecondary = null;
	private PreparedStatement stmtReverseSecondary = null;

	private static final Log log = LogFactory.getLog(BulkTripleOperations.class);

	/**
	 * Prepares both secondary insert statements once; write() closes them, so an instance can be
	 * written only once and later adds would use closed statements.
	 */
	public BulkTripleOperations(Store store, Connection conn) {
		this.graphDirectEntries = new HashMap<String, Map<String, PrimaryGroupHashtable<TypedValue>>>();
		this.graphReverseEntries = new HashMap<String, Map<TypedValue, PrimaryGroupHashtable<String>>>();
		this.store = store;
		this.conn = conn;
		// isSpill starts true when the store already records spills; otherwise write() may set it
		// from the entries.
		this.isSpill = ((StoreImpl)this.store).getSpills() == 1 ? true : false;
		// Column length for gid values: the prefix length plus 32.
		int gidLen = Constants.PREFIX_LIST_ID.length() + 32;

		// Create insert statement for direct and reverse secondary hash
		stmtDirectSecondary = SQLExecutor.prepare(conn, InsertAndUpdateStatements.getDSInsertStatement(store.getDirectSecondary(),
				store.getMaxStringLen(),gidLen,store.getGidMaxStringLen()));
		stmtReverseSecondary = SQLExecutor.prepare(conn, InsertAndUpdateStatements.getRSInsertStatement(store.getReverseSecondary(),
				store.getMaxStringLen(),gidLen,store.getGidMaxStringLen()));
	}

	@Override
	protected void addQuadDPH(String key, String pred, String value, TypedValue val) {
		Object values = null;
		int dValue = -1;
		Object[][] obj = (Object[][])values;
		int nCols = store.getDPrimarySize();
		IHashingFamily hF = ((StoreImpl)store).getDirectHashingFamily();
		// getSecondaryStmt returns whichever secondary insert the latest add selected; this
		// instance is handed to each new PrimaryGroupHashtable below.
		stmtSecondaryHash = stmtDirectSecondary;
		// Entries are grouped per graph (key), then per pred, with one PrimaryGroupHashtable per
		// pair, created on first use.
		Map<String, PrimaryGroupHashtable<TypedValue>> possibleEntries = graphDirectEntries.get(key);
		if (possibleEntries == null) {
			possibleEntries = new HashMap<String, PrimaryGroupHashtable<TypedValue>>();
			graphDirectEntries.put(key, possibleEntries);
		}
		PrimaryGroupHashtable<TypedValue> val1 = possibleEntries.get(pred);
		if (val1 == null) {
			try {
				val1 = new PrimaryGroupHashtable<TypedValue>(hF,nCols,this,key);
			} catch (HashingException e) {
				log.error("Hashing Exception");
				return;
			}
			possibleEntries.put(pred, val1);
		}
		// The hash is taken of the full value, while the stored string is passed through
		// getCustomString bounded by getMaxStringLen.
		int[] hashValues = hF.getHash(value);
		try {
			val1.put(getCustomString(value, "predicate".toUpperCase(),
					store.getMaxStringLen(), 3, (short) 20), val, hashValues);
		} catch (HashingException e) {
			// A HashingException is only logged and the add carries on; SQL failures abort with an
			// RdfStoreException.
			log.error("Hashing Exception");
		} catch (SQLException e) {
			throw new RdfStoreException(Messages.getMessage("DB255006E",e.getLocalizedMessage(),e.getSQLState()),e);
		}
	}

	@Override
	protected void addQuadRPH(String key, TypedValue opVal, String pred, String val) {
		Object values = null;
		int dValue = -1;
		Object[][] obj = (Object[][])values;
		int nCols = store.getRPrimarySize();
		IHashingFamily hF = ((StoreImpl)store).getReverseHashingFamily();
		stmtSecondaryHash = stmtReverseSecondary;
		Map<TypedValue, PrimaryGroupHashtable<String>> possibleEntries = graphReverseEntries.get(key);
		if (possibleEntries == null) {
			possibleEntries = new HashMap<TypedValue, PrimaryGroupHashtable<String>>();
			graphReverseEntries.put(key, possibleEntries);
		}
		// Keyed by TypedValue, so grouping depends on its equals and hashCode.
		PrimaryGroupHashtable<String> val1 = possibleEntries.get(opVal);
		if (val1 == null) {
			try {
				val1 = new PrimaryGroupHashtable<String>(hF,nCols,this,key);
			} catch (HashingException e) {
				log.error("Hashing Exception");
				return;
			}
			possibleEntries.put(opVal, val1);
		}
		int[] hashValues = hF.getHash(pred);
		try {
			val1.put(getCustomString(pred, "predicate".toUpperCase(),
					store.getMaxStringLen(), 3, (short) 20), val, hashValues);
		} catch (HashingException e) {
			log.error("Hashing Exception");
		} catch (SQLException e) {
			throw new RdfStoreException(Messages.getMessage("DB255006E",e.getLocalizedMessage(),e.getSQLState()),e);
		}
	}

	public PreparedStatement getSecondaryStmt() {
		return stmtSecondaryHash;
	}
	private Object[] getDirectGraphIDs(
			Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> graphDirectEntries) {
		return graphDirectEntries.keySet().toArray();
	}

	private Object[] getReverseGraphIDs(
			Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> graphReverseEntries) {
		return graphReverseEntries.keySet().toArray();
	}

	private Object[] getDirectEntries(
			Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> graphDirectEntries,
			Object graphID) {
		return graphDirectEntries.get(graphID).keySet().toArray();
	}
	
	/**
	 * Zero length, so toArray allocates a correctly typed TypedValue[] of the right size.
	 */
	static final TypedValue[] EMPTY_ARRAY = new TypedValue[0];

	private TypedValue[] getReverseEntries(
			Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> graphReverseEntries,
			Object graphID) {
		return graphReverseEntries.get(graphID).keySet().toArray(EMPTY_ARRAY);
	}

	private void doWriteDPH(String dPrimary, String dSecondary, int nPrimaries,
			Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> graphEntries,
			int numPredicates, Map<String, String> sysPredicateVals) 
	throws SQLException {

		PreparedStatement stmt = null;
		Object[] outerKeys = getDirectGraphIDs(graphEntries);	// graph id
		String insBulkStmt = InsertAndUpdateStatements.getDirectPrimaryInsertStatementBulk(dPrimary, nPrimaries, numPredicates);
		try  {
			stmt = conn.prepareStatement(insBulkStmt);

			// Every SimpleHashtable of every graph and entry becomes one batched row; all rows are
			// sent by a single executeBatch.
			for (int i = 0; i < outerKeys.length; i++) {
				Object[] midKeys = getDirectEntries(graphEntries,outerKeys[i]);
				for (int j = 0; j < midKeys.length; j++) {
					PrimaryGroupHashtable<TypedValue> addEntry = graphEntries.get(outerKeys[i]).get(midKeys[j]);
					Iterator<SimpleHashtable<TypedValue>> secondLevel = addEntry.getGroupHash();
					// Every row of an entry carries the same spill flag.
					int spills = addEntry.isSpill();

					// If spill has not been set yet then set it from spill from addEntry, otherwise just check to make sure it
					// has not spilled
					if (!isSpill) {
						isSpill = spills==1;
					}

					while (secondLevel.hasNext()) {

						// Set graph, entry, spills and then the objects
						stmt.setObject(1, outerKeys[i]);
						stmt.setObject(2, midKeys[j]);
						stmt.setInt(3, spills);

						Object[][] secondLevelValues = secondLevel.next().getprimaryHash();
						// Columns are graph, entry, spill, then three per bucket. With nPrimaries
						// = 2, buckets fill 4..9 and the first predicate goes to 10. The bucket
						// count is expected to equal nPrimaries, or bucket and predicate
						// parameters overlap or leave gaps.
						for (int k = 0; k < secondLevelValues[0].length; k++) {   // number of buckets per bulk
							TypedValue val = (TypedValue) secondLevelValues[1][k]; // object
							// add 4 to skip the first three values in the index.
							// add 3k to go to the next bucket
							// add +1,2 to get the value and type columns for adding.
							stmt.setObject(4 + 3 * k, secondLevelValues[0][k]);
							stmt.setObject(4 + 3 * k + 1, ((val == null) ? null : val.getValue()));
							// An empty bucket leaves value and type NULL.
							stmt.setObject(4 + 3 * k + 2, ((val == null) ? null : new Short(val.getType())));
						}
						// the predicate columns follow the 3 leading columns and the 3 columns of each bucket;
						// +1 because parameters are 1 based in the prepared statement and predicates are 0 based here
						for (int k = 0; k < numPredicates; k++) {
							stmt.setObject(3 + nPrimaries * 3 + k + 1, sysPredicateVals.get("SYSPRED_" + k));
						}
						stmt.addBatch();
					}
				}
			}
			stmt.executeBatch();
		}
		finally {
			// Closed even when the batch fails.
			DB2CloseObjects.close(stmt);
		}
	}

	// Same as doWriteDPH but for RPH
	private void doWriteRPH(String rPrimary, String rSecondary, int nPrimaries,
			Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> graphEntries,
			int numPredicates, Map<String, String> sysPredicateVals) 
	throws SQLException {
		
		PreparedStatement stmt = null;
		Object[] outerKeys = getReverseGraphIDs(graphEntries);
		String insBulkStmt = InsertAndUpdateStatements.getReversePrimaryInsertStatementBulk(rPrimary, nPrimaries, 
				numPredicates );
		
		try {
			stmt = conn.prepareStatement(insBulkStmt);
			for (int i = 0; i < outerKeys.length; i++) {
				TypedValue[] midKeys = getReverseEntries(graphEntries,outerKeys[i]);
				for (int j = 0; j < midKeys.length; j++) {
					// get the primary hash
					PrimaryGroupHashtable<String> addEntry = graphEntries.get(outerKeys[i]).get(midKeys[j]);
					// Get the Simple Hastable to be written
					Iterator<SimpleHashtable<String>> secondLevel = addEntry.getGroupHash();
					int spills = addEntry.isSpill();

					// If spill has not been set yet then set it from spill from addEntry, otherwise just check to make sure it
					// has not spilled
					if (!isSpill) {
						isSpill = spills==1;
					}


					// Columns are graph, value, spill, numeric value, timestamp, type, then two
					// per bucket. With nPrimaries = 3, buckets fill 7..12 and the first predicate
					// goes to 13.
					while (secondLevel.hasNext()) {
						stmt.setObject(1, outerKeys[i]);
						stmt.setObject(2, midKeys[j].getValue());
						stmt.setInt(3, spills);
						stmt.setObject(4, midKeys[j].getNumericValue());
						stmt.setObject(5, midKeys[j].getTimeStampValue());
						stmt.setShort(6, midKeys[j].getType());
						Object[][] secondLevelValues = secondLevel.next().getprimaryHash();
						for (int k = 0; k < secondLevelValues[0].length; k++) {
							String val = (String) secondLevelValues[1][k];
	
							
							// add 7 to skip the first six values in the index.
							// add 2k to go to the next bucket
							// add +1 to get the value column of the bucket.
							stmt.setObject(7 + 2 * k, secondLevelValues[0][k]);
							stmt.setObject(7 + 2*k + 1, val);
						}
						for (int k = 0; k < numPredicates; k++) {
							stmt.setObject(6 + nPrimaries*2 + k + 1, sysPredicateVals.get("SYSPRED_" + k));
						}
						stmt.addBatch();
					}
				}
			}
			stmt.executeBatch();
		}
		finally {
			DB2CloseObjects.close(stmt);
		}
	}

	public void write(int numberOfPredicates, Map<String, String> sysPredicateValues) {
		//write trasaction with bulk insert
		try  {
			// Order: primary rows first, then the secondary batches, long strings and spills.
			doWriteDPH(this.store.getDirectPrimary(), this.store.getDirectSecondary(), this.store.getDPrimarySize(), 
					graphDirectEntries, numberOfPredicates, sysPredicateValues);
			doWriteRPH(this.store.getReversePrimary(), this.store.getReverseSecondary(), this.store.getRPrimarySize(), 
					graphReverseEntries, numberOfPredicates, sysPredicateValues);

			executeBatch(stmtDirectSecondary);
			executeBatch(stmtReverseSecondary);
			executeLongString();
			// Spills are written only if this batch spilled while the store did not yet record
			// spills.
			executeSpills(isSpill && ((StoreImpl)this.store).getSpills() == 0);
		} catch(SQLException e) {
			// Batch failures report per-row causes as chained exceptions: truncation (22001) is
			// logged, duplicates (23505) are skipped, any other state aborts.
			SQLException f = e.getNextException();
			if (f == null) {
				log.error("Graph insert is failed. Cause "+ e.getMessage());
				throw new RdfStoreException(Messages.getMessage("DB255006E",e.getLocalizedMessage(),e.getSQLState()),e);
			}
			while(f != null) {
				if(f.getSQLState().equals("22001")) {
					log.error("Graph insert is failed. Cause -> " + "Input string is too long");
				}
				else if(f.getSQLState().equals("23505")) {
					// duplicate keys are ignored
				}
				else {
					log.error("Graph insert is failed. Cause "+ f.getMessage());
					throw new RdfStoreException(Messages.getMessage("DB255006E",f.getLocalizedMessage(),f.getSQLState()),f);
				}
				f = f.getNextException();
			}
		} finally {
			// Closed here, whether write succeeds or fails.
			DB2CloseObjects.close(stmtDirectSecondary);
			DB2CloseObjects.close(stmtReverseSecondary);
		}

	}
}
