/*
 * Callbacks for a store switch: start, drop reorganized tables, report success or a per-table
 * failure, and end.
 */
package com.ibm.rdf.store.internal.schema;

import java.util.List;

public interface ReorgSwitch {
	public boolean startSwitch();
	public boolean dropReorganizedTables(List<String> tables);
	public void switchSuccess();
	public void switchFailed(String tableName, boolean drop);
	public void endSwitch();
}
