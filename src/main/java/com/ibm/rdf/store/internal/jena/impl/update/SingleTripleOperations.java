/*
 * Writes and removes single RDF quads in two hash-partitioned layouts. The direct tables are keyed
 * by graph and subject, and the reverse tables by graph and object. Each primary row holds value
 * and type columns chosen through the predicate's hashes, and a secondary table stores lists when
 * one column must hold several values. Adding a quad runs the direct write, then the reverse
 * write, then executeLongString; each write first queries the primary table and then inserts a
 * row, fills an empty column, appends to a list or turns a single value into a new list. Removal
 * runs one delete statement and cleans up secondary lists when the database reports state 70003,
 * then always runs primary cleanup and spill recalculation.
 */
package com.ibm.rdf.store.internal.jena.impl.update;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every statement uses the store and connection fields set by the constructor; besides those, only
 * the static constants below are held.
 */
public class SingleTripleOperations extends AbstractTripleOperation 
{
	
	/**
	 * removeQuad splits a state-70003 error message on this separator and reads the second and
	 * third pieces, so such a message must contain at least two of them.
	 */
	public static final String ERROR_MESSAGE_DELIMITER = "~~";
	private static final Log log = LogFactory.getLog(SingleTripleOperations.class);
	
	/**
	 * Initialize member variables for single triple update.
	 * @param store
	 * @param conn
	 */
	public SingleTripleOperations(Store store, Connection conn) 
	{
		// The methods cast store to StoreImpl to reach the hashing families and the spill count,
		// so any other Store implementation fails there with a ClassCastException.
		this.store = store;
		this.conn = conn;
	}

	/**
	 * A failure in either write surfaces from that method as RdfStoreException and stops the later
	 * steps; only an SQLException from executeLongString is wrapped here.
	 */
	@Override
	public void addQuad(String graph, String subject, String predicate, TypedValue object) throws SQLException 
	{
		addQuadDPH(graph, subject, predicate, object);
		addQuadRPH(graph, object, predicate, subject); 
		
		try 
		{
			executeLongString();
		} catch (SQLException e) {
			throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
		}
	}
	
