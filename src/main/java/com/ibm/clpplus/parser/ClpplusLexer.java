package com.ibm.clpplus.parser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

/**
 * Lexer of ClpplusParser. Blanks make one hidden WS token. A word made of digits is INT1; another
 * word is the keyword of that name in any case (ClpplusParser.tokenNames, SET to STATISTICS), or
 * ANY_OTHER. EXPLAIN and STATISTICS are keywords only in the SET_OPTS section, which the parser
 * enters after SET AUTOTRACE ON, OFF or TRACEONLY.
 */
public class ClpplusLexer extends Lexer {
	public enum Section {
		CMD_PROMPT, SET_OPTS
	};

	public static Section sec = Section.CMD_PROMPT;

	private static ClpplusLexer lexer = null;

	private static final Map<String, Integer> keywords = new HashMap<String, Integer>();

	static {
		for (int type = ClpplusParser.SET; type <= ClpplusParser.STATISTICS; type++) {
			if (type != ClpplusParser.INT1 && type != ClpplusParser.ANY_OTHER) {
				keywords.put(ClpplusParser.tokenNames[type], type);
			}
		}
	}

	public ClpplusLexer(CharStream input) {
		this(input, new RecognizerSharedState());
	}

	public ClpplusLexer(CharStream input, RecognizerSharedState state) {
		super(input, state);
		lexer = this;
	}

	/** The lexer made last. */
	public static ClpplusLexer getLexer() {
		return lexer;
	}

	@Override
	public void mTokens() throws RecognitionException {
		if (isBlank(input.LA(1))) {
			while (isBlank(input.LA(1))) {
				input.consume();
			}
			state.type = ClpplusParser.WS;
			state.channel = HIDDEN;
			return;
		}
		while (input.LA(1) != CharStream.EOF && !isBlank(input.LA(1))) {
			input.consume();
		}
		String word = getText().toUpperCase(Locale.ROOT);
		Integer type = keywords.get(word);
		if (word.matches("[0-9]+")) {
			state.type = ClpplusParser.INT1;
		}
		else if (type == null || (type >= ClpplusParser.EXPLAIN && sec != Section.SET_OPTS)) {
			state.type = ClpplusParser.ANY_OTHER;
		}
		else {
			state.type = type;
		}
	}

	private static boolean isBlank(int c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}
}
