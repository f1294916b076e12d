package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QueryParseException;
import com.hp.hpl.jena.sparql.lang.Parser;

public class DB2Parser extends Parser {

    /**
     * The given query is not used; a new Query is parsed by QueryFactory with its default syntax.
     */
    protected Query parse$( Query query, String queryString ) throws QueryParseException {
        return QueryFactory.create( queryString );
    }
}
