// Stand-in for the DB2 JDBC driver's type of the same name (the driver cannot be had): see README.
package com.ibm.db2.jcc;

/** The database's communication area of a failed statement. */
public interface DB2Sqlca {

	/** The message tokens of the error. */
	String getSqlErrmc();
}
