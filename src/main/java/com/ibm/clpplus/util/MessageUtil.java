package com.ibm.clpplus.util;

/**
 * The shared message provider of the command line. The lexer and parser only fetch the instance.
 */
public class MessageUtil {
	private static final MessageUtil messageUtil = new MessageUtil();

	public static MessageUtil getInstance() {
		return messageUtil;
	}
}
