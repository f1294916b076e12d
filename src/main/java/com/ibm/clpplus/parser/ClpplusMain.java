package com.ibm.clpplus.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import com.ibm.clpplus.common.Settings;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

/**
 * The SET/SHOW command line: reads one statement a line from standard input and runs each through
 * ClpplusLexer and ClpplusParser. A statement that the parser leaves to its caller (returnFlag
 * false, or a RecognitionException out of commands()) is reported through setExceptionHandler.
 */
public class ClpplusMain {
	public static void main(String[] args) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().length() > 0) {
				run(line.trim());
			}
		}
	}

	static void run(String statement) {
		Settings settings = Settings.getSettings();
		// Both may be left over from the statement before (SET AUTOTRACE moves the section).
		ClpplusLexer.sec = ClpplusLexer.Section.CMD_PROMPT;
		settings.returnFlag = true;
		settings.showVar = statement.replaceFirst("^\\S+\\s*", "");
		ClpplusParser parser = new ClpplusParser(new CommonTokenStream(new ClpplusLexer(new ANTLRStringStream(statement))));
		try {
			parser.commands();
			if (!settings.returnFlag) {
				parser.comm.setExceptionHandler(statement);
			}
		}
		catch (RecognitionException e) {
			parser.comm.setExceptionHandler(statement);
		}
	}
}
