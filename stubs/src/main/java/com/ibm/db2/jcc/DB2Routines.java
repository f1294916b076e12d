// Stand-in for the DB2 server's administrative routines SYSPROC.ADMIN_CMD and
// SYSPROC.ADMIN_TASK_ADD/UPDATE/REMOVE (the server cannot be had): see README. The H2 database
// calls these methods through the aliases that db2catalog.sql makes.
package com.ibm.db2.jcc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The routines; tasks are kept in SYSTOOLS.ADMIN_TASK_LIST, and no scheduler runs them. */
public final class DB2Routines {

	private static final String NAME = "(?:\"[^\"]+\"|[\\w$#@]+)";
	private static final Pattern RUNSTATS = Pattern.compile("(?is)\\s*RUNSTATS\\s+ON\\s+TABLE\\s+(" + NAME + "(?:\\s*\\.\\s*"
			+ NAME + ")?)(\\s.*)?");
	private static final Pattern EXPORT = Pattern.compile("(?is)\\s*EXPORT\\s+TO\\s+(\"[^\"]*\"|\\S+)\\s+OF\\s+DEL"
			+ "(?:\\s+MODIFIED\\s+BY\\s+(.*?))?\\s+((?:SELECT|WITH|VALUES)\\s.*)");
	private static final Pattern SCHEDULE_FIELD = Pattern.compile("(\\*|(\\d+)(-(\\d+))?)(/\\d+)?");
	// the bounds of minute, hour, day of month, month and day of week
	private static final int[][] SCHEDULE_BOUNDS = { { 0, 59 }, { 0, 23 }, { 1, 31 }, { 1, 12 }, { 0, 7 } };

	private DB2Routines() {
	}

	/** SYSIBM.RAISE_ERROR: fails the statement with the SQLSTATE and message given (SQLCODE -438). */
	public static String raiseError(String sqlState, String message) throws SQLException {
		throw new DB2SqlException(message, sqlState, -438, message, null);
	}

	/** SYSPROC.ADMIN_CMD: runs an administrative command. */
	public static void adminCmd(Connection con, String command) throws SQLException {
		String verb = command.trim().split("\\s+")[0].toUpperCase();
		switch (verb) {
		case "RUNSTATS":
			runstats(con, command);
			return;
		case "EXPORT":
			export(con, command);
			return;
		case "LOAD":
			// LOAD FROM file OF DEL ... INSERT INTO table: the file is on this machine, which holds
			// the database; the command line processor stand-in reads it
			try {
				com.ibm.db2.clp.CommandLineProcessor.load(con, command);
			} catch (IOException e) {
				throw new DB2SqlException("LOAD cannot read its file: " + e.getMessage(), "58030", -3001, command, e);
			}
			return;
		default:
			throw new DB2SqlException("ADMIN_CMD does not run " + verb, "42601", -104, verb, null);
		}
	}

	/** RUNSTATS ON TABLE t ...: H2 gathers the statistics of the table; a profile clause is accepted. */
	private static void runstats(Connection con, String command) throws SQLException {
		Matcher m = RUNSTATS.matcher(command);
		if (!m.matches()) {
			throw new DB2SqlException("RUNSTATS needs ON TABLE name: " + command, "42601", -104, command, null);
		}
		try (Statement st = con.createStatement()) {
			st.execute("ANALYZE TABLE " + m.group(1));
		} catch (SQLException e) {
			SQLException cause = DB2Wrapper.map(e);
			// the utility failed; the message tokens hold the SQLCODE of the cause
			throw new DB2SqlException("RUNSTATS failed: " + cause.getMessage(), cause.getSQLState(), -2310,
					String.valueOf(cause.getErrorCode()), cause);
		}
	}

