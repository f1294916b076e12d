package com.ibm.rdf.common.exception.api;

import java.util.Locale;

/**
 * The data of one exception of a cause chain: its type, key, parameters, message, SQL state and trace.
 */
public interface IExceptionData {
	public int getExceptionTypeLevel();

	public String getExceptionTypeName();

	public String getLocalizedMessage();

	public String getLocalizedMessage(Locale locale);

	public String getStackTraceString();

	public String getParameter(int index);

	public int getNumParameters();

	public String getSQLState();

	public String getMessageKey();
}
