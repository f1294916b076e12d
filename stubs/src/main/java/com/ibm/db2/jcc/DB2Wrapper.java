// Stand-in for the DB2 JDBC driver (the driver cannot be had): see README. Wraps the H2
// connection, its statements and metadata: DB2 SQL that H2 lacks is rewritten, H2 errors carry
// DB2 SQLCODEs, and executeDB2QueryBatch runs the batch rows as queries.
package com.ibm.db2.jcc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

final class DB2Wrapper implements InvocationHandler {

	private static final Pattern QUERY = Pattern.compile("(?i)\\s*(SELECT|WITH|VALUES|\\()");
	private static final Pattern SET_SCHEMA = Pattern.compile("(?is)\\s*SET\\s+(?:CURRENT\\s+)?SCHEMA\\s*=?\\s*(\\S+)\\s*");
	private static final Pattern JAVA_PROCEDURE = Pattern.compile(
			"(?is)\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?PROCEDURE\\s+(\\S+?)\\s*\\(.*\\bLANGUAGE\\s+JAVA\\b.*"
					+ "\\bEXTERNAL\\s+NAME\\s+'(?:[^':]*:)?([^']+)'.*");
	private static final Pattern DROP_ROUTINE = Pattern.compile("(?is)\\s*DROP\\s+(?:SPECIFIC\\s+)?(?:PROCEDURE|FUNCTION)\\s+(\\S+)\\s*");
	private static final Pattern ROUTINE_GRANT = Pattern.compile(
			"(?is)\\s*GRANT\\s+.*\\bON\\s+(?:SEQUENCE|PROCEDURE|FUNCTION|SPECIFIC\\s+PROCEDURE|SPECIFIC\\s+FUNCTION)\\s+.*");
	// a table, its correlation name, then a lateral TABLE(VALUES ...) over its columns
	private static final Pattern LATERAL = Pattern.compile("(?is)([\\w.$#@\"]+)\\s+(?:AS\\s+)?(\\w+)\\s*,\\s*TABLE\\s*\\(\\s*VALUES\\s*");
	private static final Pattern LATERAL_NAME = Pattern.compile("(?is)\\s*AS\\s+(\\w+)\\s*\\(([^)]*)\\)");
	private static final Pattern WITH_UR = Pattern.compile("(?is)\\s+WITH\\s+UR\\s*$");
	// an infix CONCAT follows an operand; the function CONCAT( is left alone
	private static final Pattern INFIX_CONCAT = Pattern.compile("(?i)(?<=[\\w)'\"])\\s+CONCAT\\s+(?!\\()");
	private static final Pattern WITH = Pattern.compile("(?is)\\s*WITH\\s+(?!RECURSIVE\\b)");
	private static final Pattern CTE = Pattern.compile("(?is)(\\w+)\\s*(?:\\([^)]*\\)\\s*)?AS\\s*\\(");
	private static final Pattern COMMA = Pattern.compile("\\s*,\\s*");
	private static final Pattern TRUNCATE_IMMEDIATE = Pattern.compile("(?is)\\s*(TRUNCATE\\s+TABLE\\s+\\S+)\\s+IMMEDIATE\\s*");
	private static final Pattern ROW_ID = Pattern.compile("(?i)\\bRID\\((\\w+)\\)");
	private static final Pattern TABLE_IN_TABLESPACE = Pattern.compile("(?is)(\\s*CREATE\\s+TABLE\\s.*\\))\\s*IN\\s+\"?\\w+\"?\\s*");

	private final Object target;
	private final Connection h2;
	private final String url;
	private Connection connection;

	// prepared statements: the parameters of the row being built and the rows added with addBatch
	private final Map<Integer, Object[]> row = new LinkedHashMap<Integer, Object[]>();
	private final List<Map<Integer, Object[]>> rows = new ArrayList<Map<Integer, Object[]>>();
	private String sql;
	private boolean query;
	/** A statement's time limit: H2 keeps it for the whole session, DB2 for the statement. */
	private int timeout;
	// after executeDB2QueryBatch: one query and result set per row; current is -1 before the first
	private List<PreparedStatement> queries;
	private List<ResultSet> results;
	private int current;

