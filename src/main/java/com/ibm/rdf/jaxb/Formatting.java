package com.ibm.rdf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are marshalled directly, and the elements follow propOrder. Formatter fills these from
 * the requested locale.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formatting", propOrder = {
    "firstDayOfWeek",
    "groupingSeparator",
    "decimalSeparator",
    "shortDateFormat",
    "mediumDateFormat",
    "longDateFormat",
    "fullDateFormat",
    "defaultDateFormat",
    "shortTimeFormat",
    "mediumTimeFormat",
    "longTimeFormat",
    "fullTimeFormat",
    "defaultTimeFormat",
    "shortDateTimeFormat",
    "mediumDateTimeFormat",
    "longDateTimeFormat",
    "fullDateTimeFormat",
    "defaultDateTimeFormat",
    "currencySymbol"
})
public class Formatting 
{

    // This is a primitive with no XmlElement, so it is always marshalled and defaults to 0.
    // Formatter stores 0 for Sunday through 6 for Saturday.
    protected int firstDayOfWeek;
    // Each separator holds a single character as a string, e.g. "," and "." for en_US. The two
    // separators are filled independently.
    @XmlElement(required = true)
    protected String groupingSeparator;
    @XmlElement(required = true)
    protected String decimalSeparator;
    // The pattern fields hold uppercased SimpleDateFormat patterns with minutes written as NN and
    // quote marks removed. For example, the en_US short date "M/d/yy" is stored as "M/D/YY".
    @XmlElement(required = true)
    protected String shortDateFormat;
    @XmlElement(required = true)
    protected String mediumDateFormat;
    @XmlElement(required = true)
    protected String longDateFormat;
    @XmlElement(required = true)
    protected String fullDateFormat;
    // Formatter fills this with the MEDIUM pattern, so it equals mediumDateFormat.
    @XmlElement(required = true)
    protected String defaultDateFormat;
    // Time patterns follow the same rewriting. For example, "h:mm a" is stored as "H:NN A", so
    // minutes never read as months.
    @XmlElement(required = true)
    protected String shortTimeFormat;
    @XmlElement(required = true)
    protected String mediumTimeFormat;
    @XmlElement(required = true)
    protected String longTimeFormat;
    @XmlElement(required = true)
    protected String fullTimeFormat;
    // Formatter fills this with the MEDIUM time pattern, so it equals mediumTimeFormat.
    @XmlElement(required = true)
    protected String defaultTimeFormat;
    // Date-time patterns use the same style for both the date part and the time part.
    @XmlElement(required = true)
    protected String shortDateTimeFormat;
    @XmlElement(required = true)
    protected String mediumDateTimeFormat;
    @XmlElement(required = true)
    protected String longDateTimeFormat;
    @XmlElement(required = true)
    protected String fullDateTimeFormat;
    // Formatter fills this with the MEDIUM date-time pattern, so it equals mediumDateTimeFormat.
    @XmlElement(required = true)
    protected String defaultDateTimeFormat;
    // required = true marks the element as mandatory in the schema. A null value is still omitted
    // when marshalled, because the field is not nillable.
    @XmlElement(required = true)
    protected String currencySymbol;

