/*
 * JAXB binding for the localizeReq root element: a required, repeated format child plus optional
 * source and target attributes, bound straight through the fields. getFormat creates the list on
 * first use, so it never returns null and callers add items to it in place. isSetFormat treats an
 * empty list as unset, and unsetFormat drops the list so the next getFormat starts an empty one.
 */
package com.ibm.rdf.jaxb;

import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "format" })
@XmlRootElement(name = "localizeReq")
public class LocalizeReq {

    @XmlElement(required = true)
    protected List<Object> format;
    @XmlAttribute
    protected String source;
    @XmlAttribute
    protected String target;

    public void setFormat(List<Object> format)
    {
    	// Stores a ListImpl built from the argument, not the argument itself.
    	this.format = new ListImpl(format);
    }
    public List<Object> getFormat() {
        if (format == null) {
            format = new ArrayList<Object>();
        }
        return this.format;
    }
    public boolean isSetFormat() {
    	return ((this.format!= null)&&(!this.format.isEmpty()));
    }
    public void unsetFormat()
    {
    	format = null;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public boolean isSetSource() {
    	return (this.source!= null);
    }
    public String getTarget() {
        return target;
    }
    public void setTarget(String target) {
        this.target = target;
    }
    public boolean isSetTarget() {
    	return (this.target!= null);
    }
}
