package com.ibm.rdf.common.exception;

/**
 * Interface for Java Exceptions with cause-chain.
 */
public interface IChainableException {

    /**
     * Methods that provide access to the exception data and the single stack trace.
     */
    public abstract ChainableExceptionData getExceptionData();
    /**
     * Returns the trace of this throwable alone, without its causes.
     */
    public abstract String getSingleStackTraceString();
}
