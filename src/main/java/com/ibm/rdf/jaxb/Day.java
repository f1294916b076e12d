/*
 * Carries a weekday's full and short names into XML. JAXB reads the two fields directly and writes
 * name before shortName, in the declared property order.
 */
package com.ibm.rdf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One weekday: its full and short name in the client locale.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "day", propOrder = { "name", "shortName" })
public class Day {

    // Required only in the schema. A null value is simply left out of the marshalled XML.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String shortName;

    public void setName(String value) {
        this.name = value;
    }

    public void setShortName(String value) {
        this.shortName = value;
    }
}
