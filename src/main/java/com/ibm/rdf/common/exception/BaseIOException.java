package com.ibm.rdf.common.exception;

import java.io.IOException;

/**
 * This class wraps a <code>BaseException</code> in an
 * <code>IOException</code>. This is needed in order to throw a
 * <code>BaseException</code> from a java.io.InputStream or
 * java.io.OutputStream (it is considered bad form to throw any
 * checked exceptions other than IOException from java.io.InputStream
 * and java.io.OutputStream).
 * @ibm-api
 */
public class BaseIOException extends IOException implements IExceptionWrapper {
	
	private final BaseException _vcEx;
    
	/**
	 * This constructor wraps the specified BaseException.
	 */
	public BaseIOException (BaseException ex) {
		super(ex.getStackTraceString());
		this._vcEx = ex;
	}
	
	public Throwable getWrappedException() {
		return this._vcEx;
	}
	
}
