/*
 * Contract for reorganizing store tables: deciding whether a reorg is needed, naming the tables,
 * reorganizing one table, and switching the store through a ReorgSwitch.
 */
package com.ibm.rdf.store.internal.schema;

import java.io.File;
import java.util.List;

public interface ReorgManager {
	public boolean checkReorgRequired();
	public List<String> getTablesForReorg();
	public void setTablesForReorg(List<String> list);
	public boolean reorg(String tableName, ReorgSwitch handler);
	public boolean reorg(String tableName, ReorgSwitch handler, File directory);
	public boolean switchStore(ReorgSwitch handler);
}
