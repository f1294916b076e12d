// Stand-in for the DB2 JDBC driver's type of the same name (the driver cannot be had): see README.
package com.ibm.db2.jcc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A prepared statement that can run the rows added with addBatch as one query. */
public interface DB2PreparedStatement extends PreparedStatement {

	/**
	 * Runs every batch row as a query and stands before the first result set: getMoreResults
	 * moves onto the first one, then to each next one; getResultSet gives the current one (the
	 * first, when called before any getMoreResults).
	 */
	void executeDB2QueryBatch() throws SQLException;
}
