package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.hp.hpl.jena.sparql.lang.ParserFactory;

/**
 * The DB2ParserFactory supplies the DB2Parser for the ARQ syntax.
 * 
 */
public class DB2ParserFactory implements ParserFactory {

    /**
     * One instance is returned from every create() call, on all threads.
     */
    private static DB2Parser db2parser = new DB2Parser();

    public boolean accept( Syntax syntax ) {
        if ( Syntax.syntaxARQ.equals( syntax ) ) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for any syntax other than ARQ, matching accept().
     */
    public Parser create( Syntax syntax ) {
        // A single shared parser instance is returned.
        if ( Syntax.syntaxARQ.equals( syntax ) ) {
            return db2parser;
        }
        return null;
    }

}
