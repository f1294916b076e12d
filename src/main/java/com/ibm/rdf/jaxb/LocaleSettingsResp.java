package com.ibm.rdf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root element "localeSettingsResp". An empty XmlType name makes its type anonymous,
 * and the children follow propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "clientLocale",
    "serverLocale",
    "serverLocaleCollation",
    "dateFormatSymbols",
    "formatting"
})
@XmlRootElement(name = "localeSettingsResp")
public class LocaleSettingsResp 
{

    // Formatter always sets both locale entries before marshalling.
    @XmlElement(required = true)
    protected LocaleDetails clientLocale;
    @XmlElement(required = true)
    protected LocaleDetails serverLocale;
    // This is a primitive boolean, so it is always marshalled and defaults to false. Formatter
    // copies the value from LocaleService.
    protected boolean serverLocaleCollation;
    // This field is declared as Object and marshalled by its runtime class. Formatter stores a
    // com.ibm.rdf.jaxb.DateFormatSymbols here.
    @XmlElement(required = true)
    protected Object dateFormatSymbols;
    // Formatter stores a Formatting instance here.
    @XmlElement(required = true)
    protected Object formatting;

    /**
     * Gets the value of the clientLocale property.
     * 
     * @return
     *     possible object is
     *     {@link LocaleDetails }
     *     
     */
    public LocaleDetails getClientLocale() {
        return clientLocale;
    }

    /**
     * Sets the value of the clientLocale property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocaleDetails }
     *     
     */
    public void setClientLocale(LocaleDetails value) {
        this.clientLocale = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetClientLocale() {
        return (this.clientLocale!= null);
    }

    /**
     * Gets the value of the serverLocale property.
     * 
     * @return
     *     possible object is
     *     {@link LocaleDetails }
     *     
     */
    public LocaleDetails getServerLocale() {
        return serverLocale;
    }

    /**
     * Sets the value of the serverLocale property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocaleDetails }
     *     
     */
    public void setServerLocale(LocaleDetails value) {
        this.serverLocale = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetServerLocale() {
        return (this.serverLocale!= null);
    }

    /**
     * Gets the value of the serverLocaleCollation property.
     * 
     */
    public boolean isServerLocaleCollation() {
        return serverLocaleCollation;
    }

    /**
     * Sets the value of the serverLocaleCollation property.
     * 
     */
    public void setServerLocaleCollation(boolean value) {
        this.serverLocaleCollation = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetServerLocaleCollation() {
        // This always returns true because a primitive boolean has no unset state.
        return true;
    }

    /**
     * Gets the value of the dateFormatSymbols property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getDateFormatSymbols() {
        return dateFormatSymbols;
    }

    /**
     * Sets the value of the dateFormatSymbols property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setDateFormatSymbols(Object value) {
        this.dateFormatSymbols = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetDateFormatSymbols() {
        // This returns true for any non-null object, whatever its runtime class.
        return (this.dateFormatSymbols!= null);
    }

    /**
     * Gets the value of the formatting property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getFormatting() {
        return formatting;
    }

    /**
     * Sets the value of the formatting property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setFormatting(Object value) {
        this.formatting = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetFormatting() {
        return (this.formatting!= null);
    }

}
