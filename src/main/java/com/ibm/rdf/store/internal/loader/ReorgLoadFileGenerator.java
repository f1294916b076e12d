package com.ibm.rdf.store.internal.loader;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.PrimaryGroupHashtable;
import com.ibm.rdf.store.internal.hashing.SimpleHashtable;
import com.ibm.rdf.store.internal.schema.ReorgReport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Writes the load files of the reorganised primary and secondary hash tables from the data the
 * reorg dumped, using the new predicate mappings and the sizes in the reorg report.
 */
public class ReorgLoadFileGenerator {

	private static final char COLDEL = '`';

	private static final char CHARDEL = '"';

	/**
	 * inputDir holds the dumped data, outputDir receives the load files; predicateMappings is the
	 * new mappings file and schemaDDLs the sizes of the new tables.
	 */
	public void createReOrgedFiles(String inputDir, String outputDir, File predicateMappings, ReorgReport report,
			Store store, Map<String, String> schemaDDLs) throws IOException, HashingException {
		String name = store.getStoreName().trim() + "_";
		if (report.isReOrgRequiredForDPH()) {
			rehash(inputDir, outputDir, name + "direct", new GraphColoringHashingFamily(predicateMappings, true, 3), 2, 3,
					store.getDPrimarySize(), Integer.parseInt(schemaDDLs.get("dph_bucket_size")));
		}
		if (report.isReOrgRequiredForRPH()) {
			rehash(inputDir, outputDir, name + "reverse", new GraphColoringHashingFamily(predicateMappings, false, 3), 5, 2,
					store.getRPrimarySize(), Integer.parseInt(schemaDDLs.get("rph_bucket_size")));
		}
	}

