/*
 * Renders CONSTRUCT with its template; BaseQuery appends WHERE and the modifiers.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;
import java.util.List;

/**
 * CONSTRUCT { template } WHERE ...
 */
public class ConstructQuery extends BaseQuery {

	protected final List<QueryTriple> constructTemplate = new ArrayList<QueryTriple>();

	public List<QueryTriple> getConstructTemplate() {
		return constructTemplate;
	}

	protected String header() {
		StringBuilder sb = new StringBuilder("CONSTRUCT { ");
		// Each template triple is followed by a space, so an empty template gives "CONSTRUCT { }".
		for (QueryTriple t : constructTemplate)
			sb.append(t).append(' ');
		return sb.append("}").toString();
	}
}
