package com.ibm.rdf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are marshalled directly rather than through the getters, and the elements appear in the
 * order given by propOrder. Formatter fills every field of this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dateFormatSymbols", propOrder = {
    "am",
    "pm",
    "months",
    "weekdays"
})
public class DateFormatSymbols 
{

    // The element names are written in upper case, as "AM" and "PM", regardless of the field
    // names.
    @XmlElement(name = "AM", required = true)
    protected String am;
    @XmlElement(name = "PM", required = true)
    protected String pm;
    // This field is declared as Object, so it is marshalled by its runtime class. Formatter stores
    // a Months instance holding twelve months here.
    @XmlElement(required = true)
    protected Object months;
    // Formatter stores a Weekdays instance here with seven days, starting from Sunday.
    @XmlElement(required = true)
    protected Object weekdays;

    /**
     * Gets the value of the am property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAM() {
        return am;
    }

    /**
     * Sets the value of the am property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAM(String value) {
        this.am = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetAM() {
        // The isSet methods report only whether the field is non-null. An empty string still
        // counts as set.
        return (this.am!= null);
    }

    /**
     * Gets the value of the pm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPM() {
        return pm;
    }

    /**
     * Sets the value of the pm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPM(String value) {
        this.pm = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetPM() {
        return (this.pm!= null);
    }

    /**
     * Gets the value of the months property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getMonths() {
        return months;
    }

    /**
     * Sets the value of the months property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setMonths(Object value) {
        this.months = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetMonths() {
        return (this.months!= null);
    }

    /**
     * Gets the value of the weekdays property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getWeekdays() {
        return weekdays;
    }

    /**
     * Sets the value of the weekdays property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setWeekdays(Object value) {
        this.weekdays = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetWeekdays() {
        return (this.weekdays!= null);
    }

}