	/**
	 * Queries the direct primary table for graph and subject, then picks one write: a new spill
	 * row when a row exists but no column fits, filling an empty value column, appending to an
	 * existing list, or moving a single stored value and the new one into a fresh list. With no
	 * row at all it inserts a first, non-spill row.
	 */
	@Override
	public void addQuadDPH(String graph, String subject, String predicate, TypedValue object) 
	{
		PreparedStatement  ps = null;
		ResultSet rs = null;
		// One trailing column per system predicate; these are copied from an existing row of the
		// graph, or left null.
		int numSystemCols = store.getSystemPredicates().size();
		int index = 0;
		
		IHashingFamily dphFamily = ((StoreImpl)(store)).getDirectHashingFamily();
		String dph_primary = store.getDirectPrimary();
		String ds_secondary = store.getDirectSecondary();
		// Hashes come from the predicate as passed in, before getCustomString rewrites it below,
		// so column choice uses the original text.
		int[] predHashes = dphFamily.getHash(predicate);
		
		try {
			// From here on the rewritten predicate is what gets bound and stored.
			predicate = getCustomString(predicate, "predicate".toUpperCase(), store.getMaxStringLen(), 3, (short) 20);
			String sql = InsertAndUpdateStatements.getDPHCheckStatement(dph_primary, predHashes, numSystemCols, store.getVersion());
			
			// Set index columns.
			Object[] dphParameters = new Object[predHashes.length + 2];
			// Bind order must match the check statement: the predicate once per hash, then graph
			// and subject; with two hashes that is [p, p, graph, subject].
			for(int indexCol = 0; indexCol < predHashes.length; indexCol++)
				dphParameters[indexCol] = predicate;
			dphParameters[predHashes.length - 1 + 1] = graph;
			dphParameters[predHashes.length - 1 + 2] = subject;
			
			ps = conn.prepareStatement(sql);
			for(int indexCol = 0; indexCol < dphParameters.length; indexCol++)
				ps.setObject(indexCol + 1 , dphParameters[indexCol]);
			
			// Select the graph and subject column
			rs = ps.executeQuery();
			
			// Number of fixed columns; newer versions add an entry id column.
			int numDefaultCols = 6;
			// Above version 2 a leading entry id gives seven fixed columns: entry id, graph,
			// subject, predicate, object text, object type and hash.
			if (store.getVersion() > 2) {
				numDefaultCols++;
			}
			
			Object[] dphPrimaryColumns = new Object[numDefaultCols + numSystemCols];
			if (store.getVersion() > 2) {
				dphPrimaryColumns[index++] = new Integer(0);
			}
			dphPrimaryColumns[index++] = graph;
			dphPrimaryColumns[index++] = subject;
			dphPrimaryColumns[index++] = predicate;
			dphPrimaryColumns[index++] = object.getStringValue();
			dphPrimaryColumns[index++] = object.getType();
			// Only the first hash is kept; insertDPH hands it to the statement builder and drops
			// it from the bound values.
			dphPrimaryColumns[index++] = predHashes[0];
			for (int i = numDefaultCols; i < dphPrimaryColumns.length; i++) {
				dphPrimaryColumns[i] = null;
			}
			// Equals numDefaultCols, so system predicate values start right after the hash slot.
			int startSysIndex = dphPrimaryColumns.length - numSystemCols;
			
			if (rs.next()) {
				// Update or insert rows.
				String indexResult = rs.getString("INDEX");
				if (store.getVersion() > 2) {
					// A new row takes the largest entry id found plus one; on the no-row path it
					// stays 0.
					dphPrimaryColumns[0] = rs.getInt("MAX_ENTRY_ID") + 1;
				}
				// Insert new row
				if (indexResult == null) {
					for(int i = startSysIndex; i < dphPrimaryColumns.length; i++) {
						dphPrimaryColumns[i] = rs.getString("SYSPRED_" + (i - startSysIndex));
					}

					// A row exists but INDEX is null, so the predicate goes into an extra row with
					// the same system predicate values, and spill=true flags graph and subject as
					// spilled.
					insertDPH(dph_primary, dphPrimaryColumns, numSystemCols, true);
				} 
				else {
					//1. figure out the columns to check for nulls
					indexResult = indexResult.trim();
					// Keeps the text after the first underscore as the column suffix; for an INDEX
					// of X_3 the columns read are val3 and typ3.
					String actualIndex = indexResult.substring(indexResult.indexOf('_') + 1);
					// 2. value for that column
					String resultantValue = rs.getString("val" + actualIndex);
					//Check if the value columns are null for that predicate or not.
					if(resultantValue == null) {
						// Empty value column: the object is written in place, with no list.
						updateDPHTable(dph_primary, graph, subject, predicate, object, actualIndex);
					} else if(resultantValue.startsWith(Constants.PREFIX_LIST_ID)) {
						// The value already names a list, so the object is added as one more list
						// element.
						insertDSecondary(ds_secondary, graph, resultantValue, object);
					} else {
						short type = rs.getShort("typ" + actualIndex);
						long entry_ID = 0L;
						// The entry id is read only above version 1, matching the extra bind
						// updateDPHInsertSecondary adds for those versions.
						if (store.getVersion() > 1) {
							entry_ID = rs.getLong("entry_ID");
						}
						// The column holds one value: it is replaced by a new list id, and the old
						// and new values both go into the secondary table.
						updateDPHInsertSecondary(dph_primary, ds_secondary, graph, subject, predicate, object, resultantValue, type, actualIndex, entry_ID,  true);
					}
				}
				
			} 
			else 
			{
				// No row yet, so system predicate values come from a row of the same graph if the
				// lookup returns one; otherwise they stay null.
				if (numSystemCols > 0) {
					String sysPredSQL = InsertAndUpdateStatements.getSystemPredicateSelectStatement(dph_primary, numSystemCols);
					PreparedStatement ps2 = null;
					ResultSet rs2 = null;
					try {
						ps2 = conn.prepareStatement(sysPredSQL);
						ps2.setString(1, graph);
						rs2 = ps2.executeQuery();
						if (rs2.next()) {
							for (int i = startSysIndex; i < dphPrimaryColumns.length; i++) {
								dphPrimaryColumns[i] = rs2.getString("SYSPRED_" + (i - startSysIndex));
							}
						}
					} catch (SQLException e) {
						// A failed lookup is passed on, and no row is inserted.
						throw e;
					} finally {
						DB2CloseObjects.close(rs2, ps2);
					}
				}
				
				// spill=false, since this is the first row for this graph and subject.
				insertDPH(dph_primary, dphPrimaryColumns, numSystemCols, false);
			}
		}catch(SQLException e) {
			
			// This also wraps failures from the nested lookup, which rethrows them unchanged.
			throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
		} finally {
			DB2CloseObjects.close(rs, ps);
		}
	}
	
