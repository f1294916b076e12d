/*
 * Checked exception whose message key, parameters, type and causes live in a
 * ChainableExceptionData; the constructor wraps a foreign cause through ExceptionWrapperFactory
 * before attaching it. Localized text is resolved from the com.ibm.rdf.properties.Exceptions
 * bundle by walking the data's cause enumeration, while printStackTrace prints this exception's
 * own trace and then each stored cause, preferring saved trace text where it exists. Static
 * helpers turn any Throwable's trace into a string and adapt any Throwable to IExceptionData or
 * IStructuredException. A per-thread flag records whether English messages are preferred.
 */
package com.ibm.rdf.common.exception;

import com.ibm.rdf.common.exception.api.IExceptionData;
import com.ibm.rdf.common.exception.api.IExceptionRoot;
import com.ibm.rdf.common.exception.api.IStructuredException;
import com.ibm.rdf.common.utils.CoreResourceBundle;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

/**
 * Base exception class, which provides several basic capabilities:
 * <ul>
 * <li> Formats localized error messages from the exceptions resource bundle
 * <li> Wraps any "foreign" exceptions
 * <li> Understands the "sub-exception" model 
 * <li> Makes stack traces nicer for most exceptions
 * </ul>
 * @ibm-api
 */

public class BaseException extends java.lang.Exception implements IExceptionRoot {
	/**
	 * getMessage, getCause, initCause, toString and the trace printers all read from this object
	 * rather than from Throwable's own state.
	 */
	private final ChainableExceptionData _exceptionData;
	// thread local to store whether a print English message preference
	private static ThreadLocal _printEnglishMessage = new ThreadLocal();
	
	/**
	 * Always wraps the cause, by delegating with wrap set to true.
	 */
	public BaseException(String messageKey, Throwable t, Object[] parameters, ExceptionType exceptionType) {
		this(messageKey, t, parameters, exceptionType, true);
	}
	
	/**
	 * Subclasses can pass wrap as false to attach the cause unchanged.
	 */
	protected BaseException(String messageKey, Throwable t, Object[] parameters, ExceptionType exceptionType, boolean wrap) {
		super(messageKey);
		if(wrap) {
			t = ExceptionWrapperFactory.wrapException(t);
		}
		// The data must exist before initCause runs, because initCause is overridden to delegate
		// to it; reversing these steps would dereference a null field.
		_exceptionData = new ChainableExceptionData(this, messageKey, parameters, exceptionType);
		if(t != null) {
			this.initCause(t);
		}
	}
	public ChainableExceptionData getExceptionData() {
		return _exceptionData;
	}
	
	/** 
	 * @ibm-api
	 **/
	public String getStackTraceString() {
		return getStackTraceString(this);
	}

	public static String getStackTraceString(Throwable e) {
		StringBuffer buf = new StringBuffer();
		printStackTrace(e, buf);
		return buf.toString();
	}
	
	/**
	 * Routes the trace through a StringWriter, so an overridden printStackTrace(PrintWriter), such
	 * as this class's chained form, is what lands in the buffer. The close call on a StringWriter
	 * has no effect, so its declared IOException is ignored.
	 */
	public static void printStackTrace(Throwable e, StringBuffer sb) {
		StringWriter sw = new StringWriter(1024);
		PrintWriter pw = new PrintWriter(sw, false);
		e.printStackTrace(pw);
		pw.close();
		try {
			sw.close();
		} catch ( IOException ex ) {
		}
		sb.append(sw.getBuffer());
	}

	public void printStackTrace(StringBuffer sb) {
		printStackTrace(this, sb);
	}
	/**
	 * Throws and catches a fresh Exception only to capture the caller's current stack; the message
	 * given here becomes the first line of the result. The printCurrentStackTrace variants below
	 * use the same technique.
	 */
	public static String getCurrentStackTraceString() {
		try {
			throw new Exception("getCurrentStackTraceString");
		}
		catch(Exception e) {
			return getStackTraceString(e);
		}
	}

	public static void printCurrentStackTrace(PrintWriter pw) {
		try {
			throw new Exception("printCurrentStackTrace");
		}
		catch(Exception e) {
			e.printStackTrace(pw);
		}
	}

