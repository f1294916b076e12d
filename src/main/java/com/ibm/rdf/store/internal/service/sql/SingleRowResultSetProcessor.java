/*
 * Callback of the same shape as MultiRowResultSetProcessor, mapping a ResultSet row and its
 * Connection to E.
 */
package com.ibm.rdf.store.internal.service.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface SingleRowResultSetProcessor<E>
{
    public E processRow(Connection connection, ResultSet rs) throws SQLException;
}