	/**
	 * Add the subject, predicate, object to reverse mapping hash table
	 * @param graph
	 * @param object
	 * @param predicate
	 * @param subject
	 */
	@Override
	public void addQuadRPH(String graph, TypedValue object, String predicate, String subject) 
	{	
		// Mirrors addQuadDPH on the reverse tables: the check is keyed by graph, object text and
		// object type, the row stores predicate and subject, and list elements in the reverse
		// secondary are subjects.
		PreparedStatement ps = null;
		ResultSet rs = null;
		int numSystemCols = store.getSystemPredicates().size();
		
		IHashingFamily rphFamily = ((StoreImpl) store).getReverseHashingFamily();
		String rph_primary = store.getReversePrimary();
		String rs_secondary = store.getReverseSecondary();
		int[] predHashes = rphFamily.getHash(predicate);
		try 
		{
			predicate = getCustomString(predicate, "predicate".toUpperCase(), store.getMaxStringLen(), 3, (short) 20);
			String sql = InsertAndUpdateStatements.getRPHCheckStatement(rph_primary, predHashes, numSystemCols, store.getVersion());
			
			// construct values for the index columns.
			Object[] rphParameters = new Object[predHashes.length + 3];
			// Binds the predicate once per hash, then graph, object text and type; with three
			// hashes that is [p, p, p, graph, text, type].
			for(int indexCol = 0; indexCol < predHashes.length; indexCol++)
				rphParameters[indexCol] = predicate;
			rphParameters[predHashes.length - 1 + 1] = graph;
			rphParameters[predHashes.length - 1 + 2] = object.getStringValue(); 
			rphParameters[predHashes.length - 1 + 3] = object.getType();
			
			ps = conn.prepareStatement(sql);
			for(int indexCol = 0; indexCol < rphParameters.length; indexCol++)
				ps.setObject(indexCol + 1 , rphParameters[indexCol]);
			
			rs = ps.executeQuery();
			
			// There are eight fixed columns and no entry id, whatever the version: graph, object
			// text, numeric value, timestamp, type, predicate, subject and hash.
			Object[] rphPrimaryColumns = new Object[8 + numSystemCols];
			rphPrimaryColumns[0] = graph;
			rphPrimaryColumns[1] = object.getStringValue();
			rphPrimaryColumns[2] = object.getNumericValue();
			rphPrimaryColumns[3] = object.getTimeStampValue();
			rphPrimaryColumns[4] = object.getType();
			rphPrimaryColumns[5] = predicate;
			rphPrimaryColumns[6] = subject;
			rphPrimaryColumns[7] = predHashes[0];
			for (int i = 8; i < rphPrimaryColumns.length; i++) {
				rphPrimaryColumns[i] = null;
			}
			// Always 8, so system predicate values follow the hash slot.
			int startSysIndex = rphPrimaryColumns.length - numSystemCols;
			
			if(rs.next()) {
				// Update or insert rows.
				String indexResult = rs.getString("INDEX");
				// Insert new row
				if(indexResult == null) {
					for(int i = startSysIndex; i < rphPrimaryColumns.length; i++) {
						rphPrimaryColumns[i] = rs.getString("SYSPRED_" + (i - startSysIndex));
					}

					// An existing row has no free column, so the extra row copies the system
					// predicate values and is flagged as a spill.
					insertRPH(rph_primary, rphPrimaryColumns, numSystemCols, true);
				} 
				else {
					//1. figure out the columns to check for nulls
					indexResult = indexResult.trim();
					// Same suffix parse as the direct path; the suffix picks the val column read
					// next.
					String actualIndex = indexResult.substring(indexResult.indexOf('_') + 1);
					String resultantValue = rs.getString("val" + actualIndex);
					if(resultantValue == null) {
						// Empty column: predicate and subject are written into it directly.
						updateRPHTable(rph_primary, graph, object, predicate, subject, actualIndex);
					} else if(resultantValue.startsWith(Constants.PREFIX_LIST_ID)) {
						// The subject is appended to the list the column already names.
						insertRSecondary(rs_secondary, graph, resultantValue, subject);
					} else {
						short type = rs.getShort("typ");
						long entry_ID = 0L;
						if (store.getVersion() > 1) {
							entry_ID = rs.getLong("entry_ID");
						}
						// The single stored subject and the new one become a two-element list.
						updateRPHInsertSecondary(rph_primary, rs_secondary, graph, object, predicate, subject, resultantValue, type, actualIndex, entry_ID, true);
					}
				}
			} 
			else 
			{
				// construct values for the non index columns.
				if (numSystemCols > 0) {
					String sysPredSQL = InsertAndUpdateStatements.getSystemPredicateSelectStatement(rph_primary, numSystemCols);
					PreparedStatement ps2 = null;
					ResultSet rs2 = null;
					try {
						ps2 = conn.prepareStatement(sysPredSQL);
						ps2.setString(1, graph);
						rs2 = ps2.executeQuery();
						if (rs2.next()) {
							for (int i = startSysIndex; i < rphPrimaryColumns.length; i++) {
								rphPrimaryColumns[i] = rs2.getString("SYSPRED_" + (i - startSysIndex));
							}
						}
					} catch (SQLException e) {
						// Rethrown to the outer catch, which wraps it in RdfStoreException.
						throw e;
					} finally {
						DB2CloseObjects.close(rs2, ps2);
					}
				}
				
				//Insert a new row.
				insertRPH(rph_primary, rphPrimaryColumns, numSystemCols, false);
			}
		}catch(SQLException e) {
			throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
		} finally {
			DB2CloseObjects.close(rs, ps);
		}
		
	}

