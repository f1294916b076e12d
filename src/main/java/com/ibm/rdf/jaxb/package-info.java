/**
 * Puts this package's bound elements in one namespace, with local elements qualified.
 */
@XmlSchema(namespace = "http://rdf.ibm.com/1", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.rdf.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
