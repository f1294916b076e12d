/*
 * Pairs a string value with a short type code, with equality and hashing on both so instances work
 * as map keys, and maps type codes to numeric or timestamp readings of the string.
 */
package vellevo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TypedValue{

	private String value;
	private short type;

	public TypedValue(String value, short type) {
		super();
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public short getType() {
		return type;
	}

	public Object getNumericValue(){
		return TypedValue.getNumericValue(this.type,this.value);
	}
	
	public Object getTimeStampValue(){
		return TypedValue.getTimeStampValue(this.type,this.value);
	}
	
	@Override
	public int hashCode() {
		// Equal objects share value and type, so they share this concatenated string and its hash.
		return (value+type).hashCode();
	}


	@Override
	public boolean equals(Object obj) {
		if(obj!=null && obj instanceof TypedValue
				&& ((TypedValue)obj).type == this.type
				&& ((TypedValue)obj).value.equals(this.value)
				){
			return true;
		}
		return false;
	}

	/**
	 * Shows that a distinct but equal key finds the entry, printing t1.
	 */
	public static void main(String[] args) {
		TypedValue r = new TypedValue("a", (short)701);
		TypedValue t = new TypedValue("a", (short) 701);

		Map <TypedValue, String> h = new HashMap<TypedValue, String>();

		h.put(r, "t1");
		String x = h.get(t);
		System.out.println(x);
	}

	public static Object getNumericValue(short type,String value){
		// Codes 703 through 718 inclusive count as numeric; any other code gives null.
		if(type>=703 &&
				type<=718){
			try{
				// only checks that the value parses; the string itself is returned
				new BigDecimal(value);
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return value;
		}
		return null;
	}
	
	public static Object getTimeStampValue(short type,String value){
		if(type==702){
			return formatXsdDtToDate(value);
		}
		return null;
	}
private static Object formatXsdDtToDate(String value){
	final String format="yyyy-MM-dd'T'HH:mm:ss";
	// The format is 21 characters, minus 2 for the quotes is 19, the length of a date-time up to
	// seconds, so tmp is whatever follows the seconds.
	String tmp=value.substring(format.length()-2);
	if(tmp.isEmpty()) return value;
	// A suffix with no sign, such as Z, is returned unchanged.
	if(tmp.indexOf("+")==-1 &&
			tmp.indexOf("-")==-1) return value;
	if(tmp.indexOf(":")!=-1) return value;
	// inserts a colon into a timezone offset such as +0100
	return value.substring(0,value.length()-2)+":"+value.substring(value.length()-2);
}
}