	/**
	 * Does nothing; inserts in this class go through the TypedValue overloads.
	 */
	protected void addQuad(String graph, String subject, String predicate, String object, short type, boolean isDirect) {
		// Do nothing
	}
	
	/**
	 * Binds the row minus its hash, which only selects the statement. With version 3 and two
	 * system predicates, [entry, g, s, p, o, t, hash, sp0, sp1] becomes [entry, g, s, p, o, t,
	 * sp0, sp1].
	 */
	private void insertDPH(String dphTable, Object[] dphParameters, int numSystemPredicates, boolean spill) throws SQLException {
		final String sql = InsertAndUpdateStatements.getDPHInsertStatementSingle(dphTable, dphParameters[dphParameters.length - 1 - numSystemPredicates], numSystemPredicates, store.getVersion());
		
		Object[] sqlParameters = new Object[dphParameters.length - 1]; //Ignore hash value.
		sqlParameters[0] = dphParameters[0];
		sqlParameters[1] = dphParameters[1];
		sqlParameters[2] = dphParameters[2];
		sqlParameters[3] = dphParameters[3];
		sqlParameters[4] = dphParameters[4];
		int index = 5;
		int spillIndex = 0;
		if (store.getVersion() > 2) {
			sqlParameters[5] = dphParameters[5];
			index++;
			spillIndex++;
		}
		// Shifts each value after the hash down one slot, filling from the end back to the first
		// slot past the fixed columns.
		for(int indexCol = sqlParameters.length; indexCol > index ; indexCol--)
			sqlParameters[indexCol - 1] = dphParameters[indexCol];
		
		executeStatement(sql, sqlParameters);
		// spillIndex skips the entry id, so graph and subject are what get passed.
		if (spill) {
			updateSpillToTrue(dphTable, (String)dphParameters[spillIndex], (String)dphParameters[spillIndex + 1]);
		}
	}
	
