/*
 * Command-line check that reports whether the store's direct and reverse primary hash tables need
 * a reorg. doWork builds a ReorgReport from the connection, the -schema value and the store name,
 * then hands it to printOutput, which prints either a no-reorg message or a table of the affected
 * tables.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.schema.ReorgManagerImpl;
import com.ibm.rdf.store.internal.schema.ReorgReport;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;

/**
 * Class run from command line to report on RDF tables potentially require to
 * be reorged
 * 
 */
public class ReorgCheckRdfStore extends AbstractRdfCommand {

	public ReorgCheckRdfStore() {
		// Only the presence of -verbose matters, because doWork tests it with containsKey and
		// ignores any value.
		validParams.add("-verbose");
	}

	protected void doWork(Connection conn) {

		try {
			// Contact the reorg manager and get the report
			ReorgReport report = new ReorgManagerImpl(conn, params.get("-schema"), storeName).getReorgReport();
			printOutput(report , params.containsKey("-verbose"));	
		} catch (RdfStoreException e) {
			// Failures are shown only as their localized message, with no stack trace or logging.
			System.out.println(e.getLocalizedMessage());
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}

	}

	protected void printOutput(ReorgReport report, boolean verbose) {
		
		System.out.println(Messages.getMriString("RDF_CMD_COMPLETE", "reorgcheckrdfstore"));
		System.out.println();
		
		// When neither table needs a reorg, the message is printed and the method returns before
		// the table header, though verbose still appends the full report.
		if (!report.isReOrgRequiredForDPH() && !report.isReOrgRequiredForRPH()) {
			System.out.print(Messages.getMessage("DB255037I"));
			if (verbose) {
				System.out.println(report);
			}
			return;
		}	
		
		// This gives a left-aligned 20-character name, then right-aligned columns of widths 10, 15
		// and 10, so "reverse_primary_hash" (20 characters) just fits.
		String formatString = "%1$-20s %2$10s %3$15s %4$10s \n";

		System.out.printf(formatString, "TABLENAME", "REORG", "ColsRequired", "ColSize");
		System.out.println("------------------------------------------------------------");

		// A row is printed only for a table that needs a reorg, so its REORG column always reads
		// true.
		if (report.isReOrgRequiredForDPH()) {
			System.out.printf(formatString, "direct_primary_hash", report.isReOrgRequiredForDPH(), report.getBucketSizeDPH(), report.getColumnLengthDPH());
		}

		if (report.isReOrgRequiredForRPH()) {

			System.out.printf(formatString, "reverse_primary_hash", report.isReOrgRequiredForRPH(), report.getBucketSizeRPH(), report.getColumnLengthRPH());
			
		}

		System.out.println("------------------------------------------------------------");
		if (verbose) {
			System.out.println(report);
		}
	}

	/**
	 * Starting method for ReorgCheckRdfStore
	 * 
	 * @param args
	 *            Command line arguments
	 */
	public static void main(String args[]) {
		ReorgCheckRdfStore checkReorg = new ReorgCheckRdfStore();
		checkReorg.runCmd(args, "reorgcheckrdfstore", null);
	}
}
