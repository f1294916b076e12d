package com.ibm.rdf.store.internal.service.sql;

import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs SQL with its parameters bound in order. An SQLException comes out wrapped in an
 * SQLExceptionWrapper, whose cause callers read for the error code.
 */
public class SQLExecutor {

	private static final SingleRowResultSetProcessor<StoreImpl> STORE_ROW = new SingleRowResultSetProcessor<StoreImpl>() {
		@Override
		public StoreImpl processRow(Connection con, ResultSet rs) throws SQLException {
			return new StoreImpl(rs);
		}
	};

	/**
	 * Runs a statement that returns no rows.
	 */
	public static void executeUpdate(Connection con, String sql, Object... params) {
		PreparedStatement ps = null;
		try {
			ps = prepare(con, sql);
			bind(ps, params);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new SQLExceptionWrapper(e);
		} finally {
			DB2CloseObjects.close(ps);
		}
	}

	/**
	 * Calls a procedure.
	 */
	public static void executeCall(Connection con, String sql, Object... params) {
		CallableStatement cs = null;
		try {
			cs = con.prepareCall(sql);
			bind(cs, params);
			cs.execute();
		} catch (SQLException e) {
			throw new SQLExceptionWrapper(e);
		} finally {
			DB2CloseObjects.close(cs);
		}
	}

	/**
	 * True when the query returns at least one row.
	 */
	public static boolean hasResults(Connection con, String sql) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = prepare(con, sql);
			rs = ps.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			throw new SQLExceptionWrapper(e);
		} finally {
			DB2CloseObjects.close(rs, ps);
		}
	}

	public static PreparedStatement prepare(Connection con, String sql) {
		try {
			return con.prepareStatement(sql);
		} catch (SQLException e) {
			throw new SQLExceptionWrapper(e);
		}
	}

	/**
	 * The value the processor makes of the first row, or null when there is none.
	 */
	public <E> E executeQuery(Connection con, String sql, SingleRowResultSetProcessor<E> processor, Object... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = prepare(con, sql);
			bind(ps, params);
			rs = ps.executeQuery();
			return rs.next() ? processor.processRow(con, rs) : null;
		} catch (SQLException e) {
			throw new SQLExceptionWrapper(e);
		} finally {
			DB2CloseObjects.close(rs, ps);
		}
	}

	/**
	 * The values the processor makes of every row, in order.
	 */
	public <E> List<E> executeQuery(Connection con, String sql, MultiRowResultSetProcessor<E> processor,
			Object... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = prepare(con, sql);
			bind(ps, params);
			rs = ps.executeQuery();
			List<E> rows = new ArrayList<E>();
			while (rs.next()) {
				rows.add(processor.processRow(con, rs));
			}
			return rows;
		} catch (SQLException e) {
			throw new SQLExceptionWrapper(e);
		} finally {
			DB2CloseObjects.close(rs, ps);
		}
	}

	/**
	 * The store whose row the query (getDataset, its store name bound) returns, or null.
	 */
	public StoreImpl getStore(Connection con, String sql, String storeName) {
		return executeQuery(con, sql, STORE_ROW, storeName);
	}

	/**
	 * As getStore, for the reorganised copy with the given status (getDatasetForStatus).
	 */
	public StoreImpl getStore(Connection con, String sql, String storeName, int status) {
		return executeQuery(con, sql, STORE_ROW, storeName, status);
	}

	private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
	}
}