	/**
	 * Same hash removal with seven fixed bound columns: [g, text, num, ts, type, p, s, hash, sp0]
	 * becomes [g, text, num, ts, type, p, s, sp0]; a spill is flagged by graph and object text.
	 */
	private void insertRPH(String rphTable, Object[] parameters, int numSystemPredicates, boolean spill) throws SQLException {
		final String sql = InsertAndUpdateStatements.getRPHInsertStatementSingle(rphTable, parameters[parameters.length - 1 - numSystemPredicates], numSystemPredicates, store.getVersion());
		
		Object[] sqlParameters = new Object[parameters.length - 1]; //Ignore hash value.
		sqlParameters[0] = parameters[0];
		sqlParameters[1] = parameters[1];
		sqlParameters[2] = parameters[2];
		sqlParameters[3] = parameters[3];
		sqlParameters[4] = parameters[4];
		sqlParameters[5] = parameters[5];
		sqlParameters[6] = parameters[6];
		for(int i = sqlParameters.length; i > 7 ; i--) {
			sqlParameters[i - 1] = parameters[i];
		}
		executeStatement(sql, sqlParameters);
		if (spill) {
			updateSpillToTrue(rphTable, (String)parameters[0], (String)parameters[1]);
		}
	}
	
	/**
	 * Turns a single-valued column into a list. The primary cell gets a new list id, then one
	 * batch adds the old value with its stored type and the new value with the object's type to
	 * the secondary table.
	 */
	private void updateDPHInsertSecondary(String primary, String secondary, String graph, String subject, String predicate, TypedValue object,
			String resultantValue, short type, String actualIndex, long entry_ID,  boolean setEntryID) throws SQLException {
		final String newLID = getNextLID();
		
		// Update existing row with list ID.
		final String sql = InsertAndUpdateStatements.getDPHUpdateStatmentForLID(primary, actualIndex, store.getVersion());
		Object[] sqlParameters = null;
		if (store.getVersion() > 1) {
			// The entry id is bound only above version 1, to match the statement the builder
			// returns for that version.
			sqlParameters = new Object[] {newLID, 0, graph, subject, predicate, entry_ID};
		}
		else {
			sqlParameters = new Object[] {newLID, 0, graph, subject, predicate};
		}
		executeStatement(sql, sqlParameters);
			
		final String secondaryInsertSQL = InsertAndUpdateStatements.getDSInsertStatement(secondary, store.getMaxStringLen(),
				Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());

		PreparedStatement stmt = null;
		try {
			// Add first row.
			stmt = conn.prepareStatement(secondaryInsertSQL);
			stmt.setObject(1, graph);
			stmt.setObject(2, newLID);
			stmt.setObject(3, resultantValue);
			stmt.setObject(4, type);
			stmt.addBatch();
			// Add second row.
			stmt.setObject(1, graph);
			stmt.setObject(2, newLID);
			stmt.setObject(3, object.getStringValue());
			// Both callers pass true, so the new value's own type is bound.
			if(setEntryID) {
				stmt.setObject(4, object.getType());
			}
			stmt.addBatch();
			stmt.executeBatch();
		}catch(SQLException e) {
			// A batch failure whose chained exception has error code -803 is swallowed, and any
			// other failure propagates; either way the primary update has already run.
			if(e instanceof BatchUpdateException && e.getNextException() != null && (-803 == e.getNextException().getErrorCode())) {
				//Ignore.
			} else {
				throw e;
			}
		}finally {
			DB2CloseObjects.close(stmt);
		}
	}
	
