package com.ibm.rdf.common.utils;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JaxbUtils {
	/**
	 * Marshals a JAXB root object to XML, with the context of its package (its ObjectFactory).
	 */
	public static String marshal(Object jaxbObject) throws JAXBException {
		Class c = jaxbObject.getClass();
		StringWriter sw = new StringWriter();
		JAXBContext.newInstance(c.getPackage().getName(), c.getClassLoader()).createMarshaller().marshal(jaxbObject, sw);
		return sw.toString();
	}
}
