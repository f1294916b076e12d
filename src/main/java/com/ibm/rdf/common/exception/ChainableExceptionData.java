package com.ibm.rdf.common.exception;

import com.ibm.rdf.common.localization.LocaleService;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Externalizable holder of key, parameters, type and causes for an IChainableException. After
 * deserialization, _causes and _savedCausesStackTraces are index-aligned: entry i of one belongs
 * to entry i of the other.
 */
public class ChainableExceptionData implements Externalizable {

	static final long serialVersionUID = -2256470914864175174L;

	// Internal constants
	static final String EXCEPTIONS_PROPERTIES_FILE = "com.ibm.rdf.properties.Exceptions";
	static final String CAUSED_BY_STRING = "Caused by:";

	private IChainableException _wrappingException;
	public ExceptionType _exceptionType; // Externalizable, readResolve returns the shared instance.
	public Object[] _parameters;

	/**
	 * Chaining stuff. Note the causes and their saved stack traces are kept 'parallel'.
	 */
	public final Vector _causes = new Vector(2);
	/**
	 * Filled only by readExternal, with null for chainable causes. On a live instance it stays
	 * empty while _causes grows.
	 */
	public final Vector _savedCausesStackTraces = new Vector(2);
	public transient boolean _toStringReturnsChain = true;
	/**
	 * readExternal runs through the no-arg constructor, so these initializers still give a fresh
	 * lock and empty vectors.
	 */
	public final Object _protect_toStringReturnsChain = new Object();

	/**
	 * The full message key: the wrapping exception's class name, optionally followed by a period and the given key.
	 */
	public String _messageKey;

	public String _savedStackTrace;

	/**
	 * Version byte written ahead of the serialized data.
	 */
	private static final byte SERIAL_VERSION = 1;

	// needed for Externalizable
	public ChainableExceptionData() {

	}

	public ChainableExceptionData(final IChainableException wrappingException, final String aMessageKey, final Object[] aParameters, final ExceptionType aType) {
		_wrappingException = wrappingException;
		_exceptionType = aType;
		if (aParameters == null) {
			// An empty array lets callers iterate without a null check.
			_parameters = new Object[0];
		} else {
			_parameters = aParameters;
		}
		// A null key and an empty key both yield the bare class name.
		if (aMessageKey == null || "".equals(aMessageKey)) {
			_messageKey = _wrappingException.getClass().getName();
		} else {
			_messageKey = _wrappingException.getClass().getName() + "." + aMessageKey;
		}
	}

	public Throwable getWrappingException() {
		return (Throwable) _wrappingException;
	}

	/**
	 * Enumerates the wrapping exception first, then each cause followed by its own causes.
	 */
	public Enumeration getCauses() {
		return new CauseEnumerator();
	}

	/**
	 * Adds a cause. The chains are searched for a cycle, but the result is not used and the cause is always added.
	 */
	public Throwable initCause(final Throwable cause) {
		{
			boolean causeInnedChainContainsHead = false;
			Enumeration thisCauses = getCauses();
			// Iterate over the head cause structure
			while (!causeInnedChainContainsHead && thisCauses.hasMoreElements()) {
				final Throwable current = (Throwable) thisCauses.nextElement();

				// Iterate over the new cause structure
				Enumeration newCauses;
				if (cause instanceof BaseException) {
					newCauses = ((BaseException) cause).getCauses();
				} else {
					newCauses = new BaseException.ThrowableCauseEnumerator(cause);
				}
				while (!causeInnedChainContainsHead && newCauses.hasMoreElements()) {
					causeInnedChainContainsHead = (((Throwable) newCauses.nextElement()) == current);
				}
			}
		}

		// Duplicates are not filtered, so the same cause can appear twice.
		_causes.addElement(cause);
		return getWrappingException();
	}

	public Throwable getCause() {
		Throwable result = null;

		if (!_causes.isEmpty()) {
			result = (Throwable) _causes.firstElement();
		}

		return result;
	}

	/**
	 * Returns the localized caused-by-chain, or only the exception name and its single localized message while
	 * _toStringReturnsChain is false.
	 */
	public String toString() {
		synchronized (_protect_toStringReturnsChain) {
			final Locale locale;
			// Locale priority is the English flag first, then the client locale from
			// LocaleService, then the VM default.
			if (BaseException.isMessageInEnglish()) {
				locale = Locale.US;
			} else if (LocaleService.getInstance().getClientLocale() != null) {
				locale = LocaleService.getInstance().getClientLocale();
			} else {
				locale = Locale.getDefault();
			}
			final StringBuffer sb = new StringBuffer(1024);
			
			String aStringToReturn;
			
			if (_toStringReturnsChain) {
				aStringToReturn = BaseException.getLocalizedMessage(locale, true, sb, _wrappingException).toString();
			} else { // build name & single exception message
				final String lName = getWrappingException().getClass().getName();
				BaseException.getSingleLocalizedMessage(locale, sb, _wrappingException);
				// An empty single message yields just the class name, with no trailing ": ".
				aStringToReturn = (sb.length() == 0) ? lName : lName + ": " + sb.toString();
			}
			return aStringToReturn;
		}
	}