	/**
	 * Reverse counterpart: the cell for this object gets a new list id, and the old and new
	 * subjects go in one batch into the reverse secondary table, which takes no type.
	 */
	private void updateRPHInsertSecondary(String primary, String secondary, String graph, TypedValue object, String predicate,
			String subject, String resultantValue, short type, String actualIndex, long entry_ID,  boolean setEntryID) throws SQLException {
		final String newLID = getNextLID();
		// Update existing row with list ID.
		final String sql = InsertAndUpdateStatements.getRPHUpdateStatmentForLID(primary, actualIndex, store.getVersion());
		Object[] sqlParameters = null;
		if (store.getVersion() > 1) {
			// The update is keyed by graph, object text, the type read from the check row and the
			// predicate, plus the entry id above version 1.
			sqlParameters = new Object[] {newLID, graph, object.getStringValue(), type, predicate, entry_ID};
		}
		else {
			sqlParameters = new Object[] {newLID, graph, object.getStringValue(), type, predicate};
		}
		executeStatement(sql, sqlParameters);
			
		final String secondaryInsertSQL = InsertAndUpdateStatements.getRSInsertStatement(secondary, store.getMaxStringLen(),
				Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());

		PreparedStatement stmt = null;
		try {
			// Add first row.
			stmt = conn.prepareStatement(secondaryInsertSQL);
			stmt.setObject(1, graph);
			stmt.setObject(2, newLID);
			stmt.setObject(3, resultantValue);
			stmt.addBatch();
			// Add second row.
			stmt.setObject(1, graph);
			stmt.setObject(2, newLID);
			stmt.setObject(3, subject);
			stmt.addBatch();
			stmt.executeBatch();
		}catch(SQLException e) {
			if(e instanceof BatchUpdateException && e.getNextException() != null && (-803 == e.getNextException().getErrorCode())) {
				//Ignore.
			} else {
				throw e;
			}
		}finally {
			DB2CloseObjects.close(stmt);
		}
	}
	
	/**
	 * Fills the empty value column named by actualIndex; the bind order graph, subject, predicate,
	 * text, type must match the builder's statement.
	 */
	private void updateDPHTable(String primary, String graph, String subject, String predicate, TypedValue object, String actualIndex) throws SQLException {
		// Put values in the combo columns.
		final String sql = InsertAndUpdateStatements.getDPHUpdateStatement(primary, actualIndex);
		executeStatement(sql, new Object[] {graph, subject, predicate, object.getStringValue(), object.getType()});
	}
	
	/**
	 * Reverse form: graph, object text and type, then predicate and subject, bound in that order.
	 */
	private void updateRPHTable(String primary, String graph, TypedValue object, String predicate, String subject, String actualIndex) throws SQLException {
		final String sql = InsertAndUpdateStatements.getRPHUpdateStatement(primary, actualIndex);
		executeStatement(sql, new Object[] {graph, object.getStringValue(), object.getType() ,predicate, subject});
	}
	
	/**
	 * Adds the object and its type as one more element of the list named by resultantValue; error
	 * code -803 is swallowed, and other failures propagate.
	 */
	private void insertDSecondary(String ds_secondary, String graph, String resultantValue, TypedValue object) throws SQLException {
		PreparedStatement ps =  null;
		final String ds_secondaryInsertSQL = InsertAndUpdateStatements.getDSInsertStatement(ds_secondary, store.getMaxStringLen(),
			Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());
		try {
			ps = conn.prepareStatement(ds_secondaryInsertSQL);
			ps.setObject(1, graph);
			ps.setObject(2, resultantValue);
			ps.setObject(3, object.getStringValue());
			ps.setObject(4, object.getType());
			ps.execute();
		} catch(SQLException e) {
			if(-803 == e.getErrorCode()) {
				//Ignore.
			} else {
				throw e;
			}
		} finally {
			DB2CloseObjects.close(ps);
		}
	}
	
