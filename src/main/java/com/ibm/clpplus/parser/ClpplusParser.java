package com.ibm.clpplus.parser;

import com.ibm.clpplus.common.Settings;
import com.ibm.clpplus.util.MessageUtil;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

/**
 * Parser for single SET and SHOW statements. Each statement must end at EOF, and the action on the
 * Commands object runs only after the final EOF has matched. A statement with trailing tokens
 * therefore never changes a setting. Error recovery is turned off by the two overrides below, so
 * every syntax failure becomes an exception handled inside the rule where it occurs.
 */
public class ClpplusParser extends Parser {
	/**
	 * Indexed by token type: tokenNames[n] names the token whose constant is n. For example,
	 * tokenNames[4] is "SET" and SET is 4; tokenNames[7] is "ANY_OTHER" and ANY_OTHER is 7.
	 * Entries 0 to 3 are the library's reserved names. Adding or moving a token means changing
	 * this array and the constants together, otherwise library error messages name the wrong
	 * token.
	 */
	public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "SET", "ARRAYSIZE", "INT1", "ANY_OTHER", "AUTOCOMMIT", "ON",
			"OFF", "OFFALL", "IMMEDIATE", "AUTOTRACE", "TRACEONLY", "COLSEP", "DEFINE", "DELIMITER", "DUPLICATES", "ECHO", "EDITFILE", "ENVVARSUBST",
			"ENCODING", "ESCAPE", "FEEDBACK", "FLUSH", "HEADING", "HEADSEP", "JCCLOGMODE", "TRACE_ALL", "TRACE_NONE", "LINESIZE", "LOCALE", "LOGMODE",
			"LOGPATH", "LONG", "NEWPAGE", "NULL", "NUMFORMAT", "NUMWIDTH", "PAGESIZE", "PAUSE", "RECSEPCHAR", "RECSEP", "SCREENBUFFER", "SQLCASE", "MIXED",
			"UPPER", "LOWER", "SPACE", "SQLPROMPT", "SQLTERMINATOR", "SUFFIX", "TERMOUT", "TIMING", "TRIMOUT", "TRIMSPOOL", "UNDERLINE", "VERBOSE", "VERIFY",
			"WRAP", "SHOW", "ALL", "BUFFER", "ERRORS", "PARAMETERS", "SERVEROUTPUT", "SPOOL", "USER", "HOST", "PORT", "DATABASE", "VERSION", "EXPLAIN",
			"STATISTICS", "WS", "S", "E", "T", "H", "O", "W", "A", "L", "R", "Y", "I", "Z", "U", "C", "M", "B", "F", "P", "D", "N", "G", "V", "K", "J", "Q", "X" };
	/**
	 * Type of the end-of-input token, the same value as the library's Token.EOF. Every SET and
	 * SHOW alternative ends by matching it, so a second value or any other leftover word makes the
	 * statement fail instead of being ignored.
	 */
	public static final int EOF = -1;
	/**
	 * Token types. Some checks in this class rely on pairs of these being consecutive and in this
	 * order. INT1 (6) and ANY_OTHER (7) are tested as the range 6..7, ON (9) and OFF (10) as
	 * 9..10, and EXPLAIN (73) and STATISTICS (74) as 73..74. Renumbering must keep those pairs
	 * adjacent, or the range tests in set(), show() and the AUTOTRACE branch accept the wrong
	 * tokens. The tokenNames array and the FOLLOW masks at the end of the class are also indexed
	 * by these numbers.
	 */
	public static final int TRACE_NONE = 30;
	public static final int NUMWIDTH = 39;
	public static final int SERVEROUTPUT = 66;
	public static final int TRIMSPOOL = 56;
	public static final int NEWPAGE = 36;
	public static final int PAGESIZE = 40;
	public static final int STATISTICS = 74;
	public static final int RECSEPCHAR = 42;
	public static final int ECHO = 19;
	public static final int BUFFER = 63;
	public static final int A = 82;
	public static final int B = 91;
	public static final int INT1 = 6;
	public static final int SET = 4;
	public static final int TERMOUT = 53;
	public static final int C = 89;
	public static final int D = 94;
	public static final int E = 77;
	public static final int F = 92;
	public static final int G = 96;
	public static final int H = 79;
	public static final int LOGPATH = 34;
	public static final int I = 86;
	public static final int J = 99;
	public static final int TIMING = 54;
	public static final int WRAP = 60;
	public static final int K = 98;
	public static final int L = 83;
	public static final int M = 90;
	public static final int N = 95;
	public static final int OFF = 10;
	public static final int O = 80;
	public static final int P = 93;
	public static final int Q = 100;
	public static final int TRACEONLY = 14;
	public static final int SUFFIX = 52;
	public static final int R = 84;
	public static final int ENCODING = 22;
	public static final int S = 76;
	public static final int T = 78;
	public static final int U = 88;
	public static final int V = 97;
	public static final int W = 81;
	public static final int X = 101;
	public static final int Y = 85;
	public static final int LOCALE = 32;
	public static final int Z = 87;
	public static final int JCCLOGMODE = 28;
	public static final int HEADSEP = 27;
	public static final int VERBOSE = 58;
	public static final int TRACE_ALL = 29;
	public static final int ERRORS = 64;
	public static final int VERIFY = 59;
	public static final int DATABASE = 71;
	public static final int LONG = 35;
	public static final int ESCAPE = 23;
	public static final int ALL = 62;
	public static final int PORT = 70;
	public static final int UPPER = 47;
	public static final int FEEDBACK = 24;
	public static final int EDITFILE = 20;
	public static final int NULL = 37;
	public static final int IMMEDIATE = 12;
	public static final int SQLPROMPT = 50;
	public static final int SQLTERMINATOR = 51;
	public static final int AUTOCOMMIT = 8;
	public static final int ENVVARSUBST = 21;
	public static final int HOST = 69;
	public static final int SCREENBUFFER = 44;
	public static final int UNDERLINE = 57;
	public static final int VERSION = 72;
	public static final int ARRAYSIZE = 5;
	public static final int DEFINE = 16;
	public static final int ANY_OTHER = 7;
	public static final int LOGMODE = 33;
	public static final int DUPLICATES = 18;
	public static final int USER = 68;
	public static final int TRIMOUT = 55;
	public static final int RECSEP = 43;
	public static final int OFFALL = 11;
	public static final int PAUSE = 41;
	public static final int AUTOTRACE = 13;
	public static final int EXPLAIN = 73;
	public static final int MIXED = 46;
	public static final int WS = 75;
	public static final int NUMFORMAT = 38;
	public static final int COLSEP = 15;
	public static final int SQLCASE = 45;
	public static final int ON = 9;
	public static final int LOWER = 48;
	public static final int HEADING = 26;
	public static final int FLUSH = 25;
	public static final int SPACE = 49;
	public static final int DELIMITER = 17;
	public static final int PARAMETERS = 65;
	public static final int SPOOL = 67;
	public static final int LINESIZE = 31;
	public static final int SHOW = 61;

	/**
	 * Creates the parser with its own fresh shared state: the follow stack, the error-recovery
	 * flag and the related counters.
	 */
	public ClpplusParser(TokenStream input) {
		this(input, new RecognizerSharedState());
	}

	/**
	 * Lets the caller supply the recognizer state, so the follow stack and recovery flag can be
	 * shared with another recognizer that uses the same object.
	 */
	public ClpplusParser(TokenStream input, RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * The library builds its token names for error messages from this table. The array returned
	 * must keep the index order of the token constants.
	 */
	@Override
	public String[] getTokenNames() {
		return tokenNames;
	}

	/**
	 * Only used in library reporting. The parser never reads this path.
	 */
	@Override
	public String getGrammarFileName() {
		return "K:\\db2_v105fp6r\\ntx64\\s150731\\engn\\clpplus\\grammar\\Clpplus.g";
	}

	MessageUtil messageUtil = MessageUtil.getInstance();
	/**
	 * Shared settings instance, fetched once per parser. set() writes returnFlag on it, and show()
	 * reads showVar through Settings.getSettings() when it reports errors.
	 */
	Settings settings = Settings.getSettings();
	/**
	 * Each parser has its own Commands instance, and every action of set() and show() goes through
	 * it. That includes the error reports made with displayError and setExceptionHandler.
	 */
	Commands comm = new Commands();
	ClpplusLexer lexer = ClpplusLexer.getLexer();

	boolean falg = true;

	/**
	 * Replaces the library's single-token insertion and deletion recovery. match() calls this
	 * method whenever the next token is not the expected type, so a wrong token always ends the
	 * rule with a MismatchedTokenException. No token is invented or skipped to keep parsing, and
	 * the follow set argument is ignored. set() and show() depend on this: their catch blocks are
	 * the only place a mismatch is handled, and each one turns it into a single user-visible
	 * outcome.
	 */
	@Override
	protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
			throws RecognitionException {
		throw new MismatchedTokenException(ttype, input);
	}

	/**
	 * Same policy for token sets. The prepared exception is rethrown unchanged instead of
	 * attempting recovery, so a set mismatch also leaves the rule at once.
	 */
	@Override
	public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow)
			throws RecognitionException {
		throw e;
	}

	// Parse Rules

	// $ANTLR start "commands"
	public final void commands() throws RecognitionException {
		// Entry rule. The first token alone chooses between SET and SHOW. Anything else, including
		// an empty statement whose first token is EOF, throws NoViableAltException for decision 1.
		// The catch below rethrows every RecognitionException unchanged, so such failures reach
		// the caller and not the handlers in set() or show().
		try {
			// ( set | show )
			int alt1 = 2;
			int LA1_0 = input.LA(1);

			if ((LA1_0 == SET)) {
				alt1 = 1;
			}
			else if ((LA1_0 == SHOW)) {
				alt1 = 2;
			}
			else {
				NoViableAltException nvae = new NoViableAltException("", 1, 0, input);

				throw nvae;
			}
			switch (alt1) {
			case 1:
				// set
			{
				// pushFollow before the call and the _fsp decrement after it must stay paired. The
				// follow stack is addressed through _fsp, so an unbalanced pair shifts the follow
				// sets that later recovery in expstat would use.
				pushFollow(FOLLOW_set_in_commands64);
				set();

				state._fsp--;

			}
				break;
			case 2:
				// show
			{
				pushFollow(FOLLOW_show_in_commands69);
				show();

				state._fsp--;

			}
				break;

			}
		}
		catch (RecognitionException e) {
			throw e;
		}
		finally {
		}
	}
	// $ANTLR end "commands"

	// $ANTLR start "set"
	// set : SET ( ARRAYSIZE INT1 EOF | ARRAYSIZE ANY_OTHER EOF |
	// AUTOCOMMIT ON EOF | AUTOCOMMIT OFF EOF | AUTOCOMMIT OFFALL EOF | AUTOCOMMIT IMMEDIATE EOF | AUTOCOMMIT INT1 EOF
	// | AUTOCOMMIT ANY_OTHER EOF | AUTOTRACE ( ON | OFF | TRACEONLY ) (expstat )?EOF | AUTOTRACE ( INT1 | ANY_OTHER
	// ) EOF | COLSEP ( INT1 | ANY_OTHER ) EOF | DEFINE ( ON EOF | OFF EOF | ( INT1 | ANY_OTHER ) EOF ) | DELIMITER ( INT1
	// | ANY_OTHER ) EOF | DUPLICATES (ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | ECHO ( ON EOF | OFF EOF | value= (
	// INT1 | ANY_OTHER ) EOF ) | EDITFILE ( INT1 | ANY_OTHER ) EOF | ENVVARSUBST ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER
	// ) EOF ) | ENCODING ( INT1 | ANY_OTHER ) EOF | ESCAPE ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | FEEDBACK (
	// ON EOF | OFF EOF | i= INT1 EOF | v= ANY_OTHER EOF ) | FLUSH ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) |
	// HEADING ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | HEADSEP ( INT1 | ANY_OTHER ) EOF | JCCLOGMODE ( TRACE_ALL
	// EOF | TRACE_NONE EOF | i= INT1 EOF | v= ANY_OTHER EOF ) | LINESIZE ( INT1 | ANY_OTHER ) EOF | LOCALE ANY_OTHER EOF |
	// LOGMODE value= ( INT1 | ANY_OTHER ) EOF | LOGPATH value= ( INT1 | ANY_OTHER ) EOF | LONG ( INT1 | ANY_OTHER ) EOF | NEWPAGE
	// ( INT1 | ANY_OTHER ) EOF | NULL value= ( INT1 | ANY_OTHER ) EOF | NUMFORMAT (OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) |
	// NUMWIDTH ( INT1 EOF | OFF EOF | ANY_OTHER EOF ) | PAGESIZE ( INT1 | ANY_OTHER ) EOF | PAUSE ( ON EOF | OFF EOF |
	// value= ( INT1 | ANY_OTHER ) EOF ) | RECSEPCHAR value= ( INT1 | ANY_OTHER ) EOF | RECSEP (ON EOF | OFF EOF | v= (
	// INT1 | ANY_OTHER ) EOF ) | SCREENBUFFER ( INT1 | ANY_OTHER ) EOF | SQLCASE ( MIXED EOF | UPPER EOF | LOWER EOF | v= (
	// INT1 | ANY_OTHER ) EOF ) | SPACE ( INT1 | ANY_OTHER ) EOF | SQLPROMPT value= ( INT1 | ANY_OTHER ) EOF |
	// SQLTERMINATOR value= ( INT1 | ANY_OTHER ) EOF | SUFFIX value= ( INT1 | ANY_OTHER ) EOF | TERMOUT (ON EOF | OFF EOF | v=
	// ( INT1 | ANY_OTHER ) EOF ) | TIMING (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | TRIMOUT ( ON EOF | OFF EOF
	// | v= ( INT1 | ANY_OTHER ) EOF ) | TRIMSPOOL ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | UNDERLINE ( ON
	// EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | VERBOSE ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | VERIFY
	// ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | WRAP ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) )
	public final void set() throws RecognitionException {
		// i holds the INT1 token and v holds the other value token of whichever branch ran. Both
		// stay null until that branch matches its value, and they are read only after the match.
		Token i = null;
		Token v = null;

		try {
			// Set before any token is read, so every outcome of this rule starts from true. Only
			// the NoViableAltException and NullPointerException handlers below set it to false. It
			// stays true when the command parsed and ran a setter, when a value was rejected
			// through displayError, and when a MismatchedTokenException passed the stream text to
			// setExceptionHandler. A MismatchedSetException is not caught by this rule; it
			// propagates through commands() to the caller and leaves the flag true as well.
			settings.returnFlag = true;
			// ( SET ( ARRAYSIZE INT1 EOF | ARRAYSIZE ANY_OTHER EOF |
			// AUTOCOMMIT ON EOF | AUTOCOMMIT OFF EOF | AUTOCOMMIT OFFALL EOF | AUTOCOMMIT IMMEDIATE EOF | AUTOCOMMIT INT1 EOF
			// | AUTOCOMMIT ANY_OTHER EOF | AUTOTRACE ( ON | OFF | TRACEONLY ) (expstat )?EOF | AUTOTRACE ( INT1
			// | ANY_OTHER ) EOF | COLSEP ( INT1 | ANY_OTHER ) EOF | DEFINE ( ON EOF | OFF EOF | ( INT1 | ANY_OTHER )
			// EOF ) | DELIMITER ( INT1 | ANY_OTHER ) EOF | DUPLICATES (ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) |
			// ECHO ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | EDITFILE ( INT1 | ANY_OTHER ) EOF | ENVVARSUBST ( ON
			// EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | ENCODING ( INT1 | ANY_OTHER ) EOF | ESCAPE ( ON EOF | OFF EOF |
			// value= ( INT1 | ANY_OTHER ) EOF ) | FEEDBACK ( ON EOF | OFF EOF | i= INT1 EOF | v= ANY_OTHER EOF ) | FLUSH ( ON
			// EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | HEADING ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) |
			// HEADSEP ( INT1 | ANY_OTHER ) EOF | JCCLOGMODE ( TRACE_ALL EOF | TRACE_NONE EOF | i= INT1 EOF | v= ANY_OTHER EOF ) |
			// LINESIZE ( INT1 | ANY_OTHER ) EOF | LOCALE ANY_OTHER EOF | LOGMODE value= ( INT1 | ANY_OTHER ) EOF | LOGPATH value=
			// ( INT1 | ANY_OTHER ) EOF | LONG ( INT1 | ANY_OTHER ) EOF | NEWPAGE ( INT1 | ANY_OTHER ) EOF | NULL value= ( INT1 |
			// ANY_OTHER ) EOF | NUMFORMAT (OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | NUMWIDTH ( INT1 EOF | OFF EOF | ANY_OTHER EOF
			// ) | PAGESIZE ( INT1 | ANY_OTHER ) EOF | PAUSE ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | RECSEPCHAR
			// value= ( INT1 | ANY_OTHER ) EOF | RECSEP (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | SCREENBUFFER ( INT1 |
			// ANY_OTHER ) EOF | SQLCASE ( MIXED EOF | UPPER EOF | LOWER EOF | v= ( INT1 | ANY_OTHER ) EOF ) | SPACE ( INT1 |
			// ANY_OTHER ) EOF | SQLPROMPT value= ( INT1 | ANY_OTHER ) EOF | SQLTERMINATOR value= ( INT1 | ANY_OTHER ) EOF | SUFFIX
			// value= ( INT1 | ANY_OTHER ) EOF | TERMOUT (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | TIMING (ON EOF | OFF EOF
			// | v= ( INT1 | ANY_OTHER ) EOF ) | TRIMOUT ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | TRIMSPOOL ( ON EOF | OFF
			// EOF | v= ( INT1 | ANY_OTHER ) EOF ) | UNDERLINE ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | VERBOSE ( ON
			// EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | VERIFY ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | WRAP ( ON
			// EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) ) )

			// SET ( ARRAYSIZE INT1 EOF | ARRAYSIZE ANY_OTHER EOF |
			// AUTOCOMMIT ON EOF | AUTOCOMMIT OFF EOF | AUTOCOMMIT OFFALL EOF | AUTOCOMMIT IMMEDIATE EOF | AUTOCOMMIT INT1 EOF
			// | AUTOCOMMIT ANY_OTHER EOF | AUTOTRACE ( ON | OFF | TRACEONLY ) (expstat )?EOF | AUTOTRACE ( INT1
			// | ANY_OTHER ) EOF | COLSEP ( INT1 | ANY_OTHER ) EOF | DEFINE ( ON EOF | OFF EOF | ( INT1 | ANY_OTHER )
			// EOF ) | DELIMITER ( INT1 | ANY_OTHER ) EOF | DUPLICATES (ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) |
			// ECHO ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | EDITFILE ( INT1 | ANY_OTHER ) EOF | ENVVARSUBST ( ON
			// EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | ENCODING ( INT1 | ANY_OTHER ) EOF | ESCAPE ( ON EOF | OFF EOF |
			// value= ( INT1 | ANY_OTHER ) EOF ) | FEEDBACK ( ON EOF | OFF EOF | i= INT1 EOF | v= ANY_OTHER EOF ) | FLUSH ( ON
			// EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | HEADING ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) |
			// HEADSEP ( INT1 | ANY_OTHER ) EOF | JCCLOGMODE ( TRACE_ALL EOF | TRACE_NONE EOF | i= INT1 EOF | v= ANY_OTHER EOF ) |
			// LINESIZE ( INT1 | ANY_OTHER ) EOF | LOCALE ANY_OTHER EOF | LOGMODE value= ( INT1 | ANY_OTHER ) EOF | LOGPATH value=
			// ( INT1 | ANY_OTHER ) EOF | LONG ( INT1 | ANY_OTHER ) EOF | NEWPAGE ( INT1 | ANY_OTHER ) EOF | NULL value= ( INT1 |
			// ANY_OTHER ) EOF | NUMFORMAT (OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | NUMWIDTH ( INT1 EOF | OFF EOF |
			// ANY_OTHER EOF ) | PAGESIZE ( INT1 | ANY_OTHER ) EOF | PAUSE ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
			// | RECSEPCHAR value= ( INT1 | ANY_OTHER ) EOF | RECSEP (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) |
			// SCREENBUFFER ( INT1 | ANY_OTHER ) EOF | SQLCASE ( MIXED EOF | UPPER EOF | LOWER EOF | v= ( INT1 | ANY_OTHER ) EOF
			// ) | SPACE ( INT1 | ANY_OTHER ) EOF | SQLPROMPT value= ( INT1 | ANY_OTHER ) EOF | SQLTERMINATOR value= ( INT1 |
			// ANY_OTHER ) EOF | SUFFIX value= ( INT1 | ANY_OTHER ) EOF | TERMOUT (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
			// | TIMING (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | TRIMOUT ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER
			// ) EOF ) | TRIMSPOOL ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | UNDERLINE ( ON EOF | OFF EOF | value= (
			// INT1 | ANY_OTHER ) EOF ) | VERBOSE ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | VERIFY ( ON EOF | OFF EOF
			// | v= ( INT1 | ANY_OTHER ) EOF ) | WRAP ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) )
			{
				// SET is matched again even though commands() already checked it. When set() is
				// called directly, this match rejects a non-SET first token through the
				// MismatchedTokenException handler.
				match(input, SET, FOLLOW_SET_in_set92);

				// ( ARRAYSIZE INT1 EOF | ARRAYSIZE ANY_OTHER EOF |
				// AUTOCOMMIT ON EOF | AUTOCOMMIT OFF EOF | AUTOCOMMIT OFFALL EOF | AUTOCOMMIT IMMEDIATE EOF | AUTOCOMMIT INT1 EOF
				// | AUTOCOMMIT ANY_OTHER EOF | AUTOTRACE ( ON | OFF | TRACEONLY ) (expstat )?EOF | AUTOTRACE (
				// INT1 | ANY_OTHER ) EOF | COLSEP ( INT1 | ANY_OTHER ) EOF | DEFINE ( ON EOF | OFF EOF | ( INT1 | ANY_OTHER
				// ) EOF ) | DELIMITER ( INT1 | ANY_OTHER ) EOF | DUPLICATES (ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF
				// ) | ECHO ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | EDITFILE ( INT1 | ANY_OTHER ) EOF | ENVVARSUBST
				// ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | ENCODING ( INT1 | ANY_OTHER ) EOF | ESCAPE ( ON EOF | OFF
				// EOF | value= ( INT1 | ANY_OTHER ) EOF ) | FEEDBACK ( ON EOF | OFF EOF | i= INT1 EOF | v= ANY_OTHER EOF ) | FLUSH
				// ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | HEADING ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF
				// ) | HEADSEP ( INT1 | ANY_OTHER ) EOF | JCCLOGMODE ( TRACE_ALL EOF | TRACE_NONE EOF | i= INT1 EOF | v= ANY_OTHER EOF
				// ) | LINESIZE ( INT1 | ANY_OTHER ) EOF | LOCALE ANY_OTHER EOF | LOGMODE value= ( INT1 | ANY_OTHER ) EOF | LOGPATH
				// value= ( INT1 | ANY_OTHER ) EOF | LONG ( INT1 | ANY_OTHER ) EOF | NEWPAGE ( INT1 | ANY_OTHER ) EOF | NULL value= (
				// INT1 | ANY_OTHER ) EOF | NUMFORMAT (OFF EOF | value= ( INT1 | ANY_OTHER ) EOF ) | NUMWIDTH ( INT1 EOF | OFF EOF
				// | ANY_OTHER EOF ) | PAGESIZE ( INT1 | ANY_OTHER ) EOF | PAUSE ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF
				// ) | RECSEPCHAR value= ( INT1 | ANY_OTHER ) EOF | RECSEP (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) |
				// SCREENBUFFER ( INT1 | ANY_OTHER ) EOF | SQLCASE ( MIXED EOF | UPPER EOF | LOWER EOF | v= ( INT1 | ANY_OTHER ) EOF )
				// | SPACE ( INT1 | ANY_OTHER ) EOF | SQLPROMPT value= ( INT1 | ANY_OTHER ) EOF | SQLTERMINATOR value= ( INT1 |
				// ANY_OTHER ) EOF | SUFFIX value= ( INT1 | ANY_OTHER ) EOF | TERMOUT (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER )
				// EOF ) | TIMING (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | TRIMOUT ( ON EOF | OFF EOF | v= ( INT1 |
				// ANY_OTHER ) EOF ) | TRIMSPOOL ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | UNDERLINE ( ON EOF | OFF EOF |
				// value= ( INT1 | ANY_OTHER ) EOF ) | VERBOSE ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | VERIFY ( ON EOF
				// | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) | WRAP ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF ) )
				int alt34 = 44;
				// The option keyword alone chooses the branch. A word not listed here, or EOF
				// right after SET, lands in default as decision 34 and ends with returnFlag false.
				// The initial value of alt34 is always overwritten before use or the default case
				// throws.
				switch (input.LA(1)) {
					case ARRAYSIZE: {
						alt34 = 1;
					}
						break;
					case AUTOCOMMIT: {
						alt34 = 2;
					}
						break;
					case AUTOTRACE: {
						alt34 = 3;
					}
						break;
					case COLSEP: {
						alt34 = 4;
					}
						break;
					case DEFINE: {
						alt34 = 5;
					}
						break;
					case DELIMITER: {
						alt34 = 6;
					}
						break;
					case DUPLICATES: {
						alt34 = 7;
					}
						break;
					case ECHO: {
						alt34 = 8;
					}
						break;
					case EDITFILE: {
						alt34 = 9;
					}
						break;
					case ENVVARSUBST: {
						alt34 = 10;
					}
						break;
					case ENCODING: {
						alt34 = 11;
					}
						break;
					case ESCAPE: {
						alt34 = 12;
					}
						break;
					case FEEDBACK: {
						alt34 = 13;
					}
						break;
					case FLUSH: {
						alt34 = 14;
					}
						break;
					case HEADING: {
						alt34 = 15;
					}
						break;
					case HEADSEP: {
						alt34 = 16;
					}
						break;
					case JCCLOGMODE: {
						alt34 = 17;
					}
						break;
					case LINESIZE: {
						alt34 = 18;
					}
						break;
					case LOCALE: {
						alt34 = 19;
					}
						break;
					case LOGMODE: {
						alt34 = 20;
					}
						break;
					case LOGPATH: {
						alt34 = 21;
					}
						break;
					case LONG: {
						alt34 = 22;
					}
						break;
					case NEWPAGE: {
						alt34 = 23;
					}
						break;
					case NULL: {
						alt34 = 24;
					}
						break;
					case NUMFORMAT: {
						alt34 = 25;
					}
						break;
					case NUMWIDTH: {
						alt34 = 26;
					}
						break;
					case PAGESIZE: {
						alt34 = 27;
					}
						break;
					case PAUSE: {
						alt34 = 28;
					}
						break;
					case RECSEPCHAR: {
						alt34 = 29;
					}
						break;
					case RECSEP: {
						alt34 = 30;
					}
						break;
					case SCREENBUFFER: {
						alt34 = 31;
					}
						break;
					case SQLCASE: {
						alt34 = 32;
					}
						break;
					case SPACE: {
						alt34 = 33;
					}
						break;
					case SQLPROMPT: {
						alt34 = 34;
					}
						break;
					case SQLTERMINATOR: {
						alt34 = 35;
					}
						break;
					case SUFFIX: {
						alt34 = 36;
					}
						break;
					case TERMOUT: {
						alt34 = 37;
					}
						break;
					case TIMING: {
						alt34 = 38;
					}
						break;
					case TRIMOUT: {
						alt34 = 39;
					}
						break;
					case TRIMSPOOL: {
						alt34 = 40;
					}
						break;
					case UNDERLINE: {
						alt34 = 41;
					}
						break;
					case VERBOSE: {
						alt34 = 42;
					}
						break;
					case VERIFY: {
						alt34 = 43;
					}
						break;
					case WRAP: {
						alt34 = 44;
					}
						break;
					default:
						NoViableAltException nvae = new NoViableAltException("", 34, 0, input);

						throw nvae;
				}

				// Alternative numbers follow the order of the grammar alternatives. This switch
				// and the prediction switch above must be kept in step if options are added or
				// reordered.
				switch (alt34) {
					case 1:
						// ARRAYSIZE ( INT1 EOF | ANY_OTHER EOF )
					{
						// ARRAYSIZE takes a number or nothing. Only an INT1 value reaches
						// setArraySize, as text and with no range check in this parser. Any other
						// word is reported through displayError. EOF right after ARRAYSIZE has no
						// alternative and raises decision 2.
						match(input, ARRAYSIZE, FOLLOW_ARRAYSIZE_in_set105);

						// ( INT1 EOF | ANY_OTHER EOF )
						int alt2 = 2;
						int LA2_0 = input.LA(1);

						if ((LA2_0 == INT1)) {
							alt2 = 1;
						}
						else if ((LA2_0 == ANY_OTHER)) {
							alt2 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 2, 0, input);

							throw nvae;
						}
						switch (alt2) {
							case 1:
								// INT1 EOF
							{
								// The value token is captured from match() before EOF is matched.
								// Once EOF has been consumed, the value token is no longer the
								// next token.
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set111);
								match(input, EOF, FOLLOW_EOF_in_set114);
								// The setter runs only after EOF matched. A trailing token
								// therefore throws from the EOF match, goes to
								// setExceptionHandler, and leaves the setting unchanged.
								comm.setArraySize(i.getText());
							}
								break;
							case 2:
								// ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set132);
								match(input, EOF, FOLLOW_EOF_in_set135);
								// A non-numeric ARRAYSIZE value is reported with the option name
								// and the typed text; no setter is called.
								comm.displayError("ARRAYSIZE", v.getText());
							}
								break;

						}
					}
						break;
					case 2:
						// AUTOCOMMIT ( ON EOF | OFF EOF | OFFALL EOF | IMMEDIATE EOF | INT1 EOF | ANY_OTHER EOF )
					{
						match(input, AUTOCOMMIT, FOLLOW_AUTOCOMMIT_in_set153);

						// ( ON EOF | OFF EOF | OFFALL EOF |
						// IMMEDIATE EOF | INT1 EOF | ANY_OTHER EOF )
						int alt3 = 6;
						// AUTOCOMMIT has six distinct followers: the four keywords ON, OFF, OFFALL
						// and IMMEDIATE, a number, or any other word.
						switch (input.LA(1)) {
							case ON: {
								alt3 = 1;
							}
								break;
							case OFF: {
								alt3 = 2;
							}
								break;
							case OFFALL: {
								alt3 = 3;
							}
								break;
							case IMMEDIATE: {
								alt3 = 4;
							}
								break;
							case INT1: {
								alt3 = 5;
							}
								break;
							case ANY_OTHER: {
								alt3 = 6;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 3, 0, input);

								throw nvae;
						}

						switch (alt3) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set157);
								match(input, EOF, FOLLOW_EOF_in_set161);
								// ON, OFF and OFFALL are passed as fixed names, so setAutoCommit
								// receives the same string whatever spelling the lexer accepted.
								comm.setAutoCommit("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set172);
								match(input, EOF, FOLLOW_EOF_in_set176);
								comm.setAutoCommit("OFF");
							}
								break;
							case 3:
								// OFFALL EOF
							{
								match(input, OFFALL, FOLLOW_OFFALL_in_set187);
								match(input, EOF, FOLLOW_EOF_in_set191);
								comm.setAutoCommit("OFFALL");
							}
								break;
							case 4:
								// IMMEDIATE EOF
							{
								match(input, IMMEDIATE, FOLLOW_IMMEDIATE_in_set201);
								match(input, EOF, FOLLOW_EOF_in_set205);
								// IMMEDIATE is stored as "ON". SET AUTOCOMMIT IMMEDIATE and SET
								// AUTOCOMMIT ON reach Commands with the same argument and cannot
								// be told apart afterwards.
								comm.setAutoCommit("ON");
							}
								break;
							case 5:
								// INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set220);
								match(input, EOF, FOLLOW_EOF_in_set224);
								// A numeric value is forwarded unchanged as the INT1 token's text.
								// No keyword or range check happens in this parser.
								comm.setAutoCommit(i.getText());
							}
								break;
							case 6:
								// ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set244);
								match(input, EOF, FOLLOW_EOF_in_set247);
								// Any non-numeric, non-keyword word after AUTOCOMMIT is reported
								// rather than stored.
								comm.displayError("AUTOCOMMIT", v.getText());
							}
								break;

						}
					}
						break;
					case 3:
						// AUTOTRACE ( ON | OFF | TRACEONLY )
						// (expstat )?EOF
					{
						match(input, AUTOTRACE, FOLLOW_AUTOTRACE_in_set259);

						// ( ON | OFF | TRACEONLY ) (expstat
						// )?EOF | ( INT1 | ANY_OTHER ) EOF
						int alt5 = 2;
						int LA5_0 = input.LA(1);

						// ON and OFF are tested as the range 9..10 and TRACEONLY (14) separately.
						// Any value in INT1..ANY_OTHER (6..7) takes the error branch instead. EOF
						// or any other keyword after AUTOTRACE has no alternative and raises
						// decision 5.
						if (((LA5_0 >= ON && LA5_0 <= OFF) || LA5_0 == TRACEONLY)) {
							alt5 = 1;
						}
						else if (((LA5_0 >= INT1 && LA5_0 <= ANY_OTHER))) {
							alt5 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 5, 0, input);

							throw nvae;
						}
						switch (alt5) {
							case 1:
								// ( ON | OFF | TRACEONLY ) (expstat
								// )?EOF
							{

								// This static lexer field is assigned on this path only within
								// this parser. The assignment happens before the option token is
								// consumed and before the expstat lookahead below. Because the
								// field is static, the new section is seen by every user of
								// ClpplusLexer, not only by this parser's input.
								ClpplusLexer.sec = ClpplusLexer.Section.SET_OPTS;
								// This re-tests the token the prediction above already checked
								// against the same ranges. consume() then advances past the option
								// without building a token object.
								if ((input.LA(1) >= ON && input.LA(1) <= OFF) || input.LA(1) == TRACEONLY) {
									input.consume();
									// Clears the recovery flag as a successful match() does, so a
									// later reportError() in expstat is not silently suppressed.
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								// (expstat )?
								int alt4 = 2;
								int LA4_0 = input.LA(1);

								// expstat is optional. It is entered only when the next token is
								// EXPLAIN or STATISTICS (73..74); otherwise EOF must follow the
								// option directly.
								if (((LA4_0 >= EXPLAIN && LA4_0 <= STATISTICS))) {
									alt4 = 1;
								}
								switch (alt4) {
									case 1:
										// expstat
									{
										pushFollow(FOLLOW_expstat_in_set278);
										expstat();

										state._fsp--;

									}
										break;

								}

								// EOF is required even after expstat. For example, EXPLAIN
								// STATISTICS EXPLAIN matches the first two words in expstat and
								// then fails here with MismatchedTokenException.
								match(input, EOF, FOLLOW_EOF_in_set282);
								// setAutoTrace() receives no argument. This parser does not pass
								// on which of ON, OFF or TRACEONLY was given, nor which expstat
								// words followed.
								comm.setAutoTrace();
							}
								break;
							case 2:
								// ( INT1 | ANY_OTHER ) EOF
							{

								// LT(1) must be read before consume(). Afterwards it would return
								// the token after the value, EOF on well-formed input, and the
								// error would show the wrong text.
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set307);
								// A number after AUTOTRACE is rejected the same way as any other
								// word.
								comm.displayError("AUTOTRACE", v.getText());
							}
								break;

						}
					}
						break;
					case 4:
						// COLSEP ( INT1 | ANY_OTHER ) EOF
					{
						// No prediction step precedes this value check, so it is the only check
						// made. A token outside INT1..ANY_OTHER, including EOF straight after
						// COLSEP, throws MismatchedSetException. That exception propagates out of
						// set() without being displayed and without changing returnFlag. The same
						// applies to DELIMITER, EDITFILE, ENCODING, HEADSEP, LOGMODE, LOGPATH,
						// NULL, RECSEPCHAR, SQLPROMPT, SQLTERMINATOR and SUFFIX.
						match(input, COLSEP, FOLLOW_COLSEP_in_set317);

						// ( INT1 | ANY_OTHER ) EOF
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set334);
						// Numbers and words are both accepted as the separator and passed as text.
						// No further check is made here.
						comm.setColsep(v.getText());
					}
						break;
					case 5:
						// DEFINE ( ON EOF | OFF EOF | ( INT1 |
						// ANY_OTHER ) EOF )
					{
						match(input, DEFINE, FOLLOW_DEFINE_in_set345);

						// ( ON EOF | OFF EOF | ( INT1 | ANY_OTHER ) EOF )
						int alt6 = 3;
						// DEFINE takes ON, OFF or one other value. EOF or any other keyword right
						// after DEFINE has no alternative and raises decision 6.
						switch (input.LA(1)) {
							case ON: {
								alt6 = 1;
							}
								break;
							case OFF: {
								alt6 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt6 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 6, 0, input);

								throw nvae;
						}

						switch (alt6) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set351);
								match(input, EOF, FOLLOW_EOF_in_set355);
								comm.setDefine("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set366);
								match(input, EOF, FOLLOW_EOF_in_set370);
								comm.setDefine("OFF");
							}
								break;
							case 3:
								// ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set394);
								// Unlike most ON/OFF options, a value that is not ON or OFF is
								// passed to setDefine as its own text instead of being reported as
								// an error.
								comm.setDefine(v.getText());
							}
								break;

						}
					}
						break;
					case 6:
						// DELIMITER ( INT1 | ANY_OTHER ) EOF
					{
						match(input, DELIMITER, FOLLOW_DELIMITER_in_set406);

						// ( INT1 | ANY_OTHER ) EOF
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set423);
						// The delimiter text goes to setDelimiter unchanged, whether it was lexed
						// as INT1 or ANY_OTHER.
						comm.setDelimiter(v.getText());
					}
						break;
					case 7:
						// DUPLICATES (ON EOF | OFF EOF | value=
						// ( INT1 | ANY_OTHER ) EOF )
					{
						match(input, DUPLICATES, FOLLOW_DUPLICATES_in_set435);

						// (ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
						int alt7 = 3;
						// DUPLICATES accepts only ON or OFF as a setting. A number or other word
						// is matched so the statement parses, but it is then reported instead of
						// stored.
						switch (input.LA(1)) {
							case ON: {
								alt7 = 1;
							}
								break;
							case OFF: {
								alt7 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt7 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 7, 0, input);

								throw nvae;
						}

						switch (alt7) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set440);
								match(input, EOF, FOLLOW_EOF_in_set444);
								comm.setDuplicates("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set455);
								match(input, EOF, FOLLOW_EOF_in_set459);
								comm.setDuplicates("OFF");
							}
								break;
							case 3:
								// value= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set488);
								// The rejected value is shown with the option name; setDuplicates
								// is not called.
								comm.displayError("DUPLICATES", v.getText());
							}
								break;

						}
					}
						break;
					case 8:
						// ECHO ( ON EOF | OFF EOF | value= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, ECHO, FOLLOW_ECHO_in_set508);

						// ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
						int alt8 = 3;
						// ECHO follows the same rule as DUPLICATES: only ON and OFF change the
						// setting.
						switch (input.LA(1)) {
							case ON: {
								alt8 = 1;
							}
								break;
							case OFF: {
								alt8 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt8 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 8, 0, input);

								throw nvae;
						}

						switch (alt8) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set513);
								match(input, EOF, FOLLOW_EOF_in_set517);
								comm.setEcho("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set528);
								match(input, EOF, FOLLOW_EOF_in_set532);
								comm.setEcho("OFF");
							}
								break;
							case 3:
								// value= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set561);
								// A value other than ON or OFF is reported and setEcho is not
								// called.
								comm.displayError("ECHO", v.getText());
							}
								break;

						}
					}
						break;
					case 9:
						// EDITFILE ( INT1 | ANY_OTHER ) EOF
					{
						match(input, EDITFILE, FOLLOW_EDITFILE_in_set575);

						// ( INT1 | ANY_OTHER ) EOF
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set592);
						// The file name token is passed as text. It must be a single INT1 or
						// ANY_OTHER token, because EOF has to follow it directly.
						comm.setEditFile(v.getText());
					}
						break;
					case 10:
						// ENVVARSUBST ( ON EOF | OFF EOF | v=
						// ( INT1 | ANY_OTHER ) EOF )
					{
						match(input, ENVVARSUBST, FOLLOW_ENVVARSUBST_in_set606);

						// ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt9 = 3;
						// ENVVARSUBST accepts only ON or OFF as a setting; a number or other word
						// is reported.
						switch (input.LA(1)) {
							case ON: {
								alt9 = 1;
							}
								break;
							case OFF: {
								alt9 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt9 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 9, 0, input);

								throw nvae;
						}

						switch (alt9) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set611);
								match(input, EOF, FOLLOW_EOF_in_set615);
								comm.setEnvVarSubst("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set626);
								match(input, EOF, FOLLOW_EOF_in_set630);
								comm.setEnvVarSubst("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set659);
								comm.displayError("ENVVARSUBST", v.getText());
							}
								break;

						}
					}
						break;
					case 11:
						// ENCODING ( INT1 | ANY_OTHER ) EOF
					{
						match(input, ENCODING, FOLLOW_ENCODING_in_set670);

						// ( INT1 | ANY_OTHER ) EOF
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set687);
						// The encoding name goes to setEncoding unchanged as one token's text;
						// this parser does not check it against any list.
						comm.setEncoding(v.getText());
					}
						break;
					case 12:
						// ESCAPE ( ON EOF | OFF EOF | value= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, ESCAPE, FOLLOW_ESCAPE_in_set697);

						// ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
						int alt10 = 3;
						// ESCAPE accepts ON, OFF or one other value. EOF or any other keyword
						// after it raises decision 10.
						switch (input.LA(1)) {
							case ON: {
								alt10 = 1;
							}
								break;
							case OFF: {
								alt10 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt10 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 10, 0, input);

								throw nvae;
						}

						switch (alt10) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set702);
								match(input, EOF, FOLLOW_EOF_in_set706);
								comm.setEscape("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set717);
								match(input, EOF, FOLLOW_EOF_in_set721);
								comm.setEscape("OFF");
							}
								break;
							case 3:
								// value= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set745);
								// Like DEFINE, a value that is not ON or OFF is passed to
								// setEscape rather than to displayError.
								comm.setEscape(v.getText());
							}
								break;

						}
					}
						break;
					case 13:
						// FEEDBACK ( ON EOF | OFF EOF | i= INT1
						// EOF | v= ANY_OTHER EOF )
					{
						match(input, FEEDBACK, FOLLOW_FEEDBACK_in_set758);

						// ( ON EOF | OFF EOF | i= INT1 EOF |
						// v= ANY_OTHER EOF )
						int alt11 = 4;
						// FEEDBACK accepts ON, OFF or a number. A number goes to setFeedBack as
						// text, while a non-numeric word is reported.
						switch (input.LA(1)) {
							case ON: {
								alt11 = 1;
							}
								break;
							case OFF: {
								alt11 = 2;
							}
								break;
							case INT1: {
								alt11 = 3;
							}
								break;
							case ANY_OTHER: {
								alt11 = 4;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 11, 0, input);

								throw nvae;
						}

						switch (alt11) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set763);
								match(input, EOF, FOLLOW_EOF_in_set767);
								comm.setFeedBack("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set778);
								match(input, EOF, FOLLOW_EOF_in_set782);
								comm.setFeedBack("OFF");
							}
								break;
							case 3:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set797);
								match(input, EOF, FOLLOW_EOF_in_set800);
								comm.setFeedBack(i.getText());
							}
								break;
							case 4:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set820);
								match(input, EOF, FOLLOW_EOF_in_set823);
								// A non-numeric FEEDBACK value is reported; the current setting is
								// not touched.
								comm.displayError("FEEDBACK", v.getText());
							}
								break;

						}
					}
						break;
					case 14:
						// FLUSH ( ON EOF | OFF EOF | value= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, FLUSH, FOLLOW_FLUSH_in_set838);

						// ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
						int alt12 = 3;
						// FLUSH accepts only ON or OFF as a setting; other values are matched and
						// then reported.
						switch (input.LA(1)) {
							case ON: {
								alt12 = 1;
							}
								break;
							case OFF: {
								alt12 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt12 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 12, 0, input);

								throw nvae;
						}

						switch (alt12) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set843);
								match(input, EOF, FOLLOW_EOF_in_set847);
								comm.setFlush("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set858);
								match(input, EOF, FOLLOW_EOF_in_set862);
								comm.setFlush("OFF");
							}
								break;
							case 3:
								// value= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set891);
								comm.displayError("FLUSH", v.getText());
							}
								break;

						}
					}
						break;
					case 15:
						// HEADING ( ON EOF | OFF EOF | v= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, HEADING, FOLLOW_HEADING_in_set904);

						// ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt13 = 3;
						// HEADING accepts only ON or OFF as a setting; other values are matched
						// and then reported.
						switch (input.LA(1)) {
							case ON: {
								alt13 = 1;
							}
								break;
							case OFF: {
								alt13 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt13 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 13, 0, input);

								throw nvae;
						}

						switch (alt13) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set909);
								match(input, EOF, FOLLOW_EOF_in_set913);
								comm.setHeading("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set924);
								match(input, EOF, FOLLOW_EOF_in_set928);
								comm.setHeading("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set957);
								comm.displayError("HEADING", v.getText());
							}
								break;

						}
					}
						break;
					case 16:
						// HEADSEP ( INT1 | ANY_OTHER ) EOF
					{
						match(input, HEADSEP, FOLLOW_HEADSEP_in_set971);

						// ( INT1 | ANY_OTHER ) EOF
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set988);
						// The header separator text goes to setHeadsEP unchanged.
						comm.setHeadsEP(v.getText());
					}
						break;
					case 17:
						// JCCLOGMODE ( TRACE_ALL EOF |
						// TRACE_NONE EOF | i= INT1 EOF | v= ANY_OTHER EOF )
					{
						match(input, JCCLOGMODE, FOLLOW_JCCLOGMODE_in_set998);

						// ( TRACE_ALL EOF | TRACE_NONE EOF |
						// i= INT1 EOF | v= ANY_OTHER EOF )
						int alt14 = 4;
						// JCCLOGMODE accepts the two trace keywords or a number. Any other word is
						// reported, and ON or OFF tokens have no alternative here, raising
						// decision 14.
						switch (input.LA(1)) {
							case TRACE_ALL: {
								alt14 = 1;
							}
								break;
							case TRACE_NONE: {
								alt14 = 2;
							}
								break;
							case INT1: {
								alt14 = 3;
							}
								break;
							case ANY_OTHER: {
								alt14 = 4;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 14, 0, input);

								throw nvae;
						}

						switch (alt14) {
							case 1:
								// TRACE_ALL EOF
							{
								match(input, TRACE_ALL, FOLLOW_TRACE_ALL_in_set1003);
								match(input, EOF, FOLLOW_EOF_in_set1007);
								// The keyword cases pass fixed names, so setJCCLogMode sees
								// "TRACE_ALL" or "TRACE_NONE" regardless of how the input was
								// written.
								comm.setJCCLogMode("TRACE_ALL");
							}
								break;
							case 2:
								// TRACE_NONE EOF
							{
								match(input, TRACE_NONE, FOLLOW_TRACE_NONE_in_set1018);
								match(input, EOF, FOLLOW_EOF_in_set1022);
								comm.setJCCLogMode("TRACE_NONE");
							}
								break;
							case 3:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1037);
								match(input, EOF, FOLLOW_EOF_in_set1040);
								// A numeric log mode is forwarded as the token's text with no
								// range check here.
								comm.setJCCLogMode(i.getText());
							}
								break;
							case 4:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1059);
								match(input, EOF, FOLLOW_EOF_in_set1062);
								comm.displayError("JCCLOGMODE", v.getText());
							}
								break;

						}
					}
						break;
					case 18:
						// LINESIZE ( INT1 | ANY_OTHER ) EOF
					{
						match(input, LINESIZE, FOLLOW_LINESIZE_in_set1075);

						// ( INT1 | ANY_OTHER )
						int alt15 = 2;
						int LA15_0 = input.LA(1);

						// LINESIZE takes a number only; the text goes to setLineSize without a
						// range check.
						if ((LA15_0 == INT1)) {
							alt15 = 1;
						}
						else if ((LA15_0 == ANY_OTHER)) {
							alt15 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 15, 0, input);

							throw nvae;
						}
						switch (alt15) {
							case 1:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1084);
								match(input, EOF, FOLLOW_EOF_in_set1087);
								comm.setLineSize(i.getText());
							}
								break;
							case 2:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1105);
								match(input, EOF, FOLLOW_EOF_in_set1108);
								// A non-numeric LINESIZE value is reported instead of stored.
								comm.displayError("LINESIZE", v.getText());
							}
								break;

						}
					}
						break;
					case 19:
						// LOCALE v= ANY_OTHER EOF
					{
						match(input, LOCALE, FOLLOW_LOCALE_in_set1118);
						// Only ANY_OTHER is accepted, and it is matched directly with no
						// prediction. A number or EOF after LOCALE fails inside match() with
						// MismatchedTokenException. The stream text then goes to
						// setExceptionHandler instead of displayError, and returnFlag stays true.
						v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1125);
						match(input, EOF, FOLLOW_EOF_in_set1127);
						comm.setLocale(v.getText());
					}
						break;
					case 20:
						// LOGMODE value= ( INT1 | ANY_OTHER ) EOF
					{
						match(input, LOGMODE, FOLLOW_LOGMODE_in_set1137);
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set1154);
						// LOGMODE passes both numbers and words to setLogMode as text; nothing is
						// rejected here.
						comm.setLogMode(v.getText());
					}
						break;
					case 21:
						// LOGPATH value= ( INT1 | ANY_OTHER )
						// EOF
					{
						match(input, LOGPATH, FOLLOW_LOGPATH_in_set1165);
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set1182);
						// LOGPATH passes the single path token to setLogPath unchanged. A value
						// that the lexer splits into several tokens fails at the EOF match.
						comm.setLogPath(v.getText());
					}
						break;
					case 22:
						// LONG ( INT1 | ANY_OTHER ) EOF
					{
						match(input, LONG, FOLLOW_LONG_in_set1192);

						// ( INT1 | ANY_OTHER )
						int alt16 = 2;
						int LA16_0 = input.LA(1);

						// LONG takes a number only; other words are reported.
						if ((LA16_0 == INT1)) {
							alt16 = 1;
						}
						else if ((LA16_0 == ANY_OTHER)) {
							alt16 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 16, 0, input);

							throw nvae;
						}
						switch (alt16) {
							case 1:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1201);
								match(input, EOF, FOLLOW_EOF_in_set1204);
								comm.setLong(i.getText());
							}
								break;
							case 2:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1224);
								match(input, EOF, FOLLOW_EOF_in_set1227);
								comm.displayError("LONG", v.getText());
							}
								break;

						}
					}
						break;
					case 23:
						// NEWPAGE ( INT1 | ANY_OTHER ) EOF
					{
						match(input, NEWPAGE, FOLLOW_NEWPAGE_in_set1242);

						// ( INT1 | ANY_OTHER )
						int alt17 = 2;
						int LA17_0 = input.LA(1);

						// NEWPAGE takes a number only; other words are reported.
						if ((LA17_0 == INT1)) {
							alt17 = 1;
						}
						else if ((LA17_0 == ANY_OTHER)) {
							alt17 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 17, 0, input);

							throw nvae;
						}
						switch (alt17) {
							case 1:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1251);
								match(input, EOF, FOLLOW_EOF_in_set1254);
								comm.setNewPage(i.getText());
							}
								break;
							case 2:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1274);
								match(input, EOF, FOLLOW_EOF_in_set1277);
								comm.displayError("NEWPAGE", v.getText());
							}
								break;

						}
					}
						break;
					case 24:
						// NULL value= ( INT1 | ANY_OTHER ) EOF
					{
						match(input, NULL, FOLLOW_NULL_in_set1288);
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set1305);
						// The NULL display text can be a number or a word, and either is passed to
						// setNull unchanged.
						comm.setNull(v.getText());
					}
						break;
					case 25:
						// NUMFORMAT (OFF EOF | value= ( INT1 |
						// ANY_OTHER ) EOF )
					{
						match(input, NUMFORMAT, FOLLOW_NUMFORMAT_in_set1315);

						// (OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
						int alt18 = 2;
						int LA18_0 = input.LA(1);

						// NUMFORMAT offers OFF or a value, with no ON alternative. An ON token
						// raises decision 18 and ends with returnFlag false.
						if ((LA18_0 == OFF)) {
							alt18 = 1;
						}
						else if (((LA18_0 >= INT1 && LA18_0 <= ANY_OTHER))) {
							alt18 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 18, 0, input);

							throw nvae;
						}
						switch (alt18) {
							case 1:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set1320);
								match(input, EOF, FOLLOW_EOF_in_set1324);
								comm.setNumFormat("OFF");
							}
								break;
							case 2:
								// value= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set1348);
								// Any numeric or word value is passed to setNumFormat as the
								// format text.
								comm.setNumFormat(v.getText());
							}
								break;

						}
					}
						break;
					case 26:
						// NUMWIDTH ( INT1 EOF | OFF EOF |
						// ANY_OTHER EOF )
					{
						match(input, NUMWIDTH, FOLLOW_NUMWIDTH_in_set1361);

						// ( INT1 EOF | OFF EOF | ANY_OTHER EOF )
						int alt19 = 3;
						// NUMWIDTH takes a number or OFF. An ON token has no alternative and
						// raises decision 19.
						switch (input.LA(1)) {
							case INT1: {
								alt19 = 1;
							}
								break;
							case OFF: {
								alt19 = 2;
							}
								break;
							case ANY_OTHER: {
								alt19 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 19, 0, input);

								throw nvae;
						}

						switch (alt19) {
							case 1:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1370);
								match(input, EOF, FOLLOW_EOF_in_set1374);
								comm.setNumWidth(i.getText());
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set1385);
								match(input, EOF, FOLLOW_EOF_in_set1389);
								// OFF is passed as the fixed string "OFF" through the same setter
								// that receives numbers.
								comm.setNumWidth("OFF");
							}
								break;
							case 3:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1409);
								match(input, EOF, FOLLOW_EOF_in_set1412);
								comm.displayError("NUMWIDTH", v.getText());
							}
								break;

						}
					}
						break;
					case 27:
						// PAGESIZE ( INT1 | ANY_OTHER ) EOF
					{
						match(input, PAGESIZE, FOLLOW_PAGESIZE_in_set1425);

						// ( INT1 | ANY_OTHER )
						int alt20 = 2;
						int LA20_0 = input.LA(1);

						// PAGESIZE takes a number only; other words are reported.
						if ((LA20_0 == INT1)) {
							alt20 = 1;
						}
						else if ((LA20_0 == ANY_OTHER)) {
							alt20 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 20, 0, input);

							throw nvae;
						}
						switch (alt20) {
							case 1:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1434);
								match(input, EOF, FOLLOW_EOF_in_set1437);
								comm.setPageSize(i.getText());
							}
								break;
							case 2:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1458);
								match(input, EOF, FOLLOW_EOF_in_set1461);
								comm.displayError("PAGESIZE", v.getText());
							}
								break;

						}
					}
						break;
					case 28:
						// PAUSE ( ON EOF | OFF EOF | value= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, PAUSE, FOLLOW_PAUSE_in_set1474);

						// ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
						int alt21 = 3;
						// PAUSE accepts ON, OFF or one other value.
						switch (input.LA(1)) {
							case ON: {
								alt21 = 1;
							}
								break;
							case OFF: {
								alt21 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt21 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 21, 0, input);

								throw nvae;
						}

						switch (alt21) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set1479);
								match(input, EOF, FOLLOW_EOF_in_set1483);
								comm.setPause("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set1494);
								match(input, EOF, FOLLOW_EOF_in_set1498);
								comm.setPause("OFF");
							}
								break;
							case 3:
								// value= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set1520);
								// A value that is not ON or OFF goes to setPause as its text
								// rather than being reported.
								comm.setPause(v.getText());
							}
								break;

						}
					}
						break;
					case 29:
						// RECSEPCHAR value= ( INT1 | ANY_OTHER
						// ) EOF
					{
						match(input, RECSEPCHAR, FOLLOW_RECSEPCHAR_in_set1533);
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set1550);
						// The record separator character text goes to setRecsepChar unchanged,
						// whether numeric or not.
						comm.setRecsepChar(v.getText());
					}
						break;
					case 30:
						// RECSEP (ON EOF | OFF EOF | v= ( INT1
						// | ANY_OTHER ) EOF )
					{
						match(input, RECSEP, FOLLOW_RECSEP_in_set1562);

						// (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt22 = 3;
						// RECSEP accepts only ON or OFF as a setting; other values are reported.
						switch (input.LA(1)) {
							case ON: {
								alt22 = 1;
							}
								break;
							case OFF: {
								alt22 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt22 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 22, 0, input);

								throw nvae;
						}

						switch (alt22) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set1567);
								match(input, EOF, FOLLOW_EOF_in_set1571);
								comm.setRecsep("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set1582);
								match(input, EOF, FOLLOW_EOF_in_set1586);
								comm.setRecsep("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set1615);
								comm.displayError("RECSEP", v.getText());
							}
								break;

						}
					}
						break;
					case 31:
						// SCREENBUFFER ( INT1 | ANY_OTHER ) EOF
					{
						match(input, SCREENBUFFER, FOLLOW_SCREENBUFFER_in_set1627);

						// ( INT1 | ANY_OTHER )
						int alt23 = 2;
						int LA23_0 = input.LA(1);

						// SCREENBUFFER takes a number only; other words are reported.
						if ((LA23_0 == INT1)) {
							alt23 = 1;
						}
						else if ((LA23_0 == ANY_OTHER)) {
							alt23 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 23, 0, input);

							throw nvae;
						}
						switch (alt23) {
							case 1:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1636);
								match(input, EOF, FOLLOW_EOF_in_set1639);
								comm.setScreenBuffer(i.getText());
							}
								break;
							case 2:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1660);
								match(input, EOF, FOLLOW_EOF_in_set1663);
								comm.displayError("SCREENBUFFER", v.getText());
							}
								break;

						}
					}
						break;
					case 32:
						// SQLCASE ( MIXED EOF | UPPER EOF |
						// LOWER EOF | v= ( INT1 | ANY_OTHER ) EOF )
					{
						match(input, SQLCASE, FOLLOW_SQLCASE_in_set1680);

						// ( MIXED EOF | UPPER EOF | LOWER EOF |
						// v= ( INT1 | ANY_OTHER ) EOF )
						int alt24 = 4;
						// MIXED, UPPER and LOWER are the only accepted values. ON or OFF tokens
						// have no alternative and raise decision 24, while a number or other word
						// is matched and then reported.
						switch (input.LA(1)) {
							case MIXED: {
								alt24 = 1;
							}
								break;
							case UPPER: {
								alt24 = 2;
							}
								break;
							case LOWER: {
								alt24 = 3;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt24 = 4;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 24, 0, input);

								throw nvae;
						}

						switch (alt24) {
							case 1:
								// MIXED EOF
							{
								match(input, MIXED, FOLLOW_MIXED_in_set1684);
								match(input, EOF, FOLLOW_EOF_in_set1687);
								comm.setSQLCase("MIXED");
							}
								break;
							case 2:
								// UPPER EOF
							{
								match(input, UPPER, FOLLOW_UPPER_in_set1698);
								match(input, EOF, FOLLOW_EOF_in_set1702);
								comm.setSQLCase("UPPER");
							}
								break;
							case 3:
								// LOWER EOF
							{
								match(input, LOWER, FOLLOW_LOWER_in_set1713);
								match(input, EOF, FOLLOW_EOF_in_set1717);
								comm.setSQLCase("LOWER");
							}
								break;
							case 4:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set1746);
								comm.displayError("SQLCASE", v.getText());
							}
								break;

						}
					}
						break;
					case 33:
						// SPACE ( INT1 | ANY_OTHER ) EOF
					{
						match(input, SPACE, FOLLOW_SPACE_in_set1758);

						// ( INT1 | ANY_OTHER )
						int alt25 = 2;
						int LA25_0 = input.LA(1);

						// SPACE takes a number only; other words are reported.
						if ((LA25_0 == INT1)) {
							alt25 = 1;
						}
						else if ((LA25_0 == ANY_OTHER)) {
							alt25 = 2;
						}
						else {
							NoViableAltException nvae = new NoViableAltException("", 25, 0, input);

							throw nvae;
						}
						switch (alt25) {
							case 1:
								// i= INT1 EOF
							{
								i = (Token) match(input, INT1, FOLLOW_INT1_in_set1767);
								match(input, EOF, FOLLOW_EOF_in_set1770);
								comm.setSpace(i.getText());
							}
								break;
							case 2:
								// v= ANY_OTHER EOF
							{
								v = (Token) match(input, ANY_OTHER, FOLLOW_ANY_OTHER_in_set1790);
								match(input, EOF, FOLLOW_EOF_in_set1793);
								comm.displayError("SPACE", v.getText());
							}
								break;

						}
					}
						break;
					case 34:
						// SQLPROMPT value= ( INT1 | ANY_OTHER
						// ) EOF
					{
						match(input, SQLPROMPT, FOLLOW_SQLPROMPT_in_set1804);
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set1821);
						// The prompt text is one token, passed to setSQLPrompt unchanged.
						comm.setSQLPrompt(v.getText());
					}
						break;
					case 35:
						// SQLTERMINATOR value= ( INT1 | ANY_OTHER
						// ) EOF
					{
						match(input, SQLTERMINATOR, FOLLOW_SQLTERMINATOR_in_set1831);
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set1848);
						// The terminator is one token, passed to setSQLTerminator unchanged.
						comm.setSQLTerminator(v.getText());
					}
						break;
					case 36:
						// SUFFIX value= ( INT1 | ANY_OTHER ) EOF
					{
						match(input, SUFFIX, FOLLOW_SUFFIX_in_set1858);
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_set1875);
						// The suffix is one token, passed to setSuffix unchanged.
						comm.setSuffix(v.getText());
					}
						break;
					case 37:
						// TERMOUT (ON EOF | OFF EOF | v= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, TERMOUT, FOLLOW_TERMOUT_in_set1885);

						// (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt26 = 3;
						// TERMOUT accepts only ON or OFF as a setting; other values are reported.
						switch (input.LA(1)) {
							case ON: {
								alt26 = 1;
							}
								break;
							case OFF: {
								alt26 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt26 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 26, 0, input);

								throw nvae;
						}

						switch (alt26) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set1890);
								match(input, EOF, FOLLOW_EOF_in_set1894);
								comm.setTermOut("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set1905);
								match(input, EOF, FOLLOW_EOF_in_set1909);
								comm.setTermOut("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set1938);
								comm.displayError("TERMOUT", v.getText());
							}
								break;

						}
					}
						break;
					case 38:
						// TIMING (ON EOF | OFF EOF | v= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, TIMING, FOLLOW_TIMING_in_set1950);

						// (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt27 = 3;
						// TIMING accepts only ON or OFF as a setting; other values are reported.
						switch (input.LA(1)) {
							case ON: {
								alt27 = 1;
							}
								break;
							case OFF: {
								alt27 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt27 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 27, 0, input);

								throw nvae;
						}

						switch (alt27) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set1956);
								match(input, EOF, FOLLOW_EOF_in_set1960);
								comm.setTiming("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set1971);
								match(input, EOF, FOLLOW_EOF_in_set1975);
								comm.setTiming("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set2004);
								comm.displayError("TIMING", v.getText());
							}
								break;

						}
					}
						break;
					case 39:
						// TRIMOUT ( ON EOF | OFF EOF | v= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, TRIMOUT, FOLLOW_TRIMOUT_in_set2024);

						// ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt28 = 3;
						// TRIMOUT accepts only ON or OFF as a setting; other values are reported.
						switch (input.LA(1)) {
							case ON: {
								alt28 = 1;
							}
								break;
							case OFF: {
								alt28 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt28 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 28, 0, input);

								throw nvae;
						}

						switch (alt28) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set2030);
								match(input, EOF, FOLLOW_EOF_in_set2034);
								comm.setTrimOut("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set2045);
								match(input, EOF, FOLLOW_EOF_in_set2049);
								comm.setTrimOut("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set2078);
								comm.displayError("TRIMOUT", v.getText());
							}
								break;

						}
					}
						break;
					case 40:
						// TRIMSPOOL ( ON EOF | OFF EOF | v= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, TRIMSPOOL, FOLLOW_TRIMSPOOL_in_set2098);

						// ( ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt29 = 3;
						// TRIMSPOOL accepts only ON or OFF as a setting; other values are
						// reported.
						switch (input.LA(1)) {
							case ON: {
								alt29 = 1;
							}
								break;
							case OFF: {
								alt29 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt29 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 29, 0, input);

								throw nvae;
						}

						switch (alt29) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set2104);
								match(input, EOF, FOLLOW_EOF_in_set2108);
								comm.setTrimSpool("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set2119);
								match(input, EOF, FOLLOW_EOF_in_set2123);
								comm.setTrimSpool("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set2152);
								comm.displayError("TRIMSPOOL", v.getText());
							}
								break;

						}
					}
						break;
					case 41:
						// UNDERLINE ( ON EOF | OFF EOF | value= (
						// INT1 | ANY_OTHER ) EOF )
					{
						match(input, UNDERLINE, FOLLOW_UNDERLINE_in_set2163);

						// ( ON EOF | OFF EOF | value= ( INT1 | ANY_OTHER ) EOF )
						int alt30 = 3;
						switch (input.LA(1)) {
							case ON: {
								alt30 = 1;
							}
								break;
							case OFF: {
								alt30 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt30 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 30, 0, input);

								throw nvae;
						}

						switch (alt30) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set2169);
								match(input, EOF, FOLLOW_EOF_in_set2173);
								comm.setUnderline("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set2184);
								match(input, EOF, FOLLOW_EOF_in_set2188);
								comm.setUnderline("OFF");
							}
								break;
							case 3:
								// value= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set2212);
								// Like DEFINE and ESCAPE, a value that is not ON or OFF is passed
								// to setUnderline instead of being reported.
								comm.setUnderline(v.getText());
							}
								break;

						}
					}
						break;
					case 42:
						// VERBOSE (ON EOF | OFF EOF | v= ( INT1
						// | ANY_OTHER ) EOF )
					{
						match(input, VERBOSE, FOLLOW_VERBOSE_in_set2224);

						// (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt31 = 3;
						// VERBOSE accepts only ON or OFF as a setting; other values are reported.
						switch (input.LA(1)) {
							case ON: {
								alt31 = 1;
							}
								break;
							case OFF: {
								alt31 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt31 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 31, 0, input);

								throw nvae;
						}

						switch (alt31) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set2229);
								match(input, EOF, FOLLOW_EOF_in_set2233);
								comm.setVerbose("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set2244);
								match(input, EOF, FOLLOW_EOF_in_set2248);
								comm.setVerbose("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set2277);
								comm.displayError("VERBOSE", v.getText());
							}
								break;

						}
					}
						break;
					case 43:
						// VERIFY (ON EOF | OFF EOF | v= ( INT1
						// | ANY_OTHER ) EOF )
					{
						match(input, VERIFY, FOLLOW_VERIFY_in_set2289);

						// (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt32 = 3;
						// VERIFY accepts only ON or OFF as a setting; other values are reported.
						switch (input.LA(1)) {
							case ON: {
								alt32 = 1;
							}
								break;
							case OFF: {
								alt32 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt32 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 32, 0, input);

								throw nvae;
						}

						switch (alt32) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set2294);
								match(input, EOF, FOLLOW_EOF_in_set2298);
								comm.setVerify("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set2309);
								match(input, EOF, FOLLOW_EOF_in_set2313);
								comm.setVerify("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set2342);
								comm.displayError("VERIFY", v.getText());
							}
								break;

						}
					}
						break;
					case 44:
						// WRAP (ON EOF | OFF EOF | v= ( INT1 |
						// ANY_OTHER ) EOF )
					{
						match(input, WRAP, FOLLOW_WRAP_in_set2354);

						// (ON EOF | OFF EOF | v= ( INT1 | ANY_OTHER ) EOF )
						int alt33 = 3;
						// WRAP accepts only ON or OFF as a setting; other values are reported.
						switch (input.LA(1)) {
							case ON: {
								alt33 = 1;
							}
								break;
							case OFF: {
								alt33 = 2;
							}
								break;
							case INT1:
							case ANY_OTHER: {
								alt33 = 3;
							}
								break;
							default:
								NoViableAltException nvae = new NoViableAltException("", 33, 0, input);

								throw nvae;
						}

						switch (alt33) {
							case 1:
								// ON EOF
							{
								match(input, ON, FOLLOW_ON_in_set2361);
								match(input, EOF, FOLLOW_EOF_in_set2365);
								comm.setWrap("ON");
							}
								break;
							case 2:
								// OFF EOF
							{
								match(input, OFF, FOLLOW_OFF_in_set2376);
								match(input, EOF, FOLLOW_EOF_in_set2380);
								comm.setWrap("OFF");
							}
								break;
							case 3:
								// v= ( INT1 | ANY_OTHER ) EOF
							{
								v = input.LT(1);
								if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
									input.consume();
									state.errorRecovery = false;
								}
								else {
									MismatchedSetException mse = new MismatchedSetException(null, input);
									throw mse;
								}

								match(input, EOF, FOLLOW_EOF_in_set2409);
								comm.displayError("WRAP", v.getText());
							}
								break;

						}
					}
						break;

				}
			}
		}

		catch (NoViableAltException nv) {
			// Reached when a prediction finds no alternative for the next token. This covers an
			// unknown word after SET, EOF directly after SET or after an option keyword that needs
			// a value, and a keyword that the chosen option does not allow, such as an ON token
			// after NUMFORMAT. This rule shows no message; the false flag is the only trace left.
			settings.returnFlag = false;
		}
		catch (MismatchedTokenException me) {
			// CHECKSTYLE:OFF
			String stmt = me.input.toString();
			// CHECKSTYLE:ON

			comm.setExceptionHandler(stmt);
		}
		catch (NullPointerException me) {
			// A NullPointerException thrown anywhere while the rule runs, including from the
			// Commands calls, ends up here. It is neither rethrown nor displayed, and only
			// returnFlag records it.
			settings.returnFlag = false;
		}

		finally {
		}
	}
	// $ANTLR end "set"

	// $ANTLR start "show"
	// show : SHOW (a= ALL EOF | ARRAYSIZE EOF
	// |a= AUTOCOMMIT EOF |a= AUTOTRACE EOF |a= COLSEP EOF |a= BUFFER EOF |a= DEFINE EOF |a= DELIMITER EOF |a= ECHO EOF
	// |a= EDITFILE EOF |a= ENCODING EOF |a= ENVVARSUBST EOF |a= ERRORS EOF |a= ESCAPE EOF |a= DUPLICATES EOF
	// |a= FEEDBACK EOF |a= FLUSH EOF |a= LONG EOF |a= LOCALE EOF |a= PAGESIZE EOF |a= RECSEP EOF |a= RECSEPCHAR EOF
	// |a= HEADING EOF |a= HEADSEP EOF |a= LINESIZE EOF |a= NUMFORMAT EOF |a= NUMWIDTH EOF |a= NEWPAGE EOF |a= NULL EOF
	// |a= PARAMETERS EOF |a= PAUSE EOF |a= SERVEROUTPUT EOF |a= SPOOL EOF |a= SQLCASE EOF |a= SQLPROMPT EOF
	// |a= SQLTERMINATOR EOF |a= SUFFIX EOF |a= TERMOUT EOF |a= UNDERLINE EOF |a= USER EOF |a= VERIFY EOF |a= VERBOSE EOF
	// |a= WRAP EOF |a= TIMING EOF |a= TRIMOUT EOF |a= TRIMSPOOL EOF |a= HOST EOF |a= PORT EOF |a= DATABASE EOF |a=
	// VERSION EOF |a= SPACE EOF |a= LOGMODE EOF |a= JCCLOGMODE EOF |a= LOGPATH EOF |a= SCREENBUFFER EOF |v= ANY_OTHER
	// EOF )
	public final void show() throws RecognitionException {
		// Handles one SHOW statement and never writes returnFlag. Prediction failures and token
		// mismatches are both reported through displayError using showVar from Settings, because
		// no value token is available on those paths. A NullPointerException is not caught here
		// and propagates to the caller.
		Token v = null;

		try {
			// ( SHOW (a= ALL EOF | ARRAYSIZE EOF |a=
			// AUTOCOMMIT EOF |a= AUTOTRACE EOF |a= COLSEP EOF |a= BUFFER EOF |a= DEFINE EOF |a= DELIMITER EOF |a= ECHO EOF
			// |a= EDITFILE EOF |a= ENCODING EOF |a= ENVVARSUBST EOF |a= ERRORS EOF |a= ESCAPE EOF |a= DUPLICATES EOF
			// |a= FEEDBACK EOF |a= FLUSH EOF |a= LONG EOF |a= LOCALE EOF |a= PAGESIZE EOF |a= RECSEP EOF |a= RECSEPCHAR
			// EOF |a= HEADING EOF |a= HEADSEP EOF |a= LINESIZE EOF |a= NUMFORMAT EOF |a= NUMWIDTH EOF |a= NEWPAGE EOF |a=
			// NULL EOF |a= PARAMETERS EOF |a= PAUSE EOF |a= SERVEROUTPUT EOF |a= SPOOL EOF |a= SQLCASE EOF |a= SQLPROMPT
			// EOF |a= SQLTERMINATOR EOF |a= SUFFIX EOF |a= TERMOUT EOF |a= UNDERLINE EOF |a= USER EOF |a= VERIFY EOF
			// |a= VERBOSE EOF |a= WRAP EOF |a= TIMING EOF |a= TRIMOUT EOF |a= TRIMSPOOL EOF |a= HOST EOF |a= PORT EOF |a=
			// DATABASE EOF |a= VERSION EOF |a= SPACE EOF |a= LOGMODE EOF |a= JCCLOGMODE EOF |a= LOGPATH EOF |a= SCREENBUFFER
			// EOF |v= ANY_OTHER EOF ) )

			// SHOW (a= ALL EOF | ARRAYSIZE EOF |a=
			// AUTOCOMMIT EOF |a= AUTOTRACE EOF |a= COLSEP EOF |a= BUFFER EOF |a= DEFINE EOF |a= DELIMITER EOF |a= ECHO EOF
			// |a= EDITFILE EOF |a= ENCODING EOF |a= ENVVARSUBST EOF |a= ERRORS EOF |a= ESCAPE EOF |a= DUPLICATES EOF
			// |a= FEEDBACK EOF |a= FLUSH EOF |a= LONG EOF |a= LOCALE EOF |a= PAGESIZE EOF |a= RECSEP EOF |a= RECSEPCHAR
			// EOF |a= HEADING EOF |a= HEADSEP EOF |a= LINESIZE EOF |a= NUMFORMAT EOF |a= NUMWIDTH EOF |a= NEWPAGE EOF |a=
			// NULL EOF |a= PARAMETERS EOF |a= PAUSE EOF |a= SERVEROUTPUT EOF |a= SPOOL EOF |a= SQLCASE EOF |a= SQLPROMPT
			// EOF |a= SQLTERMINATOR EOF |a= SUFFIX EOF |a= TERMOUT EOF |a= UNDERLINE EOF |a= USER EOF |a= VERIFY EOF
			// |a= VERBOSE EOF |a= WRAP EOF |a= TIMING EOF |a= TRIMOUT EOF |a= TRIMSPOOL EOF |a= HOST EOF |a= PORT EOF |a=
			// DATABASE EOF |a= VERSION EOF |a= SPACE EOF |a= LOGMODE EOF |a= JCCLOGMODE EOF |a= LOGPATH EOF |a= SCREENBUFFER
			// EOF |v= ANY_OTHER EOF )

			{
				// As in set(), SHOW is re-checked so that a direct call with another first token
				// fails as MismatchedTokenException and is reported below.
				match(input, SHOW, FOLLOW_SHOW_in_show2467);

				// (a= ALL EOF | ARRAYSIZE EOF |a= AUTOCOMMIT EOF |a= AUTOTRACE EOF |a= COLSEP EOF |a= BUFFER EOF
				// |a= DEFINE EOF |a= DELIMITER EOF |a= ECHO EOF |a= EDITFILE EOF |a= ENCODING EOF |a= ENVVARSUBST EOF |a= ERRORS EOF |a= ESCAPE EOF
				// |a= DUPLICATES EOF |a= FEEDBACK EOF |a= FLUSH EOF |a= LONG EOF |a= LOCALE EOF |a= PAGESIZE EOF |a= RECSEP EOF |a= RECSEPCHAR EOF
				// |a= HEADING EOF |a= HEADSEP EOF |a= LINESIZE EOF |a= NUMFORMAT EOF |a= NUMWIDTH EOF |a= NEWPAGE EOF |a= NULL EOF |a= PARAMETERS
				// EOF |a= PAUSE EOF |a= SERVEROUTPUT EOF |a= SPOOL EOF |a= SQLCASE EOF |a= SQLPROMPT EOF |a= SQLTERMINATOR EOF |a= SUFFIX EOF
				// |a= TERMOUT EOF |a= UNDERLINE EOF |a= USER EOF |a= VERIFY EOF |a= VERBOSE EOF |a= WRAP EOF |a= TIMING EOF |a= TRIMOUT EOF
				// |a= TRIMSPOOL EOF |a= HOST EOF |a= PORT EOF |a= DATABASE EOF |a= VERSION EOF |a= SPACE EOF |a= LOGMODE EOF |a= JCCLOGMODE EOF |a=
				// LOGPATH EOF |a= SCREENBUFFER EOF |v= ANY_OTHER EOF )
				int alt35 = 56;
				// Each option keyword must be followed directly by EOF. INT1 and ANY_OTHER share
				// alternative 56, so a number after SHOW is reported exactly like an unknown word.
				// EOF directly after SHOW has no alternative and goes to the NoViableAltException
				// handler.
				switch (input.LA(1)) {
					case ALL: {
						alt35 = 1;
					}
						break;
					case ARRAYSIZE: {
						alt35 = 2;
					}
						break;
					case AUTOCOMMIT: {
						alt35 = 3;
					}
						break;
					case AUTOTRACE: {
						alt35 = 4;
					}
						break;
					case COLSEP: {
						alt35 = 5;
					}
						break;
					case BUFFER: {
						alt35 = 6;
					}
						break;
					case DEFINE: {
						alt35 = 7;
					}
						break;
					case DELIMITER: {
						alt35 = 8;
					}
						break;
					case ECHO: {
						alt35 = 9;
					}
						break;
					case EDITFILE: {
						alt35 = 10;
					}
						break;
					case ENCODING: {
						alt35 = 11;
					}
						break;
					case ENVVARSUBST: {
						alt35 = 12;
					}
						break;
					case ERRORS: {
						alt35 = 13;
					}
						break;
					case ESCAPE: {
						alt35 = 14;
					}
						break;
					case DUPLICATES: {
						alt35 = 15;
					}
						break;
					case FEEDBACK: {
						alt35 = 16;
					}
						break;
					case FLUSH: {
						alt35 = 17;
					}
						break;
					case LONG: {
						alt35 = 18;
					}
						break;
					case LOCALE: {
						alt35 = 19;
					}
						break;
					case PAGESIZE: {
						alt35 = 20;
					}
						break;
					case RECSEP: {
						alt35 = 21;
					}
						break;
					case RECSEPCHAR: {
						alt35 = 22;
					}
						break;
					case HEADING: {
						alt35 = 23;
					}
						break;
					case HEADSEP: {
						alt35 = 24;
					}
						break;
					case LINESIZE: {
						alt35 = 25;
					}
						break;
					case NUMFORMAT: {
						alt35 = 26;
					}
						break;
					case NUMWIDTH: {
						alt35 = 27;
					}
						break;
					case NEWPAGE: {
						alt35 = 28;
					}
						break;
					case NULL: {
						alt35 = 29;
					}
						break;
					case PARAMETERS: {
						alt35 = 30;
					}
						break;
					case PAUSE: {
						alt35 = 31;
					}
						break;
					case SERVEROUTPUT: {
						alt35 = 32;
					}
						break;
					case SPOOL: {
						alt35 = 33;
					}
						break;
					case SQLCASE: {
						alt35 = 34;
					}
						break;
					case SQLPROMPT: {
						alt35 = 35;
					}
						break;
					case SQLTERMINATOR: {
						alt35 = 36;
					}
						break;
					case SUFFIX: {
						alt35 = 37;
					}
						break;
					case TERMOUT: {
						alt35 = 38;
					}
						break;
					case UNDERLINE: {
						alt35 = 39;
					}
						break;
					case USER: {
						alt35 = 40;
					}
						break;
					case VERIFY: {
						alt35 = 41;
					}
						break;
					case VERBOSE: {
						alt35 = 42;
					}
						break;
					case WRAP: {
						alt35 = 43;
					}
						break;
					case TIMING: {
						alt35 = 44;
					}
						break;
					case TRIMOUT: {
						alt35 = 45;
					}
						break;
					case TRIMSPOOL: {
						alt35 = 46;
					}
						break;
					case HOST: {
						alt35 = 47;
					}
						break;
					case PORT: {
						alt35 = 48;
					}
						break;
					case DATABASE: {
						alt35 = 49;
					}
						break;
					case VERSION: {
						alt35 = 50;
					}
						break;
					case SPACE: {
						alt35 = 51;
					}
						break;
					case LOGMODE: {
						alt35 = 52;
					}
						break;
					case JCCLOGMODE: {
						alt35 = 53;
					}
						break;
					case LOGPATH: {
						alt35 = 54;
					}
						break;
					case SCREENBUFFER: {
						alt35 = 55;
					}
						break;
					case INT1:
					case ANY_OTHER: {
						alt35 = 56;
					}
						break;
					default:
						NoViableAltException nvae = new NoViableAltException("", 35, 0, input);

						throw nvae;
				}

				// Alternative numbers follow the grammar order, not the token values. For example,
				// BUFFER (63) is alternative 6, between COLSEP (15) and DEFINE (16). Keep this
				// switch and the prediction switch in step when reordering.
				switch (alt35) {
					case 1:
						// a= ALL EOF
					{
						match(input, ALL, FOLLOW_ALL_in_show2475);
						match(input, EOF, FOLLOW_EOF_in_show2478);
						// ALL exists only in SHOW; SET ALL has no alternative in set() and ends
						// with returnFlag false.
						comm.showAll();
					}
						break;
					case 2:
						// ARRAYSIZE EOF
					{
						match(input, ARRAYSIZE, FOLLOW_ARRAYSIZE_in_show2489);
						match(input, EOF, FOLLOW_EOF_in_show2492);
						comm.showArraySize();
					}
						break;
					case 3:
						// a= AUTOCOMMIT EOF
					{
						match(input, AUTOCOMMIT, FOLLOW_AUTOCOMMIT_in_show2502);
						match(input, EOF, FOLLOW_EOF_in_show2506);
						comm.showAutocommit();
					}
						break;
					case 4:
						// a= AUTOTRACE EOF
					{
						match(input, AUTOTRACE, FOLLOW_AUTOTRACE_in_show2517);
						match(input, EOF, FOLLOW_EOF_in_show2521);
						comm.showAutotrace();
					}
						break;
					case 5:
						// a= COLSEP EOF
					{
						match(input, COLSEP, FOLLOW_COLSEP_in_show2532);
						match(input, EOF, FOLLOW_EOF_in_show2536);
						comm.showColsep();
					}
						break;
					case 6:
						// a= BUFFER EOF
					{
						match(input, BUFFER, FOLLOW_BUFFER_in_show2547);
						match(input, EOF, FOLLOW_EOF_in_show2551);
						// BUFFER, ERRORS, PARAMETERS, SERVEROUTPUT, SPOOL, USER, HOST, PORT,
						// DATABASE and VERSION can be shown but have no SET alternative. SET with
						// any of them ends as NoViableAltException. Every option that set()
						// accepts has a SHOW alternative here.
						comm.showBuffer();
					}
						break;
					case 7:
						// a= DEFINE EOF
					{
						match(input, DEFINE, FOLLOW_DEFINE_in_show2562);
						match(input, EOF, FOLLOW_EOF_in_show2566);
						comm.showDefine();
					}
						break;
					case 8:
						// a= DELIMITER EOF
					{
						match(input, DELIMITER, FOLLOW_DELIMITER_in_show2577);
						match(input, EOF, FOLLOW_EOF_in_show2579);
						comm.showDelimiter();
					}
						break;
					case 9:
						// a= ECHO EOF
					{
						match(input, ECHO, FOLLOW_ECHO_in_show2589);
						match(input, EOF, FOLLOW_EOF_in_show2593);
						comm.showEcho();
					}
						break;
					case 10:
						// a= EDITFILE EOF
					{
						match(input, EDITFILE, FOLLOW_EDITFILE_in_show2604);
						match(input, EOF, FOLLOW_EOF_in_show2608);
						comm.showEditFile();
					}
						break;
					case 11:
						// a= ENCODING EOF
					{
						match(input, ENCODING, FOLLOW_ENCODING_in_show2619);
						match(input, EOF, FOLLOW_EOF_in_show2623);
						comm.showEncoding();
					}
						break;
					case 12:
						// a= ENVVARSUBST EOF
					{
						match(input, ENVVARSUBST, FOLLOW_ENVVARSUBST_in_show2634);
						match(input, EOF, FOLLOW_EOF_in_show2636);
						comm.showEnvVarSubst();
					}
						break;
					case 13:
						// a= ERRORS EOF
					{
						match(input, ERRORS, FOLLOW_ERRORS_in_show2646);
						match(input, EOF, FOLLOW_EOF_in_show2650);
						comm.showErrors();
					}
						break;
					case 14:
						// a= ESCAPE EOF
					{
						match(input, ESCAPE, FOLLOW_ESCAPE_in_show2662);
						match(input, EOF, FOLLOW_EOF_in_show2666);
						comm.showEscape();
					}
						break;
					case 15:
						// a= DUPLICATES EOF
					{
						match(input, DUPLICATES, FOLLOW_DUPLICATES_in_show2677);
						match(input, EOF, FOLLOW_EOF_in_show2681);
						comm.showDuplicates();
					}
						break;
					case 16:
						// a= FEEDBACK EOF
					{
						match(input, FEEDBACK, FOLLOW_FEEDBACK_in_show2693);
						match(input, EOF, FOLLOW_EOF_in_show2697);
						comm.showFeedback();
					}
						break;
					case 17:
						// a= FLUSH EOF
					{
						match(input, FLUSH, FOLLOW_FLUSH_in_show2708);
						match(input, EOF, FOLLOW_EOF_in_show2712);
						comm.showFlush();
					}
						break;
					case 18:
						// a= LONG EOF
					{
						match(input, LONG, FOLLOW_LONG_in_show2723);
						match(input, EOF, FOLLOW_EOF_in_show2727);
						comm.showLong();
					}
						break;
					case 19:
						// a= LOCALE EOF
					{
						match(input, LOCALE, FOLLOW_LOCALE_in_show2738);
						match(input, EOF, FOLLOW_EOF_in_show2742);
						comm.showLocale();
					}
						break;
					case 20:
						// a= PAGESIZE EOF
					{
						match(input, PAGESIZE, FOLLOW_PAGESIZE_in_show2753);
						match(input, EOF, FOLLOW_EOF_in_show2756);
						comm.showPageSize();
					}
						break;
					case 21:
						// a= RECSEP EOF
					{
						match(input, RECSEP, FOLLOW_RECSEP_in_show2767);
						match(input, EOF, FOLLOW_EOF_in_show2771);
						comm.showRecsep();
					}
						break;
					case 22:
						// a= RECSEPCHAR EOF
					{
						match(input, RECSEPCHAR, FOLLOW_RECSEPCHAR_in_show2782);
						match(input, EOF, FOLLOW_EOF_in_show2786);
						comm.showRecsepchar();
					}
						break;
					case 23:
						// a= HEADING EOF
					{
						match(input, HEADING, FOLLOW_HEADING_in_show2797);
						match(input, EOF, FOLLOW_EOF_in_show2801);
						comm.showHeading();
					}
						break;
					case 24:
						// a= HEADSEP EOF
					{
						match(input, HEADSEP, FOLLOW_HEADSEP_in_show2812);
						match(input, EOF, FOLLOW_EOF_in_show2816);
						comm.showHeadsep();
					}
						break;
					case 25:
						// a= LINESIZE EOF
					{
						match(input, LINESIZE, FOLLOW_LINESIZE_in_show2828);
						match(input, EOF, FOLLOW_EOF_in_show2832);
						comm.showLineSize();
					}
						break;
					case 26:
						// a= NUMFORMAT EOF
					{
						match(input, NUMFORMAT, FOLLOW_NUMFORMAT_in_show2843);
						match(input, EOF, FOLLOW_EOF_in_show2847);
						comm.showNumFormat();
					}
						break;
					case 27:
						// a= NUMWIDTH EOF
					{
						match(input, NUMWIDTH, FOLLOW_NUMWIDTH_in_show2858);
						match(input, EOF, FOLLOW_EOF_in_show2862);
						comm.showNumWidth();
					}
						break;
					case 28:
						// a= NEWPAGE EOF
					{
						match(input, NEWPAGE, FOLLOW_NEWPAGE_in_show2873);
						match(input, EOF, FOLLOW_EOF_in_show2877);
						comm.showNewPage();
					}
						break;
					case 29:
						// a= NULL EOF
					{
						match(input, NULL, FOLLOW_NULL_in_show2888);
						match(input, EOF, FOLLOW_EOF_in_show2892);
						comm.showNull();
					}
						break;
					case 30:
						// a= PARAMETERS EOF
					{
						match(input, PARAMETERS, FOLLOW_PARAMETERS_in_show2903);
						match(input, EOF, FOLLOW_EOF_in_show2907);
						comm.showParameters();
					}
						break;
					case 31:
						// a= PAUSE EOF
					{
						match(input, PAUSE, FOLLOW_PAUSE_in_show2918);
						match(input, EOF, FOLLOW_EOF_in_show2922);
						comm.showPause();
					}
						break;
					case 32:
						// a= SERVEROUTPUT EOF
					{
						match(input, SERVEROUTPUT, FOLLOW_SERVEROUTPUT_in_show2933);
						match(input, EOF, FOLLOW_EOF_in_show2937);
						comm.showServerOutput();
					}
						break;
					case 33:
						// a= SPOOL EOF
					{
						match(input, SPOOL, FOLLOW_SPOOL_in_show2948);
						match(input, EOF, FOLLOW_EOF_in_show2951);
						comm.showSpool();
					}
						break;
					case 34:
						// a= SQLCASE EOF
					{
						match(input, SQLCASE, FOLLOW_SQLCASE_in_show2963);
						match(input, EOF, FOLLOW_EOF_in_show2967);
						comm.showSQLCase();
					}
						break;
					case 35:
						// a= SQLPROMPT EOF
					{
						match(input, SQLPROMPT, FOLLOW_SQLPROMPT_in_show2978);
						match(input, EOF, FOLLOW_EOF_in_show2982);
						comm.showSQLPrompt();
					}
						break;
					case 36:
						// a= SQLTERMINATOR EOF
					{
						match(input, SQLTERMINATOR, FOLLOW_SQLTERMINATOR_in_show2993);
						match(input, EOF, FOLLOW_EOF_in_show2997);
						// The SQLTERMINATOR keyword calls showTerminator, whose name differs from
						// the keyword.
						comm.showTerminator();
					}
						break;
					case 37:
						// a= SUFFIX EOF
					{
						match(input, SUFFIX, FOLLOW_SUFFIX_in_show3008);
						match(input, EOF, FOLLOW_EOF_in_show3012);
						comm.showSuffix();
					}
						break;
					case 38:
						// a= TERMOUT EOF
					{
						match(input, TERMOUT, FOLLOW_TERMOUT_in_show3023);
						match(input, EOF, FOLLOW_EOF_in_show3027);
						comm.showTermOut();
					}
						break;
					case 39:
						// a= UNDERLINE EOF
					{
						match(input, UNDERLINE, FOLLOW_UNDERLINE_in_show3038);
						match(input, EOF, FOLLOW_EOF_in_show3042);
						comm.showUnderline();
					}
						break;
					case 40:
						// a= USER EOF
					{
						match(input, USER, FOLLOW_USER_in_show3053);
						match(input, EOF, FOLLOW_EOF_in_show3056);
						comm.showUser();
					}
						break;
					case 41:
						// a= VERIFY EOF
					{
						match(input, VERIFY, FOLLOW_VERIFY_in_show3067);
						match(input, EOF, FOLLOW_EOF_in_show3071);
						comm.showVerify();
					}
						break;
					case 42:
						// a= VERBOSE EOF
					{
						match(input, VERBOSE, FOLLOW_VERBOSE_in_show3082);
						match(input, EOF, FOLLOW_EOF_in_show3086);
						comm.showVerbose();
					}
						break;
					case 43:
						// a= WRAP EOF
					{
						match(input, WRAP, FOLLOW_WRAP_in_show3097);
						match(input, EOF, FOLLOW_EOF_in_show3101);
						comm.showWrap();
					}
						break;
					case 44:
						// a= TIMING EOF
					{
						match(input, TIMING, FOLLOW_TIMING_in_show3112);
						match(input, EOF, FOLLOW_EOF_in_show3116);
						comm.showTiming();
					}
						break;
					case 45:
						// a= TRIMOUT EOF
					{
						match(input, TRIMOUT, FOLLOW_TRIMOUT_in_show3127);
						match(input, EOF, FOLLOW_EOF_in_show3131);
						comm.showTrimOut();
					}
						break;
					case 46:
						// a= TRIMSPOOL EOF
					{
						match(input, TRIMSPOOL, FOLLOW_TRIMSPOOL_in_show3142);
						match(input, EOF, FOLLOW_EOF_in_show3146);
						comm.showTrimSpool();
					}
						break;
					case 47:
						// a= HOST EOF
					{
						match(input, HOST, FOLLOW_HOST_in_show3157);
						match(input, EOF, FOLLOW_EOF_in_show3161);
						comm.showHost();
					}
						break;
					case 48:
						// a= PORT EOF
					{
						match(input, PORT, FOLLOW_PORT_in_show3172);
						match(input, EOF, FOLLOW_EOF_in_show3176);
						comm.showPort();
					}
						break;
					case 49:
						// a= DATABASE EOF
					{
						match(input, DATABASE, FOLLOW_DATABASE_in_show3187);
						match(input, EOF, FOLLOW_EOF_in_show3191);
						comm.showDatabase();
					}
						break;
					case 50:
						// a= VERSION EOF
					{
						match(input, VERSION, FOLLOW_VERSION_in_show3202);
						match(input, EOF, FOLLOW_EOF_in_show3206);
						comm.showVersion();
					}
						break;
					case 51:
						// a= SPACE EOF
					{
						match(input, SPACE, FOLLOW_SPACE_in_show3217);
						match(input, EOF, FOLLOW_EOF_in_show3221);
						comm.showSpace();
					}
						break;
					case 52:
						// a= LOGMODE EOF
					{
						match(input, LOGMODE, FOLLOW_LOGMODE_in_show3232);
						match(input, EOF, FOLLOW_EOF_in_show3236);
						comm.showLogmode();
					}
						break;
					case 53:
						// a= JCCLOGMODE EOF
					{
						match(input, JCCLOGMODE, FOLLOW_JCCLOGMODE_in_show3247);
						match(input, EOF, FOLLOW_EOF_in_show3251);
						comm.showJCCLogmode();
					}
						break;
					case 54:
						// a= LOGPATH EOF
					{
						match(input, LOGPATH, FOLLOW_LOGPATH_in_show3262);
						match(input, EOF, FOLLOW_EOF_in_show3266);
						comm.showLogPath();
					}
						break;
					case 55:
						// a= SCREENBUFFER EOF
					{
						match(input, SCREENBUFFER, FOLLOW_SCREENBUFFER_in_show3277);
						match(input, EOF, FOLLOW_EOF_in_show3280);
						comm.showScreenBuffer();
					}
						break;
					case 56:
						// v= ANY_OTHER EOF
					{
						// Alternative 56 covers both INT1 and ANY_OTHER (6..7). The token is
						// captured before consume() so that its text, not EOF, goes into the
						// message.
						v = input.LT(1);
						if ((input.LA(1) >= INT1 && input.LA(1) <= ANY_OTHER)) {
							input.consume();
							state.errorRecovery = false;
						}
						else {
							MismatchedSetException mse = new MismatchedSetException(null, input);
							throw mse;
						}

						match(input, EOF, FOLLOW_EOF_in_show3304);
						// The reported text is the typed word, unlike the two handlers below,
						// which use showVar.
						comm.displayError("SHOW", v.getText());
					}
						break;

				}
			}
		}

		catch (NoViableAltException nv) {
			// No token text is available after a failed prediction, so the message uses the
			// showVar kept in Settings.
			comm.displayError("SHOW", Settings.getSettings().showVar);
		}
		catch (MismatchedTokenException me) {

			// Covers a missing EOF, for example an extra word after a valid SHOW option. It is
			// reported with showVar rather than with the stream text that set() would pass to
			// setExceptionHandler.
			comm.displayError("SHOW", Settings.getSettings().showVar);
		}

		finally {
		}
	}
	// $ANTLR end "show"

	// $ANTLR start "expstat"
	// expstat : ( EXPLAIN | STATISTICS |
	// EXPLAIN STATISTICS | STATISTICS EXPLAIN );
	public final void expstat() throws RecognitionException {
		// Optional trailer of SET AUTOTRACE, needing two tokens of lookahead. EXPLAIN alone is
		// accepted only when EOF follows; otherwise only EXPLAIN STATISTICS is allowed. STATISTICS
		// works the same way. Both orders of the pair are accepted, and a repeated word such as
		// EXPLAIN EXPLAIN has no alternative.
		try {
			// ( EXPLAIN | STATISTICS | EXPLAIN
			// STATISTICS | STATISTICS EXPLAIN )
			int alt36 = 4;
			int LA36_0 = input.LA(1);

			if ((LA36_0 == EXPLAIN)) {
				// LA(2) decides between the one-word and two-word forms. Any token here other than
				// STATISTICS or EOF raises decision 36, state 1.
				int LA36_1 = input.LA(2);

				if ((LA36_1 == STATISTICS)) {
					alt36 = 3;
				}
				else if ((LA36_1 == EOF)) {
					alt36 = 1;
				}
				else {
					NoViableAltException nvae = new NoViableAltException("", 36, 1, input);

					throw nvae;
				}
			}
			else if ((LA36_0 == STATISTICS)) {
				// Mirror of the EXPLAIN case: only EXPLAIN or EOF may follow STATISTICS, and
				// anything else raises decision 36, state 2.
				int LA36_2 = input.LA(2);

				if ((LA36_2 == EXPLAIN)) {
					alt36 = 4;
				}
				else if ((LA36_2 == EOF)) {
					alt36 = 2;
				}
				else {
					NoViableAltException nvae = new NoViableAltException("", 36, 2, input);

					throw nvae;
				}
			}
			else {
				// Reached only if expstat is called without EXPLAIN or STATISTICS next. set()
				// never does this, because it enters this rule only for 73..74.
				NoViableAltException nvae = new NoViableAltException("", 36, 0, input);

				throw nvae;
			}
			switch (alt36) {
				case 1:
					// EXPLAIN
				{
					match(input, EXPLAIN, FOLLOW_EXPLAIN_in_expstat3341);

				}
					break;
				case 2:
					// STATISTICS
				{
					match(input, STATISTICS, FOLLOW_STATISTICS_in_expstat3347);

				}
					break;
				case 3:
					// EXPLAIN STATISTICS
				{
					match(input, EXPLAIN, FOLLOW_EXPLAIN_in_expstat3353);
					match(input, STATISTICS, FOLLOW_STATISTICS_in_expstat3355);

				}
					break;
				case 4:
					// STATISTICS EXPLAIN
				{
					match(input, STATISTICS, FOLLOW_STATISTICS_in_expstat3361);
					match(input, EXPLAIN, FOLLOW_EXPLAIN_in_expstat3363);

				}
					break;

			}
		}
		catch (RecognitionException re) {
			// Unlike set() and show(), this rule reports the error itself. reportError emits the
			// library's message and puts the parser into recovery mode. recover() then skips input
			// using the follow sets pushed before the call, and the exception is rethrown so that
			// set()'s handlers end the statement without calling setAutoTrace.
			reportError(re);
			recover(input, re);
			throw re;
		}
		finally {
		}
	}
	// $ANTLR end "expstat"

	public static final BitSet FOLLOW_set_in_commands64 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_show_in_commands69 = new BitSet(new long[] { 0x0000000000000002L });
	/**
	 * Follow masks used by match() and pushFollow(). Bit n of word n/64 stands for token type n,
	 * so these masks must change together with the token constants. The recovery overrides above
	 * ignore their follow argument, so a failed match() does not consult them. They still feed
	 * recover() after an error inside expstat.
	 */
	public static final BitSet FOLLOW_SET_in_set92 = new BitSet(new long[] { 0x1FFE3FFF9FFFA120L });
	public static final BitSet FOLLOW_ARRAYSIZE_in_set105 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_INT1_in_set111 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set114 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set132 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set135 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_AUTOCOMMIT_in_set153 = new BitSet(new long[] { 0x0000000000001EC0L });
	public static final BitSet FOLLOW_ON_in_set157 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set161 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set172 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set176 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFFALL_in_set187 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set191 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_IMMEDIATE_in_set201 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set205 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_INT1_in_set220 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set224 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set244 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set247 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_AUTOTRACE_in_set259 = new BitSet(new long[] { 0x00000000000046C0L });
	/**
	 * A second long is needed once a mask includes any token type of 64 or more.
	 */
	public static final BitSet FOLLOW_set_in_set265 = new BitSet(new long[] { 0x0000000000000000L, 0x0000000000000600L });
	public static final BitSet FOLLOW_expstat_in_set278 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set282 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set298 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set307 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_COLSEP_in_set317 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set325 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set334 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_DEFINE_in_set345 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set351 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set355 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set366 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set370 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set385 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set394 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_DELIMITER_in_set406 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set414 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set423 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_DUPLICATES_in_set435 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set440 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set444 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set455 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set459 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set479 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set488 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ECHO_in_set508 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set513 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set517 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set528 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set532 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set552 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set561 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_EDITFILE_in_set575 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set583 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set592 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ENVVARSUBST_in_set606 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set611 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set615 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set626 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set630 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set650 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set659 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ENCODING_in_set670 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set677 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set687 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ESCAPE_in_set697 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set702 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set706 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set717 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set721 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set736 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set745 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_FEEDBACK_in_set758 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set763 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set767 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set778 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set782 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_INT1_in_set797 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set800 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set820 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set823 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_FLUSH_in_set838 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set843 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set847 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set858 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set862 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set882 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set891 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_HEADING_in_set904 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set909 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set913 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set924 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set928 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set948 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set957 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_HEADSEP_in_set971 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set979 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set988 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_JCCLOGMODE_in_set998 = new BitSet(new long[] { 0x00000000600000C0L });
	public static final BitSet FOLLOW_TRACE_ALL_in_set1003 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1007 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TRACE_NONE_in_set1018 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1022 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_INT1_in_set1037 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1040 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1059 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1062 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LINESIZE_in_set1075 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_INT1_in_set1084 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1087 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1105 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1108 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LOCALE_in_set1118 = new BitSet(new long[] { 0x0000000000000080L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1125 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1127 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LOGMODE_in_set1137 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set1144 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1154 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LOGPATH_in_set1165 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set1172 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1182 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LONG_in_set1192 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_INT1_in_set1201 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1204 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1224 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1227 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NEWPAGE_in_set1242 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_INT1_in_set1251 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1254 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1274 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1277 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NULL_in_set1288 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set1295 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1305 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NUMFORMAT_in_set1315 = new BitSet(new long[] { 0x00000000000004C0L });
	public static final BitSet FOLLOW_OFF_in_set1320 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1324 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set1338 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1348 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NUMWIDTH_in_set1361 = new BitSet(new long[] { 0x00000000000004C0L });
	public static final BitSet FOLLOW_INT1_in_set1370 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1374 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set1385 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1389 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1409 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1412 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PAGESIZE_in_set1425 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_INT1_in_set1434 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1437 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1458 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1461 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PAUSE_in_set1474 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set1479 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1483 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set1494 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1498 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set1511 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1520 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_RECSEPCHAR_in_set1533 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set1541 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1550 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_RECSEP_in_set1562 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set1567 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1571 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set1582 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1586 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set1606 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1615 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SCREENBUFFER_in_set1627 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_INT1_in_set1636 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1639 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1660 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1663 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SQLCASE_in_set1680 = new BitSet(new long[] { 0x0001C000000000C0L });
	public static final BitSet FOLLOW_MIXED_in_set1684 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1687 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_UPPER_in_set1698 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1702 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LOWER_in_set1713 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1717 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set1737 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1746 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SPACE_in_set1758 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_INT1_in_set1767 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1770 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ANY_OTHER_in_set1790 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1793 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SQLPROMPT_in_set1804 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set1811 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1821 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SQLTERMINATOR_in_set1831 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set1839 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1848 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SUFFIX_in_set1858 = new BitSet(new long[] { 0x00000000000000C0L });
	public static final BitSet FOLLOW_set_in_set1865 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1875 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TERMOUT_in_set1885 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set1890 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1894 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set1905 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1909 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set1929 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1938 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TIMING_in_set1950 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set1956 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1960 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set1971 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set1975 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set1995 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2004 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TRIMOUT_in_set2024 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set2030 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2034 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set2045 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2049 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set2069 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2078 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TRIMSPOOL_in_set2098 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set2104 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2108 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set2119 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2123 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set2143 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2152 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_UNDERLINE_in_set2163 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set2169 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2173 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set2184 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2188 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set2203 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2212 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_VERBOSE_in_set2224 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set2229 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2233 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set2244 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2248 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set2268 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2277 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_VERIFY_in_set2289 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set2294 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2298 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set2309 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2313 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set2333 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2342 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_WRAP_in_set2354 = new BitSet(new long[] { 0x00000000000006C0L });
	public static final BitSet FOLLOW_ON_in_set2361 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2365 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_OFF_in_set2376 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2380 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_set2400 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_set2409 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SHOW_in_show2467 = new BitSet(new long[] { 0xDFFE3FFF9FFFA1E0L, 0x00000000000001FFL });
	public static final BitSet FOLLOW_ALL_in_show2475 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2478 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ARRAYSIZE_in_show2489 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2492 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_AUTOCOMMIT_in_show2502 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2506 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_AUTOTRACE_in_show2517 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2521 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_COLSEP_in_show2532 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2536 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_BUFFER_in_show2547 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2551 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_DEFINE_in_show2562 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2566 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_DELIMITER_in_show2577 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2579 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ECHO_in_show2589 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2593 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_EDITFILE_in_show2604 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2608 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ENCODING_in_show2619 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2623 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ENVVARSUBST_in_show2634 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2636 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ERRORS_in_show2646 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2650 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_ESCAPE_in_show2662 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2666 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_DUPLICATES_in_show2677 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2681 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_FEEDBACK_in_show2693 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2697 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_FLUSH_in_show2708 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2712 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LONG_in_show2723 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2727 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LOCALE_in_show2738 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2742 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PAGESIZE_in_show2753 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2756 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_RECSEP_in_show2767 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2771 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_RECSEPCHAR_in_show2782 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2786 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_HEADING_in_show2797 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2801 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_HEADSEP_in_show2812 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2816 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LINESIZE_in_show2828 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2832 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NUMFORMAT_in_show2843 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2847 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NUMWIDTH_in_show2858 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2862 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NEWPAGE_in_show2873 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2877 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NULL_in_show2888 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2892 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PARAMETERS_in_show2903 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2907 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PAUSE_in_show2918 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2922 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SERVEROUTPUT_in_show2933 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2937 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SPOOL_in_show2948 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2951 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SQLCASE_in_show2963 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2967 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SQLPROMPT_in_show2978 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2982 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SQLTERMINATOR_in_show2993 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show2997 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SUFFIX_in_show3008 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3012 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TERMOUT_in_show3023 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3027 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_UNDERLINE_in_show3038 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3042 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_USER_in_show3053 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3056 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_VERIFY_in_show3067 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3071 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_VERBOSE_in_show3082 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3086 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_WRAP_in_show3097 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3101 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TIMING_in_show3112 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3116 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TRIMOUT_in_show3127 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3131 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TRIMSPOOL_in_show3142 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3146 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_HOST_in_show3157 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3161 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PORT_in_show3172 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3176 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_DATABASE_in_show3187 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3191 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_VERSION_in_show3202 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3206 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SPACE_in_show3217 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3221 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LOGMODE_in_show3232 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3236 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_JCCLOGMODE_in_show3247 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3251 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LOGPATH_in_show3262 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3266 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SCREENBUFFER_in_show3277 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3280 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_set_in_show3295 = new BitSet(new long[] { 0x0000000000000000L });
	public static final BitSet FOLLOW_EOF_in_show3304 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_EXPLAIN_in_expstat3341 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STATISTICS_in_expstat3347 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_EXPLAIN_in_expstat3353 = new BitSet(new long[] { 0x0000000000000000L, 0x0000000000000400L });
	public static final BitSet FOLLOW_STATISTICS_in_expstat3355 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STATISTICS_in_expstat3361 = new BitSet(new long[] { 0x0000000000000000L, 0x0000000000000200L });
	public static final BitSet FOLLOW_EXPLAIN_in_expstat3363 = new BitSet(new long[] { 0x0000000000000002L });
}
