// Stand-in for the DB2 JDBC driver's type of the same name (the driver cannot be had): see README.
package com.ibm.db2.jcc;

import java.sql.Connection;

/** A connection of the DB2 stand-in driver. */
public interface DB2Connection extends Connection {
}
