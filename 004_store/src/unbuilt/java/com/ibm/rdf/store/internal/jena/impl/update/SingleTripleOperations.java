/*
 * Stores and removes single quads in a DB2 layout that keeps every triple twice: once in a direct
 * primary table keyed by subject and once in a reverse primary table keyed by object, with
 * overflow lists in matching secondary tables. addQuad has addQuadDPH and addQuadRPH each probe
 * their primary table and append prepared statements to one shared list. It then runs that list as
 * a single DB2 batch. removeQuad works on one side at a time: a merge-delete on the primary table,
 * with a secondary-list delete when the database signals one. It always ends with primary cleanup
 * and a spill-flag refresh.
 */
package com.ibm.rdf.store.internal.jena.impl.update;

import com.ibm.db2.jcc.DB2Statement;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Implement the INSERT, UPDATE and DELETE operations.
 *
 */
public class SingleTripleOperations extends AbstractTripleOperation {

	/**
	 * Keeps the store for table names, hashing families and version, and the connection used to
	 * prepare and run every statement.
	 */
	public SingleTripleOperations(Store store, Connection conn) {
		super();
		this.store = store;
		this.conn = conn;
	}

	/**
	 * Splits the message of a 70003 error in removeQuad, where part 1 is taken as the list id and
	 * part 2 as the primary column.
	 */
	final public static String ERROR_MESSAGE_DELIMITER = "~~";

	private static final Log log = LogFactory.getLog(SingleTripleOperations.class);

	@Override
	public void addQuad(String subject, String graph, String predicate, TypedValue object) throws SQLException {
		// The plain statement only carries the batch; the queued statements themselves are
		// prepared by the helper methods below.
		Statement insert = null;
		// Shared with addQuadDPH, addQuadRPH and their helpers, each appending in call order, so
		// the direct-side statements run before the reverse-side ones.
		final List<PreparedStatement> statements = new ArrayList<PreparedStatement>();

		try {
			// Both sides only query the database and queue statements here; nothing is written
			// until the batch runs.
			addQuadDPH(subject, graph, predicate, object, statements);
			addQuadRPH(subject, object, predicate, graph, statements);

			insert = conn.createStatement();

			final DB2Statement st = insert.unwrap(DB2Statement.class);

			List<DB2Statement> cmds = new ArrayList<DB2Statement>();

			// Each queued statement is unwrapped to the driver type so the whole list can be
			// handed to addDBBatch in one call.
			for (PreparedStatement stmt : statements) {
				DB2Statement cmd = stmt.unwrap(DB2Statement.class);
				cmds.add(cmd);
			}
			st.addDBBatch(cmds);
			st.executeBatch();
			
			// Runs only after the batch succeeded; it is skipped on the duplicate-key return
			// below.
			executeLongString();
		} catch (SQLException e) {
			// a duplicate key (-803) means the quad is already stored
			if ((e instanceof BatchUpdateException) && (e.getNextException() != null)  && ((-803) == e.getNextException().getErrorCode())) {
				// Only the duplicate-key case returns quietly, and it is detected on the chained
				// next exception, not on the batch exception itself; any other failure is
				// rethrown.
				return;
			}
			throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
		} finally {
			// Every statement queued by the helpers is closed here, whether the batch ran, failed
			// or was never reached.
			DB2CloseObjects.close(insert);
			for (PreparedStatement stmt : statements) {
				DB2CloseObjects.close(stmt);
			}

		}

	}