	/**
	 * Writes the version, message key, parameters as strings, type, wrapping exception with its stack trace and the
	 * causes, each non-chainable cause followed by its stack trace.
	 */
	public void writeExternal(final ObjectOutput out) throws IOException {
		out.writeByte(ChainableExceptionData.SERIAL_VERSION);
		out.writeUTF(_messageKey);
		// Parameters are written as strings, null parameters as "null".
		Object[] params = _parameters;
		if (params == null) {
			params = new Object[0];
		}

		out.writeInt(params.length);
		for (int i = 0; i < params.length; i++) {
			String objString = null;
			if (params[i] != null) {
				objString = params[i].toString();
			}
			if (objString == null) {
				objString = "null";
			}
			out.writeUTF(objString);
		}

		out.writeObject(_exceptionType);

		out.writeObject(_wrappingException);
		// Traces are cut to the 65535-byte limit of writeUTF.
		out.writeUTF(fitUTF(BaseException.getJustStackTraceString((Throwable) _wrappingException)));

		out.writeInt(_causes.size());
		final Iterator j = _causes.iterator();
		while (j.hasNext()) {
			final Throwable cause = (Throwable) j.next();
			out.writeObject(cause);
			// No trace string is written for chainable causes. readExternal must make the same
			// instanceof test to stay aligned with the stream.
			if (!(cause instanceof IChainableException)) {
				out.writeUTF(fitUTF(BaseException.getJustStackTraceString(cause)));
			}
		}
	}

	private static String fitUTF(final String s) {
		int bytes = 0;
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			final int len = (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
			if (bytes + len > 65535) {
				return s.substring(0, i);
			}
			bytes += len;
		}
		return s;
	}

	public void readExternal(final ObjectInput in) throws IOException {
		try {
			// The version is read and discarded, so any value is accepted.
			in.readByte(); // version byte written by writeExternal
			_messageKey = in.readUTF();

			final int paramLength = in.readInt();
			_parameters = new Object[paramLength];
			for (int i = 0; i < _parameters.length; i++) {
				_parameters[i] = in.readUTF();
			}

			_exceptionType = (ExceptionType) in.readObject();

			_wrappingException = (IChainableException) in.readObject();
			_savedStackTrace = in.readUTF();

			final int causes = in.readInt();

			for (int i = 0; i < causes; i++) {
				final Throwable obj = (Throwable) in.readObject();
				this._causes.add(obj);
				// no stack trace string was written for chainable causes
				if (obj instanceof IChainableException) {
					this._savedCausesStackTraces.add(null);
				} else {
					this._savedCausesStackTraces.add(in.readUTF());
				}
			}
		} catch (final ClassNotFoundException cnfe) {
			// Only the text of the ClassNotFoundException is kept, not the exception as a cause.
			throw new IOException(cnfe.toString());
		}
	}

	/**
	 * Yields the wrapping exception first, then each direct cause's own enumeration in list order.
	 */
	private class CauseEnumerator implements Enumeration {

		private Enumeration _causesEnumeration;
		private Enumeration _enumOfCurrentCause;

		public Object nextElement() {
			final Throwable result;

			// A null _causesEnumeration marks the first call.
			if (_causesEnumeration != null) {
				// seek cause of current cause (chain)
				while (_enumOfCurrentCause == null || !_enumOfCurrentCause.hasMoreElements()) {
					// current chain exhausted -> take next cause
					if (!_causesEnumeration.hasMoreElements()) {
						throw new NoSuchElementException();
					}
					final Throwable curCause = (Throwable) _causesEnumeration.nextElement();
					if (curCause instanceof BaseException) {
						_enumOfCurrentCause = ((BaseException) curCause).getCauses();
					} else {
						_enumOfCurrentCause = new BaseException.ThrowableCauseEnumerator(curCause);
					}
				}
				result = (Throwable) _enumOfCurrentCause.nextElement();
				// if the chain of the current cause is exhausted -> move on to the next cause
				if (!_enumOfCurrentCause.hasMoreElements()) {
					// Must be reset to null, because hasMoreElements reports true while this field
					// is non-null.
					_enumOfCurrentCause = null;
				}
			} else {
				// always take the exception itself first
				result = getWrappingException();
				_causesEnumeration = _causes.elements();
			}

			return result;
		}

		public boolean hasMoreElements() {
			// This is true before the first call, because the wrapping exception is still to come.
			return (_causesEnumeration == null) || (_enumOfCurrentCause != null) || _causesEnumeration.hasMoreElements();
		}
	}
}
