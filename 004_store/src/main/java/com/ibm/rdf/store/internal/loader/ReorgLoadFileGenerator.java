package com.ibm.rdf.store.internal.loader;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.schema.ReorgReport;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the load files of the reorganised primary and secondary hash tables from the data the
 * reorg dumped, using the new predicate mappings and the sizes in the reorg report.
 */
public class ReorgLoadFileGenerator {

	/**
	 * inputDir holds the dumped data, outputDir receives the load files; predicateMappings is the
	 * new mappings file and schemaDDLs the sizes of the new tables.
	 */
	public void createReOrgedFiles(String inputDir, String outputDir, File predicateMappings, ReorgReport report,
			Store store, Map<String, String> schemaDDLs) throws IOException, HashingException {
		throw new UnsupportedOperationException("TODO #12");
	}
}
