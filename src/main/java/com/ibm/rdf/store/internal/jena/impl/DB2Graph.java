/*
 * Reads and writes the triples of one graph, the store's default graph or a named one, in the
 * store's tables through a JDBC connection that setConnection can replace. Jena's finds go through
 * find, which builds SQL over the direct or the reverse primary table, expands list values from
 * the secondary tables, resolves hashed long strings, turns stored dateTimes back into xsd form
 * and filters the rows with sameTerm. Single adds and deletes go through SingleTripleOperations,
 * list adds through one BulkTripleOperations batch, and a triple that sets a system predicate of
 * this graph also writes that predicate's column. The transaction handler switches the
 * connection's auto-commit off at begin and restores it at commit or abort, keeping the old
 * setting in a field they share.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.BulkUpdateHandler;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.TransactionHandler;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.graph.impl.SimpleBulkUpdateHandler;
import com.hp.hpl.jena.graph.impl.TransactionHandlerBase;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.util.iterator.WrappedIterator;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.jena.impl.update.BulkTripleOperations;
import com.ibm.rdf.store.internal.jena.impl.update.Node2String;
import com.ibm.rdf.store.internal.jena.impl.update.SingleTripleOperations;
import com.ibm.rdf.store.internal.jena.impl.update.String2Node;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.service.types.TypedValue;
import com.ibm.rdf.store.internal.sparql11.sqlwriter.AccessPlanToSQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Jena graph whose triples are kept in a store's tables: the default graph of the store, or one
 * named graph. It works on the connection it is given, which may change between uses.
 */
public class DB2Graph extends GraphBase {

    /**
     * The graph name under which the default graph's triples are stored.
     */
    static final String DEFAULT_GRAPH = "DEF";

    /**
     * An xsd:dateTime as the tables keep it (see TypedValue.getStringValue): UTC, DB2's form.
     */
    private static final Pattern STORED_DATETIME = Pattern.compile("(\\d{4}-\\d\\d-\\d\\d)-(\\d\\d)\\.(\\d\\d)\\.(\\d\\d)(\\.\\d+)?");

    private Store store;

    private Connection connection;

    private String graphName;

    /**
     * The connection's auto-commit setting as begin found it, put back by commit or abort; begin
     * must come first or the default true is restored.
     */
    private boolean autoCommit = true;

    public DB2Graph(Store store, Connection connection, ReificationStyle style) {
        // The default graph's rows are stored under the graph name DEFAULT_GRAPH.
        this(store, connection, DEFAULT_GRAPH, style);
    }

    public DB2Graph(Store store, Connection connection, String graphName, ReificationStyle style) {
        super(style);
        this.store = store;
        this.connection = connection;
        this.graphName = graphName;
    }

