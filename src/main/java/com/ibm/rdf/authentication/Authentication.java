/*
 * Handles a mapped login action: execute reads the username and password parameters from the
 * current HTTP request, passes them to login, and returns the outcome as the text "true" or
 * "false".
 */
package com.ibm.rdf.authentication;

import com.ibm.rdf.common.exception.BaseException;
import com.ibm.rdf.common.mapping.IMappingAction;
import com.ibm.rdf.common.utils.HttpUtils;

import java.util.Map;

import javax.servlet.ServletConfig;

/**
 * This class is the entry point for all login and logoff requests.
 */
public class Authentication implements IMappingAction {
	
	public static boolean login(String username, String password) throws BaseException {
		return true;
	}
	
	public static boolean logoff() throws BaseException {
		return true;
	}
	
	public String execute(Map map, ServletConfig config) {
		String username = null;
		String password = null;
		// The map is only checked for null; the credentials themselves come from the request held
		// by HttpUtils, not from the map.
		if(map != null) {
			username = HttpUtils.HTTP_REQUEST.get().getParameter("username");
			password = HttpUtils.HTTP_REQUEST.get().getParameter("password");
		}
		if(username != null && password != null) {
			try {
				return new Boolean(login(username, password)).toString();
			}
			catch (BaseException e) {
				// A failure is printed and reported as "false" rather than thrown, so callers only
				// ever see one of the two strings.
				e.printStackTrace();
				return "false";
			}
		}
		else {
			return "false";
		}
	}

}
