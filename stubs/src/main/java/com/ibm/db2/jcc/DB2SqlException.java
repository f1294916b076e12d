// Stand-in for the DB2 JDBC driver's exceptions (the driver cannot be had): see README.
package com.ibm.db2.jcc;

import java.sql.SQLException;

/** An SQLException whose error code is a DB2 SQLCODE, with the message tokens of the error. */
public class DB2SqlException extends SQLException implements DB2Diagnosable {

	private static final long serialVersionUID = 1L;

	private final String errmc;

	public DB2SqlException(String reason, String sqlState, int sqlCode, String errmc, Throwable cause) {
		super(reason, sqlState, sqlCode, cause);
		this.errmc = errmc;
	}

	@Override
	public DB2Sqlca getSqlca() {
		return () -> errmc;
	}
}