	/**
	 * Puts the predicates of each entry of a primary table's dump into the columns the new
	 * hashing family gives them, with as many rows as the entry then needs. A dumped row is its
	 * entry fields (SPILL the last, at spillField), then per column PROP, VAL (and TYP when a
	 * column has 3 fields), then the system predicate columns. The entry's rows are in a row
	 * (the dump is ordered by GID and ENTRY); the reverse table tells entries of the same text
	 * apart by their type, which the entry fields hold. The lists keep their ids, so the secondary
	 * table's rows load as they were dumped (the dump is in the load file's form); a predicate
	 * with more than one value column in an entry gets a list of them.
	 */
	private static void rehash(String inputDir, String outputDir, String side, GraphColoringHashingFamily family,
			int spillField, int fieldsPerColumn, int oldColumns, int newColumns) throws IOException, HashingException {
		File secondary = new File(outputDir, side + "-secondary.load");
		if (!new File(inputDir, side + "-secondary.dmp").getCanonicalFile().equals(secondary.getCanonicalFile())) {
			Files.copy(new File(inputDir, side + "-secondary.dmp").toPath(), secondary.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		try (Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(inputDir, side + "-primary.dmp")),
				StandardCharsets.UTF_8));
				Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, side
						+ "-primary.load")), StandardCharsets.UTF_8));
				Writer lists = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(secondary, true),
						StandardCharsets.UTF_8))) {
			Map<List<String>, List<List<String>>> entries = new LinkedHashMap<List<String>, List<List<String>>>();
			List<String> record;
			String gidAndEntry = null;
			while ((record = readRecord(in)) != null) {
				String key = record.get(0) + COLDEL + record.get(1);
				if (!key.equals(gidAndEntry)) {
					write(out, lists, entries, family, spillField, fieldsPerColumn, oldColumns, newColumns);
					entries.clear();
					gidAndEntry = key;
				}
				List<String> entry = new ArrayList<String>(record.subList(0, spillField));
				if (!entries.containsKey(entry)) {
					entries.put(entry, new ArrayList<List<String>>());
				}
				entries.get(entry).add(record);
			}
			write(out, lists, entries, family, spillField, fieldsPerColumn, oldColumns, newColumns);
		}
	}

	private static void write(Writer out, Writer lists, Map<List<String>, List<List<String>>> entries, GraphColoringHashingFamily family,
			int spillField, int fieldsPerColumn, int oldColumns, int newColumns) throws IOException, HashingException {
		int systemPredicates = spillField + 1 + fieldsPerColumn * oldColumns;
		for (Map.Entry<List<String>, List<List<String>>> e : entries.entrySet()) {
			String gid = e.getKey().get(0);
			Map<String, String[]> values = new LinkedHashMap<String, String[]>();
			List<String> system = new ArrayList<String>();
			for (List<String> record : e.getValue()) {
				for (int i = 0; i < oldColumns; i++) {
					int at = spillField + 1 + fieldsPerColumn * i;
					if (record.get(at) != null) {
						put(values, lists, gid, record.get(at), record.subList(at + 1, at + fieldsPerColumn).toArray(new String[0]));
					}
				}
				// a system predicate's column holds the same value in each row of the entry
				for (int i = systemPredicates; i < record.size(); i++) {
					if (system.size() <= i - systemPredicates) {
						system.add(null);
					}
					if (record.get(i) != null) {
						system.set(i - systemPredicates, record.get(i));
					}
				}
			}
			PrimaryGroupHashtable<String[]> rows = new PrimaryGroupHashtable<String[]>(family, newColumns, null, gid);
			for (Map.Entry<String, String[]> v : values.entrySet()) {
				rows.put(v.getKey(), v.getValue());
			}
			for (Iterator<SimpleHashtable<String[]>> it = rows.getGroupHash(); it.hasNext();) {
				StringBuilder line = new StringBuilder();
				for (String field : e.getKey()) {
					line.append(field(field)).append(COLDEL);
				}
				line.append(rows.isSpill());
				Object[][] columns = it.next().getprimaryHash();
				for (int i = 0; i < newColumns; i++) {
					line.append(COLDEL).append(field((String) columns[0][i]));
					for (int f = 0; f < fieldsPerColumn - 1; f++) {
						line.append(COLDEL).append(columns[1][i] == null ? "" : field(((String[]) columns[1][i])[f]));
					}
				}
				for (String field : system) {
					line.append(COLDEL).append(field(field));
				}
				out.write(line.append('\n').toString());
			}
		}
	}

	/**
	 * Keeps a value (VAL, and TYP on the direct side) of a predicate of the entry. A second value
	 * of the predicate joins the list its first value is, or both go into a new list (its value
	 * in the primary row is the list id, of type 0), the list's rows written to the secondary
	 * load file.
	 */
	private static void put(Map<String, String[]> values, Writer lists, String gid, String predicate, String[] value)
			throws IOException {
		String[] first = values.get(predicate);
		if (first == null) {
			values.put(predicate, value);
		} else if (first[0] != null && first[0].startsWith(Constants.PREFIX_LIST_ID)) {
			element(lists, gid, first[0], value);
		} else if (value[0] != null && value[0].startsWith(Constants.PREFIX_LIST_ID)) {
			element(lists, gid, value[0], first);
			values.put(predicate, value);
		} else {
			String lid = Constants.PREFIX_LIST_ID + UUID.randomUUID().toString().replace("-", "");
			element(lists, gid, lid, first);
			element(lists, gid, lid, value);
			values.put(predicate, value.length > 1 ? new String[] { lid, "0" } : new String[] { lid });
		}
	}

	/**
	 * A row of a secondary table: GID, LIST_ID, ELEM (and TYP on the direct side).
	 */
	private static void element(Writer lists, String gid, String lid, String[] value) throws IOException {
		StringBuilder line = new StringBuilder(field(gid)).append(COLDEL).append(field(lid));
		for (String field : value) {
			line.append(COLDEL).append(field(field));
		}
		lists.write(line.append('\n').toString());
	}

	/**
	 * A field of a load file: a value in double quotes (each one inside doubled), NULL empty.
	 */
	public static String field(String value) {
		return value == null ? "" : CHARDEL + value.replace("\"", "\"\"") + CHARDEL;
	}

	/**
	 * One record of a dump (EXPORT ... OF DEL MODIFIED BY chardel"" coldel`), or null at its end:
	 * a field in double quotes runs to the next single one and may hold line breaks; an empty
	 * field is NULL.
	 */
	private static List<String> readRecord(Reader in) throws IOException {
		int c = in.read();
		while (c == '\r' || c == '\n') {
			c = in.read();
		}
		if (c == -1) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean delimited = false;
		while (true) {
			if (c == CHARDEL && field.length() == 0 && !delimited) {
				delimited = true;
				while ((c = in.read()) != -1 && (c != CHARDEL || (c = in.read()) == CHARDEL)) {
					field.append((char) c);
				}
				continue;
			}
			if (c == COLDEL || c == '\n' || c == -1) {
				String value = field.toString();
				fields.add(delimited || !value.isEmpty() ? value : null);
				if (c != COLDEL) {
					return fields;
				}
				field.setLength(0);
				delimited = false;
			} else if (c != '\r' || delimited) {
				field.append((char) c);
			}
			c = in.read();
		}
	}
}
