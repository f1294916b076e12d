package com.ibm.db2.jcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DB2 SQLCODEs that the store branches on: a missing store, a duplicate row, a bad schedule. */
public class DB2DriverTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void errorsCarryTheSqlCodesTheStoreTests() throws Exception {
		System.setProperty(DB2Driver.DIR_PROPERTY, dir.getRoot().getPath());
		try (Connection con = DriverManager.getConnection("jdbc:db2://localhost:50000/TESTDB", "tester", "pw");
				Statement st = con.createStatement()) {
			assertEquals(-204, code(st, "SELECT PREDICATEMAPPINGS FROM NOSTORE WHERE STATUS = 0"));
			st.execute("CREATE TABLE S (ID INTEGER NOT NULL PRIMARY KEY)");
			PreparedStatement ins = con.prepareStatement("INSERT INTO S VALUES (?)");
			ins.setInt(1, 1);
			ins.addBatch();
			ins.setInt(1, 1);
			ins.addBatch();
			try {
				ins.executeBatch();
				fail();
			} catch (BatchUpdateException e) {
				assertEquals(-803, e.getNextException().getErrorCode());
			}
			assertEquals(-171, code(st, "CALL SYSPROC.ADMIN_TASK_UPDATE('T', NULL, NULL, NULL, 'daily', NULL, NULL)"));
		}
	}

	private static int code(Statement st, String sql) {
		try {
			st.execute(sql);
			return 0;
		} catch (SQLException e) {
			return e.getErrorCode();
		}
	}
}
