package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.sparql.core.ResultBinding;
import com.hp.hpl.jena.sparql.core.VarExprList;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.service.types.LiteralInfoResultSet;

import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.binding.BindingFactory;
import com.hp.hpl.jena.sparql.engine.binding.BindingMap;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The rows of a store query as Jena bindings. Column VAR holds a variable's value and, for the
 * variables the LiteralInfoResultSet names, column VAR_TYP its type; long strings are looked up
 * in the store. A null result set is an empty result.
 */
public class DB2ResultSetImpl implements com.hp.hpl.jena.query.ResultSet {

    private static final short IRI = 20;

    private static final short BLANK = 1;

    private static final short PLAIN = 10000;

    private static final short LANG_START = 10100;

    private static final short LANG_END = 12000;

    private final LiteralInfoResultSet rs;

    private final Model model;

    private final Store store;

    private final Connection connection;

    private final List<String> vars;

    private int rowNumber = 0;

    public DB2ResultSetImpl(LiteralInfoResultSet rs, Model model, Store store, Connection connection,
            List<String> vars, VarExprList projectExprs) {
        this.rs = rs;
        this.model = model;
        this.store = store;
        this.connection = connection;
        this.vars = vars;
    }

    private boolean advanced = false;

    private boolean hasRow = false;

    private Set<String> typeColumns;

    private ResultSet current;

    public boolean hasNext() {
        if (rs == null || rs.getResultSet() == null) {
            return false;
        }
        if (!advanced) {
            try {
                if (current == null) {
                    current = rs.getResultSet();
                }
                hasRow = current.next();
                // a query run once per VALUES row (executeDB2QueryBatch) has a result per row
                while (!hasRow && rs.getStatement() != null && rs.getStatement().getMoreResults()) {
                    current = rs.getStatement().getResultSet();
                    hasRow = current.next();
                }
            }
            catch (SQLException e) {
                throw new RdfStoreException(e.getLocalizedMessage(), e);
            }
            advanced = true;
        }
        return hasRow;
    }

    /**
     * The row as a binding of each variable with a value: type 20 is an IRI, 1 a blank node,
     * 10000 a plain literal, a language id a literal with that language, any other id a literal of
     * that datatype. Without a type column the value is an IRI, or a blank node by its prefix.
     */
    public Binding nextBinding() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        advanced = false;
        rowNumber++;
        BindingMap b = BindingFactory.create();
        try {
            ResultSet r = current;
            if (typeColumns == null) {
                typeColumns = new HashSet<String>();
                ResultSetMetaData md = r.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    typeColumns.add(md.getColumnLabel(i).toUpperCase());
                }
            }
            for (String var : vars) {
                if (!typeColumns.contains(var.toUpperCase())) {
                    continue;
                }
                String value = r.getString(var);
                if (value == null) {
                    continue;
                }
                short type = -1;
                if (typeColumns.contains((var + "_TYP").toUpperCase())) {
                    type = r.getShort(var + "_TYP");
                    if (r.wasNull()) {
                        type = -1;
                    }
                }
                b.add(Var.alloc(var), toNode(longString(value), type));
            }
        }
        catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
        return b;
    }

    private Node toNode(String value, short type) {
        if (type == -1) {
            type = value.startsWith(Constants.PREFIX_BLANK_NODE) ? BLANK : IRI;
        }
        // a dateTime is kept in the tables as UTC in DB2's form
        value = DB2Graph.fromStored(value, type);
        if (type >= TypeMap.DATATYPE_NUMERICS_IDS_START && type < TypeMap.DATATYPE_NUMERICS_IDS_END - 1
                && (value.indexOf('E') >= 0 || type > TypeMap.DATATYPE_NUMERICS_IDS_START && value.indexOf('.') >= 0)) {
            // a number the query computed (an aggregate, arithmetic): decimal notation, no
            // fraction for an integer
            try {
                java.math.BigDecimal d = new java.math.BigDecimal(value);
                value = (type > TypeMap.DATATYPE_NUMERICS_IDS_START ? d.setScale(0, java.math.RoundingMode.DOWN) : d).toPlainString();
            }
            catch (NumberFormatException e) {
                // not a number: kept as it is
            }
        }
        if (type == IRI) {
            return Node.createURI(value);
        }
        if (type == BLANK) {
            return Node.createAnon(new AnonId(value.startsWith(Constants.PREFIX_BLANK_NODE)
                    ? value.substring(Constants.PREFIX_BLANK_NODE.length()) : value));
        }
        if (type == PLAIN) {
            return Node.createLiteral(value);
        }
        if (type >= LANG_START && type <= LANG_END) {
            return Node.createLiteral(value, store.getTypemap().getLanguageString(type), false);
        }
        String iri = store.getTypemap().getIRI(type);
        if (iri == null) {
            return Node.createLiteral(value);
        }
        return Node.createLiteral(value, null, TypeMapper.getInstance().getSafeTypeByName(iri));
    }

    /**
     * A long string is kept in the long string table under its prefixed hash.
     */
    private String longString(String value) throws SQLException {
        if (!value.startsWith(Constants.PREFIX_SHORT_STRING) || store.getLongStrings() == null) {
            return value;
        }
        return DB2Graph.readLongString(connection, store, value);
    }

    /**
     * Cancels the statement whose rows this reads (QueryExecution.abort).
     */
    void cancel() {
        try {
            if (rs != null && rs.getStatement() != null) {
                rs.getStatement().cancel();
            }
        }
        catch (SQLException e) {
            throw new RdfStoreException(e.getLocalizedMessage(), e);
        }
    }

    public QuerySolution next() {
        return nextSolution();
    }

    public QuerySolution nextSolution() {
        Binding b = nextBinding();
        return new ResultBinding(model, b);
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public List<String> getResultVars() {
        return vars;
    }

    public Model getResourceModel() {
        return model;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
