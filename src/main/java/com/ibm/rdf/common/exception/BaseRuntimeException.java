package com.ibm.rdf.common.exception;

import com.ibm.rdf.common.exception.api.IExceptionRoot;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

/**
 * Runtime exception whose message is a resource-bundle key. Key, parameters, type and causes live
 * in a ChainableExceptionData. initCause and getCause are redirected to it, so this class never
 * sets Throwable's own cause.
 */
public class BaseRuntimeException extends RuntimeException implements IExceptionRoot {

	/**
	 * Holds the message key, parameters, type and cause chain of this exception.
	 */
	private final ChainableExceptionData _exceptionData;

	/**
	 * Constructor for exceptions signalling a system error.
	 * <p>
	 * The resulting message key is "ExceptionBaseKey.localizationKey" where "ExceptionBaseKey" is the exception class
	 * name, followed by a period, then the given message key. If no message key is given, the class name alone is used.
	 * <p>
	 * For example, a com.ibm.example.MyException constructed with the key "key" uses the ResourceBundle entry
	 * com.ibm.example.MyException.key
	 * 
	 * @param aMessageKey
	 *            message key.
	 * @param cause
	 *            root cause of this exception.
	 * @param aParameters
	 *            exception data as well as deferred replacements for the message key.
	 */
	public BaseRuntimeException(final String aMessageKey, final Throwable cause, final Object[] aParameters) {
		// By default, known wrapper causes are unwrapped and the type is TECHNICAL_SYSTEM_ERROR.
		this(aMessageKey, cause, aParameters, true);
	}

	/**
	 * Constructor using the exception type TECHNICAL_SYSTEM_ERROR.
	 * 
	 * @param aMessageKey
	 *            see constructor without those additional arguments.
	 * @param cause
	 *            see constructor without those additional arguments.
	 * @param aParameters
	 *            see constructor without those additional arguments.
	 * @param replaceCauses
	 *            whether or not to replace known wrapping causes by their wrapped exceptions.
	 */
	protected BaseRuntimeException(final String aMessageKey, final Throwable cause, final Object[] aParameters, final boolean replaceCauses) {
		this(aMessageKey, cause, aParameters, ExceptionType.TECHNICAL_SYSTEM_ERROR, replaceCauses);
	}

	/**
	 * The main constructor - does pretty much all the work.
	 * 
	 * @param aMessageKey
	 *            see constructor without those additional arguments.
	 * @param cause
	 *            see constructor without those additional arguments.
	 * @param aParameters
	 *            see constructor without those additional arguments.
	 * @param aType
	 *            exception type for exception level classification.
	 * @param replaceCauses
	 *            whether or not to replace known wrapping causes by their wrapped exceptions.
	 */
	protected BaseRuntimeException(final String aMessageKey, final Throwable cause, final Object[] aParameters, final ExceptionType aType, final boolean replaceCauses) {
		// Throwable gets the raw key, but getMessage is overridden and returns the class-prefixed
		// key held by the data object.
		super(aMessageKey);

		Throwable theCause = cause;

		/*
		 * A null cause is allowed, initCause is only called for a non-null cause.
		 */
		if (replaceCauses) {
			// May replace the cause with another throwable, or unwrap it several levels deep. A
			// null cause stays null.
			theCause = ExceptionWrapperFactory.wrapException(theCause);
		}

		// Must run before initCause. The overridden initCause stores into this field and would
		// fail on null if called earlier.
		_exceptionData = new ChainableExceptionData(this, aMessageKey, aParameters, aType);

		// Each initCause call appends, so later calls add further causes rather than throwing as
		// Throwable.initCause would on a second call.
		if (theCause != null) {
			initCause(theCause);
		}
	}

	/**
	 * Accessor method for the exception data.
	 * 
	 * @return the data holding message key, parameters, type and causes of this exception.
	 */
	public ChainableExceptionData getExceptionData() {
		return _exceptionData;
	}

	public String getStackTraceString() {
		return BaseException.getStackTraceString(this);
	}

	public void printStackTrace(final StringBuffer aBuffer) {
		BaseException.printStackTrace(this, aBuffer);
	}

	/*
	 * ChainableThrowable interface methods.
	 */

	public Enumeration getCauses() {
		return getExceptionData().getCauses();
	}

	public Throwable initCause(final Throwable aCause) {
		return getExceptionData().initCause(aCause);
	}

	/**
	 * Returns only the first of possibly several causes, or null when there is none.
	 */
	public Throwable getCause() {
		return getExceptionData().getCause();
	}

	/**
	 * Delivers the message of this exception in the currently used locale.
	 * 
	 * @return message in the default locale of this VM.
	 */
	public String getLocalizedMessage() {
		return getLocalizedMessage(false);
	}

	private String getLocalizedMessage(final boolean allCauses) {
		return getLocalizedMessage(Locale.getDefault(), allCauses);
	}

	private StringBuffer getLocalizedMessage(final Locale locale, final boolean allCauses, final StringBuffer buf) {
		return BaseException.getLocalizedMessage(locale, allCauses, buf, this);
	}

	/**
	 * Delivers the message of this exception in a given locale.
	 * 
	 * @return message in the locale provided.
	 */
	public String getLocalizedMessage(final Locale locale) {
		return getLocalizedMessage(locale, false);
	}