	/**
	 * Adds the subject as one more element of an existing reverse list; error code -803 is
	 * swallowed here too.
	 */
	private void insertRSecondary(String rs_secondary, String graph, String resultantValue, String subject) throws SQLException {
		PreparedStatement ps =  null;
		final String rs_secondaryInsertSQL = InsertAndUpdateStatements.getRSInsertStatement(rs_secondary, store.getMaxStringLen(),
			Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());
		try {
			ps = conn.prepareStatement(rs_secondaryInsertSQL);
			ps.setObject(1, graph);
			ps.setObject(2, resultantValue);
			ps.setObject(3, subject);
			ps.execute();
		} catch(SQLException e) {
			if(-803 == e.getErrorCode()) {
				//Ignore.
			} else {
				throw e;
			}
		} finally {
			DB2CloseObjects.close(ps);
		}
		
	}

	/**
	 * isDirect picks the direct or reverse tables. A single delete handles the primary row; if the
	 * value sits in a list, the database raises state 70003 and the element is removed from the
	 * secondary table instead.
	 */
	@Override
	protected void removeQuad(String graph, String subject, String predicate, String object, boolean isDirect) {
		Object[] primaryParameters = null;
		
		IHashingFamily hashingFamily = null;
		String primary = null;
		String secondary = null;
		int primarySize = 0;
		
		if(isDirect) {
			hashingFamily = ((StoreImpl) store).getDirectHashingFamily();
			primary = store.getDirectPrimary();
			secondary = store.getDirectSecondary();
			primarySize = store.getDPrimarySize();
		} else {
			hashingFamily = ((StoreImpl) store).getReverseHashingFamily();
			primary = store.getReversePrimary();
			secondary = store.getReverseSecondary();
			primarySize = store.getRPrimarySize();
		}
		
		int[] predHashes =  hashingFamily.getHash(predicate);
		try {
			// Hashes are taken before the rewrite, as on the add path, so the same columns are
			// matched.
			predicate = getCustomString(predicate, "predicate".toUpperCase(), store.getMaxStringLen(), 3, (short) 20);
			final String primaryDelete = InsertAndUpdateStatements.getPrimaryDeleteMergeStatement(primary, predHashes, store.getMaxStringLen(), store.getGidMaxStringLen());
			// Binds the predicate once per hash, then graph, subject, graph, subject, predicate,
			// object, then the object once per hash; with two hashes that is ten values [p, p, g,
			// s, g, s, p, o, o, o].
			primaryParameters = new Object[2 * predHashes.length + 6];
			int index = 0;
			
			for(index = 0; index < predHashes.length; index++)
				primaryParameters[index] = predicate;
			primaryParameters[predHashes.length - 1 + 1] = graph;
			primaryParameters[predHashes.length - 1 + 2] = subject;
			primaryParameters[predHashes.length - 1 + 3] = graph;
			primaryParameters[predHashes.length - 1 + 4] = subject;
			primaryParameters[predHashes.length - 1 + 5] = predicate;
			primaryParameters[predHashes.length - 1 + 6] = object;
			for(index = 0; index < predHashes.length; index++) {
				primaryParameters[predHashes.length + 6 + index] = object;
			}
			executeStatement(primaryDelete, primaryParameters);
		} 
		catch(SQLException e) {
			// Any other state is wrapped and rethrown, after the finally block below has run.
			if(e.getSQLState().equals("70003")) {
				// The error message carries the list id and the index column.
				String[] msgs = e.getMessage().split(ERROR_MESSAGE_DELIMITER);
				try {
					// checkSecondary runs before the element is deleted, so it counts the other
					// elements still in the list.
					checkSecondary(secondary, primary, msgs[2], graph, subject, predicate, msgs[1], object);
					final String secondarySQL = InsertAndUpdateStatements.getSecondaryDeleteStatement(secondary);
					Object[] parameters= new Object[] {graph, msgs[1], object};
					executeStatement(secondarySQL, parameters);
				} catch (SQLException e1) {
					throw new RdfStoreException(Messages.getMessage("DB255006E", e1.getLocalizedMessage(), e1.getSQLState()), e1);
				}
				
			}
			else 
				throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
		} finally {
			// Runs after success and after any failure, including a thrown RdfStoreException; its
			// own errors are only logged, so they never replace the original exception.
			try {
				deletePrimary(primary, primarySize);
				updateSpill(primary, graph, subject);
			} catch (SQLException e) {
				log.error("Error while deleting from Primary Hash.", e);
			}
		}
	}
	
