package com.ibm.rdf.store.internal.statistics;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.hashing.PredicateMappingsDataSet;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.wala.util.collections.Pair;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Predicate mappings computed from the data of a store: a colouring of the predicates that occur
 * together with one subject (direct) or one object (reverse).
 */
public class DbBasedPredicateMappingMgr {

	private final Store store;

	private final Connection conn;

	public DbBasedPredicateMappingMgr(Store store, Connection conn) {
		this.store = store;
		this.conn = conn;
	}

	/**
	 * The colouring of the direct (or reverse) side: predicate to first colour, predicate to
	 * second colour. Predicates that share a row of the primary table (one entry of one graph)
	 * get different first colours, and different second colours; a predicate's second colour
	 * differs from its first.
	 */
	public Pair<Map<String, Integer>, Map<String, Integer>> calculateColoringFunctionFromDB(boolean forDirect) {
		return color(readCooccurrences(forDirect));
	}

	/**
	 * The two colourings of predicates given with the predicates they share an entry with (see
	 * calculateColoringFunctionFromDB); TDBBasedPredicateMappingMgr colours a TDB store's the same.
	 */
	static Pair<Map<String, Integer>, Map<String, Integer>> color(final Map<String, Set<String>> neighbours) {
		List<String> predicates = new ArrayList<String>(neighbours.keySet());
		// the predicates with the most neighbours are coloured first
		Collections.sort(predicates, new Comparator<String>() {
			public int compare(String a, String b) {
				return neighbours.get(b).size() - neighbours.get(a).size();
			}
		});
		Map<String, Integer> first = new HashMap<String, Integer>();
		Map<String, Integer> second = new HashMap<String, Integer>();
		for (String p : predicates) {
			first.put(p, lowestFreeColor(neighbours.get(p), first, null));
		}
		for (String p : predicates) {
			second.put(p, lowestFreeColor(neighbours.get(p), second, first.get(p)));
		}
		return Pair.make(first, second);
	}

	private static int lowestFreeColor(Set<String> neighbours, Map<String, Integer> colors, Integer taken) {
		Set<Integer> used = new HashSet<Integer>();
		for (String n : neighbours) {
			if (colors.containsKey(n)) {
				used.add(colors.get(n));
			}
		}
		int c = 0;
		while (used.contains(c) || (taken != null && taken == c)) {
			c++;
		}
		return c;
	}

	/**
	 * Each predicate of the primary table with the predicates it shares an entry with.
	 */
	private Map<String, Set<String>> readCooccurrences(boolean forDirect) {
		String table = forDirect ? store.getDirectPrimary() : store.getReversePrimary();
		int columns = forDirect ? store.getDPrimarySize() : store.getRPrimarySize();
		Map<String, Set<String>> neighbours = new LinkedHashMap<String, Set<String>>();
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery("SELECT * FROM " + table + " ORDER BY GID, ENTRY");
			String gid = null;
			String entry = null;
			Set<String> group = new HashSet<String>();
			while (rs.next()) {
				if (!rs.getString("GID").equals(gid) || !rs.getString("ENTRY").equals(entry)) {
					link(neighbours, group);
					group.clear();
					gid = rs.getString("GID");
					entry = rs.getString("ENTRY");
				}
				for (int i = 0; i < columns; i++) {
					String p = rs.getString("PROP" + i);
					if (p != null) {
						group.add(p);
					}
				}
			}
			link(neighbours, group);
		} catch (SQLException e) {
			throw new RdfStoreException(e.getLocalizedMessage(), e);
		} finally {
			DB2CloseObjects.close(rs, st);
		}
		return neighbours;
	}

	static void link(Map<String, Set<String>> neighbours, Set<String> group) {
		for (String p : group) {
			if (!neighbours.containsKey(p)) {
				neighbours.put(p, new HashSet<String>());
			}
			neighbours.get(p).addAll(group);
			neighbours.get(p).remove(p);
		}
	}

	/**
	 * Writes the predicate mappings of both sides to the stream (N-Quads, as
	 * PredicateMappingsDataSet writes them). The stream stays open.
	 */
	public void createPredicateMappings(OutputStream out) {
		PredicateMappingsDataSet ds = new PredicateMappingsDataSet(1, 2);
		ds.writeColoringFunctionToDataset(true, calculateColoringFunctionFromDB(true));
		ds.writeColoringFunctionToDataset(false, calculateColoringFunctionFromDB(false));
		ds.exportToFile(new PrintStream(out));
	}
}
