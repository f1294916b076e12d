package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.BaseQuery;
import com.ibm.rdf.store.internal.sparql11.model.OrderCondition;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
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
		AccessPlanToSQL writer = new AccessPlanToSQL(store, queryInfo);
		StringBuilder sql = new StringBuilder();
		PlanElement fin = null;
		try {
			for (PlanElement pe : plan.getPlanElements()) {
				if (pe.getType() == PlanElement.Type.FINAL_SELECT) {
					fin = pe;
					continue;
				}
				sql.append(sql.length() == 0 ? "WITH " : ",\n");
				sql.append(pe.getTableName()).append(" AS (").append(writer.getStepSQL(pe, queryParams)).append(")");
			}
			if (sql.length() > 0) {
				sql.append("\n");
			}
			sql.append(getFinalSelect(query, fin, writer));
		} catch (SQLWriterException e) {
			throw new RdfStoreException(e.getMessage(), e);
		}
		return sql.toString();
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

	private String getFinalSelect(Query query, PlanElement fin, AccessPlanToSQL writer) throws SQLWriterException {
		PlanElement top = fin.getPrevious();
		LinkedHashMap<String, Boolean> cols = writer.getColumns(top);
		String table = writer.table(top);
		BaseQuery form = query.getQueryForm();
		if (query.getAskQuery() != null) {
			return "SELECT 1 FROM " + table + " FETCH FIRST 1 ROWS ONLY";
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
		List<String> select = new ArrayList<String>();
		for (String v : vars) {
			String name = query.getDescribeQuery() != null ? "DESCRIBED_RESOURCE" : v.startsWith(".") ? "v_" + v.substring(1) : v;
			if (cols.containsKey(v)) {
				select.add("X." + AccessPlanToSQL.col(v) + " AS \"" + name + "\"");
				select.add(writer.typeExpr("X", v, cols) + " AS \"" + name + "_TYP\"");
			} else {
				select.add("CAST(NULL AS VARCHAR(1)) AS \"" + name + "\"");
				select.add("CAST(NULL AS SMALLINT) AS \"" + name + "_TYP\"");
			}
			if (query.getDescribeQuery() != null) {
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
		sql.append(AccessPlanToSQL.join(select, ", ")).append(" FROM ").append(table).append(" AS X");

		List<String> order = new ArrayList<String>();
		if (form.getOrderBy() != null && !form.getOrderBy().isEmpty()) {
			// with DISTINCT the order keys can only read the result's columns
			String alias = distinct ? "F" : "X";
			LinkedHashMap<String, Boolean> orderCols = cols;
			if (distinct) {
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
					String value = distinct ? alias + ".\"" + v + "\"" : alias + "." + AccessPlanToSQL.col(v);
					String type = distinct ? alias + ".\"" + v + "_TYP\"" : writer.typeExpr(alias, v, orderCols);
					// unbound first, then blank nodes, IRIs and literals; numbers by value
					order.add("CASE WHEN " + value + " IS NULL THEN 0 WHEN " + type + " = " + AccessPlanToSQL.BLANK_TYPE
							+ " THEN 1 WHEN " + type + " = " + AccessPlanToSQL.IRI_TYPE + " THEN 2 ELSE 3 END" + dir);
					order.add("CASE WHEN " + type + " BETWEEN " + TypeMap.DATATYPE_NUMERICS_IDS_START + " AND "
							+ TypeMap.DATATYPE_NUMERICS_IDS_END + " THEN CAST(" + value + " AS DECFLOAT) END" + dir);
					order.add(value + dir);
				} else if (!distinct) {
					order.add("(" + writer.getExpressionSQL(oc.getExpression(), alias, orderCols, queryParams) + ")" + dir);
				}
			}
			if (distinct && !order.isEmpty()) {
				sql.insert(0, "SELECT * FROM (").append(") AS F");
			}
		}
		if (!order.isEmpty()) {
			sql.append(" ORDER BY ").append(AccessPlanToSQL.join(order, ", "));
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
