package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.HashingHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the SQL of the steps of an access plan. nodeToSqlAlias names the SQL alias of each plan
 * node, SqlNodeId the node being written.
 */
public class AccessPlanToSQL extends SQLGenerator {
	public Map<String, String> nodeToSqlAlias = new HashMap<String, String>();
	public String SqlNodeId;

	/**
	 * The value as the store keeps it: as is, or, over maxStringLen UTF-8 bytes, as the long
	 * string's prefixed hash.
	 */
	public static String getSID(String value, int maxStringLen) {
		try {
			if (value.getBytes("UTF-8").length > maxStringLen) {
				return Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(value);
			}
		} catch (UnsupportedEncodingException e) {
			throw new RdfStoreException(e.getMessage(), e);
		} catch (HashingException e) {
			throw new RdfStoreException(e.getMessage(), e);
		}
		return value;
	}
}
