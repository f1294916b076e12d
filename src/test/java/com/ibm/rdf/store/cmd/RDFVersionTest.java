/*
 * Checks that rdfversion prints its version and build lines, captured from standard output and
 * trimmed.
 */
package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;

import com.ibm.rdf.store.Helpers;

import org.junit.Test;

public class RDFVersionTest {

	@Test
	public void printsTheShippedVersionAndBuild() {
		assertEquals("RDF Version :1.0\nBuild :1", Helpers.out(() -> RDFVersion.main(new String[0])).trim());
	}
}
