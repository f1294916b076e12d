/*
 * Builds a DB2 command-line script that creates and tunes the database, creates the hash,
 * secondary and long-string tables, bulk-loads each table from a file under dataPath, gathers
 * statistics on them and disconnects. getSchemaScript is the entry point. The private builders
 * each return the DDL for one table, and getLoadCommand is public, so a single LOAD statement can
 * also be produced on its own. Every statement ends with "@", so the script must be run with "@"
 * as the statement terminator.
 */
package com.ibm.rdf.store.internal.schema;

import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.loader.RDFStoreParameters;

import java.io.File;

public class SchemaCreator {
	private final RDFStoreParameters parameters;
	private String dataPath;

	public SchemaCreator(RDFStoreParameters parameters, String dataPath) {
		this.parameters = parameters;
		this.dataPath = dataPath;
	}

	public String getSchemaScript() {
		StringBuilder sb = new StringBuilder();
		// Order matters. Settings that need a connection come after CONNECT, tables are created
		// before LOAD fills them, and RUNSTATS runs after the loads so the optimizer statistics
		// reflect the loaded rows.
		sb.append("CREATE DATABASE " + parameters.databaseName +" PAGESIZE 32 K" + "@"+"\n\n");
		sb.append("UPDATE DATABASE CONFIGURATION FOR " + parameters.databaseName + " USING LOGFILSIZ 20000" + "@"+"\n\n");
		sb.append("CONNECT TO " + parameters.databaseName + "@"+"\n\n");
		sb.append("UPDATE DB CFG USING logsecond 100" + "@"+"\n\n");
		sb.append("UPDATE DB CFG USING AUTO_RUNSTATS OFF" + "@"+"\n\n");
		sb.append("UPDATE DATABASE MANAGER CONFIGURATION USING INTRA_PARALLEL YES" + "@"+"\n\n");
		sb.append("UPDATE DATABASE MANAGER CONFIGURATION USING MAX_QUERYDEGREE ANY" + "@"+"\n\n");
		sb.append("UPDATE DB CFG USING DFT_DEGREE ANY" + "@"+"\n\n");
		sb.append("ALTER BUFFERPOOL IBMDEFAULTBP SIZE 156260" + "@"+"\n\n");
		sb.append("ALTER TABLESPACE USERSPACE1 NO FILE SYSTEM CACHING" + "@"+"\n\n");
		sb.append("ALTER TABLESPACE TEMPSPACE1 NO FILE SYSTEM CACHING" + "@"+"\n\n");
		sb.append(getCreatePrimaryHash("direct_primary_hash", parameters.sizeDirectPrimaryHash, parameters.sizeMaxString, parameters.sizeGraphID, 3*parameters.sizeDirectPrimaryHash));
		sb.append(getCreateSecondaryHash("direct_secondary", parameters.sizeDirectSecondaryHash, parameters.sizeMaxString));
		sb.append(getCreatePrimaryHash("reverse_primary_hash", parameters.sizeReversePrimaryHash, parameters.sizeMaxString, parameters.sizeGraphID, 3*parameters.sizeReversePrimaryHash));
		sb.append(getCreateSecondaryHash("reverse_secondary", parameters.sizeReverseSecondaryHash, parameters.sizeMaxString));
		sb.append(getCreateLongStrings());
		// getLoadCommand ends its statement with a newline, which trim removes so that "@" follows
		// the statement directly.
		sb.append(getLoadCommand("direct_primary_hash", "direct-primary.load").trim() + "@"+"\n\n");
		sb.append(getLoadCommand("direct_secondary", "direct-secondary.load").trim() + "@"+"\n\n");
		sb.append(getLoadCommand("reverse_primary_hash", "reverse-primary.load").trim() + "@"+"\n\n");
		sb.append(getLoadCommand("reverse_secondary", "reverse-secondary.load").trim() + "@"+"\n\n");
		sb.append(getLoadCommand("long_strings", "long-strings.load").trim() + "@"+"\n\n");
		// AUTO_RUNSTATS was turned off earlier in the script, so these explicit RUNSTATS
		// statements are what collect statistics on the freshly loaded tables.
		sb.append("RUNSTATS ON TABLE " + parameters.userName+"."+"direct_primary_hash"+" ON ALL COLUMNS WITH DISTRIBUTION ON ALL COLUMNS DEFAULT NUM_FREQVALUES 2000 NUM_QUANTILES 50 AND DETAILED INDEXES ALL" + "@"+"\n\n");
		sb.append("RUNSTATS ON TABLE " + parameters.userName+"."+"reverse_primary_hash"+" ON ALL COLUMNS WITH DISTRIBUTION ON ALL COLUMNS DEFAULT NUM_FREQVALUES 2000 NUM_QUANTILES 50 AND DETAILED INDEXES ALL" + "@"+"\n\n");
		sb.append("RUNSTATS ON TABLE " + parameters.userName+"."+"direct_secondary"+" ON ALL COLUMNS WITH DISTRIBUTION ON ALL COLUMNS DEFAULT NUM_FREQVALUES 2000 NUM_QUANTILES 50 AND DETAILED INDEXES ALL" + "@"+"\n\n");
		sb.append("RUNSTATS ON TABLE " + parameters.userName+"."+"reverse_secondary"+" ON ALL COLUMNS WITH DISTRIBUTION ON ALL COLUMNS DEFAULT NUM_FREQVALUES 2000 NUM_QUANTILES 50 AND DETAILED INDEXES ALL" + "@"+"\n\n");
		sb.append("RUNSTATS ON TABLE " + parameters.userName+"."+"long_strings"+" ON ALL COLUMNS WITH DISTRIBUTION ON ALL COLUMNS DEFAULT NUM_FREQVALUES 2000 NUM_QUANTILES 50 AND DETAILED INDEXES ALL" + "@"+"\n\n");
		sb.append("DISCONNECT " + parameters.databaseName + "@"+"\n\n");

		return sb.toString();
	}

