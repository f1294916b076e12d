package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RDFVersionTest {

	@Test
	public void printsTheShippedVersionAndBuild() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			RDFVersion.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("RDF Version :1.0\nBuild :1", out.toString().trim());
	}
}
