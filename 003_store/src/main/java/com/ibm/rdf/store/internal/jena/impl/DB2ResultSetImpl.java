package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.sparql.core.ResultBinding;
import com.hp.hpl.jena.sparql.core.VarExprList;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.service.types.LiteralInfoResultSet;

import java.sql.Connection;
import java.util.List;

/**
 * The rows of a store query as Jena bindings. Column VAR holds a variable's value and, for the
 * variables the LiteralInfoResultSet names, column VAR_TYP its type; long strings are looked up
 * in the store. A null result set is an empty result.
 */
public class DB2ResultSetImpl implements ResultSet {

    private final LiteralInfoResultSet rs;

    private final Model model;

    private final Store store;

    private final Connection connection;

    private final List<String> vars;

    private final VarExprList projectExprs;

    private int rowNumber = 0;

    public DB2ResultSetImpl(LiteralInfoResultSet rs, Model model, Store store, Connection connection,
            List<String> vars, VarExprList projectExprs) {
        this.rs = rs;
        this.model = model;
        this.store = store;
        this.connection = connection;
        this.vars = vars;
        this.projectExprs = projectExprs;
    }

    public boolean hasNext() {
        if (rs == null) {
            return false;
        }
        throw new UnsupportedOperationException("TODO #8");
    }

    public Binding nextBinding() {
        throw new UnsupportedOperationException("TODO #8");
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
