/*
 * Maps a table name to its physical table and tablespace names.
 */
package com.ibm.rdf.store;

public interface TableMapper {

	public String getPhysicalTableName (String tableName);
	public String getTablespaceName (String tableName);
}
