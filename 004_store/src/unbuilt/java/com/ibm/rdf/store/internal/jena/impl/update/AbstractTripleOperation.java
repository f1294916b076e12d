/*
 * Base for operations that turn Jena triples or quads into rows of the store's direct and reverse
 * tables. addQuad and removeQuad flatten the nodes to strings and types. getCustomizedStrings then
 * replaces over-long graph, subject and object values with hashes, queues their full text for the
 * long-string table, and registers unseen datatypes or language tags before calling the subclass
 * hooks. The long-string batch statement and the values array are instance state reused across
 * calls. The batch is only sent by executeLongString, which also marks the store as holding long
 * strings.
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

    protected Store             store;

    protected boolean           errorFlag     = false;
    /**
     * Prepared on the first long-string insert and then reused, so all long values of the
     * operation go into one batch.
     */
    protected PreparedStatement longStringstmt = null;
    protected Connection        conn;

    /**
     * Raw values of the current quad by 1-based slot: graph in slot 1, subject in slot 2, object
     * in slot 4. They are used as message arguments on error.
     */
    protected String[]          values        = new String[5];
    protected boolean           isSpill       = false;

    private static final Log    log           = LogFactory.getLog(AbstractTripleOperation.class);

    public String getNextLID() {
        // A random UUID with its dashes removed, placed after the list-id prefix, giving 32 hex
        // characters after the prefix.
        return Constants.PREFIX_LIST_ID + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns the value to store for one field. That is the value itself when its UTF-8 form fits
     * within maxStringLength bytes, and otherwise the short-string prefix plus a hash of the
     * value. The raw value is also recorded in slot loc of values.
     */
    protected String getCustomString(String toHash, String fieldType, int maxStringLength, int loc, short dataType) throws SQLException {
        String stringValue = toHash;
        values[loc - 1] = stringValue;
        int length = 0;

        try {
            length = toHash.getBytes("UTF-8").length;

            // convert long strings to hash values
            if (length > maxStringLength) {
                String hashedStringValue = null;
                try {
                    hashedStringValue = Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(toHash);
                } catch (HashingException e) {
                    log.error("Hashing exception", e);
                }

                // insert long string entry
                if (((StoreImpl)store).addLongStringEntry(hashedStringValue, dataType)) {
                    // Reached only when addLongStringEntry accepts the hash. The row is queued as
                    // hash, first part, data type and remainder.
                    if (longStringstmt == null) {
                        String longStringInsertStmt = InsertAndUpdateStatements.getLongStringInsert(store.getLongStrings());
                        longStringstmt = conn.prepareStatement(longStringInsertStmt);
                    }

                    // if the length of the value is off, cut value on character boundary, starting
                    // at 2000 characters and stepping back by 100, until the byte length of the
                    // string is the proper length
                    String val1 = "";
                    String val2 = "";
                    int offsetIncrementer = 0;

                    // if value length is smaller than the inline length of the extension table, make
                    // the extension portion and empty string and the short portion the
                    // entire token
                    // otherwise cut it on a character boundary

                    boolean valueIsProper = false;

                    // A value over 2000 bytes is cut at 2000, 1900, 1800 and so on characters
                    // until the first part fits in 2000 UTF-8 bytes. For 2500 ASCII characters the
                    // first try fits, giving 2000 characters and 500 characters. A shorter value
                    // goes whole into the first part with an empty remainder.
                    if (length > 2000) {
                        int strLength = toHash.length();
                        while (!valueIsProper) {
                            // While the string is no longer than the cut point there is nothing to
                            // split, so the cut point moves down another 100.
                            if (strLength <= (2000 - offsetIncrementer)) {
                                valueIsProper = false;
                            } else {
                                val1 = toHash.substring(0, 2000 - offsetIncrementer);
                                val2 = toHash.substring(2000 - offsetIncrementer);
                                valueIsProper = isStringLengthProper(val1, 2000);
                            }
                            offsetIncrementer += 100;
                        }
                    } else {
                        val1 = toHash;
                    }

                    // insert long string entries
                    longStringstmt.setString(1, hashedStringValue);
                    longStringstmt.setString(2, val1);
                    longStringstmt.setShort(3, dataType);
                    longStringstmt.setString(4, val2);

                    longStringstmt.addBatch();
                }

                stringValue = hashedStringValue;
            }
        } catch (UnsupportedEncodingException e) {
            log.error("UnsupportedEncodingException", e);
        }
        return stringValue;
    }

    /**
     * True when the UTF-8 encoding of value takes at most length bytes.
     */
    private boolean isStringLengthProper(String value, int length) {
        boolean isProper = true;
        try {

            int byteLen = value.getBytes("UTF-8").length;
            if (byteLen > length)
                isProper = false;
        } catch (UnsupportedEncodingException e) {
            log.error("UnsupportedEncodingException", e);
        }
        return isProper;
    }

    /**
     * Flattens one quad and dispatches it. The object's type is resolved, allocating new datatype
     * or language ids if needed, before the object is shortened, so any long-string row carries
     * the final type. An add goes to addQuad with a typed object; a removal goes to removeQuad
     * with the plain string.
     */
    protected void getCustomizedStrings(String graph, String subject, short subjectType, String predicate, Node object, boolean add) throws SQLException {
        values = new String[5];
        errorFlag = false;

        int valNum = 1;
        // Graph names use the gid length limit and the fixed type 20. Subjects use the general
        // limit and their own node type.
        String graphValue = getCustomString(graph, "graph".toUpperCase(), store.getGidMaxStringLen(), valNum++, (short) 20);
        String subjectValue = getCustomString(subject, "subject".toUpperCase(), store.getMaxStringLen(), valNum++, subjectType);

        String objectValue = Node2String.getString(object);
        short type = Node2String.getType(object, store.getTypemap());

        // New type
        if (TypeMap.isNewType(type)) {
            // A datatype missing from the type map gets an id from the _type_seq sequence.
            type = addTypeToDB(object.getLiteralDatatypeURI(), store.getDataTypeTable() + "_type_seq");
        }

        if (object.isLiteral()) {
            String lang = object.getLiteralLanguage();
            if (lang != null && lang.length() > 0) {
                // A language-tagged literal whose tag is new gets an id from the _lang_seq
                // sequence, keyed by the upper-cased tag.
                if (TypeMap.isNewLang(type)) {
                    type = addTypeToDB(lang.toUpperCase(), store.getDataTypeTable() + "_lang_seq");
                }
            }
        }

        objectValue = getCustomString(objectValue, "object".toUpperCase(), store.getMaxStringLen(), 4, type);

        // The message key depends on whether slot 5 of values is filled.
        if (errorFlag) {
            if (values[4] == null) {
                throw new RdfStoreException(Messages.getMessage("DB255019E", values));
            } else {
                throw new RdfStoreException(Messages.getMessage("DB255027E", values));
            }
        }

        if (add) {
            addQuad(graphValue, subjectValue, predicate, new TypedValue(objectValue, type));
        } else {
            removeQuad(graphValue, subjectValue, predicate, objectValue);
        }
    }

    /**
     * Returns the id for a datatype URI or language tag. The map is checked again first, and a
     * missing id is drawn from the database sequence. If the type map accepts the pair, a row is
     * written to the datatype table. Otherwise the id the map already holds is returned instead of
     * the sequence number.
     */
    private short addTypeToDB(String value, String sequence) {
        short type = store.getTypemap().getDatatypeType(value);

        if (TypeMap.isNewType(type)) {
            // get new type
            String valuesQuery = "VALUES NEXT VALUE FOR " + sequence;
            SQLExecutor sqlExecutor = new SQLExecutor();
            type = sqlExecutor.executeQuery(conn, valuesQuery, new SingleRowResultSetProcessor<Short>() {

                @Override
                public Short processRow(Connection conn, ResultSet rs) throws SQLException {
                    return rs.getShort(1);
                }
            }).shortValue();

            if (store.getTypemap().add(value, type)) {
                // insert a tuple into the datatype table
                String insertDTStm = InsertAndUpdateStatements.getDatatypeInsert(store.getDataTypeTable());
                try {
                    SQLExecutor.executeUpdate(conn, insertDTStm, type, value);
                } catch (SQLExceptionWrapper e) {
                    SQLException root = (SQLException) e.getCause();
                    // -803 is DB2's duplicate-key code, so an existing row is ignored and the id
                    // is returned.
                    if(root != null && root.getErrorCode()==-803)
                        return type;
                    else
                        throw e;
                }
            } else {
                // Sync with DB not with table
                type = store.getTypemap().getDatatypeType(value);
            }
        }

        return type;
    }

    public void addQuad(Quad quad) throws HashingException, SQLException {
        String graphName = quad.getGraph().toString();
        addQuad(graphName, quad.asTriple());
    }

    public void addQuad(String graph, Triple t) throws SQLException {
        String subject = Node2String.getString(t.getSubject());
        short subjectType = Node2String.getType(t.getSubject(), store.getTypemap());
        String predicate = Node2String.getString(t.getPredicate());
        Node object = t.getObject();
        getCustomizedStrings(graph, subject, subjectType, predicate, object, true);
    }

    protected abstract void addQuadDPH(String graph, String subject, String predicate, TypedValue objectValue);

    protected abstract void addQuadRPH(String graph, TypedValue objectValue, String predicate, String subject);

    /**
     * Each quad is written twice: with subject first through addQuadDPH, and with object first
     * through addQuadRPH.
     */
    public void addQuad(String graph, String subject, String predicate, TypedValue objectValue)
            throws SQLException {
        addQuadDPH(graph, subject, predicate, objectValue);
        addQuadRPH(graph, objectValue, predicate, subject);
    }

    public void removeQuad(Quad quad) throws SQLException, HashingException {
        String graphName = quad.getGraph().toString();
        removeQuad(graphName, quad.asTriple());
    }

    public void removeQuad(String graph, Triple t) throws SQLException {
        String subject = Node2String.getString(t.getSubject());
        short subjectType = Node2String.getType(t.getSubject(), store.getTypemap());
        String predicate = Node2String.getString(t.getPredicate());
        Node object = t.getObject();
        getCustomizedStrings(graph, subject, subjectType, predicate, object, false);
    }

    /**
     * The direct removal takes subject then object; the reverse removal swaps them and passes
     * direct as false.
     */
    public void removeQuad(String graph, String s, String p, String o) throws SQLException {
        removeQuad(graph, s, p, o, true);
        removeQuad(graph, o, p, s, false);
    }

    protected void removeQuad(String target, String pref, String p, String val, boolean direct) {

    }

    /**
     * Binds the values to placeholders 1..n, runs the update and returns its row count. The
     * statement is closed even when the update fails.
     */
    protected int executeStatement(String statement, Object[] queryPlaceholderValues) throws SQLException {
        int toReturn = 0;
        PreparedStatement stmt = null;

        try {
            stmt = conn.prepareStatement(statement);
            if (queryPlaceholderValues != null) {
                for (int k = 0; k < queryPlaceholderValues.length; k++) {
                    stmt.setObject(k + 1, queryPlaceholderValues[k]);
                }
            }
            toReturn = stmt.executeUpdate();
        } finally {
            DB2CloseObjects.close(stmt);
        }
        return toReturn;
    }

    /**
     * Prepares a statement based on the statement provided, and the statementPlaceholderValues
     * 
     * @param statement
     * @param statementPlaceholderValues
     * @return PreparedStatement
     * @throws SQLException
     */
    protected PreparedStatement prepareStatement(String statement, Object[] statementPlaceholderValues) throws SQLException {
        // Unlike executeStatement, this returns the statement open; executeBatch is one caller
        // that closes it.
        PreparedStatement stmt = null;

        stmt = conn.prepareStatement(statement);
        if (statementPlaceholderValues != null) {
            for (int k = 0; k < statementPlaceholderValues.length; k++) {
                stmt.setObject(k + 1, statementPlaceholderValues[k]);
            }
        }
        return stmt;
    }

    /**
     * execute the batch statement that has queued up
     * 
     * @param batchStmt
     * @throws SQLException
     */
    protected void executeBatch(PreparedStatement batchStmt) throws SQLException {
        // batch stmt may be null because it is only prepared when it is used
        if (batchStmt != null) {
            try {
                // The statement is closed afterwards even when the batch fails.
                batchStmt.executeBatch();

            } finally {
                DB2CloseObjects.close(batchStmt);
            }
        }
    }

    /**
     * execute the long string batch
     * 
     * @throws SQLException
     */
    protected void executeLongString() throws SQLException {
        // long strings update
        if (longStringstmt != null) {
            try {
                executeBatch(longStringstmt);
            } catch (SQLException e) {
                // The exception error code for duplicate primary key error is -803 in DB2
                if (e instanceof BatchUpdateException) {
                    // In a batch failure, chained duplicate-key errors (-803) are ignored because
                    // those rows already exist, and the first chained error with any other code is
                    // rethrown. With no chain, the batch exception is rethrown unless its own code
                    // is -803.
                    SQLException ex = e.getNextException();
                    if (ex == null && e.getErrorCode() != -803) {
                        throw e;
                    }
                    while (ex != null) {
                        int errorCode = ex.getErrorCode();
                        if (errorCode != -803) {
                            ex.printStackTrace();
                            throw ex;
                        }
                        ex = ex.getNextException();
                    }
                } else {
                    throw e;
                }
            }

            // if long strings, change the value of long strings for this store
            if (((StoreImpl)store).getHasLongStrings() == 0) {
                // long strings update
                String setLSStmt = "UPDATE " + store.getStoreName() + " SET hasLongStrings = 1 WHERE STORENAME = ?";
                // The flag is written once and cached on the StoreImpl, so later flushes skip the
                // update.
                executeStatement(setLSStmt, new Object[] { store.getStoreName() });
                ((StoreImpl)store).setHasLongStrings(1);
            }
        }
    }

    protected void executeSpills(boolean isSpill) throws SQLException {
        // Unlike the long-string flag, hasSpills is written on every call that passes true.
        if (isSpill) {
            // spill update
            String setStmt = "UPDATE " + store.getStoreName() + " SET hasSpills = 1 WHERE STORENAME = ?";
            executeStatement(setStmt, new Object[] { store.getStoreName() });
            ((StoreImpl)store).setSpills(1);
        }
    }

    public boolean isSystemPredicate(Property predicate) {
        // A predicate counts as a system predicate when the store's map has a non-null entry for
        // it.
        return (store.getSystemPredicates().get(predicate) != null);
    }

    public void systemPredicate(String graph, Triple t, String modelName) throws SQLException {
        // The same parameters (graph twice, subject URI, object text) are bound to the update for
        // the direct primary table and then to the one for the reverse primary table.
        String drphform = InsertAndUpdateStatements.getSystemPredicateUpdateStatement(store.getDirectPrimary(), modelName, store.getGidMaxStringLen());
        Object[] params = new Object[] { graph, graph, t.getSubject().getURI(), t.getObject().toString(false) };
        executeStatement(drphform, params);

        String rrphform = InsertAndUpdateStatements.getSystemPredicateUpdateStatement(store.getReversePrimary(), modelName, store.getGidMaxStringLen());
        executeStatement(rrphform, params);
    }
}
