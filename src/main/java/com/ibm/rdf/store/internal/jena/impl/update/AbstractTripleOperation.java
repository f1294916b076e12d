/*
 * Base for operations that add or remove quads in the store's direct and reverse primary tables.
 * addQuad and removeQuad turn a triple's nodes into strings and types, and getCustomizedStrings
 * then replaces any over-long graph, subject or object string with a hashed short key while
 * queuing its full text in the long-string batch. It also registers unseen datatypes or languages
 * under ids drawn from sequences, then hands off to the subclass's addQuadDPH and addQuadRPH, or
 * to removeQuad, for each direction. The connection, store, values array and the pending
 * longStringstmt batch are shared by these calls. executeLongString sends that batch and sets the
 * store's hasLongStrings flag, while markSpills and executeSpills handle hasSpills.
 */
package com.ibm.rdf.store.internal.jena.impl.update;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.sparql.core.Quad;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.HashingHelper;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.SQLExceptionWrapper;
import com.ibm.rdf.store.internal.service.sql.SQLExecutor;
import com.ibm.rdf.store.internal.service.sql.SingleRowResultSetProcessor;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.io.UnsupportedEncodingException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractTripleOperation {

	protected Store store;
	protected boolean errorFlag = false;
	/**
	 * Prepared the first time a long string is seen, and it collects batch rows until
	 * executeLongString runs.
	 */
	protected PreparedStatement longStringstmt = null;
	protected Connection conn;
	/**
	 * getCustomString fills it at valueIndex - 1, so graph goes to slot 0, subject to 1 and object
	 * to 3; these become message arguments when errorFlag is set.
	 */
	protected String[] values = new String[5];
	protected boolean isSpill = false;
	private static final Log log = LogFactory.getLog(AbstractTripleOperation.class);

	
	/**
	 * Builds a 32-hex-digit random UUID with the dashes removed, prefixed by
	 * Constants.PREFIX_LIST_ID.
	 */
	public String getNextLID() {

		String uid = UUID.randomUUID().toString();
		uid = uid.replace("-", "");
		uid = Constants.PREFIX_LIST_ID + uid;
		return uid;

	}

	protected String getCustomString(String nodeString, String columnType, int maxStringLen, int valueIndex, short dt)
			throws SQLException {


		values[valueIndex - 1] = nodeString;
		int strLen = 0;
		String shortNodeString = null;
		try {
			// The limit is compared with the UTF-8 byte count, not the character count, so
			// multibyte text reaches the limit sooner.
			strLen = nodeString.getBytes("UTF-8").length;
			if (strLen > maxStringLen) {
				boolean bIsLongString = false;
				bIsLongString = true;
				try {
					// The hashed key with its prefix replaces the value in the quad tables, and
					// the full text is kept under that key.
					shortNodeString = Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(nodeString);
				} catch (HashingException e) {
					log.error("Hashing exception", e);
				}
				if (bIsLongString) {
					if (longStringstmt == null) {
						String sql = InsertAndUpdateStatements.getLongStringInsert(store.getLongStrings());
						longStringstmt = conn.prepareStatement(sql);
					}

					String firstBit = "";
					String secondBit = "";
					int delta = 0;
					boolean bDone = false;
					// Above 2000 bytes the text is split. The first part is cut from 2000
					// characters down in steps of 100 until its UTF-8 form fits in 2000 bytes. For
					// 2500 ASCII characters that gives 2000 and 500 characters; for 3000
					// three-byte characters it gives 600 and 2400.
					if (strLen > 2000) {

						// shrink the first part until its UTF-8 form fits in 2000 bytes
						int longlen = nodeString.length();
						while (!bDone) {
							if (longlen > (2000-delta)) {
								firstBit = nodeString.substring(0, (2000-delta));
								secondBit = nodeString.substring((2000-delta));

								bDone = isStringLengthProper(firstBit, 2000);
							} else
								bDone = false;
							delta += 100;
						}
					} else
						firstBit = nodeString;
					// Row layout: hashed key, first part, type, remainder; the remainder stays
					// empty when the text fits in one part.
					longStringstmt.setString(1, shortNodeString);
					longStringstmt.setString(2, firstBit);
					longStringstmt.setShort(3, dt);
					longStringstmt.setString(4, secondBit);
					longStringstmt.addBatch();

				}
				nodeString = shortNodeString;
			}
		} catch (UnsupportedEncodingException e) {

			log.error("UnsupportedEncodingException", e);
		}
		return nodeString;

	}

   
	
	/**
	 * Checks to see if the string length (in bytes) is within the limit
	 * specified
	 * 
	 * @param string
	 * @param limit
	 * @return boolean, true indicates string length is under the limit, false
	 *         indicates string length is over the limit
	 */
	private boolean isStringLengthProper(String string, int limit) {
		boolean bProper = true;
		try {
			byte b[] = string.getBytes("UTF-8");
			if (b.length > limit)
				bProper = false;
		} catch (UnsupportedEncodingException e) {

			log.error("UnsupportedEncodingException", e);
		}
		return bProper;

	}

	protected void getCustomizedStrings(String graph, String subject, short subjectType, String predicate, Node object,
			boolean isAdd) throws SQLException {

		// A new array for each triple keeps strings from the previous triple out of error
		// messages.
		values = new String[5];
		errorFlag = false;
		short dt;
		int index = 1;
		// The graph is checked against its own gid limit and stored with type 20 if it is long.
		graph = getCustomString(graph, "graph".toUpperCase(), store.getGidMaxStringLen(), index++,
				(short) 20);

		subject = getCustomString(subject, "subject".toUpperCase(), store.getMaxStringLen(), index++, subjectType);

		String objectStr = Node2String.getString(object);

		dt = Node2String.getType(object, store.getTypemap());

		// A datatype not yet known gets a sequence id before the object is stored, so the type
		// column always holds a registered id.
		if (TypeMap.isNewType(dt)) {
			dt = addTypeToDB(object.getLiteralDatatypeURI(), (store.getDataTypeTable() + "_type_seq"));
		}

		if (object.isLiteral()) {
			String lang = object.getLiteralLanguage();

			// A language-tagged literal may get a separate id from the language sequence, keyed by
			// the upper-cased tag.
			if (lang != null && lang.length() > 0) {

				if (TypeMap.isNewLang(dt)) {
					dt = addTypeToDB(lang.toUpperCase(), (store.getDataTypeTable() + "_lang_seq"));
				}
			}
		}

		objectStr = getCustomString(objectStr, "object".toUpperCase(), store.getMaxStringLen(), 4, dt);
		// Which message is raised depends only on whether slot 4 of values is filled.
		if (errorFlag) {
			if (values[4] == null) {
				throw new RdfStoreException(Messages.getMessage("DB255019E", values));
			} else {
				throw new RdfStoreException(Messages.getMessage("DB255027E", values));
			}
		}

		if (isAdd) {

			addQuad(graph, subject, predicate, new TypedValue(objectStr, dt));

		} else
			removeQuad(graph, subject, predicate, new TypedValue(objectStr, dt).getStringValue());

	}

	
	/**
	 * First checks the in-memory type map, then draws the next sequence value and adds it to the
	 * map. Only when the map reports the uri as new is the row inserted, and SQL code -803 (a
	 * duplicate key) is ignored. If another caller added the uri first, that caller's id is read
	 * back and the drawn value is dropped.
	 */
	private short addTypeToDB(String uri, String seq) {
		short type = store.getTypemap().getDatatypeType(uri);
		if (TypeMap.isNewType(type)) {

			String query = "VALUES NEXT VALUE FOR " + seq;

			type = (short) new SQLExecutor().executeQuery(conn, query, new SingleRowResultSetProcessor<Short>() {

				public Short processRow(Connection con, ResultSet rs) throws SQLException {
					return rs.getShort(1);

				}
			});
			boolean bNew = store.getTypemap().add(uri, type);
			if (bNew) {
				String insertString = InsertAndUpdateStatements.getDatatypeInsert(store.getDataTypeTable());
				try {
					SQLExecutor.executeUpdate(conn, insertString, type, uri);

				} catch (SQLExceptionWrapper w) {
					Throwable e = w.getCause();
					if (e != null && ((SQLException) e).getErrorCode() == -803) {
						// datatype row already exists
					} else {
						throw w;
					}
				}

			} else {
				type = store.getTypemap().getDatatypeType(uri);
			}

		}
		return type;
	}

	public void addQuad(Quad quad) throws HashingException, SQLException {

		addQuad(quad.getGraph().toString(), quad.asTriple());

	}

	public void addQuad(String graph, Triple t) throws SQLException {
		// get the type of the subject
		short subjectType = Node2String.getType(t.getSubject(), store.getTypemap());
		String subjectString = Node2String.getString(t.getSubject());

		getCustomizedStrings(graph, subjectString, subjectType,
				Node2String.getString(t.getPredicate()), t.getObject(), true);

	}

	protected abstract void addQuadDPH(String graph, String subjectString, String predicateString, TypedValue objectString);

	protected abstract void addQuadRPH(String graph, TypedValue objectString, String predicateString, String subjectString);

	/**
	 * Each quad is written twice: once keyed by subject through DPH and once keyed by object
	 * through RPH.
	 */
	public void addQuad(String graph, String subjectString, String predicateString, TypedValue typedObjectString)
			throws SQLException {

		addQuadDPH(graph, subjectString, predicateString, typedObjectString);

		addQuadRPH(graph, typedObjectString, predicateString, subjectString);

	}

	public void removeQuad(Quad quad) throws SQLException, HashingException {

		removeQuad(quad.getGraph().toString(), quad.asTriple());

	}

	public void removeQuad(String graph, Triple t) throws SQLException {
		// get the type of the subject
		short subjectType = Node2String.getType(t.getSubject(), store.getTypemap());
		String subjectString = Node2String.getString(t.getSubject());
		getCustomizedStrings(graph, subjectString, subjectType, Node2String
				.getString(t.getPredicate()), t.getObject(), false);

	}

	/**
	 * Removes the direct entry, then the reverse entry with subject and object swapped.
	 */
	public void removeQuad(String graph, String subjectString, String predicateString, String objectString)
			throws SQLException {
		removeQuad(graph, subjectString, predicateString, objectString, true);
		removeQuad(graph, objectString, predicateString, subjectString, false);

	}

	/**
	 * The body is empty here, so removal writes nothing unless a subclass overrides this method.
	 */
	protected void removeQuad(String graph, String objectString, String predicateString, String subjectString,
			boolean isDPH) {


	}

	/**
	 * Binds values to parameters 1..n in order, returns the update count, and closes the statement
	 * even if the update fails.
	 */
	protected int executeStatement(String sql, Object[] values) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					stmt.setObject(i + 1, values[i]);
				}
			}
			return stmt.executeUpdate();

		} finally {
			DB2CloseObjects.close(stmt);
		}

	}

	/**
	 * Unlike executeStatement, the returned statement stays open, and the caller must close it.
	 */
	protected PreparedStatement prepareStatement(String sql, Object[] values) throws SQLException {
		PreparedStatement stmt = null;
		stmt = conn.prepareStatement(sql);
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
		}
		return stmt;

	}

	/**
	 * A null statement is ignored; otherwise the statement is closed after the batch, even if the
	 * batch fails.
	 */
	protected void executeBatch(PreparedStatement stmt) throws SQLException {

		
		if (stmt != null) {
			try {
				stmt.executeBatch();
			} finally {
				DB2CloseObjects.close(stmt);
			}
		}
	}

	protected void executeLongString() throws SQLException {
		if (longStringstmt != null) {
			try {
				executeBatch(longStringstmt);
			} catch (SQLException e) {
				// Walks the chained errors of a batch failure: -803 means the hashed key is
				// already stored, and the first other error is rethrown.
				if (e instanceof BatchUpdateException && e.getNextException() != null) {
					SQLException next = e.getNextException();
					while (next != null) {
						
						if (next.getErrorCode() == -803){
							// duplicate long string rows are ignored
						}
						else {
							next.printStackTrace();
							throw next;
						}
						
						
						next = next.getNextException();
					}
				} else {
					throw e;
				}
			}

			// The cached flag limits the store-row update to the first batch that writes long
			// strings.
			if (((StoreImpl)store).getHasLongStrings() == 0) {
				String updateStore = "UPDATE " + store.getStoreName() + " SET hasLongStrings = 1 WHERE STORENAME = ?";
				executeStatement(updateStore, new Object[] { store.getStoreName() });
				((StoreImpl)store).setHasLongStrings(1);
			}
		}

	}

	protected void executeSpills(boolean isspill) throws SQLException {

		if (isspill) {
			String updateStore = "UPDATE " + store.getStoreName() + " SET hasSpills = 1 WHERE STORENAME = ?";
			executeStatement(updateStore, new Object[] { store.getStoreName() });
			((StoreImpl)store).setSpills(1);
		}

	}

	/**
	 * Marks as spills the entries that separate writes (the loader's chunks, or an earlier load)
	 * left in more than one row, and the store with them.
	 */
	public void markSpills() throws SQLException {
		int rows = executeStatement(InsertAndUpdateStatements.getSpillMarkStatement(store.getDirectPrimary()), null)
				+ executeStatement(InsertAndUpdateStatements.getSpillMarkStatement(store.getReversePrimary()), null);
		// Counts the rows marked in both tables, and flags the store only when something was
		// marked and it is not already flagged.
		executeSpills(rows > 0 && ((StoreImpl) store).getSpills() == 0);
	}

	public boolean isSystemPredicate(Property p) {
		return store.getSystemPredicates().get(p) != null;

	}

	public void systemPredicate(String gid, Triple t, String sub) throws SQLException {

		// Literals contribute their lexical form, and other nodes contribute their string form.
		String value = t.getObject().isLiteral() ? t.getObject().getLiteralLexicalForm() : t.getObject().toString(false);
		String updateStmt = InsertAndUpdateStatements.getSystemPredicateUpdateStatement(store.getDirectPrimary(), sub,
				store.getGidMaxStringLen());
		// The same update runs on the direct and then the reverse primary table, binding gid
		// twice, then the subject URI and the value.
		executeStatement(updateStmt, new Object[] { gid, gid, t.getSubject().getURI(), value });
		updateStmt = InsertAndUpdateStatements.getSystemPredicateUpdateStatement(store.getReversePrimary(), sub, store
				.getGidMaxStringLen());
		executeStatement(updateStmt, new Object[] { gid, gid, t.getSubject().getURI(), value });

	}

}
