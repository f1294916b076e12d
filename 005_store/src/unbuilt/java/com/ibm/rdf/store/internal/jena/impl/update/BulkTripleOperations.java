/*
 * Collects quads in memory and writes them to the store's tables in bulk. Adds fill two nested
 * maps, graph then subject on the direct side and graph then object on the reverse side, each
 * ending in a PrimaryGroupHashtable of predicate-keyed entries; nothing reaches the primary tables
 * until write is called. write sends and commits the long strings, emits one primary row per group
 * from each map, runs the two secondary batches prepared in the constructor, and marks spills on
 * the store. It closes both secondary statements before returning.
 */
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

	/**
	 * Direct buffer: graph id, then subject (possibly a hash key), then a table mapping predicate
	 * keys to typed objects.
	 */
	private Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> graphDirectEntries;
	/**
	 * Reverse buffer: graph id, then the object TypedValue, then a table mapping predicate keys to
	 * subject strings.
	 */
	private Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> graphReverseEntries;
	/**
	 * Points at whichever secondary statement the last addQuadDPH or addQuadRPH call selected;
	 * getSecondaryStmt returns this current choice.
	 */
	private PreparedStatement stmtSecondaryHash = null;
	private PreparedStatement stmtDirectSecondary = null;
	private PreparedStatement stmtReverseSecondary = null;

	@Override
	protected void addQuadDPH(String gid, String subj, String pred,
			TypedValue obj) {

		String subKey = subj;
		int index = -1;
		Object value = null;

		Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> map = graphDirectEntries;
		int primarySize = store.getDPrimarySize();
		IHashingFamily hf = ((StoreImpl) store).getDirectHashingFamily();
		// Selected before the table is built or filled, so the direct secondary statement is what
		// getSecondaryStmt returns during this put.
		stmtSecondaryHash = stmtDirectSecondary;

		Map<String, PrimaryGroupHashtable<TypedValue>> subjectMap = map
				.get(gid);

		if (subjectMap == null) {
			subjectMap = new HashMap<String, PrimaryGroupHashtable<TypedValue>>();
			map.put(gid, subjectMap);
		}

		PrimaryGroupHashtable<TypedValue> ht = subjectMap
				.get(subKey);

		// A table is created for each graph and subject the first time they appear; if creation
		// fails, the error is logged and the quad is left out of the direct buffer.
		if (ht == null) {
			try {
				ht = new PrimaryGroupHashtable<TypedValue>(
						(IHashingFamily) hf, primarySize, this, gid);
			} catch (HashingException e) {
				log.error("Hashing Exception");
				return;
			}
			subjectMap.put(subKey, ht);
		}

		// The hash comes from the full predicate, while the stored key is the possibly shortened
		// one; passing slot 3 makes getCustomString record the raw predicate for error messages.
		int[] entry = hf.getHash(pred);
		try {
			ht.put(this.getCustomString(pred, "predicate"
					.toUpperCase(), store.getMaxStringLen(), 3,
					(short) 20), obj, entry);
		} catch (HashingException e) {
			log.error("Hashing Exception");
		}catch(SQLException sql){
			throw new RdfStoreException(Messages.getMessage("DB255006E", sql.getLocalizedMessage(), sql.getSQLState()),sql);
		}

	}

	/**
	 * addQuad calls this with object and subject swapped, so here subj holds the quad's object and
	 * obj its subject; entries are keyed by the object value and store the subject under each
	 * predicate.
	 */
	@Override
	protected void addQuadRPH(String gid, TypedValue subj, String pred, String obj) {
		String subKey = obj;
		int index = -1;
		Object value = null;

		Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> map = graphReverseEntries;
		int primarySize = store.getRPrimarySize();
		IHashingFamily hf = ((StoreImpl) store).getReverseHashingFamily();
		stmtSecondaryHash = stmtReverseSecondary;

		Map<TypedValue, PrimaryGroupHashtable<String>> subjectMap = map
				.get(gid);

		if (subjectMap == null) {
			subjectMap = new HashMap<TypedValue, PrimaryGroupHashtable<String>>();
			map.put(gid, subjectMap);
		}

		PrimaryGroupHashtable<String> ht = subjectMap
				.get(subj);

		// Same create-once rule as the direct side, using the reverse hashing family and primary
		// size.
		if (ht == null) {
			try {
				ht = new PrimaryGroupHashtable<String>(
						(IHashingFamily) hf, primarySize, this, gid);
			} catch (HashingException e) {
				log.error("Hashing Exception");
				return;
			}
			subjectMap.put(subj, ht);
		}

		int[] entry = hf.getHash(pred);
		try {
			ht.put(this.getCustomString(pred, "predicate"
					.toUpperCase(), store.getMaxStringLen(), 3,
					(short) 20), obj, entry);
		} catch (HashingException e) {
			log.error("Hashing Exception");
		}catch(SQLException sql){
			throw new RdfStoreException(Messages.getMessage("DB255006E", sql.getLocalizedMessage(), sql.getSQLState()),sql);
		}
	}

	public PreparedStatement getSecondaryStmt() {
		return stmtSecondaryHash;
	}

	private static final Log log = LogFactory
			.getLog(BulkTripleOperations.class);

	public BulkTripleOperations(Store store, Connection conn) {
		graphDirectEntries = new HashMap<String, Map<String, PrimaryGroupHashtable<TypedValue>>>();
		graphReverseEntries = new HashMap<String, Map<TypedValue, PrimaryGroupHashtable<String>>>();

		this.store = store;
		this.conn = conn;
		// Starts true when the store already records spills, so rows written later cannot clear
		// it.
		this.isSpill = (((StoreImpl) store).getSpills() == 1);

		// Matches getNextLID: the list-id prefix plus 32 hex characters.
		int lidSize = Constants.PREFIX_LIST_ID.length() + 32;

		stmtDirectSecondary = SQLExecutor.prepare(this.conn,
				InsertAndUpdateStatements.getDSInsertStatement(store
						.getDirectSecondary(), store.getMaxStringLen(),
						lidSize, store.getGidMaxStringLen()));

		stmtReverseSecondary = SQLExecutor.prepare(this.conn,
				InsertAndUpdateStatements.getRSInsertStatement(store
						.getReverseSecondary(), store.getMaxStringLen(),
						lidSize, store.getGidMaxStringLen()));

	}

	private Object[] getDirectGraphIDs(
			Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> graphDirectEntries2) {
		return graphDirectEntries2.keySet().toArray();
	}
	
	private Object[] getReverseGraphIDs(Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> graphReverseEntries2){
		return graphReverseEntries2.keySet().toArray();
	}

	private Object[] getDirectEntries(
			Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> graphDirectEntries2,
			Object object) {
		return graphDirectEntries2.get(object).keySet().toArray();
	}
	
	private TypedValue[] getReverseEntries(Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> graphReverseEntries2, Object object){
		return graphReverseEntries2.get(object).keySet().toArray(EMPTY_ARRAY);
	}

	private void doWriteDPH(
			String primaryTable,String secondaryTable, int primarySize,
			Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> map, int totalSysPreds,
			Map<String, String> sysPredValues) throws SQLException {
		Object[] gids = getDirectGraphIDs(map);

		String query = InsertAndUpdateStatements
				.getDirectPrimaryInsertStatementBulk(primaryTable, primarySize,
						totalSysPreds);

		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(query);

			for (int i = 0; i < gids.length; i++) {
				Object[] subjects = getDirectEntries(map, gids[i]);

				for (int j = 0; j < subjects.length; j++) {
					PrimaryGroupHashtable<TypedValue> pht = map
							.get(gids[i]).get(subjects[j]);

					// Each group of the table becomes one primary row that shares the graph,
					// subject and spill flag.
					Iterator groups = pht.getGroupHash();

					int spill = pht.isSpill();
					// Sticky: once any table reports a spill, isSpill stays true for the rest of
					// the write.
					if (!this.isSpill)
						this.isSpill = (spill == 1);

					while (groups.hasNext()) {
						pstmt.setObject(1, gids[i]);
						pstmt.setObject(2, subjects[j]);
						pstmt.setInt(3, spill);

						SimpleHashtable g = (SimpleHashtable) groups.next();

						Object[][] values = g.getprimaryHash();

						// Each slot k takes three columns after the first three: predicate key,
						// object value and object type. With primarySize 2, slot 1 uses columns 7,
						// 8 and 9, and a slot with no object (pred null here) binds null value and
						// type.
						for (int k = 0; k < values[0].length; k++) {
							TypedValue pred = (TypedValue) values[1][k];

							pstmt.setObject(4 + 3 * k, values[0][k]);
							pstmt.setObject(4 + 3 * k + 1,(pred == null) ? null : pred.getValue());
							pstmt.setObject(4 + 3 * k + 2, (pred == null) ? null : new Short(pred.getType()));
						}

						// System predicate values follow every slot; with primarySize 2, SYSPRED_0
						// goes to column 10.
						for (int i1 = 0; i1 < totalSysPreds; i1++) {
							pstmt.setObject((3 + (primarySize * 3)) + i1 + 1,
									sysPredValues.get("SYSPRED_" + i1));
						}

						pstmt.addBatch();
					}
				}

			}

			// Rows from every graph and subject go out in one batch.
			pstmt.executeBatch();

		} finally {
			DB2CloseObjects.close(pstmt);
		}

	}
	
	private void doWriteRPH(
			String primaryTable, String secondaryTable,int primarySize,
			Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> map, int totalSysPreds,
			Map<String, String> sysPredValues) throws SQLException {
		Object[] gids = getReverseGraphIDs(map);

		String query = InsertAndUpdateStatements
				.getReversePrimaryInsertStatementBulk(primaryTable, primarySize,
						totalSysPreds);

		PreparedStatement pstmt = null;
		
		try {
			pstmt = conn.prepareStatement(query);

			for (int i = 0; i < gids.length; i++) {
				// Typed keys let each object's value, numeric form, timestamp and type be bound
				// separately.
				TypedValue[] subjects = getReverseEntries(map, gids[i]);

				for (int j = 0; j < subjects.length; j++) {
					
					PrimaryGroupHashtable<String> pht = map
							.get(gids[i]).get(subjects[j]);

					Iterator groups = pht.getGroupHash();

					int spill = pht.isSpill();
					if (!this.isSpill)
						this.isSpill = (spill == 1);

					while (groups.hasNext()) {
						pstmt.setObject(1, gids[i]);
						pstmt.setObject(2, subjects[j].getValue());
						pstmt.setInt(3, spill);
						
						// Columns 4 to 6 hold the object's numeric and timestamp forms and its
						// type code, next to its value in column 2.
						pstmt.setObject(4, subjects[j].getNumericValue());
						pstmt.setObject(5, subjects[j].getTimeStampValue());
						pstmt.setShort(6, subjects[j].getType());
						

						SimpleHashtable g = (SimpleHashtable) groups.next();

						Object[][] values = g.getprimaryHash();

						// Reverse slots take two columns each from column 7, the predicate key and
						// then the subject; with primarySize 3 they fill columns 7 to 12, and
						// system predicates start at 13.
						for (int k = 0; k < values[0].length; k++) {
							String pred = (String) values[1][k];

							pstmt.setObject(7 + 2 * k, values[0][k]);
							pstmt.setObject(7 + 2 * k + 1, pred);
						}

						for (int i1 = 0; i1 < totalSysPreds; i1++) {
							pstmt.setObject((6 + (primarySize * 2)) + i1 + 1,
									sysPredValues.get("SYSPRED_" + i1));
						}

						pstmt.addBatch();
					}
				}

			}

			pstmt.executeBatch();

		} finally {
			DB2CloseObjects.close(pstmt);
		}

	}



	public void write(int totalSysPreds, Map<String, String> sysPredValues) {

		try {
			try {
				// Long strings go first, before any primary row that refers to their hash keys.
				this.executeLongString();
			} catch (SQLException s) {
				// Duplicate long strings already exist and are skipped; anything else is handled below.
				SQLException next = s.getNextException();
				if (next == null)
					throw s;
				for (; next != null; next = next.getNextException())
					if (!"23505".equals(next.getSQLState()))
						throw s;
			}
			// This commit keeps the long-string rows even if the primary inserts below fail.
			conn.commit();

			doWriteDPH(store.getDirectPrimary(), store.getDirectSecondary(),
					store.getDPrimarySize(), graphDirectEntries, totalSysPreds,
					sysPredValues);

			doWriteRPH(store.getReversePrimary(), store.getReverseSecondary(),
					store.getRPrimarySize(), graphReverseEntries,
					totalSysPreds,sysPredValues);

			// Secondary inserts queued during the adds run only after both primary batches.
			executeBatch(stmtDirectSecondary);
			executeBatch(stmtReverseSecondary);
			// The store flag is written only when this write found spills and the store had none
			// recorded.
			this.executeSpills(this.isSpill && (((StoreImpl) store).getSpills() == 0));
		} catch (SQLException s) {
			// An exception with nothing chained is thrown; otherwise the chained exceptions are
			// examined. Too-long strings (22001) are logged, duplicates (23505) are skipped, and
			// any other state is thrown.
			SQLException next = s.getNextException();
			if (next == null) {
				log.error("Graph insert is failed. Cause " + s.getMessage());
				throw new RdfStoreException(Messages.getMessage("DB255006E",
						s.getLocalizedMessage(), s.getSQLState()), s);
			}
			while (next != null) {

				// Since 22001 and 23505 are only logged or skipped, a chain holding nothing else
				// lets write return normally.
				if (next.getSQLState().equals("22001")) {
					log
							.error("Graph insert is failed. Cause -> Input string is too long");

				} else if (next.getSQLState().equals("23505")) {
					// duplicate triples are ignored
				} else {
					log
							.error("Graph insert is failed. Cause "
									+ next
											.getMessage());
					throw new RdfStoreException(
							Messages
									.getMessage("DB255006E",
											next
													.getLocalizedMessage(),
											next
													.getSQLState()),
							next);

				}
				next = next.getNextException();

			}

		} finally {
			// Both secondary statements are closed whether write succeeds or fails.
			DB2CloseObjects.close(stmtDirectSecondary);
			DB2CloseObjects.close(stmtReverseSecondary);
		}
	}

	

	/**
	 * Passed to toArray so that getReverseEntries returns a TypedValue[] rather than an Object[].
	 */
	static final TypedValue[] EMPTY_ARRAY = new TypedValue[0];

}
