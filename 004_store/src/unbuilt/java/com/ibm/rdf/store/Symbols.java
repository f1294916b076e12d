/*
 * Constants holding Jena Symbol keys, each made by appending a fixed name to one shared namespace
 * string, so every key is distinct and stays in that namespace.
 */
package com.ibm.rdf.store;

import com.hp.hpl.jena.sparql.util.Symbol;

public class Symbols {

	/**
	 * Private so the class is never instantiated.
	 */
	private Symbols () {
	}
	
	public static final String rdfStoreSpace = "http://rdfstore.ibm.com/IM/symbol#";
	public static final Symbol unionDefaultGraph = Symbol.create(rdfStoreSpace + "unionDefaultGraph");
	public static final Symbol queryFilterPredicates = Symbol.create(rdfStoreSpace + "queryFilterPredicates");
	public static final Symbol partialGraphInserts = Symbol.create(rdfStoreSpace + "partialGraphInserts");
	public static final Symbol namedGraphURIs = Symbol.create(rdfStoreSpace + "namedGraphURIs");
		
}