	/**
	 * Runs the spill update for graph and subject; executeSpills gets reset=true only when that
	 * update changed a row and the store's cached spill count is 0.
	 */
	private void updateSpill(String primary, String graph, String subject) throws SQLException {
		final String updateStatement = InsertAndUpdateStatements.getPrimarySpillUpdateStatement(primary);
		Object[] parameters = new Object[] {graph, subject, graph, subject};
		int rows = executeStatement(updateStatement, parameters);
		boolean resetSpill = (rows > 0);
		if (resetSpill) {
			// check whether there are any spills left
			resetSpill = (((StoreImpl)store).getSpills() == 0);
		}
		executeSpills(resetSpill);
	}
	
	/**
	 * Marks the graph and subject rows as spilled; the store row and the cached flag are written
	 * only while the cached count is 0, so later spills skip that update.
	 */
	private void updateSpillToTrue(String primary, String graph, String subject) throws SQLException {
		final String updateStatement = InsertAndUpdateStatements.getSpillTrueUpdateStatement(primary);
		Object[] parameters = new Object[] {graph, subject};
		executeStatement(updateStatement, parameters);
		if (((StoreImpl)store).getSpills() == 0) {
			// The table named after the store holds hasSpills and is keyed by STORENAME.
			String storeInfoUpdate = "UPDATE " + store.getStoreName() + 
					" SET hasSpills = 1 WHERE STORENAME = ?";
			executeStatement(storeInfoUpdate, new Object[] {store.getStoreName()});
			((StoreImpl)store).setSpills(1);
		}
	}
	
	/**
	 * Counts list elements other than the object being removed, with at most one row returned. A
	 * count of 0 means the object is the last element, so the primary cell for graph, subject and
	 * predicate is nulled through indexColumn.
	 */
	private void checkSecondary(String secondary, String primary, String indexColumn, String graph, String subject, String predicate, String listId, String object) throws SQLException {
		StringBuffer checkSql = new StringBuffer();
		checkSql.append("SELECT COUNT(*) FROM ");
		checkSql.append(secondary);
		checkSql.append(" WHERE ");
		checkSql.append("gid");
		checkSql.append(" = ? AND ");
		checkSql.append("list_id");
		checkSql.append(" = ? AND ");
		checkSql.append("elem");
		checkSql.append(" != ? FETCH FIRST 1 ROWS ONLY");
		
		PreparedStatement ckStatement = null;
		ResultSet ckResult = null;
		try {
			ckStatement = conn.prepareStatement(checkSql.toString());
			ckStatement.setObject(1, graph);
			ckStatement.setObject(2, listId);
			ckStatement.setObject(3, object);
			
			ckResult = ckStatement.executeQuery();
			while (ckResult.next()) {
				int count = ckResult.getInt(1);
				if (count == 0) {
					final String updateStatement = InsertAndUpdateStatements.getPrimaryUpdateStatmentForNULLs(primary, secondary, indexColumn);
					Object[] params = new Object[] {graph, subject, predicate};
					executeStatement(updateStatement, params);
				}
			}
		} finally {
			DB2CloseObjects.close(ckResult, ckStatement);
		}
		
	}
	
	/**
	 * Runs the builder's delete for primarySize with no bound parameters.
	 */
	private void deletePrimary(String primary, int primarySize) throws SQLException {
		String primaryDelete = InsertAndUpdateStatements.getPrimaryDeleteStatementWithWhereClause(primary, primarySize);
		executeStatement(primaryDelete, null);
	}
	
    
}
