/*
 * Callback that turns the current JDBC ResultSet row, with its Connection, into an E value.
 */
package com.ibm.rdf.store.internal.service.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface MultiRowResultSetProcessor<E>
{
    public E processRow(Connection connection, ResultSet rs) throws SQLException;
}
