// Stand-in for the DB2 JDBC driver's type of the same name (the driver cannot be had): see README.
package com.ibm.db2.jcc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A prepared statement that can run the rows added with addBatch as one query. */
public interface DB2PreparedStatement extends PreparedStatement {

	/**
	 * Runs every batch row as a query. getResultSet then gives the rows of the first one, and
	 * getMoreResults moves on to the next one.
	 */
	void executeDB2QueryBatch() throws SQLException;
}
