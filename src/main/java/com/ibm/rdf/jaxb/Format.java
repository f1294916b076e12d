package com.ibm.rdf.jaxb;

import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are marshalled directly, and the decOrTs entries are written as sibling "ts" and "dec"
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "format", propOrder = {
    "decOrTs"
})
public class Format 
{

    // One list holds both "ts" and "dec" elements in document order. The QName of each JAXBElement
    // tells which element it is.
    @XmlElementRefs({
        @XmlElementRef(name = "ts", namespace = "http://rdf.ibm.com/1", type = JAXBElement.class),
        @XmlElementRef(name = "dec", namespace = "http://rdf.ibm.com/1", type = JAXBElement.class)
    })
    protected List<JAXBElement<String>> decOrTs;
    // Attributes are written only when non-null, which is why these fields are boxed Integers.
    @XmlAttribute
    protected Integer decimalMaxPrecision;
    @XmlAttribute
    protected Integer decimalMinPrecision;

    /**
     * Sets the value of the decOrTs property.
     * 
     * @param value
     *     allowed object is
     *     {@link List }<{@link JAXBElement }<{@link String }>>
     */
    public void setDecOrTs(List<JAXBElement<String>> value) 
    {
        // The given list is wrapped in a ListImpl rather than stored as the field directly.
        this.decOrTs = new ListImpl(value);
    }

    /**
     * Gets the value of the decOrTs property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }<{@link String }>
     */
    public List<JAXBElement<String>> getDecOrTs() 
    {
        // The list is created lazily, so this getter never returns null. Callers add entries
        // through the returned live list.
        if (this.decOrTs == null) 
        {
            this.decOrTs = new ArrayList<JAXBElement<String>>();
        }
        return this.decOrTs;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDecOrTs() 
    {
        // An empty list counts as unset, the same as null.
        return ((this.decOrTs!= null)&&(!this.decOrTs.isEmpty()));
    }

    /**
     * Unsets the DecOrTs property.
     * 
     * This method sets the generated field back to its default value.     
     */
    public void unsetDecOrTs() 
    {
        this.decOrTs = null;
    }

    /**
     * Gets the value of the decimalMaxPrecision property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getDecimalMaxPrecision() {
        // The Integer is unboxed here, so calling this while the field is unset throws
        // NullPointerException. Check isSetDecimalMaxPrecision first.
        return decimalMaxPrecision;
    }

    /**
     * Sets the value of the decimalMaxPrecision property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDecimalMaxPrecision(int value) {
        this.decimalMaxPrecision = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDecimalMaxPrecision() {
        return (this.decimalMaxPrecision!= null);
    }

    /**
     * Unsets the DecimalMaxPrecision property.
     * 
     * This method sets the generated field back to its default value.
     * @see #isSetDecimalMaxPrecision()   
     */
    public void unsetDecimalMaxPrecision() {
        this.decimalMaxPrecision = null;
    }

    /**
     * Gets the value of the decimalMinPrecision property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getDecimalMinPrecision() {
        // Unboxing a null field throws NullPointerException, so check isSetDecimalMinPrecision
        // before calling this.
        return decimalMinPrecision;
    }

    /**
     * Sets the value of the decimalMinPrecision property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDecimalMinPrecision(int value) {
        this.decimalMinPrecision = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDecimalMinPrecision() {
        return (this.decimalMinPrecision!= null);
    }

    /**
     * Unsets the DecimalMinPrecision property.
     * 
     * This method sets the generated field back to its default value.
     * @see #isSetDecimalMinPrecision()   
     */
    public void unsetDecimalMinPrecision() {
        this.decimalMinPrecision = null;
    }

}
