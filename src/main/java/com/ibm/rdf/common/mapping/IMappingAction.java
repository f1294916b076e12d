package com.ibm.rdf.common.mapping;

import java.util.Map;

import javax.servlet.ServletConfig;

/**
 * An action that serves one request: it gets the request's parameter map and returns the response text.
 */
public interface IMappingAction {
	public String execute(Map parameters, ServletConfig servletConfig);
}
