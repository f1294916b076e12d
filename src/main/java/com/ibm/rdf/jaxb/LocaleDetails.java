package com.ibm.rdf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type describes one locale. Formatter fills one instance for the client and one for the
 * server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "localeDetails", propOrder = {
    "locale",
    "language",
    "country",
    "localeDescription"
})
public class LocaleDetails 
{

    // The locale tag is the language alone or "language-country", e.g. "en" or "en-US". The
    // variant is never included.
    @XmlElement(required = true)
    protected String locale;
    // Display names are rendered in the client's language for both the client and the server
    // instances, so the server entry can read "anglais" for a French client.
    @XmlElement(required = true)
    protected String language;
    @XmlElement(required = true)
    protected String country;
    // This is the full display name from Locale.getDisplayName, which may include country and
    // variant, e.g. "English (United States)".
    @XmlElement(required = true)
    protected String localeDescription;

    /**
     * Gets the value of the locale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetLocale() {
        // This returns true for any non-null value, including an empty string.
        return (this.locale!= null);
    }

    /**
     * Gets the value of the language property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the value of the language property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetLanguage() {
        return (this.language!= null);
    }

    /**
     * Gets the value of the country property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets the value of the country property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCountry(String value) {
        this.country = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetCountry() {
        return (this.country!= null);
    }

    /**
     * Gets the value of the localeDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocaleDescription() {
        return localeDescription;
    }

    /**
     * Sets the value of the localeDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocaleDescription(String value) {
        this.localeDescription = value;
    }

    /**
     * Returns true if this bean is set.
     * 
     */
    public boolean isSetLocaleDescription() {
        return (this.localeDescription!= null);
    }

}
