package com.ibm.rdf.common.exception.api;

import com.ibm.rdf.common.exception.IChainableException;

/**
 * Root type of the chainable exceptions, BaseException and BaseRuntimeException: each is its own
 * structured exception, whose iterator runs over its whole cause chain.
 */
public interface IExceptionRoot extends IChainableException, IStructuredException {
}