	/**
	 * EXPORT TO file OF DEL [MODIFIED BY NOCHARDEL|CHARDELx|COLDELx ...] query: writes the rows of
	 * the query to the file (on this machine, which holds the database), one line each, values
	 * separated by the column delimiter (default ,), character values in the character delimiter
	 * (default ", doubled inside) unless NOCHARDEL, nulls empty.
	 */
	private static void export(Connection con, String command) throws SQLException {
		Matcher m = EXPORT.matcher(command);
		if (!m.matches()) {
			throw new DB2SqlException("EXPORT needs TO file OF DEL and a query: " + command, "42601", -104, command, null);
		}
		String file = m.group(1).replaceAll("^\"|\"$", "");
		char colDel = ',';
		String charDel = "\"";
		for (String modifier : m.group(2) == null ? new String[0] : m.group(2).trim().split("\\s+")) {
			String upper = modifier.toUpperCase();
			if (upper.equals("NOCHARDEL")) {
				charDel = "";
			} else if (upper.startsWith("CHARDEL") && modifier.length() > 7) {
				charDel = modifier.substring(7, 8);
			} else if (upper.startsWith("COLDEL") && modifier.length() > 6) {
				colDel = upper.startsWith("COLDEL0X") ? (char) Integer.parseInt(modifier.substring(8), 16)
						: modifier.charAt(6);
			}
		}
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(DB2Wrapper.rewrite(m.group(3)));
				Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= columns; i++) {
					Object value = rs.getObject(i);
					if (i > 1) {
						out.write(colDel);
					}
					if (value instanceof Clob) {
						value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
					}
					if (value instanceof String && !charDel.isEmpty()) {
						out.write(charDel + ((String) value).replace(charDel, charDel + charDel) + charDel);
					} else if (value != null) {
						out.write(value.toString());
					}
				}
				out.write('\n');
			}
		} catch (IOException e) {
			throw new DB2SqlException("EXPORT cannot write " + file + ": " + e.getMessage(), "58030", -3001, file, e);
		}
	}

	/** SYSPROC.ADMIN_TASK_ADD: keeps a task that would call the procedure on the schedule. */
	public static void adminTaskAdd(Connection con, String name, Timestamp begin, Timestamp end, Integer maxInvocations,
			String schedule, String procedureSchema, String procedureName, String procedureInput, String options,
			String remarks) throws SQLException {
		checkSchedule(schedule, 5);
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO SYSTOOLS.ADMIN_TASK_LIST (NAME, BEGIN_TIME, END_TIME,"
				+ " MAX_INVOCATIONS, SCHEDULE, PROCEDURE_SCHEMA, PROCEDURE_NAME, PROCEDURE_INPUT, OPTIONS, REMARKS)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			Object[] values = { name, begin, end, maxInvocations, schedule, procedureSchema, procedureName,
					procedureInput, options, remarks };
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** SYSPROC.ADMIN_TASK_UPDATE: changes the given (non-null) values of a task. */
	public static void adminTaskUpdate(Connection con, String name, Timestamp begin, Timestamp end,
			Integer maxInvocations, String schedule, String options, String remarks) throws SQLException {
		checkSchedule(schedule, 5);
		try (PreparedStatement ps = con.prepareStatement("UPDATE SYSTOOLS.ADMIN_TASK_LIST SET"
				+ " BEGIN_TIME = COALESCE(?, BEGIN_TIME), END_TIME = COALESCE(?, END_TIME),"
				+ " MAX_INVOCATIONS = COALESCE(?, MAX_INVOCATIONS), SCHEDULE = COALESCE(?, SCHEDULE),"
				+ " OPTIONS = COALESCE(?, OPTIONS), REMARKS = COALESCE(?, REMARKS) WHERE NAME = ?")) {
			Object[] values = { begin, end, maxInvocations, schedule, options, remarks, name };
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			if (ps.executeUpdate() == 0) {
				throw taskNotFound(name);
			}
		}
	}

	/** SYSPROC.ADMIN_TASK_REMOVE: removes a task. */
	public static void adminTaskRemove(Connection con, String name, Timestamp end) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("DELETE FROM SYSTOOLS.ADMIN_TASK_LIST WHERE NAME = ?")) {
			ps.setString(1, name);
			if (ps.executeUpdate() == 0) {
				throw taskNotFound(name);
			}
		}
	}

	private static SQLException taskNotFound(String name) {
		return new DB2SqlException("Task " + name + " not found", "42704", -204, name, null);
	}

	/** A schedule is five cron fields (minute hour day month weekday); anything else is -171. */
	private static void checkSchedule(String schedule, int argument) throws SQLException {
		if (schedule == null) {
			return;
		}
		String[] fields = schedule.trim().split("\\s+");
		boolean valid = fields.length == SCHEDULE_BOUNDS.length;
		for (int i = 0; valid && i < fields.length; i++) {
			for (String part : fields[i].split(",", -1)) {
				Matcher m = SCHEDULE_FIELD.matcher(part);
				valid &= m.matches() && (m.group(2) == null || inBounds(m.group(2), i) && (m.group(4) == null
						|| inBounds(m.group(4), i)));
			}
		}
		if (!valid) {
			throw new DB2SqlException("Argument " + argument + " (schedule) is not valid: " + schedule, "42815", -171,
					"schedule", null);
		}
	}

	private static boolean inBounds(String value, int field) {
		int v = Integer.parseInt(value);
		return v >= SCHEDULE_BOUNDS[field][0] && v <= SCHEDULE_BOUNDS[field][1];
	}
}
