package com.ibm.rdf.common.exception.api;

import java.util.Iterator;
import java.util.Locale;

/**
 * A throwable seen as its messages, its stack trace and an iterator over its IExceptionData.
 */
public interface IStructuredException {
	public String getStackTraceString();

	public String getLocalizedMessage();

	public String getLocalizedMessage(Locale locale);

	public Iterator iterator();
}
