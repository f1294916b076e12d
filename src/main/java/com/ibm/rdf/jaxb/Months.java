/*
 * JAXB binding for the months complex type, holding a required repeated month element. The list is
 * created empty on the first getMonth call, and setMonth stores a ListImpl built from its
 * argument. unsetMonth clears the list, so isSetMonth turns false.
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
@XmlType(name = "months", propOrder = { "month" })
public class Months {

    @XmlElement(required = true)
    protected List<Object> month;

    public void setMonth(List<Object> month)
    {
    	this.month = new ListImpl(month);
    }
    public List<Object> getMonth() {
        if (month == null) {
            month = new ArrayList<Object>();
        }
        return this.month;
    }
    public boolean isSetMonth() {
    	return ((this.month!= null)&&(!this.month.isEmpty()));
    }
    public void unsetMonth()
    {
    	month = null;
    }
}