	/**
	 * Decides how the quad fits the subject's direct row and queues the matching insert or update
	 * into statements without running it. The outcomes are: a new row, a new overflow row that
	 * marks spill, a write into a free column, an append to an existing list, or turning a single
	 * value into a new list.
	 */
	public void addQuadDPH(String subject, String graph, String predicate, TypedValue object,
			List<PreparedStatement> statements) {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		Object[] resultValues = null;
		int systemPredicates = store.getSystemPredicates().size();

		final IHashingFamily directHashingFamily = ((StoreImpl) store).getDirectHashingFamily();
		final String dPrimaryTable = store.getDirectPrimary();
		final String dSecondaryTable = store.getDirectSecondary();

		// The hashes come from the predicate as passed in, before getCustomString replaces it on
		// the next lines.
		final int[] hashes = directHashingFamily.getHash(predicate);

		try {
			predicate = getCustomString(predicate,
					"predicate".toUpperCase(), store.getMaxStringLen(),
					3, (short) 20);
			final String selectStatement = InsertAndUpdateStatements.getDPHCheckStatement(dPrimaryTable, hashes, systemPredicates, store.getVersion());
			// Check parameters are one copy of the predicate per hash, then subject and graph;
			// with 3 hashes the array is [p, p, p, subject, graph], bound as parameters 1 to 5.
			final Object[] pHashValues = new Object[(hashes.length + 2)];
			for (int i = 0; i < hashes.length; i++) {
				pHashValues[i] = predicate;
			}

			pHashValues[hashes.length - 1 + 1] = subject;
			pHashValues[hashes.length - 1 + 2] = graph;

			pstmt = conn.prepareStatement(selectStatement);
			for (int i = 0; i < pHashValues.length; i++) {
				pstmt.setObject(i + 1, pHashValues[i]);
			}

			results = pstmt.executeQuery();

			// Row layout for insertDPH: subject, graph, predicate, value, type and hashes[0],
			// followed by one slot per system predicate; with 2 system predicates the length is 8
			// and startPosition is 6.
			resultValues = new Object[ 6 + systemPredicates];

			resultValues[0] = subject;
			resultValues[1] = graph;
			resultValues[2] = predicate;
			resultValues[3] = object.getValue();
			resultValues[4] = object.getType();

			resultValues[5] = (Integer) hashes[0];

			for (int i = 6; i < resultValues.length; i++) {
				resultValues[i] = null;
			}
			int startPosition = resultValues.length - systemPredicates;

			if (results.next()) {
				// A null INDEX means the check found no usable column in the existing row, so a
				// further row is added with spill set and the subject's system-predicate values
				// are copied into it.
				String column = results.getString("INDEX");
				if (column == null) { // place in accommodation table
					for (int i = startPosition; i < resultValues.length; i++) {
						resultValues[i] = results.getString("SYSPRED_" + (i - startPosition));
					}

					insertDPH(dPrimaryTable, resultValues, systemPredicates, true, statements);
				} else {
					column = column.trim();
					// Keeps only the text after the first underscore to build the val and typ
					// column names; "COL_3" gives "3", and a name with no underscore is kept whole
					// because indexOf returns -1.
					column = column.substring(column.indexOf('_') + 1);

					final String pred = results.getString("val" + column);

					if (pred == null) { // column is still free
						updateDPHTable(dPrimaryTable, subject, graph, predicate, object, column, statements);
					} else if (pred.startsWith(Constants.PREFIX_LIST_ID)) {
						// if row already has a list id we put the triple in the secondary
						insertDSecondary(dSecondaryTable, subject, pred, object, statements);
					} else {
						// The stored value is a plain single value, so its type is read from the
						// same column number and both old and new values are moved into a fresh
						// list.
						short pTyp = results.getShort("typ" + column);
						long entryId = 0;
						if (store.getVersion() > 1)
							entryId = results.getLong("entry_ID");
						updateDPHInsertSecondary(dPrimaryTable, dSecondaryTable, subject, graph, predicate, object,
								pred, pTyp, column, entryId, true, statements);
					}
				}
			} else {
				// read from system predicate table

				if (systemPredicates > 0) {
					// With no existing row, the system-predicate values for the subject are looked
					// up so the new row carries them; with zero system predicates the slots stay
					// empty and this query is skipped.
					String systemPredicatesStatement = InsertAndUpdateStatements
							.getSystemPredicateSelectStatement(dPrimaryTable,
									systemPredicates);
					PreparedStatement resultSystemPredicate = null;
					ResultSet resSPRED = null;
					// A failure here is rethrown and reported like any other database error.
					try {
						resultSystemPredicate = conn
								.prepareStatement(systemPredicatesStatement);
						resultSystemPredicate.setString(1, subject);

						resSPRED = resultSystemPredicate.executeQuery();

						// If the subject has no row here, the system-predicate slots keep their
						// null values.
						if (resSPRED.next()) {
							for (int i = startPosition; i < resultValues.length; i++) {
								resultValues[i] = resSPRED.getString("SYSPRED_"
										+ (i - startPosition));
							}
						}
					} catch (SQLException e) {
						throw e;
					} finally {
						DB2CloseObjects.close(resSPRED, resultSystemPredicate);
					}

				}

				// A subject with no matching row gets a fresh row and the spill flag is not
				// touched.
				insertDPH(dPrimaryTable, resultValues, systemPredicates, false, statements);

			}
		} catch (SQLException e) {
			throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()),
					e);
		} finally {
			DB2CloseObjects.close(results, pstmt);

		}

	}

	/**
	 * Reverse-side counterpart of addQuadDPH: the same decision on the object's row in the reverse
	 * primary table, with the object's value and type in the key and a wider row layout.
	 */
	public void addQuadRPH(String subject, TypedValue object, String predicate,
			String graph, List<PreparedStatement> statements) {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		Object[] resultValues = null;
		int systemPredicates = store.getSystemPredicates().size();

		final IHashingFamily reverseHashingFamily = ((StoreImpl) store).getReverseHashingFamily();
		final String rPrimaryTable = store.getReversePrimary();
		final String rSecondaryTable = store.getReverseSecondary();

		final int[] hashes = reverseHashingFamily.getHash(predicate);

		try {
			predicate = getCustomString(predicate, "predicate".toUpperCase(), store.getMaxStringLen(), 3, (short) 20);

			final String selectStatement = InsertAndUpdateStatements.getRPHCheckStatement(rPrimaryTable, hashes,
					systemPredicates, store.getVersion());

			// Check parameters are one predicate copy per hash followed by subject, object value
			// and object type; with 2 hashes the array is [p, p, subject, value, type].
			final Object[] pHashValues = new Object[(hashes.length + 3)];
			for (int i = 0; i < hashes.length; i++) {
				pHashValues[i] = predicate;
			}

			pHashValues[hashes.length - 1 + 1] = subject;
			pHashValues[hashes.length - 1 + 2] = object.getValue();
			pHashValues[hashes.length - 1 + 3] = object.getType();

			pstmt = conn.prepareStatement(selectStatement);
			for (int i = 0; i < pHashValues.length; i++) {
				pstmt.setObject(i + 1, pHashValues[i]);
			}

			results = pstmt.executeQuery();

			// Row layout for insertRPH: subject, value, numeric value, timestamp value, type,
			// predicate, graph and hashes[0], then the system-predicate slots starting at index 8.
			resultValues = new Object[8 + systemPredicates];

			resultValues[0] = subject;
			resultValues[1] = object.getValue();
			resultValues[2] = object.getNumericValue();
			resultValues[3] = object.getTimeStampValue();
			resultValues[4] = object.getType();
			resultValues[5] = predicate;
			resultValues[6] = graph;
			resultValues[7] = (Integer)hashes[0];

			for (int i = 8; i < resultValues.length; i++) {
				resultValues[i] = null;
			}
			int startPosition = resultValues.length - systemPredicates;

			if (results.next()) {
				String column = results.getString("INDEX");
				if (column == null) { // place in accommodation table
					for (int i = startPosition; i < resultValues.length; i++) {
						resultValues[i] = results.getString("SYSPRED_" + (i - startPosition));
					}

					insertRPH(rPrimaryTable, resultValues, systemPredicates, true, statements);
				} else {
					column = column.trim();
					column = column.substring(column.indexOf('_') + 1);

					final String pred = results.getString("val" + column);

					if (pred == null) { // column is still free
						updateRPHTable(rPrimaryTable, subject, object, predicate, graph, column, statements);
					} else if (pred.startsWith(Constants.PREFIX_LIST_ID)) {
						/*
						 * if row already has a list id we put the triple in
						 * rSecondary
						 */
						insertRSecondary(rSecondaryTable, subject, pred, graph, statements);
					} else {
						// Reads the type from the column named typ; the direct side uses typ plus
						// the column number.
						short pTyp = results.getShort("typ");
						long entryId = 0;
						if (store.getVersion() > 1)
							entryId = results.getLong("entry_ID");
						updateRPHInsertSecondary(rPrimaryTable, rSecondaryTable, subject, object, predicate, graph,
								pred, pTyp, column, entryId, true, statements);
					}
				}
			} else {
				// read from system predicate table

				if (systemPredicates > 0) {
					String systemPredicatesStatement = InsertAndUpdateStatements
							.getSystemPredicateSelectStatement(rPrimaryTable,
									systemPredicates);
					PreparedStatement resultSystemPredicate = null;
					ResultSet resSPRED = null;
					try {

						resultSystemPredicate = conn
								.prepareStatement(systemPredicatesStatement);
						resultSystemPredicate.setString(1, subject);
						resSPRED = resultSystemPredicate.executeQuery();
						if (resSPRED.next()) {
							for (int i = startPosition; i < resultValues.length; i++) {
								resultValues[i] = resSPRED.getString("SYSPRED_"
										+ (i - startPosition));
							}
						}

					} catch (SQLException e) {
						throw e;
					} finally {
						DB2CloseObjects.close(resSPRED, resultSystemPredicate);
					}

				}

				// As on the direct side, a missing row leads to a plain insert with spill left
				// untouched.
				insertRPH(rPrimaryTable, resultValues, systemPredicates, false, statements);

			}
		} catch (SQLException e) {
			throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()),
					e);
		} finally {
			DB2CloseObjects.close(results, pstmt);
		}
	}

	protected void addQuad(String graph, String subject, String predicate,
			String object, short typ, boolean literal) {
	}

	@Override
	protected void addQuadDPH(String graph, String subject, String predicate,
			TypedValue object) {
	}

	@Override
	protected void addQuadRPH(String subject, TypedValue object, String predicate,
			String graph) {
	}

	/*
	 * Inserts a new row into dph; when isSpill is set the existing rows are
	 * marked as spilled.
	 */
	private void insertDPH(String dPrimaryTable, Object[] resultValues,
			int systemPredicates, boolean isSpill, List<PreparedStatement> statements)
			throws SQLException {

		// Index 5, which holds hashes[0], is handed to the statement builder instead of being
		// bound, so the bound array is one element shorter.
		final int spillColumnPosition = resultValues.length - systemPredicates - 1;
		String insertStatement = InsertAndUpdateStatements.getDPHInsertStatementSingle(dPrimaryTable,
				resultValues[spillColumnPosition], systemPredicates);

		// the spill value is not bound as a parameter
		final Object[] insertValues = new Object[resultValues.length - 1];

		insertValues[0] = resultValues[0];
		insertValues[1] = resultValues[1];
		insertValues[2] = resultValues[2];
		insertValues[3] = resultValues[3];
		insertValues[4] = resultValues[4];

		// Shifts the system-predicate values down one place over the skipped index; with 2 system
		// predicates, i=7 copies index 7 to 6 and i=6 copies index 6 to 5, while indices 0 to 4
		// were copied above.
		for (int i = insertValues.length; i > 5; i--) {
			insertValues[i - 1] = resultValues[i];
		}

		PreparedStatement pstmt = prepareStatement(insertStatement,
				insertValues);
		statements.add(pstmt);

		if (isSpill) {
			// Only overflow rows mark spill; the first two row values are passed on as the spill
			// keys.
			updateSpillToTrue(dPrimaryTable, (String) resultValues[0], (String) resultValues[1], statements);
		}

	}

	/*
	 * Inserts a new row into rph; when isSpill is set the existing rows are
	 * marked as spilled.
	 */
	private void insertRPH(String rPrimaryTable, Object[] resultValues,
			int systemPredicates, boolean isSpill, List<PreparedStatement> statements)
			throws SQLException {

		// Here the skipped index is 7, the hashes[0] slot of the reverse layout.
		final int spillColumnPosition = resultValues.length - systemPredicates - 1;
		String insertStatement = InsertAndUpdateStatements.getRPHInsertStatementSingle(rPrimaryTable,
				resultValues[spillColumnPosition], systemPredicates);

		// the spill value is not bound as a parameter
		final Object[] insertValues = new Object[resultValues.length - 1];

		insertValues[0] = resultValues[0];
		insertValues[1] = resultValues[1];
		insertValues[2] = resultValues[2];
		insertValues[3] = resultValues[3];
		insertValues[4] = resultValues[4];
		insertValues[5] = resultValues[5];
		insertValues[6] = resultValues[6];

		// With no system predicates insertValues has length 7 and the loop does not run; each
		// extra system predicate adds one shifted copy.
		for (int i = insertValues.length; i > 7; i--) {
			insertValues[i - 1] = resultValues[i];
		}

		PreparedStatement pstmt = prepareStatement(insertStatement,
				insertValues);
		statements.add(pstmt);

		if (isSpill) {
			updateSpillToTrue(rPrimaryTable, (String) resultValues[0], (String) resultValues[1], statements);
		}

	}

	/*
	 * Moves the value found in the given column into a new list in the
	 * secondary table, adds the new value to that list and points the
	 * column to the list id.
	 */
	private void updateDPHInsertSecondary(String dPrimaryTable,
			String dSecondaryTable, String subject, String graph,
			String predicate, TypedValue object, String objValue, short pTyp,
			String column, long entryId, boolean hasTyp, List<PreparedStatement> statements)
			throws SQLException {
		// Queues three statements in order: the old value into the new list, the new value into
		// the same list, then the primary column update. The secondary rows are therefore written
		// before the column is pointed at the list id.
		PreparedStatement pstmt;
		// Insert list Id, secondary hash
		String newList_Id = getNextLID();
		String updatePrimaryStatement = InsertAndUpdateStatements
				.getDPHUpdateStatmentForLID(dPrimaryTable, column, store.getVersion());

		Object[] insertPrimaryValues = null;

		// Versions above 1 bind entryId as a sixth parameter; the statement text from
		// getDPHUpdateStatmentForLID is built for the same version.
		if (store.getVersion() > 1) {
			insertPrimaryValues = new Object[6];
			insertPrimaryValues[0] = newList_Id;
			insertPrimaryValues[1] = 0;
			insertPrimaryValues[2] = subject;
			insertPrimaryValues[3] = graph;
			insertPrimaryValues[4] = predicate;
			insertPrimaryValues[5] = entryId;
		} else {
			insertPrimaryValues = new Object[5];
			insertPrimaryValues[0] = newList_Id;
			insertPrimaryValues[1] = 0;
			insertPrimaryValues[2] = subject;
			insertPrimaryValues[3] = graph;
			insertPrimaryValues[4] = predicate;
		}

		String insertSecondaryStatement = InsertAndUpdateStatements.getDSInsertStatement(
				dSecondaryTable, store.getMaxStringLen(),
				Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());

		pstmt = conn.prepareStatement(insertSecondaryStatement);
		pstmt.setObject(1, subject);
		pstmt.setObject(2, newList_Id);
		pstmt.setObject(3, objValue);
		pstmt.setObject(4, pTyp);
		statements.add(pstmt);

		pstmt = conn.prepareStatement(insertSecondaryStatement);
		pstmt.setObject(1, subject);
		pstmt.setObject(2, newList_Id);
		pstmt.setObject(3, object.getValue());
		// The callers in this class always pass true; with false, parameter 4 of the second insert
		// stays unbound.
		if(hasTyp) {
			pstmt.setObject(4, object.getType());
		}
		statements.add(pstmt);

		pstmt = prepareStatement(updatePrimaryStatement, insertPrimaryValues);
		statements.add(pstmt);
	}

	/**
	 * Reverse-side version of updateDPHInsertSecondary: the existing value and the graph go into a
	 * new secondary list, and the primary row, keyed by subject, object value and type, is pointed
	 * at it.
	 */
	private void updateRPHInsertSecondary(String rPrimaryTable,
			String rSecondaryTable, String subject, TypedValue object,
			String predicate, String graph, String objValue, short pTyp,
			String column, long entryId, boolean hasTyp,  List<PreparedStatement> statements)
			throws SQLException {
		PreparedStatement pstmt;
		// Insert list Id, secondary hash
		String newList_Id = getNextLID();
		String updatePrimaryStatement = InsertAndUpdateStatements
				.getRPHUpdateStatmentForLID(rPrimaryTable, column, store.getVersion());

		Object[] insertPrimaryValues = null;

		// Same version split as the direct side, with entryId bound last only for versions above
		// 1.
		if (store.getVersion() > 1) {
			insertPrimaryValues = new Object[6];
			insertPrimaryValues[0] = newList_Id;
			insertPrimaryValues[1] = subject;
			insertPrimaryValues[2] = object.getValue();
			insertPrimaryValues[3] = pTyp;
			insertPrimaryValues[4] = predicate;
			insertPrimaryValues[5] = entryId;
		} else {
			insertPrimaryValues = new Object[5];
			insertPrimaryValues[0] = newList_Id;
			insertPrimaryValues[1] = subject;
			insertPrimaryValues[2] = object.getValue();
			insertPrimaryValues[3] = pTyp;
			insertPrimaryValues[4] = predicate;
		}

		String insertSecondaryStatement = InsertAndUpdateStatements.getRSInsertStatement(
				rSecondaryTable, store.getMaxStringLen(),
				Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());

		// The reverse secondary insert binds three parameters, with no type.
		pstmt = conn.prepareStatement(insertSecondaryStatement);
		pstmt.setObject(1, subject);
		pstmt.setObject(2, newList_Id);
		pstmt.setObject(3, objValue);
		statements.add(pstmt);

		pstmt = conn.prepareStatement(insertSecondaryStatement);
		pstmt.setObject(1, subject);
		pstmt.setObject(2, newList_Id);
		pstmt.setObject(3, graph);
		statements.add(pstmt);

		pstmt = prepareStatement(updatePrimaryStatement, insertPrimaryValues);
		statements.add(pstmt);

	}

	/*
	 * method inserts a triple into dph when a predicate already exists
	 * 
	 * If not all the predicate values already have their own column in dph a
	 * specific column is written to
	 * 
	 * The column to be written to is identified by its position in the primary
	 * hash table and the predicate
	 */
	private void updateDPHTable(String dPrimaryTable, String subject,
			String graph, String predicate, TypedValue object, String column,
			List<PreparedStatement> statements)
			throws SQLException {
		// Fills the column found free by the check, keyed by subject, graph and predicate; the
		// statement is queued, not run.
		String dUpdatePrimaryTableStatement = InsertAndUpdateStatements
				.getDPHUpdateStatement(dPrimaryTable, column);

		Object[] dInsertValue = new Object[5];
		dInsertValue[0] = subject;
		dInsertValue[1] = graph;
		dInsertValue[2] = predicate;
		dInsertValue[3] = object.getValue();
		dInsertValue[4] = object.getType();

		final PreparedStatement pstmt = prepareStatement(
				dUpdatePrimaryTableStatement, dInsertValue);
		statements.add(pstmt);

	}

	/*
	 * method inserts a triple into rph when a predicate already exists
	 * 
	 * If not all the predicate values already have their own column in rph a
	 * specific column is written to
	 * 
	 * The column to be written to is identified by its position in the primary
	 * hash table and the predicate
	 */
	private void updateRPHTable(String rPrimaryTable, String subject,
			TypedValue object, String predicate, String graph, String column,
			List<PreparedStatement> statements) throws SQLException {
		// Reverse counterpart: binds subject, object value, type, predicate and graph for the free
		// column in the reverse row.
		String rUpdatePrimaryTableStatement = InsertAndUpdateStatements
				.getRPHUpdateStatement(rPrimaryTable, column);

		Object[] rInsertValue;
		rInsertValue = new Object[5];
		rInsertValue[0] = subject;
		rInsertValue[1] = object.getValue();
		rInsertValue[2] = object.getType();
		rInsertValue[3] = predicate;
		rInsertValue[4] = graph;

		final PreparedStatement pstmt = prepareStatement(
				rUpdatePrimaryTableStatement, rInsertValue);
		statements.add(pstmt);

	}

	/*
	 * inserts into dS if a predicate value already exists. The insert does not
	 * include the gid of the object value.
	 * 
	 * It is a special case where the object is concatenated onto a column which
	 * has not only one value but a list of values bundled together.
	 */
	private void insertDSecondary(String dSecondaryTable, String subject,
			String identifier, TypedValue object, List<PreparedStatement> statements)
			throws SQLException {
		// Used when the column already holds a list id: the new value and its type are added as
		// one more element under that id.
		PreparedStatement pstmt = null;

		final String insertSecondaryStatement = InsertAndUpdateStatements
				.getDSInsertStatement(dSecondaryTable, store.getMaxStringLen(),
						Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());

		pstmt = conn.prepareStatement(insertSecondaryStatement);
		pstmt.setObject(1, subject);
		pstmt.setObject(2, identifier);
		pstmt.setObject(3, object.getValue());
		pstmt.setObject(4, object.getType());
		statements.add(pstmt);
	}

	/*
	 * inserts into rS if a predicate value already exists. The insert does not
	 * include the gid of the subject value.
	 * 
	 * It is a special case where the subject is concatenated onto a column
	 * which has not only one value but a list of values bundled together.
	 */
	private void insertRSecondary(String rSecondaryTable, String subject,
			String identifier, String graph, List<PreparedStatement> statements)
			throws SQLException {
		// Appends one element to an existing reverse list, binding the graph as the element value.
		PreparedStatement pstmt = null;

		final String insertSecondaryStatement = InsertAndUpdateStatements
				.getRSInsertStatement(rSecondaryTable, store.getMaxStringLen(),
						Constants.PREFIX_LIST_ID.length() + 32, store.getGidMaxStringLen());

		pstmt = conn.prepareStatement(insertSecondaryStatement);
		pstmt.setObject(1, subject);
		pstmt.setObject(2, identifier);
		pstmt.setObject(3, graph);
		statements.add(pstmt);
	}

	@Override
	protected void removeQuad(String graph, String subject, String predicate,
			String object, boolean dph) {

		// The dph flag picks the direct or the reverse tables, hashing family and primary size;
		// the rest of the method is the same for both.
		final IHashingFamily family;
		final String primaryName;
		final String secondaryName;
		final int primarySize;

		if (dph) {
			family = ((StoreImpl) store).getDirectHashingFamily();
			primaryName = store.getDirectPrimary();
			secondaryName = store.getDirectSecondary();
			primarySize = store.getDPrimarySize();
		} else {
			family = ((StoreImpl) store).getReverseHashingFamily();
			primaryName = store.getReversePrimary();
			secondaryName = store.getReverseSecondary();
			primarySize = store.getRPrimarySize();
		}

		final int hashes[] = family.getHash(predicate);

		try {

			predicate = getCustomString(predicate,
					"predicate".toUpperCase(), store.getMaxStringLen(), 3, (short) 20);
			final String deleteStatement = InsertAndUpdateStatements
					.getPrimaryDeleteMergeStatement(primaryName, hashes, store.getMaxStringLen(), store.getGidMaxStringLen());

			// Parameter order for the merge delete: one predicate per hash, then graph, subject,
			// graph, subject, predicate, object, then one object per hash. With 3 hashes the
			// length is 12; indices 0 to 2 are the predicate and 9 to 11 the object.
			final Object[] values = new Object[(hashes.length) * 2 + 6];
			for (int i = 0; i < hashes.length; i++) {
				values[i] = predicate;
			}

			values[hashes.length - 1 + 1] = graph;
			values[hashes.length - 1 + 2] = subject;
			values[hashes.length - 1 + 3] = graph;
			values[hashes.length - 1 + 4] = subject;
			values[hashes.length - 1 + 5] = predicate;
			values[hashes.length - 1 + 6] = object;
			for (int i = 0; i < hashes.length; i++) {
				values[hashes.length + 6 + i] = object;
			}

			executeStatement(deleteStatement, values);

		} catch (SQLException e) {

			// 70003 signals that the value lives in a secondary list; the message carries its location
			if (e.getSQLState().equals("70003")) {
				final String err = e.getMessage();

				final String[] errs = err.split(ERROR_MESSAGE_DELIMITER);

				try {
					// Must run before the secondary delete, because it counts the list's other
					// elements while the one being removed is still stored.
					checkSecondary(secondaryName, primaryName, errs[2], graph, subject,
											 predicate, errs[1], object);

					final Object[] secondaryValues = new Object[3];

					final String secondaryStatement = InsertAndUpdateStatements
							.getSecondaryDeleteStatement(secondaryName);

					secondaryValues[0] = graph;
					secondaryValues[1] = errs[1];
					secondaryValues[2] = object;

					executeStatement(secondaryStatement, secondaryValues);
				} catch (SQLException e1) {
					throw new RdfStoreException(Messages.getMessage("DB255006E", e1.getLocalizedMessage(), e1.getSQLState()), e1);
				}
			} else {
				// Any other SQL state is rethrown, but the finally block below still runs its
				// cleanup first.
				throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
			}
		} finally {
			// Primary cleanup and the spill refresh run on every path, including after an
			// exception; their own SQL failures are logged and never thrown.
			try {
				deletePrimary(primaryName, primarySize);
				updateSpill(primaryName, graph, subject);
			} catch (SQLException e1) {
				log.error("Error while deleting from Primary Hash.", e1);
			}
		}

	}

	/**
	 * Binds graph and subject twice, in that order, for the spill update statement.
	 */
	private void updateSpill(String dPrimaryTable, String graph, String subject)
			throws SQLException {
		String updateSpillStatement = InsertAndUpdateStatements
				.getPrimarySpillUpdateStatement(dPrimaryTable);

		Object[] values = new Object[4];
		values[0] = graph;
		values[1] = subject;
		values[2] = graph;
		values[3] = subject;

		int result = executeStatement(updateSpillStatement, values);

		// executeSpills is always called; it receives true only when some row was updated and the
		// store's in-memory spill count is 0.
		boolean execute = (result > 0) && (((StoreImpl) store).getSpills() == 0);
		executeSpills(execute);
	}

	/**
	 * Queues the spill-flag update for the given keys. The first time a spill happens, it also
	 * queues the store-level hasSpills update.
	 */
	private void updateSpillToTrue(String dPrimaryTable, String graph,
			String subject, List<PreparedStatement> statements) throws SQLException {
		String updateSpillStatement = InsertAndUpdateStatements
				.getSpillTrueUpdateStatement(dPrimaryTable);

		Object[] values = new Object[2];
		values[0] = graph;
		values[1] = subject;

		PreparedStatement pstmt = prepareStatement(updateSpillStatement,
				values);
		statements.add(pstmt);

		// The in-memory spill count is set to 1 when the statement is queued, so later calls in
		// the same session do not queue the store update again.
		if (((StoreImpl) store).getSpills() == 0) {
			pstmt = prepareStatement("UPDATE "
					+ store.getStoreName()
					+ " SET hasSpills = 1 WHERE STORENAME = ?",
					new Object[] { store.getStoreName() });
			statements.add(pstmt);
			((StoreImpl) store).setSpills(1);
		}

	}

	/**
	 * Counts the list's elements other than the object being removed; when there are none, it runs
	 * the statement that clears the primary column holding the list.
	 */
	private void checkSecondary(String dSecondaryTable,
			String dPrimaryTable, String primaryColumn, String graph,
			String subject, String predicate, String list_id, String object)
			throws SQLException  {
		int rowCount = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer select = new StringBuffer();
		Object values[] = null;
		try {

			select.append("SELECT COUNT(*) FROM ");
			select.append(dSecondaryTable);
			select.append(" WHERE ");
			select.append("gid"); // NON-NLS1
			select.append(" = ? AND ");
			select.append("list_id"); // NON-NLS1
			select.append(" = ? AND ");
			select.append("elem"); // NON-NLS1
			// COUNT(*) always returns one row, so the loop body runs once and rowCount is that
			// count.
			select.append(" != ? FETCH FIRST 1 ROWS ONLY");

			pstmt = conn.prepareStatement(select.toString());
			pstmt.setObject(1, graph);
			pstmt.setObject(2, list_id);
			pstmt.setObject(3, object);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				rowCount = rs.getInt(1);

				// A count of 0 means the object is the list's last element, so the primary column
				// for graph, subject and predicate is updated before the element itself is deleted
				// by the caller.
				if (rowCount == 0) {
					String checkingDelete = InsertAndUpdateStatements
							.getPrimaryUpdateStatmentForNULLs(dPrimaryTable,
									dSecondaryTable, primaryColumn);
					values = new Object[3];
					values[0] = graph;
					values[1] = subject;
					values[2] = predicate;

					executeStatement(checkingDelete, values);
				}

			}
		} finally {
			DB2CloseObjects.close(rs, pstmt);
		}
	}

	/**
	 * Runs the primary delete with no bound parameters; the statement text is built from the table
	 * name and primary size.
	 */
	private void deletePrimary(String dPrimaryTable, int primarySize)
			throws SQLException {
		String deletePrimaryStatement = InsertAndUpdateStatements
				.getPrimaryDeleteStatementWithWhereClause(dPrimaryTable, primarySize);

		executeStatement(deletePrimaryStatement, null);

	}
}
