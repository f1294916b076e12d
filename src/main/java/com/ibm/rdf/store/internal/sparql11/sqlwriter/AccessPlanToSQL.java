/*
 * Writes each plan step as the body of a SQL common table expression over the store's primary and
 * secondary tables, carrying the variables' columns from step to step. getStepSQL dispatches on
 * the step's type to lookups, paths, joins, unions, filters, negations and BINDs. Each writer
 * reads the column maps that the columns field holds for the steps it builds on and records its
 * own, so steps must be written in plan order. Parameters go into the caller's list in the order
 * of their markers, and closures also leave extra CTEs and their parameters in preludes and
 * preludeParams. Expressions pass through SPARQLToSQLExpression with a map from each variable to
 * its value and type SQL, and groupSQL builds a grouped, aggregated table for a select form.
 */
package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Property;
import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.HashingHelper;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.AggregateExpression;
import com.ibm.rdf.store.internal.sparql11.model.BaseQuery;
import com.ibm.rdf.store.internal.sparql11.model.BuiltinFunctionExpression;
import com.ibm.rdf.store.internal.sparql11.model.Constant;
import com.ibm.rdf.store.internal.sparql11.model.ConstantExpression;
import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.FunctionCallExpression;
import com.ibm.rdf.store.internal.sparql11.model.IRI;
import com.ibm.rdf.store.internal.sparql11.model.LogicalExpression;
import com.ibm.rdf.store.internal.sparql11.model.NumericExpression;
import com.ibm.rdf.store.internal.sparql11.model.ProjectedVariable;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPath;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathElement;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathList;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.RelationalExpression;
import com.ibm.rdf.store.internal.sparql11.model.UnaryExpression;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.sparql11.model.VariableExpression;
import com.ibm.rdf.store.internal.sparql11.planner.GraphNode;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement;
import com.ibm.rdf.store.query.filter.QueryFilterPredicate;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateEquals;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateMember;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateProvider;
import com.ibm.wala.util.collections.Pair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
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

	/**
	 * Type ids written where a value has no type column: IRI_TYPE for an IRI or IRI constant,
	 * BLANK_TYPE for a value with the blank node prefix. DEFAULT_GRAPH is the gid of the default
	 * graph, matched with = for default-graph reads and with <> for a GRAPH variable.
	 */
	static final String IRI_TYPE = "20";
	static final String BLANK_TYPE = "1";
	static final String DEFAULT_GRAPH = "DEF";

	private final Store store;
	private final QueryInfo queryInfo;
	/** The query's context: baseline graphs (Constants.BASELINE_GRAPHS), filter predicates. */
	private final Context ctx;
	/** The columns of each step written: variable name to whether it has a type column. */
	private final Map<String, LinkedHashMap<String, Boolean>> columns = new HashMap<String, LinkedHashMap<String, Boolean>>();

	/**
	 * ctx may be null; baselineGraphs and systemPredicates then add no condition.
	 */
	public AccessPlanToSQL(Store store, QueryInfo queryInfo, Context ctx) {
		this.store = store;
		this.queryInfo = queryInfo;
		this.ctx = ctx;
	}

	/**
	 * The graphs of the baseline graphs (queryrdfstore -baselinegraphs, -baselineprop) as a
	 * condition on a graph column; "" when the query has none.
	 */
	private String baselineGraphs(String gid, List<String> params) {
		// Any value that is not a non-empty collection, null included, adds no condition. Each
		// graph goes in as its stored id under the gid length limit, one marker per graph, so two
		// graphs give gid IN (?, ?).
		Object graphs = ctx == null ? null : ctx.get(Constants.BASELINE_GRAPHS);
		if (!(graphs instanceof Collection) || ((Collection<?>) graphs).isEmpty()) {
			return "";
		}
		List<String> marks = new ArrayList<String>();
		for (Object g : (Collection<?>) graphs) {
			marks.add("?");
			params.add(getSID(g.toString(), store.getGidMaxStringLen()));
		}
		return gid + " IN (" + String.join(", ", marks) + ")";
	}

	/**
	 * The filter predicates (Symbols.queryFilterPredicates, queryrdfstore -systempredicates) on
	 * the store's system predicate columns of a primary table row, as DB2DescribeStrategy reads
	 * them: a value to equal, or values to be one of.
	 */
	private void systemPredicates(List<String> where, List<String> params) {
		// The provider is asked once per system predicate of the store. A predicate it gives no
		// filter for, or a filter of another kind or with no values, adds nothing. Conditions use
		// alias T, the primary table of a lookup's inner select, which is the only caller.
		Object o = ctx == null ? null : ctx.get(Symbols.queryFilterPredicates);
		if (!(o instanceof QueryFilterPredicateProvider) || store.getSystemPredicates() == null) {
			return;
		}
		for (Map.Entry<Property, String> sp : store.getSystemPredicates().entrySet()) {
			QueryFilterPredicate f = ((QueryFilterPredicateProvider) o).getQueryFilterPredicate(sp.getKey());
			if (f instanceof QueryFilterPredicateEquals && ((QueryFilterPredicateEquals) f).getValue() != null) {
				where.add("T." + sp.getValue() + " = ?");
				params.add(((QueryFilterPredicateEquals) f).getValue().toString());
			} else if (f instanceof QueryFilterPredicateMember && ((QueryFilterPredicateMember) f).getValues() != null
					&& !((QueryFilterPredicateMember) f).getValues().isEmpty()) {
				List<String> marks = new ArrayList<String>();
				for (Literal l : ((QueryFilterPredicateMember) f).getValues()) {
					marks.add("?");
					params.add(l.toString());
				}
				where.add("T." + sp.getValue() + " IN (" + String.join(", ", marks) + ")");
			}
		}
	}

	/**
	 * The value as the store keeps it: as is, or, over maxStringLen UTF-8 bytes, as the long
	 * string's prefixed hash.
	 */
	public static String getSID(String value, int maxStringLen) {
		try {
			// Length is measured in UTF-8 bytes, not characters. With maxStringLen 4, "abcd" stays
			// as is, but "abcdé" (6 bytes) is replaced by the prefix and hash. Both checked
			// exceptions become unchecked store exceptions.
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
		// Every character other than a letter, digit or underscore becomes an underscore, so ?a-b
		// is column V_a_b; typCol appends _TYP to that.
		return "V_" + var.replaceAll("[^A-Za-z0-9_]", "_");
	}

	static String typCol(String var) {
		return col(var) + "_TYP";
	}

	void setColumns(PlanElement pe, LinkedHashMap<String, Boolean> cols) {
		columns.put(pe.getTableName(), cols);
	}

	LinkedHashMap<String, Boolean> getColumns(PlanElement pe) {
		// No step (null, an empty group) has no columns. A step not yet written has no entry and
		// yields null, so a step's inputs must be written first.
		return pe == null ? new LinkedHashMap<String, Boolean>() : columns.get(pe.getTableName());
	}

	/**
	 * The type of a variable of a step: its type column, or for a variable bound to IRIs only, 1
	 * for a blank node and 20 for an IRI.
	 */
	String typeExpr(String alias, String var, LinkedHashMap<String, Boolean> cols) {
		// Only an explicit TRUE counts as a type column. A variable absent from cols, or without a
		// type column, falls back to the prefix test of subjectType on its value column.
		if (Boolean.TRUE.equals(cols.get(var))) {
			return alias + "." + typCol(var);
		}
		return subjectType(alias + "." + col(var));
	}

	/**
	 * The body of the common table expression of a step; its parameters are added in the order
	 * of their markers.
	 */
	public String getStepSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		// Set before dispatch and kept at this step's name until the next call.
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
			// The planner makes join and OPTIONAL elements with two children and filter elements
			// (FILTER, VALUES) with one, so the child count picks the writer.
			return pe.getChildren().size() == 2 ? getJoinSQL(pe, params) : getFilterSQL(pe, params);
		case GROUP_GRAPH_MINUS:
		case GROUP_GRAPH_EXISTS:
		case GROUP_GRAPH_NOT_EXISTS:
			return getNegationSQL(pe);
		case BIND:
			return getBindSQL(pe, params);
		case PROPERTY_PATH_EDGE:
			return getPathSQL(pe, params);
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
		/**
		 * Where the inner column holds a list id that the secondary table knows, each list element
		 * replaces it, one row per element through the left join. Otherwise the secondary alias is
		 * null and the column's own value stays.
		 */
		String value() {
			return "COALESCE(" + secondary + ".elem, R." + inner + ")";
		}
		/**
		 * Only direct lookups have a type column per slot. Reverse slots have none, so type() is
		 * null and no type is recorded for them.
		 */
		String type() {
			return innerTyp == null ? null : "COALESCE(" + secondary + ".typ, R." + innerTyp + ")";
		}
	}

	/**
	 * Uses two nested selects. The inner one joins the previous step's rows (P) with the primary
	 * table (T) and names each read value C0, C1 and so on. The outer one (R) left joins one
	 * secondary alias per slot to expand lists, tests the expanded values, and names every bound
	 * variable's column.
	 */
	private String getLookupSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		boolean direct = pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_SELECT
				|| pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_ROW_TRANSPOSE;
		boolean transpose = pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_ROW_TRANSPOSE
				|| pe.getType() == PlanElement.Type.GRAPH_NODE_RPH_ROW_TRANSPOSE;
		// size is the number of predicate slots per primary row; only the transposed form uses it.
		int size = direct ? store.getDPrimarySize() : store.getRPrimarySize();
		String primary = direct ? store.getDirectPrimary() : store.getReversePrimary();
		String secondary = direct ? store.getDirectSecondary() : store.getReverseSecondary();

		PlanElement prev = pe.getPrevious();
		LinkedHashMap<String, Boolean> prevCols = getColumns(prev);
		// The step starts with every column of the step before, so variables flow forward and new
		// ones are added as they are bound.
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

		// Each previous column passes through the inner select under its own name and is recorded
		// as bound at R. A later use of the same variable then becomes an equality instead of a
		// new column.
		for (Map.Entry<String, Boolean> c : prevCols.entrySet()) {
			inner.add("P." + col(c.getKey()) + " AS " + col(c.getKey()));
			String t = null;
			if (c.getValue()) {
				inner.add("P." + typCol(c.getKey()) + " AS " + typCol(c.getKey()));
				t = "R." + typCol(c.getKey());
			}
			bound.put(c.getKey(), new String[] { "R." + col(c.getKey()), t });
		}
		// The reverse table stores each entry's type. The direct one has none; its entries' type
		// is derived later from the value's prefix.
		inner.add("T.entry AS ENTRY");
		inner.add("T.gid AS GID");
		if (!direct) {
			inner.add("T.typ AS ENTRY_TYP");
		}
		List<String> outerSelect = new ArrayList<String>();

		// the entry node: a known or new variable, or a constant
		GraphNode entry = pe.getEntryNode();
		// An entry variable already bound joins T to P; a new one is bound to R.ENTRY. The type is
		// also matched only on the reverse table, and only when the previous step has a type
		// column for the variable.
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
			// A constant entry is matched by its stored id. On the reverse table it is also
			// matched by its type id: a literal's type map id, otherwise IRI_TYPE.
			innerWhere.add("T.entry = ?");
			innerWhereParams.add(getSID(constantValue(entry.getValue()), store.getMaxStringLen()));
			if (!direct) {
				innerWhere.add("T.typ = ?");
				innerWhereParams.add(constantType(entry.getValue()));
			}
		}

		// the graph
		String g = graphCondition(pe, "T.gid", innerWhere, innerWhereParams);
		// A GRAPH variable that is already bound is equated to P's column of that name. A new one
		// is bound to R.GID with no type column.
		if (g != null && bound.containsKey(g)) {
			innerWhere.add("T.gid = P." + col(g));
		} else if (g != null) {
			bound.put(g, new String[] { "R.GID", null });
		}
		// Baseline graph and system predicate conditions go into the inner WHERE, with their
		// parameters after the graph's.
		String baselines = baselineGraphs("T.gid", innerWhereParams);
		if (baselines.length() > 0) {
			innerWhere.add(baselines);
		}
		systemPredicates(innerWhere, innerWhereParams);

		// the values read: one slot per projected column (or per row-transposed predicate)
		List<Slot> slots = new ArrayList<Slot>();
		Map<String, Slot> slotOf = new HashMap<String, Slot>();
		List<String> slotKeys = new ArrayList<String>();
		String from = primary + " AS T";
		// Row transpose gives one row per filled predicate slot, so no hashing is needed. Each
		// ColumnNames reads its predicate from T.prop, bound to the predicate variable, and its
		// value from T.val. Non-transposed reads locate each predicate's value through caseOf
		// instead.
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
			// Only CASE columns with predicates read values; other projected columns add no slot
			// here.
			for (PlanElement.ProjectedColumn pc : pe.getProjectedColumns()) {
				if (!pc.isCaseExp || pc.caseWhen == null) {
					continue;
				}
				Slot s = newSlot(slots, secondary, direct, joins);
				List<String> preds = new ArrayList<String>();
				for (PlanElement.ConstantFilter cf : pc.caseWhen) {
					preds.add(cf.value1);
				}
				// The type CASE repeats the predicate markers, so innerParams holds the value
				// markers and then the type markers, in select-list order.
				inner.add(caseOf(preds, "val", direct, innerParams) + " AS " + s.inner);
				if (s.innerTyp != null) {
					inner.add(caseOf(preds, "typ", direct, innerParams) + " AS " + s.innerTyp);
				}
				// The CASE yields null when the entry has none of the column's predicates, so this
				// test drops such rows and makes the triple's predicate required.
				outerWhere.add("R." + s.inner + " IS NOT NULL");
				slotOf.put(pc.valueVar, s);
				slotKeys.add(pc.valueVar);
			}
		}
		// Slots and keys are added together, so index i pairs them. Keys starting Val_ or c_ are
		// the element's fresh names, not query variables. They are not projected, but the where
		// clause below still reaches them through slotOf.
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
			// Two variables that must be equal get an equality only when both are bound and are
			// not the very same binding. A side that is not bound is left unchecked here.
			if (cf.var2 != null) {
				String[] a = bound.get(cf.var1);
				String[] b = bound.get(cf.var2);
				if (a != null && b != null && a != b) {
					outerWhere.add(a[0] + " = " + b[0]);
				}
				continue;
			}
			// A name ending _typ tests the type of the slot named without that suffix; for
			// example, Val_0_typ tests slot Val_0. LT_TYP tests the last slot created. A type test
			// on a reverse slot, which has no type, is dropped. A value is compared as its stored
			// id.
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
			// Each bound variable is selected once, with a type column only where one is known.
			// cols records which, for the steps that read this one.
			outerSelect.add(e.getValue()[0] + " AS " + col(e.getKey()));
			if (e.getValue()[1] != null) {
				outerSelect.add(e.getValue()[1] + " AS " + typCol(e.getKey()));
			}
			cols.put(e.getKey(), e.getValue()[1] != null);
		}
		columns.put(pe.getTableName(), cols);

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(String.join(", ", outerSelect)).append(" FROM (SELECT ").append(String.join(", ", inner));
		sql.append(" FROM ");
		// The first step of a group has no previous table and reads the primary table alone.
		if (prev != null) {
			sql.append(prev.getTableName()).append(" AS P, ");
		}
		sql.append(from);
		if (!innerWhere.isEmpty()) {
			sql.append(" WHERE ").append(String.join(" AND ", innerWhere));
		}
		sql.append(") AS R");
		// The secondary joins follow the inner select's alias because they join on its C columns
		// and GID.
		for (String j : joins) {
			sql.append(j);
		}
		if (!outerWhere.isEmpty()) {
			sql.append(" WHERE ").append(String.join(" AND ", outerWhere));
		}
		// Parameters follow the text: inner select CASE markers, then inner WHERE markers, then
		// outer WHERE markers. The outer select and the joins have none.
		params.addAll(innerParams);
		params.addAll(innerWhereParams);
		params.addAll(outerParams);
		return sql.toString();
	}

	/**
	 * The graph of a step as a condition on its graph column gid: the default graph, any named
	 * graph (a graph variable, whose name is returned for the caller to bind; else null), or the
	 * graph named.
	 */
	private String graphCondition(PlanElement pe, String gid, List<String> where, List<String> params) {
		// Outside GRAPH with the union default graph, nothing is added, so rows of every graph
		// match. Graph names use the gid length limit, not maxStringLen as values do.
		QueryTripleTerm graph = pe.getGraphRestriction();
		if (graph == null) {
			if (pe.isDefaultGraph()) {
				where.add(gid + " = ?");
				params.add(DEFAULT_GRAPH);
			}
			return null;
		}
		if (graph.isVariable()) {
			where.add(gid + " <> ?");
			params.add(DEFAULT_GRAPH);
			return graph.getVariable().getName();
		}
		where.add(gid + " = ?");
		params.add(getSID(graph.getIRI().getValue(), store.getGidMaxStringLen()));
		return null;
	}

	private static boolean isGenerated(String key) {
		// The prefixes of fresh names such as Val_0 and c_1.
		return key.startsWith("Val_") || key.startsWith("c_");
	}

	private static Slot lastSlot(List<Slot> slots) {
		// Returns null when the step reads no slot; an LT_TYP test is then skipped.
		return slots.isEmpty() ? null : slots.get(slots.size() - 1);
	}

	private Slot newSlot(List<Slot> slots, String secondary, boolean direct, List<String> joins) {
		// Slot n gets column Cn (plus Cn_T on the direct table) and secondary alias Sn. Its left
		// join matches list rows of the same graph whose list_id is the slot's value; for example,
		// slot 2 joins S2 ON S2.gid = R.GID AND S2.list_id = R.C2.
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
		// The first binding wins; later ones only add conditions. Types are compared only when
		// both sides have one, so a binding without a type is matched by value alone.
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
	private String caseOf(List<String> preds, String what, boolean direct, List<String> params) {
		// Each predicate is tried at every slot its hash gives. A predicate hashed to slots 2 and
		// 5 gives CASE WHEN T.prop2 = ? THEN T.val2 WHEN T.prop5 = ? THEN T.val5 END, with its
		// stored id added twice. No match gives null.
		StringBuilder sb = new StringBuilder("CASE");
		for (String p : preds) {
			String pred = getSID(p, store.getMaxStringLen());
			for (int i : slotsOf(p, direct)) {
				sb.append(" WHEN T.prop").append(i).append(" = ? THEN T.").append(what).append(i);
				params.add(pred);
			}
		}
		return sb.append(" END").toString();
	}

	private int[] slotsOf(String predicate, boolean direct) {
		// The store must be a StoreImpl. The hash family gives the slot indexes a predicate may
		// occupy, and the direct and reverse tables have families of their own.
		IHashingFamily family = direct ? ((StoreImpl) store).getDirectHashingFamily() : ((StoreImpl) store).getReverseHashingFamily();
		return family.getHash(predicate);
	}

	/**
	 * The primary table with one row per filled predicate slot: entry, gid, prop, val (and typ).
	 */
	private String transposed(String primary, int size, boolean direct) {
		// For example, size 2 on the direct table gives (SELECT entry, gid, prop0 AS prop, val0 AS
		// val, typ0 AS typ ... WHERE prop0 IS NOT NULL UNION ALL the same for slot 1). The reverse
		// table's single typ column, the entry's type, is reused in every branch.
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
		// A literal is compared by its data string and an IRI by its value; any other object by
		// toString.
		if (v instanceof Constant) {
			return ((Constant) v).toDataString();
		}
		if (v instanceof IRI) {
			return ((IRI) v).getValue();
		}
		return v.toString();
	}

	private String constantType(Object v) {
		// Anything that is not a literal constant is typed as an IRI.
		if (v instanceof Constant) {
			return ((Constant) v).toDataType(store.getTypemap()) + "";
		}
		return IRI_TYPE;
	}

	// ---- property paths

	/**
	 * Common table expressions a path step needs before its own (name, body), with their
	 * parameters; PlanToSQL writes them ahead of the step.
	 */
	final List<String[]> preludes = new ArrayList<String[]>();
	/**
	 * Holds the parameters of all preludes, in the order the preludes are added. Neither list is
	 * cleared in this class, so both grow across the steps this writer writes.
	 */
	final List<String> preludeParams = new ArrayList<String>();

	/**
	 * The longest path that a repeated step (+, *) follows: vellevo.MaxRecursionLevel
	 * (queryrdfstore -maxrecursionlevel), 10 if not set.
	 */
	static int maxRecursionLevel() {
		try {
			// Values below 1 become 1, and a value that is not a number becomes 10. With the
			// property set to 0, a closure follows one step only.
			return Math.max(1, Integer.parseInt(System.getProperty("vellevo.MaxRecursionLevel", "10")));
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	/**
	 * A path triple: the rows of the step before joined with the pairs the path connects (S, ST
	 * the start and its type, O, OT the end and its type, G the graph).
	 */
	private String getPathSQL(PlanElement pe, List<String> params) {
		PlanElement prev = pe.getPrevious();
		LinkedHashMap<String, Boolean> prevCols = getColumns(prev);
		LinkedHashMap<String, Boolean> cols = new LinkedHashMap<String, Boolean>(prevCols);
		QueryTriple t = pe.getPathTriple();
		// union is true outside GRAPH with the union default graph, so chained steps may cross
		// graphs; otherwise each chain stays within one graph.
		boolean union = pe.getGraphRestriction() == null && !pe.isDefaultGraph();
		List<String> relParams = new ArrayList<String>();
		// The path's SQL comes before the WHERE in the text, so relParams go before whereParams.
		String rel = relation(t.getPredicate().getPropertyPathList(), pe.getTableName(), union, relParams);
		List<String> select = new ArrayList<String>();
		List<String> where = new ArrayList<String>();
		List<String> whereParams = new ArrayList<String>();
		// P.* carries every column of the step before, type columns included.
		if (prev != null) {
			select.add("P.*");
		}
		Map<String, String[]> added = new HashMap<String, String[]>();
		String[][] ends = { { "R.S", "R.ST" }, { "R.O", "R.OT" } };
		QueryTripleTerm[] terms = { t.getSubject(), t.getObject() };
		// Subject and object each become one of four things. A variable of the previous step joins
		// it; a variable on both ends (?x p+ ?x) becomes an equality between the ends. A new
		// variable becomes a typed column, and a constant becomes equalities with its stored id
		// and type id.
		for (int i = 0; i < 2; i++) {
			QueryTripleTerm term = terms[i];
			if (term.isVariable()) {
				String v = term.getVariable().getName();
				if (prevCols.containsKey(v)) {
					where.add(ends[i][0] + " = P." + col(v) + " AND " + ends[i][1] + " = " + typeExpr("P", v, prevCols));
				} else if (added.containsKey(v)) {
					where.add(ends[i][0] + " = " + added.get(v)[0] + " AND " + ends[i][1] + " = " + added.get(v)[1]);
				} else {
					added.put(v, ends[i]);
					select.add(ends[i][0] + " AS " + col(v));
					select.add(ends[i][1] + " AS " + typCol(v));
					cols.put(v, true);
				}
			} else {
				Object value = term.isConstant() ? term.getConstant() : term.getIRI();
				where.add(ends[i][0] + " = ? AND " + ends[i][1] + " = ?");
				whereParams.add(getSID(constantValue(value), store.getMaxStringLen()));
				whereParams.add(constantType(value));
			}
		}
		// A GRAPH variable already in the previous step is joined to it. A new one is selected
		// without a type column, and nothing is added when the subject or object is the same
		// variable.
		String g = graphCondition(pe, "R.G", where, whereParams);
		if (g != null && prevCols.containsKey(g)) {
			where.add("R.G = P." + col(g));
		} else if (g != null && !added.containsKey(g)) {
			select.add("R.G AS " + col(g));
			cols.put(g, false);
		}
		String baselines = baselineGraphs("R.G", whereParams);
		if (baselines.length() > 0) {
			where.add(baselines);
		}
		// With no previous step and no new variable the select list would be empty, so a constant
		// column keeps the SQL valid.
		if (select.isEmpty()) {
			select.add("1 AS ONE");
		}
		columns.put(pe.getTableName(), cols);
		params.addAll(relParams);
		params.addAll(whereParams);
		return "SELECT " + String.join(", ", select) + " FROM " + (prev == null ? "" : table(prev) + " AS P, ") + "(" + rel
				+ ") AS R" + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where));
	}

	/** Alternatives: the pairs of each. */
	private String relation(PropertyPathList list, String name, boolean union, List<String> params) {
		// For example, two alternatives give SELECT * FROM (a) AS A UNION ALL SELECT * FROM (b) AS
		// A.
		List<String> parts = new ArrayList<String>();
		for (PropertyPath pp : list) {
			parts.add(sequence(pp, name, union, params));
		}
		return parts.size() == 1 ? parts.get(0)
				: "SELECT * FROM (" + String.join(") AS A UNION ALL SELECT * FROM (", parts) + ") AS A";
	}

	/** A sequence: each step's pairs start where the one before ends, in the same graph. */
	private String sequence(PropertyPath pp, String name, boolean union, List<String> params) {
		// Steps fold from left to right: p1/p2/p3 becomes chain(chain(p1, p2), p3).
		String sql = null;
		for (PropertyPathElement e : pp) {
			String next = element(e, name, union, params);
			sql = sql == null ? next : chain(sql, next, union);
		}
		return sql;
	}

	private static String chain(String a, String b, boolean union) {
		// A pair of A and a pair of B join where B starts at A's end value and type. The result
		// keeps A's start, B's end and A's graph.
		return "SELECT A.S, A.ST, B.O, B.OT, A.G FROM (" + a + ") AS A, (" + b + ") AS B WHERE B.S = A.O AND B.ST = A.OT"
				+ (union ? "" : " AND B.G = A.G");
	}

	private String element(PropertyPathElement e, String name, boolean union, List<String> params) {
		Object el = e.getElement();
		// Zero-length steps add identity pairs, and DISTINCT then removes the duplicates that
		// UNION ALL may produce.
		switch (e.getPathModifier()) {
		case INVERSE:
			return "SELECT I.O AS S, I.OT AS ST, I.S AS O, I.ST AS OT, I.G FROM (" + step(el, name, union, params) + ") AS I";
		case NEGATED:
			return negated((PropertyPathList) el, params);
		case ZERO_OR_ONE:
			return "SELECT DISTINCT * FROM (" + step(el, name, union, params) + " UNION ALL " + identity() + ") AS Z";
		case ZERO_OR_MORE:
			return "SELECT DISTINCT * FROM (" + closure(el, name, union) + " UNION ALL " + identity() + ") AS Z";
		case ONE_OR_MORE:
			return closure(el, name, union);
		default:
			return step(el, name, union, params);
		}
	}

	private String step(Object el, String name, boolean union, List<String> params) {
		// An IRI reads its edges; a nested list of alternatives is a relation of its own.
		return el instanceof IRI ? edges(((IRI) el).getValue(), params) : relation((PropertyPathList) el, name, union, params);
	}

	/**
	 * One or more steps, up to maxRecursionLevel: a common table expression per length, each
	 * extending the pairs of the one before by one step.
	 */
	private String closure(Object el, String name, boolean union) {
		// The step's SQL goes into a prelude, so its markers go to preludeParams, not to the
		// caller's list. On step QS3 with maximum 3 and no earlier preludes, it adds QS3_P0 (one
		// step), QS3_P0_2 (QS3_P0 joined with QS3_P0) and QS3_P0_3 (QS3_P0_2 joined with QS3_P0),
		// and returns their distinct union. Longer paths are not found.
		List<String> stepParams = new ArrayList<String>();
		String step = step(el, name, union, stepParams);
		String base = name + "_P" + preludes.size();
		preludes.add(new String[] { base, step });
		preludeParams.addAll(stepParams);
		String last = base;
		List<String> levels = new ArrayList<String>();
		levels.add("SELECT * FROM " + base);
		int max = maxRecursionLevel();
		for (int i = 2; i <= max; i++) {
			String level = base + "_" + i;
			preludes.add(new String[] { level, "SELECT DISTINCT A.S, A.ST, B.O, B.OT, A.G FROM " + last + " AS A, " + base
					+ " AS B WHERE B.S = A.O AND B.ST = A.OT" + (union ? "" : " AND B.G = A.G") });
			levels.add("SELECT * FROM " + level);
			last = level;
		}
		return "SELECT DISTINCT * FROM (" + String.join(" UNION ALL ", levels) + ") AS C";
	}

	/** The pairs of one predicate: a subject and each of its values (a list's elements too). */
	private String edges(String predicate, List<String> params) {
		// Only the direct table is read. A subject whose row lacks the predicate gets null from
		// the CASE and is dropped by E.val IS NOT NULL, and a list value gives one pair per
		// element. The value CASE's markers come before the type CASE's, as in the text.
		List<String> preds = java.util.Collections.singletonList(predicate);
		String val = caseOf(preds, "val", true, params);
		String typ = caseOf(preds, "typ", true, params);
		return "SELECT E.entry AS S, " + subjectType("E.entry") + " AS ST, COALESCE(D.elem, E.val) AS O, COALESCE(D.typ, E.typ)"
				+ " AS OT, E.gid AS G FROM (SELECT T.entry, T.gid, " + val + " AS val, " + typ + " AS typ FROM "
				+ store.getDirectPrimary() + " AS T) AS E LEFT OUTER JOIN " + store.getDirectSecondary()
				+ " AS D ON D.gid = E.gid AND D.list_id = E.val WHERE E.val IS NOT NULL";
	}

	/** The pairs of any predicate but the ones named (forward), or the inverse ones (^p). */
	private String negated(PropertyPathList list, List<String> params) {
		// Each member is a single IRI, which may carry ^. The forward part is written when some
		// names are forward or none is inverse, so !(^q) has only the inverse part. For example,
		// !(p|^q) gives pairs of any predicate but p, united with reversed pairs of any predicate
		// but q.
		List<String> forward = new ArrayList<String>();
		List<String> inverse = new ArrayList<String>();
		for (PropertyPath pp : list) {
			PropertyPathElement e = pp.get(0);
			(e.getPathModifier() == PropertyPathElement.PathModifier.INVERSE ? inverse : forward).add(((IRI) e.getElement())
					.getValue());
		}
		List<String> parts = new ArrayList<String>();
		if (!forward.isEmpty() || inverse.isEmpty()) {
			parts.add(anyEdge(forward, false, params));
		}
		if (!inverse.isEmpty()) {
			parts.add(anyEdge(inverse, true, params));
		}
		return String.join(" UNION ALL ", parts);
	}

	private String anyEdge(List<String> except, boolean inverse, List<String> params) {
		// Reads every filled slot of the direct table through the transposed form, so no hashing
		// is needed. With no names to exclude, the WHERE is left out. The inverse form swaps start
		// and end.
		List<String> marks = new ArrayList<String>();
		for (String p : except) {
			marks.add("?");
			params.add(getSID(p, store.getMaxStringLen()));
		}
		String s = "E.entry", st = subjectType("E.entry"), o = "COALESCE(D.elem, E.val)", ot = "COALESCE(D.typ, E.typ)";
		return "SELECT " + (inverse ? o + " AS S, " + ot + " AS ST, " + s + " AS O, " + st + " AS OT" : s + " AS S, " + st
				+ " AS ST, " + o + " AS O, " + ot + " AS OT") + ", E.gid AS G FROM "
				+ transposed(store.getDirectPrimary(), store.getDPrimarySize(), true) + " AS E LEFT OUTER JOIN "
				+ store.getDirectSecondary() + " AS D ON D.gid = E.gid AND D.list_id = E.val"
				+ (marks.isEmpty() ? "" : " WHERE E.prop NOT IN (" + String.join(", ", marks) + ")");
	}

	/** Every subject and object with itself: the pairs of a path of length zero. */
	private String identity() {
		// Subjects come from the direct table with a derived type, objects from the reverse table
		// with their stored type. UNION removes pairs that both tables give with the same type.
		return "SELECT entry AS S, " + subjectType("entry") + " AS ST, entry AS O, " + subjectType("entry") + " AS OT, gid AS G FROM "
				+ store.getDirectPrimary() + " UNION SELECT entry, typ, entry, typ, gid FROM " + store.getReversePrimary();
	}

	private static String subjectType(String value) {
		// Compares the value's first characters, as many as the blank node prefix has, with that
		// prefix. An IRI and a blank node are the only outcomes, so this suits only values that
		// cannot be literals.
		return "CASE WHEN SUBSTR(" + value + ",1," + Constants.PREFIX_BLANK_NODE.length() + ") = '" + Constants.PREFIX_BLANK_NODE
				+ "' THEN " + BLANK_TYPE + " ELSE " + IRI_TYPE + " END";
	}

	// ---- groups

	private String getJoinSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		// A variable on both sides takes the left value, else the right one, with the type from
		// the same side. It gets a type column if either side has one, and typeExpr derives the
		// other side's type. Variables on one side pass through. With no shared variable the
		// condition is 1 = 1. A missing child is the one-row dummy, so an OPTIONAL over an empty
		// group keeps every left row.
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
				on.add(compatible(v, lt, rt));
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
		StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", select)).append(" FROM ");
		sql.append(table(left)).append(" AS L ").append(optional ? "LEFT OUTER JOIN " : "INNER JOIN ");
		sql.append(table(right)).append(" AS R ON ").append(on.isEmpty() ? "1 = 1" : String.join(" AND ", on));
		return sql.toString();
	}

	/** A variable of both sides L and R (types lt, rt) has the same value on both, or none on one. */
	private static String compatible(String v, String lt, String rt) {
		// For example, L.x 'a' with R.x null passes, so an unbound value matches anything. When
		// both are bound they must agree on value and type.
		return "((L." + col(v) + " = R." + col(v) + " AND " + lt + " = " + rt + ") OR L." + col(v) + " IS NULL OR R." + col(v)
				+ " IS NULL)";
	}

	private String getUnionSQL(PlanElement pe, List<String> params) {
		// A column of the union has a type column if any child has one.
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
				// Every part lists the union's columns in the same order, with typed NULLs for a
				// child's missing variables, so UNION ALL lines up: children {x} and {y} both give
				// V_x, V_y. A child with no type column for a typed column has its type derived by
				// typeExpr.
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
			parts.add("SELECT " + String.join(", ", select) + " FROM " + table(child) + " AS U");
		}
		columns.put(pe.getTableName(), cols);
		return String.join(" UNION ALL ", parts);
	}

	private String getFilterSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		// The filter keeps the child's columns. Filters are ANDed, each in parentheses so that an
		// OR inside one stays grouped. A missing child reads the dummy row.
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
		return "SELECT " + String.join(", ", select) + " FROM " + table(child) + " AS X"
				+ (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where));
	}

	/**
	 * MINUS keeps the rows of the left side that no right row is compatible with on a variable
	 * bound on both sides; FILTER NOT EXISTS keeps those that no right row is compatible with,
	 * FILTER EXISTS those that one is.
	 */
	private String getNegationSQL(PlanElement pe) {
		PlanElement left = pe.getChildren().get(0);
		PlanElement right = pe.getChildren().get(1);
		LinkedHashMap<String, Boolean> lc = getColumns(left);
		LinkedHashMap<String, Boolean> rc = getColumns(right);
		// Only the left side's columns remain.
		columns.put(pe.getTableName(), new LinkedHashMap<String, Boolean>(lc));
		List<String> on = new ArrayList<String>();
		List<String> shared = new ArrayList<String>();
		for (String v : lc.keySet()) {
			if (rc.containsKey(v)) {
				on.add(compatible(v, typeExpr("L", v, lc), typeExpr("R", v, rc)));
				shared.add("(L." + col(v) + " IS NOT NULL AND R." + col(v) + " IS NOT NULL)");
			}
		}
		// MINUS with no shared variable removes nothing, so every left row stays. Otherwise a
		// right row removes a left one only when they are compatible and at least one shared
		// variable is bound on both sides. For EXISTS and NOT EXISTS with no shared variable, the
		// subquery has no condition and only tests whether the right side has rows.
		if (pe.getType() == PlanElement.Type.GROUP_GRAPH_MINUS) {
			if (shared.isEmpty()) {
				return "SELECT L.* FROM " + table(left) + " AS L";
			}
			on.add("(" + String.join(" OR ", shared) + ")");
		}
		String not = pe.getType() == PlanElement.Type.GROUP_GRAPH_EXISTS ? "" : "NOT ";
		return "SELECT L.* FROM " + table(left) + " AS L WHERE " + not + "EXISTS (SELECT 1 FROM " + table(right) + " AS R"
				+ (on.isEmpty() ? "" : " WHERE " + String.join(" AND ", on)) + ")";
	}

	/**
	 * BIND: the rows of the step before with the variable's value and type added.
	 */
	private String getBindSQL(PlanElement pe, List<String> params) throws SQLWriterException {
		// The expression is read over the previous step's columns as X, and the new variable
		// always gets a type column. With no previous step, X is the dummy row.
		PlanElement prev = pe.getPrevious();
		LinkedHashMap<String, Boolean> cols = new LinkedHashMap<String, Boolean>(getColumns(prev));
		String v = pe.getBinding().getVariable();
		String[] vt = valueAndType(pe.getBinding().getExpression(), "X", cols, params);
		cols.put(v, true);
		columns.put(pe.getTableName(), cols);
		return "SELECT X.*, " + vt[0] + " AS " + col(v) + ", " + vt[1] + " AS " + typCol(v) + " FROM " + table(prev) + " AS X";
	}

	/**
	 * Type ids from TypeMap.INTEGER_ID up to this one count as integers. In numericType and
	 * aggregate, a type id above it wins as the result type.
	 */
	static final int INTEGER_LAST = 716;
	/**
	 * Function IRIs whose result takes the type of their first argument when that argument is a
	 * variable; see valueAndType.
	 */
	private static final java.util.Set<String> KEEPS_TYPE = new java.util.HashSet<String>(java.util.Arrays.asList(
			"http://www.w3.org/2001/XMLSchema#UCASE", "http://www.w3.org/2001/XMLSchema#LCASE",
			"http://www.w3.org/2001/XMLSchema#SUBSTR", "http://www.w3.org/2001/XMLSchema#STRBEFORE",
			"http://www.w3.org/2001/XMLSchema#STRAFTER", "http://www.w3.org/2001/XMLSchema#REPLACE"));
	/**
	 * The type id given to a value with no better type. valueAndType leaves values of this type
	 * uncast.
	 */
	static final String PLAIN_TYPE = "10000";

	/**
	 * The value and the type id of an expression that makes a value (BIND, a projection): a
	 * number for arithmetic, 'true' or 'false' for a test, else the text of a string function.
	 */
	String[] valueAndType(Expression e, String alias, LinkedHashMap<String, Boolean> cols, List<String> params)
			throws SQLWriterException {
		// A plain variable gives its column and type, or typed NULLs when the step has no such
		// variable.
		if (e instanceof VariableExpression && ((VariableExpression) e).getExpression() == null) {
			String v = ((VariableExpression) e).getVariable();
			if (!cols.containsKey(v)) {
				return new String[] { "CAST(NULL AS VARCHAR(1))", "CAST(NULL AS SMALLINT)" };
			}
			return new String[] { alias + "." + col(v), typeExpr(alias, v, cols) };
		}
		if (e instanceof ConstantExpression) {
			Constant c = ((ConstantExpression) e).getConstant();
			// The constant becomes a marker holding its stored id. Its type is IRI_TYPE for an
			// IRI, otherwise its type map id.
			params.add(getSID(c.toDataString(), store.getMaxStringLen()));
			return new String[] { "CAST(? AS VARCHAR(" + store.getMaxStringLen() + "))",
					c.getConstType() == Expression.EConstantType.IRI ? IRI_TYPE : c.toDataType(store.getTypemap()) + "" };
		}
		if (e instanceof AggregateExpression) {
			return aggregate((AggregateExpression) e, alias, cols, params);
		}
		String type;
		// Arithmetic gets a computed type. A test returns at once with the text 'true' or 'false'
		// and the boolean type id.
		if (e instanceof NumericExpression) {
			type = numericType(e, alias, cols);
		} else if (e instanceof RelationalExpression || e instanceof LogicalExpression || e instanceof UnaryExpression
				&& ((UnaryExpression) e).getOperator() == Expression.EUnaryOp.NOT || e instanceof BuiltinFunctionExpression
				&& e.getReturnType() == TypeMap.BOOLEAN_ID) {
			return new String[] { "CASE WHEN " + getExpressionSQL(e, alias, cols, params) + " THEN 'true' ELSE 'false' END",
					TypeMap.BOOLEAN_ID + "" };
		} else if (e instanceof FunctionCallExpression && KEEPS_TYPE.contains(((FunctionCallExpression) e).getCall().getFunction()
				.getValue()) && ((FunctionCallExpression) e).getCall().getArguments().get(0) instanceof VariableExpression) {
			// a string function keeps the language or xsd:string of its string
			String t = numericType(((FunctionCallExpression) e).getCall().getArguments().get(0), alias, cols);
			// The first argument's type is kept when it equals TypeMap.STRING_ID or lies from
			// PLAIN_TYPE to 12000; any other type becomes PLAIN_TYPE.
			type = "CASE WHEN " + t + " = " + TypeMap.STRING_ID + " OR " + t + " BETWEEN " + PLAIN_TYPE + " AND 12000 THEN " + t
					+ " ELSE " + PLAIN_TYPE + " END";
		} else {
			// Any other unary expression takes its operand's type; everything else gets
			// PLAIN_TYPE.
			type = e instanceof UnaryExpression ? numericType(e, alias, cols) : PLAIN_TYPE;
		}
		String value = getExpressionSQL(e, alias, cols, params);
		// The check compares the type's SQL text, so any computed type, such as a CASE, makes the
		// value cast to text.
		if (!type.equals(PLAIN_TYPE)) {
			// a number is kept as its text, as the store keeps numbers
			value = "CAST(" + value + " AS VARCHAR(" + store.getMaxStringLen() + "))";
		}
		return new String[] { value, type };
	}

	/**
	 * The type of arithmetic: integer when both sides are integers (but for a division), else
	 * the wider of float and double, else decimal.
	 */
	private String numericType(Expression e, String alias, LinkedHashMap<String, Boolean> cols) {
		// The result is SQL that computes a type id for each row, not a fixed id. An operand that
		// is not arithmetic counts as DATATYPE_NUMERICS_IDS_START.
		if (e instanceof VariableExpression && cols.containsKey(((VariableExpression) e).getVariable())) {
			return typeExpr(alias, ((VariableExpression) e).getVariable(), cols);
		}
		if (e instanceof ConstantExpression) {
			return e.getReturnType() + "";
		}
		if (e instanceof UnaryExpression) {
			return numericType(((UnaryExpression) e).getExpression(), alias, cols);
		}
		if (!(e instanceof NumericExpression)) {
			return TypeMap.DATATYPE_NUMERICS_IDS_START + "";
		}
		NumericExpression n = (NumericExpression) e;
		String l = numericType(n.getLHS(), alias, cols);
		String r = numericType(n.getRHS(), alias, cols);
		String ints = TypeMap.INTEGER_ID + " AND " + INTEGER_LAST;
		// For example, types 720 and 730 give 730, since both are above INTEGER_LAST. Two types
		// within the integer range give INTEGER_ID, or DATATYPE_NUMERICS_IDS_START for a division.
		// Any other mix gives DATATYPE_NUMERICS_IDS_START.
		return "CASE WHEN " + l + " > " + INTEGER_LAST + " OR " + r + " > " + INTEGER_LAST + " THEN (CASE WHEN " + l + " > " + r
				+ " THEN " + l + " ELSE " + r + " END) WHEN " + l + " BETWEEN " + ints + " AND " + r + " BETWEEN " + ints
				+ (n.getOperatorString().equals("/") ? " THEN " + TypeMap.DATATYPE_NUMERICS_IDS_START : " THEN " + TypeMap.INTEGER_ID)
				+ " ELSE " + TypeMap.DATATYPE_NUMERICS_IDS_START + " END";
	}

	/**
	 * An aggregate over the rows of a group (written by SPARQLToSQLExpression, over the columns
	 * that carry the variables' own names) and its type: COUNT an integer, AVG a decimal unless a
	 * value is a float or double, the others the type of their values.
	 */
	private String[] aggregate(AggregateExpression a, String alias, LinkedHashMap<String, Boolean> cols, List<String> params)
			throws SQLWriterException {
		// The translator gets an empty variable map, so it reads variables under their bare names,
		// the columns that groupSQL's inner select provides. Its markers go straight to params.
		// The operand type is that of the aggregate's first variable, when the step has it.
		SPARQLToSQLExpression translator = new SPARQLToSQLExpression(this);
		String value = translator.getSQLExpression(a, new HashMap<String, Pair<String, String>>(), store, params, queryInfo);
		String var = a.getArgs() == null || a.gatherVariables().isEmpty() ? null : a.gatherVariables().iterator().next().getName();
		String t = var == null || !cols.containsKey(var) ? null : typeExpr(alias, var, cols);
		switch (a.getAggregationType()) {
		case COUNT:
			return new String[] { value, TypeMap.INTEGER_ID + "" };
		case SAMPLE:
		case GROUP_CONCAT:
			return new String[] { value, t == null ? PLAIN_TYPE : "MAX(" + t + ")" };
		case AVG:
			return new String[] { "CAST(" + value + " AS VARCHAR(" + store.getMaxStringLen() + "))",
					"CASE WHEN MAX(" + t + ") > " + INTEGER_LAST + " THEN MAX(" + t + ") ELSE " + TypeMap.DATATYPE_NUMERICS_IDS_START
							+ " END" };
		// SUM, MIN and MAX work as follows: any value typed above INTEGER_LAST makes the largest
		// type the result. If all values are typed at least INTEGER_ID, the result is INTEGER_ID;
		// otherwise it is DATATYPE_NUMERICS_IDS_START.
		default:
			return new String[] { "CAST(" + value + " AS VARCHAR(" + store.getMaxStringLen() + "))", "CASE WHEN MAX(" + t + ") > "
					+ INTEGER_LAST + " THEN MAX(" + t + ") WHEN MIN(" + t + ") >= " + TypeMap.INTEGER_ID + " THEN "
					+ TypeMap.INTEGER_ID + " ELSE " + TypeMap.DATATYPE_NUMERICS_IDS_START + " END" };
		}
	}

	/**
	 * The rows grouped by the GROUP BY keys (one group of all rows without them) as a table: the
	 * keys and the projected expressions as variables' columns, the groups the HAVING tests keep.
	 * The aggregates read each variable under its own name: its number for SUM, AVG, MIN and
	 * MAX, else its value.
	 */
	String groupSQL(BaseQuery form, List<ProjectedVariable> projected, String table, LinkedHashMap<String, Boolean> cols,
			List<String> params) throws SQLWriterException {
		// Variables under SUM, AVG, MIN or MAX in HAVING or in a projection are found first; they
		// decide how the inner select names them.
		java.util.Set<String> numbers = new java.util.HashSet<String>();
		List<Expression> all = new ArrayList<Expression>(form.getHaving());
		for (ProjectedVariable pv : projected) {
			if (pv.getExpression() != null) {
				all.add(pv.getExpression());
			}
		}
		for (Expression e : all) {
			numericAggregateVariables(e, numbers);
		}
		List<String> inner = new ArrayList<String>();
		LinkedHashMap<String, Boolean> gcols = new LinkedHashMap<String, Boolean>();
		// Each variable gives three inner columns: V_x, V_x_TYP, and x itself. The type is derived
		// when the step has none, so every variable is typed from here on. The x column is, for a
		// numeric-aggregate variable, a DECFLOAT when its type is numeric and null otherwise; for
		// other variables it is the plain value.
		for (String v : cols.keySet()) {
			inner.add("X." + col(v) + " AS " + col(v));
			String t = typeExpr("X", v, cols);
			inner.add(t + " AS " + typCol(v));
			inner.add((numbers.contains(v) ? "CASE WHEN " + t + " BETWEEN " + TypeMap.DATATYPE_NUMERICS_IDS_START + " AND "
					+ TypeMap.DATATYPE_NUMERICS_IDS_END + " THEN CAST(X." + col(v) + " AS DECFLOAT) END" : "X." + col(v)) + " AS "
					+ v);
			gcols.put(v, true);
		}
		if (inner.isEmpty()) {
			inner.add("1 AS ONE");
		}
		List<String> select = new ArrayList<String>();
		List<String> group = new ArrayList<String>();
		LinkedHashMap<String, Boolean> out = new LinkedHashMap<String, Boolean>();
		List<String> groupParams = new ArrayList<String>();
		// A plain variable key is selected and grouped by value and type, and a key the rows lack
		// is skipped. An expression key is grouped by its value but not selected.
		if (form.getGroupBy() != null) {
			for (Expression k : form.getGroupBy().getConditions()) {
				if (k instanceof VariableExpression && ((VariableExpression) k).getExpression() == null) {
					String v = ((VariableExpression) k).getVariable();
					if (!gcols.containsKey(v)) {
						continue;
					}
					select.add("X." + col(v) + " AS " + col(v));
					select.add("X." + typCol(v) + " AS " + typCol(v));
					group.add("X." + col(v));
					group.add("X." + typCol(v));
					out.put(v, true);
				} else {
					// Its markers wait in groupParams because GROUP BY follows the select list in
					// the text.
					group.add(valueAndType(k, "X", gcols, groupParams)[0]);
				}
			}
		}
		for (ProjectedVariable pv : projected) {
			if (pv.getExpression() != null) {
				String[] vt = valueAndType(pv.getExpression(), "X", gcols, params);
				select.add(vt[0] + " AS " + col(pv.getVariable().getName()));
				select.add(vt[1] + " AS " + typCol(pv.getVariable().getName()));
				out.put(pv.getVariable().getName(), true);
			}
		}
		// Parameter order follows the text: projected expressions, then GROUP BY keys, then
		// HAVING.
		params.addAll(groupParams);
		if (select.isEmpty()) {
			select.add("1 AS ONE");
		}
		StringBuilder sql = new StringBuilder("(SELECT ").append(String.join(", ", select)).append(" FROM (SELECT ")
				.append(String.join(", ", inner)).append(" FROM ").append(table).append(" AS X) AS X");
		// Without grouping keys, an aggregate runs over all rows as one group.
		if (!group.isEmpty()) {
			sql.append(" GROUP BY ").append(String.join(", ", group));
		}
		List<String> having = new ArrayList<String>();
		for (Expression h : form.getHaving()) {
			having.add("(" + getExpressionSQL(h, "X", gcols, params) + ")");
		}
		if (!having.isEmpty()) {
			sql.append(" HAVING ").append(String.join(" AND ", having));
		}
		// cols is replaced in place, so the caller's map describes the grouped table. Only the
		// keys and the projected expressions remain.
		cols.clear();
		cols.putAll(out);
		return sql.append(")").toString();
	}

	/**
	 * Searches arithmetic, comparisons, unary and logical operators. An aggregate inside any other
	 * kind of expression, such as a function call, is not found.
	 */
	static boolean hasAggregate(Expression e) {
		if (e instanceof AggregateExpression) {
			return true;
		}
		if (e instanceof NumericExpression) {
			return hasAggregate(((NumericExpression) e).getLHS()) || hasAggregate(((NumericExpression) e).getRHS());
		}
		if (e instanceof RelationalExpression) {
			return hasAggregate(((RelationalExpression) e).getLeft()) || hasAggregate(((RelationalExpression) e).getRight());
		}
		if (e instanceof UnaryExpression) {
			return hasAggregate(((UnaryExpression) e).getExpression());
		}
		if (e instanceof LogicalExpression) {
			for (Expression c : ((LogicalExpression) e).getComponents()) {
				if (hasAggregate(c)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects every variable inside a SUM, AVG, MIN or MAX, through the same operator kinds as
	 * hasAggregate. COUNT, SAMPLE and GROUP_CONCAT add none.
	 */
	private static void numericAggregateVariables(Expression e, java.util.Set<String> out) {
		if (e instanceof AggregateExpression) {
			AggregateExpression.EType t = ((AggregateExpression) e).getAggregationType();
			if (t == AggregateExpression.EType.SUM || t == AggregateExpression.EType.AVG || t == AggregateExpression.EType.MIN
					|| t == AggregateExpression.EType.MAX) {
				addVariables(e, out);
			}
		} else if (e instanceof NumericExpression) {
			numericAggregateVariables(((NumericExpression) e).getLHS(), out);
			numericAggregateVariables(((NumericExpression) e).getRHS(), out);
		} else if (e instanceof RelationalExpression) {
			numericAggregateVariables(((RelationalExpression) e).getLeft(), out);
			numericAggregateVariables(((RelationalExpression) e).getRight(), out);
		} else if (e instanceof UnaryExpression) {
			numericAggregateVariables(((UnaryExpression) e).getExpression(), out);
		} else if (e instanceof LogicalExpression) {
			for (Expression c : ((LogicalExpression) e).getComponents()) {
				numericAggregateVariables(c, out);
			}
		}
	}

	/**
	 * An expression over the columns of a step, through SPARQLToSQLExpression. A variable
	 * compared with a number, or in arithmetic, is read as a number.
	 */
	String getExpressionSQL(Expression e, String alias, LinkedHashMap<String, Boolean> cols, List<String> params)
			throws SQLWriterException {
		// A variable absent from the step is passed as typed NULLs. A numeric variable is a
		// DECFLOAT when its type id is in the numeric range and null otherwise, so text values
		// drop out of numeric comparisons.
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
		// Markers gather in a separate list and reach params only once the translation yields
		// text, so a failing expression leaves params unchanged.
		String sql = translator.getSQLExpression(e, map, store, bindings, queryInfo);
		if (sql == null || sql.trim().length() == 0) {
			throw new SQLWriterException("Expression not supported by the store's SQL translation: " + e);
		}
		params.addAll(bindings);
		return sql;
	}

	/**
	 * For example, ?x > 5 and 5 < ?x mark x, while ?x = ?y marks neither; every variable in
	 * arithmetic is marked.
	 */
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

	/**
	 * A variable-free expression counts by its return type. An expression with a variable counts
	 * only if it is arithmetic.
	 */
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
		// A null step reads the one-row dummy table, so joins, filters and BINDs over an empty
		// group still have one row to work on.
		return pe == null ? "SYSIBM.SYSDUMMY1" : pe.getTableName();
	}
}
