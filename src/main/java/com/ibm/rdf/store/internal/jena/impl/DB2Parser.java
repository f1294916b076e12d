package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryParseException;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.hp.hpl.jena.sparql.lang.ParserARQ;

public class DB2Parser extends Parser {

    /**
     * Parses into the given query, with its base and prologue, in the ARQ syntax.
     */
    protected Query parse$( Query query, String queryString ) throws QueryParseException {
        return new ParserARQ().parse( query, queryString );
    }
}
