package com.ibm.rdf.common.utils;

import javax.servlet.http.HttpServletRequest;

public class HttpUtils {
	/**
	 * The request that the current thread serves, set by the dispatching servlet.
	 */
	public static final ThreadLocal<HttpServletRequest> HTTP_REQUEST = new ThreadLocal<HttpServletRequest>();
}
