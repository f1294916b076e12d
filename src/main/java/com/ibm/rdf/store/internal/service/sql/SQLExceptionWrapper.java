/*
 * Unchecked exception that holds any Throwable as its cause, so callers need no throws clause.
 */
package com.ibm.rdf.store.internal.service.sql;

public class SQLExceptionWrapper extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SQLExceptionWrapper(Throwable e)
    {
        super(e);
    }
}
