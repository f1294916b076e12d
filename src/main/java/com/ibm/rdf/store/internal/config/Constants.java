package com.ibm.rdf.store.internal.config;

import com.hp.hpl.jena.sparql.util.Symbol;
import com.ibm.rdf.store.Symbols;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Constants shared by the store's loaders, update operations and schema code.
 */
public class Constants {

	/**
	 * Prefix of a stored blank node; the rest is the node's label.
	 */
	public static final String PREFIX_BLANK_NODE = "_:";

	/**
	 * Prefix of a list id: the id that stands for the several values of one subject and
	 * predicate (LoadFileGenerator writes the same "lid:" into load files).
	 */
	public static final String PREFIX_LIST_ID = "lid:";

	/**
	 * Prefix of the short form of a string too long for its column, followed by its hash.
	 */
	public static final String PREFIX_SHORT_STRING = "sstr:";

	/**
	 * Length of the hash of a long string, per hash algorithm (MD5: 32 hex digits).
	 */
	public static final Map<String, Integer> LONG_STRING_HASH_SIZES;
	static {
		Map<String, Integer> sizes = new HashMap<String, Integer>();
		sizes.put("MD5", 32);
		LONG_STRING_HASH_SIZES = Collections.unmodifiableMap(sizes);
	}

	/**
	 * Head room the schema leaves above the sizes measured in the data (20 percent).
	 */
	public static final double SCHEMA_FUTURE_ALLOCATION = 1.2;

	/**
	 * Context key of the baseline graphs a query is limited to.
	 */
	public static final Symbol BASELINE_GRAPHS = Symbol.create(Symbols.rdfStoreSpace + "baselineGraphs");
}
