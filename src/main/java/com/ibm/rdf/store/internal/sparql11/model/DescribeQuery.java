/*
 * Renders the DESCRIBE head from its resources; BaseQuery appends any WHERE clause and the
 * modifiers.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;
import java.util.List;

/**
 * DESCRIBE resources [WHERE ...]; the resources are IRIs and variables.
 */
public class DescribeQuery extends BaseQuery {

	protected final List<QueryTripleTerm> resources = new ArrayList<QueryTripleTerm>();
	protected boolean describeAll;

	protected String header() {
		StringBuilder sb = new StringBuilder("DESCRIBE ");
		// "*" comes before any listed resources, so describeAll with no resources gives "DESCRIBE
		// * ".
		if (describeAll)
			sb.append("* ");
		for (QueryTripleTerm t : resources)
			sb.append(t).append(' ');
		return sb.toString();
	}
}
