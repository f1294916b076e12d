package com.ibm.rdf.store;

import com.hp.hpl.jena.rdf.model.Property;
import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.util.List;
import java.util.Map;

/**
 * A connected store: the names and sizes of its tables, its type ids, its system predicates and
 * the context handed to its graphs and queries. StoreManager gives it out.
 */
public interface Store {

	public String getStoreName();

	public String getSchemaName();

	/**
	 * Version of the store's table layout; later versions have more columns.
	 */
	public int getVersion();

	public String getDirectPrimary();

	public String getDirectSecondary();

	public String getReversePrimary();

	public String getReverseSecondary();

	public String getLongStrings();

	public String getBasicStatsTable();

	public String getTopKStatsTable();

	public String getSystemPredicateTable();

	public String getDataTypeTable();

	public String getPredicateIndexesTable();

	/**
	 * Number of predicate/object column pairs in the direct primary table.
	 */
	public int getDPrimarySize();

	/**
	 * Number of predicate/subject column pairs in the reverse primary table.
	 */
	public int getRPrimarySize();

	/**
	 * Longest value kept in a column as it is; longer values are kept hashed.
	 */
	public int getMaxStringLen();

	public int getGidMaxStringLen();

	/**
	 * The system predicates with the column that holds each.
	 */
	public Map<Property, String> getSystemPredicates();

	public List<String> getIndexedPredicatesList();

	public TypeMap getTypemap();

	public Context getContext();

	/**
	 * Queries of this store that take at least minTime milliseconds (all, with -1) are logged to
	 * the file.
	 */
	public void setQueryLogFile(String file, int minTime);
}