	private DB2Wrapper(Object target, Connection h2, String url, Connection connection) {
		this.target = target;
		this.h2 = h2;
		this.url = url;
		this.connection = connection;
	}

	static Connection connection(Connection h2, String url) {
		DB2Wrapper handler = new DB2Wrapper(h2, h2, url, null);
		handler.connection = (Connection) proxy(handler, DB2Connection.class);
		return handler.connection;
	}

	private static Object proxy(DB2Wrapper handler, Class<?>... types) {
		return Proxy.newProxyInstance(DB2Wrapper.class.getClassLoader(), types, handler);
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String name = m.getName();
		if (name.equals("equals")) {
			return proxy == args[0];
		} else if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy)) {
			return proxy;
		} else if (name.equals("isWrapperFor") && ((Class<?>) args[0]).isInstance(proxy)) {
			return true;
		} else if (name.equals("getConnection") && target != h2) {
			return connection;
		} else if (name.equals("getURL") && target instanceof DatabaseMetaData) {
			return url;
		}
		if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("prepare")
				|| name.startsWith("execute") || name.equals("addBatch") || name.equals("nativeSQL"))) {
			args = args.clone();
			args[0] = rewrite((String) args[0]);
		}
		if (target != h2 && target instanceof Statement && name.equals("setQueryTimeout")) {
			timeout = (Integer) args[0];
			return null;
		} else if (target != h2 && target instanceof Statement && name.equals("getQueryTimeout")) {
			return timeout;
		}
		boolean limited = timeout > 0 && name.startsWith("execute");
		try {
			if (limited) {
				((Statement) target).setQueryTimeout(timeout);
			}
			if (query) {
				Object[] result = batchQuery(name, m, args);
				if (result != null) {
					return result[0];
				}
			}
			Object result = m.invoke(target, args);
			if (target == h2 && result instanceof Statement) {
				DB2Wrapper handler = new DB2Wrapper(result, h2, url, connection);
				if (result instanceof PreparedStatement) {
					handler.sql = (String) args[0];
					handler.query = QUERY.matcher(handler.sql).lookingAt();
				}
				if (result instanceof CallableStatement) {
					return proxy(handler, DB2PreparedStatement.class, CallableStatement.class);
				} else if (result instanceof PreparedStatement) {
					return proxy(handler, DB2PreparedStatement.class);
				}
				return proxy(handler, Statement.class);
			} else if (result instanceof DatabaseMetaData) {
				return proxy(new DB2Wrapper(result, h2, url, connection), DatabaseMetaData.class);
			}
			return result;
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof SQLException ? map((SQLException) e.getCause()) : e.getCause();
		} catch (SQLException e) {
			throw map(e);
		} finally {
			if (limited) {
				((Statement) target).setQueryTimeout(0);
			}
		}
	}

	/**
	 * The batch rows of a prepared query run as queries. Returns the answer of the call in a
	 * one-element array, or null when the call goes on to the H2 statement.
	 */
	private Object[] batchQuery(String name, Method m, Object[] args) throws Exception {
		if (name.startsWith("set") && args != null && args.length >= 2 && m.getParameterTypes()[0] == int.class) {
			row.put((Integer) args[0], new Object[] { m, args });
		} else if (name.equals("clearParameters")) {
			row.clear();
		} else if (name.equals("addBatch") && args == null) {
			rows.add(new LinkedHashMap<Integer, Object[]>(row));
		} else if (name.equals("clearBatch")) {
			rows.clear();
		} else if (name.equals("executeDB2QueryBatch")) {
			closeQueries();
			queries = new CopyOnWriteArrayList<PreparedStatement>();
			results = new ArrayList<ResultSet>();
			current = -1;
			try {
				for (Map<Integer, Object[]> r : rows) {
					PreparedStatement q = h2.prepareStatement(sql);
					queries.add(q);
					for (Object[] set : r.values()) {
						((Method) set[0]).invoke(q, (Object[]) set[1]);
					}
					results.add(q.executeQuery());
				}
			} finally {
				rows.clear();
				((PreparedStatement) target).clearBatch();
			}
			return new Object[] { null };
		} else if (queries != null && name.equals("getResultSet")) {
			// before the first result set, getResultSet gives the first
			current = Math.max(current, 0);
			return new Object[] { current < results.size() ? results.get(current) : null };
		} else if (queries != null && name.equals("getMoreResults")) {
			// the first call moves onto the first result set, each later one to the next
			if (current >= 0 && current < results.size()) {
				results.get(current).close();
			}
			current = Math.min(current + 1, results.size());
			return new Object[] { current < results.size() };
		} else if (queries != null && name.equals("getUpdateCount")) {
			return new Object[] { -1 };
		} else if (queries != null && name.equals("cancel")) {
			for (PreparedStatement q : queries) {
				q.cancel();
			}
		} else if (name.equals("close") || name.startsWith("execute")) {
			closeQueries();
		}
		return null;
	}

	private void closeQueries() throws SQLException {
		if (queries != null) {
			for (PreparedStatement q : queries) {
				q.close();
			}
			queries = null;
		}
	}

	/**
	 * Rewrites the DB2 statements that H2 does not run as they are. Each rule matches a whole
	 * statement (RID(t) is replaced wherever it stands); a statement no rule matches goes on
	 * unchanged, but for the query syntax rewrites at the end.
	 */
	static String rewrite(String sql) {
		Matcher m;
		if ((m = SET_SCHEMA.matcher(sql)).matches()) {
			// DB2 lets a session name a schema that does not exist yet
			return "CREATE SCHEMA IF NOT EXISTS " + m.group(1) + "; SET SCHEMA " + m.group(1);
		} else if ((m = JAVA_PROCEDURE.matcher(sql)).matches()) {
			// a Java procedure becomes an alias of its method, loaded when it is first called
			String alias = "CREATE FORCE ALIAS " + m.group(2) + " FOR '" + m.group(3).trim() + "'";
			return m.group(1) == null ? alias : "DROP ALIAS IF EXISTS " + m.group(2) + "; " + alias;
		} else if ((m = DROP_ROUTINE.matcher(sql)).matches()) {
			return "DROP ALIAS " + m.group(1);
		} else if (ROUTINE_GRANT.matcher(sql).matches()) {
			// one H2 user owns every object: a grant on a routine or sequence changes nothing
			return "SET @DB2_GRANT = NULL";
		} else if ((m = TABLE_IN_TABLESPACE.matcher(sql)).matches()) {
			// H2 keeps every table in its one file
			return m.group(1);
		} else if ((m = TRUNCATE_IMMEDIATE.matcher(sql)).matches()) {
			// H2 truncates at once; it has no IMMEDIATE clause
			return m.group(1);
		} else if (XMLCAST.matcher(sql).find()) {
			return xmlCast(sql);
		}
		// query syntax, each rewrite in turn: WITH UR (H2 reads uncommitted rows as it reads any),
		// infix CONCAT, lateral TABLE(VALUES ...), recursive WITH without RECURSIVE
		sql = WITH_UR.matcher(sql).replaceFirst("");
		sql = INFIX_CONCAT.matcher(sql).replaceAll(" || ");
		// DB2's row id of a table reference is H2's _ROWID_ column
		sql = ROW_ID.matcher(sql).replaceAll("$1._ROWID_");
		return recursiveWith(unnestLateral(sql));
	}

	/**
	 * H2 has no lateral join: "X AS T, TABLE(VALUES (T.a, T.b), (T.c, T.d)) AS LT(C, D)" becomes
	 * "X AS T, (VALUES (0), (1)) AS LT(LT_ROW)", a row of X for each row of the VALUES, and LT.C
	 * reads "CASE LT.LT_ROW WHEN 0 THEN T.a WHEN 1 THEN T.c END".
	 */
	private static String unnestLateral(String sql) {
		Matcher m = LATERAL.matcher(sql);
		if (!m.find()) {
			return sql;
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		int depth = 1;
		int i = m.end();
		int start = -1;
		List<String> row = null;
		for (; i < sql.length() && depth > 0; i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				i = sql.indexOf('\'', i + 1);
				if (i < 0) {
					return sql;
				}
			} else if (c == '(' && ++depth == 2) {
				row = new ArrayList<String>();
				start = i + 1;
			} else if (c == ',' && depth == 2) {
				row.add(sql.substring(start, i).trim());
				start = i + 1;
			} else if (c == ')' && --depth == 1) {
				row.add(sql.substring(start, i).trim());
				rows.add(row);
			}
		}
		Matcher name = LATERAL_NAME.matcher(sql).region(i, sql.length());
		if (depth > 0 || !name.lookingAt()) {
			return sql;
		}
		String lt = name.group(1);
		String[] columns = name.group(2).split(",");
		StringBuilder numbers = new StringBuilder();
		Map<String, String> cases = new LinkedHashMap<String, String>();
		for (int r = 0; r < rows.size(); r++) {
			numbers.append(r > 0 ? ", (" : "(").append(r).append(')');
			for (int c = 0; c < columns.length && c < rows.get(r).size(); c++) {
				String column = columns[c].trim().toUpperCase();
				String when = (cases.containsKey(column) ? cases.get(column) : "CASE " + lt + "." + lt + "_ROW")
						+ " WHEN " + r + " THEN " + rows.get(r).get(c);
				cases.put(column, when);
			}
		}
		String from = sql.substring(m.start(), m.end()).replaceFirst("(?is)TABLE\\s*\\(\\s*VALUES\\s*$", "");
		String head = readLateral(sql.substring(0, m.start()), lt, cases);
		String rest = readLateral(sql.substring(name.end()), lt, cases);
		return unnestLateral(head + from + "(VALUES " + numbers + ") AS " + lt + "(" + lt + "_ROW)" + rest);
	}

	/** part with each LT.C read as the CASE of column C */
	private static String readLateral(String part, String lt, Map<String, String> cases) {
		Matcher m = Pattern.compile("(?i)\\b" + lt + "\\s*\\.\\s*(\\w+)").matcher(part);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String when = cases.get(m.group(1).toUpperCase());
			m.appendReplacement(out, Matcher.quoteReplacement(when == null ? m.group() : "(" + when + " END)"));
		}
		m.appendTail(out);
		return out.toString();
	}

	/**
	 * H2 runs a recursive common table expression only after WITH RECURSIVE, and then wants a
	 * column list on each one: "WITH A AS (..), R(c) AS (.. R ..), B AS (..) SELECT .." becomes
	 * "WITH A AS (..) SELECT * FROM (WITH RECURSIVE R(c) AS (.. R ..) SELECT * FROM (WITH B AS
	 * (..) SELECT ..) AS W_R) AS W_R".
	 */
	private static String recursiveWith(String sql) {
		Matcher w = WITH.matcher(sql);
		if (!w.lookingAt()) {
			return sql;
		}
		List<String> ctes = new ArrayList<String>();
		int i = w.end();
		int recursive = -1;
		Matcher cte;
		while ((cte = CTE.matcher(sql).region(i, sql.length())).lookingAt()) {
			int end = closing(sql, cte.end() - 1);
			if (end < 0) {
				return sql;
			}
			String body = sql.substring(cte.end(), end);
			if (recursive < 0 && Pattern.compile("(?i)\\b" + Pattern.quote(cte.group(1)) + "\\b").matcher(body).find()) {
				recursive = ctes.size();
			}
			ctes.add(sql.substring(i, end + 1).trim());
			i = end + 1;
			Matcher comma = COMMA.matcher(sql).region(i, sql.length());
			if (!comma.lookingAt()) {
				break;
			}
			i = comma.end();
		}
		if (recursive < 0) {
			return sql;
		}
		String tail = sql.substring(i).trim();
		List<String> after = ctes.subList(recursive + 1, ctes.size());
		String inner = after.isEmpty() ? tail : "SELECT * FROM (WITH " + String.join(", ", after) + " " + tail + ") AS W_R";
		String result = "WITH RECURSIVE " + ctes.get(recursive) + " " + inner;
		List<String> before = ctes.subList(0, recursive);
		return before.isEmpty() ? result : "WITH " + String.join(", ", before) + " SELECT * FROM (" + result + ") AS W_R";
	}

	/** the index of the parenthesis that closes the one at open, or -1 */
	private static int closing(String sql, int open) {
		int depth = 0;
		for (int i = open; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				i = sql.indexOf('\'', i + 1);
				if (i < 0) {
					return -1;
				}
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return i;
			}
		}
		return -1;
	}

	private static final Pattern XMLCAST = Pattern.compile("(?i)\\bXMLCAST\\s*\\(\\s*XMLTEXT\\s*\\(");

	/**
	 * XMLCAST(XMLTEXT(x) AS T), the text of x read as a value of type T, is CAST(x AS T): H2
	 * reads xsd:dateTime text (a zone too) and DB2's timestamp form alike.
	 */
	private static String xmlCast(String sql) {
		StringBuilder out = new StringBuilder();
		int from = 0;
		Matcher m = XMLCAST.matcher(sql);
		while (m.find(from)) {
			int textEnd = closing(sql, m.end() - 1);
			int castEnd = closing(sql, sql.indexOf('(', m.start()));
			out.append(sql, from, m.start()).append("CAST(").append(xmlCast(sql.substring(m.end(), textEnd)))
					.append(xmlCast(sql.substring(textEnd + 1, castEnd))).append(")");
			from = castEnd + 1;
		}
		return out.append(sql.substring(from)).toString();
	}

	/** The exception with a DB2 SQLCODE in place of H2's error code, the chain of a batch too. */
	static SQLException map(SQLException e) {
		if (e instanceof BatchUpdateException) {
			BatchUpdateException b = (BatchUpdateException) e;
			BatchUpdateException mapped = new BatchUpdateException(b.getMessage(), b.getSQLState(), sqlCode(b),
					b.getLargeUpdateCounts(), b);
			for (SQLException next = b.getNextException(); next != null; next = next.getNextException()) {
				mapped.setNextException(copy(next));
			}
			return mapped;
		}
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof DB2Diagnosable) {
				return (SQLException) t;
			}
		}
		return copy(e);
	}

	private static SQLException copy(SQLException e) {
		String errmc = e instanceof DB2Diagnosable ? ((DB2Diagnosable) e).getSqlca().getSqlErrmc() : e.getMessage();
		return new DB2SqlException(e.getMessage(), e.getSQLState(), sqlCode(e), errmc, e);
	}

	private static int sqlCode(SQLException e) {
		switch (e.getErrorCode()) {
		case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1:
		case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2:
		case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1:
		case ErrorCode.SCHEMA_NOT_FOUND_1:
		case ErrorCode.SEQUENCE_NOT_FOUND_1:
		case ErrorCode.INDEX_NOT_FOUND_1:
		case ErrorCode.FUNCTION_ALIAS_NOT_FOUND_1:
		case ErrorCode.FUNCTION_NOT_FOUND_1:
			return -204; // undefined name
		case ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1:
		case ErrorCode.INDEX_ALREADY_EXISTS_1:
		case ErrorCode.SEQUENCE_ALREADY_EXISTS_1:
		case ErrorCode.FUNCTION_ALIAS_ALREADY_EXISTS_1:
		case ErrorCode.SCHEMA_ALREADY_EXISTS_1:
			return -601; // name already in use
		case ErrorCode.DUPLICATE_KEY_1:
			return -803; // duplicate key
		case ErrorCode.SYNTAX_ERROR_1:
		case ErrorCode.SYNTAX_ERROR_2:
			return -104; // unexpected token
		case ErrorCode.NAME_TOO_LONG_2:
			return -107; // name too long
		case ErrorCode.NOT_ENOUGH_RIGHTS_FOR_1:
			return -551; // no privilege
		case ErrorCode.STATEMENT_WAS_CANCELED:
			return -952; // cancelled or timed out
		default:
			return e.getErrorCode();
		}
	}
}
