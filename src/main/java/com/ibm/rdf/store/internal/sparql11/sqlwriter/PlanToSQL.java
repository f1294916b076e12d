package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.BaseQuery;
import com.ibm.rdf.store.internal.sparql11.model.OrderCondition;
import com.ibm.rdf.store.internal.sparql11.model.ProjectedVariable;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.SelectQuery;
import com.ibm.rdf.store.internal.sparql11.model.VariableExpression;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.sparql11.planner.AccessPlan;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes an access plan as one SQL statement, with its parameters in the order of its '?'
 * markers: one common table expression per step, then the final select of the query form with
 * DISTINCT, ORDER BY, OFFSET and FETCH FIRST. A variable's value is column "x" of the result
 * and its type id column "x_TYP".
 */
public class PlanToSQL {
	private AccessPlan plan;
	private Store store;
	private Context ctx;
	private List<String> queryParams = new ArrayList<String>();

	public PlanToSQL(AccessPlan plan, Store store, Context ctx) {
		this.plan = plan;
		this.store = store;
		this.ctx = ctx;
	}

	public String getSQL() {
		queryParams.clear();
		Query query = plan.getQuery();
		QueryInfo queryInfo = plan.getPlanElements().isEmpty() ? null : plan.getPlanElements().get(0).getQueryInfo();
		AccessPlanToSQL writer = new AccessPlanToSQL(store, queryInfo, ctx);
		// the common table expressions in order: name, body and the parameters of its markers
		List<String> names = new ArrayList<String>();
		List<String> bodies = new ArrayList<String>();
		List<List<String>> bodyParams = new ArrayList<List<String>>();
		Set<String> steps = new LinkedHashSet<String>();
		PlanElement fin = null;
		String finalSelect;
		List<String> finalParams = new ArrayList<String>();
		try {
			for (PlanElement pe : plan.getPlanElements()) {
				if (pe.getType() == PlanElement.Type.FINAL_SELECT) {
					fin = pe;
					continue;
				}
				List<String> stepParams = new ArrayList<String>();
				String body = pe.getType() == PlanElement.Type.FINAL_SUB_SELECT ? getSubSelect(pe, writer, stepParams) : writer
						.getStepSQL(pe, stepParams);
				// the common table expressions a step reads besides the steps (a path's lengths)
				for (String[] prelude : writer.preludes) {
					names.add(prelude[0]);
					bodies.add(prelude[1]);
					bodyParams.add(new ArrayList<String>());
				}
				if (!writer.preludes.isEmpty()) {
					bodyParams.get(bodyParams.size() - writer.preludes.size()).addAll(writer.preludeParams);
				}
				writer.preludes.clear();
				writer.preludeParams.clear();
				names.add(pe.getTableName());
				bodies.add(body);
				bodyParams.add(stepParams);
				steps.add(pe.getTableName());
			}
			finalSelect = getFinalSelect(query, fin, writer, finalParams);
		} catch (SQLWriterException e) {
			throw new RdfStoreException(e.getMessage(), e);
		}
		names.add(null);
		bodies.add(finalSelect);
		bodyParams.add(finalParams);
		if (Boolean.parseBoolean(System.getProperty("mergeCTEs"))) {
			mergeCTEs(names, bodies, bodyParams, steps);
		}
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < names.size() - 1; i++) {
			sql.append(i == 0 ? "WITH " : ",\n");
			sql.append(names.get(i)).append(" AS (").append(bodies.get(i)).append(")");
			queryParams.addAll(bodyParams.get(i));
		}
		if (sql.length() > 0) {
			sql.append("\n");
		}
		sql.append(bodies.get(bodies.size() - 1));
		queryParams.addAll(bodyParams.get(bodyParams.size() - 1));
		return sql.toString();
	}

	/**
	 * mergeCTEs (queryrdfstore -mergeCTEs true): a step that only one other common table
	 * expression (or the final select) reads is written into it as a nested table; its
	 * parameters go where its markers now stand, after the markers before it in the reader.
	 */
	private static void mergeCTEs(List<String> names, List<String> bodies, List<List<String>> bodyParams, Set<String> steps) {
		for (int i = 0; i < names.size() - 1;) {
			Pattern ref = Pattern.compile("\\b" + names.get(i) + "\\b");
			int reader = -1;
			int count = 0;
			for (int j = 0; j < names.size(); j++) {
				Matcher m = ref.matcher(bodies.get(j));
				while (j != i && m.find()) {
					reader = j;
					count++;
				}
			}
			if (!steps.contains(names.get(i)) || count != 1) {
				i++;
				continue;
			}
			String text = bodies.get(reader);
			Matcher m = ref.matcher(text);
			m.find();
			int before = 0;
			for (int k = 0; k < m.start(); k++) {
				if (text.charAt(k) == '?') {
					before++;
				}
			}
			bodies.set(reader, text.substring(0, m.start()) + "(" + bodies.get(i) + ")" + text.substring(m.end()));
			bodyParams.get(reader).addAll(before, bodyParams.get(i));
			names.remove(i);
			bodies.remove(i);
			bodyParams.remove(i);
		}
	}

	/**
	 * Raw, as its callers read it both as strings and as objects.
	 */
	@SuppressWarnings("rawtypes")
	public List getQueryParams() {
		return queryParams;
	}

	/**
	 * A final select of a query with DISTINCT (or REDUCED) drops repeated rows.
	 */
	public static boolean isDistinctRequired(PlanElement pe) {
		return pe.isDistinct();
	}

	private String getFinalSelect(Query query, PlanElement fin, AccessPlanToSQL writer, List<String> params)
			throws SQLWriterException {
		PlanElement top = fin.getPrevious();
		if (query.getAskQuery() != null) {
			return "SELECT 1 FROM " + writer.table(top) + " FETCH FIRST 1 ROWS ONLY";
		}
		// the variables of the result, in the order the query names them
		Set<String> vars = new LinkedHashSet<String>();
		boolean distinct = false;
		if (query.getConstructQuery() != null) {
			for (QueryTriple t : query.getConstructQuery().getConstructTemplate()) {
				for (QueryTripleTerm term : new QueryTripleTerm[] { t.getSubject(), t.getPredicate(), t.getObject() }) {
					if (term.isVariable()) {
						vars.add(term.getVariable().getName());
					}
				}
			}
		} else {
			vars.addAll(query.getJenaQuery().getResultVars());
			distinct = isDistinctRequired(fin);
		}
		return select(query.getQueryForm(), top, vars, distinct, query.getDescribeQuery() != null, null, writer, params);
	}

	/**
	 * A sub-select as a step: its projection, groups, order and slice over the rows of its
	 * pattern, its variables in the columns of a step.
	 */
	private String getSubSelect(PlanElement pe, AccessPlanToSQL writer, List<String> params) throws SQLWriterException {
		SelectQuery sq = pe.getSubQuery();
		Set<String> vars = new LinkedHashSet<String>();
		if (sq.isSelectAll()) {
			vars.addAll(writer.getColumns(pe.getPrevious()).keySet());
		} else {
			for (ProjectedVariable pv : sq.getProjectedVariables()) {
				vars.add(pv.getVariable().getName());
			}
		}
		LinkedHashMap<String, Boolean> out = new LinkedHashMap<String, Boolean>();
		String sql = select(sq, pe.getPrevious(), vars, pe.isDistinct(), false, out, writer, params);
		writer.setColumns(pe, out);
		return sql;
	}

	/**
	 * The select of a query form over the rows of its pattern: its projected expressions (with
	 * GROUP BY, HAVING and aggregates, the groups), DISTINCT, ORDER BY, OFFSET and FETCH FIRST.
	 * The final select names its columns "v" and "v_TYP"; a sub-select (subCols not null) names
	 * them as a step does and puts them into subCols.
	 */
	private String select(BaseQuery form, PlanElement top, Set<String> vars, boolean distinct, boolean describe,
			LinkedHashMap<String, Boolean> subCols, AccessPlanToSQL writer, List<String> queryParams) throws SQLWriterException {
		LinkedHashMap<String, Boolean> cols = new LinkedHashMap<String, Boolean>(writer.getColumns(top));
		String table = writer.table(top);
		if (form instanceof SelectQuery) {
			List<ProjectedVariable> projected = ((SelectQuery) form).getProjectedVariables();
			boolean grouped = form.getGroupBy() != null || !form.getHaving().isEmpty();
			List<String> exprs = new ArrayList<String>();
			for (ProjectedVariable pv : projected) {
				grouped |= pv.getExpression() != null && AccessPlanToSQL.hasAggregate(pv.getExpression());
			}
			if (grouped) {
				table = writer.groupSQL(form, projected, table, cols, queryParams);
			} else {
				// (expression AS ?v) over the rows of the pattern
				LinkedHashMap<String, Boolean> added = new LinkedHashMap<String, Boolean>(cols);
				for (ProjectedVariable pv : projected) {
					if (pv.getExpression() != null) {
						String[] vt = writer.valueAndType(pv.getExpression(), "X", cols, queryParams);
						String v = pv.getVariable().getName();
						exprs.add(vt[0] + " AS " + AccessPlanToSQL.col(v) + ", " + vt[1] + " AS " + AccessPlanToSQL.typCol(v));
						added.put(v, true);
					}
				}
				if (!exprs.isEmpty()) {
					table = "(SELECT X.*, " + String.join(", ", exprs) + " FROM " + table + " AS X)";
					cols = added;
				}
			}
		}
		boolean sub = subCols != null;
		List<String> select = new ArrayList<String>();
		for (String v : vars) {
			String name = describe ? "DESCRIBED_RESOURCE" : v.startsWith(".") ? "v_" + v.substring(1) : v;
			String out = sub ? AccessPlanToSQL.col(v) : "\"" + name + "\"";
			String outTyp = sub ? AccessPlanToSQL.typCol(v) : "\"" + name + "_TYP\"";
			if (cols.containsKey(v)) {
				select.add("X." + AccessPlanToSQL.col(v) + " AS " + out);
				select.add(writer.typeExpr("X", v, cols) + " AS " + outTyp);
				if (sub) {
					subCols.put(v, true);
				}
			} else if (!sub) {
				select.add("CAST(NULL AS VARCHAR(1)) AS " + out);
				select.add("CAST(NULL AS SMALLINT) AS " + outTyp);
			}
			if (describe) {
				break;
			}
		}
		if (select.isEmpty()) {
			select.add("1 AS ONE");
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		if (distinct) {
			sql.append("DISTINCT ");
		}
		sql.append(String.join(", ", select)).append(" FROM ").append(table).append(" AS X");

		List<String> order = new ArrayList<String>();
		List<String> dirs = new ArrayList<String>();
		if (form.getOrderBy() != null && !form.getOrderBy().isEmpty()) {
			// with DISTINCT, and in a sub-select, the order keys can only read the result's columns
			boolean outer = distinct || sub;
			String alias = outer ? "F" : "X";
			LinkedHashMap<String, Boolean> orderCols = cols;
			if (outer) {
				orderCols = new LinkedHashMap<String, Boolean>();
				for (String v : vars) {
					if (cols.containsKey(v)) {
						orderCols.put(v, true);
					}
				}
			}
			for (OrderCondition oc : form.getOrderBy()) {
				String dir = oc.getDirection() == OrderCondition.EOrderDirection.DESC ? " DESC" : " ASC";
				if (oc.getExpression() instanceof VariableExpression) {
					String v = ((VariableExpression) oc.getExpression()).getVariable();
					if (!orderCols.containsKey(v)) {
						continue;
					}
					String value = !outer || sub ? alias + "." + AccessPlanToSQL.col(v) : alias + ".\"" + v + "\"";
					String type = !outer ? writer.typeExpr(alias, v, orderCols) : sub ? alias + "." + AccessPlanToSQL.typCol(v)
							: alias + ".\"" + v + "_TYP\"";
					// unbound first, then blank nodes, IRIs and literals; numbers by value
					order.add("CASE WHEN " + value + " IS NULL THEN 0 WHEN " + type + " = " + AccessPlanToSQL.BLANK_TYPE
							+ " THEN 1 WHEN " + type + " = " + AccessPlanToSQL.IRI_TYPE + " THEN 2 ELSE 3 END");
					order.add("CASE WHEN " + type + " BETWEEN " + TypeMap.DATATYPE_NUMERICS_IDS_START + " AND "
							+ TypeMap.DATATYPE_NUMERICS_IDS_END + " THEN CAST(" + value + " AS DECFLOAT) END");
					order.add(value);
					dirs.add(dir);
					dirs.add(dir);
					dirs.add(dir);
				} else if (!outer) {
					order.add("(" + writer.getExpressionSQL(oc.getExpression(), alias, orderCols, queryParams) + ")");
					dirs.add(dir);
				}
			}
			if (sub && !order.isEmpty()) {
				// a common table expression's order keys are columns of its own
				List<String> keys = new ArrayList<String>();
				for (int i = 0; i < order.size(); i++) {
					keys.add(order.get(i) + " AS ORD_" + i);
					order.set(i, "ORD_" + i);
				}
				sql.insert(0, "SELECT F.*, " + String.join(", ", keys) + " FROM (").append(") AS F");
			} else if (distinct && !order.isEmpty()) {
				sql.insert(0, "SELECT * FROM (").append(") AS F");
			}
		}
		for (int i = 0; i < order.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(order.get(i)).append(dirs.get(i));
		}
		if (form.getOffset() > 0) {
			sql.append(" OFFSET ").append(form.getOffset()).append(" ROWS");
		}
		if (form.getLimit() > 0) {
			sql.append(" FETCH FIRST ").append(form.getLimit()).append(" ROWS ONLY");
		}
		return sql.toString();
	}
}
