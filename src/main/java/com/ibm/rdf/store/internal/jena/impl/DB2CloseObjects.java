package com.ibm.rdf.store.internal.jena.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Closes JDBC objects in finally blocks: null is skipped and a failure to close is ignored, so
 * that it never hides the error being handled.
 */
public class DB2CloseObjects {

    public static void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                // Ignore.
            }
        }
    }

    public static void close(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException e) {
                // Ignore.
            }
        }
    }

    /**
     * The result set first, then its statement.
     */
    public static void close(ResultSet rs, Statement st) {
        close(rs);
        close(st);
    }
}
