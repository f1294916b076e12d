package com.ibm.clpplus.parser;

import com.ibm.clpplus.common.Settings;
import com.ibm.clpplus.util.MessageUtil;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.DFA;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

/**
 *         Lexer for the CLPPLUS CREATE DATABASE and IMPORT commands.
 */
@SuppressWarnings("all")
public class Clpplus2Lexer extends Lexer
{

    public enum Section
    {
        CMD_PROMPT, CREATEDB, CREATEDB_USING, PAGESIZE, SET_OPTS,
        IMPORT
    };

    public static Section sec = Section.CMD_PROMPT;
    MessageUtil messageUtil = MessageUtil.getInstance ();
    Settings settings = Settings.getSettings ();

    public static ClpplusLexer lexer = null;

    boolean hasCodeSet = false;
    boolean hasTerritory = false;

    public static final int EOF = -1;
    public static final int CREATE = 4;
    public static final int DB = 5;
    public static final int ANY_OTHER = 6;
    public static final int USING = 7;
    public static final int CODESET = 8;
    public static final int TERRITORY = 9;
    public static final int PAGESIZE = 10;
    public static final int PAGESIZE_4 = 11;
    public static final int PAGESIZE_8 = 12;
    public static final int PAGESIZE_16 = 13;
    public static final int PAGESIZE_32 = 14;
    public static final int IMPORT1 = 15;
    public static final int FROM = 16;
    public static final int COMMITCOUNT = 18;
    public static final int RESTARTCOUNT = 20;
    public static final int SKIPCOUNT = 21;
    public static final int ROWCOUNT = 22;
    public static final int INSERT = 23;
    public static final int INTO = 24;
    public static final int FILENAME = 17;
    public static final int INT1 = 19;
    public static final int WS = 45;
    public static final int A = 28;
    public static final int B = 31;
    public static final int C = 25;
    public static final int D = 30;
    public static final int E = 27;
    public static final int F = 43;
    public static final int G = 36;
    public static final int H = 46;
    public static final int I = 34;
    public static final int J = 47;
    public static final int K = 41;
    public static final int L = 48;
    public static final int M = 42;
    public static final int N = 35;
    public static final int O = 37;
    public static final int P = 39;
    public static final int Q = 49;
    public static final int R = 26;
    public static final int S = 32;
    public static final int T = 29;
    public static final int U = 33;
    public static final int V = 50;
    public static final int W = 44;
    public static final int X = 51;
    public static final int Y = 38;
    public static final int Z = 40;

    public Clpplus2Lexer ()
    {
        ;
    }

    public Clpplus2Lexer (CharStream input)
    {
        this (input, new RecognizerSharedState ());
    }

    public Clpplus2Lexer (CharStream input, RecognizerSharedState state)
    {
        super (input, state);

    }

    @Override
    public String getGrammarFileName()
    {
        return "K:\\db2_v105fp6r\\ntx64\\s150731\\engn\\clpplus\\grammar\\Clpplus2.g";
    }

    // $ANTLR start "CREATE"
    public final void mCREATE() throws RecognitionException
    {
        try
        {
            int _type = CREATE;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.CMD_PROMPT))
            {
                throw new FailedPredicateException (input,
                        "CREATE", "sec == Section.CMD_PROMPT");
            }
            mC ();
            mR ();
            mE ();
            mA ();
            mT ();
            mE ();

            sec = Section.CREATEDB;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "CREATE"

    // $ANTLR start "DB"
    public final void mDB() throws RecognitionException
    {
        try
        {
            int _type = DB;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.CREATEDB))
            {
                throw new FailedPredicateException (input, "DB",
                        "sec == Section.CREATEDB");
            }
            int alt1 = 2;
            int LA1_0 = input.LA (1);