    public Store getStore() {
        return store;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Finds, writes and the transaction handler read this field at each call, so the connection
     * should not change between a begin and its commit or abort.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    protected ExtendedIterator<Triple> graphBaseFind(TripleMatch m) {
        // All matching quads are read and the result set closed before the iterator is returned.
        List<Triple> triples = new ArrayList<Triple>();
        for (Quad q : find(graphName, m.getMatchSubject(), m.getMatchPredicate(), m.getMatchObject())) {
            triples.add(q.asTriple());
        }
        return WrappedIterator.create(triples.iterator());
    }

    @Override
    public void performAdd(Triple t) {
        try {
            SingleTripleOperations op = new SingleTripleOperations(store, connection);
            // After the quad is stored, a triple whose subject is this graph and whose predicate
            // is a system predicate also writes its value into that predicate's column, keyed by
            // the graph's hashed id.
            op.addQuad(graphName, t);
            String column = systemColumn(t);
            if (column != null) {
                op.systemPredicate(AccessPlanToSQL.getSID(graphName, store.getGidMaxStringLen()), t, column);
            }
        } catch (SQLException e) {
            // Jena's add cannot throw SQLException, so it is wrapped in the unchecked
            // RdfStoreException.
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void performDelete(Triple t) {
        try {
            new SingleTripleOperations(store, connection).removeQuad(graphName, t);
        } catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Adds lists of triples in one batch on the current connection.
     */
    @Override
    public BulkUpdateHandler getBulkUpdateHandler() {
        return new SimpleBulkUpdateHandler(this) {
            @Override
            public void add(List<Triple> triples) {
                BulkTripleOperations op = new BulkTripleOperations(store, connection);
                // System predicate column to value for this batch; when two triples set the same
                // column, the later triple's value is kept.
                Map<String, String> sysPredValues = new HashMap<String, String>();
                try {
                    for (Triple t : triples) {
                        op.addQuad(graphName, t);
                        String column = systemColumn(t);
                        if (column != null) {
                            // the rows that earlier writes left; the write binds the value to this batch's rows
                            op.systemPredicate(AccessPlanToSQL.getSID(graphName, store.getGidMaxStringLen()), t, column);
                            // A literal is recorded by its lexical form, any other node by its
                            // unprefixed string form.
                            sysPredValues.put(column, t.getObject().isLiteral() ? t.getObject().getLiteralLexicalForm() : t.getObject().toString(false));
                        }
                    }
                } catch (SQLException e) {
                    throw new RdfStoreException(e.getLocalizedMessage(), e);
                }
                // The batch is flushed once, after every triple has been queued, with 0 as the
                // count when the store has no system predicates.
                op.write(store.getSystemPredicates() == null ? 0 : store.getSystemPredicates().size(), sysPredValues);
            }

            @Override
            public void add(Triple[] triples) {
                add(Arrays.asList(triples));
            }
        };
    }

    /**
     * The system predicate column that t sets on every row of this graph (t's predicate is a
     * system predicate and its subject names the graph), else null.
     */
    private String systemColumn(Triple t) {
        // The predicate is turned into a Property because the store's system predicates map is
        // looked up by Property.
        Property p = ResourceFactory.createProperty(t.getPredicate().getURI());
        // Null when the store has no system predicates, the subject is not a URI or not this
        // graph's name, or the predicate is not a system predicate.
        return store.getSystemPredicates() != null && t.getSubject().isURI()
                && t.getSubject().getURI().equals(graphName) ? store.getSystemPredicates().get(p) : null;
    }

    /**
     * Transactions are those of the JDBC connection (LoadRdfStore adds a parsed model between
     * begin and commit).
     */
    @Override
    public TransactionHandler getTransactionHandler() {
        return new TransactionHandlerBase() {
            public boolean transactionsSupported() {
                return true;
            }

            public void begin() {
                try {
                    // Example: with auto-commit on, begin saves true and switches it off, so the
                    // adds up to commit form one unit, and commit switches it back on.
                    autoCommit = connection.getAutoCommit();
                    connection.setAutoCommit(false);
                } catch (SQLException e) {
                    throw new RdfStoreException(e.getLocalizedMessage(), e);
                }
            }

            public void abort() {
                try {
                    // The rollback comes before auto-commit is restored, because switching
                    // auto-commit back on can commit the open work.
                    connection.rollback();
                    connection.setAutoCommit(autoCommit);
                } catch (SQLException e) {
                    throw new RdfStoreException(e.getLocalizedMessage(), e);
                }
            }

            public void commit() {
                try {
                    connection.commit();
                    connection.setAutoCommit(autoCommit);
                } catch (SQLException e) {
                    throw new RdfStoreException(e.getLocalizedMessage(), e);
                }
            }
        };
    }

    /**
     * The quads of the graph gid (every graph when null) that match the nodes (null or ANY for
     * any). A bound subject, or a predicate alone, is read from the direct tables; an object
     * without subject from the reverse tables.
     */
    List<Quad> find(String gid, Node s, Node p, Node o) {
        // Variables and ANY are not concrete and become null, so null and ANY both match anything
        // from here on.
        s = concrete(s);
        p = concrete(p);
        o = concrete(o);
        // The reverse table is used only for a bound object without a subject; with both bound the
        // direct table is read by subject and the object is checked at the sameTerm filter.
        boolean reverse = s == null && o != null;
        StoreImpl st = (StoreImpl) store;
        // The number of PROPi/VALi column pairs in each row of the chosen primary table.
        int size = reverse ? st.getRPrimarySize() : st.getDPrimarySize();
        String primary = reverse ? st.getReversePrimary() : st.getDirectPrimary();
        // Starting with 1 = 1 lets every condition below be appended with AND.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(primary).append(" WHERE 1 = 1");
        List<Object> params = new ArrayList<Object>();
        if (gid != null) {
            sql.append(" AND GID = ?");
            params.add(AccessPlanToSQL.getSID(gid, st.getGidMaxStringLen()));
        }
        if (s != null) {
            sql.append(" AND ENTRY = ?");
            // Subjects are stored as the SID of their string form, cut to the store's maximum
            // string length.
            params.add(AccessPlanToSQL.getSID(Node2String.getString(s), st.getMaxStringLen()));
        } else if (reverse) {
            short type = Node2String.getType(o, st.getTypemap());
            // An object whose type or language id the type map reports as new yields no quads, and
            // no query is run.
            if (TypeMap.isNewType(type) || TypeMap.isNewLang(type)) {
                return new ArrayList<Quad>();
            }
            sql.append(" AND ENTRY = ? AND TYP = ?");
            // The object is brought into its stored form, such as DB2's dateTime form, before
            // hashing, and its type id must match TYP as well.
            params.add(AccessPlanToSQL.getSID(new TypedValue(Node2String.getString(o), type).getStringValue(), st.getMaxStringLen()));
            params.add(type);
        }
        // The predicate's SID is computed once and used both in the SQL below and in the column
        // filter of each row.
        String pred = p == null ? null : AccessPlanToSQL.getSID(Node2String.getString(p), st.getMaxStringLen());
        // With only the predicate bound, it may sit in any column its hashing family gives; if the
        // family gives columns 2 and 5, the condition is AND (1 = 0 OR PROP2 = ? OR PROP5 = ?),
        // with the SID bound twice.
        if (pred != null && s == null && o == null) {
            sql.append(" AND (1 = 0");
            for (int c : (reverse ? st.getReverseHashingFamily() : st.getDirectHashingFamily()).getHash(Node2String.getString(p))) {
                sql.append(" OR PROP").append(c).append(" = ?");
                params.add(pred);
            }
            sql.append(")");
        }
        List<Quad> quads = new ArrayList<Quad>();
        Map<String, String> longStrings = new HashMap<String, String>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(sql.toString());
            // Parameters were added in the same order as their placeholders, and JDBC counts from
            // 1.
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                String g = rs.getString("GID");
                String entry = rs.getString("ENTRY");
                // In a reverse row the entry is the object and its type sits in TYP; a direct row
                // keeps one type per value column, TYPi.
                short entryType = reverse ? rs.getShort("TYP") : 0;
                for (int i = 0; i < size; i++) {
                    String prop = rs.getString("PROP" + i);
                    // Empty columns are skipped, and so are the other predicates' columns when a
                    // predicate is bound, since a row holds several predicates.
                    if (prop == null || (pred != null && !pred.equals(prop))) {
                        continue;
                    }
                    String val = rs.getString("VAL" + i);
                    List<TypedValue> values = new ArrayList<TypedValue>();
                    // A value with the list prefix is a list id for a predicate with several
                    // values, whose elements are in the secondary table; only the direct side
                    // reads element types, as reverse elements are subjects.
                    if (val != null && val.startsWith(Constants.PREFIX_LIST_ID)) {
                        readList(reverse ? st.getReverseSecondary() : st.getDirectSecondary(), g, val, !reverse, values);
                    } else if (val != null) {
                        values.add(new TypedValue(val, reverse ? 0 : rs.getShort("TYP" + i)));
                    }
                    for (TypedValue v : values) {
                        // In a reverse row the value is the subject and the entry the object; in a
                        // direct row it is the other way round.
                        Node subject = toNode("subject", reverse ? v.getValue() : entry, (short) 0, longStrings);
                        Node object = reverse ? toNode("object", entry, entryType, longStrings)
                                : toNode("object", v.getValue(), v.getType(), longStrings);
                        // SQL matched hashed entries only, so the bound subject and object are
                        // checked against the decoded terms here.
                        if ((s != null && !sameTerm(s, subject)) || (o != null && !sameTerm(o, object))) {
                            continue;
                        }
                        // The stored DEFAULT_GRAPH name maps to Jena's default graph IRI; other
                        // graph ids may be hashed long strings and are resolved.
                        Node graph = DEFAULT_GRAPH.equals(g) ? Quad.defaultGraphIRI : Node.createURI(longString(g, longStrings));
                        quads.add(new Quad(graph, subject, toNode("predicate", prop, (short) 0, longStrings), object));
                    }
                }
            }
        } catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        } finally {
            // Closing in finally releases the statement also when reading fails.
            DB2CloseObjects.close(rs, ps);
        }
        return quads;
    }

    /**
     * The elements of a list, with their types in the direct secondary table.
     */
    private void readList(String secondary, String gid, String listId, boolean typed, List<TypedValue> values)
            throws SQLException {
        // TYP is selected only for a typed list, so column 2 is read only then.
        PreparedStatement ps = connection.prepareStatement("SELECT ELEM" + (typed ? ", TYP" : "") + " FROM " + secondary
                + " WHERE GID = ? AND LIST_ID = ?");
        ResultSet rs = null;
        try {
            ps.setString(1, gid);
            ps.setString(2, listId);
            rs = ps.executeQuery();
            while (rs.next()) {
                values.add(new TypedValue(rs.getString(1), typed ? rs.getShort(2) : 0));
            }
        } finally {
            DB2CloseObjects.close(rs, ps);
        }
    }

    /**
     * The text a stored value stands for: a hashed long string is read from the long strings
     * table.
     */
    private String longString(String value, Map<String, String> cache) throws SQLException {
        // A value without the short string prefix is the text itself.
        if (!value.startsWith(Constants.PREFIX_SHORT_STRING)) {
            return value;
        }
        // The cache lives for one find call, so a hash repeated over many rows is read from the
        // table once.
        String text = cache.get(value);
        if (text == null) {
            text = readLongString(connection, store, value);
            cache.put(value, text);
        }
        return text;
    }

    /**
     * The long string that the store's long strings table keeps under a prefixed hash, or the
     * value itself when the table has no row for it.
     */
    static String readLongString(Connection connection, Store store, String value) throws SQLException {
        PreparedStatement ps = connection.prepareStatement("SELECT LONG_STRING, OVERFLOW FROM " + store.getLongStrings()
                + " WHERE SHORT_STRING = ?");
        ResultSet rs = null;
        try {
            ps.setString(1, value);
            rs = ps.executeQuery();
            // The text is split over LONG_STRING and OVERFLOW and joined back, a null OVERFLOW
            // adding nothing; with no row the hash itself is returned.
            return rs.next() ? rs.getString(1) + (rs.getString(2) == null ? "" : rs.getString(2)) : value;
        } finally {
            DB2CloseObjects.close(rs, ps);
        }
    }

    /**
     * A value of the given type in its RDF form: an xsd:dateTime as the tables keep it becomes
     * xsd's form, anything else stays as it is.
     */
    static String fromStored(String value, short type) {
        if (type == TypeMap.DATETIME_ID) {
            Matcher m = STORED_DATETIME.matcher(value);
            if (m.matches()) {
                // For example, YYYY-MM-DD-hh.mm.ss.ffffff becomes YYYY-MM-DDThh:mm:ss.ffffffZ, and
                // without a fraction the result ends in ssZ; a value that does not match the
                // pattern is kept as it is.
                return m.group(1) + "T" + m.group(2) + ":" + m.group(3) + ":" + m.group(4) + (m.group(5) == null ? "" : m.group(5)) + "Z";
            }
        }
        return value;
    }

    private Node toNode(String position, String value, short type, Map<String, String> cache) throws SQLException {
        // The long string is resolved before the dateTime conversion, because the pattern must see
        // the stored text and not its hash.
        value = fromStored(longString(value, cache), type);
        if ("object".equals(position)) {
            // Only an object is built with its type id and the type map; subjects and predicates
            // are parsed from their text alone.
            return new String2Node(position, value, type, store.getTypemap()).getNode().asNode();
        }
        return new String2Node(position, value).getNode().asNode();
    }

    /**
     * The same RDF term; language tags are compared without regard to case.
     */
    private static boolean sameTerm(Node a, Node b) {
        if (a.equals(b)) {
            return true;
        }
        // For example "chat"@EN and "chat"@en match here although equals tells them apart; the
        // lexical form and datatype must still be equal, two null datatypes counting as equal.
        return a.isLiteral() && b.isLiteral() && a.getLiteralLexicalForm().equals(b.getLiteralLexicalForm())
                && a.getLiteralLanguage().equalsIgnoreCase(b.getLiteralLanguage())
                && (a.getLiteralDatatypeURI() == null ? b.getLiteralDatatypeURI() == null
                        : a.getLiteralDatatypeURI().equals(b.getLiteralDatatypeURI()));
    }

    private static Node concrete(Node n) {
        return n == null || !n.isConcrete() ? null : n;
    }
}
