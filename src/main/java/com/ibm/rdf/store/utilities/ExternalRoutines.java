package com.ibm.rdf.store.utilities;

import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The store's server-side routines jar (DB2RDFJAR), as installed in the database.
 */
public class ExternalRoutines {

	/**
	 * The schema the routines jar is installed in, or null when it is not installed (the
	 * routines' classes are then found on the database's own class path).
	 */
	public static String getInstalledSchema(Connection con) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement("SELECT JARSCHEMA FROM SYSCAT.JAROBJECTS WHERE JAR_ID = ?");
			ps.setString(1, "DB2RDFJAR");
			rs = ps.executeQuery();
			return rs.next() ? rs.getString(1).trim() : null;
		} catch (SQLException e) {
			return null;
		} finally {
			DB2CloseObjects.close(rs, ps);
		}
	}
}