    /**
     * Gets the value of the firstDayOfWeek property.
     * 
     */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * Sets the value of the firstDayOfWeek property.
     * 
     */
    public void setFirstDayOfWeek(int value) {
        this.firstDayOfWeek = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetFirstDayOfWeek() {
        // This always returns true because the primitive field has no unset state. A value of 0
        // cannot be told apart from one that was never assigned.
        return true;
    }

    /**
     * Gets the value of the groupingSeparator property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupingSeparator() {
        return groupingSeparator;
    }

    /**
     * Sets the value of the groupingSeparator property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupingSeparator(String value) {
        this.groupingSeparator = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetGroupingSeparator() {
        // This and the other isSet methods only test for null. Empty strings count as set.
        return (this.groupingSeparator!= null);
    }

    /**
     * Gets the value of the decimalSeparator property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    /**
     * Sets the value of the decimalSeparator property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDecimalSeparator(String value) {
        this.decimalSeparator = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDecimalSeparator() {
        return (this.decimalSeparator!= null);
    }

    /**
     * Gets the value of the shortDateFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortDateFormat() {
        return shortDateFormat;
    }

    /**
     * Sets the value of the shortDateFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortDateFormat(String value) {
        this.shortDateFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetShortDateFormat() {
        return (this.shortDateFormat!= null);
    }

    /**
     * Gets the value of the mediumDateFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMediumDateFormat() {
        return mediumDateFormat;
    }

    /**
     * Sets the value of the mediumDateFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMediumDateFormat(String value) {
        this.mediumDateFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetMediumDateFormat() {
        return (this.mediumDateFormat!= null);
    }

    /**
     * Gets the value of the longDateFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongDateFormat() {
        return longDateFormat;
    }

    /**
     * Sets the value of the longDateFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongDateFormat(String value) {
        this.longDateFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetLongDateFormat() {
        return (this.longDateFormat!= null);
    }

    /**
     * Gets the value of the fullDateFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFullDateFormat() {
        return fullDateFormat;
    }

    /**
     * Sets the value of the fullDateFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFullDateFormat(String value) {
        this.fullDateFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetFullDateFormat() {
        return (this.fullDateFormat!= null);
    }

    /**
     * Gets the value of the defaultDateFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultDateFormat() {
        return defaultDateFormat;
    }

    /**
     * Sets the value of the defaultDateFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultDateFormat(String value) {
        this.defaultDateFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDefaultDateFormat() {
        return (this.defaultDateFormat!= null);
    }

    /**
     * Gets the value of the shortTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortTimeFormat() {
        return shortTimeFormat;
    }

    /**
     * Sets the value of the shortTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortTimeFormat(String value) {
        this.shortTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetShortTimeFormat() {
        return (this.shortTimeFormat!= null);
    }

    /**
     * Gets the value of the mediumTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMediumTimeFormat() {
        return mediumTimeFormat;
    }

    /**
     * Sets the value of the mediumTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMediumTimeFormat(String value) {
        this.mediumTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetMediumTimeFormat() {
        return (this.mediumTimeFormat!= null);
    }

    /**
     * Gets the value of the longTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongTimeFormat() {
        return longTimeFormat;
    }

    /**
     * Sets the value of the longTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongTimeFormat(String value) {
        this.longTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetLongTimeFormat() {
        return (this.longTimeFormat!= null);
    }

    /**
     * Gets the value of the fullTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFullTimeFormat() {
        return fullTimeFormat;
    }

    /**
     * Sets the value of the fullTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFullTimeFormat(String value) {
        this.fullTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetFullTimeFormat() {
        return (this.fullTimeFormat!= null);
    }

    /**
     * Gets the value of the defaultTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultTimeFormat() {
        return defaultTimeFormat;
    }

    /**
     * Sets the value of the defaultTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultTimeFormat(String value) {
        this.defaultTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDefaultTimeFormat() {
        return (this.defaultTimeFormat!= null);
    }

    /**
     * Gets the value of the shortDateTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortDateTimeFormat() {
        return shortDateTimeFormat;
    }

    /**
     * Sets the value of the shortDateTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortDateTimeFormat(String value) {
        this.shortDateTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetShortDateTimeFormat() {
        return (this.shortDateTimeFormat!= null);
    }

    /**
     * Gets the value of the mediumDateTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMediumDateTimeFormat() {
        return mediumDateTimeFormat;
    }

    /**
     * Sets the value of the mediumDateTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMediumDateTimeFormat(String value) {
        this.mediumDateTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetMediumDateTimeFormat() {
        return (this.mediumDateTimeFormat!= null);
    }

    /**
     * Gets the value of the longDateTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongDateTimeFormat() {
        return longDateTimeFormat;
    }

    /**
     * Sets the value of the longDateTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongDateTimeFormat(String value) {
        this.longDateTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetLongDateTimeFormat() {
        return (this.longDateTimeFormat!= null);
    }

    /**
     * Gets the value of the fullDateTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFullDateTimeFormat() {
        return fullDateTimeFormat;
    }

    /**
     * Sets the value of the fullDateTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFullDateTimeFormat(String value) {
        this.fullDateTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetFullDateTimeFormat() {
        return (this.fullDateTimeFormat!= null);
    }

    /**
     * Gets the value of the defaultDateTimeFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultDateTimeFormat() {
        return defaultDateTimeFormat;
    }

    /**
     * Sets the value of the defaultDateTimeFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultDateTimeFormat(String value) {
        this.defaultDateTimeFormat = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDefaultDateTimeFormat() {
        return (this.defaultDateTimeFormat!= null);
    }

    /**
     * Gets the value of the currencySymbol property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Sets the value of the currencySymbol property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCurrencySymbol(String value) {
        this.currencySymbol = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetCurrencySymbol() {
        return (this.currencySymbol!= null);
    }

}
