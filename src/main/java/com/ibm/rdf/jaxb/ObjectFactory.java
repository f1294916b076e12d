/*
 * JAXB registry through which the binding runtime creates each bound type in this package and maps
 * the dec and ts elements. Every create method just calls a no-argument constructor.
 * createFormatDec and createFormatTs wrap a string in a JAXBElement named by the matching static
 * QName with Format as its scope, so those two element declarations apply within a format element.
 */
package com.ibm.rdf.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Both names share the package namespace and differ only in local part; each must match its
     * XmlElementDecl annotation below.
     */
    private final static QName _FormatDec_QNAME = new QName("http://rdf.ibm.com/1", "dec");
    private final static QName _FormatTs_QNAME = new QName("http://rdf.ibm.com/1", "ts");

    public ObjectFactory() {
    }

    public Months createMonths() {
        return new Months();
    }
    public LocaleDetails createLocaleDetails() {
        return new LocaleDetails();
    }
    public Month createMonth() {
        return new Month();
    }
    public Day createDay() {
        return new Day();
    }
    public LocalizeResp createLocalizeResp() {
        return new LocalizeResp();
    }
    public Formatting createFormatting() {
        return new Formatting();
    }
    public LocaleSettingsResp createLocaleSettingsResp() {
        return new LocaleSettingsResp();
    }
    public DateFormatSymbols createDateFormatSymbols() {
        return new DateFormatSymbols();
    }
    public LocalizeReq createLocalizeReq() {
        return new LocalizeReq();
    }
    public Weekdays createWeekdays() {
        return new Weekdays();
    }
    public Format createFormat() {
        return new Format();
    }
    @XmlElementDecl(namespace = "http://rdf.ibm.com/1", name = "dec", scope = Format.class)
    public JAXBElement<String> createFormatDec(String value) {
        return new JAXBElement<String>(_FormatDec_QNAME, String.class, Format.class, value);
    }

    @XmlElementDecl(namespace = "http://rdf.ibm.com/1", name = "ts", scope = Format.class)
    public JAXBElement<String> createFormatTs(String value) {
        return new JAXBElement<String>(_FormatTs_QNAME, String.class, Format.class, value);
    }

}