	public static void printCurrentStackTrace(PrintStream ps) {
		try {
			throw new Exception("printCurrentStackTrace");
		}
		catch(Exception e) {
			e.printStackTrace(ps);
		}
	}
	public static void printCurrentStackTrace(StringBuffer sb) {
		try {
			throw new Exception("printCurrentStackTrace");
		}
		catch(Exception e) {
			printStackTrace(e, sb);
		}
	}
	
	public static void printCurrentStackTrace() {
		try {
			throw new Exception("printCurrentStackTrace");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public Enumeration getCauses() {
		return getExceptionData().getCauses();
	}
	/**
	 * Calls Throwable.getCause reflectively. It returns null if the lookup or the access fails; a
	 * RuntimeException thrown inside getCause is rethrown unwrapped, while any other target
	 * exception is dropped.
	 */
	private static Throwable getCause(Throwable t) {
		Method causeMethod = null;
		try {
			causeMethod = Throwable.class.getMethod("getCause");
		} catch (NoSuchMethodException e) {}
		Throwable aCause = null;
		if(causeMethod != null) {
			try {
				aCause = (Throwable)causeMethod.invoke(t);
			} catch (IllegalAccessException ie) {
			} catch (InvocationTargetException ie) {
				if (ie.getTargetException() instanceof RuntimeException)
					throw (RuntimeException) ie.getTargetException();
			}
		}
		return aCause;
	}
	/**
	 * Causes are kept in the data, so getCause and initCause work through it instead of
	 * Throwable's single cause field.
	 */
	public Throwable initCause( Throwable cause ) {		
		return getExceptionData().initCause(cause);
	}
	public Throwable getCause() {
		return getExceptionData().getCause();
	}
	public String getLocalizedMessage() {
		return getLocalizedMessage(false);
	}
	private String getLocalizedMessage(boolean printExceptionClasses) {
		return getLocalizedMessage(Locale.getDefault(), printExceptionClasses);
	}
	/**
	 * Builds the fallback text used when the bundle lookup fails: the message key, each parameter
	 * as "index: text" with null shown as "null", then the RuntimeException that broke the lookup.
	 * For example, parameters {"a", null} produce the lines "0: a" and "1: null".
	 */
	private static StringBuffer getErrorMessageForErrorGettingErrorMessage(StringBuffer retMsg, RuntimeException originalRuntimeException, IChainableException ex) {
		retMsg.append("There was application error, but the error message could not be localized because there was an error looking up the error message in the ");
		retMsg.append("com.ibm.rdf.properties.Exceptions").append(".properties file.  Please contact the Obi Technical Support team and pass them the following information:\n");
		retMsg.append("The original application error was:\n");
		retMsg.append('\t').append(ex.getExceptionData()._messageKey).append('\n');
		if(ex.getExceptionData()._parameters.length > 0) {
			retMsg.append("The parameters to be substituted into the error were:\n");
			for(int i=0; i<ex.getExceptionData()._parameters.length; i++) {
				Object temp = null;
				String mg = null;
				Object parameter = ex.getExceptionData()._parameters[i];
				if(parameter == null) {
					mg = "null";
				}
				else {
					mg = parameter.toString();
					if(mg == null) {
						mg = "null";
					}
				}
				retMsg.append('\t').append(i).append(": ").append(mg).append('\n');
			}
		}
		retMsg.append("The following Runtime Exception was thrown while attempting to localize the error message:\n") ;
		retMsg.append( originalRuntimeException.toString()).append('\n');
		return retMsg;
	}
	
	/**
	 * Strips the leading toString text from the full trace, so "java.lang.Exception: x" followed
	 * by frame lines leaves just the frame lines. This relies on the trace beginning with exactly
	 * toString().
	 */
	public static String getJustStackTraceString(Throwable t) {
		String ts = t.toString();
		return getStackTraceString(t).substring(ts.length());
	}

	/**
	 * Looks up one exception's key in the Exceptions bundle for the locale and substitutes its
	 * parameters. A missing key or bad arguments append the fallback diagnostic instead of
	 * throwing.
	 */
	public static StringBuffer getSingleLocalizedMessage(Locale locale, StringBuffer retMsg, IChainableException ex) {
		try {
			retMsg.append( CoreResourceBundle.getBundle("com.ibm.rdf.properties.Exceptions", locale).getString(ex.getExceptionData()._messageKey, ex.getExceptionData()._parameters) );
		} catch ( MissingResourceException e ) {
			getErrorMessageForErrorGettingErrorMessage(retMsg, e, ex);
		} catch ( IllegalArgumentException e ) {				
			getErrorMessageForErrorGettingErrorMessage(retMsg, e, ex);
		}
		return retMsg;
	}
	/**
	 * Appends one entry per element of the cause enumeration, with a "Caused by:" line between
	 * entries and none after the last. Chainable entries are resolved through the bundle, and any
	 * other Throwable supplies its own getLocalizedMessage. The class name prefixes each entry
	 * only when printExceptionClasses is true.
	 */
	public static StringBuffer getLocalizedMessage(Locale locale, boolean printExceptionClasses, StringBuffer retMsg, IChainableException ex) {
		Enumeration multiExc = ex.getExceptionData().getCauses();
		while ( multiExc.hasMoreElements() ) {
			Throwable aThrowable = (Throwable)multiExc.nextElement();
			if ( aThrowable instanceof IChainableException ) {				
				if ( printExceptionClasses ) {
					retMsg.append(aThrowable.getClass().getName() + ": ");
				}
				getSingleLocalizedMessage(locale, retMsg, (IChainableException) aThrowable);
			} else {
				if ( printExceptionClasses) {
					retMsg.append(aThrowable.getClass().getName() + ": ");
				}
				retMsg.append(aThrowable.getLocalizedMessage());
			}
			if ( multiExc.hasMoreElements() ) {				
				retMsg.append('\n').append("Caused by:").append('\n');   
			} 
		}
		return retMsg;
	}
	public String getLocalizedMessage(Locale locale) {		
		return getLocalizedMessage(locale, false);
	}
	private String getLocalizedMessage(Locale locale, boolean printExceptionClasses) {
		return getLocalizedMessage(locale, printExceptionClasses, new StringBuffer(1024), this).toString();
	}
	/**
	 * Returns the raw message key, not readable text; getLocalizedMessage gives the resolved
	 * message.
	 */
	public String getMessage() {
		return getExceptionData()._messageKey;
	}
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	// prints the super stack trace directly, avoiding the chain returned by toString() and deep recursion
	private void printSuperStackTrace(PrintStream ps) {
		// When the data holds a saved trace string, it replaces Throwable's own output, under a
		// header from toString, which callers first switch to its non-chain form.
		String superStackTrace = getExceptionData()._savedStackTrace;
		if(superStackTrace == null) {
			super.printStackTrace(ps);
		} else {
			synchronized(ps) {   // synchronized just like super
				ps.println(toString());
				ps.println(superStackTrace);
			}
		}
	}
	
	// prints the super stack trace directly, avoiding the chain returned by toString() and deep recursion
	private void printSuperStackTrace(PrintWriter pw) {
		String superStackTrace = getExceptionData()._savedStackTrace;
		if(superStackTrace == null) {
			super.printStackTrace(pw);
		} else {
			synchronized(pw) {   // synchronized just like super
				pw.println(toString());
				pw.println(superStackTrace);
			}
		}
	}
	
	/**
	 * Locks the stream, then the data's guard while toString is switched off its chain form, so
	 * the header names only this exception and the flag is back to true before any cause prints.
	 * Each stored cause then follows a "Caused by:" line. It uses the saved trace at the same
	 * index if there is one, else the cause's own printStackTrace.
	 */
	public void printStackTrace(PrintStream ps) {		
		synchronized(ps) {			
			synchronized(getExceptionData()._protect_toStringReturnsChain) {
				getExceptionData()._toStringReturnsChain = false; // Used for convenience to avoid deep recursion
				printSuperStackTrace(ps);
				getExceptionData()._toStringReturnsChain = true; // Used for convenience to avoid deep recursion
			}
			for ( int i = 0; i < getExceptionData()._causes.size(); i++ ) {
				Throwable te = (Throwable) getExceptionData()._causes.get(i);
				ps.println("Caused by:");
				String savedChainStackTrace = null;					
				if ( i < getExceptionData()._savedCausesStackTraces.size()) {
					savedChainStackTrace = (String) getExceptionData()._savedCausesStackTraces.get(i);						
				} 
				if (savedChainStackTrace == null) {
					te.printStackTrace(ps);						
				} else {
					ps.println(te.toString());
					ps.println(savedChainStackTrace);
				}
			}
		}
	}
	
	/**
	 * Same sequence as the PrintStream form, written to a PrintWriter.
	 */
	public void printStackTrace(PrintWriter pw) {
		synchronized(pw) {			
			synchronized(getExceptionData()._protect_toStringReturnsChain) {
				getExceptionData()._toStringReturnsChain = false; // Used for convenience to avoid deep recursion
				printSuperStackTrace(pw);
				getExceptionData()._toStringReturnsChain = true; // Used for convenience to avoid deep recursion
			}
			for ( int i = 0; i < getExceptionData()._causes.size(); i++ ) {
				Throwable te = (Throwable) getExceptionData()._causes.get(i);
				pw.println("Caused by:");
				String savedChainStackTrace = null;					
				if ( i < getExceptionData()._savedCausesStackTraces.size()) {
					savedChainStackTrace = (String) getExceptionData()._savedCausesStackTraces.get(i);						
				} 
				if (savedChainStackTrace == null) {
					te.printStackTrace(pw);
				} else {
					pw.println(te.toString());
					pw.println(savedChainStackTrace);
				}
			}
		}
	}

		/**
		 * Returns only this exception's own trace, without causes, with the header in non-chain
		 * form.
		 */
		public String getSingleStackTraceString() {
		StringWriter sw = new StringWriter(1024);
		PrintWriter pw = new PrintWriter(sw, false);
		synchronized(pw) {
			synchronized(getExceptionData()._protect_toStringReturnsChain) {
				getExceptionData()._toStringReturnsChain = false; // Used for convenience to avoid deep recursion
				printSuperStackTrace(pw);
				getExceptionData()._toStringReturnsChain = true; // Used for convenience to avoid deep recursion
			}
		}
		pw.close();
		try {
			sw.close();
		} catch ( IOException ex ) {}
		return sw.getBuffer().toString();
	}
	
	public String toString() {           
		return getExceptionData().toString();
	}
	
	/**
	 * Tries key + ".SQLState" and trims the last dotted segment after each miss, so "a.b.c" tries
	 * a.b.c.SQLState, then a.b.SQLState, then a.SQLState. If no level matches, the substring call
	 * throws StringIndexOutOfBoundsException once no dot remains.
	 */
	public static String getSQLState( String key) {
		ResourceBundle sqlStateBundle = ResourceBundle.getBundle("com.ibm.rdf.properties.Exceptions");
		String returnString = null;
		while(returnString == null) {
			try {
				returnString = sqlStateBundle.getString(key + ".SQLState");
			} catch (MissingResourceException e) {
				// fall back to the parent key
				key = key.substring(0, key.lastIndexOf('.'));
			}
		}
		return returnString;
	}
	/**
	 * @return SQL state looked up for the message key
	 * @ibm-api
	 */
	public String getSQLState() {
		return getSQLState(getExceptionData()._messageKey);
	}
	
	/**
	 * Adapts a single Throwable to IExceptionData. A chainable exception exposes its own key,
	 * parameters and type, with its single localized message and trace. Any other Throwable gets
	 * answers derived from its class and message, and has no parameters.
	 */
	private static IExceptionData getExceptionData(final Throwable t) {
		IExceptionData returnMe = null;
		if ( t instanceof IChainableException ) {
		returnMe = new IExceptionData() {
			final IChainableException cx = (IChainableException) t;
			final ChainableExceptionData data = cx.getExceptionData();

			/** 
			 * @ibm-api
			 */
			public int getExceptionTypeLevel() {
				return data._exceptionType.getLevel();
			}
			/** 
			 * @ibm-api
			 */
			public String getExceptionTypeName() {
				return data._exceptionType.getName() ;
			}

			/** 
			 * @ibm-api
			 */
			public String getLocalizedMessage() {
				return getLocalizedMessage(Locale.getDefault());
			}
			/** 
			 * @ibm-api
			 */
			public String getLocalizedMessage(Locale locale) {
				StringBuffer tmp = new StringBuffer(1024);
				BaseException.getSingleLocalizedMessage(locale, tmp, cx);
				return tmp.toString();
			}
			/** 
			 * @ibm-api
			 */
			public String getStackTraceString() {
				return cx.getSingleStackTraceString();
			}
			/** 
			 * @ibm-api
			 */
			public String getParameter(int index) {
				Object temp = null;
				// An index outside the parameter array throws ArrayIndexOutOfBoundsException.
				Object parameter = data._parameters[index];
				String mg = null;
				if(parameter == null) {
					mg = "null";
				}
				else {
					mg = parameter.toString();
					if(mg == null) {
						mg = "null";
					}
				}
				return mg;
			}

			/** 
			 * @ibm-api
			 */
			public int getNumParameters() {
				return data._parameters.length;
			}

			/** 
			 * @ibm-api
			 */
			public String getSQLState() {
				return BaseException.getSQLState(data._messageKey);
			}
			/** 
			 * @ibm-api
			 */
			public String getMessageKey() {				
				return data._messageKey;
			}			
		};
		}
		else {
			returnMe = new IExceptionData() {
				/** 
				 * @ibm-api
				 */
				public int getExceptionTypeLevel() {
					// Checked exceptions map to TECHNICAL_DETAILS_OF_ERROR; runtime exceptions and
					// errors map to TECHNICAL_SYSTEM_ERROR. getExceptionTypeName below applies the
					// same split.
					return !(t instanceof RuntimeException || t instanceof Error) ? ExceptionType.TECHNICAL_DETAILS_OF_ERROR.getLevel() : ExceptionType.TECHNICAL_SYSTEM_ERROR.getLevel();
				}
				/** 
				 * @ibm-api
				 */
				public String getExceptionTypeName() {
						return !(t instanceof RuntimeException || t instanceof Error) ? ExceptionType.TECHNICAL_DETAILS_OF_ERROR.getName() : ExceptionType.TECHNICAL_SYSTEM_ERROR.getName() ;
				}
				/** 
				 * @ibm-api
				 */
				public int getNumParameters() {
					return 0;
				}
				/** 
				 * @ibm-api
				 */
				public String getParameter(int index) {
					throw new IndexOutOfBoundsException(Integer.toString(index));
				}
				/** 
				 * @ibm-api
				 */
				public String getSQLState() {
					// Every non-chainable throwable resolves its SQL state from one fixed key,
					// with the same parent-key fallback.
					return BaseException.getSQLState("com.obi");
				}
				/** 
				 * @ibm-api
				 */
				public String getLocalizedMessage() {
					// Falls back to the class name when the throwable carries no message.
					String retMsg = t.getLocalizedMessage();
					if(retMsg == null) {
						return t.getClass().getName();
					}
					else {
						return retMsg;
					}
				}
				/** 
				 * @ibm-api
				 */
				public String getLocalizedMessage(Locale locale) {
					return getLocalizedMessage();
				}
				/** 
				 * @ibm-api
				 */
				public String getStackTraceString() {
					return BaseException.getStackTraceString(t);					
				}
				/** 
				 * @ibm-api
				 */
				public String getMessageKey() {
					return t.getClass().getName();
				}
			};
		}
		return returnMe;
	}	
	
	/**
	 * Converts each enumerated Throwable to IExceptionData lazily, only as next is called; remove
	 * is unsupported.
	 */
	public static Iterator getExceptionDataIterator(final Enumeration enumerator) {
		return new Iterator () {
			public boolean hasNext() {
				return enumerator.hasMoreElements();
			}
			/**
			 * @see java.util.Iterator#remove()
			 */
			public void remove() {
				throw new UnsupportedOperationException();
			}
			/**
			 * @see java.util.Iterator#next()
			 */
			public Object next() {
				return BaseException.getExceptionData((Throwable) enumerator.nextElement());
			}
		};
	}

	/**
	 * Returns a structured exception unchanged. Anything else is wrapped through
	 * ExceptionWrapperFactory and exposed as a view over that one wrapped throwable.
	 */
	public static IStructuredException getStructuredException ( Throwable t  ) {
		if ( t instanceof IStructuredException )
			return (IStructuredException) t;		
		final Throwable tx = ExceptionWrapperFactory.wrapException(t);
		return new IStructuredException(){

			/**
			 * @incubator
			 */
			public String getStackTraceString() {			
				return BaseException.getStackTraceString(tx);
			}

			public String getLocalizedMessage() {
				return getLocalizedMessage(Locale.getDefault());
			}

			public String getLocalizedMessage(Locale locale) {
				String retMsg = null;
					if(tx instanceof BaseException) {
						retMsg = ((BaseException) tx).getLocalizedMessage(locale);
					}
					else {
						retMsg = tx.getLocalizedMessage();
					}
				if(retMsg == null) {
					return tx.getClass().getName();
				}
				else {
					return retMsg;
				}
			}

			/**
			 * @incubator
			 */
			public Iterator iterator() {
				return new Iterator(){

					// Starts true and is cleared by the first next, so hasNext reports exactly one
					// element: the wrapped throwable's data.
					private boolean _hasNext = true;

					/**
					 * @see java.util.Iterator#remove()
					 */
					public void remove() {
						throw new UnsupportedOperationException();
					}
					/** 
					 * @incubator
					 */
					public boolean hasNext() {
						return _hasNext;
					}
					/**
					 * @see java.util.Iterator#next()
					 */
					public Object next() {
						_hasNext = false;
						return BaseException.getExceptionData(tx);
					}
				};
			}
		};	
	}

	/**
	 * @incubator
	 * @return exception data iterator
	 */
	public Iterator iterator() {
		// Yields one IExceptionData entry per element of the data's cause enumeration.
		return getExceptionDataIterator(getCauses());
	}

	/**
	 * Set a new value to display message in english language
	 * @param printEnglishMessage iff true then will display messages in English, false otherwise
	 */
	public static void setPrintEnglishMessage(boolean printEnglishMessage) {
		// Stores TRUE or clears the slot, because isMessageInEnglish only tests the current
		// thread's value for non-null.
		if(printEnglishMessage) {
			_printEnglishMessage.set(Boolean.TRUE);
		}
		else {
			_printEnglishMessage.set(null);
		}
	}

	/**
	 * Return the value as to whether a message should be displayed in English or not
	 * @return true iff printEnglishMessage previously was set to true
	 */
	public static boolean isMessageInEnglish() {
		return (_printEnglishMessage.get() != null);
	}

	/**
	 * Follows a plain getCause chain. On reaching a chainable exception, it stops following
	 * getCause and switches to that exception's own cause enumeration.
	 */
	static class ThrowableCauseEnumerator implements Enumeration {
		private Throwable _throwable;
		private Enumeration _BaseExceptionEnum;

		public ThrowableCauseEnumerator(Throwable throwable) {
			this._throwable = throwable;
		}

		public Object nextElement() {
			Throwable retCause = this._throwable;
			// Drains the nested enumeration first and drops it once it is empty, so
			// hasMoreElements then depends on _throwable alone.
			if(this._BaseExceptionEnum != null && this._BaseExceptionEnum.hasMoreElements()) {
				retCause = (java.lang.Throwable) this._BaseExceptionEnum.nextElement();
				if(!this._BaseExceptionEnum.hasMoreElements()) {
					this._BaseExceptionEnum = null;
				}
			} else if(retCause != null){
				this._throwable = BaseException.getCause(this._throwable);
				if( retCause instanceof IChainableException) {
					this._throwable = null;
					// The chainable element itself is never returned; it is replaced by the first
					// entry of its cause enumeration, which must therefore hold at least one
					// element.
					this._BaseExceptionEnum  = ((IChainableException)retCause).getExceptionData().getCauses();
					retCause = (java.lang.Throwable) this._BaseExceptionEnum.nextElement();
				}
			} else {
				// Reached only when both the getCause chain and the nested enumeration are
				// exhausted.
				throw new NoSuchElementException();
			}
			return retCause;
		}

		public boolean hasMoreElements() {
			return this._BaseExceptionEnum != null && this._BaseExceptionEnum.hasMoreElements() || this._throwable != null;
		}

	}

}
