/*
 * Renders an ASK query; only its head differs from the other forms.
 */
package com.ibm.rdf.store.internal.sparql11.model;

/**
 * ASK WHERE ...
 */
public class AskQuery extends BaseQuery {

	protected String header() {
		return "ASK";
	}
}
