package com.ibm.rdf.store.internal.ntparser;

import java.util.List;

/**
 * Receives the triples of a file in groups that share a subject (or an object), one grouping per
 * pass.
 */
public interface IGroupedTripleListener {

	/**
	 * One group: group is the shared subject (or object), tripleList its triples.
	 */
	public void tripleGroup(String group, List<StringTriple> tripleList, ETripleGroupingType type);

	/**
	 * Called once a pass of the given grouping has handed over all its groups.
	 */
	public void doneProcessingTriples(ETripleGroupingType type);

	public void error(ENTParserErrorType type, String fileName, int line, int col);
}
