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
	private static final Pattern TRUNCATE_IMMEDIATE = Pattern.compile("(?is)\\s*(TRUNCATE\\s+TABLE\\s+\\S+)\\s+IMMEDIATE\\s*");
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
	// after executeDB2QueryBatch: one query and result set per row, the current one first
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
		try {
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
			current = 0;
			try {
				for (Map<Integer, Object[]> r : rows) {
					PreparedStatement q = h2.prepareStatement(sql);
					queries.add(q);
					q.setQueryTimeout(((Statement) target).getQueryTimeout());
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
			return new Object[] { current < results.size() ? results.get(current) : null };
		} else if (queries != null && name.equals("getMoreResults")) {
			if (current < results.size()) {
				results.get(current++).close();
			}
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
	 * statement; a statement no rule matches goes on unchanged. The rewrites other jobs need
	 * (lateral TABLE(VALUES ...), recursive WITH, infix CONCAT, WITH UR,
	 * XMLCAST) join this list.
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
		} else if (LATERAL.matcher(sql).find()) {
			return unnestLateral(sql);
		} else if ((m = TRUNCATE_IMMEDIATE.matcher(sql)).matches()) {
			// H2 truncates at once; it has no IMMEDIATE clause
			return m.group(1);
		}
		return sql;
	}

	/**
	 * H2 has no lateral join: "X AS T, TABLE(VALUES (T.a), (T.b)) AS LT(C)" becomes a UNION ALL
	 * over X, one branch per row of the VALUES, that keeps the columns of T the statement reads
	 * and adds LT_C (LT.C then reads T.LT_C).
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
		String alias = m.group(2);
		String[] columns = name.group(2).split(",");
		// each branch keeps only the columns of T that the statement reads outside the VALUES
		Set<String> read = new LinkedHashSet<String>();
		Matcher ref = Pattern.compile("(?i)\\b" + alias + "\\s*\\.\\s*(\\w+)").matcher(sql.substring(0, m.start()) + " "
				+ sql.substring(name.end()));
		while (ref.find()) {
			read.add(alias + "." + ref.group(1));
		}
		StringBuilder union = new StringBuilder("(");
		for (List<String> values : rows) {
			union.append(union.length() > 1 ? " UNION ALL " : "").append("SELECT ");
			for (String column : read) {
				union.append(column).append(", ");
			}
			for (int c = 0; c < columns.length && c < values.size(); c++) {
				union.append(c > 0 ? ", " : "").append(values.get(c)).append(" AS ").append(name.group(1)).append('_')
						.append(columns[c].trim());
			}
			union.append(" FROM ").append(m.group(1)).append(" AS ").append(alias);
		}
		union.append(") AS ").append(alias);
		String rest = sql.substring(name.end()).replaceAll("(?i)\\b" + name.group(1) + "\\s*\\.\\s*(\\w+)", alias + "." + name.group(1) + "_$1");
		String head = sql.substring(0, m.start()).replaceAll("(?i)\\b" + name.group(1) + "\\s*\\.\\s*(\\w+)", alias + "." + name.group(1) + "_$1");
		return unnestLateral(head + union + rest);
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
