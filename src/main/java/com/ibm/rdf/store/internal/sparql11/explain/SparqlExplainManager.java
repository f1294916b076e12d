/*
 * Turns a query planner's access plan into an explain report, and reuses the same analysis to find
 * predicates that lack an index. explain walks the plan elements in order, skips
 * LONG_STRING_SELECT steps and converts each one through getExplainOutput. It then appends GROUP
 * BY, ORDER BY and LIMIT/OFFSET rows from the query info, hands the HTML form to the store, which
 * must be a StoreImpl, and prints the text form. When execution details are on, getExplainOutput
 * also runs a row-count query for each step on the given connection.
 */
package com.ibm.rdf.store.internal.sparql11.explain;

import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.GroupCondition;
import com.ibm.rdf.store.internal.sparql11.model.OrderCondition;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.sparql11.planner.AccessPlan;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.ConstantFilter;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.JoinCondition;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.ProjectedColumn;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.ValueType;
import com.ibm.rdf.store.internal.sparql11.planner.QueryPlanner;
import com.ibm.rdf.store.internal.sparql11.sqlwriter.PlanToSQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SparqlExplainManager {

	private static final Log log = LogFactory.getLog(SparqlExplainManager.class);

	public static void explain(Store store, QueryPlanner planner, Connection conn, QueryInfo queryInfo, String queryName, String reason,
			List<String> variableBindingNames, Context ctx) {

		AccessPlan accessPlan = planner.getPlan();
		List<PlanElement> elements = accessPlan.getPlanElements();
		ExplainPlan explainOutput = new ExplainPlan();

		// This list is shared across all steps of one call, so each variable is listed under the
		// first step that projects it and later steps leave it out.
		List<Variable> producedVariables = new ArrayList<Variable>();
		boolean showExecutionDetails = false;

		// The property is read on every call. Only a value that Boolean.parseBoolean accepts as
		// true, such as "TRUE", turns on the per-step count queries.
		if (System.getProperty("vellevo.explain.showexecutiondetails") != null) {

			if (Boolean.parseBoolean(System.getProperty("vellevo.explain.showexecutiondetails"))) {
				showExecutionDetails = true;
			}
		}

		for (PlanElement pe : elements) {
			// LONG_STRING_SELECT steps get no report row; computeRequiredPredicateIndexes skips
			// them the same way.
			if (pe.getType() == PlanElement.Type.LONG_STRING_SELECT) continue;
			ExplainPlanElement output = getExplainOutput(pe, producedVariables, accessPlan, store, conn, showExecutionDetails, ctx);
			explainOutput.addExplainPlanElement(output);

		}
		GroupCondition groupCond = queryInfo.getGroupByClause();
		if (groupCond != null) {
			List<Expression> conditions = groupCond.getConditions();
			// All grouping expressions go into a single modifier row.
			ExplainSolutionModifier gbyExp = new ExplainSolutionModifier("Group By");
			for (Expression condition : conditions) {
				gbyExp.addModifier(condition.toString());
			}
			explainOutput.addSolutionModifers(gbyExp);
		}

		List<OrderCondition> orderConds = queryInfo.getOrderClause();
		// Unlike grouping, each ORDER BY condition gets its own modifier row, in clause order.
		for (OrderCondition orderCond : orderConds) {
			ExplainSolutionModifier orderByExpn = new ExplainSolutionModifier("Order By");
			orderByExpn.addModifier(orderCond.getExpression().toString());
			explainOutput.addSolutionModifers(orderByExpn);
		}
		int offSet = queryInfo.getOffset();
		int limitSet = queryInfo.getLimit();
		// A zero offset together with a zero limit counts as absent. If either is set, both are
		// shown: offset 0 with limit 10 gives "OFFSET 0" and "LIMIT 10".
		if (offSet != 0 || limitSet != 0) {
			ExplainSolutionModifier limitOffsetExp = new ExplainSolutionModifier("LIMIT_OFFSET");
			limitOffsetExp.addModifier("OFFSET " + String.valueOf(offSet));
			limitOffsetExp.addModifier("LIMIT " + String.valueOf(limitSet));
			explainOutput.addSolutionModifers(limitOffsetExp);
		}
		((StoreImpl) store).logExplainPlanHTML(queryName, explainOutput.toHTMLString(), reason, variableBindingNames.iterator());
		System.out.println(explainOutput);

	}

	/**
	 * Returns the constant predicate values of every non-skipped step whose index flag is exactly
	 * "N"; steps marked "Y" or "NA" add nothing. A fresh produced-variable list is passed and
	 * execution details are off, so no count query runs. A predicate that appears in several
	 * unindexed steps is added once per occurrence.
	 */
	public static List<String> computeRequiredPredicateIndexes(Store store, QueryPlanner planner, Connection conn, Context ctx) {
		List<String> nonIndexedPredicates = new ArrayList<String>();
		AccessPlan accessPlan = planner.getPlan();
		List<PlanElement> elements = accessPlan.getPlanElements();

		for (PlanElement pe : elements) {
			if (pe.getType() == PlanElement.Type.LONG_STRING_SELECT) continue;
			ExplainPlanElement output = getExplainOutput(pe, new ArrayList<Variable>(), accessPlan, store, conn, false, ctx);
			List<ConstantFilter> wherePreds = pe.getWhereClause();
			for (ConstantFilter cf : wherePreds) {
				if (cf.value1 != null && cf.type == ValueType.PREDICATE && "N".equalsIgnoreCase(output.indexUsed)) {
					nonIndexedPredicates.add(cf.value1);
				}
			}
		}

		return nonIndexedPredicates;

	}

	/**
	 * Builds one explain row for a plan element. Known bindings are added in this order: one per
	 * join, one per constant where-clause value, then one per filter. The index flag becomes Y if
	 * any check below succeeds, and is replaced by NA for some step types. producedVariables is
	 * both read and extended, so the caller's list records what earlier steps produced.
	 */
	public static ExplainPlanElement getExplainOutput(PlanElement pe, List<Variable> producedVariables, AccessPlan accessPlan, Store store,
			Connection conn, boolean showExecutionDetails, Context ctx) {
		boolean indexUsed = false;
		Set<String> tables = pe.getFromTables();

		List<String> indexedPredicates = store.getIndexedPredicatesList();
		ExplainPlanElement explainPlanElement = new ExplainPlanElement(getOperationType(pe.getType(), tables), pe.getTableName(),
				showExecutionDetails);
		List<JoinCondition> joins = pe.getJoins();
		for (JoinCondition join : joins) {
			// DPH step types label join inputs as SUBJECT and every other type labels them OBJECT.
			// Each entry names the other table and its variable, for example "OBJECT =>{T3}.x".
			if (pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_SELECT || pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_ROW_TRANSPOSE) {
				explainPlanElement.addKnowValue("SUBJECT =>{" + join.table2 + "}." + join.var2.getName());
			} else {
				explainPlanElement.addKnowValue(("OBJECT =>{" + join.table2 + "}." + join.var2.getName()));
			}

		}
		List<ConstantFilter> wherePreds = pe.getWhereClause();
		for (ConstantFilter wherePred : wherePreds) {
			// Constants whose first value is null are neither listed nor able to set the flag. A
			// predicate constant counts as indexed only when the store's indexed-predicate list
			// contains its exact value.
			if (wherePred.value1 != null) {
				explainPlanElement.addKnowValue(wherePred.type + "=>" + wherePred.value1);
				if (wherePred.type == PlanElement.ValueType.PREDICATE) {
					if (indexedPredicates.contains(wherePred.value1)) {
						indexUsed = true;
					}

				}
			}
		}
		List<Expression> filters = pe.getFilters();
		List<ProjectedColumn> projectedColumns = pe.getProjectedColumns();
		// A filter counts as using an index when one of its variables is projected from a column
		// named "entry", compared case-insensitively.
		for (Expression filter : filters) {
			explainPlanElement.addKnowValue("Filter :" + filter);
			Set<Variable> variablesInFilter = filter.gatherVariables();
			if (variablesInFilter != null && projectedColumns != null) {
				for (Variable v : variablesInFilter) {
					for (ProjectedColumn pc : projectedColumns) {
						if (pc.column != null && pc.name != null) {
							if (v.getName().equalsIgnoreCase(pc.name.getVariable().getName()) && "entry".equalsIgnoreCase(pc.column)) {
								indexUsed = true;
								break;
							}
						}
					}
				}

			}

		}

		if (pe.getInClause() != null) {
			if (pe.getInClause().size() > 0) {
				indexUsed = true;
			}
		}
		Iterator<Variable> iterator = pe.getProjectedVariables().iterator();
		Variable d = null;
		// Reassigning the parameter gives the final select a fresh local list. It therefore lists
		// every projected variable even if earlier steps produced it, and the caller's list is
		// left unchanged.
		if (pe.getType() == PlanElement.Type.FINAL_SELECT) {
			producedVariables = new ArrayList<Variable>();
		}
		while (iterator.hasNext()) {
			d = iterator.next();
			if (!producedVariables.contains(d)) {
				explainPlanElement.addProducedValue("?" + d.getName());
				producedVariables.add(d);
			}

		}
		explainPlanElement.setDistinct(PlanToSQL.isDistinctRequired(pe));

		// Builds text such as "{T1},{T2},RPH": each from-table in braces followed by a comma, then
		// RPH or DPH for graph-node steps.
		StringBuffer tablesUsed = new StringBuffer();
		Iterator<String> it = pe.getFromTables().iterator();
		while (it.hasNext()) {
			tablesUsed.append("{" + it.next() + "}");
			tablesUsed.append(",");
		}
		// For RPH and DPH steps, a where constant or a join that names the ENTRY column on either
		// side also marks the index as used.
		if (pe.getType() == PlanElement.Type.GRAPH_NODE_RPH_SELECT || pe.getType() == PlanElement.Type.GRAPH_NODE_RPH_ROW_TRANSPOSE) {
			tablesUsed.append("RPH");

			if (wherePreds.size() > 0) {
				for (ConstantFilter wherePred : wherePreds) {
					if ("ENTRY".equalsIgnoreCase(wherePred.var1) || "ENTRY".equalsIgnoreCase(wherePred.var2)) {
						indexUsed = true;
					}
				}
			}

			if (joins != null) {
				for (JoinCondition join : joins) {
					if ("ENTRY".equalsIgnoreCase(join.var1.getName()) || "ENTRY".equalsIgnoreCase(join.var2.getName())) {
						indexUsed = true;
					}
				}
			}
		} else if (pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_SELECT
				|| pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_ROW_TRANSPOSE) {
			{
				tablesUsed.append("DPH");
				if (wherePreds.size() > 0) {
					for (ConstantFilter wherePred : wherePreds) {
						if ("ENTRY".equalsIgnoreCase(wherePred.var1) || "ENTRY".equalsIgnoreCase(wherePred.var2)) {
							indexUsed = true;
						}
					}
				}

				if (joins != null) {
					for (JoinCondition join : joins) {
						if (("ENTRY".equalsIgnoreCase(join.var1.getName())) || ("ENTRY".equalsIgnoreCase(join.var2.getName()))) {
							indexUsed = true;
						}
					}
				}
			}
		}

		explainPlanElement.setTablesUsed(tablesUsed.toString());
		String indexUsedStr = indexUsed ? "Y" : "N";
		// For these step types the flag is forced to NA, whatever the checks above found.
		if (pe.getType() == PlanElement.Type.FINAL_SELECT || pe.getType() == PlanElement.Type.FINAL_SUB_SELECT
				|| pe.getType() == PlanElement.Type.GROUP_GRAPH_PATTERN_UNION_ALL) {
			indexUsedStr = "NA";
		}
		explainPlanElement.setIndexUsed(indexUsedStr);
		if (showExecutionDetails) {

			PlanToSQL planToSQL = new PlanToSQL(accessPlan, store, ctx);
			String sql = planToSQL.getSQL();
			int index = sql.lastIndexOf("SELECT");
			// count the rows of this step's table using the preceding part of the generated query
			sql = sql.substring(0, index) + "SELECT COUNT(*) from " + pe.getTableName();
			List<Object> queryParams = planToSQL.getQueryParams();

			PreparedStatement stmt = null;
			ResultSet r = null;
			try {
				long start = System.currentTimeMillis();
				stmt = conn.prepareStatement(sql);
				for (int i = 0; i < queryParams.size(); i++) {

					// JDBC parameter indexes are 1-based, so the parameter at list position i
					// binds to placeholder i+1.
					stmt.setObject(i + 1, queryParams.get(i));
				}
				if (log.isDebugEnabled()) {
					// The debug log replaces each "?" with its quoted parameter, but only when
					// splitting gives exactly one more piece than there are parameters. For
					// example, two parameters need three pieces; otherwise nothing is logged.
					String[] sqlParts = sql.split("[?]");
					if (sqlParts.length == queryParams.size() + 1) {
						StringBuffer msg = new StringBuffer();
						int index2 = 0;
						for (Object param : queryParams) {
							msg.append(sqlParts[index2++]);
							msg.append("'");
							msg.append(param);
							msg.append("'");
						}

						msg.append(sqlParts[index2]);

						log.debug("Interim query for " + pe.getTableName() + "\n" + msg.toString());
					}
				}
				long execTime = 0;
				int cardinality = 0;
				// Each count query is limited to 30 seconds. A timeout records -1 for both time
				// and rows, and any other SQL error records -2.
				stmt.setQueryTimeout(30);
				try {
					r = stmt.executeQuery();
					r.next();
					cardinality = r.getInt(1);
					// The elapsed time runs from before prepareStatement, so it covers preparing
					// and binding as well as running the count.
					execTime = System.currentTimeMillis() - start;
				} catch (SQLTimeoutException t) {
					execTime = -1;
					cardinality = -1;
				} finally {
					DB2CloseObjects.close(r, stmt);
				}

				explainPlanElement.setExecTime(execTime);
				explainPlanElement.setCardinality(cardinality);

			} catch (SQLException e) {
				DB2CloseObjects.close(r, stmt);
				explainPlanElement.setExecTime(-2);
				explainPlanElement.setCardinality(-2);
			}
		}

		return explainPlanElement;
	}

	/**
	 * Builds the Operation column label. For graph-node select steps, the first table the set's
	 * iterator returns becomes the join partner, as in "SPO JOIN T1", and with no tables the step
	 * is a plain lookup. UNION ALL steps list all their tables joined by " Union ", as in "A Union
	 * B". Types without their own case fall back to the enum name.
	 */
	private static String getOperationType(PlanElement.Type type, Set<String> fromTables) {

		String table = null;
		Iterator<String> iter = fromTables.iterator();
		if (iter.hasNext()) {
			table = iter.next();
		}
		switch (type) {

		case TRIPLES_BLOCK_GRAPH:
		case GROUP_GRAPH_PATTERN:
		case GROUP_GRAPH_OPTIONAL_FINAL:
		case FINAL_SELECT:
			return type.toString();
		case GROUP_GRAPH_PATTERN_UNION_ALL:
			iter = fromTables.iterator();
			StringBuffer tableNames = new StringBuffer();

			while (iter.hasNext()) {
				if (tableNames.length() > 0) {
					tableNames.append(" Union ");
				}
				tableNames.append(iter.next());
			}
			return tableNames.toString();
		case GRAPH_NODE_RPH_SELECT:
			if (table != null) {
				return "OPS JOIN " + table;
			} else {
				return "OPS Lookup";
			}
		case GRAPH_NODE_RPH_ROW_TRANSPOSE:
			return "OPS Lookup";
		case GRAPH_NODE_DPH_ROW_TRANSPOSE:
			return "SPO Lookup";
		case GRAPH_NODE_DPH_SELECT:
			if (table != null) {
				return "SPO JOIN " + table;
			} else {
				return "SPO Lookup";
			}
		default:
			return type.toString();
		}

	}

}
