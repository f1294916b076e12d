/*
 * Drives the command parser with SET and SHOW statements, checking what it prints and what ends up
 * in the shared settings map, then lexes two statements directly to check their token types. Each
 * statement goes through ClpplusMain.run while Helpers.out captures standard output. Settings is
 * one shared instance, so setUp empties its values before every test to keep one test's SET out of
 * another's SHOW ALL or map check. The lexer helper sets the static section field before building
 * each lexer, because that field outlives any single lexer.
 */
package com.ibm.clpplus.parser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.clpplus.common.Settings;
import com.ibm.rdf.store.Helpers;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.Token;
import org.junit.Before;
import org.junit.Test;

public class ClpplusTest {
	@Before
	public void setUp() {
		// Without this, a PAGESIZE set in one test would still show in the next test's SHOW ALL
		// output and in its map string.
		Settings.getSettings().values.clear();
	}

	/**
	 * Statements run in the order given, so a SHOW in the same call sees an earlier SET. Carriage
	 * returns are stripped so the expected strings need only \n.
	 */
	private String run(String... statements) {
		return Helpers.out(() -> {
			for (String statement : statements) {
				ClpplusMain.run(statement);
			}
		}).replace("\r", "");
	}

	// EXPLAIN is a keyword only once the parser has moved the lexer to SET_OPTS.
	@Test
	public void setThenShow() {
		assertEquals("", run("SET PAGESIZE 50", "set echo on", "SET SQLPROMPT db>", "SET AUTOTRACE ON EXPLAIN"));
		// Names come back in upper case whatever case was typed: "show Echo" prints "ECHO ON".
		// AUTOTRACE reports only "set", not its options.
		assertEquals("PAGESIZE 50\nECHO ON\nSQLPROMPT db>\nAUTOTRACE set\n",
				run("SHOW PAGESIZE", "show Echo", "SHOW SQLPROMPT", "SHOW AUTOTRACE"));
	}

	@Test
	public void showOneAndAll() {
		run("SET LINESIZE 120", "SET AUTOCOMMIT IMMEDIATE");
		// An unset name prints "not set", and SHOW ALL lists only names that were set. AUTOCOMMIT
		// IMMEDIATE shows as ON, and AUTOCOMMIT is listed before LINESIZE although LINESIZE was
		// set first.
		assertEquals("NUMWIDTH not set\nAUTOCOMMIT ON\nLINESIZE 120\n", run("SHOW NUMWIDTH", "SHOW ALL"));
	}

	// displayError, MismatchedTokenException, returnFlag false, MismatchedSetException, not SET/SHOW.
	@Test
	public void setErrorsLeaveSettingsUnchanged() {
		run("SET PAGESIZE 50");
		// A failing statement prints one line and the run goes on to the next one. A bad value
		// gives "Invalid value"; a wrong shape, or a statement that is not SET or SHOW, gives
		// "Syntax error".
		assertEquals("Invalid value \"abc\" for PAGESIZE.\nSyntax error: SET PAGESIZE 60 70\nSyntax error: SET FOO 10\n"
				+ "Syntax error: SET COLSEP\nSyntax error: SELECT 1\n",
				run("SET PAGESIZE abc", "SET PAGESIZE 60 70", "SET FOO 10", "SET COLSEP", "SELECT 1"));
		// Only the first PAGESIZE 50 is stored; none of the failed statements changed the map.
		assertEquals("{PAGESIZE=50}", Settings.getSettings().values.toString());
	}

	@Test
	public void badAutotraceTrailerLeavesSettingsUnchanged() {
		assertEquals("Syntax error: SET AUTOTRACE ON EXPLAIN EXPLAIN\n", run("SET AUTOTRACE ON EXPLAIN EXPLAIN"));
		// The whole statement is rejected, so not even the valid part ON EXPLAIN is stored.
		assertEquals("{}", Settings.getSettings().values.toString());
	}

	// an unknown name, extra words, nothing after SHOW.
	@Test
	public void showErrors() {
		// SHOW echoes everything after the keyword as the bad value, including the empty string
		// when nothing follows.
		assertEquals("Invalid value \"FOO\" for SHOW.\nInvalid value \"PAGESIZE 2\" for SHOW.\nInvalid value \"\" for SHOW.\n",
				run("SHOW FOO", "SHOW PAGESIZE 2", "SHOW"));
	}

	private static List<Integer> types(String command) {
		// sec is static, so it has to be reset before each lexer is built or a previous run's
		// section would carry over.
		Clpplus2Lexer.sec = Clpplus2Lexer.Section.CMD_PROMPT;
		Clpplus2Lexer lexer = new Clpplus2Lexer(new ANTLRStringStream(command));
		List<Integer> types = new ArrayList<Integer>();
		for (Token t = lexer.nextToken(); t.getType() != Token.EOF; t = lexer.nextToken()) {
			// Tokens on other channels are skipped, so the list holds only what the parser would
			// receive.
			if (t.getChannel() == Token.DEFAULT_CHANNEL) {
				types.add(t.getType());
			}
		}
		return types;
	}

	@Test
	public void clpplus2LexerTokenisesCreateDatabaseAndImport() {
		// "sample" is not a keyword and becomes ANY_OTHER. "32 K" lexes as the single token
		// PAGESIZE_32, so three words give two tokens.
		assertEquals(Arrays.asList(Clpplus2Lexer.CREATE, Clpplus2Lexer.DB, Clpplus2Lexer.ANY_OTHER, Clpplus2Lexer.PAGESIZE,
				Clpplus2Lexer.PAGESIZE_32), types("CREATE DATABASE sample PAGESIZE 32 K"));
		// The quoted file name is one FILENAME token, 100 is INT1, and the table name t1 falls to
		// ANY_OTHER.
		assertEquals(Arrays.asList(Clpplus2Lexer.IMPORT1, Clpplus2Lexer.FROM, Clpplus2Lexer.FILENAME, Clpplus2Lexer.COMMITCOUNT,
				Clpplus2Lexer.INT1, Clpplus2Lexer.INSERT, Clpplus2Lexer.INTO, Clpplus2Lexer.ANY_OTHER),
				types("IMPORT FROM 'data.del' COMMITCOUNT 100 INSERT INTO t1"));
	}
}
