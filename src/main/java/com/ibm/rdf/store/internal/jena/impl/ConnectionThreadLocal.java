/*
 * Holds one JDBC connection per thread, so tasks run on the same pool thread share that
 * connection.
 */
package com.ibm.rdf.store.internal.jena.impl;

import java.sql.Connection;

class ConnectionThreadLocal {

    public static final ThreadLocal<Connection> userThreadLocal = new ThreadLocal<Connection>();

    public static void set(Connection conn) {
        userThreadLocal.set(conn);
    }

    public static void unset() {
        userThreadLocal.remove();
    }

    public static Connection get() {
        return userThreadLocal.get();
    }
}
