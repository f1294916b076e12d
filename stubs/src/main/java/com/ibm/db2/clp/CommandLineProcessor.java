// Stand-in for the DB2 command line processor (it cannot be had): see README. It runs a DB2
// script that the store writes (the load file of createrdfstoreandloader: set schema, LOAD FROM
// ... OF DEL, UPDATE, RUNSTATS, CALL) through the DB2 driver stand-in on H2.
package com.ibm.db2.clp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: CommandLineProcessor -db DB [-host H] [-port P] [-user U] [-password PW] -f script.sql
 * <p>
 * Each non-blank line of the script is one statement (a trailing ';' is dropped). LOAD FROM a
 * delimited file is done here, RUNSTATS goes to SYSPROC.ADMIN_CMD, any other statement runs as
 * given. Each statement's outcome is printed; an error does not stop the script, and the exit
 * status is then 4, as the processor's.
 */
public class CommandLineProcessor {

	private static final Pattern LOAD = Pattern.compile("(?is)\\s*LOAD\\s+(?:CLIENT\\s+)?FROM\\s+(\"[^\"]*\"|\\S+)\\s+OF\\s+DEL"
			+ "(?:\\s+MODIFIED\\s+BY\\s+(.*?))?\\s+(INSERT|REPLACE)\\s+INTO\\s+([^\\s(]+)\\s*(?:\\(([^)]*)\\))?.*");

