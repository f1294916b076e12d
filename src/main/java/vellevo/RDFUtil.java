package vellevo;

import static com.ibm.rdf.store.internal.loader.ReorgLoadFileGenerator.field;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.schema.ReorgSchemaCreator;
import com.ibm.rdf.store.internal.service.sql.StoreHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store's Java procedures, run by the database (CREATE PROCEDURE ... EXTERNAL NAME
 * 'vellevo.RDFUtil.x') on the connection of the calling statement.
 */
public class RDFUtil {

	/**
	 * The procedure <store>_T3_STATS: gathers the statistics of the store into its statistics
	 * tables. The arguments may come blank-padded (CHAR(127)).
	 */
	public static void updateStats(String schemaName, String storeName) throws SQLException {
		Connection con = DriverManager.getConnection("jdbc:default:connection");
		String schema = con.getSchema();
		try {
			StoreManager.runStats(con, schemaName.trim(), storeName.trim());
		} finally {
			// the store's connect sets the schema; the caller's session keeps its own
			con.setSchema(schema);
		}
	}

	/**
	 * The procedure <store>_REORG_RDFSTORE: fills the reorganised tables of the store (its status 1
	 * row, which the caller registered) from the store's tables. The predicate mappings table
	 * holds per predicate (PRED) of the direct (TYPE 0) or reverse (TYPE 1) side its candidate
	 * columns COL1, COL2, HASH1; reorgTablesFlag has 2 for the direct side, 1 for the reverse
	 * side. Each side's rows are rehashed into load files in this machine's temporary directory
	 * (where the caller's load script points), which ADMIN_CMD LOAD then loads.
	 */
	public static void reorgStore(String schemaName, String storeName, String predicateMappingsTableName,
			int reorgTablesFlag) throws SQLException, IOException, HashingException {
		Connection con = DriverManager.getConnection("jdbc:default:connection");
		String schema = con.getSchema();
		try {
			con.setSchema(schemaName.trim());
			Store store = StoreHelper.connectReorgedStore(con, schemaName.trim(), storeName.trim(), 0);
			Store reorged = StoreHelper.connectReorgedStore(con, schemaName.trim(), storeName.trim(), 1);
			List<Map<String, int[]>> hashes = new ArrayList<Map<String, int[]>>();
			hashes.add(new HashMap<String, int[]>());
			hashes.add(new HashMap<String, int[]>());
			try (Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("SELECT PRED, TYPE, COL1, COL2, HASH1 FROM " + predicateMappingsTableName.trim())) {
				while (rs.next()) {
					hashes.get(rs.getInt(2)).put(rs.getString(1), new int[] { rs.getInt(3), rs.getInt(4), rs.getInt(5) });
				}
			}
			File dir = new File(System.getProperty("java.io.tmpdir"));
			String name = reorged.getStoreName().trim() + "_";
			if ((reorgTablesFlag & 2) != 0) {
				rehash(con, store.getDirectPrimary(), store.getDirectSecondary(), 2, store.getDPrimarySize(), hashes.get(0),
						reorged.getDPrimarySize(), new File(dir, name + "direct-primary.load"), new File(dir, name
								+ "direct-secondary.load"));
				load(con, reorged.getDirectPrimary(), dir, name + "direct-primary.load");
				load(con, reorged.getDirectSecondary(), dir, name + "direct-secondary.load");
			}
			if ((reorgTablesFlag & 1) != 0) {
				rehash(con, store.getReversePrimary(), store.getReverseSecondary(), 5, store.getRPrimarySize(), hashes.get(1),
						reorged.getRPrimarySize(), new File(dir, name + "reverse-primary.load"), new File(dir, name
								+ "reverse-secondary.load"));
				load(con, reorged.getReversePrimary(), dir, name + "reverse-primary.load");
				load(con, reorged.getReverseSecondary(), dir, name + "reverse-secondary.load");
			}
		} finally {
			con.setSchema(schema);
		}
	}

	private static void load(Connection con, String table, File dir, String file) throws SQLException {
		try (CallableStatement cs = con.prepareCall("CALL SYSPROC.ADMIN_CMD(?)")) {
			cs.setString(1, ReorgSchemaCreator.getLoadCommand(table, dir.getAbsolutePath(), file));
			cs.execute();
		}
	}

