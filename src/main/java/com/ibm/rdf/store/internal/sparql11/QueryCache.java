package com.ibm.rdf.store.internal.sparql11;

import com.hp.hpl.jena.sparql.util.Symbol;
import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL written for earlier queries, kept per store by the parameterized query text (see
 * model.Query.toParameterizedString) and the context. On a hit the parameters are those of the
 * cached SQL with the cached query's constants replaced by the new query's. Active only when the
 * system property vellevo.QueryCache is true.
 */
public class QueryCache {

	private static final QueryCache instance = new QueryCache();

	private static class Entry {
		String storeName;
		ArrayList<String> vars;
		String sql;
		List<String> params;
	}

	private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	public static QueryCache getInstance() {
		return instance;
	}

	private static boolean enabled() {
		return Boolean.parseBoolean(System.getProperty("vellevo.QueryCache"));
	}

	private static String key(String paramSparql, Context ctx, Store store) {
		StringBuilder sb = new StringBuilder(store.getSchemaName()).append('.').append(store.getStoreName()).append('|');
		if (ctx != null) {
			Map<String, String> settings = new TreeMap<String, String>();
			for (Symbol s : ctx.getSymbols())
				settings.put(s.getSymbol(), String.valueOf(ctx.get(s)));
			sb.append(settings).append('|');
		}
		return sb.append(paramSparql).toString();
	}

	/**
	 * The cached SQL for the query, its parameters put in paramsOut; "" on a miss.
	 */
	public String get(String paramSparql, ArrayList<String> varsInSparql, LinkedHashSet<String> safeVars, List<String> paramsOut,
			Context ctx, Store store) {
		if (!enabled())
			return "";
		Entry e = entries.get(key(paramSparql, ctx, store));
		if (e == null || !substitutable(paramSparql, varsInSparql, safeVars, store) || e.vars.size() != varsInSparql.size())
			return "";
		List<String> params = new ArrayList<String>();
		for (String p : e.params) {
			String prefix = "";
			String value = p;
			if (p.startsWith("VS:") || (p.startsWith("VM_") && p.indexOf(':') > 0)) {
				prefix = p.substring(0, p.indexOf(':') + 1);
				value = p.substring(prefix.length());
			}
			int i = e.vars.indexOf(value);
			params.add(i < 0 ? p : prefix + varsInSparql.get(i));
		}
		paramsOut.clear();
		paramsOut.addAll(params);
		return e.sql;
	}

	public void add(String paramSparql, ArrayList<String> varsInSparql, LinkedHashSet<String> safeVars, String sql, List<String> params,
			Context ctx, Store store) {
		if (!enabled() || !substitutable(paramSparql, varsInSparql, safeVars, store))
			return;
		Entry e = new Entry();
		e.storeName = store.getStoreName();
		e.vars = new ArrayList<String>(varsInSparql);
		e.sql = sql;
		e.params = new ArrayList<String>(params);
		entries.put(key(paramSparql, ctx, store), e);
	}

	/**
	 * Constants can be swapped only when each is distinct, short enough to be bound as it is, and
	 * not also written in the query text, so that each parameter value names one constant.
	 */
	private static boolean substitutable(String paramSparql, ArrayList<String> vars, LinkedHashSet<String> safeVars, Store store) {
		if (safeVars.size() != vars.size())
			return false;
		for (String v : vars)
			if (v.length() > store.getMaxStringLen() || paramSparql.contains(v))
				return false;
		return true;
	}

	/**
	 * Drops the cached SQL of the named store.
	 */
	public void remove(String storeName) {
		for (Iterator<Entry> it = entries.values().iterator(); it.hasNext();) {
			if (it.next().storeName.equalsIgnoreCase(storeName))
				it.remove();
		}
	}
}
