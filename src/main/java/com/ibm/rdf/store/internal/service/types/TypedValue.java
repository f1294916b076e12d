/*
 * Holds a string value paired with a short type code. Numeric and timestamp conversions are
 * delegated to TypeMap. For the DATETIME_ID type, the string form is a GMT-normalised timestamp
 * text that is computed on first use and then cached. Equality and hashing both combine value and
 * type, so two instances with the same text and code act as the same map key, as main shows.
 */
package com.ibm.rdf.store.internal.service.types;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * A simple class will contains a value with its type
 * 
 * 
 */
public class TypedValue {

  private String value;
  private short type;
  /**
   * Cache for getUTCDateTimeEntry; stays null until the first string request on a DATETIME_ID
   * value.
   */
  private String utcDateTimeEntry = null;

  public TypedValue(String value, short type) {
    this.value = value;
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public short getType() {
    return type;
  }

  public Object getNumericValue() {
    return TypeMap.getNumericValue(type, value);
  }

  public Object getTimeStampValue() {
    return TypeMap.getTimeStampValue(type, value);
  }

  public String getStringValue() {
    if (type == TypeMap.DATETIME_ID) {
      return this.getUTCDateTimeEntry();
    } else {
      return value;
    }
  }

  public int hashCode() {
    // Hashes the value followed by the type's decimal text, so equal objects always hash alike.
    // Collisions are possible: value "a70" with type 1 and value "a" with type 701 both hash
    // "a701", and equals then tells them apart.
    return (value + type).hashCode();
  }

  @Override
  public boolean equals(Object o) {

    if (o == null || !(o instanceof TypedValue)) {
      return false;
    }

    TypedValue tvo = (TypedValue) o;
    if ((tvo.type != type) || !(tvo.value.equals(value)))
      return false;
    return true;
  }

  private String getUTCDateTimeEntry() {

    if (utcDateTimeEntry != null) {
      return utcDateTimeEntry;
    }
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    try {
      String TimeZone = "GMT";
      // Skips the 11-character date-and-'T' prefix and splits the rest on Z, z, + or -. For
      // "10:00:00+05:30" this gives "10:00:00" and "05:30", so the sign read at 11+8 is '+' and
      // the zone becomes "GMT+0530". A trailing Z leaves a single field, and the zone stays GMT.
      String[] timefields = value.substring(11).split("[Zz+-]");

      if (timefields.length > 1) {
        char addition = value.charAt(11 + timefields[0].length());
        TimeZone += addition + timefields[1].replaceAll(":", "");
      }

      dateFormat.setTimeZone(java.util.TimeZone.getTimeZone(TimeZone));

      Date freshdate = dateFormat.parse(value);

      DateFormat newdateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
      newdateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));

      utcDateTimeEntry = newdateFormat.format(freshdate);
      // The output pattern has whole seconds only, so any fraction after '.' is appended verbatim,
      // with a zone suffix cut off.
      String[] splitfirst = value.split("[.]");
      if (splitfirst.length > 1) {
        String[] splitsecond = splitfirst[1].split("[zZ+-]");
        utcDateTimeEntry += '.' + splitsecond[0];
      }
    }
    catch (ParseException e) {
      utcDateTimeEntry = value;
    }
    catch (StringIndexOutOfBoundsException e) {
      utcDateTimeEntry = value;
    }

    return utcDateTimeEntry;
  }

  public static void main(String args[]) {

    TypedValue tv1 = new TypedValue("a", (short) 701);
    TypedValue tv2 = new TypedValue("a", (short) 701);

    Map<TypedValue, String> tvm = new HashMap<TypedValue, String>();

    tvm.put(tv1, "t1");

    String tv3 = tvm.get(tv2);

    System.out.println(tv3);

  }
}
