package com.ibm.rdf.common.exception.api;

import com.ibm.rdf.common.exception.IChainableException;

/**
 * Root type of the chainable exceptions, BaseException and BaseRuntimeException.
 */
public interface IExceptionRoot extends IChainableException {
}