	public static void main(String[] args) throws Exception {
		String db = null, host = "localhost", port = "50000", user = null, password = null, file = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "-db": db = args[i + 1]; break;
			case "-host": host = args[i + 1]; break;
			case "-port": port = args[i + 1]; break;
			case "-user": user = args[i + 1]; break;
			case "-password": password = args[i + 1]; break;
			case "-f": file = args[i + 1]; break;
			default: break;
			}
		}
		if (db == null || file == null) {
			System.out.println("Usage: CommandLineProcessor -db DB [-host H] [-port P] [-user U] [-password PW] -f script.sql");
			System.exit(8);
		}
		Class.forName("com.ibm.db2.jcc.DB2Driver");
		try (Connection con = DriverManager.getConnection("jdbc:db2://" + host + ":" + port + "/" + db, user, password)) {
			System.exit(runScript(con, file));
		}
	}

	/**
	 * Runs the script's statements on the connection, printing each with its outcome; 4 when one
	 * failed, else 0.
	 */
	public static int runScript(Connection con, String file) throws IOException {
		int status = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String sql = line.trim();
				if (sql.endsWith(";")) {
					sql = sql.substring(0, sql.length() - 1).trim();
				}
				if (sql.isEmpty() || sql.startsWith("--")) {
					continue;
				}
				System.out.println(sql);
				try {
					System.out.println(run(con, sql));
				} catch (SQLException | IOException e) {
					System.out.println("SQL" + (e instanceof SQLException ? -((SQLException) e).getErrorCode() : 0) + "N  " + e.getMessage());
					status = 4;
				}
				System.out.println();
			}
		}
		return status;
	}

	/**
	 * Runs one statement and gives the processor's message for it.
	 */
	static String run(Connection con, String sql) throws SQLException, IOException {
		if (LOAD.matcher(sql).matches()) {
			int rows = load(con, sql);
			return "Number of rows read         = " + rows + "\nNumber of rows loaded       = " + rows;
		}
		if (sql.toUpperCase().startsWith("RUNSTATS")) {
			try (CallableStatement cs = con.prepareCall("CALL SYSPROC.ADMIN_CMD(?)")) {
				cs.setString(1, sql);
				cs.execute();
			}
		} else {
			try (Statement st = con.createStatement()) {
				st.execute(sql);
			}
		}
		return "DB20000I  The SQL command completed successfully.";
	}

	/**
	 * LOAD FROM file OF DEL [MODIFIED BY coldelX chardelX nochardel keepblanks ...] INSERT|REPLACE
	 * INTO table [(columns)] ...: inserts the file's rows (all or none) and gives their number. A
	 * modifier's character is written as itself or as 0xHH; other modifiers and clauses are
	 * accepted and have no effect. An empty field is NULL; without keepblanks an undelimited field
	 * is trimmed.
	 */
	public static int load(Connection con, String command) throws SQLException, IOException {
		Matcher m = LOAD.matcher(command);
		if (!m.matches()) {
			throw new SQLException("Not a LOAD FROM ... OF DEL command: " + command, "42601", -104);
		}
		char coldel = ',';
		int chardel = '"';
		boolean keepBlanks = false;
		for (String mod : (m.group(2) == null ? "" : m.group(2)).trim().split("\\s+")) {
			String lower = mod.toLowerCase();
			if (lower.startsWith("coldel") && mod.length() > 6) {
				coldel = modifierChar(mod.substring(6));
			} else if (lower.startsWith("chardel") && mod.length() > 7) {
				chardel = modifierChar(mod.substring(7));
			} else if (lower.equals("nochardel")) {
				chardel = -1;
			} else if (lower.equals("keepblanks")) {
				keepBlanks = true;
			}
		}
		String table = m.group(4);
		List<String> columns = new ArrayList<String>();
		if (m.group(5) != null) {
			for (String c : m.group(5).split(",")) {
				columns.add(c.trim());
			}
		} else {
			try (Statement st = con.createStatement()) {
				ResultSetMetaData md = st.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0").getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					columns.add(md.getColumnName(i));
				}
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		sql.append(")");
		String path = m.group(1).startsWith("\"") ? m.group(1).substring(1, m.group(1).length() - 1) : m.group(1);
		boolean autoCommit = con.getAutoCommit();
		con.setAutoCommit(false);
		int rows = 0;
		try (Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
				PreparedStatement ps = con.prepareStatement(sql.toString())) {
			if (m.group(3).equalsIgnoreCase("REPLACE")) {
				try (Statement st = con.createStatement()) {
					st.executeUpdate("DELETE FROM " + table);
				}
			}
			List<String> fields;
			while ((fields = readRecord(in, coldel, chardel, keepBlanks)) != null) {
				for (int i = 0; i < columns.size(); i++) {
					String value = i < fields.size() ? fields.get(i) : null;
					if (value == null) {
						ps.setNull(i + 1, Types.VARCHAR);
					} else {
						ps.setString(i + 1, value);
					}
				}
				ps.addBatch();
				if (++rows % 1000 == 0) {
					ps.executeBatch();
				}
			}
			ps.executeBatch();
			con.commit();
		} catch (SQLException | IOException e) {
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(autoCommit);
		}
		return rows;
	}

	private static char modifierChar(String spec) {
		return spec.length() > 2 && spec.toLowerCase().startsWith("0x") ? (char) Integer.parseInt(spec.substring(2), 16) : spec.charAt(0);
	}

	/**
	 * One record of a delimited file, or null at its end. A field that starts with the character
	 * delimiter runs to the next single one (a doubled one stands for itself) and may hold line
	 * breaks; an empty undelimited field is null.
	 */
	private static List<String> readRecord(Reader in, char coldel, int chardel, boolean keepBlanks) throws IOException {
		int c = in.read();
		while (c == '\r' || c == '\n') {
			c = in.read();
		}
		if (c == -1) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean delimited = false;
		while (true) {
			if (c == chardel && field.length() == 0 && !delimited) {
				delimited = true;
				while ((c = in.read()) != -1) {
					if (c == chardel) {
						c = in.read();
						if (c != chardel) {
							break;
						}
					}
					field.append((char) c);
				}
				continue;
			}
			if (c == coldel || c == '\n' || c == -1) {
				String value = field.toString();
				if (!delimited && value.endsWith("\r")) {
					value = value.substring(0, value.length() - 1);
				}
				if (!delimited && !keepBlanks) {
					value = value.trim();
				}
				fields.add(delimited || !value.isEmpty() ? value : null);
				if (c != coldel) {
					return fields;
				}
				field.setLength(0);
				delimited = false;
			} else {
				field.append((char) c);
			}
			c = in.read();
		}
	}
}