	/**
	 * @param allCauses
	 *            whether to include the messages of all causes
	 * @return message in the locale provided.
	 */
	public String getLocalizedMessage(final Locale locale, final boolean allCauses) {
		return getLocalizedMessage(locale, allCauses, new StringBuffer(1024)).toString();
	}

	/**
	 * Get the full message key of this exception, i.e. the class name optionally followed by the message key passed to
	 * this exception's constructor.
	 */
	public String getMessage() {
		// Returns the key, not readable text; getLocalizedMessage resolves it.
		return getExceptionData()._messageKey;
	}

	/*
	 * Throwable overrides - the stack trace of this exception is printed first, followed by the stack traces of the
	 * causes. Saved stack traces from deserialization are used where available.
	 */
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	private void printSuperStackTrace(final PrintStream aStream) {
		final String savedStackTrace = getExceptionData()._savedStackTrace;
		// _savedStackTrace is set only by readExternal, so a deserialized exception prints the
		// trace text captured before serialization.
		if (savedStackTrace == null) {
			// if no custom stacktrace set, use default superclass behavior
			super.printStackTrace(aStream);
		} else { // use custom stacktrace
			// Both lines are written under the stream lock so output from other threads cannot
			// land between header and trace.
			synchronized (aStream) {
				aStream.println(toString());
				aStream.println(savedStackTrace);
			}
		}
	}

	private void printSuperStackTrace(final PrintWriter aWriter) {
		final String savedStackTrace = getExceptionData()._savedStackTrace;
		if (savedStackTrace == null) {
			// if no custom stacktrace set, use default superclass behavior
			super.printStackTrace(aWriter);
		} else { // use custom stacktrace
			synchronized (aWriter) {
				aWriter.println(toString());
				aWriter.println(savedStackTrace);
			}
		}
	}

	public void printStackTrace(final PrintStream aStream) {
		synchronized (aStream) {
			// print only this exception's own message in toString() while printing its own trace
			synchronized (getExceptionData()._protect_toStringReturnsChain) {
				getExceptionData()._toStringReturnsChain = false;
				printSuperStackTrace(aStream);
				getExceptionData()._toStringReturnsChain = true;
			}

			// print the causes
			for (int causeCount = 0; causeCount < getExceptionData()._causes.size(); causeCount++) {

				// print cause
				final Throwable cause = (Throwable) getExceptionData()._causes.get(causeCount);
				aStream.println("Caused by:");

				// retrieve saved string
				String stringStackTrace = null;
				// The saved trace list is filled only by deserialization. For a live exception it
				// is empty, and each cause prints its own trace.
				if (causeCount < getExceptionData()._savedCausesStackTraces.size()) {
					stringStackTrace = (String) getExceptionData()._savedCausesStackTraces.get(causeCount);
				}

				// print
				if (stringStackTrace == null) {
					cause.printStackTrace(aStream);
				} else {
					aStream.println(cause);
					aStream.println(stringStackTrace);
				}
			}
		}
	}

	public void printStackTrace(final PrintWriter aWriter) {
		synchronized (aWriter) {
			// print only this exception's own message in toString() while printing its own trace
			synchronized (getExceptionData()._protect_toStringReturnsChain) {
				getExceptionData()._toStringReturnsChain = false;
				printSuperStackTrace(aWriter);
				getExceptionData()._toStringReturnsChain = true;
			}

			// print the causes
			for (int causeCount = 0; causeCount < getExceptionData()._causes.size(); causeCount++) {

				// print cause
				final Throwable cause = (Throwable) getExceptionData()._causes.get(causeCount);
				aWriter.println("Caused by:");

				// retrieve saved string
				String stringStackTrace = null;
				if (causeCount < getExceptionData()._savedCausesStackTraces.size()) {
					stringStackTrace = (String) getExceptionData()._savedCausesStackTraces.get(causeCount);
				}

				// print
				if (stringStackTrace == null) {
					cause.printStackTrace(aWriter);
				} else {
					aWriter.println(cause);
					aWriter.println(stringStackTrace);
				}
			}
		}
	}

	/**
	 * This method is available for convenience. It produces a string representing only this throwable's stack trace,
	 * not the entire chain.
	 * 
	 * @return A single stack trace for only this throwable object, without any Caused By clause.
	 */
	public String getSingleStackTraceString() {
		final StringWriter stackTraceStringWriter = new StringWriter(1024);
		final PrintWriter stackTrace = new PrintWriter(stackTraceStringWriter, false);

		synchronized (stackTrace) {
			synchronized (getExceptionData()._protect_toStringReturnsChain) {
				getExceptionData()._toStringReturnsChain = false;
				printSuperStackTrace(stackTrace);
				getExceptionData()._toStringReturnsChain = true;
			}
		}
		// Closing flushes the PrintWriter into the StringWriter before the buffer is read.
		stackTrace.close();
		try {
			stackTraceStringWriter.close();
		} catch (final IOException ignore) {
			// StringWriter.close() doesn't do anything...
		}

		return stackTraceStringWriter.getBuffer().toString();
	}

	/**
	 * Returns the string form of the exception data, i.e. the localized message chain or the exception name with its
	 * single localized message.
	 */
	public String toString() {
		return getExceptionData().toString();
	}

	public String getSQLState() {
		// The SQL state is derived from the full, class-prefixed key.
		return BaseException.getSQLState(getExceptionData()._messageKey);
	}

	public Iterator iterator() {
		return BaseException.getExceptionDataIterator(getCauses());
	}
}
