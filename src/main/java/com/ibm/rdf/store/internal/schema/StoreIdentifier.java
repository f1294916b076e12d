package com.ibm.rdf.store.internal.schema;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Identifies a store by JDBC URL, schema name and store name.
 */
public class StoreIdentifier {
	
	String jdbcURL = null;
	String schemaName = null;
	String storeName = null;
	
	public StoreIdentifier(String jdbcURL, String schemaName, String storeName) {
		this.jdbcURL = jdbcURL;
		this.schemaName = schemaName;
		this.storeName = storeName;
	}
	
	/**
	 * All three parts are compared ignoring case. If any of this object's parts is null, the
	 * result is false even when compared with itself.
	 */
	public boolean equals(Object o) {
		if (o == null || this.jdbcURL == null || this.schemaName == null || this.storeName == null) {
			return false;
		}
		if (o instanceof StoreIdentifier) {
			StoreIdentifier si = (StoreIdentifier)o;
			return this.jdbcURL.equalsIgnoreCase(si.getJdbcURL()) && this.schemaName.equalsIgnoreCase(si.getSchemaName()) && this.storeName.equalsIgnoreCase(si.storeName);
		}
		return false;
	}
	
	public int hashCode() {
		if (this.jdbcURL == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < this.jdbcURL.length(); ) {
			int cp = this.jdbcURL.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}
	
	public String toString() {
		return this.jdbcURL+","+this.schemaName+","+this.storeName;
	}

	public String getJdbcURL() {
		return jdbcURL;
	}

	public String getSchemaName() {
		return schemaName;
	}
	
	public String getStoreName() {
		return this.storeName;
	}
	
	/**
	 * Creates the rdf store identifier
	 * @param connection the connection that will establish the jdbc url
	 * @param schemaName the name of the schema 
	 * @param storeName the name of the rdf store
	 * @return the rdf store identifier or null if it cannot be established
	 */
	public static StoreIdentifier createStoreIdentifier(Connection connection, String schemaName, String storeName) {
		StoreIdentifier storeIdentifier = null;
		try {
			if (connection != null && ! connection.isClosed()) {
				DatabaseMetaData metaData = connection.getMetaData();
				storeIdentifier = new StoreIdentifier(metaData.getURL(), schemaName, storeName);
			}
		} catch (SQLException e) {	
			e.printStackTrace();
		}
		return storeIdentifier;
		
	}
	
}