	/**
	 * Writes the load files of one side: each entry of the primary table (its columns up to
	 * SPILL, at spill, are the entry; a direct column is PROP, VAL, TYP, a reverse one PROP, VAL)
	 * with its predicates in their new columns, in as many rows as it then needs; and the
	 * secondary table's lists, to which a predicate with more than one value column in an entry
	 * adds a list of them. Values are written as delimited fields.
	 */
	private static void rehash(Connection con, String primary, String secondary, int spill, int oldColumns,
			Map<String, int[]> hashes, int newColumns, File primaryLoad, File secondaryLoad)
			throws SQLException, IOException, HashingException {
		boolean direct = spill == 2;
		Map<String, SecondaryGroupHashtable<Object>> lists = new LinkedHashMap<String, SecondaryGroupHashtable<Object>>();
		try (PrintStream primaryOut = new PrintStream(new FileOutputStream(primaryLoad), false, "UTF-8");
				PrintStream secondaryOut = new PrintStream(new FileOutputStream(secondaryLoad), false, "UTF-8");
				Statement st = con.createStatement()) {
			try (ResultSet rs = st.executeQuery("SELECT * FROM " + secondary + " ORDER BY GID, LIST_ID")) {
				while (rs.next()) {
					element(lists, field(rs.getString("GID")), field(rs.getString("LIST_ID")), direct ? new TypedValue(
							field(rs.getString("ELEM")), rs.getShort("TYP")) : field(rs.getString("ELEM")));
				}
			}
			try (ResultSet rs = st.executeQuery("SELECT * FROM " + primary + " ORDER BY GID, ENTRY" + (direct ? "" : ", TYP"))) {
				int columns = rs.getMetaData().getColumnCount();
				int firstSystem = spill + 2 + (direct ? 3 : 2) * oldColumns;
				String entry = null;
				Map<String, Object> values = new LinkedHashMap<String, Object>();
				List<String> system = new ArrayList<String>();
				while (true) {
					StringBuilder key = new StringBuilder();
					boolean more = rs.next();
					for (int i = 1; more && i <= spill; i++) {
						key.append(field(rs.getString(i))).append('`');
					}
					if (entry != null && !key.toString().equals(entry)) {
						write(primaryOut, lists, entry, values, system, hashes, newColumns);
						values.clear();
						system.clear();
					}
					if (!more) {
						break;
					}
					entry = key.toString();
					for (int i = 0; i < oldColumns; i++) {
						int at = spill + 2 + (direct ? 3 : 2) * i;
						if (rs.getString(at) != null) {
							Object value = direct ? new TypedValue(field(rs.getString(at + 1)), rs.getShort(at + 2))
									: field(rs.getString(at + 1));
							put(lists, values, field(rs.getString(1)), rs.getString(at), value);
						}
					}
					for (int i = firstSystem; i <= columns; i++) {
						int at = i - firstSystem;
						if (system.size() <= at) {
							system.add("");
						}
						if (rs.getString(i) != null) {
							system.set(at, field(rs.getString(i)));
						}
					}
				}
			}
			for (Map.Entry<String, SecondaryGroupHashtable<Object>> list : lists.entrySet()) {
				String[] gidAndList = list.getKey().split("`", 2);
				list.getValue().printHashContent(secondaryOut, gidAndList[1], gidAndList[0]);
			}
		}
	}

	/**
	 * A predicate's value in the entry; a second value joins the list of the first, or both go
	 * into a new list, whose id (type 0) is then the value.
	 */
	private static void put(Map<String, SecondaryGroupHashtable<Object>> lists, Map<String, Object> values, String gid,
			String predicate, Object value) throws HashingException {
		Object first = values.get(predicate);
		if (first == null) {
			values.put(predicate, value);
		} else if (isList(first)) {
			element(lists, gid, text(first), value);
		} else if (isList(value)) {
			element(lists, gid, text(value), first);
			values.put(predicate, value);
		} else {
			String lid = field(Constants.PREFIX_LIST_ID + UUID.randomUUID().toString().replace("-", ""));
			element(lists, gid, lid, first);
			element(lists, gid, lid, value);
			values.put(predicate, value instanceof TypedValue ? new TypedValue(lid, (short) 0) : lid);
		}
	}

	private static void element(Map<String, SecondaryGroupHashtable<Object>> lists, String gid, String lid, Object value)
			throws HashingException {
		String key = gid + '`' + lid;
		if (!lists.containsKey(key)) {
			lists.put(key, new SecondaryGroupHashtable<Object>(value));
		}
		lists.get(key).put(value);
	}

	private static String text(Object value) {
		return value instanceof TypedValue ? ((TypedValue) value).getValue() : (String) value;
	}

	private static boolean isList(Object value) {
		return text(value).startsWith('"' + Constants.PREFIX_LIST_ID);
	}

	/**
	 * The entry's rows: each predicate in the first row where one of its candidate columns is
	 * free, a new row when none is (the entry then spills).
	 */
	private static void write(PrintStream out, Map<String, SecondaryGroupHashtable<Object>> lists, String entry,
			Map<String, Object> values, List<String> system, Map<String, int[]> hashes, int columns) {
		List<SimpleHashtable<Object>> rows = new ArrayList<SimpleHashtable<Object>>();
		for (Map.Entry<String, Object> value : values.entrySet()) {
			int[] candidates = hashes.get(value.getKey());
			if (candidates == null) {
				int hash = (value.getKey().hashCode() & 0x7fffffff) % columns;
				candidates = new int[] { hash, (hash + 1) % columns, (hash + 2) % columns };
			}
			boolean placed = false;
			for (SimpleHashtable<Object> row : rows) {
				if (placed = row.put(value.getKey(), value.getValue(), candidates) != null) {
					break;
				}
			}
			if (!placed) {
				SimpleHashtable<Object> row = new SimpleHashtable<Object>(hashes, columns, value.getValue());
				row.put(value.getKey(), value.getValue(), candidates);
				rows.add(row);
			}
		}
		for (SimpleHashtable<Object> row : rows) {
			StringBuilder line = new StringBuilder(entry).append(rows.size() > 1 ? 1 : 0).append('`').append(row.toRecordLine());
			for (String s : system) {
				line.append(s).append('`');
			}
			out.println(line);
		}
	}
}
