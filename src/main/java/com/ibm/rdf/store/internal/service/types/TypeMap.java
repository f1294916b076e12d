package com.ibm.rdf.store.internal.service.types;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type ids of a store's values. Fixed ids: 1 blank node, 20 IRI, 10000 plain literal. Known
 * datatypes take 700 + their index in getTypedIRIArray() (702 xsd:dateTime, 703 to 718 the
 * numeric types), known languages 10100 + their index in getLangArray(); datatypes and languages
 * met later draw ids from the store's sequences (from 1500 and 10600). One instance holds a
 * store's data type table: names (datatype IRIs, upper-cased language tags) and ids.
 */
public class TypeMap {

	public static final short BOOLEAN_ID = 701;
	public static final short DATETIME_ID = 702;
	public static final short DATATYPE_NUMERICS_IDS_START = 703;
	public static final short INTEGER_ID = 704;
	public static final short DATATYPE_NUMERICS_IDS_END = 718;
	public static final short STRING_ID = 719;

	private static final short PLAIN_LITERAL_ID = 10000;

	/**
	 * Returned for a name the map does not hold; isNewType and isNewLang tell them.
	 */
	private static final short NEW_TYPE = 0;
	private static final short NEW_LANG = -1;

	private static final String XSD = "http://www.w3.org/2001/XMLSchema#";

	/**
	 * Index i has id 700 + i; the order fixes BOOLEAN_ID to STRING_ID above.
	 */
	private static final String[] TYPED_IRIS = { "http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral",
			XSD + "boolean", XSD + "dateTime", XSD + "decimal", XSD + "integer", XSD + "nonPositiveInteger",
			XSD + "negativeInteger", XSD + "long", XSD + "int", XSD + "short", XSD + "byte",
			XSD + "nonNegativeInteger", XSD + "unsignedLong", XSD + "unsignedInt", XSD + "unsignedShort",
			XSD + "unsignedByte", XSD + "positiveInteger", XSD + "float", XSD + "double", XSD + "string",
			XSD + "date", XSD + "time", XSD + "anyURI", XSD + "duration", XSD + "gYear", XSD + "gYearMonth",
			XSD + "gMonth", XSD + "gMonthDay", XSD + "gDay", XSD + "hexBinary", XSD + "base64Binary" };

	private static final String[] LANGS = { "AR", "CS", "DA", "DE", "EL", "EN", "ES", "FI", "FR", "HE",
			"HI", "HU", "IT", "JA", "KO", "NL", "NO", "PL", "PT", "RU", "SV", "TR", "ZH" };

	/**
	 * A known language: its id and its upper-cased tag.
	 */
	public static class LangEntry {
		public final short langcode;
		public final String langstring;

		LangEntry(short langcode, String langstring) {
			this.langcode = langcode;
			this.langstring = langstring;
		}
	}

	private static final LangEntry[] LANG_ENTRIES = new LangEntry[LANGS.length];
	static {
		for (int i = 0; i < LANGS.length; i++) {
			LANG_ENTRIES[i] = new LangEntry((short) (10100 + i), LANGS[i]);
		}
	}

	private final Map<String, Short> ids = new ConcurrentHashMap<String, Short>();
	private final Map<Short, String> names = new ConcurrentHashMap<Short, String>();

	public static String[] getTypedIRIArray() {
		return TYPED_IRIS;
	}

	public static LangEntry[] getLangArray() {
		return LANG_ENTRIES;
	}

	public static boolean isNewType(short type) {
		return type == NEW_TYPE;
	}

	public static boolean isNewLang(short type) {
		return type == NEW_LANG;
	}

	/**
	 * Adds a name with its id; false when the name is held already (its id is kept).
	 */
	public boolean add(String name, short id) {
		if (ids.putIfAbsent(name, id) != null) {
			return false;
		}
		names.put(id, name);
		return true;
	}

	/**
	 * The id of a datatype IRI (or of an upper-cased language tag), or a new-type marker.
	 */
	public short getDatatypeType(String name) {
		Short id = ids.get(name);
		return id == null ? NEW_TYPE : id;
	}

	/**
	 * The id of a language tag, in any letter case, or a new-language marker.
	 */
	public short getLanguageType(String lang) {
		Short id = ids.get(lang.toUpperCase());
		return id == null ? NEW_LANG : id;
	}

	public String getTypedString(short id) {
		return names.get(id);
	}

	/**
	 * The language tag of an id, in lower case (tags are kept upper-cased).
	 */
	public String getLanguageString(short id) {
		String name = names.get(id);
		return name == null ? null : name.toLowerCase();
	}

	/**
	 * The datatype IRI of an id; a plain literal's is xsd:string.
	 */
	public String getIRI(short id) {
		if (id == PLAIN_LITERAL_ID) {
			return XSD + "string";
		}
		return names.get(id);
	}

	/**
	 * The value of a numeric type (703 to 718) for the numeric column, else null.
	 */
	public static Object getNumericValue(short type, String value) {
		if (type >= DATATYPE_NUMERICS_IDS_START && type <= DATATYPE_NUMERICS_IDS_END) {
			return value;
		}
		return null;
	}

	/**
	 * The value of an xsd:dateTime for the timestamp column, else null. A zone offset without a
	 * colon (+0100) gets one (+01:00).
	 */
	public static Object getTimeStampValue(short type, String value) {
		if (type != DATETIME_ID) {
			return null;
		}
		String zone = value.substring("yyyy-MM-ddTHH:mm:ss".length());
		if (zone.isEmpty() || (zone.indexOf('+') == -1 && zone.indexOf('-') == -1) || zone.indexOf(':') != -1) {
			return value;
		}
		return value.substring(0, value.length() - 2) + ":" + value.substring(value.length() - 2);
	}
}
