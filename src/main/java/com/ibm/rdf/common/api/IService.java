package com.ibm.rdf.common.api;

import com.ibm.rdf.common.exception.BaseException;

/**
 * This interface should be implemented by subsystems that run on their own 
 * threads of control and can be started and stopped at arbitrary times
 * during the lifetime of the application.
 * @ibm-api
 */
public interface IService {
	/**
	 * start the service.  This method should perform whatever operations are
	 * necessary to put the service in its running state.
	 * 
	 * @throws BaseException if the service cannot be started
	 */
	void start() throws BaseException;
	/**
	 * stop the service.
	 *
	 * The force flag indicates whether or not the service should stop immediately.
	 * A false value for force means the service may do arbitrary wind-down processing
	 * before actually stopping.
	 *
	 * @throws BaseException if the service cannot be stopped
	 */
	void stop(boolean force) throws BaseException;
	
	/**
	 * initialize the service.
	 * 
	 * @throws BaseException if the service cannot be initialized
	 */	
	public void init() throws BaseException;	
}
