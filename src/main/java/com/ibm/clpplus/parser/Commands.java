/*
 * Each setter stores its value under one fixed upper-case key, and the matching show method reads
 * the same key. The key, not the method name, links them: setHeadsEP and showHeadsep share
 * HEADSEP, and setSQLTerminator and showTerminator share SQLTERMINATOR. A later SET of the same
 * option replaces the earlier value. Because the map is a TreeMap, showAll lists options in
 * ascending name order, not in the order they were set.
 */
package com.ibm.clpplus.parser;

import java.util.Map;

import com.ibm.clpplus.common.Settings;

/**
 * The actions of ClpplusParser. A SET stores its value in the shared Settings under the option's
 * name; a SHOW prints the stored value on standard output. Errors are printed there too.
 */
public class Commands {
	/**
	 * Every Commands instance gets the same Settings object, so a value stored through one
	 * instance is seen by any later instance.
	 */
	private final Settings settings = Settings.getSettings();

	/**
	 * Map.put replaces any earlier value: setLineSize("80") followed by setLineSize("120") leaves
	 * only "120" under LINESIZE. No value is checked here, so any check must happen before a
	 * setter is called.
	 */
	private void set(String option, String value) {
		settings.values.put(option, value);
	}

	/**
	 * The output is the key, a space and the value. With "120" stored under LINESIZE this prints
	 * LINESIZE 120; with no entry, or a null value, it prints LINESIZE not set.
	 */
	private void show(String option) {
		String value = settings.values.get(option);
		System.out.println(option + (value == null ? " not set" : " " + value));
	}

	/** Reports a value that the option does not take; nothing is stored. */
	public void displayError(String option, String value) {
		// For example, displayError("LINESIZE", "abc") prints Invalid value "abc" for LINESIZE.
		// with the quotes and the final period.
		System.out.println("Invalid value \"" + value + "\" for " + option + ".");
	}

	/** Reports a statement that cannot be parsed; nothing is stored. */
	public void setExceptionHandler(String statement) {
		// The whole statement text is echoed after the prefix, so Syntax error: SET FOO shows
		// exactly what was typed.
		System.out.println("Syntax error: " + statement);
	}

	/** The parser passes no mode, so only the fact that AUTOTRACE was set is kept. */
	public void setAutoTrace() {
		set("AUTOTRACE", "set");
	}

	public void setArraySize(String value) {
		set("ARRAYSIZE", value);
	}

	public void setAutoCommit(String value) {
		set("AUTOCOMMIT", value);
	}

	public void setColsep(String value) {
		set("COLSEP", value);
	}

	public void setDefine(String value) {
		set("DEFINE", value);
	}

	public void setDelimiter(String value) {
		set("DELIMITER", value);
	}

	public void setDuplicates(String value) {
		set("DUPLICATES", value);
	}

	public void setEcho(String value) {
		set("ECHO", value);
	}

	public void setEditFile(String value) {
		set("EDITFILE", value);
	}

	public void setEncoding(String value) {
		set("ENCODING", value);
	}

	public void setEnvVarSubst(String value) {
		set("ENVVARSUBST", value);
	}

	public void setEscape(String value) {
		set("ESCAPE", value);
	}

	public void setFeedBack(String value) {
		set("FEEDBACK", value);
	}

	public void setFlush(String value) {
		set("FLUSH", value);
	}

	public void setHeading(String value) {
		set("HEADING", value);
	}

	/**
	 * The key is HEADSEP, which showHeadsep reads, whatever the capitals in this method's name.
	 */
	public void setHeadsEP(String value) {
		set("HEADSEP", value);
	}

	public void setJCCLogMode(String value) {
		set("JCCLOGMODE", value);
	}

	public void setLineSize(String value) {
		set("LINESIZE", value);
	}

	public void setLocale(String value) {
		set("LOCALE", value);
	}

	public void setLogMode(String value) {
		set("LOGMODE", value);
	}

	public void setLogPath(String value) {
		set("LOGPATH", value);
	}

	public void setLong(String value) {
		set("LONG", value);
	}

	public void setNewPage(String value) {
		set("NEWPAGE", value);
	}

	public void setNull(String value) {
		set("NULL", value);
	}

	public void setNumFormat(String value) {
		set("NUMFORMAT", value);
	}

	public void setNumWidth(String value) {
		set("NUMWIDTH", value);
	}

	public void setPageSize(String value) {
		set("PAGESIZE", value);
	}

	public void setPause(String value) {
		set("PAUSE", value);
	}

	public void setRecsep(String value) {
		set("RECSEP", value);
	}

	public void setRecsepChar(String value) {
		set("RECSEPCHAR", value);
	}

	public void setScreenBuffer(String value) {
		set("SCREENBUFFER", value);
	}

	public void setSQLCase(String value) {
		set("SQLCASE", value);
	}

	public void setSpace(String value) {
		set("SPACE", value);
	}

	public void setSQLPrompt(String value) {
		set("SQLPROMPT", value);
	}

	/**
	 * Written as SQLTERMINATOR, the key that showTerminator reads.
	 */
	public void setSQLTerminator(String value) {
		set("SQLTERMINATOR", value);
	}

