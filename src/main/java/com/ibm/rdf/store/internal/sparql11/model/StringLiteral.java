/*
 * Immutable RDF literal. The constructor turns empty type and language strings into null, so
 * equality, hashing and printing treat an empty datatype or tag the same as a missing one.
 */
package com.ibm.rdf.store.internal.sparql11.model;

/**
 * An RDF literal: its lexical value, its datatype IRI (null for plain and language-tagged
 * literals) and its language tag (null when it has none).
 */
public class StringLiteral {

	private final String value;
	private final String type;
	private final String language;

	public StringLiteral(String value, String type, String language) {
		this.value = value;
		this.type = (type == null || type.length() == 0) ? null : type;
		this.language = (language == null || language.length() == 0) ? null : language;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public String getLanguage() {
		return language;
	}

	public boolean equals(Object o) {
		if (!(o instanceof StringLiteral))
			return false;
		StringLiteral l = (StringLiteral) o;
		// value must be non-null, while datatype and language are compared null-safely through eq.
		return value.equals(l.value) && eq(type, l.type) && eq(language, l.language);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Adds the datatype and language hashes without mixing them, so swapping the two keeps the
		// hash; equals still tells such literals apart.
		return value.hashCode() * 31 + (type == null ? 0 : type.hashCode()) + (language == null ? 0 : language.hashCode());
	}

	public String toString() {
		// Backslashes are escaped before quotes, so the backslash put in front of a quote is not
		// doubled: a"b prints as "a\"b".
		StringBuilder sb = new StringBuilder("\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		// A language tag wins over a datatype, so a literal with both prints only @tag.
		if (language != null)
			sb.append('@').append(language);
		else if (type != null)
			sb.append("^^<").append(type).append('>');
		return sb.toString();
	}
}
