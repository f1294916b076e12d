package com.ibm.rdf.common.exception;

/**
 * Implemented by exceptions that expose a wrapped exception.
 */
public interface IExceptionWrapper {
	/**
	 * wrapException replaces the implementor with this value and unwraps further. Returning null
	 * drops the cause.
	 */
	public abstract Throwable getWrappedException();
}