	public void setSuffix(String value) {
		set("SUFFIX", value);
	}

	public void setTermOut(String value) {
		set("TERMOUT", value);
	}

	public void setTiming(String value) {
		set("TIMING", value);
	}

	public void setTrimOut(String value) {
		set("TRIMOUT", value);
	}

	public void setTrimSpool(String value) {
		set("TRIMSPOOL", value);
	}

	public void setUnderline(String value) {
		set("UNDERLINE", value);
	}

	public void setVerbose(String value) {
		set("VERBOSE", value);
	}

	public void setVerify(String value) {
		set("VERIFY", value);
	}

	public void setWrap(String value) {
		set("WRAP", value);
	}

	public void showAll() {
		// This walks the sorted entries, so AUTOCOMMIT prints before LINESIZE. An empty map prints
		// nothing at all, not a "not set" line.
		for (Map.Entry<String, String> e : settings.values.entrySet()) {
			System.out.println(e.getKey() + " " + e.getValue());
		}
	}

	/**
	 * A show key that differs from its setter's key gives no error; the option just always prints
	 * as not set. Keep each pair's strings identical when renaming.
	 */
	public void showArraySize() {
		show("ARRAYSIZE");
	}

	public void showAutocommit() {
		show("AUTOCOMMIT");
	}

	/**
	 * Because setAutoTrace stores the literal "set", this prints AUTOTRACE set once any SET
	 * AUTOTRACE has run, whatever mode was given.
	 */
	public void showAutotrace() {
		show("AUTOTRACE");
	}

	public void showColsep() {
		show("COLSEP");
	}

	public void showDefine() {
		show("DEFINE");
	}

	public void showDelimiter() {
		show("DELIMITER");
	}

	public void showDuplicates() {
		show("DUPLICATES");
	}

	public void showEcho() {
		show("ECHO");
	}

	public void showEditFile() {
		show("EDITFILE");
	}

	public void showEncoding() {
		show("ENCODING");
	}

	public void showEnvVarSubst() {
		show("ENVVARSUBST");
	}

	public void showEscape() {
		show("ESCAPE");
	}

	public void showFeedback() {
		show("FEEDBACK");
	}

	public void showFlush() {
		show("FLUSH");
	}

	public void showHeading() {
		show("HEADING");
	}

	public void showHeadsep() {
		show("HEADSEP");
	}

	public void showJCCLogmode() {
		show("JCCLOGMODE");
	}

	public void showLineSize() {
		show("LINESIZE");
	}

	public void showLocale() {
		show("LOCALE");
	}

	public void showLogmode() {
		show("LOGMODE");
	}

	public void showLogPath() {
		show("LOGPATH");
	}

	public void showLong() {
		show("LONG");
	}

	public void showNewPage() {
		show("NEWPAGE");
	}

	public void showNull() {
		show("NULL");
	}

	public void showNumFormat() {
		show("NUMFORMAT");
	}

	public void showNumWidth() {
		show("NUMWIDTH");
	}

	public void showPageSize() {
		show("PAGESIZE");
	}

	public void showPause() {
		show("PAUSE");
	}

	public void showRecsep() {
		show("RECSEP");
	}

	public void showRecsepchar() {
		show("RECSEPCHAR");
	}

	public void showScreenBuffer() {
		show("SCREENBUFFER");
	}

	public void showSQLCase() {
		show("SQLCASE");
	}

	public void showSpace() {
		show("SPACE");
	}

	public void showSQLPrompt() {
		show("SQLPROMPT");
	}

	/**
	 * Reads the same SQLTERMINATOR key that setSQLTerminator writes, even though the method names
	 * differ.
	 */
	public void showTerminator() {
		show("SQLTERMINATOR");
	}

	public void showSuffix() {
		show("SUFFIX");
	}

	public void showTermOut() {
		show("TERMOUT");
	}

	public void showTiming() {
		show("TIMING");
	}

	public void showTrimOut() {
		show("TRIMOUT");
	}

	public void showTrimSpool() {
		show("TRIMSPOOL");
	}

	public void showUnderline() {
		show("UNDERLINE");
	}

	public void showVerbose() {
		show("VERBOSE");
	}

	public void showVerify() {
		show("VERIFY");
	}

	public void showWrap() {
		show("WRAP");
	}

	// No statement of the parser sets these: they show as not set.

	public void showBuffer() {
		show("BUFFER");
	}

	public void showDatabase() {
		show("DATABASE");
	}

	public void showErrors() {
		show("ERRORS");
	}

	public void showHost() {
		show("HOST");
	}

	public void showParameters() {
		show("PARAMETERS");
	}

	public void showPort() {
		show("PORT");
	}

	public void showServerOutput() {
		show("SERVEROUTPUT");
	}

	public void showSpool() {
		show("SPOOL");
	}

	public void showUser() {
		show("USER");
	}

	/**
	 * Like the other methods below the note above, this reads a key that no setter in this class
	 * writes, so it prints VERSION not set unless the shared map gets that key some other way.
	 */
	public void showVersion() {
		show("VERSION");
	}
}
