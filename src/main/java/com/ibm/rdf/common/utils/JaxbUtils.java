package com.ibm.rdf.common.utils;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JaxbUtils {
	/**
	 * The context of each package, made on its first marshal (a JAXBContext is thread-safe).
	 */
	private static final Map<String, JAXBContext> CONTEXTS = new ConcurrentHashMap<String, JAXBContext>();

	/**
	 * Marshals a JAXB root object to XML, with the context of its package (its ObjectFactory).
	 */
	public static String marshal(Object jaxbObject) throws JAXBException {
		Class c = jaxbObject.getClass();
		JAXBContext context = CONTEXTS.get(c.getPackage().getName());
		if (context == null) {
			context = JAXBContext.newInstance(c.getPackage().getName(), c.getClassLoader());
			CONTEXTS.put(c.getPackage().getName(), context);
		}
		StringWriter sw = new StringWriter();
		context.createMarshaller().marshal(jaxbObject, sw);
		return sw.toString();
	}
}
