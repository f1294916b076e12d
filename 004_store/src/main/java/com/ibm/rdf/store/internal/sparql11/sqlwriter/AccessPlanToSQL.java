package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.HashingHelper;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.Constant;
import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.IRI;
import com.ibm.rdf.store.internal.sparql11.model.NumericExpression;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.RelationalExpression;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.sparql11.model.VariableExpression;
import com.ibm.rdf.store.internal.sparql11.planner.GraphNode;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement;
import com.ibm.wala.util.collections.Pair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the SQL of the steps of an access plan. nodeToSqlAlias names the SQL alias of each plan
 * node, SqlNodeId the node being written.
 *
 * Each step is one common table expression named by its table name. A variable ?x is column
 * V_x, and V_x_TYP holds its type id where it may be a literal; a step carries the columns of the
 * step it extends. A lookup step reads the direct primary table (subject entries) or the reverse
 * primary table (object entries); a value that is a list id is expanded from the secondary
 * table.
 */
public class AccessPlanToSQL extends SQLGenerator {
	public Map<String, String> nodeToSqlAlias = new HashMap<String, String>();
	public String SqlNodeId;

	static final String IRI_TYPE = "20";
	static final String BLANK_TYPE = "1";
	static final String DEFAULT_GRAPH = "DEF";

	private final Store store;
	private final QueryInfo queryInfo;
	/** The columns of each step written: variable name to whether it has a type column. */
	private final Map<String, LinkedHashMap<String, Boolean>> columns = new HashMap<String, LinkedHashMap<String, Boolean>>();

	public AccessPlanToSQL(Store store, QueryInfo queryInfo) {
		this.store = store;
		this.queryInfo = queryInfo;
	}

	/**
	 * The value as the store keeps it: as is, or, over maxStringLen UTF-8 bytes, as the long
	 * string's prefixed hash.
	 */
	public static String getSID(String value, int maxStringLen) {
		try {
			if (value.getBytes("UTF-8").length > maxStringLen) {
				return Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(value);
			}
		} catch (UnsupportedEncodingException e) {
			throw new RdfStoreException(e.getMessage(), e);
		} catch (HashingException e) {
			throw new RdfStoreException(e.getMessage(), e);
		}
		return value;
	}

	static String col(String var) {
		return "V_" + var.replaceAll("[^A-Za-z0-9_]", "_");
	}

	static String typCol(String var) {
		return col(var) + "_TYP";
	}

	LinkedHashMap<String, Boolean> getColumns(PlanElement pe) {
		return pe == null ? new LinkedHashMap<String, Boolean>() : columns.get(pe.getTableName());
	}

	/**
	 * The type of a variable of a step: its type column, or for a variable bound to IRIs only, 1
	 * for a blank node and 20 for an IRI.
	 */
	String typeExpr(String alias, String var, LinkedHashMap<String, Boolean> cols) {
		if (Boolean.TRUE.equals(cols.get(var))) {
			return alias + "." + typCol(var);
		}
		return "CASE WHEN SUBSTR(" + alias + "." + col(var) + ",1," + Constants.PREFIX_BLANK_NODE.length() + ") = '"
				+ Constants.PREFIX_BLANK_NODE + "' THEN " + BLANK_TYPE + " ELSE " + IRI_TYPE + " END";
	}

