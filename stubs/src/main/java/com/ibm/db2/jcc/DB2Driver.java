// Stand-in for the DB2 JDBC driver and the DB2 server (neither can be had): see README.
// Each jdbc:db2://HOST:PORT/DB connection goes to an embedded H2 file database in DB2 mode.
package com.ibm.db2.jcc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts jdbc:db2://HOST:PORT/DB and opens the H2 database DB in the folder named by the system
 * property {@value #DIR_PROPERTY} (default: rdfdb under the working directory). Host and port are
 * accepted and not dialled. The user becomes the current schema, as on DB2; the password is not
 * checked (one H2 user owns every database).
 */
public class DB2Driver implements Driver {

	public static final String DIR_PROPERTY = "rdfstore.h2.dir";

	private static final Pattern URL = Pattern.compile("jdbc:db2://([^:/]+)(?::(\\d+))?/([^:;/]+)[:;]?.*");

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		Matcher m = URL.matcher(url == null ? "" : url);
		if (!m.matches()) {
			return null;
		}
		File dir = new File(System.getProperty(DIR_PROPERTY, new File(System.getProperty("user.dir"), "rdfdb").getPath()));
		// QUERY_CACHE_SIZE=0: H2 would reuse the parsed command of an earlier statement of the same text,
		// whose common table expressions still answer with the rows of the earlier parameters.
		// MAX_COMPACT_TIME=0: H2 2.3.232's file compaction on close can fail an assertion (under -ea, as
		// in the tests), and the store is then closed without writing its last commits
		String h2Url = "jdbc:h2:file:" + new File(dir, m.group(3).toUpperCase()).getAbsolutePath() + ";MODE=DB2;AUTO_SERVER=TRUE;DEFAULT_CONNECTION=TRUE;QUERY_CACHE_SIZE=0;MAX_COMPACT_TIME=0"
				+ ";INIT=RUNSCRIPT FROM 'classpath:com/ibm/db2/jcc/db2catalog.sql'";
		Connection h2 = new org.h2.Driver().connect(h2Url, new Properties());
		String user = info == null ? null : info.getProperty("user");
		if (user != null && !user.trim().isEmpty()) {
			try (Statement st = h2.createStatement()) {
				String schema = '"' + user.trim().toUpperCase().replace("\"", "\"\"") + '"';
				st.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
				st.execute("SET SCHEMA " + schema);
			} catch (SQLException e) {
				h2.close();
				throw DB2Wrapper.map(e);
			}
		}
		return DB2Wrapper.connection(h2, url);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && URL.matcher(url).matches();
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 4;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
