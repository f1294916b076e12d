// Stand-in for the DB2 JDBC driver's type of the same name (the driver cannot be had): see README.
package com.ibm.db2.jcc;

/** An exception that carries the database's communication area. */
public interface DB2Diagnosable {

	DB2Sqlca getSqlca();
}