	/**
	 * The body of the common table expression of a step; its parameters are added in the order
	 * of their markers.
	 */
	public String getStepSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		SqlNodeId = pe.getTableName();
		switch (pe.getType()) {
		case GRAPH_NODE_DPH_SELECT:
		case GRAPH_NODE_RPH_SELECT:
		case GRAPH_NODE_DPH_ROW_TRANSPOSE:
		case GRAPH_NODE_RPH_ROW_TRANSPOSE:
			return getLookupSQL(pe, params);
		case GROUP_GRAPH_PATTERN_UNION_ALL:
			return getUnionSQL(pe, params);
		case GROUP_GRAPH_PATTERN:
		case GROUP_GRAPH_OPTIONAL_FINAL:
			return pe.getChildren().size() == 2 ? getJoinSQL(pe, params) : getFilterSQL(pe, params);
		default:
			throw new SQLWriterException("Plan element not supported: " + pe.getType());
		}
	}

	// ---- lookups

	/** A value read by a lookup: a column of the inner select and, where there is one, its type. */
	private class Slot {
		String inner;
		String innerTyp;
		String secondary;
		String value() {
			return "COALESCE(" + secondary + ".elem, R." + inner + ")";
		}
		String type() {
			return innerTyp == null ? null : "COALESCE(" + secondary + ".typ, R." + innerTyp + ")";
		}
	}

	private String getLookupSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		boolean direct = pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_SELECT
				|| pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_ROW_TRANSPOSE;
		boolean transpose = pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_ROW_TRANSPOSE
				|| pe.getType() == PlanElement.Type.GRAPH_NODE_RPH_ROW_TRANSPOSE;
		int size = direct ? store.getDPrimarySize() : ((StoreImpl) store).getRPrimarySize();
		String primary = direct ? store.getDirectPrimary() : ((StoreImpl) store).getReversePrimary();
		String secondary = direct ? store.getDirectSecondary() : ((StoreImpl) store).getReverseSecondary();

		PlanElement prev = pe.getPrevious();
		LinkedHashMap<String, Boolean> prevCols = getColumns(prev);
		LinkedHashMap<String, Boolean> cols = new LinkedHashMap<String, Boolean>(prevCols);
		// where each variable is known in the outer select: value and type (null: IRIs only)
		Map<String, String[]> bound = new LinkedHashMap<String, String[]>();
		List<String> inner = new ArrayList<String>();
		List<String> innerParams = new ArrayList<String>();
		List<String> innerWhere = new ArrayList<String>();
		List<String> innerWhereParams = new ArrayList<String>();
		List<String> outerWhere = new ArrayList<String>();
		List<String> outerParams = new ArrayList<String>();
		List<String> joins = new ArrayList<String>();

		for (Map.Entry<String, Boolean> c : prevCols.entrySet()) {
			inner.add("P." + col(c.getKey()) + " AS " + col(c.getKey()));
			String t = null;
			if (c.getValue()) {
				inner.add("P." + typCol(c.getKey()) + " AS " + typCol(c.getKey()));
				t = "R." + typCol(c.getKey());
			}
			bound.put(c.getKey(), new String[] { "R." + col(c.getKey()), t });
		}
		inner.add("T.entry AS ENTRY");
		inner.add("T.gid AS GID");
		if (!direct) {
			inner.add("T.typ AS ENTRY_TYP");
		}
		List<String> outerSelect = new ArrayList<String>();

		// the entry node: a known or new variable, or a constant
		GraphNode entry = pe.getEntryNode();
		if (entry.isVariable()) {
			String v = entry.getVariable().getName();
			if (bound.containsKey(v)) {
				innerWhere.add("T.entry = P." + col(v));
				if (!direct && Boolean.TRUE.equals(prevCols.get(v))) {
					innerWhere.add("T.typ = P." + typCol(v));
				}
			} else {
				bound.put(v, new String[] { "R.ENTRY", direct ? null : "R.ENTRY_TYP" });
			}
		} else {
			innerWhere.add("T.entry = ?");
			innerWhereParams.add(getSID(constantValue(entry.getValue()), store.getMaxStringLen()));
			if (!direct) {
				innerWhere.add("T.typ = ?");
				innerWhereParams.add(constantType(entry.getValue()));
			}
		}

		// the graph
		QueryTripleTerm graph = pe.getGraphRestriction();
		if (graph == null) {
			if (pe.isDefaultGraph()) {
				innerWhere.add("T.gid = ?");
				innerWhereParams.add(DEFAULT_GRAPH);
			}
		} else if (graph.isVariable()) {
			String g = graph.getVariable().getName();
			innerWhere.add("T.gid <> ?");
			innerWhereParams.add(DEFAULT_GRAPH);
			if (bound.containsKey(g)) {
				innerWhere.add("T.gid = P." + col(g));
			} else {
				bound.put(g, new String[] { "R.GID", null });
			}
		} else {
			innerWhere.add("T.gid = ?");
			innerWhereParams.add(getSID(graph.getIRI().getValue(), store.getGidMaxStringLen()));
		}

		// the values read: one slot per projected column (or per row-transposed predicate)
		List<Slot> slots = new ArrayList<Slot>();
		Map<String, Slot> slotOf = new HashMap<String, Slot>();
		List<String> slotKeys = new ArrayList<String>();
		String from = primary + " AS T";
		if (transpose) {
			from = transposed(primary, size, direct) + " AS T";
			for (PlanElement.ColumnNames cn : pe.getRTColumnNames()) {
				Slot s = newSlot(slots, secondary, direct, joins);
				inner.add("T.val AS " + s.inner);
				if (s.innerTyp != null) {
					inner.add("T.typ AS " + s.innerTyp);
				}
				inner.add("T.prop AS " + s.inner + "_P");
				outerWhere.add("R." + s.inner + " IS NOT NULL");
				bind(cn.predicate, "R." + s.inner + "_P", null, bound, outerWhere);
				// the value side: the object read from the direct table, the subject from the reverse
				String key = cn.value != null ? cn.value : cn.subject;
				slotOf.put(key, s);
				slotKeys.add(key);
			}
		} else {
			for (PlanElement.ProjectedColumn pc : pe.getProjectedColumns()) {
				if (!pc.isCaseExp || pc.caseWhen == null) {
					continue;
				}
				Slot s = newSlot(slots, secondary, direct, joins);
				inner.add(caseOf(pc.caseWhen, "val", direct, size, innerParams) + " AS " + s.inner);
				if (s.innerTyp != null) {
					inner.add(caseOf(pc.caseWhen, "typ", direct, size, innerParams) + " AS " + s.innerTyp);
				}
				outerWhere.add("R." + s.inner + " IS NOT NULL");
				slotOf.put(pc.valueVar, s);
				slotKeys.add(pc.valueVar);
			}
		}
		for (int i = 0; i < slots.size(); i++) {
			String key = slotKeys.get(i);
			Slot s = slots.get(i);
			if (isGenerated(key)) {
				continue;
			}
			bind(key, s.value(), s.type(), bound, outerWhere);
		}
		// constants and repeated variables
		for (PlanElement.ConstantFilter cf : pe.getWhereClause()) {
			if (cf.type != PlanElement.ValueType.VALUE) {
				continue;
			}
			if (cf.var2 != null) {
				String[] a = bound.get(cf.var1);
				String[] b = bound.get(cf.var2);
				if (a != null && b != null && a != b) {
					outerWhere.add(a[0] + " = " + b[0]);
				}
				continue;
			}
			String var = cf.var1;
			boolean typ = var.endsWith("_typ") || var.equals("LT_TYP");
			Slot s = var.equals("LT_TYP") ? lastSlot(slots) : slotOf.get(typ ? var.substring(0, var.length() - 4) : var);
			if (s == null) {
				continue;
			}
			if (typ) {
				if (s.type() != null) {
					outerWhere.add(s.type() + " = ?");
					outerParams.add(cf.value1);
				}
			} else {
				outerWhere.add(s.value() + " = ?");
				outerParams.add(getSID(cf.value1, store.getMaxStringLen()));
			}
		}

		// outer select: every variable of this step
		for (Map.Entry<String, String[]> e : bound.entrySet()) {
			outerSelect.add(e.getValue()[0] + " AS " + col(e.getKey()));
			if (e.getValue()[1] != null) {
				outerSelect.add(e.getValue()[1] + " AS " + typCol(e.getKey()));
			}
			cols.put(e.getKey(), e.getValue()[1] != null);
		}
		columns.put(pe.getTableName(), cols);

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(join(outerSelect, ", ")).append(" FROM (SELECT ").append(join(inner, ", "));
		sql.append(" FROM ");
		if (prev != null) {
			sql.append(prev.getTableName()).append(" AS P, ");
		}
		sql.append(from);
		if (!innerWhere.isEmpty()) {
			sql.append(" WHERE ").append(join(innerWhere, " AND "));
		}
		sql.append(") AS R");
		for (String j : joins) {
			sql.append(j);
		}
		if (!outerWhere.isEmpty()) {
			sql.append(" WHERE ").append(join(outerWhere, " AND "));
		}
		params.addAll(innerParams);
		params.addAll(innerWhereParams);
		params.addAll(outerParams);
		return sql.toString();
	}

	private static boolean isGenerated(String key) {
		return key.startsWith("Val_") || key.startsWith("c_");
	}

	private static Slot lastSlot(List<Slot> slots) {
		return slots.isEmpty() ? null : slots.get(slots.size() - 1);
	}

	private Slot newSlot(List<Slot> slots, String secondary, boolean direct, List<String> joins) {
		Slot s = new Slot();
		int n = slots.size();
		s.inner = "C" + n;
		s.innerTyp = direct ? "C" + n + "_T" : null;
		s.secondary = "S" + n;
		slots.add(s);
		joins.add(" LEFT OUTER JOIN " + secondary + " AS " + s.secondary + " ON " + s.secondary + ".gid = R.GID AND "
				+ s.secondary + ".list_id = R." + s.inner);
		return s;
	}

	/**
	 * A variable met again in a step is equal to where it is known; a new one is selected.
	 */
	private void bind(String var, String value, String type, Map<String, String[]> bound, List<String> where) {
		String[] b = bound.get(var);
		if (b == null) {
			bound.put(var, new String[] { value, type });
			return;
		}
		where.add(b[0] + " = " + value);
		if (b[1] != null && type != null) {
			where.add(b[1] + " = " + type);
		}
	}

	/**
	 * The value (or type) of the column slot that holds one of the predicates: a CASE over the
	 * slots the store's hashing gives each predicate.
	 */
	private String caseOf(List<PlanElement.ConstantFilter> preds, String what, boolean direct, int size, List<String> params) {
		StringBuilder sb = new StringBuilder("CASE");
		for (PlanElement.ConstantFilter cf : preds) {
			String pred = getSID(cf.value1, store.getMaxStringLen());
			for (int i : slotsOf(cf.value1, direct, size)) {
				sb.append(" WHEN T.prop").append(i).append(" = ? THEN T.").append(what).append(i);
				params.add(pred);
			}
		}
		return sb.append(" END").toString();
	}

	private int[] slotsOf(String predicate, boolean direct, int size) {
		IHashingFamily family = direct ? ((StoreImpl) store).getDirectHashingFamily() : ((StoreImpl) store).getReverseHashingFamily();
		int[] hashes = family == null ? null : family.getHash(predicate);
		if (hashes == null || hashes.length == 0) {
			hashes = new int[size];
			for (int i = 0; i < size; i++) {
				hashes[i] = i;
			}
		}
		return hashes;
	}

	/**
	 * The primary table with one row per filled predicate slot: entry, gid, prop, val (and typ).
	 */
	private String transposed(String primary, int size, boolean direct) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(" UNION ALL ");
			}
			sb.append("SELECT entry, gid, prop").append(i).append(" AS prop, val").append(i).append(" AS val");
			sb.append(direct ? ", typ" + i + " AS typ" : ", typ");
			sb.append(" FROM ").append(primary).append(" WHERE prop").append(i).append(" IS NOT NULL");
		}
		return sb.append(")").toString();
	}

	private static String constantValue(Object v) {
		if (v instanceof Constant) {
			return ((Constant) v).toDataString();
		}
		if (v instanceof IRI) {
			return ((IRI) v).getValue();
		}
		return v.toString();
	}

	private String constantType(Object v) {
		if (v instanceof Constant) {
			return ((Constant) v).toDataType(store.getTypemap()) + "";
		}
		return IRI_TYPE;
	}

	// ---- groups

	private String getJoinSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		boolean optional = pe.getType() == PlanElement.Type.GROUP_GRAPH_OPTIONAL_FINAL;
		PlanElement left = pe.getChildren().get(0);
		PlanElement right = pe.getChildren().get(1);
		LinkedHashMap<String, Boolean> lc = getColumns(left);
		LinkedHashMap<String, Boolean> rc = getColumns(right);
		LinkedHashMap<String, Boolean> cols = new LinkedHashMap<String, Boolean>();
		List<String> select = new ArrayList<String>();
		List<String> on = new ArrayList<String>();
		for (Map.Entry<String, Boolean> e : lc.entrySet()) {
			String v = e.getKey();
			if (rc.containsKey(v)) {
				boolean typed = e.getValue() || rc.get(v);
				String lt = typeExpr("L", v, lc);
				String rt = typeExpr("R", v, rc);
				on.add("((L." + col(v) + " = R." + col(v) + " AND " + lt + " = " + rt + ") OR L." + col(v) + " IS NULL OR R."
						+ col(v) + " IS NULL)");
				select.add("COALESCE(L." + col(v) + ", R." + col(v) + ") AS " + col(v));
				if (typed) {
					select.add("CASE WHEN L." + col(v) + " IS NULL THEN " + rt + " ELSE " + lt + " END AS " + typCol(v));
				}
				cols.put(v, typed);
			} else {
				select.add("L." + col(v) + " AS " + col(v));
				if (e.getValue()) {
					select.add("L." + typCol(v) + " AS " + typCol(v));
				}
				cols.put(v, e.getValue());
			}
		}
		for (Map.Entry<String, Boolean> e : rc.entrySet()) {
			if (!lc.containsKey(e.getKey())) {
				select.add("R." + col(e.getKey()) + " AS " + col(e.getKey()));
				if (e.getValue()) {
					select.add("R." + typCol(e.getKey()) + " AS " + typCol(e.getKey()));
				}
				cols.put(e.getKey(), e.getValue());
			}
		}
		if (select.isEmpty()) {
			select.add("1 AS ONE");
		}
		columns.put(pe.getTableName(), cols);
		StringBuilder sql = new StringBuilder("SELECT ").append(join(select, ", ")).append(" FROM ");
		sql.append(table(left)).append(" AS L ").append(optional ? "LEFT OUTER JOIN " : "INNER JOIN ");
		sql.append(table(right)).append(" AS R ON ").append(on.isEmpty() ? "1 = 1" : join(on, " AND "));
		return sql.toString();
	}

	private String getUnionSQL(PlanElement pe, List<String> params) {
		LinkedHashMap<String, Boolean> cols = new LinkedHashMap<String, Boolean>();
		for (PlanElement child : pe.getChildren()) {
			for (Map.Entry<String, Boolean> e : getColumns(child).entrySet()) {
				cols.put(e.getKey(), Boolean.TRUE.equals(cols.get(e.getKey())) || e.getValue());
			}
		}
		List<String> parts = new ArrayList<String>();
		for (PlanElement child : pe.getChildren()) {
			LinkedHashMap<String, Boolean> cc = getColumns(child);
			List<String> select = new ArrayList<String>();
			for (Map.Entry<String, Boolean> e : cols.entrySet()) {
				String v = e.getKey();
				if (cc.containsKey(v)) {
					select.add("U." + col(v) + " AS " + col(v));
					if (e.getValue()) {
						select.add(typeExpr("U", v, cc) + " AS " + typCol(v));
					}
				} else {
					select.add("CAST(NULL AS VARCHAR(" + store.getMaxStringLen() + ")) AS " + col(v));
					if (e.getValue()) {
						select.add("CAST(NULL AS SMALLINT) AS " + typCol(v));
					}
				}
			}
			if (select.isEmpty()) {
				select.add("1 AS ONE");
			}
			parts.add("SELECT " + join(select, ", ") + " FROM " + table(child) + " AS U");
		}
		columns.put(pe.getTableName(), cols);
		return join(parts, " UNION ALL ");
	}

	private String getFilterSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		PlanElement child = pe.getChildren().get(0);
		LinkedHashMap<String, Boolean> cc = getColumns(child);
		columns.put(pe.getTableName(), new LinkedHashMap<String, Boolean>(cc));
		List<String> select = new ArrayList<String>();
		for (Map.Entry<String, Boolean> e : cc.entrySet()) {
			select.add("X." + col(e.getKey()));
			if (e.getValue()) {
				select.add("X." + typCol(e.getKey()));
			}
		}
		if (select.isEmpty()) {
			select.add("1 AS ONE");
		}
		List<String> where = new ArrayList<String>();
		for (Expression f : pe.getFilters()) {
			where.add("(" + getExpressionSQL(f, "X", cc, params) + ")");
		}
		return "SELECT " + join(select, ", ") + " FROM " + table(child) + " AS X WHERE " + join(where, " AND ");
	}

	/**
	 * An expression over the columns of a step, through SPARQLToSQLExpression. A variable
	 * compared with a number, or in arithmetic, is read as a number.
	 */
	String getExpressionSQL(Expression e, String alias, LinkedHashMap<String, Boolean> cols, List<String> params)
			throws SQLWriterException {
		java.util.Set<String> numeric = new java.util.HashSet<String>();
		numericVariables(e, numeric);
		HashMap<String, Pair<String, String>> map = new HashMap<String, Pair<String, String>>();
		for (Variable v : e.gatherVariables()) {
			String name = v.getName();
			if (!cols.containsKey(name)) {
				map.put(name, Pair.make("CAST(NULL AS VARCHAR(1))", "CAST(NULL AS SMALLINT)"));
				continue;
			}
			String value = alias + "." + col(name);
			String type = typeExpr(alias, name, cols);
			if (numeric.contains(name)) {
				value = "CASE WHEN " + type + " BETWEEN " + TypeMap.DATATYPE_NUMERICS_IDS_START + " AND "
						+ TypeMap.DATATYPE_NUMERICS_IDS_END + " THEN CAST(" + value + " AS DECFLOAT) END";
			}
			map.put(name, Pair.make(value, type));
		}
		SPARQLToSQLExpression translator = new SPARQLToSQLExpression(this);
		List<String> bindings = new ArrayList<String>();
		String sql = translator.getSQLExpression(e, map, store, bindings, queryInfo);
		if (sql == null || sql.trim().length() == 0) {
			throw new SQLWriterException("Expression not supported by the store's SQL translation: " + e);
		}
		params.addAll(bindings);
		return sql;
	}

	private static void numericVariables(Expression e, java.util.Set<String> out) {
		if (e instanceof NumericExpression) {
			addVariables(((NumericExpression) e).getLHS(), out);
			addVariables(((NumericExpression) e).getRHS(), out);
		} else if (e instanceof RelationalExpression) {
			RelationalExpression r = (RelationalExpression) e;
			if (r.getLeft() instanceof VariableExpression && isNumeric(r.getRight())) {
				out.add(((VariableExpression) r.getLeft()).getVariable());
			}
			if (r.getRight() instanceof VariableExpression && isNumeric(r.getLeft())) {
				out.add(((VariableExpression) r.getRight()).getVariable());
			}
			numericVariables(r.getLeft(), out);
			numericVariables(r.getRight(), out);
		} else if (e instanceof com.ibm.rdf.store.internal.sparql11.model.LogicalExpression) {
			for (Expression c : ((com.ibm.rdf.store.internal.sparql11.model.LogicalExpression) e).getComponents()) {
				numericVariables(c, out);
			}
		} else if (e instanceof com.ibm.rdf.store.internal.sparql11.model.UnaryExpression) {
			numericVariables(((com.ibm.rdf.store.internal.sparql11.model.UnaryExpression) e).getExpression(), out);
		}
	}

	private static void addVariables(Expression e, java.util.Set<String> out) {
		for (Variable v : e.gatherVariables()) {
			out.add(v.getName());
		}
	}

	private static boolean isNumeric(Expression e) {
		if (e instanceof NumericExpression) {
			return true;
		}
		Short t = e.gatherVariables().isEmpty() ? e.getReturnType() : null;
		return t != null && t >= TypeMap.DATATYPE_NUMERICS_IDS_START && t <= TypeMap.DATATYPE_NUMERICS_IDS_END;
	}

	/**
	 * A step's table; no step (an empty group) is the one empty row.
	 */
	String table(PlanElement pe) {
		return pe == null ? "SYSIBM.SYSDUMMY1" : pe.getTableName();
	}

	static String join(List<String> parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (sb.length() > 0) {
				sb.append(sep);
			}
			sb.append(p);
		}
		return sb.toString();
	}
}
