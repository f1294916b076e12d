/*
 * JAXB binding for the weekdays complex type, a required repeated day element. getDay lazily
 * creates an empty ArrayList, and setDay replaces it with a ListImpl built from its argument.
 * isSetDay is false for a null or empty list.
 */
package com.ibm.rdf.jaxb;

import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "weekdays", propOrder = { "day" })
public class Weekdays {

    @XmlElement(required = true)
    protected List<Object> day;

    public void setDay(List<Object> day)
    {
    	this.day = new ListImpl(day);
    }
    public List<Object> getDay() {
        if (day == null) {
            day = new ArrayList<Object>();
        }
        return this.day;
    }
    public boolean isSetDay() {
    	return ((this.day!= null)&&(!this.day.isEmpty()));
    }
    public void unsetDay()
    {
    	day = null;
    }
}
