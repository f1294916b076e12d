package com.ibm.rdf.common.exception;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Replaces known wrapper exceptions or extracts their inner throwable. The tables are filled
 * reflectively, so classes absent at runtime simply leave no entry.
 */
public class ExceptionWrapperFactory {
	private static HashMap _exReplaceMap = new HashMap(17);
	private static HashMap _exFieldMap = new HashMap(17);

	private static Constructor VCEJBExceptionConstructor = null;
	private static Constructor VCNamingExceptionConstructor = null;

	static { // Fill the class-replacement HashMap
		// Any failure here, such as a missing class or constructor, leaves the constructor null,
		// and no replacement is registered.
		try {
			final Class newEx = Class.forName("com.cognos.obi.exception.j2ee.VCEJBException");
			final Class oldEx = Class.forName("javax.ejb.EJBException");
			final Class[] paramTypes = { oldEx };
			VCEJBExceptionConstructor = newEx.getConstructor(paramTypes);
		} catch (final Throwable T) {
		}
		if (VCEJBExceptionConstructor != null) {
			_exReplaceMap.put("javax.ejb.EJBException", VCEJBExceptionConstructor);
		}
		try {
			final Class newEx = Class.forName("com.cognos.obi.exception.j2ee.VCNamingException");
			final Class oldEx = Class.forName("javax.naming.NamingException");
			final Class[] paramTypes = { oldEx };
			VCNamingExceptionConstructor = newEx.getConstructor(paramTypes);
		} catch (final Throwable T) {
		}
		if (VCNamingExceptionConstructor != null) {
			_exReplaceMap.put("javax.naming.NamingException", VCNamingExceptionConstructor);
		}
	}

	static { // Fill the field HashMap
		// The public "detail" field is read reflectively; a class or field that is absent is
		// skipped.
		try {
			final Class remoteEx = Class.forName("java.rmi.RemoteException");
			final Field detail = remoteEx.getField("detail");
			_exFieldMap.put(remoteEx, detail);
		} catch (final Throwable T) {
		}
		try {
			final Class uncheckedEx = Class.forName("com.ibm.ejs.container.UncheckedException");
			final Field detail = uncheckedEx.getField("detail");
			_exFieldMap.put(uncheckedEx, detail);
		} catch (final Throwable T) {
		}
	}

	/**
	 * Uses the _exFieldMap to replace an exception by the Throwable held in its "detail" field, e.g. for
	 * RemoteExceptions.
	 * 
	 * @param exception
	 *            the exception to check
	 * @return the detail Throwable, or the exception itself if there is none
	 */
	private static Throwable checkForWrappingExceptions(final Throwable exception) {
		final Iterator iter = ExceptionWrapperFactory._exFieldMap.entrySet().iterator();
		while (iter.hasNext()) {
			final Map.Entry entry = (Map.Entry) iter.next();
			final Class exceptionClass = (Class) entry.getKey();
			final Field detailField = (Field) entry.getValue();
			// Subclasses match too. The first matching entry with a non-null Throwable detail
			// wins, and HashMap iteration order is unspecified.
			if (exceptionClass.isInstance(exception)) { // accept subclasses
				try {
					final Object detail = detailField.get(exception);
					if (detail != null && detail instanceof Throwable) {
						return (Throwable) detail;
					}
				} catch (final IllegalAccessException iae) {
					// cannot access field
				}
			}
		}
		return exception;
	}

	/**
	 * Replaces or unwraps the given exception recursively until nothing changes anymore.
	 * 
	 * @return the resulting exception, or null for a null exception
	 */
	public static Throwable wrapException(final Throwable exception) {
		if (exception == null) {
			return exception;
		}
		Throwable replace = exception;
		// Lookup uses the exact class name, so subclasses of the listed exceptions are not
		// replaced.
		final Constructor wrapper = (Constructor) ExceptionWrapperFactory._exReplaceMap.get(exception.getClass().getName());
		if (wrapper != null) {
			try {
				// The replacement is passed through wrapException again and stops there unless
				// another rule applies.
				replace = (Throwable) wrapper.newInstance(exception);
			} catch (final Throwable T) {
				// if the replacement cannot be created, keep the original exception
			}
		} else { // Interface wrapped exceptions
			if (exception instanceof IExceptionWrapper) {
				replace = ((IExceptionWrapper) exception).getWrappedException();
			} else { // RemoteExceptions as well as WebSphere's UncheckedException
				replace = ExceptionWrapperFactory.checkForWrappingExceptions(exception); // might return the original
																							// exception to stop
				// recursion
			}
		}

		// Recursion ends when no rule changes the object. If getWrappedException returns null, the
		// recursive call returns null and the cause is dropped.
		if (replace == exception) { // nothing changed
			return exception;
		} else {
			return wrapException(replace); // Go recursing through all nested instances that need to be replaced.
		}
	}
}
