package vellevo;

import com.ibm.rdf.store.StoreManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The store's Java procedures, run by the database (CREATE PROCEDURE ... EXTERNAL NAME
 * 'vellevo.RDFUtil.x') on the connection of the calling statement.
 */
public class RDFUtil {

	/**
	 * The procedure <store>_T3_STATS: gathers the statistics of the store into its statistics
	 * tables. The arguments may come blank-padded (CHAR(127)).
	 */
	public static void updateStats(String schemaName, String storeName) throws SQLException {
		Connection con = DriverManager.getConnection("jdbc:default:connection");
		String schema = con.getSchema();
		try {
			StoreManager.runStats(con, schemaName.trim(), storeName.trim());
		} finally {
			// the store's connect sets the schema; the caller's session keeps its own
			con.setSchema(schema);
		}
	}
}
