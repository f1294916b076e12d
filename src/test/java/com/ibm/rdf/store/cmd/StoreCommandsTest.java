/*
 * Checks the command framework and store creation against CMDTEST: a second createrdfstore with a
 * name already taken, the objectnames file, the FTS index commands, option errors with usage text,
 * and AbstractRdfCommand's argument parsing. Every command runs through run, which splits the
 * argument string on spaces and turns CRLF into LF so messages compare on any platform. @After
 * deletes the stores named once and named if they exist.
 */
package com.ibm.rdf.store.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.rdf.store.Helpers;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command base's option rules, createrdfstore, the FTS index commands and Messages.main. */
public class StoreCommandsTest {

	private static final String DB = "-db CMDTEST -user cmd";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void deleteStores() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:db2://localhost:50000/CMDTEST", "cmd", "pw")) {
			for (String store : new String[] { "once", "named" }) {
				if (StoreManager.checkStoreExists(con, "CMD", store)) {
					StoreManager.deleteStore(con, "CMD", store);
				}
			}
		}
	}

	@Test
	public void createrdfstoreMakesAStoreOnceOnly() {
		assertEquals("The command createrdfstore completed successfully.", run(CreateRdfStore.class, "once " + DB));
		// A second create with the same name fails with DB255009E, which names the store and the
		// schema.
		assertEquals("DB255009E: The RDF store once already exists in schema CMD.", run(CreateRdfStore.class, "once " + DB));
	}

	@Test
	public void objectNamesMustNameEveryTable() throws Exception {
		File names = dir.newFile("objectNames");
		// Ten tables; the loop writes the first nine as table=name,tablespace and leaves out
		// predicate_indices.
		String[] tables = { "direct_primary_hash", "direct_secondary", "reverse_primary_hash", "reverse_secondary",
				"long_strings", "basic_stats", "topk_stats", "system_predicate", "data_type", "predicate_indices" };
		try (FileWriter w = new FileWriter(names)) {
			for (int i = 0; i < tables.length - 1; i++) {
				w.write(tables[i] + "=named_" + i + ",USERSPACE1\n");
			}
		}
		String args = "named " + DB + " -objectnames " + names.getPath();
		// The error names the first missing table, the one the loop skipped.
		assertEquals("DB255029E: The object names file does not name the table predicate_indices.", run(CreateRdfStore.class, args));
		// Opened in append mode, so the nine lines stay and predicate_indices is added, with a
		// name but no tablespace.
		try (FileWriter w = new FileWriter(names, true)) {
			w.write("predicate_indices=named_9\n");
		}
		assertEquals("The command createrdfstore completed successfully.", run(CreateRdfStore.class, args));
	}

	@Test
	public void ftsIndexCommandsConnectAndComplete() {
		assertEquals("The command createftsindex completed successfully.", run(CreateFTSIndex.class, "s " + DB));
		assertEquals("The command updateftsindex completed successfully.", run(UpdateFTSIndex.class, "s " + DB));
	}

	@Test
	public void wrongOrMissingOptionsPrintTheUsage() {
		String usage = Messages.getMriString("CREATEFTSINDEX");
		// An unknown option, a missing -db, and a missing store name (the first argument starting
		// with -) each print their error followed by the command's usage text.
		assertEquals("DB255022E: The parameter -bogus is not valid.\n" + usage, run(CreateFTSIndex.class, "s -db X -bogus 1"));
		assertEquals("DB255015E: The mandatory parameter -db is missing.\n" + usage, run(CreateFTSIndex.class, "s -user u"));
		assertEquals("DB255015E: The mandatory parameter storename is missing.\n" + usage, run(CreateFTSIndex.class, "-db X"));
		// ReorgCheckRdfStore's usage spelled out: only the store name and -db are mandatory.
		assertEquals("DB255022E: The parameter -x is not valid.\n"
				+ "Usage: reorgcheckrdfstore <storename> [-verbose <value>] -db <value> [-host <value>] [-port <value>]"
				+ " [-user <value>] [-password <value>] [-schema <value>]", run(ReorgCheckRdfStore.class, "s -db X -x"));
	}

	@Test
	public void optionsWithoutValuesAndTheTrailingArgument() {
		final String[] seen = new String[4];
		// Adds -verbose to validParams before the base check runs, and records the parsed fields
		// in doWork.
		AbstractRdfCommand cmd = new AbstractRdfCommand() {
			@Override
			protected boolean validateParameters() {
				validParams.add("-verbose");
				return super.validateParameters();
			}

			@Override
			protected void doWork(Connection connection) {
				seen[0] = storeName;
				seen[1] = params.get("-verbose");
				seen[2] = params.get("-db");
				seen[3] = finalArg;
			}
		};
		// -verbose is followed by another option, so it gets no value and reads as null; the last
		// word, select, becomes finalArg.
		cmd.runCmd(("st -verbose -db CMDTEST -user cmd select").split(" "), "test", null);
		assertEquals("st", seen[0]);
		assertNull(seen[1]);
		assertEquals("CMDTEST", seen[2]);
		assertEquals("select", seen[3]);
	}

	@Test
	public void messagesMainFormatsTheParseError() {
		// With no arguments, Messages.main prints a parse error for a sample statement, formatted
		// with its line and column.
		assertEquals("DB255020E: The statement could not be parsed: Select * fro emp; (line 1, column 10).",
				run(Messages.class, ""));
	}

	private static String run(Class<?> main, String args) {
		// An empty argument string becomes an empty array rather than an array holding one empty
		// string.
		return Helpers.main(main, args.isEmpty() ? new String[0] : args.split(" ")).trim().replace("\r\n", "\n");
	}
}
