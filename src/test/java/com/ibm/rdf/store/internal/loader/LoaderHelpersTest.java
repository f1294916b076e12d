/*
 * Runs the main methods of the two long-string loader helpers in the same process: run feeds them
 * standard input and returns what they print. The hasher gets a length threshold. The substitution
 * helper gets a threshold, an input file, a flag and an output file.
 */
package com.ibm.rdf.store.internal.loader;

import static org.junit.Assert.assertEquals;

import com.ibm.rdf.store.Helpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mains of the loader helpers that build-load-files.sh runs. */
public class LoaderHelpersTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void hasherKeysOnlyTheLinesOverTheLength() throws Exception {
		// Only the second line is longer than 20 characters: "short" passes through unchanged and
		// the long line becomes an sstr: key.
		String out = run("short\na line of more than twenty characters\n", () -> LongStringHasher.main(new String[] { "20" }));
		assertEquals("short\nsstr:a95e94c6cbb880835d99f32c174ed67c\n", out);
	}

	@Test
	public void substitutionSetsLongNodesApart() throws Exception {
		File in = dir.newFile("in.nt");
		File rewritten = new File(dir.getRoot(), "out.nt");
		Files.write(in.toPath(), ("<http://ex/s> <http://ex/p> \"a literal that is longer than forty characters\" .\n"
				+ "<http://ex/s> <http://ex/p> \"short\" .\n").getBytes(StandardCharsets.UTF_8));
		// The literal is longer than 40 characters and "short" is not. Standard output gets the
		// key and the original literal, and the output file gets the triple with the key written
		// as an IRI.
		String pairs = run("", () -> LongStringSubstitutionForBulkLoader.main(new String[] { "40", in.getPath(), "false",
				rewritten.getPath() }));
		assertEquals("sstr:85204654d17a793b67ecd9adad0364d4 \"a literal that is longer than forty characters\"\n", pairs);
		assertEquals("<http://ex/s> <http://ex/p> <sstr:85204654d17a793b67ecd9adad0364d4> .\n"
				+ "<http://ex/s> <http://ex/p> \"short\" .\n", new String(Files.readAllBytes(rewritten.toPath()), StandardCharsets.UTF_8));
	}

	/** The standard output of a main given the standard input. */
	private static String run(String stdin, Helpers.Body main) {
		// System.in is restored in finally so later code reads the real standard input.
		InputStream oldIn = System.in;
		System.setIn(new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)));
		try {
			// CRLF is turned into LF so the expected strings hold on platforms that print CRLF.
			return Helpers.out(main).replace("\r\n", "\n");
		} finally {
			System.setIn(oldIn);
		}
	}
}
