/*
 * Plain holder of store settings with public mutable fields, serializable so it can be passed or
 * stored as a whole.
 */
package com.ibm.rdf.store.internal.loader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable set of RDF store parameters.
 */
public class RDFStoreParameters implements Serializable
{
	private static final long serialVersionUID = 676062077630635209L;
	
	/**
	 * Starts empty rather than null, so callers can add entries directly.
	 */
	public Map<String, String> namespaces = new HashMap<String, String>();
	
	public int sizeDirectPrimaryHash;
	public int sizeDirectSecondaryHash;
	public int sizeReversePrimaryHash;
	public int sizeReverseSecondaryHash;
	public int sizeMaxString;
	public String hashingFunction;
    public int sizeGraphID;
	public String databaseName;
	public String userName;
	public boolean hasLongString;
}