	/**
	 * Each row holds an entry, a graph id, a spill integer and numProps prop/val column pairs.
	 * With numProps 2, the columns after spill are prop0, val0, prop1, val1, and only the last val
	 * gets no trailing comma. The entry index is the clustering index, so rows are kept in entry
	 * order.
	 */
	private String getCreatePrimaryHash(String tableName, int numProps, int maxString, int graphIDSize, int spillSize) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE " + tableName + "(\n");
		sb.append("entry" + " VARCHAR(" + maxString + ") NOT NULL,\n");
		sb.append("gid" + " VARCHAR(" + graphIDSize + ") NOT NULL,\n");
		sb.append("spill" + " INTEGER NOT NULL,\n");
		for (int i = 0; i < numProps; i++) {
			sb.append("prop" + i + " VARCHAR(" + maxString + "),\n");
			sb.append("val" + i + " VARCHAR(" + maxString + ")");
			if (i < numProps - 1) {
				sb.append(",");
			}
			sb.append("\n");
		}
		sb.append(") VALUE COMPRESSION COMPRESS YES@"+"\n");
		sb.append("CREATE INDEX " + "idx_entry_" + tableName + " ON " + tableName + "(" + "entry" + ") CLUSTER ALLOW REVERSE SCANS" + "@"+"\n");
		sb.append("CREATE INDEX " + "idx_gid_" + tableName + " ON " + tableName + "(" + "gid" + ") ALLOW REVERSE SCANS" + "@"+"\n\n");
		return sb.toString();
	}

	/**
	 * Creates a two-column list table of list_id and elem, indexed on list_id so that all elements
	 * of one list can be fetched together.
	 */
	private String getCreateSecondaryHash(String tableName, int numElems, int maxString) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE " + tableName + "(\n");
		sb.append("list_id" + " VARCHAR(" + maxString + ") NOT NULL,\n");
		sb.append("elem" + " VARCHAR(" + maxString + ")");
		sb.append("\n");
		sb.append(")\n VALUE COMPRESSION COMPRESS YES@"+"\n\n");
		sb.append("CREATE INDEX " + "idx_lid_" + tableName + " ON " + tableName + "(" + "list_id" + ") ALLOW REVERSE SCANS" + "@"+"\n\n");
		return sb.toString();
	}

	private String getCreateLongStrings() {
		StringBuilder sb = new StringBuilder();
		// The short_string column must hold an MD5-sized hash plus Constants.PREFIX_SHORT_STRING,
		// so its width is the sum of the two lengths.
		int prefixSize = Constants.LONG_STRING_HASH_SIZES.get("MD5");
		int shortStringSize = prefixSize + Constants.PREFIX_SHORT_STRING.length();
		sb.append("CREATE TABLE " + "long_strings" + "(\n");
		sb.append("short_string" +" VARCHAR ("+shortStringSize+") NOT NULL,\n");
		sb.append("long_string" +" VARCHAR(2000) NOT NULL,\n");
		// The primary key on short_string and the unique constraint on long_string together map
		// each long string to exactly one short key, and each short key to one long string.
		sb.append("PRIMARY KEY("+"short_string" +"),\n");
		sb.append("UNIQUE("+"long_string"+"))"+"@"+"\n\n");
		return sb.toString();
	}

	/**
	 * The returned statement carries no "@"; getSchemaScript trims the trailing newline and
	 * appends the terminator. The source path is dataPath joined to fileName with the platform
	 * separator.
	 */
	public String getLoadCommand(String tableName, String fileName) {
		StringBuilder sb = new StringBuilder();
		// Integer.toHexString(96) gives "60", so fields are separated by the backquote character.
		// Loaded values must not contain a backquote. The double quote is the character
		// delimiter, so the predicates that the load files write in quotes load without them.
		sb.append("LOAD FROM " + dataPath + File.separator + fileName + " OF DEL MODIFIED BY fastparse keepblanks coldel0x" +Integer.toHexString(96) + " INSERT INTO " + tableName + " NONRECOVERABLE INDEXING MODE REBUILD"+"\n");
		return sb.toString();
	}

}
