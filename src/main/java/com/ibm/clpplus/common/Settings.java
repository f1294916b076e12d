package com.ibm.clpplus.common;

import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of the command line, one shared instance. The values of the options set by SET are
 * kept here by option name, so they outlive the parser and Commands object of each statement.
 */
public class Settings {
	private static final Settings settings = new Settings();

	/** False after a SET statement that the parser could not match; the caller reads it. */
	public boolean returnFlag = true;
	/** The words after SHOW, set by the caller before parsing; used in SHOW error messages. */
	public String showVar = "";
	/** Value of each option set so far, by option name, in name order. */
	public final Map<String, String> values = new TreeMap<String, String>();

	public static Settings getSettings() {
		return settings;
	}
}
