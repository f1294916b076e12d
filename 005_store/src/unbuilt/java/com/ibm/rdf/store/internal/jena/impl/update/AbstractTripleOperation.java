/*
 * Turns Jena quads and triples into the strings and type codes the store keeps, then hands them to
 * subclass writers for a subject-keyed (direct) and an object-keyed (reverse) index. Every add or
 * remove from a Triple passes through getCustomizedStrings. It shortens the graph, subject and
 * object values, registers unseen datatypes or languages, and then calls addQuad or removeQuad.
 * Values longer than the store's limits are replaced by a prefixed hash and queued on one shared
 * long-string batch, which executeLongString must later send. The values array keeps the latest
 * raw strings by position for error messages.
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
import com.ibm.rdf.store.internal.service.sql.SQLExecutor;
import com.ibm.rdf.store.internal.service.sql.SingleRowResultSetProcessor;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.io.UnsupportedEncodingException;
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
	protected PreparedStatement longStringstmt = null;
	protected Connection conn;
	/**
	 * Holds the raw graph, subject, predicate and object strings at indexes 0 to 3, written by
	 * getCustomString at its pos argument minus one; getCustomizedStrings replaces it per quad and
	 * passes it to the error messages.
	 */
	protected String[] values = new String[5];
	/**
	 * Starts false here; subclasses record in it whether any written row spilled.
	 */
	protected boolean isSpill = false;

	public String getNextLID() {
		// Yields the list-id prefix followed by the 32 hex digits of a random UUID with its dashes
		// removed, so each id is the prefix length plus 32 characters long.
		return Constants.PREFIX_LIST_ID
				+ UUID.randomUUID().toString().replace("-", "");
	}

	protected String getCustomString(String data, String role, int maxstrlen,
			int pos, short type) throws SQLException {

		values[pos - 1] = data;
		// The limit is checked against the UTF-8 byte length, not the character count; for example
		// "é" is one char but two bytes. The char count stays only if UTF-8 encoding is
		// unavailable.
		int dataLen = data.length();

		try {
			byte[] name = data.getBytes("UTF-8");
			dataLen = name.length;
		} catch (UnsupportedEncodingException e) {

		}

		// Only over-long values are replaced. The value becomes the short-string prefix plus a
		// hash of the full text, and the full text is queued for the long-string table under that
		// key with the caller's type code.
		if (dataLen > maxstrlen) {
			String sh = null;

			try {
				sh = Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(data);
			} catch (HashingException e) {
				log.error("Hashing exception", e);
			}

			// Prepared lazily on the first long value and reused afterwards, so all long values
			// share one batch until executeLongString runs it.
			if (longStringstmt == null) {
				String LongStringInsert = InsertAndUpdateStatements
						.getLongStringInsert(store.getLongStrings());
				longStringstmt = conn.prepareStatement(LongStringInsert);
			}

			String l1 = "";
			String l2 = "";

			// Splits on characters: a 2500-char value goes in as 2000 chars in the second column
			// and 500 in the fourth, while anything up to 2000 chars goes whole into the second
			// column with an empty fourth.
			if (data.length() > 2000) {
				l1 = data.substring(0, 2000);
				l2 = data.substring(2000);
			} else {
				l1 = data;
			}

			longStringstmt.setString(1, sh);
			longStringstmt.setString(2, l1);
			longStringstmt.setShort(3, type);
			longStringstmt.setString(4, l2);
			longStringstmt.addBatch();

			// Callers get the hash key back and store it in place of the text.
			data = sh;
		}

		return data;

	}

	protected void getCustomizedStrings(String gid, String subject,
			short subjType, String predicate, Node object, boolean add)
			throws SQLException {

		// A new array per quad, so messages show no values left from an earlier call.
		values = new String[5];
		errorFlag = false;
		int pos = 1;
		// Graph ids are checked against the graph length limit and always typed 20 in the
		// long-string table; the subject uses the general limit and its own node type.
		gid = getCustomString(gid, "graph".toUpperCase(),
				store.getGidMaxStringLen(), pos++, (short) 20);
		subject = getCustomString(subject, "subject".toUpperCase(),
				store.getMaxStringLen(), pos++, subjType);

		String objString = Node2String.getString(object);
		short objType = Node2String.getType(object);

		// An object datatype unknown to TypeMap gets a new code from the datatype sequence before
		// the value is shortened, so any long-string row carries the final code.
		if (TypeMap.isNewType(objType)) {
			objType = addTypeToDB(object.getLiteralDatatypeURI(), store.getDataTypeTable()
					+ "_type_seq");
		}

		if (object.isLiteral()) {
			String objLang = object.getLiteralLanguage();
			// A language-tagged literal whose code TypeMap marks as a new language is registered
			// under its upper-cased tag, using the language sequence.
			if (objLang != null && objLang.length() > 0 && TypeMap.isNewLang(objType)) {
				objType = addTypeToDB(objLang.toUpperCase(), store.getDataTypeTable()
						+ "_lang_seq");
			}
		}

		objString = getCustomString(objString, "object".toUpperCase(),
				store.getMaxStringLen(), 4, objType);

		if (errorFlag) {
			if(values[4] == null){
				throw new RdfStoreException(Messages.getMessage("DB255019E", values));
			}
			else{
				throw new RdfStoreException(Messages.getMessage("DB255027E",values));
			}
		}
		// Adds pass the object as a TypedValue carrying its type code, while removes pass the
		// string alone.
		if (add) {
			addQuad(gid, subject, predicate, new TypedValue(objString, objType));
		} else {
			removeQuad(gid, subject, predicate, objString);
		}

	}

	/**
	 * Draws the next number from the named sequence, inserts that number with the value into the
	 * datatype table, and returns the number as the new type code; a failed insert leaves TypeMap
	 * untouched.
	 */
	private short addTypeToDB(String v, String seqName) {

		String insert = InsertAndUpdateStatements.getDatatypeInsert(store
				.getDataTypeTable());

		String vals = "VALUES NEXT VALUE FOR " + seqName;

		short type = new SQLExecutor().executeQuery(conn, vals,
				new SingleRowResultSetProcessor<Short>() {

					public Short processRow(Connection conn, ResultSet rs)
							throws SQLException {
						return rs.getShort(1);
					}
				});

		SQLExecutor.executeUpdate(conn, insert, type, v);

		// Update the in-memory map only after the DB insert is done
		TypeMap.add(v, type);
		return type;
	}

	public void addQuad(Quad quad) throws HashingException, SQLException {
		this.addQuad(quad.getGraph().toString(), quad.asTriple());
	}

	public void addQuad(String gid, Triple triple) throws SQLException {
		String subSt = Node2String.getString(triple.getSubject());
		String objSt = Node2String.getString(triple.getPredicate());

		this.getCustomizedStrings(gid, subSt,
				Node2String.getType(triple.getSubject()), objSt,
				triple.getObject(), true);

	}

	protected abstract void addQuadDPH(String gid, String subject,
			String predicate, TypedValue object);

	protected abstract void addQuadRPH(String gid, TypedValue object,
			String predicate, String subject);

	/**
	 * Each quad is written twice: once keyed by subject, and once keyed by object with subject and
	 * object swapped.
	 */
	public void addQuad(String gid, String subject, String predicate,
			TypedValue object) throws SQLException {

		this.addQuadDPH(gid, subject, predicate, object);
		this.addQuadRPH(gid, object, predicate, subject);

	}

	public void removeQuad(Quad q) throws SQLException, HashingException {
		this.removeQuad(q.getGraph().toString(), q.asTriple());
	}

	public void removeQuad(String gid, Triple triple) throws SQLException {
		String subSt = Node2String.getString(triple.getSubject());
		String objSt = Node2String.getString(triple.getPredicate());
		this.getCustomizedStrings(gid, subSt,
				Node2String.getType(triple.getSubject()), objSt,
				triple.getObject(), false);
	}

	/**
	 * Mirrors addQuad: the direct side gets the quad as given with doSecondary true, and the
	 * reverse side gets subject and object swapped with doSecondary false.
	 */
	public void removeQuad(String gid, String subject, String predicate,
			String object) throws SQLException {
		removeQuad(gid, subject, predicate, object, true);
		removeQuad(gid, object, predicate, subject, false);
	}

	protected void removeQuad(String gid, String subject, String predicate,
			String object, boolean doSecondary) {

	}

	private static final Log log = LogFactory
			.getLog(AbstractTripleOperation.class);

	/**
	 * Binds params to placeholders 1 onwards in array order, runs the update and returns its row
	 * count; the statement is closed even if execution fails.
	 */
	protected int executeStatement(String sqlQuery, Object[] params)
			throws SQLException {

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sqlQuery);

			if (params != null) {
				for (int i = 0; i < params.length; i++)
					stmt.setObject(i + 1, params[i]);
			}

			return stmt.executeUpdate();
		} finally {
			DB2CloseObjects.close(stmt);
		}

	}

	/**
	 * Unlike executeStatement, this leaves the statement open, and the caller must close it.
	 */
	protected PreparedStatement prepareStatement(String sqlQuery, Object[] params)
			throws SQLException {
		PreparedStatement stmt = null;
		stmt = conn.prepareStatement(sqlQuery);
		if (params != null) {
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}

	/**
	 * Closes the statement after the batch, success or not, so a statement passed here cannot be
	 * batched again.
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
			executeBatch(longStringstmt);
			// The store-level flag is written only while the cached value is 0, and the cache is
			// set to 1 only after the database update returns.
			if (((StoreImpl) this.store).getHasLongStrings() == 0) {
				String updateSQL = "UPDATE " + this.store.getStoreName()
						+ " SET hasLongStrings = 1 WHERE STORENAME = ?";

				executeStatement(updateSQL, new Object[] { this.store
						.getStoreName() });

				((StoreImpl) this.store).setHasLongStrings(1);
			}
		}
	}

	protected void executeSpills(boolean isSpill) throws SQLException {
		if (isSpill) {
			String updateSQL = "UPDATE " + this.store.getStoreName()
					+ " SET hasSpills = 1 WHERE STORENAME = ?";

			executeStatement(updateSQL,
					new Object[] { this.store.getStoreName() });

			((StoreImpl) this.store).setSpills(1);
		}
	}

	public boolean isSystemPredicate(Property pred) {
		return store.getSystemPredicates().get(pred) != null;
	}

	public void systemPredicate(String gid, Triple triple, String sysKey)
			throws SQLException {

		String updateSPO = InsertAndUpdateStatements
				.getSystemPredicateUpdateStatement(store.getDirectPrimary(),
						sysKey, store.getGidMaxStringLen());

		String updateOPS = InsertAndUpdateStatements
				.getSystemPredicateUpdateStatement(store.getReversePrimary(),
						sysKey, store.getGidMaxStringLen());

		// The same four values fill both the direct and the reverse update: the graph id twice,
		// the subject URI and the object in its plain string form.
		Object[] params = new Object[] { gid, gid, triple.getSubject().getURI(),
				triple.getObject().toString(false) };

		executeStatement(updateSPO, params);
		executeStatement(updateOPS, params);
	}

}