            if (LA1_0 == 68 || LA1_0 == 100)
            {
                int LA1_1 = input.LA (2);

                if (LA1_1 == 66 || LA1_1 == 98)
                {
                    alt1 = 1;
                }
                else if (LA1_1 == 65 || LA1_1 == 97)
                {
                    alt1 = 2;
                }
                else
                {
                    NoViableAltException nvae =
                            new NoViableAltException ("", 1, 1, input);

                    throw nvae;
                }
            }
            else
            {
                NoViableAltException nvae =
                        new NoViableAltException ("", 1, 0, input);

                throw nvae;
            }
            switch (alt1)
            {
                case 1:
                // D B
                {
                    mD ();
                    mB ();

                }
                break;
                case 2:
                // D A T A B A S E
                {
                    mD ();
                    mA ();
                    mT ();
                    mA ();
                    mB ();
                    mA ();
                    mS ();
                    mE ();

                }
                break;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "DB"

    // $ANTLR start "USING"
    public final void mUSING() throws RecognitionException
    {
        try
        {
            int _type = USING;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.CREATEDB))
            {
                throw new FailedPredicateException (input,
                        "USING", "sec == Section.CREATEDB");
            }
            mU ();
            mS ();
            mI ();
            mN ();
            mG ();

            sec = Section.CREATEDB_USING;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "USING"

    // $ANTLR start "CODESET"
    public final void mCODESET() throws RecognitionException
    {
        try
        {
            int _type = CODESET;
            int _channel = DEFAULT_TOKEN_CHANNEL;

            if (!(((sec == Section.CREATEDB_USING) || (sec == Section.CREATEDB && hasTerritory)) && !hasCodeSet))
            {
                throw new FailedPredicateException (input,
                        "CODESET",
                        "(sec == Section.CREATEDB_USING || (sec == Section.CREATEDB && hasTerritory)) && !hasCodeSet");
            }
            mC ();
            mO ();
            mD ();
            mE ();
            mS ();
            mE ();
            mT ();

            sec = Section.SET_OPTS;
            hasCodeSet = true;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "CODESET"

    // $ANTLR start "TERRITORY"
    public final void mTERRITORY() throws RecognitionException
    {
        try
        {
            int _type = TERRITORY;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(((sec == Section.CREATEDB_USING) || (sec == Section.CREATEDB && hasCodeSet)) && !hasTerritory))
            {
                throw new FailedPredicateException (input,
                        "TERRITORY",
                        "(sec == Section.CREATEDB_USING || (sec == Section.CREATEDB && hasCodeSet)) && !hasTerritory");
            }
            mT ();
            mE ();
            mR ();
            mR ();
            mI ();
            mT ();
            mO ();
            mR ();
            mY ();

            sec = Section.SET_OPTS;
            hasTerritory = true;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "TERRITORY"

    // $ANTLR start "PAGESIZE"
    public final void mPAGESIZE() throws RecognitionException
    {
        try
        {
            int _type = PAGESIZE;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.CREATEDB))
            {
                throw new FailedPredicateException (input,
                        "PAGESIZE", "sec == Section.CREATEDB");
            }
            mP ();
            mA ();
            mG ();
            mE ();
            mS ();
            // ( I ( Z ( E )? )? )?
            int alt4 = 2;
            int LA4_0 = input.LA (1);

            if (LA4_0 == 73 || LA4_0 == 105)
            {
                alt4 = 1;
            }
            switch (alt4)
            {
                case 1:
                // I ( Z ( E )? )?
                {
                    {
                        mI ();

                    }

                    // ( Z ( E )? )?
                    int alt3 = 2;
                    int LA3_0 = input.LA (1);

                    if (LA3_0 == 90 || LA3_0 == 122)
                    {
                        alt3 = 1;
                    }
                    switch (alt3)
                    {
                        case 1:
                        // Z ( E )?
                        {
                            mZ ();
                            // ( E )?
                            int alt2 = 2;
                            int LA2_0 = input.LA (1);

                            if (LA2_0 == 69 || LA2_0 == 101)
                            {
                                alt2 = 1;
                            }
                            switch (alt2)
                            {
                                case 1:
                                // E
                                {
                                    mE ();

                                }
                                break;

                            }

                        }
                        break;

                    }

                }
                break;

            }

            sec = Section.PAGESIZE;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "PAGESIZE"

    // $ANTLR start "PAGESIZE_4"
    public final void mPAGESIZE_4() throws RecognitionException
    {
        try
        {
            int _type = PAGESIZE_4;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.PAGESIZE))
            {
                throw new FailedPredicateException (input,
                        "PAGESIZE_4", "sec == Section.PAGESIZE");
            }
            int alt5 = 2;
            int LA5_0 = input.LA (1);

            if (LA5_0 == 52)
            {
                int LA5_1 = input.LA (2);

                if (LA5_1 == 32)
                {
                    alt5 = 1;
                }
                else if (LA5_1 == 48)
                {
                    alt5 = 2;
                }
                else
                {
                    NoViableAltException nvae =
                            new NoViableAltException ("", 5, 1, input);

                    throw nvae;
                }
            }
            else
            {
                NoViableAltException nvae =
                        new NoViableAltException ("", 5, 0, input);

                throw nvae;
            }
            switch (alt5)
            {
                case 1:
                // '4' ' ' K
                {
                    match (52);
                    match (32);
                    mK ();

                }
                break;
                case 2:
                // '4096'
                {
                    match ("4096");

                }
                break;

            }

            sec = Section.CREATEDB;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "PAGESIZE_4"

    // $ANTLR start "PAGESIZE_8"
    public final void mPAGESIZE_8() throws RecognitionException
    {
        try
        {
            int _type = PAGESIZE_8;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.PAGESIZE))
            {
                throw new FailedPredicateException (input,
                        "PAGESIZE_8", "sec == Section.PAGESIZE");
            }
            int alt6 = 2;
            int LA6_0 = input.LA (1);

            if (LA6_0 == 56)
            {
                int LA6_1 = input.LA (2);

                if (LA6_1 == 32)
                {
                    alt6 = 1;
                }
                else if (LA6_1 == 49)
                {
                    alt6 = 2;
                }
                else
                {
                    NoViableAltException nvae =
                            new NoViableAltException ("", 6, 1, input);

                    throw nvae;
                }
            }
            else
            {
                NoViableAltException nvae =
                        new NoViableAltException ("", 6, 0, input);

                throw nvae;
            }
            switch (alt6)
            {
                case 1:
                // '8' ' ' K
                {
                    match (56);
                    match (32);
                    mK ();

                }
                break;
                case 2:
                // '8192'
                {
                    match ("8192");

                }
                break;

            }

            sec = Section.CREATEDB;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "PAGESIZE_8"

    // $ANTLR start "PAGESIZE_16"
    public final void mPAGESIZE_16() throws RecognitionException
    {
        try
        {
            int _type = PAGESIZE_16;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.PAGESIZE))
            {
                throw new FailedPredicateException (input,
                        "PAGESIZE_16", "sec == Section.PAGESIZE");
            }
            int alt7 = 2;
            int LA7_0 = input.LA (1);

            if (LA7_0 == 49)
            {
                int LA7_1 = input.LA (2);

                if (LA7_1 == 54)
                {
                    int LA7_2 = input.LA (3);

                    if (LA7_2 == 32)
                    {
                        alt7 = 1;
                    }
                    else if (LA7_2 == 51)
                    {
                        alt7 = 2;
                    }
                    else
                    {
                        NoViableAltException nvae =
                                new NoViableAltException ("", 7, 2, input);

                        throw nvae;
                    }
                }
                else
                {
                    NoViableAltException nvae =
                            new NoViableAltException ("", 7, 1, input);

                    throw nvae;
                }
            }
            else
            {
                NoViableAltException nvae =
                        new NoViableAltException ("", 7, 0, input);

                throw nvae;
            }
            switch (alt7)
            {
                case 1:
                // '16' ' ' K
                {
                    match ("16");
                    match (32);
                    mK ();

                }
                break;
                case 2:
                // '16384'
                {
                    match ("16384");

                }
                break;

            }

            sec = Section.CREATEDB;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "PAGESIZE_16"

    // $ANTLR start "PAGESIZE_32"
    public final void mPAGESIZE_32() throws RecognitionException
    {
        try
        {
            int _type = PAGESIZE_32;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.PAGESIZE))
            {
                throw new FailedPredicateException (input,
                        "PAGESIZE_32", "sec == Section.PAGESIZE");
            }
            int alt8 = 2;
            int LA8_0 = input.LA (1);

            if (LA8_0 == 51)
            {
                int LA8_1 = input.LA (2);

                if (LA8_1 == 50)
                {
                    int LA8_2 = input.LA (3);

                    if (LA8_2 == 32)
                    {
                        alt8 = 1;
                    }
                    else if (LA8_2 == 55)
                    {
                        alt8 = 2;
                    }
                    else
                    {
                        NoViableAltException nvae =
                                new NoViableAltException ("", 8, 2, input);

                        throw nvae;
                    }
                }
                else
                {
                    NoViableAltException nvae =
                            new NoViableAltException ("", 8, 1, input);

                    throw nvae;
                }
            }
            else
            {
                NoViableAltException nvae =
                        new NoViableAltException ("", 8, 0, input);

                throw nvae;
            }
            switch (alt8)
            {
                case 1:
                // '32' ' ' K
                {
                    match ("32");
                    match (32);
                    mK ();

                }
                break;
                case 2:
                // '32768'
                {
                    match ("32768");

                }
                break;

            }

            sec = Section.CREATEDB;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "PAGESIZE_32"

    // $ANTLR start "IMPORT1"
    public final void mIMPORT1() throws RecognitionException
    {
        try
        {
            int _type = IMPORT1;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.CMD_PROMPT))
            {
                throw new FailedPredicateException (input,
                        "IMPORT1", "sec == Section.CMD_PROMPT");
            }
            mI ();
            mM ();
            mP ();
            mO ();
            mR ();
            mT ();

            sec = Section.IMPORT;

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "IMPORT1"

    // $ANTLR start "FROM"
    public final void mFROM() throws RecognitionException
    {
        try
        {
            int _type = FROM;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input,
                        "FROM", "sec == Section.IMPORT");
            }
            mF ();
            mR ();
            mO ();
            mM ();

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "FROM"

    // $ANTLR start "COMMITCOUNT"
    public final void mCOMMITCOUNT() throws RecognitionException
    {
        try
        {
            int _type = COMMITCOUNT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input,
                        "COMMITCOUNT", "sec == Section.IMPORT");
            }
            mC ();
            mO ();
            mM ();
            mM ();
            mI ();
            mT ();
            int alt9 = 2;
            int LA9_0 = input.LA (1);

            if (LA9_0 == 67 || LA9_0 == 99)
            {
                alt9 = 1;
            }
            switch (alt9)
            {
                case 1:
                // C O U N T
                {
                    mC ();
                    mO ();
                    mU ();
                    mN ();
                    mT ();

                }
                break;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "COMMITCOUNT"

    // $ANTLR start "RESTARTCOUNT"
    public final void mRESTARTCOUNT() throws RecognitionException
    {
        try
        {
            int _type = RESTARTCOUNT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input,
                        "RESTARTCOUNT", "sec == Section.IMPORT");
            }
            mR ();
            mE ();
            mS ();
            mT ();
            mA ();
            mR ();
            mT ();
            int alt10 = 2;
            int LA10_0 = input.LA (1);

            if (LA10_0 == 67 || LA10_0 == 99)
            {
                alt10 = 1;
            }
            switch (alt10)
            {
                case 1:
                // C O U N T
                {
                    mC ();
                    mO ();
                    mU ();
                    mN ();
                    mT ();

                }
                break;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "RESTARTCOUNT"

    // $ANTLR start "SKIPCOUNT"
    public final void mSKIPCOUNT() throws RecognitionException
    {
        try
        {
            int _type = SKIPCOUNT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input,
                        "SKIPCOUNT", "sec == Section.IMPORT");
            }
            mS ();
            mK ();
            mI ();
            mP ();
            int alt11 = 2;
            int LA11_0 = input.LA (1);

            if (LA11_0 == 67 || LA11_0 == 99)
            {
                alt11 = 1;
            }
            switch (alt11)
            {
                case 1:
                // C O U N T
                {
                    mC ();
                    mO ();
                    mU ();
                    mN ();
                    mT ();

                }
                break;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "SKIPCOUNT"

    // $ANTLR start "ROWCOUNT"
    public final void mROWCOUNT() throws RecognitionException
    {
        try
        {
            int _type = ROWCOUNT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input,
                        "ROWCOUNT", "sec == Section.IMPORT");
            }
            mR ();
            mO ();
            mW ();
            int alt12 = 2;
            int LA12_0 = input.LA (1);

            if (LA12_0 == 67 || LA12_0 == 99)
            {
                alt12 = 1;
            }
            switch (alt12)
            {
                case 1:
                // C O U N T
                {
                    mC ();
                    mO ();
                    mU ();
                    mN ();
                    mT ();

                }
                break;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "ROWCOUNT"

    // $ANTLR start "INSERT"
    public final void mINSERT() throws RecognitionException
    {
        try
        {
            int _type = INSERT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input,
                        "INSERT", "sec == Section.IMPORT");
            }
            mI ();
            mN ();
            mS ();
            mE ();
            mR ();
            mT ();

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "INSERT"

    // $ANTLR start "INTO"
    public final void mINTO() throws RecognitionException
    {
        try
        {
            int _type = INTO;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input,
                        "INTO", "sec == Section.IMPORT");
            }
            mI ();
            mN ();
            mT ();
            mO ();

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "INTO"

    // $ANTLR start "INT1"
    public final void mINT1() throws RecognitionException
    {
        try
        {
            int _type = INT1;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            if (!(sec == Section.IMPORT))
            {
                throw new FailedPredicateException (input, "INT1",
                        " sec == Section.IMPORT");
            }
            // ( '0' .. '9' )+
            int cnt13 = 0;

            loop13: while (true)
            {
                int alt13 = 2;
                int LA13_0 = input.LA (1);

                if (LA13_0 >= 48 && LA13_0 <= 57)
                {
                    alt13 = 1;
                }
                switch (alt13)
                {
                    case 1:
                    {
                        matchRange (48, 57);

                    }
                    break;

                    default:
                        if (cnt13 >= 1)
                        {
                            break loop13;
                        }
                        EarlyExitException eee =
                                new EarlyExitException (13, input);
                        throw eee;
                }
                cnt13++;
            }
            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "INT1"

    // $ANTLR start "WS"
    public final void mWS() throws RecognitionException
    {
        try
        {
            int _type = WS;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            // ( ' ' | '\\t' | '\\r' | '\\n' )+
            int cnt14 = 0;
            loop14: while (true)
            {
                int alt14 = 2;
                int LA14_0 = input.LA (1);

                if (LA14_0 >= 9 && LA14_0 <= 10 || LA14_0 == 13
                        || LA14_0 == 32)
                {
                    alt14 = 1;
                }
                switch (alt14)
                {
                    case 1:
                    {
                        if (input.LA (1) >= 9 && input.LA (1) <= 10
                                || input.LA (1) == 13 || input.LA (1) == 32)
                        {
                            input.consume ();

                        }
                        else
                        {
                            MismatchedSetException mse =
                                    new MismatchedSetException (null, input);
                            recover (mse);
                            throw mse;
                        }

                    }
                    break;

                    default:
                        if (cnt14 >= 1)
                        {
                            break loop14;
                        }
                        EarlyExitException eee =
                                new EarlyExitException (14, input);
                        throw eee;
                }
                cnt14++;
            }
            _channel = HIDDEN;
            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "WS"

    // $ANTLR start "FILENAME"
    public final void mFILENAME() throws RecognitionException
    {
        try
        {
            int _type = FILENAME;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            // '\\'' (~ ( '\\'' ) )+ '\\''
            {
                match ('\'');
                // (~ ( '\\'' ) )+
                int cnt15 = 0;
                loop15: while (true)
                {
                    int alt15 = 2;
                    int LA15_0 = input.LA (1);

                    if (LA15_0 == 39)
                    {
                        alt15 = 2;
                    }
                    else if (LA15_0 >= 0 && LA15_0 <= 38 || LA15_0 >= 40
                            && LA15_0 <= 65535)
                    {
                        alt15 = 1;
                    }
                    switch (alt15)
                    {
                        case 1:
                        // ~ ( '\\'' )
                        {
                            matchAny ();

                        }
                        break;

                        default:
                            if (cnt15 >= 1)
                            {
                                break loop15;
                            }
                            EarlyExitException eee =
                                    new EarlyExitException (15, input);
                            throw eee;
                    }
                    cnt15++;
                }
                match ('\'');

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "FILENAME"

    // $ANTLR start "ANY_OTHER"
    public final void mANY_OTHER() throws RecognitionException
    {
        try
        {
            int _type = ANY_OTHER;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            // (~ ( ' ' | '\\n' ) )+
            int cnt16 = 0;

            loop16: while (true)
            {
                int alt16 = 2;
                int LA16_0 = input.LA (1);

                if (LA16_0 >= 0 && LA16_0 <= 9 || LA16_0 >= 11
                        && LA16_0 <= 31 || LA16_0 >= 33 && LA16_0 <= 65535)
                {
                    alt16 = 1;
                }
                switch (alt16)
                {
                    case 1:
                    {
                        if (input.LA (1) >= 0 && input.LA (1) <= 9
                                || input.LA (1) >= 11 && input.LA (1) <= 31
                                || input.LA (1) >= 33 && input.LA (1) <= 65535)
                        {
                            input.consume ();

                        }
                        else
                        {
                            MismatchedSetException mse =
                                    new MismatchedSetException (null, input);
                            recover (mse);
                            throw mse;
                        }

                    }
                    break;

                    default:
                        if (cnt16 >= 1)
                        {
                            break loop16;
                        }
                        EarlyExitException eee =
                                new EarlyExitException (16, input);
                        throw eee;
                }
                cnt16++;
            }
            state.type = _type;
            state.channel = _channel;
        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "ANY_OTHER"

    // $ANTLR start "A"
    public final void mA() throws RecognitionException
    {
        try
        {
            // ( 'A' | 'a' )
            {
                if (input.LA (1) == 65 || input.LA (1) == 97)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "A"

    // $ANTLR start "B"
    public final void mB() throws RecognitionException
    {
        try
        {
            // ( 'B' | 'b' )
            {
                if (input.LA (1) == 66 || input.LA (1) == 98)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "B"

    // $ANTLR start "C"
    public final void mC() throws RecognitionException
    {
        try
        {
            // ( 'C' | 'c' )
            {
                if (input.LA (1) == 67 || input.LA (1) == 99)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "C"

    // $ANTLR start "D"
    public final void mD() throws RecognitionException
    {
        try
        {
            // ( 'D' | 'd' )
            {
                if (input.LA (1) == 68 || input.LA (1) == 100)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "D"

    // $ANTLR start "E"
    public final void mE() throws RecognitionException
    {
        try
        {
            // ( 'E' | 'e' )
            {
                if (input.LA (1) == 69 || input.LA (1) == 101)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "E"

    // $ANTLR start "F"
    public final void mF() throws RecognitionException
    {
        try
        {
            // ( 'F' | 'f' )
            {
                if (input.LA (1) == 70 || input.LA (1) == 102)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "F"

    // $ANTLR start "G"
    public final void mG() throws RecognitionException
    {
        try
        {
            // ( 'G' | 'g' )
            {
                if (input.LA (1) == 71 || input.LA (1) == 103)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "G"

    // $ANTLR start "H"
    public final void mH() throws RecognitionException
    {
        try
        {
            // ( 'H' | 'h' )
            {
                if (input.LA (1) == 72 || input.LA (1) == 104)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "H"

    // $ANTLR start "I"
    public final void mI() throws RecognitionException
    {
        try
        {
            // ( 'I' | 'i' )
            {
                if (input.LA (1) == 73 || input.LA (1) == 105)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "I"

    // $ANTLR start "J"
    public final void mJ() throws RecognitionException
    {
        try
        {
            // ( 'J' | 'j' )
            {
                if (input.LA (1) == 74 || input.LA (1) == 106)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "J"

    // $ANTLR start "K"
    public final void mK() throws RecognitionException
    {
        try
        {
            // ( 'K' | 'k' )
            {
                if (input.LA (1) == 75 || input.LA (1) == 107)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "K"

    // $ANTLR start "L"
    public final void mL() throws RecognitionException
    {
        try
        {
            // ( 'L' | 'l' )
            {
                if (input.LA (1) == 76 || input.LA (1) == 108)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "L"

    // $ANTLR start "M"
    public final void mM() throws RecognitionException
    {
        try
        {
            // ( 'M' | 'm' )
            {
                if (input.LA (1) == 77 || input.LA (1) == 109)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "M"

    // $ANTLR start "N"
    public final void mN() throws RecognitionException
    {
        try
        {
            // ( 'N' | 'n' )
            {
                if (input.LA (1) == 78 || input.LA (1) == 110)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "N"

    // $ANTLR start "O"
    public final void mO() throws RecognitionException
    {
        try
        {
            // ( 'O' | 'o' )
            {
                if (input.LA (1) == 79 || input.LA (1) == 111)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "O"

    // $ANTLR start "P"
    public final void mP() throws RecognitionException
    {
        try
        {
            // ( 'P' | 'p' )
            {
                if (input.LA (1) == 80 || input.LA (1) == 112)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "P"

    // $ANTLR start "Q"
    public final void mQ() throws RecognitionException
    {
        try
        {
            // ( 'Q' | 'q' )
            {
                if (input.LA (1) == 81 || input.LA (1) == 113)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "Q"

    // $ANTLR start "R"
    public final void mR() throws RecognitionException
    {
        try
        {
            // ( 'R' | 'r' )
            {
                if (input.LA (1) == 82 || input.LA (1) == 114)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "R"

    // $ANTLR start "S"
    public final void mS() throws RecognitionException
    {
        try
        {
            // ( 'S' | 's' )
            {
                if (input.LA (1) == 83 || input.LA (1) == 115)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "S"

    // $ANTLR start "T"
    public final void mT() throws RecognitionException
    {
        try
        {
            // ( 'T' | 't' )
            {
                if (input.LA (1) == 84 || input.LA (1) == 116)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "T"

    // $ANTLR start "U"
    public final void mU() throws RecognitionException
    {
        try
        {
            // ( 'U' | 'u' )
            {
                if (input.LA (1) == 85 || input.LA (1) == 117)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "U"

    // $ANTLR start "V"
    public final void mV() throws RecognitionException
    {
        try
        {
            // ( 'V' | 'v' )
            {
                if (input.LA (1) == 86 || input.LA (1) == 118)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "V"

    // $ANTLR start "W"
    public final void mW() throws RecognitionException
    {
        try
        {
            // ( 'W' | 'w' )
            {
                if (input.LA (1) == 87 || input.LA (1) == 119)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "W"

    // $ANTLR start "X"
    public final void mX() throws RecognitionException
    {
        try
        {
            // ( 'X' | 'x' )
            {
                if (input.LA (1) == 88 || input.LA (1) == 120)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "X"

    // $ANTLR start "Y"
    public final void mY() throws RecognitionException
    {
        try
        {
            // ( 'Y' | 'y' )
            {
                if (input.LA (1) == 89 || input.LA (1) == 121)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "Y"

    // $ANTLR start "Z"
    public final void mZ() throws RecognitionException
    {
        try
        {
            // ( 'Z' | 'z' )
            {
                if (input.LA (1) == 90 || input.LA (1) == 122)
                {
                    input.consume ();

                }
                else
                {
                    MismatchedSetException mse =
                            new MismatchedSetException (null, input);
                    recover (mse);
                    throw mse;
                }

            }

        }
        finally
        {
            ;
        }
    }

    // $ANTLR end "Z"

    @Override
    public void mTokens() throws RecognitionException
    {
        // ( CREATE | DB | USING | CODESET | TERRITORY | PAGESIZE |
        // PAGESIZE_4 | PAGESIZE_8 | PAGESIZE_16 |
        // PAGESIZE_32 | IMPORT1 | FROM | COMMITCOUNT |
        // RESTARTCOUNT | SKIPCOUNT | ROWCOUNT |
        // INSERT | INTO | INT1 | WS | FILENAME | ANY_OTHER )
        int alt17 = 22;
        alt17 = dfa17.predict (input);
        switch (alt17)
        {
            case 1:
            // CREATE
            {
                mCREATE ();

            }
            break;
            case 2:
            // DB
            {
                mDB ();

            }
            break;
            case 3:
            // USING
            {
                mUSING ();

            }
            break;
            case 4:
            // CODESET
            {
                mCODESET ();

            }
            break;
            case 5:
            // TERRITORY
            {
                mTERRITORY ();

            }
            break;
            case 6:
            // PAGESIZE
            {
                mPAGESIZE ();

            }
            break;
            case 7:
            // PAGESIZE_4
            {
                mPAGESIZE_4 ();

            }
            break;
            case 8:
            // PAGESIZE_8
            {
                mPAGESIZE_8 ();

            }
            break;
            case 9:
            // PAGESIZE_16
            {
                mPAGESIZE_16 ();

            }
            break;
            case 10:
            // PAGESIZE_32
            {
                mPAGESIZE_32 ();

            }
            break;
            case 11:
            // IMPORT1
            {
                mIMPORT1 ();

            }
            break;
            case 12:
            // FROM
            {
                mFROM ();

            }
            break;
            case 13:
            // COMMITCOUNT
            {
                mCOMMITCOUNT ();

            }
            break;
            case 14:
            // RESTARTCOUNT
            {
                mRESTARTCOUNT ();

            }
            break;
            case 15:
            // SKIPCOUNT
            {
                mSKIPCOUNT ();

            }
            break;
            case 16:
            // ROWCOUNT
            {
                mROWCOUNT ();

            }
            break;
            case 17:
            // INSERT
            {
                mINSERT ();

            }
            break;
            case 18:
            // INTO
            {
                mINTO ();

            }
            break;
            case 19:
            // INT1
            {
                mINT1 ();

            }
            break;
            case 20:
            // WS
            {
                mWS ();

            }
            break;
            case 21:
            // FILENAME
            {
                mFILENAME ();

            }
            break;
            case 22:
            // ANY_OTHER
            {
                mANY_OTHER ();

            }
            break;

        }

    }

    protected DFA17 dfa17 = new DFA17 (this);
    static final String DFA17_eotS = "\u0001\uffff\u0005\u0012\u0004\u001c\u0004\u0012\u0001\u001c\u0001\u0011\u0001\u0012\u0002\uffff\u0003\u0012\u0001-\u0003\u0012\u0001\uffff\u0001\u001c\u0002\uffff\u0003\u001c\u0007\u0012\u0001\uffff\u0004\u0012\u0001\uffff\u0003\u0012\u0001\u001c\u0001\uffff\u0001\u001c\u0001\uffff\u0001\u001c\u0001\uffff\u0001\u001c\u0005\u0012\u0001Q\u0001\u0012\u0001(\u0004\u0012\u0001\uffff\u0003\u0012\u0001[\u0001\\\u0002\u001c\u0001\u0012\u0001`\u0001\u0012\u0001b\u0001\u0012\u0001\uffff\u0001\u0012\u0001f\u0004\u0012\u0001l\u0001\u0012\u0001n\u0002\uffff\u0001p\u0001q\u0001\u0012\u0001\uffff\u0001\u0012\u0001\uffff\u0001\u0012\u0001\uffff\u0001\u0012\u0001\uffff\u0001\u0012\u0001z\u0001{\u0002\u0012\u0001\uffff\u0001\u0012\u0001\uffff\u0001n\u0002\uffff\u0001\u0083\u0001\uffff\u0001\u0084\u0001\uffff\u0002\u0012\u0001\uffff\u0001\u0012\u0002\uffff\u0001\u0012\u0001\u008b\u0001\u0012\u0001\uffff\u0001\u0012\u0001\uffff\u0001n\u0002\uffff\u0001\u0091\u0002\u0012\u0002\uffff\u0001\u0012\u0001\uffff\u0001-\u0001\u0012\u0001n\u0003\uffff\u0001\u0012\u0001Q\u0002\u0012\u0001\uffff\u0001\u009c\u0001\uffff\u0001\u0012\u0001f\u0001\u0012\u0001\uffff\u0001\u0012\u0001{\u0001\uffff\u0001\u0012\u0001\u0091";
    static final String DFA17_eofS = "\u00a2\uffff";
    static final String DFA17_minS = "\u0001\0\u0001O\u0001A\u0001S\u0001E\u0001A\u0004\0\u0001M\u0001R\u0001E\u0001K\u0003\0\u0002\uffff\u0001E\u0001D\u0001T\u0001\0\u0001I\u0001R\u0001G\u0001\uffff\u0002\0\u0001\uffff\u0003\0\u0001P\u0001S\u0001O\u0001S\u0001W\u0001I\u0001\0\u0001\uffff\u0001A\u0001M\u0001E\u0001A\u0001\0\u0001N\u0001R\u0001E\u0001\0\u0001\uffff\u0001\0\u0001\uffff\u0001\0\u0001\uffff\u0001\0\u0002O\u0001E\u0001M\u0001T\u0001\0\u0001P\u0001\0\u0001T\u0001I\u0001S\u0001B\u0001\uffff\u0001G\u0001I\u0001S\u0004\0\u0001R\u0001\0\u0001R\u0001\0\u0001A\u0001\0\u0001O\u0001\0\u0001E\u0001T\u0001E\u0001A\u0001\0\u0001T\u0005\0\u0001T\u0001\0\u0001T\u0001\0\u0001R\u0001\uffff\u0001U\u0001\0\u0001O\u0002\0\u0001T\u0001S\u0001\0\u0001O\u0005\0\u0001\uffff\u0001\0\u0001\uffff\u0001T\u0001N\u0001\uffff\u0001U\u0002\0\u0001O\u0001\0\u0001E\u0001\uffff\u0001R\u0001\uffff\u0004\0\u0001T\u0001N\u0002\uffff\u0001U\u0002\0\u0001Y\u0001\0\u0002\uffff\u0001\0\u0001O\u0001\0\u0001T\u0001N\u0001\uffff\u0001\0\u0001\uffff\u0001U\u0001\0\u0001T\u0001\0\u0001N\u0001\0\u0001\uffff\u0001T\u0001\0";
    static final String DFA17_maxS = "\u0001\uffff\u0001r\u0001b\u0001s\u0001e\u0001a\u0004\uffff\u0001n\u0001r\u0001o\u0001k\u0003\uffff\u0002\uffff\u0001e\u0001m\u0001t\u0001\uffff\u0001i\u0001r\u0001g\u0001\uffff\u0001\uffff\u0001\0\u0001\uffff\u0003\uffff\u0001p\u0001t\u0001o\u0001s\u0001w\u0001i\u0001\uffff\u0001\uffff\u0001a\u0001m\u0001e\u0001a\u0001\0\u0001n\u0001r\u0001e\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0002o\u0001e\u0001m\u0001t\u0001\uffff\u0001p\u0001\uffff\u0001t\u0001i\u0001s\u0001b\u0001\uffff\u0001g\u0001i\u0001s\u0004\uffff\u0001r\u0001\uffff\u0001r\u0001\uffff\u0001a\u0001\0\u0001o\u0001\uffff\u0001e\u0001t\u0001e\u0001a\u0001\uffff\u0001t\u0001\uffff\u0002\0\u0002\uffff\u0001t\u0001\0\u0001t\u0001\0\u0001r\u0001\uffff\u0001u\u0001\0\u0001o\u0002\uffff\u0001t\u0001s\u0001\0\u0001o\u0001\0\u0001\uffff\u0002\0\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0001t\u0001n\u0001\uffff\u0001u\u0002\0\u0001o\u0001\uffff\u0001e\u0001\uffff\u0001r\u0001\uffff\u0001\uffff\u0002\0\u0001\uffff\u0001t\u0001n\u0002\uffff\u0001u\u0001\0\u0001\uffff\u0001y\u0001\uffff\u0002\uffff\u0001\0\u0001o\u0001\uffff\u0001t\u0001n\u0001\uffff\u0001\uffff\u0001\uffff\u0001u\u0001\uffff\u0001t\u0001\0\u0001n\u0001\uffff\u0001\uffff\u0001t\u0001\uffff";
    static final String DFA17_acceptS = "\u0011\uffff\u0001\u0014\u0001\u0016\u0007\uffff\u0001\u0007\u0002\uffff\u0001\b\n\uffff\u0001\u0015\t\uffff\u0001\u0013\u0001\uffff\u0001\t\u0001\uffff\u0001\n\r\uffff\u0001\u0002\u001f\uffff\u0001\u0010\u000e\uffff\u0001\u0012\u0001\uffff\u0001\f\u0002\uffff\u0001\u000f\u0006\uffff\u0001\u0003\u0001\uffff\u0001\u0006\u0006\uffff\u0001\u0001\u0001\r\u0005\uffff\u0001\u000b\u0001\u0011\u0005\uffff\u0001\u0004\u0001\uffff\u0001\u000e\u0006\uffff\u0001\u0005\u0002\uffff";
    static final String DFA17_specialS = "\u0001\u0014\u0005\uffff\u0001\u0001\u0001\f\u0001\u001b\u0001,\u0004\uffff\u0001\t\u0001\u0010\u0001;\u0005\uffff\u0001\n\u0004\uffff\u0001\u0004\u00015\u0001\uffff\u0001\u000b\u0001\u001c\u0001/\u0006\uffff\u0001:\u0005\uffff\u0001$\u0003\uffff\u0001\u0005\u0001\uffff\u0001\r\u0001\uffff\u0001\u0011\u0001\uffff\u0001\u001d\u0005\uffff\u0001\u000f\u0001\uffff\u0001)\b\uffff\u0001\u001e\u00019\u0001\u0012\u0001\u001f\u0001\uffff\u0001?\u0001\uffff\u0001\u0006\u0001\uffff\u00012\u0001\uffff\u00017\u0004\uffff\u0001*\u0001\uffff\u0001\u001a\u0001\u0015\u0001\u0017\u0001>\u0001\u000e\u0001\uffff\u00014\u0001\uffff\u0001-\u0003\uffff\u00011\u0001\uffff\u0001\u0002\u0001\"\u0002\uffff\u0001%\u0001\uffff\u0001(\u00016\u0001\u0018\u0001\u0019\u0001!\u0001\uffff\u0001@\u0005\uffff\u0001#\u0001.\u0001\uffff\u0001\0\u0004\uffff\u0001\u0003\u0001+\u00013\u0001\u0007\u0005\uffff\u0001&\u0001\u0016\u0001\uffff\u0001<\u0002\uffff\u00010\u0001\uffff\u00018\u0003\uffff\u0001\u0013\u0002\uffff\u0001 \u0001\uffff\u0001'\u0001\uffff\u0001=\u0002\uffff\u0001\b}>";
    static final String[] DFA17_transitionS = {"\t\u0012\u0001\u000f\u0001\u0011\u0002\u0012\u0001\u000f\u0012\u0012\u0001\u0011\u0006\u0012\u0001\u0010\b\u0012\u0001\u000e\u0001\b\u0001\u000e\u0001\t\u0001\u0006\u0003\u000e\u0001\u0007\u0001\u000e\t\u0012\u0001\u0001\u0001\u0002\u0001\u0012\u0001\u000b\u0002\u0012\u0001\n\u0006\u0012\u0001\u0005\u0001\u0012\u0001\f\u0001\r\u0001\u0004\u0001\u0003\r\u0012\u0001\u0001\u0001\u0002\u0001\u0012\u0001\u000b\u0002\u0012\u0001\n\u0006\u0012\u0001\u0005\u0001\u0012\u0001\f\u0001\r\u0001\u0004\u0001\u0003\uff8a\u0012",
            "\u0001\u0014\u0002\uffff\u0001\u0013\u001c\uffff\u0001\u0014\u0002\uffff\u0001\u0013",
            "\u0001\u0015\u0001\u0016\u001e\uffff\u0001\u0015\u0001\u0016", "\u0001\u0017\u001f\uffff\u0001\u0017",
            "\u0001\u0018\u001f\uffff\u0001\u0018", "\u0001\u0019\u001f\uffff\u0001\u0019",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\u001a\u000f\u0012\u0001\u001b\t\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\u001d\u000f\u0012\u0001\u000e\u0001\u001e\b\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\u0006\u000e\u0001\u001f\u0003\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\u0002\u000e\u0001 \u0007\u000e\uffc6\u0012",
            "\u0001!\u0001\"\u001e\uffff\u0001!\u0001\"", "\u0001#\u001f\uffff\u0001#",
            "\u0001$\t\uffff\u0001%\u0015\uffff\u0001$\t\uffff\u0001%", "\u0001&\u001f\uffff\u0001&",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\n\u000e\uffc6\u0012",
            "\t\u0012\u0001\u000f\u0001\uffff\u0002\u0012\u0001\u000f\u0012\u0012\u0001\uffff\uffdf\u0012",
            "\n'\u0001(\u0015'\u0001(\uffdf'", "", "", "\u0001)\u001f\uffff\u0001)",
            "\u0001+\b\uffff\u0001*\u0016\uffff\u0001+\b\uffff\u0001*", "\u0001,\u001f\uffff\u0001,",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "\u0001.\u001f\uffff\u0001.",
            "\u0001/\u001f\uffff\u0001/", "\u00010\u001f\uffff\u00010", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\t\u000e\u00011\uffc6\u0012", "\u0001\uffff", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\t\u000e\u00013\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u00014\u000f\u0012\u0003\u000e\u00015\u0006\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u00016\u000f\u0012\u0007\u000e\u00017\u0002\u000e\uffc6\u0012",
            "\u00018\u001f\uffff\u00018", "\u0001:\u00019\u001e\uffff\u0001:\u00019", "\u0001;\u001f\uffff\u0001;",
            "\u0001<\u001f\uffff\u0001<", "\u0001=\u001f\uffff\u0001=", "\u0001>\u001f\uffff\u0001>",
            "\n'\u0001(\u0015'\u0001(\u0006'\u0001?\uffd8'", "", "\u0001@\u001f\uffff\u0001@",
            "\u0001A\u001f\uffff\u0001A", "\u0001B\u001f\uffff\u0001B", "\u0001C\u001f\uffff\u0001C", "\u0001\uffff",
            "\u0001E\u001f\uffff\u0001E", "\u0001F\u001f\uffff\u0001F", "\u0001G\u001f\uffff\u0001G",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\u0006\u000e\u0001H\u0003\u000e\uffc6\u0012", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\u0002\u000e\u0001I\u0007\u000e\uffc6\u0012", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\b\u000e\u0001J\u0001\u000e\uffc6\u0012", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\u0006\u000e\u0001K\u0003\u000e\uffc6\u0012",
            "\u0001L\u001f\uffff\u0001L", "\u0001M\u001f\uffff\u0001M", "\u0001N\u001f\uffff\u0001N",
            "\u0001O\u001f\uffff\u0001O", "\u0001P\u001f\uffff\u0001P",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\"\u0012\u0001R\u001f\u0012\u0001R\uff9c\u0012",
            "\u0001S\u001f\uffff\u0001S", "\n'\u0001\uffff\u0015'\u0001\uffff\u0006'\u0001?\uffd8'",
            "\u0001T\u001f\uffff\u0001T", "\u0001U\u001f\uffff\u0001U", "\u0001V\u001f\uffff\u0001V",
            "\u0001W\u001f\uffff\u0001W", "", "\u0001X\u001f\uffff\u0001X", "\u0001Y\u001f\uffff\u0001Y",
            "\u0001Z\u001f\uffff\u0001Z",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\n\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\n\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\u0004\u000e\u0001]\u0005\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\b\u000e\u0001^\u0001\u000e\uffc6\u0012",
            "\u0001_\u001f\uffff\u0001_", "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012",
            "\u0001a\u001f\uffff\u0001a", "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012",
            "\u0001c\u001f\uffff\u0001c", "\u0001\uffff", "\u0001e\u001f\uffff\u0001e",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\"\u0012\u0001g\u001f\u0012\u0001g\uff9c\u0012",
            "\u0001h\u001f\uffff\u0001h", "\u0001i\u001f\uffff\u0001i", "\u0001j\u001f\uffff\u0001j",
            "\u0001k\u001f\uffff\u0001k", "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012",
            "\u0001m\u001f\uffff\u0001m",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff(\u0012\u0001o\u001f\u0012\u0001o\uff96\u0012", "\u0001\uffff",
            "\u0001\uffff", "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\n\u000e\uffc6\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\u000f\u0012\n\u000e\uffc6\u0012",
            "\u0001r\u001f\uffff\u0001r", "\u0001\uffff", "\u0001t\u001f\uffff\u0001t", "\u0001\uffff",
            "\u0001v\u001f\uffff\u0001v", "", "\u0001w\u001f\uffff\u0001w", "\u0001\uffff",
            "\u0001y\u001f\uffff\u0001y", "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\"\u0012\u0001|\u001f\u0012\u0001|\uff9c\u0012",
            "\u0001}\u001f\uffff\u0001}", "\u0001~\u001f\uffff\u0001~", "\u0001\uffff",
            "\u0001\u0080\u001f\uffff\u0001\u0080", "\u0001\uffff",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff9\u0012\u0001\u0082\u001f\u0012\u0001\u0082\uff85\u0012",
            "\u0001\uffff", "\u0001\uffff", "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "", "\u0001\u0085\u001f\uffff\u0001\u0085",
            "\u0001\u0086\u001f\uffff\u0001\u0086", "", "\u0001\u0087\u001f\uffff\u0001\u0087", "\u0001\uffff",
            "\u0001\uffff", "\u0001\u008a\u001f\uffff\u0001\u008a",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "\u0001\u008c\u001f\uffff\u0001\u008c", "",
            "\u0001\u008d\u001f\uffff\u0001\u008d", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff$\u0012\u0001\u008e\u001f\u0012\u0001\u008e\uff9a\u0012",
            "\u0001\uffff", "\u0001\uffff",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\"\u0012\u0001\u0092\u001f\u0012\u0001\u0092\uff9c\u0012",
            "\u0001\u0093\u001f\uffff\u0001\u0093", "\u0001\u0094\u001f\uffff\u0001\u0094", "", "",
            "\u0001\u0095\u001f\uffff\u0001\u0095", "\u0001\uffff",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "\u0001\u0097\u001f\uffff\u0001\u0097",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "", "", "\u0001\uffff",
            "\u0001\u0099\u001f\uffff\u0001\u0099", "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012",
            "\u0001\u009a\u001f\uffff\u0001\u009a", "\u0001\u009b\u001f\uffff\u0001\u009b", "",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "", "\u0001\u009d\u001f\uffff\u0001\u009d",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "\u0001\u009e\u001f\uffff\u0001\u009e",
            "\u0001\uffff", "\u0001\u00a0\u001f\uffff\u0001\u00a0",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012", "", "\u0001\u00a1\u001f\uffff\u0001\u00a1",
            "\n\u0012\u0001\uffff\u0015\u0012\u0001\uffff\uffdf\u0012"};
    static final short[] DFA17_eot = DFA.unpackEncodedString(DFA17_eotS);
    static final short[] DFA17_eof = DFA.unpackEncodedString(DFA17_eofS);
    static final char[] DFA17_min =
            DFA.unpackEncodedStringToUnsignedChars(DFA17_minS);
    static final char[] DFA17_max =
            DFA.unpackEncodedStringToUnsignedChars(DFA17_maxS);
    static final short[] DFA17_accept =
            DFA.unpackEncodedString(DFA17_acceptS);
    static final short[] DFA17_special =
            DFA.unpackEncodedString(DFA17_specialS);
    static final short[][] DFA17_transition;

    static
    {
        int numStates = DFA17_transitionS.length;
        DFA17_transition = new short[numStates][];
        for (int i = 0; i < numStates; i++)
        {
            DFA17_transition[i] = DFA.unpackEncodedString (DFA17_transitionS[i]);
        }
    }

    class DFA17 extends DFA
    {

        public DFA17 (BaseRecognizer recognizer)
        {
            this.recognizer = recognizer;
            this.decisionNumber = 17;
            this.eot = DFA17_eot;
            this.eof = DFA17_eof;
            this.min = DFA17_min;
            this.max = DFA17_max;
            this.accept = DFA17_accept;
            this.special = DFA17_special;
            this.transition = DFA17_transition;
        }

        @Override
        public String getDescription()
        {
            return "1:1: Tokens : ( CREATE | DB | USING | CODESET | "
                    + "TERRITORY | PAGESIZE | PAGESIZE_4 | PAGESIZE_8 | "
                    + "PAGESIZE_16 | PAGESIZE_32 | IMPORT1 | FROM | COMMITCOUNT | "
                    + "RESTARTCOUNT | SKIPCOUNT | ROWCOUNT | INSERT | INTO | INT1 | WS | FILENAME | ANY_OTHER );";
        }

        @Override
        public int specialStateTransition (int s, IntStream _input)
                throws NoViableAltException
        {
            IntStream input = _input;
            int _s = s;
            switch (s)
            {
                case 0:
                    int LA17_125 = input.LA (1);

                    s = -1;
                    if (LA17_125 >= 0 && LA17_125 <= 9 || LA17_125 >= 11
                            && LA17_125 <= 31 || LA17_125 >= 33
                            && LA17_125 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 139;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 1:
                    int LA17_6 = input.LA (1);

                    s = -1;
                    if (LA17_6 == 32)
                    {
                        s = 26;
                    }

                    else if (LA17_6 == 48)
                    {
                        s = 27;
                    }

                    else if (LA17_6 >= 49 && LA17_6 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_6 >= 0 && LA17_6 <= 9 || LA17_6 >= 11
                            && LA17_6 <= 31 || LA17_6 >= 33 && LA17_6 <= 47
                            || LA17_6 >= 58 && LA17_6 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 2:
                    int LA17_104 = input.LA (1);

                    s = -1;
                    if (LA17_104 >= 0 && LA17_104 <= 9 || LA17_104 >= 11
                            && LA17_104 <= 31 || LA17_104 >= 33
                            && LA17_104 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 122;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 3:
                    int LA17_130 = input.LA (1);

                    s = -1;
                    if (LA17_130 == 69 || LA17_130 == 101)
                    {
                        s = 142;
                    }

                    else if (LA17_130 >= 0 && LA17_130 <= 9 || LA17_130 >= 11
                            && LA17_130 <= 31 || LA17_130 >= 33
                            && LA17_130 <= 68 || LA17_130 >= 70
                            && LA17_130 <= 100 || LA17_130 >= 102
                            && LA17_130 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 110;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 4:
                    int LA17_27 = input.LA (1);

                    s = -1;
                    if (LA17_27 == 57)
                    {
                        s = 49;
                    }

                    else if (LA17_27 >= 48 && LA17_27 <= 56)
                    {
                        s = 14;
                    }

                    else if (LA17_27 >= 0 && LA17_27 <= 9 || LA17_27 >= 11
                            && LA17_27 <= 31 || LA17_27 >= 33 && LA17_27 <= 47
                            || LA17_27 >= 58 && LA17_27 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 5:
                    int LA17_49 = input.LA (1);

                    s = -1;
                    if (LA17_49 == 54)
                    {
                        s = 72;
                    }

                    else if (LA17_49 >= 48 && LA17_49 <= 53 || LA17_49 >= 55
                            && LA17_49 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_49 >= 0 && LA17_49 <= 9 || LA17_49 >= 11
                            && LA17_49 <= 31 || LA17_49 >= 33 && LA17_49 <= 47
                            || LA17_49 >= 58 && LA17_49 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 6:
                    int LA17_79 = input.LA (1);

                    s = -1;
                    if (LA17_79 >= 0 && LA17_79 <= 9 || LA17_79 >= 11
                            && LA17_79 <= 31 || LA17_79 >= 33
                            && LA17_79 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 98;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 7:
                    int LA17_133 = input.LA (1);

                    s = -1;
                    if (LA17_133 == 67 || LA17_133 == 99)
                    {
                        s = 146;
                    }

                    else if (LA17_133 >= 0 && LA17_133 <= 9 || LA17_133 >= 11
                            && LA17_133 <= 31 || LA17_133 >= 33
                            && LA17_133 <= 66 || LA17_133 >= 68
                            && LA17_133 <= 98 || LA17_133 >= 100
                            && LA17_133 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 145;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 8:
                    int LA17_161 = input.LA (1);

                    s = -1;
                    if (LA17_161 >= 0 && LA17_161 <= 9 || LA17_161 >= 11
                            && LA17_161 <= 31 || LA17_161 >= 33
                            && LA17_161 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 145;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 9:
                    int LA17_14 = input.LA (1);

                    s = -1;
                    if (LA17_14 >= 48 && LA17_14 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_14 >= 0 && LA17_14 <= 9 || LA17_14 >= 11
                            && LA17_14 <= 31 || LA17_14 >= 33 && LA17_14 <= 47
                            || LA17_14 >= 58 && LA17_14 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 10:
                    int LA17_22 = input.LA (1);

                    s = -1;
                    if (LA17_22 >= 0 && LA17_22 <= 9 || LA17_22 >= 11
                            && LA17_22 <= 31 || LA17_22 >= 33
                            && LA17_22 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 45;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 11:
                    int LA17_30 = input.LA (1);

                    s = -1;
                    if (LA17_30 == 57)
                    {
                        s = 51;
                    }

                    else if (LA17_30 >= 48 && LA17_30 <= 56)
                    {
                        s = 14;
                    }

                    else if (LA17_30 >= 0 && LA17_30 <= 9 || LA17_30 >= 11
                            && LA17_30 <= 31 || LA17_30 >= 33 && LA17_30 <= 47
                            || LA17_30 >= 58 && LA17_30 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 12:
                    int LA17_7 = input.LA (1);

                    s = -1;
                    if (LA17_7 == 32)
                    {
                        s = 29;
                    }

                    else if (LA17_7 == 49)
                    {
                        s = 30;
                    }

                    else if (LA17_7 >= 48 && LA17_7 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_7 >= 0 && LA17_7 <= 9 || LA17_7 >= 11
                            && LA17_7 <= 31 || LA17_7 >= 33 && LA17_7 <= 47
                            || LA17_7 >= 58 && LA17_7 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 13:
                    int LA17_51 = input.LA (1);

                    s = -1;
                    if (LA17_51 == 50)
                    {
                        s = 73;
                    }

                    else if (LA17_51 >= 48 && LA17_51 <= 49 || LA17_51 >= 51
                            && LA17_51 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_51 >= 0 && LA17_51 <= 9 || LA17_51 >= 11
                            && LA17_51 <= 31 || LA17_51 >= 33 && LA17_51 <= 47
                            || LA17_51 >= 58 && LA17_51 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 14:
                    int LA17_94 = input.LA (1);

                    s = -1;
                    if (LA17_94 >= 48 && LA17_94 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_94 >= 0 && LA17_94 <= 9 || LA17_94 >= 11
                            && LA17_94 <= 31 || LA17_94 >= 33 && LA17_94 <= 47
                            || LA17_94 >= 58 && LA17_94 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 113;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 15:
                    int LA17_61 = input.LA (1);

                    s = -1;
                    if (LA17_61 == 67 || LA17_61 == 99)
                    {
                        s = 82;
                    }

                    else if (LA17_61 >= 0 && LA17_61 <= 9 || LA17_61 >= 11
                            && LA17_61 <= 31 || LA17_61 >= 33
                            && LA17_61 <= 66 || LA17_61 >= 68
                            && LA17_61 <= 98 || LA17_61 >= 100
                            && LA17_61 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 81;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 16:
                    int LA17_15 = input.LA (1);

                    s = -1;
                    if (LA17_15 == 9 || LA17_15 == 13)
                    {
                        s = 15;
                    }

                    else if (LA17_15 >= 0 && LA17_15 <= 8 || LA17_15 >= 11
                            && LA17_15 <= 12 || LA17_15 >= 14
                            && LA17_15 <= 31 || LA17_15 >= 33
                            && LA17_15 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 17;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 17:
                    int LA17_53 = input.LA (1);

                    s = -1;
                    if (LA17_53 == 56)
                    {
                        s = 74;
                    }

                    else if (LA17_53 >= 48 && LA17_53 <= 55 || LA17_53 == 57)
                    {
                        s = 14;
                    }

                    else if (LA17_53 >= 0 && LA17_53 <= 9 || LA17_53 >= 11
                            && LA17_53 <= 31 || LA17_53 >= 33 && LA17_53 <= 47
                            || LA17_53 >= 58 && LA17_53 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 18:
                    int LA17_74 = input.LA (1);

                    s = -1;
                    if (LA17_74 == 52)
                    {
                        s = 93;
                    }

                    else if (LA17_74 >= 48 && LA17_74 <= 51 || LA17_74 >= 53
                            && LA17_74 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_74 >= 0 && LA17_74 <= 9 || LA17_74 >= 11
                            && LA17_74 <= 31 || LA17_74 >= 33 && LA17_74 <= 47
                            || LA17_74 >= 58 && LA17_74 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 19:
                    int LA17_151 = input.LA (1);

                    s = -1;
                    if (LA17_151 >= 0 && LA17_151 <= 9 || LA17_151 >= 11
                            && LA17_151 <= 31 || LA17_151 >= 33
                            && LA17_151 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 156;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 20:
                    int LA17_0 = input.LA (1);

                    s = -1;
                    if (LA17_0 == 67 || LA17_0 == 99)
                    {
                        s = 1;
                    }

                    else if (LA17_0 == 68 || LA17_0 == 100)
                    {
                        s = 2;
                    }

                    else if (LA17_0 == 85 || LA17_0 == 117)
                    {
                        s = 3;
                    }

                    else if (LA17_0 == 84 || LA17_0 == 116)
                    {
                        s = 4;
                    }

                    else if (LA17_0 == 80 || LA17_0 == 112)
                    {
                        s = 5;
                    }

                    else if (LA17_0 == 52)
                    {
                        s = 6;
                    }

                    else if (LA17_0 == 56)
                    {
                        s = 7;
                    }

                    else if (LA17_0 == 49)
                    {
                        s = 8;
                    }

                    else if (LA17_0 == 51)
                    {
                        s = 9;
                    }

                    else if (LA17_0 == 73 || LA17_0 == 105)
                    {
                        s = 10;
                    }

                    else if (LA17_0 == 70 || LA17_0 == 102)
                    {
                        s = 11;
                    }

                    else if (LA17_0 == 82 || LA17_0 == 114)
                    {
                        s = 12;
                    }

                    else if (LA17_0 == 83 || LA17_0 == 115)
                    {
                        s = 13;
                    }

                    else if (LA17_0 == 48 || LA17_0 == 50
                            || LA17_0 >= 53 && LA17_0 <= 55 || LA17_0 == 57)
                    {
                        s = 14;
                    }

                    else if (LA17_0 == 9 || LA17_0 == 13)
                    {
                        s = 15;
                    }

                    else if (LA17_0 == 39)
                    {
                        s = 16;
                    }

                    else if (LA17_0 == 10 || LA17_0 == 32)
                    {
                        s = 17;
                    }

                    else if (LA17_0 >= 0 && LA17_0 <= 8 || LA17_0 >= 11
                            && LA17_0 <= 12 || LA17_0 >= 14 && LA17_0 <= 31
                            || LA17_0 >= 33 && LA17_0 <= 38
                            || LA17_0 >= 40 && LA17_0 <= 47
                            || LA17_0 >= 58 && LA17_0 <= 66
                            || LA17_0 == 69 || LA17_0 >= 71 && LA17_0 <= 72
                            || LA17_0 >= 74 && LA17_0 <= 79 || LA17_0 == 81
                            || LA17_0 >= 86 && LA17_0 <= 98 || LA17_0 == 101
                            || LA17_0 >= 103 && LA17_0 <= 104
                            || LA17_0 >= 106 && LA17_0 <= 111 || LA17_0 == 113
                            || LA17_0 >= 118 && LA17_0 <= 65535)
                    {
                        s = 18;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 21:
                    input.LA (1);

                    int index17_91 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.PAGESIZE)
                    {
                        s = 26;
                    }

                    else if (sec == Section.IMPORT)
                    {
                        s = 50;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_91);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 22:
                    int LA17_140 = input.LA (1);

                    s = -1;
                    if (LA17_140 >= 0 && LA17_140 <= 9 || LA17_140 >= 11
                            && LA17_140 <= 31 || LA17_140 >= 33
                            && LA17_140 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 45;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 23:
                    input.LA (1);

                    int index17_92 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.PAGESIZE)
                    {
                        s = 29;
                    }

                    else if (sec == Section.IMPORT)
                    {
                        s = 50;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_92);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 24:
                    input.LA (1);

                    int index17_112 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.PAGESIZE)
                    {
                        s = 52;
                    }

                    else if (sec == Section.IMPORT)
                    {
                        s = 50;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_112);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 25:
                    input.LA (1);

                    int index17_113 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.PAGESIZE)
                    {
                        s = 54;
                    }

                    else if (sec == Section.IMPORT)
                    {
                        s = 50;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_113);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 26:
                    int LA17_90 = input.LA (1);

                    s = -1;
                    if (LA17_90 == 73 || LA17_90 == 105)
                    {
                        s = 111;
                    }

                    else if (LA17_90 >= 0 && LA17_90 <= 9 || LA17_90 >= 11
                            && LA17_90 <= 31 || LA17_90 >= 33
                            && LA17_90 <= 72 || LA17_90 >= 74
                            && LA17_90 <= 104 || LA17_90 >= 106
                            && LA17_90 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 110;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 27:
                    int LA17_8 = input.LA (1);

                    s = -1;
                    if (LA17_8 == 54)
                    {
                        s = 31;
                    }

                    else if (LA17_8 >= 48 && LA17_8 <= 53 || LA17_8 >= 55
                            && LA17_8 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_8 >= 0 && LA17_8 <= 9 || LA17_8 >= 11
                            && LA17_8 <= 31 || LA17_8 >= 33 && LA17_8 <= 47
                            || LA17_8 >= 58 && LA17_8 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 28:
                    int LA17_31 = input.LA (1);

                    s = -1;
                    if (LA17_31 == 32)
                    {
                        s = 52;
                    }

                    else if (LA17_31 == 51)
                    {
                        s = 53;
                    }

                    else if (LA17_31 >= 48 && LA17_31 <= 50 || LA17_31 >= 52
                            && LA17_31 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_31 >= 0 && LA17_31 <= 9 || LA17_31 >= 11
                            && LA17_31 <= 31 || LA17_31 >= 33 && LA17_31 <= 47
                            || LA17_31 >= 58 && LA17_31 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 29:
                    int LA17_55 = input.LA (1);

                    s = -1;
                    if (LA17_55 == 54)
                    {
                        s = 75;
                    }

                    else if (LA17_55 >= 48 && LA17_55 <= 53 || LA17_55 >= 55
                            && LA17_55 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_55 >= 0 && LA17_55 <= 9 || LA17_55 >= 11
                            && LA17_55 <= 31 || LA17_55 >= 33 && LA17_55 <= 47
                            || LA17_55 >= 58 && LA17_55 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 30:
                    int LA17_72 = input.LA (1);

                    s = -1;
                    if (LA17_72 >= 48 && LA17_72 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_72 >= 0 && LA17_72 <= 9 || LA17_72 >= 11
                            && LA17_72 <= 31 || LA17_72 >= 33 && LA17_72 <= 47
                            || LA17_72 >= 58 && LA17_72 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 91;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 31:
                    int LA17_75 = input.LA (1);

                    s = -1;
                    if (LA17_75 == 56)
                    {
                        s = 94;
                    }

                    else if (LA17_75 >= 48 && LA17_75 <= 55 || LA17_75 == 57)
                    {
                        s = 14;
                    }

                    else if (LA17_75 >= 0 && LA17_75 <= 9 || LA17_75 >= 11
                            && LA17_75 <= 31 || LA17_75 >= 33 && LA17_75 <= 47
                            || LA17_75 >= 58 && LA17_75 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 32:
                    int LA17_154 = input.LA (1);

                    s = -1;
                    if (LA17_154 >= 0 && LA17_154 <= 9 || LA17_154 >= 11
                            && LA17_154 <= 31 || LA17_154 >= 33
                            && LA17_154 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 102;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 33:
                    int LA17_114 = input.LA (1);

                    s = -1;
                    if (LA17_114 >= 0 && LA17_114 <= 9 || LA17_114 >= 11
                            && LA17_114 <= 31 || LA17_114 >= 33
                            && LA17_114 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 131;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 34:
                    int LA17_105 = input.LA (1);

                    s = -1;
                    if (LA17_105 == 67 || LA17_105 == 99)
                    {
                        s = 124;
                    }

                    else if (LA17_105 >= 0 && LA17_105 <= 9 || LA17_105 >= 11
                            && LA17_105 <= 31 || LA17_105 >= 33
                            && LA17_105 <= 66 || LA17_105 >= 68
                            && LA17_105 <= 98 || LA17_105 >= 100
                            && LA17_105 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 123;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 35:
                    input.LA (1);

                    int index17_122 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.CMD_PROMPT)
                    {
                        s = 136;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_122);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 36:
                    input.LA (1);

                    int index17_45 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.CREATEDB)
                    {
                        s = 68;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_45);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 37:
                    input.LA (1);

                    int index17_108 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.CREATEDB)
                    {
                        s = 127;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_108);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 38:
                    input.LA (1);

                    int index17_139 = input.index ();
                    input.rewind ();
                    s = -1;
                    if ((sec == Section.CREATEDB_USING || sec == Section.CREATEDB
                            && hasTerritory) && !hasCodeSet)
                    {
                        s = 150;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_139);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 39:
                    input.LA (1);

                    int index17_156 = input.index ();
                    input.rewind ();
                    s = -1;
                    if ((sec == Section.CREATEDB_USING || sec == Section.CREATEDB
                            && hasCodeSet) && !hasTerritory)
                    {
                        s = 159;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_156);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 40:
                    input.LA (1);

                    int index17_110 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.CREATEDB)
                    {
                        s = 129;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_110);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 41:
                    int LA17_63 = input.LA (1);

                    s = -1;
                    if (LA17_63 == 39)
                    {
                        s = 63;
                    }

                    else if (LA17_63 >= 0 && LA17_63 <= 9 || LA17_63 >= 11
                            && LA17_63 <= 31 || LA17_63 >= 33 && LA17_63 <= 38
                            || LA17_63 >= 40 && LA17_63 <= 65535)
                    {
                        s = 39;
                    }

                    else
                    {
                        s = 40;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 42:
                    int LA17_88 = input.LA (1);

                    s = -1;
                    if (LA17_88 >= 0 && LA17_88 <= 9 || LA17_88 >= 11
                            && LA17_88 <= 31 || LA17_88 >= 33
                            && LA17_88 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 108;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 43:
                    input.LA (1);

                    int index17_131 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.CMD_PROMPT)
                    {
                        s = 143;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_131);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 44:
                    int LA17_9 = input.LA (1);

                    s = -1;
                    if (LA17_9 == 50)
                    {
                        s = 32;
                    }

                    else if (LA17_9 >= 48 && LA17_9 <= 49 || LA17_9 >= 51
                            && LA17_9 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_9 >= 0 && LA17_9 <= 9 || LA17_9 >= 11
                            && LA17_9 <= 31 || LA17_9 >= 33 && LA17_9 <= 47
                            || LA17_9 >= 58 && LA17_9 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 45:
                    input.LA (1);

                    int index17_98 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 117;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_98);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 46:
                    input.LA (1);

                    int index17_123 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 137;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_123);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 47:
                    int LA17_32 = input.LA (1);

                    s = -1;
                    if (LA17_32 == 32)
                    {
                        s = 54;
                    }

                    else if (LA17_32 == 55)
                    {
                        s = 55;
                    }

                    else if (LA17_32 >= 48 && LA17_32 <= 54 || LA17_32 >= 56
                            && LA17_32 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_32 >= 0 && LA17_32 <= 9 || LA17_32 >= 11
                            && LA17_32 <= 31 || LA17_32 >= 33 && LA17_32 <= 47
                            || LA17_32 >= 58 && LA17_32 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 28;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 48:
                    input.LA (1);

                    int index17_145 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 152;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_145);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 49:
                    input.LA (1);

                    int index17_102 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 120;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_102);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 50:
                    input.LA (1);

                    int index17_81 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 100;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_81);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 51:
                    input.LA (1);

                    int index17_132 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 144;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_132);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 52:
                    input.LA (1);

                    int index17_96 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 115;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_96);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 53:
                    input.LA (1);

                    int index17_28 = input.index ();
                    input.rewind ();
                    s = -1;
                    if (sec == Section.IMPORT)
                    {
                        s = 50;
                    }

                    else
                    {
                        s = 18;
                    }

                    input.seek (index17_28);
                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 54:
                    int LA17_111 = input.LA (1);

                    s = -1;
                    if (LA17_111 == 90 || LA17_111 == 122)
                    {
                        s = 130;
                    }

                    else if (LA17_111 >= 0 && LA17_111 <= 9 || LA17_111 >= 11
                            && LA17_111 <= 31 || LA17_111 >= 33
                            && LA17_111 <= 89 || LA17_111 >= 91
                            && LA17_111 <= 121 || LA17_111 >= 123
                            && LA17_111 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 110;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 55:
                    int LA17_83 = input.LA (1);

                    s = -1;
                    if (LA17_83 == 67 || LA17_83 == 99)
                    {
                        s = 103;
                    }

                    else if (LA17_83 >= 0 && LA17_83 <= 9 || LA17_83 >= 11
                            && LA17_83 <= 31 || LA17_83 >= 33
                            && LA17_83 <= 66 || LA17_83 >= 68
                            && LA17_83 <= 98 || LA17_83 >= 100
                            && LA17_83 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 102;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 56:
                    int LA17_147 = input.LA (1);

                    s = -1;
                    if (LA17_147 >= 0 && LA17_147 <= 9 || LA17_147 >= 11
                            && LA17_147 <= 31 || LA17_147 >= 33
                            && LA17_147 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 81;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 57:
                    int LA17_73 = input.LA (1);

                    s = -1;
                    if (LA17_73 >= 48 && LA17_73 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_73 >= 0 && LA17_73 <= 9 || LA17_73 >= 11
                            && LA17_73 <= 31 || LA17_73 >= 33 && LA17_73 <= 47
                            || LA17_73 >= 58 && LA17_73 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 92;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 58:
                    int LA17_39 = input.LA (1);

                    s = -1;
                    if (LA17_39 == 39)
                    {
                        s = 63;
                    }

                    else if (LA17_39 >= 0 && LA17_39 <= 9 || LA17_39 >= 11
                            && LA17_39 <= 31 || LA17_39 >= 33 && LA17_39 <= 38
                            || LA17_39 >= 40 && LA17_39 <= 65535)
                    {
                        s = 39;
                    }

                    else if (LA17_39 == 10 || LA17_39 == 32)
                    {
                        s = 40;
                    }

                    else
                    {
                        s = 18;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 59:
                    int LA17_16 = input.LA (1);

                    s = -1;
                    if (LA17_16 >= 0 && LA17_16 <= 9 || LA17_16 >= 11
                            && LA17_16 <= 31 || LA17_16 >= 33
                            && LA17_16 <= 65535)
                    {
                        s = 39;
                    }

                    else if (LA17_16 == 10 || LA17_16 == 32)
                    {
                        s = 40;
                    }

                    else
                    {
                        s = 18;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 60:
                    int LA17_142 = input.LA (1);

                    s = -1;
                    if (LA17_142 >= 0 && LA17_142 <= 9 || LA17_142 >= 11
                            && LA17_142 <= 31 || LA17_142 >= 33
                            && LA17_142 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 110;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 61:
                    int LA17_158 = input.LA (1);

                    s = -1;
                    if (LA17_158 >= 0 && LA17_158 <= 9 || LA17_158 >= 11
                            && LA17_158 <= 31 || LA17_158 >= 33
                            && LA17_158 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 123;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 62:
                    int LA17_93 = input.LA (1);

                    s = -1;
                    if (LA17_93 >= 48 && LA17_93 <= 57)
                    {
                        s = 14;
                    }

                    else if (LA17_93 >= 0 && LA17_93 <= 9 || LA17_93 >= 11
                            && LA17_93 <= 31 || LA17_93 >= 33 && LA17_93 <= 47
                            || LA17_93 >= 58 && LA17_93 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 112;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 63:
                    int LA17_77 = input.LA (1);

                    s = -1;
                    if (LA17_77 >= 0 && LA17_77 <= 9 || LA17_77 >= 11
                            && LA17_77 <= 31 || LA17_77 >= 33
                            && LA17_77 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 96;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
                case 64:
                    int LA17_116 = input.LA (1);

                    s = -1;
                    if (LA17_116 >= 0 && LA17_116 <= 9 || LA17_116 >= 11
                            && LA17_116 <= 31 || LA17_116 >= 33
                            && LA17_116 <= 65535)
                    {
                        s = 18;
                    }

                    else
                    {
                        s = 132;
                    }

                    if (s >= 0)
                    {
                        return s;
                    }
                break;
            }
            NoViableAltException nvae =
                    new NoViableAltException (getDescription (), 17, _s, input);

            error (nvae);
            throw nvae;
        }
    }
}
