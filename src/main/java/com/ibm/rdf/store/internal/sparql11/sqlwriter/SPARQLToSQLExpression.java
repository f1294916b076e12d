package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.AggregateExpression;
import com.ibm.rdf.store.internal.sparql11.model.BuiltinFunctionExpression;
import com.ibm.rdf.store.internal.sparql11.model.ConstantExpression;
import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.FunctionCall;
import com.ibm.rdf.store.internal.sparql11.model.FunctionCallExpression;
import com.ibm.rdf.store.internal.sparql11.model.INExpression;
import com.ibm.rdf.store.internal.sparql11.model.IRI;
import com.ibm.rdf.store.internal.sparql11.model.LogicalExpression;
import com.ibm.rdf.store.internal.sparql11.model.NumericExpression;
import com.ibm.rdf.store.internal.sparql11.model.ProjectedVariable;
import com.ibm.rdf.store.internal.sparql11.model.RelationalExpression;
import com.ibm.rdf.store.internal.sparql11.model.UnaryExpression;
import com.ibm.rdf.store.internal.sparql11.model.ValuesExpression;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.sparql11.model.VariableExpression;
import com.ibm.wala.util.collections.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.antlr.stringtemplate.StringTemplate;

public class SPARQLToSQLExpression extends SQLGenerator {
	/**
	 * Store used for the maximum string length when encoding constants, for the type map, and for
	 * the long-strings and datatype table names; the five-argument getSQLExpression overwrites it
	 * on every call, so it also affects every later translation.
	 */
	private Store store;
	/**
	 * Chooses between the LIKE-based and the plain starts-with and ends-with templates; nothing in
	 * this class changes it from true, so the LIKE variants are the ones picked.
	 */
	private boolean useLike = true;
	/**
	 * Names of string templates fetched through STWrapper; RDF_OPERATOR is filled with left, right
	 * and operator attributes for an ordinary comparison, the cast names with extra cast
	 * attributes, and the equality name with both type columns.
	 */
	private final String CAST_LEFT = "CAST_LEFT";
	private final String CAST_RIGHT = "CAST_RIGHT";
	private final String CAST_ALL = "CAST_ALL";
	private final String EQ_NEQ_CAST_ALL = "EQ_NEQ_CAST_ALL";
	private final String TIMESTAMP_STR = "TIMESTAMP";
	private final String DECFLOAT_STR = "DECFLOAT";
	private final String RDF_OPERATOR = "RDF_OPERATOR";
	/**
	 * When true, constants are bound as their raw data string instead of the getSID-encoded form;
	 * the regex and matches translators set it just before translating each argument and clear it
	 * just after, so it must never be left true between calls.
	 */
	private boolean isRegex = false;
	/**
	 * Maps an operator-element id to the variables that element produces; a variable found here is
	 * written as a column of the alias QS followed by that id. When null, no qualification is
	 * applied at all.
	 */
	private HashMap<Integer, Set<Variable>> operatorElements;
	/**
	 * Operator-element ids whose variables are referenced through their mapped column name instead
	 * of the variable's own name; only the keys are consulted, the variable sets are not.
	 */
	private Map<Integer, Set<Variable>> castedVars;
	/**
	 * Plan-to-SQL writer whose node-to-alias map and current SQL node id supply the table name
	 * used by SAMPLE aggregates.
	 */
	private AccessPlanToSQL aps;

	/**
	 * Only the writer is captured here; the store and both maps start unset, so callers must call
	 * setStore (or use the five-argument getSQLExpression) and the map setters before translating
	 * anything that needs them.
	 */
	public SPARQLToSQLExpression(AccessPlanToSQL aps) {
		this.aps = aps;
	}

	/**
	 * The map is kept by reference, so later changes by the caller are seen by subsequent
	 * translations that qualify columns.
	 */
	public void setOperatorElements(HashMap<Integer, Set<Variable>> hm) {
		operatorElements = hm;
	}

	public void setCastedVars(Map<Integer, Set<Variable>> castedVars) {
		this.castedVars = castedVars;
	}

	public void setStore(Store st) {
		this.store = st;
	}

	/**
	 * Translates a filter expression. When the filter is a simple variable
	 * (e.g. FILTER (?a)) or a simple constant (e.g. FILTER (1)), it is
	 * translated into a test of its effective boolean value.
	 */
	public String getSQLExpression(Expression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap, Store store,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {

		// Replacing the instance store here matters because constant encoding and type lookups in
		// every helper read this.store, not the parameter.
		this.store = store;
		StringTemplate eqNEqTemplate = null;
		// The first translation writes into a local list so its bindings can be thrown away if the
		// effective-boolean-value rewrite below replaces the result.
		List<String> bindings = new ArrayList<String>();
		String result = getSQLExpression(expression, nasDtypeMap, bindings,
				qInfo);
		// A bare constant, as in FILTER(1), or a plain variable, as in FILTER(?a), is not a SQL
		// predicate by itself, so it is rewritten into an explicit test; every other expression
		// keeps the translation made above together with its bindings.
		if (expression instanceof ConstantExpression
				|| ((expression instanceof VariableExpression) && ((VariableExpression) expression)
						.getExpression() == null)) {
			String varName = null;
			bindings = new ArrayList<String>();
			// This second translation only serves as a fallback term; its bindings go to a
			// throwaway list, and in the variable branch the term is replaced by the mapped value
			// column anyway.
			String result2 = getSQLExpression(expression, nasDtypeMap,
					new ArrayList<String>(), qInfo);

			Set<Variable> variables = expression.gatherVariables();

			// A constant has no variables and a plain variable has exactly one, which is why fewer
			// than two is expected here.
			assert (variables.size() < 2);
			// With no variables the expression must be the constant, so the cast to
			// ConstantExpression below holds; the else branch handles the single variable.
			if (variables.size() == 0) {
				eqNEqTemplate = STWrapper.getInstance().get("RDF_NE");

				// The return type decides the test: numeric types bind the raw data string, while
				// boolean and other types bind the getSID-encoded value limited by the store's
				// maximum string length.
				short returnType = expression.getReturnType();
				String value = ((ConstantExpression) expression).getConstant()
						.toDataString();
				String sid = AccessPlanToSQL.getSID(value, store.getMaxStringLen());

				// Numeric constant: true when it differs from zero, so RDF_NE receives CAST(? AS
				// DECFLOAT) and 0; FILTER(5) therefore binds 5 and compares its DECFLOAT value
				// with 0.
				if (returnType >= TypeMap.DATATYPE_NUMERICS_IDS_START
						&& returnType <= TypeMap.DATATYPE_NUMERICS_IDS_END) {
					String castResult2 = "CAST(? AS" + " " + DECFLOAT_STR + ")";
					bindings.add(value);
					eqNEqTemplate.setAttribute("left", castResult2);
					eqNEqTemplate.setAttribute("right", 0);
				} else if (returnType == TypeMap.BOOLEAN_ID) {
					eqNEqTemplate = STWrapper.getInstance().get("RDF_EQ");
					eqNEqTemplate.setAttribute("left", "?");
					eqNEqTemplate.setAttribute("right", "'true'");
					bindings.add(sid);
				} else {
					eqNEqTemplate.setAttribute("left", "?");
					eqNEqTemplate.setAttribute("right", "''");
					bindings.add(sid);
				}
			} else {
				// Plain variable: RDF_EBV receives the value column as fterm and the type column
				// as ftype, plus the numeric type range, the string and boolean type ids and the
				// fixed value 10000, so the template can branch on the row's runtime type.
				eqNEqTemplate = STWrapper.getInstance().get("RDF_EBV");
				for (Variable v : variables) {
					varName = nasDtypeMap.get(v.getName()).snd;
					result2 = nasDtypeMap.get(v.getName()).fst;
				}

				// A variable with no type column falls back to the fixed type code 20, the same
				// fallback used by every other effective-boolean-value builder in this class.
				if (varName == null) {
					varName = "20";
				}

				eqNEqTemplate.setAttribute("fterm", result2);
				eqNEqTemplate.setAttribute("ftype", varName);
				eqNEqTemplate.setAttribute("nrstart",
						TypeMap.DATATYPE_NUMERICS_IDS_START);
				eqNEqTemplate.setAttribute("nrend",
						TypeMap.DATATYPE_NUMERICS_IDS_END);
				eqNEqTemplate.setAttribute("tstring", TypeMap.STRING_ID);
				eqNEqTemplate.setAttribute("pstring", 10000);
				eqNEqTemplate.setAttribute("tboolean", TypeMap.BOOLEAN_ID);

			}

			result = eqNEqTemplate.toString();

		}
		// Bindings reach the caller's list only here, so it receives either the original
		// translation's bindings or the rewrite's, never both, and in the same order as the
		// placeholders in the returned text.
		bindingsList.addAll(bindings);
		return result;
	}

	/**
	 * Central dispatcher: each expression kind goes to its own translator, which appends its
	 * bindings to bindingsList and may call back here for sub-expressions.
	 */
	public String getSQLExpression(Expression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {

		// A null expression yields an empty string; every caller treats an empty string as nothing
		// to emit and drops it rather than producing broken SQL.
		if (expression == null) {
			return "";
		}

		if (expression instanceof LogicalExpression) {
			return getSQLLogicalExpression((LogicalExpression) expression,
					nasDtypeMap, bindingsList, qInfo);
		}

		else if (expression instanceof RelationalExpression) {
			return getSQLRelationalExpression((RelationalExpression) expression,
					nasDtypeMap, bindingsList, qInfo);
		}

		else if (expression instanceof NumericExpression) {
			return getSQLNumericExpression((NumericExpression) expression,
					nasDtypeMap, bindingsList, qInfo);
		}

		else if (expression instanceof UnaryExpression) {
			return getSQLUnaryExpression((UnaryExpression) expression,
					nasDtypeMap, bindingsList, qInfo);
		}

		else if (expression instanceof BuiltinFunctionExpression) {
			return getSQLBuiltinFunctionExpression(
					(BuiltinFunctionExpression) expression, nasDtypeMap,
					bindingsList, qInfo);
		}

		else if (expression instanceof AggregateExpression) {
			return getSQLAggregateExpression((AggregateExpression) expression,
					nasDtypeMap, bindingsList);
		} else if (expression instanceof FunctionCallExpression) {
			return getSQLFunctionCallExpression(
					(FunctionCallExpression) expression, nasDtypeMap,
					bindingsList, qInfo);
		}

		// Constants and Variables
		else if (expression instanceof ConstantExpression) {
			return getSQLConstantExpression((ConstantExpression) expression,
					nasDtypeMap, bindingsList);
		} else if (expression instanceof VariableExpression) {
			return getSQLVariableExpression((VariableExpression) expression,
					nasDtypeMap, bindingsList);
		} else if (expression instanceof ValuesExpression) {
			return getSQLValuesExpression((ValuesExpression) expression,
					nasDtypeMap, bindingsList);
		} else if (expression instanceof INExpression) {
			return getSQLINExpression((INExpression) expression,
					nasDtypeMap, bindingsList, qInfo);
		}

		// Expression kinds not listed above also yield an empty string, so an enclosing
		// comparison, arithmetic or logical expression silently omits them.
		return "";
	}

	/**
	 * Renders 'x IN (v1,v2,...)' by translating the tested expression and each listed value
	 * through the dispatcher.
	 */
	private String getSQLINExpression(INExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo) throws SQLWriterException {
		
		Expression var = expression.getVar();
		List<Expression> possibleValues = expression.getPossibleValues();
		
		// The tested expression is translated first so its bindings precede those of the values,
		// matching the order of placeholders in the rendered text.
		String varStr = getSQLExpression(var, nasDtypeMap,
				bindingsList, qInfo);
		
		List<String> values = new ArrayList<String>();
		// Each candidate appends its own bindings in list order; a constant contributes one '?'
		// and one binding, so ?x IN (1, 2) renders as the column followed by IN (?,?) with two
		// bindings.
		for(Expression e : possibleValues) {
			values.add(getSQLExpression(e, nasDtypeMap,
					bindingsList, qInfo));
		}
		
		StringBuffer sb= new StringBuffer();
		
		StringBuffer valuesBuffer=new StringBuffer();
		sb.append(varStr);
		sb.append(" IN "); 
		sb.append("(");
		

		// Fragments are joined with commas without a leading separator; an empty candidate list
		// yields an empty parenthesised list.
		for(String s : values) {
			if(valuesBuffer.length()>0) {
				valuesBuffer.append(",");
			}
			valuesBuffer.append(s);			
		}
		sb.append(valuesBuffer);
		sb.append(")");
		
		return sb.toString();
	}

	/**
	 * Turns a VALUES block into conditions on the mapped value columns, with each value passed as
	 * a tagged binding.
	 */
	private String getSQLValuesExpression(ValuesExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap, List<String> bindingsList) {

		List<String> varnames = expression.getVariableNames();
		List<ValuesExpression.Tuple> values = expression.getVariableValues();
		
		
		// A VALUES block without variables contributes no condition.
		if(varnames.size() == 0) {
			return "";
		}
		else if(expression.getValuesType() == ValuesExpression.Type.SINGLE_VAR) {
			StringTemplate template=STWrapper.getInstance().get("values_var_value");
			//Set mapped var name
			template.setAttribute("var", nasDtypeMap.get(varnames.get(0)).fst);
			//Set placeholder for value
			template.setAttribute("value", "?");
			bindingsList.add("VS:" + values.get(0).constants.get(0).toDataString());
			return template.toString();
		}
		else {
			//Multiple variables in VALUES expression.
			//Only the first Tuple is translated.
			
			//OUT
			List<String> tuples = new ArrayList<String>();
			
			//IN
			ValuesExpression.Tuple tuple = values.get(0);
			int size = varnames.size();
			
			List<String> var_value_list = new ArrayList<String>();
			// Each position x pairs the x-th variable with the x-th constant of the first tuple;
			// bindings are tagged with their position, so a value with data string a at position 1
			// is bound as VM_1:a.
			for(int x = 0 ; x < size ; x++) {
				ConstantExpression t = tuple.constants.get(x);
				
				//Skip UNDEF values
				if(t.getConstant() == null) {
					continue;
				}
				
				StringTemplate template=STWrapper.getInstance().get("values_var_value");
				//Set mapped var name
				template.setAttribute("var", nasDtypeMap.get(varnames.get(x)).fst);
				//Set placeholder for value
				template.setAttribute("value", "?");
				bindingsList.add("VM_" + x + ":" + t.toDataString());
				var_value_list.add(template.toString());
			}
			
			// The single tuple is wrapped in the tuple template and then placed in a one-element
			// list for the multi-variable template, which expects a list of tuples.
			StringTemplate tuple_template=STWrapper.getInstance().get("values_multi_var_tuple");
			tuple_template.setAttribute("var_value_list", var_value_list);
			
			tuples.add(tuple_template.toString());
			
			StringTemplate template=STWrapper.getInstance().get("values_multi_var");
			template.setAttribute("tuples", tuples);
			return template.toString();
		}

	}

	/**
	 * Joins the translated components of an AND or OR with the matching template, rewriting bare
	 * constants and plain variables into effective-boolean-value tests.
	 */
	private String getSQLLogicalExpression(LogicalExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {

		List<String> logicalExpressions = new ArrayList<String>();
		for (Expression subExpression : expression.getComponents()) {
			// Each component gets its own scratch list so a component rewritten below can replace
			// its bindings without touching those of its siblings.
			List<String> bindings2 = new ArrayList<String>();
			String subExpressionTranslated = getSQLExpression(subExpression,
					nasDtypeMap, bindings2, qInfo);

			// Components that translate to nothing are skipped, so the join only sees real
			// fragments; if all are skipped the template receives an empty list.
			if (subExpressionTranslated.equals("")) {
				continue;
			}

			// The same rewrite as in the public entry point applies to components: a bare constant
			// or plain variable becomes an effective-boolean-value test.
			if (subExpression instanceof ConstantExpression
					|| ((subExpression instanceof VariableExpression) && ((VariableExpression) subExpression)
							.getExpression() == null)) {

				StringTemplate template = STWrapper.getInstance().get("RDF_EBV");
				bindings2 = new ArrayList<String>();

				String varName = null;
				String subExpressionTranslated2 = getSQLExpression(subExpression,
						nasDtypeMap, new ArrayList<String>(), qInfo);
				Set<Variable> variables = subExpression.gatherVariables();
				assert (variables.size() < 2);
				if (variables.size() == 0) {
					short returnType = subExpression.getReturnType();
					String value = ((ConstantExpression) subExpression)
							.getConstant().toDataString();
					String sid = AccessPlanToSQL.getSID(value, store.getMaxStringLen());

					if (returnType >= TypeMap.DATATYPE_NUMERICS_IDS_START
							&& returnType <= TypeMap.DATATYPE_NUMERICS_IDS_END) {
						String castResult2 = "CAST(? AS" + " " + DECFLOAT_STR
								+ ")";

						template = STWrapper.getInstance().get("RDF_NE");
						template.setAttribute("left", castResult2);
						template.setAttribute("right", 0);

						bindings2.add(value);
					} else if (returnType == TypeMap.BOOLEAN_ID) {
						template = STWrapper.getInstance().get("RDF_EQ");
						template.setAttribute("left", "'" + escapeLiteral(sid) + "'");
						template.setAttribute("right", "'true'");
					} else {
						template = STWrapper.getInstance().get("RDF_NE");
						template.setAttribute("left", "?");
						template.setAttribute("right", "''");
						bindings2.add(sid);
					}

				} else {
					for (Variable v : variables) {
						varName = nasDtypeMap.get(v.getName()).snd;
						subExpressionTranslated2 = nasDtypeMap.get(v.getName()).fst;
					}
					if (varName == null) {
						varName = "20";
					}

					template.setAttribute("fterm", subExpressionTranslated2);
					template.setAttribute("ftype", varName);
					template.setAttribute("nrstart",
							TypeMap.DATATYPE_NUMERICS_IDS_START);
					template.setAttribute("nrend",
							TypeMap.DATATYPE_NUMERICS_IDS_END);
					template.setAttribute("tstring", TypeMap.STRING_ID);
					template.setAttribute("pstring", 10000);
					template.setAttribute("tboolean", TypeMap.BOOLEAN_ID);

				}

				subExpressionTranslated = template.toString();
			}
			logicalExpressions.add(subExpressionTranslated);
			// Component bindings are appended in component order, matching the order of their
			// fragments in the joined expression.
			bindingsList.addAll(bindings2);
		}

		StringTemplate st = null;
		// Only OR selects the OR template; AND and any other type are joined with the AND
		// template.
		if (expression.getType() == Expression.EExpressionType.OR) {
			st = STWrapper.getInstance().get("logical_or_expressions");
		} else {
			st = STWrapper.getInstance().get("logical_and_expressions");
		}
		st.setAttribute("expressions", logicalExpressions);
		return st.toString();

	}

	/**
	 * Translates a comparison whose side is a logical expression built from
	 * boolean constants; when contains is true the expression is the argument
	 * of str().
	 */
	private String getSQLLogicalExpressionForBooleanOperations(
			LogicalExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, String operator,
			String expressionTranslated, String mappedColumn, boolean contains) {

		// Receives the translation of a nested logical component; it stays empty when the
		// expression has no nested logical component, which the length checks below rely on.
		String result = "";

		List<String> constants = new ArrayList<String>();
		for (Expression subExpression : expression.getComponents()) {

			// Only variable-free components are examined, so components that mention a variable
			// play no part in the folded value.
			Set<Variable> variables = subExpression.gatherVariables();
			if (variables.size() == 0) {
				short returnType = subExpression.getReturnType();
				if (subExpression instanceof ConstantExpression) {
					// Constant components are getSID-encoded, and only those typed boolean are
					// collected for folding; other constants are skipped.
					String value = AccessPlanToSQL.getSID(
							((ConstantExpression) subExpression).getConstant()
									.toDataString(), store.getMaxStringLen());
					if (returnType == TypeMap.BOOLEAN_ID) {
						constants.add(value);
					}

					continue;

				}
				if (subExpression instanceof LogicalExpression) {
					result = getSQLLogicalExpressionForBooleanOperations(
							(LogicalExpression) subExpression, nasDtypeMap,
							bindingsList, operator, expressionTranslated,
							mappedColumn, false);

				}

			}

		}

		// For OR the collected constants are folded with logical or starting from false, using
		// Boolean.parseBoolean, so true and false gives true while an empty list gives false.
		if (expression.getType() == Expression.EExpressionType.OR) {
			boolean isTrue = false;

			for (int i = 0; i < constants.size(); i++) {
				isTrue = isTrue || Boolean.parseBoolean(constants.get(i));
			}

			// The folded value is compared with the other side as the quoted text 'true' or
			// 'false'; outside a str() argument a quoted '1' or '0' comparison is ORed in as well,
			// so a true fold with operator = gives ('1'=x) OR ('true'=x).
			if (isTrue) {
				// A nested result longer than one character is kept and the new comparisons are
				// ORed after it.
				if (result.length() > 1) {
					if (contains) {
						result = result + " OR " + "(" + "'" + isTrue + "'"
								+ operator + expressionTranslated + ")";
					} else {
						result = result + " OR " + "(" + "'" + 1 + "'"
								+ operator + expressionTranslated + ")"
								+ " OR " + "(" + "'" + isTrue + "'"
								+ operator + expressionTranslated + ")";
					}
				} else if (contains) {
					result = "('" + isTrue + "'" + operator
							+ expressionTranslated + ")";
				} else {
					result = "('1'" + operator + expressionTranslated + ")"
							+ " OR " + "(" + "'" + isTrue + "'" + operator
							+ expressionTranslated + ")";
				}
			} else if (result.length() > 1) {
				if (contains) {
					result = result + " OR " + "(" + "'" + isTrue + "'"
							+ operator + expressionTranslated + ")";
				} else {
					result = result + " OR " + "(" + "'" + 0 + "'" + operator
							+ expressionTranslated + ")" + " OR " + "("
							+ "'" + isTrue + "'" + operator
							+ expressionTranslated + ")";
				}
			} else if (contains) {
				result = "('" + isTrue + "'" + operator
						+ expressionTranslated + ")";
			} else {
				result = "('0'" + operator + expressionTranslated + ")"
						+ "OR " + "(" + "'" + isTrue + "'" + operator
						+ expressionTranslated + ")";
			}
			// When the other side's type column is known, the result also requires it to equal the
			// boolean type id, so a non-boolean value cannot satisfy the comparison.
			if (mappedColumn != null) {
				return result + " AND " + "(" + mappedColumn + "="
						+ TypeMap.BOOLEAN_ID + ")";
			}
			return result;
		}

		// For any type other than OR, the fold starts from true and uses logical and, so one false
		// constant makes the whole value false.
		boolean isTrue = true;

		for (int i = 0; i < constants.size(); i++) {
			isTrue = isTrue && Boolean.parseBoolean(constants.get(i));
		}

		// A true fold compares only with '1', joined by AND to a nested result; a false fold
		// compares with 'false', and when a nested result exists outside str() it also ORs in a
		// '0' comparison.
		if (isTrue) {
			if (result.length() > 1) {
				result = result + " AND " + "(" + "'" + 1 + "'" + operator
						+ expressionTranslated + ")";
			} else {
				result = "('1'" + operator + expressionTranslated + ")";
			}
		} else if (result.length() > 1) {
			if (contains) {
				result = result + " OR " + "(" + "'" + isTrue + "'"
						+ operator + expressionTranslated + ")";
			} else {
				result = result + " OR " + "(" + "'" + 0 + "'" + operator
						+ expressionTranslated + ")" + " OR " + "(" + "'"
						+ isTrue + "'" + operator + expressionTranslated
						+ ")";
			}
		} else if (contains) {
			result = "('" + isTrue + "'" + operator + expressionTranslated
					+ ")";
		} else {
			result = "('" + isTrue + "'" + operator + expressionTranslated
					+ ")";
		}
		if (mappedColumn != null) {
			return result + " AND (" + mappedColumn + "=" + TypeMap.BOOLEAN_ID
					+ ")";
		}
		return result;
	}

	/**
	 * Handles a comparison whose left side is a logical expression of boolean constants, or str()
	 * of one, by folding the constants; returns null when neither shape applies.
	 */
	private String getSQLRelationalExpressionForBooleanOperation(
			RelationalExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {

		// The right side is translated once and reused as the compared term in every generated
		// comparison.
		String expressionTranslated = getSQLExpression(
				expression.getRight(), nasDtypeMap, bindingsList, qInfo);
		String operator = expression.getOperatorSymbol();
		String mappedColumn = null;
		// The right side's type column is looked up so the result can also require a boolean type;
		// for a built-in only the first argument is checked, and only when it is a variable.
		if (expression.getRight() instanceof VariableExpression) {
			mappedColumn = nasDtypeMap
					.get(((VariableExpression) expression.getRight())
							.getVariable()).snd;

		} else if (expression.getRight() instanceof BuiltinFunctionExpression) {
			List<Expression> arguments = ((BuiltinFunctionExpression) expression
					.getRight()).getArguments();

			if (arguments.get(0) instanceof VariableExpression) {
				mappedColumn = nasDtypeMap
						.get(((VariableExpression) arguments.get(0))
								.getVariable()).snd;
			}
		}

		// A logical left side, as in (true || false) = ?b, is folded into constant comparisons.
		if (expression.getLeft() instanceof LogicalExpression) {
			return getSQLLogicalExpressionForBooleanOperations(
					(LogicalExpression) expression.getLeft(),
					nasDtypeMap, bindingsList, operator,
					expressionTranslated, mappedColumn, false);
		}
		// str() wrapped around a logical expression takes the same route with contains set, which
		// restricts the output to the 'true'/'false' comparison forms.
		if (expression.getLeft() instanceof BuiltinFunctionExpression) {
			BuiltinFunctionExpression fl = (BuiltinFunctionExpression) expression
					.getLeft();
			List<Expression> arguments = fl.getArguments();
			if (fl.getBuiltinType().compareTo(Expression.EBuiltinType.STR) == 0
					&& arguments.get(0) instanceof LogicalExpression) {
				return getSQLLogicalExpressionForBooleanOperations(
						(LogicalExpression) arguments.get(0), nasDtypeMap,
						bindingsList, operator, expressionTranslated,
						mappedColumn, true);
			}
		}

		// Null tells the caller that no boolean special case applies and the normal translation
		// must run.
		return null;
	}

	/**
	 * Translates a binary comparison, choosing among boolean, datatype, dateTime and type-aware
	 * templates according to which side carries variables.
	 */
	private String getSQLRelationalExpression(
			RelationalExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {

		// Left and right bindings are kept apart so either side's can be replaced before they are
		// concatenated, left first, to match the placeholder order.
		List<String> bindings1 = new ArrayList<String>();
		List<String> bindings2 = new ArrayList<String>();
		
		/*
		 * if expression contains boolean operation
		 */
		String resultForBoolean = getSQLRelationalExpressionForBooleanOperation(
				expression, nasDtypeMap, new ArrayList<String>(), qInfo);
		
		// The boolean special case ran with a scratch list that is discarded; a non-null result
		// replaces the whole normal translation.
		if (resultForBoolean != null) {
			return resultForBoolean;
		}

		String leftExpression = getSQLExpression(expression.getLeft(),
				nasDtypeMap, bindings1, qInfo);
		String rightExpression = getSQLExpression(expression.getRight(),
				nasDtypeMap, bindings2, qInfo);

		// If either side or the operator translates to nothing, the whole comparison is dropped as
		// an empty string.
		if (leftExpression.equals("") || rightExpression.equals("")) {
			return "";
		}

		String operator = expression.getOperatorSymbol();
		if (operator.equals("")) {
			return "";
		}
		StringTemplate template = null;
		List<String> bindings = null;
		bindings = new ArrayList<String>();
		Expression right = expression.getRight();
		Expression left = expression.getLeft();
		Set<Variable> variablesRight = right.gatherVariables();
		Set<Variable> variablesLeft = left.gatherVariables();
		if (variablesRight.size() == 0) {
			// First case: the right side has no variables, typically a constant on the right as in
			// ?x > 5.
			Short returnType = right.getReturnType();
			// if left hand side contains datatype expression
			if (checkExpressionForDataType(left)) {
				// With datatype() on the left, the right binding is replaced by the store's type
				// id for the constant, so the comparison is made against a type code; the right
				// side must be a constant here.
				bindings2.clear();
				bindings2.add(store.getTypemap().getDatatypeType(
						((ConstantExpression) right).toDataString())
						+ "");
				//If left side contains constructor function
				if(checkForConstructorFunction(left)){
					// If the left also contains an XML Schema constructor call, the right binding,
					// the operator and the right fragment are all emptied, leaving the rendered
					// comparison with only its left fragment.
					bindings2.clear();
					operator = "";
					rightExpression = "";
				}
			}

			String cast = null;

			String expressionToUse;

			// With exactly one right binding the bound value itself decides the boolean case
			// below; otherwise the right fragment text is tested.
			if (bindings2.size() == 1) {
				expressionToUse = bindings2.get(0);
			} else {
				expressionToUse = rightExpression;

			}

			// A boolean right side equal to true, 1, false or 0 becomes an is-true or is-false
			// test on the left fragment, binding both textual and numeric forms, so ?b = true
			// binds true and then 1.
			if ((returnType.shortValue() == TypeMap.BOOLEAN_ID)
					&& (expressionToUse.equalsIgnoreCase("true")
							|| expressionToUse.equals("1")
							|| expressionToUse.equalsIgnoreCase("false") || expressionToUse
							.equals("0"))) {

				if (expressionToUse.equalsIgnoreCase("true")
						|| expressionToUse.equals("1")) {

					bindings2.clear();
					bindings2.add("true");
					bindings2.add("1");

					// EQUAL selects RDF_IS_TRUE; any other operator selects RDF_IS_NOT_TRUE.
					if (expression.getOperator() == Expression.ERelationalOp.EQUAL) {
						template = STWrapper.getInstance().get("RDF_IS_TRUE");
					} else {
						template = STWrapper.getInstance().get("RDF_IS_NOT_TRUE");
					}

				} else {
					bindings2.clear();
					bindings2.add("false");
					bindings2.add("0");
					if (expression.getOperator() == Expression.ERelationalOp.EQUAL) {
						template = STWrapper.getInstance().get("RDF_IS_FALSE");
					} else {
						template = STWrapper.getInstance().get("RDF_IS_NOT_TRUE");
					}

				}
				template.setAttribute("value", leftExpression);
				bindingsList.addAll(bindings2);
				return template.toString();
			} else if (returnType.shortValue() == TypeMap.DATETIME_ID) {
				if (left instanceof VariableExpression) {
					template = STWrapper.getInstance().get(RDF_OPERATOR);
					// A left fragment that does not mention dtentry is wrapped in
					// XMLCAST(XMLTEXT(CAST(x AS VARCHAR(118))) AS TIMESTAMP) so the stored text is
					// compared as a timestamp.
					if (!leftExpression.toLowerCase().contains("dtentry")) {
						if (left instanceof ConstantExpression) {
							String value = AccessPlanToSQL.getSID(
									((ConstantExpression) left).toDataString(),
									store.getMaxStringLen());
							if (value.toUpperCase().contains("T")) {
								leftExpression = "XMLCAST ( XMLTEXT (CAST("
										+ leftExpression
										+ " AS VARCHAR(118))) AS TIMESTAMP)";
								template.setAttribute("left", leftExpression);
							}
							else {
								template.setAttribute("left", leftExpression);
							}
						}
						else {
							leftExpression = "XMLCAST ( XMLTEXT (CAST("
									+ leftExpression
									+ " AS VARCHAR(118))) AS TIMESTAMP)";
							template.setAttribute("left", leftExpression);
						}
					} else {
						template.setAttribute("left", leftExpression);
					}

					// The right side is wrapped only when it is a constant whose encoded value
					// contains a T, as in the form YYYY-MM-DDThh:mm:ss; a value without a time
					// part is compared as written.
					if (!rightExpression.toLowerCase().contains("dtentry")) {
						if (right instanceof ConstantExpression) {
							String value = AccessPlanToSQL.getSID(
									((ConstantExpression) right).toDataString(),
									store.getMaxStringLen());
							if (value.toUpperCase().contains( "T")) {
								rightExpression = "XMLCAST ( XMLTEXT (CAST("
										+ rightExpression
										+ " AS VARCHAR(118))) AS TIMESTAMP)";
								template.setAttribute("right", rightExpression);
							}
							else {
								template.setAttribute("right", rightExpression);
							}

						} else {
							template.setAttribute("right", rightExpression);
						}
					} else {
						template.setAttribute("right", rightExpression);
					}
					template.setAttribute("operator", operator);
					bindings.addAll(bindings1);
					bindings.addAll(bindings2);
					bindingsList.addAll(bindings);
					// The comparison is ANDed with a check that the left variable's type column
					// equals the dateTime type id, giving (typecol='id' AND comparison).
					String mappedColumn = nasDtypeMap
							.get(((VariableExpression) left).getVariable()).snd;
					return "(" + mappedColumn + "='"
							+ TypeMap.DATETIME_ID + "' AND "
							+ template.toString() + ")";

				}

			}

			if (cast != null) {

				template = STWrapper.getInstance().get(CAST_LEFT);
				template.setAttribute("cast", cast);
				if (cast.equals(TIMESTAMP_STR)) {
					template.setAttribute("cast_function_start",
							"XMLCAST ( XMLTEXT ");
					template.setAttribute("cast_function_end", ")");
				} else {
					template.setAttribute("cast_function_start", "CAST");
					template.setAttribute("cast_function_end", "");
				}
			}

			else {

				template = STWrapper.getInstance().get(RDF_OPERATOR);
			}
			template.setAttribute("left", leftExpression);
			template.setAttribute("right", rightExpression);

			template.setAttribute("operator", operator);

			// Left bindings precede right bindings, matching the placeholder order in 'left
			// operator right'.
			bindings.addAll(bindings1);
			bindings.addAll(bindings2);

			// A function call on the left, such as ABS(?x) > 3 or MONTH(?d) = 5, gets a type
			// constraint on its argument's type column added to the rendered comparison.
			if (left instanceof FunctionCallExpression) {
				FunctionCallExpression functionCall = (FunctionCallExpression) left;

				if (template.toString().length() != 0) {
					bindingsList.addAll(bindings);
					return addTypeConstraintForFunctionCallExpression(
							template.toString(), functionCall,
							nasDtypeMap);
				}

			}
		} else if (variablesLeft.size() == 0) {
			// Second case: only the left side is free of variables, as in 5 < ?x.
			Short returnType = left.getReturnType();

			// When the right side is lang() or datatype(), the left fragment is replaced by the
			// store's type id for the constant's value, so the comparison is made between type
			// codes.
			if (expression.getRight() instanceof BuiltinFunctionExpression
					&& (((BuiltinFunctionExpression) right)
							.getBuiltinType() == Expression.EBuiltinType.LANG || ((BuiltinFunctionExpression) right)
							.getBuiltinType() == Expression.EBuiltinType.DATATYPE)) {
				leftExpression = store.getTypemap().getDatatypeType(
						((ConstantExpression) left).toDataString()) + "";
			}

			String cast = null;

			// A left fragment that is the quoted boolean text 'true', '1', 'false' or '0' turns
			// the comparison into an is-true or is-false test on the right fragment.
			if ((returnType.shortValue() == TypeMap.BOOLEAN_ID)
					&& (leftExpression.equalsIgnoreCase("'true'")
							|| leftExpression.equals("'1'")
							|| leftExpression.equalsIgnoreCase("'false'") || leftExpression
							.equals("'0'"))) {

				if (leftExpression.equals("'true'")
						|| leftExpression.equals("'1'")) {

					if (expression.getOperator() == Expression.ERelationalOp.EQUAL) {
						template = STWrapper.getInstance().get("RDF_IS_TRUE");
					} else {
						template = STWrapper.getInstance().get("RDF_IS_NOT_TRUE");
					}

				} else {
					if (expression.getOperator() == Expression.ERelationalOp.EQUAL) {
						template = STWrapper.getInstance().get("RDF_IS_FALSE");
					} else {
						template = STWrapper.getInstance().get("RDF_IS_NOT_TRUE");
					}

				}
				template.setAttribute("value", rightExpression);
				return template.toString();

			} else if (returnType.shortValue() == TypeMap.DATETIME_ID) {
				if (right instanceof VariableExpression) {
					template = STWrapper.getInstance()
							.get(RDF_OPERATOR);
					template.setAttribute("left", leftExpression);
					template.setAttribute("right", rightExpression);
					template.setAttribute("operator", operator);

					bindings.addAll(bindings1);
					bindings.addAll(bindings2);

					bindingsList.addAll(bindings);

					String mappedColumn = nasDtypeMap
							.get(((VariableExpression) right)
									.getVariable()).snd;
					return "(" + mappedColumn + "='"
							+ TypeMap.DATETIME_ID + "' AND "
							+ template.toString() + ")";

				}

			}

			if (cast != null) {

				template = STWrapper.getInstance().get(CAST_RIGHT);

				template.setAttribute("left", rightExpression);
				template.setAttribute("right", leftExpression);
				template.setAttribute("cast", cast);
				if (cast.equals(TIMESTAMP_STR)) {
					template.setAttribute("cast_function_start",
							"XMLCAST ( XMLTEXT ");
					template.setAttribute("cast_function_end", ")");
				} else {
					template.setAttribute("cast_function_start", "CAST");
					template.setAttribute("cast_function_end", "");
				}

				template.setAttribute("operator", operator);
			} else {

				template = STWrapper.getInstance().get(RDF_OPERATOR);
				template.setAttribute("left", leftExpression);
				template.setAttribute("right", rightExpression);
				template.setAttribute("operator", operator);

				bindings.addAll(bindings1);
				bindings.addAll(bindings2);

			}

		} else {
			// Third case: both sides contain variables; only two plain variables get type-aware
			// handling, anything else uses the plain operator template.
			if (left instanceof VariableExpression
					&& right instanceof VariableExpression) {

				String leftVar = ((VariableExpression) left).getVariable();
				String rightVar = ((VariableExpression) right).getVariable();

				// Both variables need a known type column for the type-aware templates; otherwise
				// a plain comparison of value columns is rendered.
				if (nasDtypeMap.get(leftVar).snd != null
						&& nasDtypeMap.get(rightVar).snd != null) {
					// Ordering operators use CAST_ALL, which receives both type columns and the
					// numeric range, string and dateTime type ids so it can choose a cast per row.
					if ((expression.getOperator() != Expression.ERelationalOp.EQUAL)
							&& (expression.getOperator() != Expression.ERelationalOp.NOT_EQUAL)) {
						template = STWrapper.getInstance().get(CAST_ALL);
					} else { // EQUAL OR NOT_EQUAL
						
						// a plain comparison is used unless both variables are literal bound
						if(qInfo!=null&&qInfo.getLiteralBoundVariables()!=null){
							// For = and !=, the value columns are compared directly unless both
							// variables appear in qInfo's literal-bound set (names compared
							// ignoring case); with no qInfo or no set the type-aware template is
							// used.
							boolean leftVarFound = false;
							boolean rightVarFound = false;
							Set<Variable> vars = qInfo.getLiteralBoundVariables();
							Iterator it = vars.iterator();
							// The scan stops as soon as both names have been found.
							while(it.hasNext()&&(!leftVarFound||!rightVarFound)){
								Variable var = (Variable)it.next();
								if(var.getName().equalsIgnoreCase(leftVar)){
									leftVarFound= true;
								}
								if(var.getName().equalsIgnoreCase(rightVar)){
									rightVarFound= true;
								}
							}
							if(!leftVarFound||!rightVarFound){
								// Direct comparison such as QS1.a=QS2.b; bindings is still empty
								// here because both sides are variables.
								String  result = leftExpression +operator+rightExpression;
								bindingsList.addAll(bindings);
								return result;
							}
						}

						// EQ_NEQ_CAST_ALL also receives the fixed values 20 and 1 as its tiri and
						// tbn attributes.
						template = STWrapper.getInstance().get(
								EQ_NEQ_CAST_ALL);
						template.setAttribute("tiri", 20);
						template.setAttribute("tbn", 1);
					}

					// Type columns are qualified with the QS alias of the operator element
					// producing each variable, giving for example QS3.typecol, or left bare when
					// no element produces it.
					String column_data_name_operator_element1 = getSQLId
							(leftVar);
					String column_data_name_operator_element2 =  getSQLId
							(rightVar);

					String ltype = null;
					if (nasDtypeMap.get(leftVar).snd != null) {
						if((column_data_name_operator_element1!=null)){
							ltype = column_data_name_operator_element1+"."+
								nasDtypeMap.get(leftVar).snd;}
						else{
							ltype = nasDtypeMap.get(leftVar).snd;
						}

					}
					else {
						ltype = "20";
					}
					String rtype = null;
					if (nasDtypeMap.get(rightVar).snd != null) {
						if((column_data_name_operator_element2!=null)){
							rtype = column_data_name_operator_element2+"."+
								nasDtypeMap.get(rightVar).snd;}
						else{
							rtype = nasDtypeMap.get(rightVar).snd;
						}

					}
					else {
						rtype = "20";
					}
					template.setAttribute("ltype", ltype);
					template.setAttribute("rtype", rtype);
					template.setAttribute("nrstart",
							TypeMap.DATATYPE_NUMERICS_IDS_START);
					template.setAttribute("nrend",
							TypeMap.DATATYPE_NUMERICS_IDS_END);
					template.setAttribute("tstring", TypeMap.STRING_ID);

					template.setAttribute("tdatetime", TypeMap.DATETIME_ID);

				} else {
					template = STWrapper.getInstance().get(RDF_OPERATOR);
				}

			} else {
				template = STWrapper.getInstance().get(RDF_OPERATOR);
			}

			template.setAttribute("left", leftExpression);
			template.setAttribute("right", rightExpression);
			template.setAttribute("operator", operator);

		}
		
		// Paths that reach this point append their collected bindings, left before right.
		bindingsList.addAll(bindings);

		return template.toString();
	}

	/**
	 * Searches for the alias of the SQL table of the operator element that
	 * contains the given variable.
	 * @param variable_name
	 * @return the alias, or null if no operator element contains the variable
	 */
	/**
	 * Doubles the single quotes of a value that is written inside a quoted
	 * SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// Null passes through unchanged; otherwise every single quote is doubled, so it's becomes
		// it''s inside a SQL literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns QS plus the id of the first operator element, in the map's key iteration order,
	 * whose variables include the name compared ignoring case; returns null when none does or the
	 * map is unset.
	 */
	private String getSQLId(String variable_name){
		if(operatorElements != null){
			for(Integer id_operatorElements:operatorElements.keySet()){
				for(Variable v: operatorElements.get(id_operatorElements)){
					if(v.getName().equalsIgnoreCase(variable_name)){
						return "QS"+ id_operatorElements;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Decides whether the left side of a comparison involves datatype(); only a built-in whose
	 * type string is RDF_DATATYPE counts directly, while constants and variables give false.
	 */
	private boolean checkExpressionForDataType(Expression left) {
		boolean exist = false;
		if (left instanceof BuiltinFunctionExpression) {
			if (((BuiltinFunctionExpression) left).getBuiltinTypeString()
					.equals("RDF_DATATYPE")) {
				exist = true;
			}
		} else if (left instanceof LogicalExpression) {
			LogicalExpression logical = (LogicalExpression) left;
			for (int i = 0; i < logical.getComponents().size(); i++) {
				Expression o = logical.getComponents().get(i);
				exist = checkExpressionForDataType(o);
			}
		} else if (left instanceof RelationalExpression) {
			RelationalExpression logical = (RelationalExpression) left;
			checkExpressionForDataType(logical.getLeft());
			exist = checkExpressionForDataType(logical.getRight());
		} else if (left instanceof FunctionCallExpression) {
			List<Expression> arguments = ((FunctionCallExpression) left)
					.getCall().getArguments();
			for (int i = 0; i < arguments.size(); i++) {
				Expression o = arguments.get(i);
				exist = checkExpressionForDataType(o);
			}

		}

		return exist;
	}
	
	/**
	 * Reports whether an XML Schema constructor call, such as xsd:integer(?x), appears in the
	 * expression; built-in arguments and relational sides stop at the first match.
	 */
	private boolean checkForConstructorFunction(Expression left) {
		boolean exist = false;
		if (left instanceof BuiltinFunctionExpression) {
			List<Expression> arguments = ((BuiltinFunctionExpression) left).getArguments();
			for(int i=0;i<arguments.size();i++){
				exist = checkForConstructorFunction(arguments.get(i));
				if(exist){
					return exist;
				}
			}
		} else if (left instanceof LogicalExpression) {
			LogicalExpression logical = (LogicalExpression) left;
			for (int i = 0; i < logical.getComponents().size(); i++) {
				Expression o = logical.getComponents().get(i);
				exist = checkForConstructorFunction(o);
			}
		} else if (left instanceof RelationalExpression) {
			RelationalExpression logical = (RelationalExpression) left;
			exist = checkForConstructorFunction(logical.getLeft());
			if(exist){
				return exist;
			}
			exist = checkForConstructorFunction(logical.getRight());
		} else if (left instanceof FunctionCallExpression) {
				IRI functionUri = ((FunctionCallExpression) left)
						.getCall().getFunction();
				// Any function IRI in the XML Schema namespace counts as a constructor here.
				if(functionUri.getValue().startsWith("http://www.w3.org/2001/XMLSchema#")){
					return true;
				}
		}

		return exist;
	}

	/**
	 * Resolves a variable to the SQL column that holds its value, qualifying it with an operator
	 * element's alias when one produces the variable.
	 */
	private String getSQLVariableExpression(VariableExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList) {

		String variable_name = expression.getVariable();

		// Variables absent from the map yield an empty string, which makes enclosing comparisons
		// and arithmetic drop out.
		if (nasDtypeMap.keySet().contains(variable_name)) {
			// The first operator element, in iteration order, whose variables contain the name
			// decides the QS alias.
			if(operatorElements != null){
				for(Integer id_operatorElements:operatorElements.keySet()){
					for(Variable v: operatorElements.get(id_operatorElements)){
						if(v.getName().equalsIgnoreCase(variable_name)){
							String alias = nasDtypeMap.get(variable_name).fst;
							// A mapped name not starting with s, d or n is used as the column of
							// the alias, so mapped name v1 in element 4 gives QS4.v1.
							if(!alias.startsWith("s")&&!alias.startsWith("d")&&!alias.startsWith("n")){
								return "QS"+ id_operatorElements+"."+
										nasDtypeMap.get(variable_name).fst;
							}
							/*
							 * if castedVars contains the operator element
							 * then use the mapped column
							 */
							if(castedVars!=null && castedVars.containsKey(id_operatorElements)){
								return "QS"+ id_operatorElements+"."+
										nasDtypeMap.get(variable_name).fst;
							}
							// Otherwise the variable's own name is used as the column, so ?x
							// produced by element 4 gives QS4.x.
							return "QS"+ id_operatorElements+"."+variable_name;
						}
					}
				}
			}
			// Without operator elements, or without one producing the variable, the mapped name is
			// returned unqualified.
			return nasDtypeMap.get(variable_name).fst;
		} else {
			return "";
		}
	}

	/**
	 * Every constant becomes one '?' with exactly one binding, which is why other translators test
	 * for a single binding to recover a constant's value.
	 */
	private String getSQLConstantExpression(ConstantExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList) {
		String placeholder = "?";
		// Inside regex or matches translation the raw data string is bound; otherwise the
		// getSID-encoded value limited by the store's maximum string length.
		if (isRegex)
			bindingsList.add(expression.toDataString());
		else
			bindingsList.add(AccessPlanToSQL.getSID(expression.toDataString(),
					store.getMaxStringLen()));
		return placeholder;
	}

	/**
	 * Renders arithmetic through the numeric_expression template, inlining constant operands as
	 * DECFLOAT casts.
	 */
	private String getSQLNumericExpression(
			NumericExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {
		List<String> bindings1 = new ArrayList<String>();
		List<String> bindings2 = new ArrayList<String>();
		// Each operand is translated into its own scratch list so a single-binding operand can be
		// recognised as a constant.
		String lhsTranslated = getSQLExpression(expression.getLHS(),
				nasDtypeMap, bindings1, qInfo);
		String rhsTranslated = getSQLExpression(expression.getRHS(),
				nasDtypeMap, bindings2, qInfo);

		// An operand that translates to nothing drops the whole arithmetic expression.
		if (lhsTranslated.equals("")
				|| rhsTranslated.equals("")) {
			return "";
		}

		String operatorStr = expression.getOperatorString();

		if (operatorStr.equals("")) {
			return "";
		}

		StringTemplate st = STWrapper.getInstance().get("numeric_expression");
		// A side with exactly one binding is inlined as CAST('value' AS DECFLOAT) instead of a
		// placeholder, so ?x + 2 renders the column plus CAST('2' AS DECFLOAT); this method
		// appends nothing to the caller's list.
		st.setAttribute("left",
				bindings1.size() == 1 ? "CAST('" + escapeLiteral(bindings1.get(0)) + "' AS DECFLOAT)" : lhsTranslated);
		st.setAttribute("right",
				bindings2.size() == 1 ? "CAST('" + escapeLiteral(bindings2.get(0)) + "' AS DECFLOAT)" : rhsTranslated);
		st.setAttribute("operator", operatorStr);
		return st.toString();
	}

	/**
	 * Renders NOT and unary minus, first turning a plain variable operand into an
	 * effective-boolean-value test.
	 */
	private String getSQLUnaryExpression(UnaryExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {

		List<String> bindings = new ArrayList<String>();
		String expressionTranslated = getSQLExpression(
				expression.getExpression(), nasDtypeMap, bindings, qInfo);
		if (expressionTranslated.equals("")) {
			return "";
		}

		StringTemplate unaryExpressionST = null;

		// A plain variable operand, as in !?flag, becomes an RDF_EBV test on its value and type
		// columns so NOT applies to a predicate rather than a column.
		if (expression.getExpression() instanceof VariableExpression
				&& ((VariableExpression) expression.getExpression())
						.getExpression() == null) {
			unaryExpressionST = STWrapper.getInstance().get("RDF_EBV");

			String varName = null;
			String subExpressionTranslated = null;
			for (Variable v : expression.getExpression().gatherVariables()) {
				varName = nasDtypeMap.get(v.getName()).snd;
				subExpressionTranslated = nasDtypeMap.get(v.getName()).fst;
			}

			if (varName == null) {
				varName = "20";
			}

			unaryExpressionST.setAttribute("fterm", subExpressionTranslated);
			unaryExpressionST.setAttribute("ftype", varName);
			unaryExpressionST.setAttribute("nrstart",
					TypeMap.DATATYPE_NUMERICS_IDS_START);
			unaryExpressionST.setAttribute("nrend",
					TypeMap.DATATYPE_NUMERICS_IDS_END);
			unaryExpressionST.setAttribute("tstring", TypeMap.STRING_ID);
			unaryExpressionST.setAttribute("pstring", 10000);
			unaryExpressionST.setAttribute("tboolean", TypeMap.BOOLEAN_ID);

			expressionTranslated = unaryExpressionST.toString();
		}

		// NOT and minus wrap the operand in their template; any other operator returns the operand
		// unchanged, still passing its bindings on.
		if (expression.getOperator() == Expression.EUnaryOp.NOT) {
			unaryExpressionST = STWrapper.getInstance().get("unary_not");
		} else if (expression.getOperator() == Expression.EUnaryOp.MINUS) {
			unaryExpressionST = STWrapper.getInstance().get("unary_minus");
		} else {
			bindingsList.addAll(bindings);
			return expressionTranslated;
		}

		bindingsList.addAll(bindings);
		unaryExpressionST.setAttribute("expression", expressionTranslated);
		return unaryExpressionST.toString();
	}

	/**
	 * Builds the RDF_EBV test for a variable name from its value and type columns, falling back to
	 * type 20 when the type column is missing; it never appends bindings.
	 */
	private String getSQLEffectiveBooleanValue(String varName,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList) throws SQLWriterException {

		StringTemplate st = STWrapper.getInstance().get("RDF_EBV");

		String varType = nasDtypeMap.get(varName).snd;
		String subExpressionTranslated = nasDtypeMap.get(varName).fst;

		if (varType == null) {
			varType = "20";
		}

		st.setAttribute("fterm", subExpressionTranslated);
		st.setAttribute("ftype", varType);
		st.setAttribute("nrstart", TypeMap.DATATYPE_NUMERICS_IDS_START);
		st.setAttribute("nrend", TypeMap.DATATYPE_NUMERICS_IDS_END);
		st.setAttribute("tstring", TypeMap.STRING_ID);
		st.setAttribute("pstring", 10000);
		st.setAttribute("tboolean", TypeMap.BOOLEAN_ID);

		return st.toString();
	}

	/**
	 * Translates SPARQL built-in calls, selected by the built-in type string, into SQL templates
	 * or direct SQL functions; unrecognised built-ins use a generic template named after the
	 * built-in.
	 */
	private String getSQLBuiltinFunctionExpression(
			BuiltinFunctionExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {

		// Argument fragments for the generic fallback at the end.
		List<String> variables = new ArrayList<String>();

		List<Expression> arguments = expression.getArguments();
		Iterator<Expression> it = arguments.iterator();
		String builtinTypeString = expression.getBuiltinTypeString();
		String expressionTranslated;
		// sameTerm: each argument is paired with a type, either a constant's return type or the
		// variable's type column (20 when missing), so the template can compare value and type
		// together; only the second argument's bindings are passed on.
		if (builtinTypeString.equals("RDF_SAMETERM")) {
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);
			String first = null;
			String firstDType = null;
			String second = null;
			String secondDType = null;
			Expression subExpression = it.next();
			expressionTranslated = getSQLExpression(subExpression,
					nasDtypeMap, new ArrayList<String>(), qInfo);
			Set<Variable> variables0 = subExpression.gatherVariables();
			assert (variables0.size() < 2);
			if (variables0.size() == 0) {
				firstDType = subExpression.getReturnType()
						.toString();
			} else {
				for (Variable v : variables0) {
					firstDType = nasDtypeMap.get(v.getName()).snd;

				}
				if (firstDType == null) {
					firstDType = "20";
				}
			}
			first = expressionTranslated;
			subExpression = it.next();
			List<String> bindings3 = new ArrayList<String>();
			expressionTranslated = getSQLExpression(subExpression,
					nasDtypeMap, bindings3, qInfo);
			Set<Variable> variables1 = subExpression.gatherVariables();
			assert (variables1.size() < 2);
			if (variables1.size() == 0) {
				secondDType = subExpression.getReturnType()
						.toString();
			} else {
				for (Variable v : variables1) {
					secondDType = nasDtypeMap.get(v.getName()).snd;

				}
				if (secondDType == null) {
					secondDType = "20";
				}
			}
			second = expressionTranslated;
			st.setAttribute("fterm", first);
			st.setAttribute("ftype", firstDType);
			st.setAttribute("sterm", second);
			st.setAttribute("stype", secondDType);
			bindingsList.addAll(bindings3);
			return st.toString();
		} else if (builtinTypeString.equals("RDF_LANG")) {
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);
			String varName = null;
			Expression subExpression = it.next();
			List<String> bindings2 = new ArrayList<String>();
			getSQLExpression(subExpression, nasDtypeMap, bindings2, qInfo);
			bindingsList.addAll(bindings2);
			for (Variable v : subExpression.gatherVariables()) {
				varName = nasDtypeMap.get(v.getName()).snd;
			}

			if (varName == null) {
				varName = "20";
			}

			st.setAttribute("lang_start", 10100);
			st.setAttribute("lang_end", 12000);
			st.setAttribute("id", varName);
			st.setAttribute("dt_table", store.getDataTypeTable());
			return st.toString();
		}

		else if ((builtinTypeString == "RDF_ISIRI")
				|| builtinTypeString == "RDF_ISURI") {
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);
			String varName = null;
			Expression subExpression = it.next();
			for (Variable v : subExpression.gatherVariables()) {
				varName = nasDtypeMap.get(v.getName()).snd;
			}

			if (varName == null) {
				varName = "20";
			}

			st.setAttribute("type", varName);
			st.setAttribute("iri_type", 20);
			return st.toString();
		}

		else if (builtinTypeString.equals("RDF_ISLITERAL")) {

			// isLiteral(): the bounds 700 and 12000 are passed as two bindings, in that order, for
			// the template's typestart and langend placeholders.
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);
			String varName = null;
			Expression subExpression = it.next();
			for (Variable v : subExpression.gatherVariables()) {
				varName = nasDtypeMap.get(v.getName()).snd;
			}

			if (varName == null) {
				varName = "20";
			}

			st.setAttribute("type", varName);

			bindingsList.add("700");
			bindingsList.add("12000");
			st.setAttribute("typestart", "?");
			st.setAttribute("langend", "?");
			return st.toString();
		} else if (builtinTypeString.equals("RDF_DATATYPE")) {
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);
			st.setAttribute("simple_literal", 10000);
			st.setAttribute("xsd_string", TypeMap.STRING_ID);

			Expression arg = it.next();
			// For arithmetic, only operands that are variables contribute a type column; a
			// constant operand leaves its type null in RDF_DATATYPE_EXPRESSION.
			if (arg instanceof NumericExpression) {

				Expression l = ((NumericExpression) arg).getLHS();
				Expression r = ((NumericExpression) arg).getRHS();
				String left = null;
				String right = null;
				
				if(l instanceof VariableExpression){
					left = nasDtypeMap
							.get(((VariableExpression) l).getVariable()).snd;
					if(left==null){
						left = "20";
					}
				}

				if(r instanceof VariableExpression){
					right = nasDtypeMap.get(
							((VariableExpression) r).getVariable())
							.snd;
					if(right==null){
						right = "20";
					}
				}

				StringTemplate expressionST = STWrapper.getInstance()
						.get("RDF_DATATYPE_EXPRESSION");
				expressionST.setAttribute("left_type", left);
				expressionST.setAttribute("right_type", right);
				expressionST.setAttribute("int_type", TypeMap.INTEGER_ID);

				return expressionST.toString();
			} else if (arg instanceof VariableExpression) {
				String mappedColumn = nasDtypeMap
						.get(((VariableExpression) arg).getVariable()).snd;
				if (mappedColumn == null) {
					mappedColumn = "20";
				}
				st.setAttribute("arg", mappedColumn);
				return st.toString();
			} else if (arg instanceof ConstantExpression) {

				// A constant's type is known at translation time, so the store's IRI for its
				// return type is written as a quoted literal.
				st.setAttribute("arg", "'"
						+ store.getTypemap().getIRI(
								((ConstantExpression) arg)
										.getReturnType().shortValue())
						+ "'");
				return st.toString();
			} else if (arg instanceof FunctionCallExpression) {
				String funcExpressionTranslated = handleCastInDataType(
						(FunctionCallExpression) arg, nasDtypeMap,
						bindingsList, qInfo);
				if (funcExpressionTranslated.length() == 0)
					return "";
				else
					return funcExpressionTranslated.toString();
			} else {
				return "";
			}
		}

		else if (builtinTypeString.equals("RDF_LANGMATCHES")) {

			// langMatches(): the first argument's bindings are always passed on, but the range's
			// only when it is not '*', since the star template has no range placeholder.
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);

			Expression subExpression = it.next();

			List<String> bindings2 = new ArrayList<String>();
			expressionTranslated = getSQLExpression(subExpression,
					nasDtypeMap, bindings2, qInfo);
			bindingsList.addAll(bindings2);

			subExpression = it.next();
			List<String> bindings3 = new ArrayList<String>();
			String languageRange = getSQLExpression(subExpression,
					nasDtypeMap, bindings3, qInfo);

			if ((bindings3.size() > 0) && bindings3.get(0).equals("*")) {
				st = STWrapper.getInstance().get("RDF_LANGMATCHES_STAR");
				st.setAttribute("fterm", expressionTranslated);

			} else {
				bindingsList.addAll(bindings3);
				st = STWrapper.getInstance().get("RDF_LANGMATCHES");
				st.setAttribute("fterm", expressionTranslated);
				st.setAttribute("sterm", languageRange);
			}

			return st.toString();
		}

		else if (builtinTypeString.equals("RDF_EBV")) {
			// Explicit effective-boolean-value call: constants are rendered inline, quoted with
			// single quotes doubled, rather than bound; variables go through RDF_EBV.
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);

			String varName = null;
			String subExpressionTranslated = null;
			Expression subExpression = it.next();

			subExpressionTranslated = getSQLExpression(subExpression,
					nasDtypeMap, new ArrayList<String>(), qInfo);

			Set<Variable> variables0 = subExpression.gatherVariables();
			assert (variables0.size() < 2);
			if (variables0.size() == 0) {
				short returnType = subExpression.getReturnType();
				String constantString = ((ConstantExpression) subExpression)
						.getConstant().toDataString();

				// A numeric constant such as 0 becomes CAST('0' AS DECFLOAT) compared with 0
				// through RDF_NE, so it is false only for zero.
				if (returnType >= TypeMap.DATATYPE_NUMERICS_IDS_START
						&& returnType <= TypeMap.DATATYPE_NUMERICS_IDS_END) {
					String castResult2 = "CAST('" + escapeLiteral(constantString)
							+ "' AS DECFLOAT)";
					st = STWrapper.getInstance().get("RDF_NE");
					st.setAttribute("left", castResult2);

					st.setAttribute("right", 0);
				} else if (returnType == TypeMap.BOOLEAN_ID) {
					st = STWrapper.getInstance().get("RDF_EQ");
					st.setAttribute("left", "'" + escapeLiteral(constantString) + "'");
					st.setAttribute("right", "'true'");
				} else {
					st = STWrapper.getInstance().get("RDF_NE");
					st.setAttribute("left", "'" + escapeLiteral(constantString) + "'");
					st.setAttribute("right", "''");
				}

			} else {

				for (Variable v : variables0) {
					varName = nasDtypeMap.get(v.getName()).snd;
					subExpressionTranslated = nasDtypeMap
							.get(v.getName()).fst;
				}

				if (varName == null) {
					varName = "20";
				}

				st.setAttribute("fterm", subExpressionTranslated);
				st.setAttribute("ftype", varName);
				st.setAttribute("nrstart",
						TypeMap.DATATYPE_NUMERICS_IDS_START);
				st.setAttribute("nrend",
						TypeMap.DATATYPE_NUMERICS_IDS_END);
				st.setAttribute("tstring", TypeMap.STRING_ID);
				st.setAttribute("pstring", 10000);
				st.setAttribute("tboolean", TypeMap.BOOLEAN_ID);

			}

			return st.toString();
		}

		else if (builtinTypeString.equals("RDF_REGEX")) {
			// regex(): arguments are translated one by one with isRegex set, so constants are
			// bound raw and can be inlined as literals.
			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);

			// condition marks the first argument, the text; i counts arguments so the second is
			// the pattern and the third the flags.
			int condition = 1;
			String subExpressionTranslated = "";
			List<String> expressionTranslateds = new ArrayList<String>();
			List<String> bindings2 = new ArrayList<String>();

			int i = 0;
			String textExpression = "";
			String flags = "";
			boolean patternisvar = false;
			boolean flagsisvar = false;
			while (it.hasNext()) {
				i++;
				Expression subExpression = it.next();

				// The flag is set for a single argument translation and cleared right after,
				// because other translators must still see getSID encoding.
				isRegex = true;

				/*
				 * The REGEX arguments are bound without the SID encoding.
				 */
				List<String> bindings3 = new ArrayList<String>();
				String temp = getSQLExpression(subExpression, nasDtypeMap,
						bindings3, qInfo);

				isRegex = false;

				// For the text, a scalar subquery fetches the long string stored under the text's
				// short form, limited to one row; the templates receive it alongside the short
				// form.
				if (condition == 1) {
					condition = 0;
					subExpressionTranslated = temp;
					bindings2.addAll(bindings3);

					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append("(SELECT ");
					sBuffer.append("long_string");
					sBuffer.append(" FROM ");
					sBuffer.append(store.getLongStrings());
					sBuffer.append(" WHERE ");
					sBuffer.append("short_string");
					sBuffer.append(" = ");
					if (!temp.equals("")) {
						if (subExpression instanceof ConstantExpression) {
							sBuffer.append("'").append(escapeLiteral(bindings3.get(0)))
									.append("'");
						} else
							sBuffer.append(temp);
					}
					sBuffer.append(" FETCH FIRST 1 ROWS ONLY)");
					expressionTranslateds.add(sBuffer.toString());

					if (!temp.equals("")) {
						if (subExpression instanceof ConstantExpression) {
							subExpressionTranslated = "'"
									+ escapeLiteral(bindings3.get(0)) + "'";
						} else {
							subExpressionTranslated = temp;
						}

					}

				} else {
					if (!temp.equals("")) {
						if (subExpression instanceof ConstantExpression) {

							// Constant pattern and flags keep their raw values for the checks
							// below; variable ones keep their column fragments and set the
							// matching isvar flag so they are not quoted.
							switch (i) {
							case 2:
								textExpression = bindings3.get(0);
								break;
							case 3:
								flags = bindings3.get(0);
								break;
							default:
								break;
							}

						} else {

							switch (i) {
							case 2:
								textExpression = temp;
								patternisvar = true;
								break;
							case 3:
								flags = temp;
								flagsisvar = true;
								break;
							default:
								break;
							}

						}
					}

				}
			}
			// A pattern of only letters and digits needs no regex engine: LOCATE, or LOCATE_LCASE
			// when the flags contain i, searches for it, as in regex(?x, "abc", "i").
			String match = "^[a-zA-Z0-9]+$";
			// A pattern of ^ followed by letters and digits, without the i flag, becomes a prefix
			// LIKE, so ^abc turns into 'abc%'.
			String exists_flag_i = "^\\^[a-zA-Z0-9]+$";

			if (Pattern.matches(match, textExpression)) {
				StringTemplate locate_st;
				// flags starts as an empty string, so it is non-null here; an empty value selects
				// plain LOCATE.
				if (flags != null && flags.contains("i")) {
					locate_st = STWrapper.getInstance().get("LOCATE_LCASE");
				} else {
					locate_st = STWrapper.getInstance().get("LOCATE");
				}
				locate_st.setAttribute("var", subExpressionTranslated);
				locate_st.setAttribute("var_ls", expressionTranslateds);
				if (patternisvar)
					locate_st.setAttribute("pattern", textExpression);
				else
					locate_st.setAttribute("pattern", "'"
									+ escapeLiteral(textExpression) + "'");
				return locate_st.toString();
			}
			if (Pattern.matches(exists_flag_i, textExpression) && flags != null && !flags.contains("i")) {
				StringTemplate likeST = STWrapper.getInstance().get(
						"RDF_STRSTARTS_LIKE");
				likeST.setAttribute("var", subExpressionTranslated);
				likeST.setAttribute("value",
						"'" + escapeLiteral(textExpression.substring(1)) + "%'");
				likeST.setAttribute("long_strings_table",
						expressionTranslateds);
				return likeST.toString();
			}

			// Any other pattern goes through RDF_REGEX_FNMATCHES; explicit flags are passed with
			// their XPath accessor, while without flags the template receives 'i'.
			st = STWrapper.getInstance().get("RDF_REGEX_FNMATCHES");
			if (flags != null && !flags.isEmpty()) {
				st.setAttribute("flagsxpath", ",$c/flags/text()");

				if (flagsisvar) {
					st.setAttribute("flags", flags);
				} else {
					st.setAttribute("flags", "'" + escapeLiteral(flags) + "'");
				}

			} else {
				st.setAttribute("flags", "'i'");
			}

			st.setAttribute("var", subExpressionTranslated);
			st.setAttribute("var_ls", expressionTranslateds);

			if (patternisvar)
				st.setAttribute("pattern", textExpression);
			else
				st.setAttribute("pattern", "'" + escapeLiteral(textExpression) + "'");

			return st.toString();

		}
		else if (builtinTypeString.equals("RDF_IRI")) {
			// IRI() and URI() resolve against the query's base IRI, so qInfo must be non-null for
			// these built-ins.
			return evaluateIRIFunction(arguments,
					qInfo.getBaseIRI());
		}
		else if (builtinTypeString.equals("RDF_URI")) {
			return evaluateURIFunction(arguments,
					qInfo.getBaseIRI());

		}
		else if (builtinTypeString.equals("RDF_BNODE")) {
			return evaluateBNodeFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_RAND")) {
			return evaluateRandFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_ABS")) {
			// abs, ceil, floor and round on a single variable or constant map directly onto the
			// SQL function of the same name.
			return evaluateAbsFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_CEIL")) {
			return evaluateCeilFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_FLOOR")) {
			return evaluateFloorFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_ROUND")) {
			return evaluateRoundFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_CONCAT")) {
			return evaluateConcatFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_SUBSTRING")) {
			// substr passes its start and optional length through evaluateSubStringFunction, which
			// prints them as they stand.
			return evaluateSubStringFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_STRLEN")) {
			return evaluateStrlenFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_STRREPLACE")) {
			return evaluateStrReplaceFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_UCASE")) {
			return evaluateUCaseFunction(arguments, nasDtypeMap).toString();

		}
		else if (builtinTypeString.equals("RDF_LCASE")) {
			return evaluateLCaseFunction(arguments, nasDtypeMap).toString();

		}
		else if (builtinTypeString.equals("RDF_ENCODE_FOR_URI")) {
			return evaluateEncodeForURIFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_STRBEFORE")) {
			return evaluateStrBeforeFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_STRAFTER")) {
			return evaluateStrAfterFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_YEAR")) {
			return evaluateYearFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_MONTH")) {
			return evaluateMonthFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_DAY")) {
			return evaluateDayFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_HOURS")) {
			return evaluateHoursFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_MINUTES")) {
			return evaluateMinutesFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_SECONDS")) {
			return evaluateSecondsFunction(arguments, nasDtypeMap);

		}
		else if (builtinTypeString.equals("RDF_TIMEZONE")) {
			return evaluateTimeZoneFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_TZ")) {
			return evaluateTZFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_NOW")) {
			return evaluateNowFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_UUID")) {
			return evaluateUUIDFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_STRUUID")) {
			return evaluateStrUUIDFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_MD5")) {
			return evaluateMD5Function().toString();

		}
		else if (builtinTypeString.equals("RDF_SHA1")) {
			return evaluateSHA1Function().toString();

		}
		else if (builtinTypeString.equals("RDF_SHA256")) {
			return evaluateSHA256Function().toString();

		}
		else if (builtinTypeString.equals("RDF_SHA384")) {
			return evaluateSHA384Function().toString();

		}
		else if (builtinTypeString.equals("RDF_SHA512")) {
			return evaluateSHA512Function().toString();

		}
		else if (builtinTypeString.equals("RDF_COALESCE")) {
			return evaluateCoalesceFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_else if")) {
			return evaluateElseIfFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_STRLANG")) {
			return evaluateStrLangFunction(arguments.get(0), arguments.get(1),
					nasDtypeMap, bindingsList, qInfo).toString();

		}
		else if (builtinTypeString.equals("RDF_STRDT")) {
			return evaluateSTRDTFunction().toString();

		}
		else if (builtinTypeString.equals("RDF_ISNUMERIC")) {
			return evaluateIsNumericFunction().toString();

		} else {
			List<String> bindings = new ArrayList<String>();

			while (it.hasNext()) {
				Expression subExpression = it.next();

				List<String> bindings2 = new ArrayList<String>();
				expressionTranslated = getSQLExpression(subExpression,
						nasDtypeMap, bindings2, qInfo);

				if (expressionTranslated.equals("")) {
					continue;
				}
				if (subExpression instanceof ConstantExpression) {
					variables.add("?");
					bindings.addAll(bindings2);
				} else {
					variables.add(expressionTranslated);
				}
			}

			StringTemplate st = STWrapper.getInstance().get(builtinTypeString);

			bindingsList.addAll(bindings);

			st = STWrapper.getInstance().get(builtinTypeString);
			st.setAttribute("args", variables);

			return st.toString();
		}

	}

	/**
	 * Builds 'typecol op langid' for a filter such as lang(?x) = "en"; anything it cannot resolve
	 * yields an empty buffer.
	 */
	public StringBuffer handleLangFunctionInFilter(Expression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap, Store st,
			List<String> bindingsList, QueryInfo qInfo
			)
			throws SQLWriterException {
		StringBuffer sb = new StringBuffer();
		String left = null;
		String right = null;

		if (expression instanceof RelationalExpression) {
			RelationalExpression re = (RelationalExpression) expression;
			// If the left contains lang(), only a direct lang(?var) with one variable supplies its
			// type column; otherwise the left is translated normally, which also replaces the
			// instance store with st.
			if (filterContainsLangFunction(re.getLeft())) {
				// the mapped type column of the lang(?var) argument
				if (re.getLeft() instanceof BuiltinFunctionExpression) {
					BuiltinFunctionExpression bf = (BuiltinFunctionExpression) re
							.getLeft();
					if (bf.getBuiltinTypeString().equalsIgnoreCase("RDF_LANG")) {
						Set<Variable> variables = bf.gatherVariables();
						if (variables.size() == 1) {
							Iterator<Variable> iter = variables.iterator();
							if (iter.hasNext()) {
								Variable v = iter.next();
								left = nasDtypeMap.get(v.getName()).snd;
							}
						}
					}
				}
			} else {
				left = getSQLExpression(re.getLeft(), nasDtypeMap, st,
											bindingsList,
											qInfo);
			}

			// The right side must be a plain literal without datatype; its language tag, or its
			// value when there is no tag, is looked up as a language type id in the store's type
			// map.
			if (!filterContainsLangFunction(re.getRight())) {
				Expression rightMatcher = re.getRight();
				if (rightMatcher instanceof ConstantExpression) {
					ConstantExpression ce = (ConstantExpression) rightMatcher;
					if (ce.getConstant().getConstType() == Expression.EConstantType.LITERAL
							&& ce.getConstant().getLiteral().getType() == null) {
						String lang = ce.getConstant().getLiteral()
								.getLanguage();
						if (lang == null) {
							short oldLangId = this.store.getTypemap()
									.getLanguageType(
											ce.getConstant().getLiteral()
													.getValue());
							// A language reported as new by TypeMap.isNewLang is compared with the
							// fixed value 10000 instead of its own id.
							if (TypeMap.isNewLang(oldLangId)) {
								right = "10000";
							} else {
								right = oldLangId + "";
							}

						} else {
							right = this.store.getTypemap().getLanguageType(
									lang)
									+ "";
						}

					}
				}

				// Text is produced only when both sides were resolved, giving for example 'typecol
				// = id'.
				if (left != null && right != null) {
					sb.append(left);
					sb.append(" ");
					sb.append(re.getOperatorSymbol());
					sb.append(" ");
					sb.append(right);
				}

			}
		}
		return sb;
	}

	/**
	 * Searches relational sides recursively for a lang() built-in; logical expressions, function
	 * calls and other kinds report false.
	 */
	public boolean filterContainsLangFunction(Expression expression) {
		boolean result = false;

		if (expression instanceof RelationalExpression) {
			RelationalExpression re = (RelationalExpression) expression;

			result = filterContainsLangFunction(re.getLeft());
			if (result)
				return result;

			result = filterContainsLangFunction(re.getRight());
			if (result)
				return result;

		} else if (expression instanceof BuiltinFunctionExpression) {
			BuiltinFunctionExpression bf = (BuiltinFunctionExpression) expression;
			String bullintype = bf.getBuiltinTypeString();
			if (bullintype == "RDF_LANG") {
				result = true;
			} else {
				result = false;
			}

		}

		return result;
	}

	/**
	 * Renders IRI()/URI() on a string constant as a quoted literal of the base IRI followed by the
	 * encoded constant.
	 */
	private String evaluateURIFunction(List<Expression> arguments,
			IRI baseIRI) {
		String value = new String();
		Expression expr = arguments.get(0);

		String baseIRIStr = "";
		// A base IRI gets a trailing slash when it lacks one, so base .../data with "item" gives
		// '.../data/item'; without a base only the constant is used.
		if(baseIRI!=null)
		{
			if(!baseIRI.getValue().endsWith("/"))
				baseIRIStr= baseIRI.getValue() +"/";
			else
				baseIRIStr = baseIRI.getValue();
		}
		// Only constants typed as string, 20 or 10000 produce a literal; other constants and
		// variables give an empty string, which parents drop.
		if (expr instanceof ConstantExpression) {
			ConstantExpression ce = (ConstantExpression) expr;
			Short returnType = ce.getReturnType();
			if (returnType.shortValue() == TypeMap.STRING_ID
					|| returnType.shortValue() == 20
					|| returnType.shortValue() == 10000) {
				value = value.concat("'").concat(escapeLiteral(baseIRIStr))
						.concat(escapeLiteral(AccessPlanToSQL.getSID(ce.toDataString(),
								store.getMaxStringLen()))).concat("'");
			}
			// other types give an empty value, treated as unbound
			return value;

		} else if (expr instanceof VariableExpression) {
			return value;
		} else {
			throw new RuntimeException("Not supported yet");
		}
	}

	private StringBuffer evaluateIsNumericFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateSTRDTFunction() {
		throw new RuntimeException("Not supported yet");
	}

	/**
	 * Renders only the string part of STRLANG: a constant as its quoted printed form, a variable
	 * by its bare name, or a nested built-in; the language argument is not used.
	 */
	private StringBuffer evaluateStrLangFunction(Expression str, Expression lang,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {
		StringBuffer sb = new StringBuffer();
		if (str instanceof ConstantExpression) {
			sb.append("'");
			sb.append(escapeLiteral(str.toString()));
			sb.append("'");
		} else if (str instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) str;
			String variable = v.getVariable();
			sb.append(variable);
		} else if (str instanceof BuiltinFunctionExpression) {
			BuiltinFunctionExpression b = (BuiltinFunctionExpression) str;
			sb.append(getSQLBuiltinFunctionExpression(b, nasDtypeMap,
							bindingsList, qInfo));
		} else {
			throw new RuntimeException("Not supported yet");
		}

		return sb;
	}

	private StringBuffer evaluateElseIfFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateCoalesceFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateSHA512Function() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateSHA384Function() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateSHA256Function() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateSHA1Function() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateMD5Function() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateStrUUIDFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateUUIDFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateNowFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateTZFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateTimeZoneFunction() {
		throw new RuntimeException("Not supported yet");

	}

	/**
	 * seconds(): a constant is split at T, then at colons, then at a hyphen, so
	 * YYYY-MM-DDThh:mm:ss-zz gives 'ss'; a variable goes through the seconds template on its value
	 * column.
	 */
	private String evaluateSecondsFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {

		Expression dateTimeE = arguments.get(0);

		if (dateTimeE instanceof ConstantExpression) {

			ConstantExpression dateTime = (ConstantExpression) dateTimeE;

			String string = AccessPlanToSQL.getSID(dateTime
					.toDataString(), store.getMaxStringLen());

			String dateAndTime[] = string.split("T");
			if (dateAndTime.length >= 2) {
				String time[] = dateAndTime[1].split(":");

				if (time.length >= 3) {
					String s[] = time[2].split("-");
					if (s.length >= 1) {

						StringBuffer sb = new StringBuffer();
						sb.append("'");
						sb.append(escapeLiteral(s[0]));
						sb.append("'");
						return sb.toString();
					}
				}

			}

		} else if (dateTimeE instanceof VariableExpression) {

			VariableExpression ve = (VariableExpression) dateTimeE;

			String value = nasDtypeMap.get(ve.getVariable()).fst;

			StringTemplate st = STWrapper.getInstance().get("RDF_XFN_SECONDS_FUNCTION");
			st.setAttribute("arg", value);
			return st.toString();

		}

		// A constant lacking the expected parts, or any other argument kind, ends in the
		// RuntimeException.
		throw new RuntimeException("Not supported yet");
	}

	/**
	 * minutes(): a constant's time part split at colons gives its second piece, so hh:mm:ss gives
	 * 'mm'.
	 */
	private String evaluateMinutesFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {

		Expression dateTimeE = arguments.get(0);

		if (dateTimeE instanceof ConstantExpression) {

			ConstantExpression dateTime = (ConstantExpression) dateTimeE;

			String string = AccessPlanToSQL.getSID(dateTime
					.toDataString(), store.getMaxStringLen());

			String dateAndTime[] = string.split("T");
			if (dateAndTime.length >= 2) {
				String time[] = dateAndTime[1].split(":");

				if (time.length >= 2) {

					StringBuffer sb = new StringBuffer();
					sb.append("'");
					sb.append(escapeLiteral(time[1]));
					sb.append("'");
					return sb.toString();
				}

			}

		} else if (dateTimeE instanceof VariableExpression) {

			VariableExpression ve = (VariableExpression) dateTimeE;

			String value = nasDtypeMap.get(ve.getVariable()).fst;

			StringTemplate st = STWrapper.getInstance().get("RDF_XFN_MINUTES_FUNCTION");
			st.setAttribute("arg", value);
			return st.toString();

		}

		throw new RuntimeException("Not supported yet");
	}

	/**
	 * hours(): a constant's time part split at colons gives its first piece, so hh:mm:ss gives
	 * 'hh'.
	 */
	private String evaluateHoursFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {

		Expression dateTimeE = arguments.get(0);

		if (dateTimeE instanceof ConstantExpression) {

			ConstantExpression dateTime = (ConstantExpression) dateTimeE;

			String string = AccessPlanToSQL.getSID(dateTime
					.toDataString(), store.getMaxStringLen());

			String dateAndTime[] = string.split("T");
			if (dateAndTime.length >= 2) {
				String time[] = dateAndTime[1].split(":");

				if (time.length >= 1) {

					StringBuffer sb = new StringBuffer();
					sb.append("'");
					sb.append(escapeLiteral(time[0]));
					sb.append("'");
					return sb.toString();
				}

			}

		} else if (dateTimeE instanceof VariableExpression) {

			VariableExpression ve = (VariableExpression) dateTimeE;

			String value = nasDtypeMap.get(ve.getVariable()).fst;

			StringTemplate st = STWrapper.getInstance().get("RDF_XFN_HOURS_FUNCTION");
			st.setAttribute("arg", value);
			return st.toString();

		}

		throw new RuntimeException("Not supported yet");
	}

	/**
	 * day(): a constant's date part split at hyphens gives its third piece, so YYYY-MM-DD gives
	 * 'DD'.
	 */
	private String evaluateDayFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression dateTimeE = arguments.get(0);

		if (dateTimeE instanceof ConstantExpression) {

			ConstantExpression dateTime = (ConstantExpression) dateTimeE;

			String string = AccessPlanToSQL.getSID(dateTime
					.toDataString(), store.getMaxStringLen());

			String dateAndTime[] = string.split("T");
			if (dateAndTime.length >= 1) {
				String date[] = dateAndTime[0].split("-");

				if (date.length >= 3) {

					StringBuffer sb = new StringBuffer();
					sb.append("'");
					sb.append(escapeLiteral(date[2]));
					sb.append("'");
					return sb.toString();
				}

			}

		} else if (dateTimeE instanceof VariableExpression) {

			VariableExpression ve = (VariableExpression) dateTimeE;

			String value = nasDtypeMap.get(ve.getVariable()).fst;

			StringTemplate st = STWrapper.getInstance().get("RDF_XFN_DAY_FUNCTION");
			st.setAttribute("arg", value);
			return st.toString();

		}

		throw new RuntimeException("Not supported yet");

	}

	private String evaluateMonthFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {

		Expression dateTimeE = arguments.get(0);

		if (dateTimeE instanceof ConstantExpression) {

			ConstantExpression dateTime = (ConstantExpression) dateTimeE;

			String string = AccessPlanToSQL.getSID(dateTime
					.toDataString(), store.getMaxStringLen());

			// The whole encoded text is split at hyphens and the second piece taken, so YYYY-MM-DD
			// gives 'MM'.
			String date[] = string.split("-");
			if (date.length >= 2) {

				StringBuffer sb = new StringBuffer();
				sb.append("'");
				sb.append(escapeLiteral(date[1]));
				sb.append("'");
				return sb.toString();
			}

		} else if (dateTimeE instanceof VariableExpression) {

			VariableExpression ve = (VariableExpression) dateTimeE;

			String value = nasDtypeMap.get(ve.getVariable()).fst;

			StringTemplate st = STWrapper.getInstance().get("RDF_XFN_MONTH_FUNCTION");
			st.setAttribute("arg", value);
			return st.toString();

		}

		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateYearFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateStrAfterFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateStrBeforeFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateEncodeForURIFunction() {
		throw new RuntimeException("Not supported yet");

	}

	/**
	 * LCASE of a variable's value column, or of the quoted encoded constant.
	 */
	private StringBuffer evaluateLCaseFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression expr = arguments.get(0);
		if (expr instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) expr;
			String variable = v.getVariable();
			variable = nasDtypeMap.get(variable).fst;
			StringBuffer var = new StringBuffer("LCASE(" + variable + ")");
			return var;
		} else if (expr instanceof ConstantExpression) {
			ConstantExpression c = (ConstantExpression) expr;
			String sid = AccessPlanToSQL.getSID(
					c.toDataString(), store.getMaxStringLen());
			StringBuffer var = new StringBuffer("LCASE('" + escapeLiteral(sid) + "')");
			return var;
		} else {
			throw new RuntimeException("Not supported yet");
		}

	}

	/**
	 * UCASE of a variable's value column, or of the quoted encoded constant.
	 */
	private StringBuffer evaluateUCaseFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression expr = arguments.get(0);
		if (expr instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) expr;
			String variable = v.getVariable();
			variable = nasDtypeMap.get(variable).fst;
			StringBuffer var = new StringBuffer("UCASE(" + variable + ")");
			return var;
		} else if (expr instanceof ConstantExpression) {
			ConstantExpression c = (ConstantExpression) expr;
			String sid = AccessPlanToSQL.getSID(
					c.toDataString(), store.getMaxStringLen());
			StringBuffer var = new StringBuffer("UCASE('" + escapeLiteral(sid) + "')");
			return var;
		} else {
			throw new RuntimeException("Not supported yet");
		}

	}

	private StringBuffer evaluateStrReplaceFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateStrlenFunction() {
		throw new RuntimeException("Not supported yet");

	}

	/**
	 * SUBSTR over a variable's value column or a quoted encoded constant; start and optional
	 * length are inserted through toString, so they appear as the argument expressions print
	 * themselves.
	 */
	private String evaluateSubStringFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression firstExpr = arguments.get(0);
		Expression secondExpr = arguments.get(1);
		Expression thirdExpr = null;
		if (arguments.size() >= 3) {
			thirdExpr = arguments.get(2);
		}
		if (firstExpr instanceof ConstantExpression) {
			ConstantExpression c = (ConstantExpression) firstExpr;
			String sid = AccessPlanToSQL.getSID(
					c.toDataString(), store.getMaxStringLen());
			StringBuffer var = new StringBuffer("SUBSTR('" + escapeLiteral(sid) + "',"
					+ secondExpr.toString());
			if (thirdExpr != null) {
				var.append(",");
				var.append(thirdExpr.toString());
				var.append(")");
			} else {
				var.append(")");
			}
			return var.toString();

		} else if (firstExpr instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) firstExpr;
			String variable = v.getVariable();
			variable = nasDtypeMap.get(variable).fst;
			StringBuffer var = new StringBuffer("SUBSTR(" + variable + ","
					+ secondExpr.toString());
			if (thirdExpr != null) {
				var.append(",");
				var.append(thirdExpr.toString());
				var.append(")");
			} else {
				var.append(")");
			}
			return var.toString();
		} else {
			throw new RuntimeException("Not supported yet");
		}

	}

	private StringBuffer evaluateConcatFunction() {
		throw new RuntimeException("Not supported yet");

	}

	/**
	 * ROUND of a variable's value column or of the quoted encoded constant.
	 */
	private String evaluateRoundFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression expr = arguments.get(0);

		if (expr instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) expr;
			String variable = v.getVariable();
			variable = nasDtypeMap.get(variable).fst;
			
			return "ROUND("+variable+")";
		} else if (expr instanceof ConstantExpression) {
			ConstantExpression c = (ConstantExpression) expr;
			String sid = AccessPlanToSQL.getSID(
					c.toDataString(), store.getMaxStringLen());
			return "ROUND('"+escapeLiteral(sid)+"')";
		}

		throw new RuntimeException("Not supported yet");
	}

	/**
	 * FLOOR of a variable's value column or of the quoted encoded constant.
	 */
	private String evaluateFloorFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression expr = arguments.get(0);

		if (expr instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) expr;
			String variable = v.getVariable();
			variable = nasDtypeMap.get(variable).fst;

			return "FLOOR("+variable+")";
		} else if (expr instanceof ConstantExpression) {
			ConstantExpression c = (ConstantExpression) expr;
			String sid = AccessPlanToSQL.getSID(
					c.toDataString(), store.getMaxStringLen());

			return "FLOOR('"+escapeLiteral(sid)+"')";
		}

		throw new RuntimeException("Not supported yet");

	}

	/**
	 * CEIL of a variable's value column or of the quoted encoded constant.
	 */
	private String evaluateCeilFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression expr = arguments.get(0);

		if (expr instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) expr;
			String variable = v.getVariable();
			variable = nasDtypeMap.get(variable).fst;

			return "CEIL("+variable+")";
		} else if (expr instanceof ConstantExpression) {
			ConstantExpression c = (ConstantExpression) expr;
			String sid = AccessPlanToSQL.getSID(
					c.toDataString(), store.getMaxStringLen());

			return "CEIL('"+escapeLiteral(sid)+"')";
		}

		throw new RuntimeException("Not supported yet");
	}

	/**
	 * ABS of a variable's value column or of the quoted encoded constant; other argument kinds
	 * report their class in the exception.
	 */
	private String evaluateAbsFunction(List<Expression> arguments,
			HashMap<String, Pair<String, String>> nasDtypeMap) {
		Expression expr = arguments.get(0);

		if (expr instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) expr;
			String variable = v.getVariable();
			variable = nasDtypeMap.get(variable).fst;

			return "ABS("+variable+")";
		} else if (expr instanceof ConstantExpression) {
			ConstantExpression c = (ConstantExpression) expr;
			String sid = AccessPlanToSQL.getSID(
					c.toDataString(), store.getMaxStringLen());
			return "ABS('"+escapeLiteral(sid)+"')";
		}

		throw new RuntimeException(expr.getClass()+"   Not supported yet");
	}

	private StringBuffer evaluateRandFunction() {
		throw new RuntimeException("Not supported yet");

	}

	private StringBuffer evaluateBNodeFunction() {
		throw new RuntimeException("Not supported yet");

	}

	/**
	 * IRI() shares the URI() translation.
	 */
	private String evaluateIRIFunction(List<Expression> arguments, IRI iri) {
		return evaluateURIFunction(arguments,iri);

	}

	/**
	 * Builds the datatype() test for an XML Schema constructor call by checking that the cast
	 * value fits the target SQL type's range.
	 */
	private String handleCastInDataType(FunctionCallExpression functionCall,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, QueryInfo qInfo)
			throws SQLWriterException {
		FunctionCall call = functionCall.getCall();

		IRI function = functionCall.getCall().getFunction();
		Iterator<Expression> iterator = call.getArguments().iterator();
		List<String> arguments = new ArrayList<String>();
		String expressionTranslated = null;
		// Variables contribute their value column, constants a '?' with their typed string bound
		// after getSID encoding, and other expressions their translation with its bindings
		// discarded.
		while (iterator.hasNext()) {
			Expression expression = iterator.next();

			if (expression instanceof VariableExpression) {

				expressionTranslated = nasDtypeMap
						.get(((VariableExpression) expression).getVariable()).fst;			

			} else if (expression instanceof ConstantExpression) { 
				expressionTranslated = ((ConstantExpression)expression).toTypedString();
			} else {
				expressionTranslated = getSQLExpression(
						expression, nasDtypeMap, new ArrayList<String>(),
						qInfo);
			}

			if (expressionTranslated.equals("")) {
				continue;
			}
			if (expression instanceof ConstantExpression) {
				arguments.add("?");
				String value = expressionTranslated;
				bindingsList.add(AccessPlanToSQL.getSID(value, store.getMaxStringLen()));
			} else {
				arguments.add(expressionTranslated);
			}
		}
		// RDF_XFN_DATATYPE receives the argument list, the SQL cast function and the range the
		// cast value must lie in, plus the < and > symbols as attributes.
		StringTemplate st = STWrapper.getInstance().get("RDF_XFN_DATATYPE");
		st.setAttribute("LtSymbol", "<");
		st.setAttribute("GtSymbol", ">");
		if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#float")) {
			st.setAttribute("value", arguments);
			st.setAttribute("function", "FLOAT");
			st.setAttribute("upperRange", "7.2E+75");
			st.setAttribute("lowerRange", "-7.2E+75");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#double")) {
			st.setAttribute("value", arguments);
			st.setAttribute("function", "DOUBLE");
			st.setAttribute("upperRange", "7.2E+75");
			st.setAttribute("lowerRange", "-7.2E+75");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#decimal")) {
			st.setAttribute("value", arguments);
			st.setAttribute("function", "DECIMAL");
			// decimal uses plus or minus (10^31 − 1) as its range, and integer the 32-bit signed
			// int range below.
			st.setAttribute("upperRange", "(POWER(10,31) - 1)");
			st.setAttribute("lowerRange", "(1- POWER(10,31))");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#integer")) {
			st.setAttribute("value", arguments);
			st.setAttribute("function", "INT");
			st.setAttribute("upperRange", "+2147483647");
			st.setAttribute("lowerRange", "-2147483648");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#boolean")) {

			// boolean has its own template that takes only the argument list.
			st = STWrapper.getInstance().get("RDF_XFN_DATATYPE_BOOLEAN");
			st.setAttribute("value", arguments);
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#dateTime")) {
			st.setAttribute("value", arguments);
			st.setAttribute("function", "TIMESTAMP");
			st.setAttribute("upperRange", "'9999-12-31-24.00.00.000000000'");
			st.setAttribute("lowerRange", "'0001-01-01-00.00.00.000000000'");
			return st.toString();
		}

		// Other XML Schema types yield an empty string, which the datatype() branch passes on as
		// empty.
		return "";
	}

	/**
	 * Translates calls to XPath functions and XML Schema constructors, matched by function IRI,
	 * into SQL templates or inline SQL.
	 */
	private String getSQLFunctionCallExpression(
			FunctionCallExpression functionCall,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList,
			QueryInfo qInfo)
			throws SQLWriterException {
		FunctionCall call = functionCall.getCall();

		IRI function = functionCall.getCall().getFunction();
		List<Expression> arguments = call.getArguments();
		Iterator<Expression> iterator = arguments.iterator();
		List<String> expressionTranslated = new ArrayList<String>();
		String expressionTranslated2 = null;
		List<String> bindings = new ArrayList<String>();
		Map<String, String> expressionTranslatedMap = new HashMap<String, String>();
		// Each argument gets a fragment in expressionTranslated and an entry in
		// expressionTranslatedMap keyed by its toString; constants appear as '?' in the list and
		// as their printed text in the map and in bindings.
		while (iterator.hasNext()) {
			Expression expression = iterator.next();

			if (expression instanceof VariableExpression) {

				expressionTranslated2 = nasDtypeMap
						.get(((VariableExpression) expression).getVariable()).fst;

			} else if (expression instanceof ConstantExpression) { 
				// Constants use toString here rather than the encoded form, so later branches see
				// a constant as it prints itself.
				expressionTranslated2 = ((ConstantExpression)expression).toString();
			} else {
				expressionTranslated2 = getSQLExpression(
						expression, nasDtypeMap, new ArrayList<String>(),
						qInfo);
			}

			if (expressionTranslated2.equals("")) {
				continue;
			}
			if (expression instanceof ConstantExpression) {
				expressionTranslated.add("?");
				String value = expressionTranslated2;
				bindings.add(value);
				expressionTranslatedMap.put(expression.toString(), value);

			} else {
				expressionTranslated.add(expressionTranslated2);
				expressionTranslatedMap.put(expression.toString(),
						expressionTranslated2);
			}
		}
		// starts-with: the pattern is the second argument with % appended, quoted for a constant
		// (text ab gives 'ab%') or CONCAT(col,'%') for anything else.
		if (function.getValue().compareTo(
				"http://www.w3.org/2005/xpath-functions#strStarts") == 0
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#STRSTARTS")
				|| function.getValue().compareTo(
						"http://www.w3.org/2005/xpath-functions#starts-with") == 0) {
			String pattern;
			if (arguments.get(1) instanceof ConstantExpression) {
				pattern = new StringBuilder().append("'")
						.append(escapeLiteral(expressionTranslatedMap.get(arguments.get(1).toString())))
						.append("%").append("'").toString();
			} else {
				pattern = new StringBuilder().append("CONCAT (")
						.append(expressionTranslatedMap.get(arguments.get(1).toString()))
						.append(",").append("'%'").append(")").toString();
			}
			StringTemplate likeST;
			// Stores with long strings use the _LS templates, which also receive the long-strings
			// table name.
			if (((StoreImpl) store).isLongString()) {
				if (useLike) {
					likeST = STWrapper.getInstance().get("RDF_STRSTARTS_LS_LIKE");
				} else {
					likeST = STWrapper.getInstance().get("RDF_STRSTARTS_LS");
				}
				likeST.setAttribute("long_strings_table",
						store.getLongStrings());

			} else {
				if (useLike) {
					likeST = STWrapper.getInstance().get("RDF_STRSTARTS_LIKE");
				} else {
					likeST = STWrapper.getInstance().get("RDF_STRSTARTS");
				}
			}

			likeST.setAttribute("var", expressionTranslated.get(0));
			likeST.setAttribute("value", pattern);

			return likeST.toString();
		} else if (function.getValue().compareTo(
				"http://www.w3.org/2005/xpath-functions#strEnds") == 0
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#STRENDS")
				|| function.getValue().compareTo(
						"http://www.w3.org/2005/xpath-functions#ends-with") == 0) {
			// ends-with: the pattern is % plus the first constant's text, bound as a parameter;
			// long-string stores bind it twice and others once, so suffix xyz binds %xyz twice or
			// once.
			String pattern = "%" + bindings.get(0);
			StringTemplate likeST;
			if (((StoreImpl) store).isLongString()) {
				bindingsList.add(pattern);
				if (useLike) {
					likeST = STWrapper.getInstance().get("RDF_STRENDS_LS_LIKE");
				} else {
					likeST = STWrapper.getInstance().get("RDF_STRENDS_LS");
					likeST.setAttribute("len", expressionTranslated.get(1).length());
				}
				likeST.setAttribute("long_strings_table",
						store.getLongStrings());
				bindingsList.add(pattern);

			} else {
				bindingsList.add(pattern);
				if (useLike) {
					likeST = STWrapper.getInstance().get("RDF_STRENDS_LIKE");
				} else {
					likeST = STWrapper.getInstance().get("RDF_STRENDS");
					likeST.setAttribute("len", expressionTranslated.get(1).length());
				}

			}

			likeST.setAttribute("var", expressionTranslated.get(0));
			likeST.setAttribute("value", "?");

			return likeST.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#IRI")) {
			return evaluateIRIFunction(arguments,
					qInfo.getBaseIRI()).toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#URI")) {
			return evaluateURIFunction(arguments,
					qInfo.getBaseIRI())
					.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#IF")) {
			throw new RuntimeException(function.getValue()
					+ " is not supported yet");
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#COALESCE")
				|| function.getValue().equalsIgnoreCase("coalesce")) {
			// COALESCE: arguments are written inline in order, a literal constant as its text
			// quoted with single quotes doubled, any other argument as its fragment or printed
			// text.
			StringTemplate coalesce = STWrapper.getInstance().get("coalesce");
			String[] result = new String[expressionTranslatedMap.size()];
			for (int i = 0; i < expressionTranslatedMap.size(); i++) {
				if (bindings.contains(arguments.get(i)
						.toString())) {
					if (arguments.get(i) instanceof ConstantExpression
							&& ((ConstantExpression) arguments.get(i))
									.getConstant().getConstType() == Expression.EConstantType.LITERAL) {
						expressionTranslated2 = "'"
								+ escapeLiteral(expressionTranslatedMap.get(arguments
										.get(i).toString())) + "'";
						result[i] = expressionTranslated2;
					} else {
						expressionTranslated2 = expressionTranslatedMap
								.get(arguments.get(i).toString());
						result[i] = expressionTranslated2;
					}

				} else {
					expressionTranslated2 = expressionTranslatedMap
							.get(arguments.get(i).toString());
					result[i] = expressionTranslated2;
				}

			}
			coalesce.setAttribute("args", result);
			return coalesce.toString();

		}

		else if (function.getValue().compareTo(
				"http://www.w3.org/2001/XMLSchema#string") == 0) {
			// xsd:string passes all argument fragments to RDF_STR.
			StringTemplate rdf_str = STWrapper.getInstance().get("RDF_STR");
			rdf_str.setAttribute("args", expressionTranslated);
			return rdf_str.toString();
		} else if (function.getValue().compareTo(
				"http://www.w3.org/2005/xpath-functions#substring") == 0) {

			StringTemplate st_xFn = STWrapper.getInstance().get(
					"RDF_XFN_SUBSTRING_FUNCTION");

			String len_expr = "";
			// Without an explicit length, the full OCTETS string length of the first argument,
			// computed by the strlen template, is used as the length.
			if (expressionTranslated.size() <= 2) {
				StringTemplate st_xfn_strlen = STWrapper.getInstance()
						.get("RDF_XFN_STRLEN_FUNCTION");
				st_xfn_strlen.setAttribute("arg1",
						expressionTranslatedMap.get(arguments.get(0).toString()));
				st_xfn_strlen.setAttribute("arg2", "OCTETS");
				len_expr = "(" + st_xfn_strlen.toString() + ")";
			} else {
				len_expr = expressionTranslatedMap
						.get(arguments.get(2).toString());
			}
			st_xFn.setAttribute("arg1",
					expressionTranslatedMap.get(arguments.get(0)
							.toString()));
			st_xFn.setAttribute("arg2",
					expressionTranslatedMap.get(arguments.get(1)
							.toString()));
			st_xFn.setAttribute("arg3", len_expr);
			st_xFn.setAttribute("arg", "OCTETS");

			return st_xFn.toString();

		} else if (function.getValue().compareTo(
				"http://www.w3.org/2005/xpath-functions#matches") == 0) {
			// matches follows the regex translation but without the LOCATE and LIKE shortcuts;
			// flags stays null unless a third argument is given, so 'i' is used only when it is
			// absent.
			int condition = 1;
			String var_ls = "";
			List<String> var_ls_list = new ArrayList<String>();
			List<String> firstBindings = new ArrayList<String>();
			boolean index_flags = false;
			boolean text_var = false;
			String flags = null;
			String pattern = "";
			int index = 0;
			Iterator<Expression> argIterator = arguments.iterator();
			while (argIterator.hasNext()) {
				index++;
				Expression subExpression = argIterator.next();

				isRegex = true;
				List<String> bindings3 = new ArrayList<String>();
				String temp = getSQLExpression(subExpression,
						nasDtypeMap, bindings3, qInfo);
				isRegex = false;

				if (condition == 1) {

					condition = 0;
					var_ls = temp;
					firstBindings.addAll(bindings3);

					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append("(SELECT ");
					sBuffer.append("long_string");
					sBuffer.append(" FROM ");
					sBuffer.append(store.getLongStrings());
					sBuffer.append(" WHERE ");
					sBuffer.append("short_string");
					sBuffer.append(" = ");
					if (!temp.equals("")) {
						if (subExpression instanceof ConstantExpression) {
							sBuffer.append("'")
									.append(escapeLiteral(bindings3.get(0)))
									.append("'");
						} else {
							sBuffer.append(temp);
						}

					}
					sBuffer.append(" FETCH FIRST 1 ROWS ONLY)");
					var_ls_list.add(sBuffer.toString());
					if (!temp.equals("")) {
						if (subExpression instanceof ConstantExpression) {
							var_ls = "'" + escapeLiteral(bindings3.get(0)) + "'";
						} else {
							var_ls = temp;
						}
					}

				} else {
					if (!temp.equals("")) {
						if (subExpression instanceof ConstantExpression) {

							switch (index) {

							case 2:
								pattern = bindings3.get(0);
								break;
							case 3:
								flags = bindings3.get(0);
								break;
							default:
								break;
							}
						} else {
							switch (index) {
							case 2:
								pattern = temp;
								text_var = true;
								break;
							case 3:
								flags = temp;
								index_flags = true;
								break;
							default:
								break;
							}
						}
					}

				}
			}
			StringTemplate regex_st = STWrapper.getInstance().get(
					"RDF_REGEX_FNMATCHES");
			if (flags != null) {
				regex_st.setAttribute("flagsxpath", ",$c/flags/text()");
				if (index_flags) {
					regex_st.setAttribute("flags", flags);
				} else {
					regex_st.setAttribute("flags", "'" + escapeLiteral(flags) + "'");
				}
			} else {
				regex_st.setAttribute("flags", "'i'");
			}

			regex_st.setAttribute("var", var_ls);
			regex_st.setAttribute("var_ls", var_ls_list);
			if (text_var)
				regex_st.setAttribute("pattern", pattern);
			else
				regex_st.setAttribute("pattern", "'" + escapeLiteral(pattern) + "'");

			return regex_st.toString();
		}

		else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#dateTime")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2005/xpath-functions#dateTime")) {
			String sqlExpression;
			// dateTime: the first argument is translated again through the dispatcher so its
			// bindings reach the caller; with no arguments the result is NOW.
			if (expressionTranslated.size() > 0) {
				List<String> bindings3 = new ArrayList<String>();
				sqlExpression = getSQLExpression(call.getArguments().get(0),
						nasDtypeMap, bindings3, qInfo);
				bindingsList.addAll(bindings3);
			} else {
				sqlExpression = "NOW";
			}
			return sqlExpression;
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#isNumeric")) {
			throw new RuntimeException(function.getValue()
					+ " is not supported yet");
		}
		// data type cast support
		else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#float")) {
			// float, decimal and integer constructors wrap the first fragment in the constructor
			// template with FLOAT, DECIMAL or INT.
			StringTemplate st = STWrapper.getInstance().get(
					"RDF_XFN_CONSTRUCTOR_FUNCTION");
			st.setAttribute("arg", expressionTranslated.get(0));
			st.setAttribute("function", "FLOAT");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#decimal")) {
			StringTemplate st = STWrapper.getInstance().get(
					"RDF_XFN_CONSTRUCTOR_FUNCTION");
			st.setAttribute("arg", expressionTranslated.get(0));
			st.setAttribute("function", "DECIMAL");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#integer")) {
			StringTemplate st = STWrapper.getInstance().get(
					"RDF_XFN_CONSTRUCTOR_FUNCTION");
			st.setAttribute("arg", expressionTranslated.get(0));
			st.setAttribute("function", "INT");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#double")) {
			StringTemplate st = STWrapper.getInstance().get(
					"RDF_XFN_CONSTRUCTOR_FUNCTION");
			// A constant argument to xsd:double is inlined as its quoted text instead of a
			// placeholder.
			if (call.getArguments().get(0) instanceof ConstantExpression) {
				st.setAttribute("arg", "\'" + escapeLiteral(bindings.get(0)) + "\'");
			} else {
				st.setAttribute("arg", expressionTranslated.get(0));
			}

			st.setAttribute("function", "DOUBLE");
			return st.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#boolean")) {
			StringTemplate st = STWrapper.getInstance().get(
					"RDF_XFN-CONSTRUCTOR_FUNCTION_BOOLEAN");
			st.setAttribute("arg", expressionTranslated.get(0));
			// The boolean constructor's output is compared with 'TRUE', turning it into a
			// predicate.
			return "(" + st.toString() + ") = 'TRUE'";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#concat")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#CONCAT")) {
			// concat: each side is inlined, a constant as its quoted text with single quotes
			// doubled, anything else as its fragment.
			StringTemplate st_xFn = STWrapper.getInstance().get(
					"RDF_XFN_CONCAT_FUNCTION");

			if (bindings.contains(arguments.get(0).toString())) {
				st_xFn.setAttribute("left", "'"
						+ escapeLiteral(expressionTranslatedMap.get(arguments.get(0)
								.toString())) + "'");
			} else {
				st_xFn.setAttribute("left",
						expressionTranslatedMap.get(arguments.get(0)
								.toString()));
			}
			if (bindings.contains(arguments.get(1).toString())) {
				st_xFn.setAttribute("right", "'"
						+ escapeLiteral(expressionTranslatedMap.get(arguments.get(1)
								.toString())) + "'");
			} else {
				st_xFn.setAttribute("right",
						expressionTranslatedMap.get(arguments.get(1)
								.toString()));
			}

			return st_xFn.toString();
		}

		else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#STRAFTER")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#STRAFTER")) {
			StringTemplate str_after_st = STWrapper.getInstance().get(
					"RDF_XFN_STRAFTER_FUNCTION");
			if (bindings.contains(arguments.get(0).toString())) {
				str_after_st.setAttribute("arg1", "'"
						+ escapeLiteral(expressionTranslatedMap.get(arguments.get(0)
								.toString())) + "'");
			} else {
				str_after_st.setAttribute("arg1",
						expressionTranslatedMap.get(arguments.get(0)
								.toString()));
			}
			if (bindings.contains(arguments.get(1).toString())) {
				str_after_st.setAttribute("arg2", "'"
						+ escapeLiteral(expressionTranslatedMap.get(arguments.get(1)
								.toString())) + "'");
			} else {
				str_after_st.setAttribute("arg2",
						expressionTranslatedMap.get(arguments.get(1)
								.toString()));
			}

			return str_after_st.toString();
		}

		else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#STRBEFORE")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#STRBEFORE")) {
			StringTemplate str_before_st = STWrapper.getInstance().get(
					"RDF_XFN_STRBEFORE_FUNCTION");

			if (bindings.contains(arguments.get(0).toString())) {
				str_before_st.setAttribute("arg1", "'"
						+ escapeLiteral(expressionTranslatedMap.get(arguments.get(0)
								.toString())) + "'");
			} else {
				str_before_st.setAttribute("arg1",
						expressionTranslatedMap.get(arguments.get(0)
								.toString()));
			}
			if (bindings.contains(arguments.get(1).toString())) {
				str_before_st.setAttribute("arg2", "'"
						+ escapeLiteral(expressionTranslatedMap.get(arguments.get(1)
								.toString())) + "'");
			} else {
				str_before_st.setAttribute("arg2",
						expressionTranslatedMap.get(arguments.get(1)
								.toString()));
			}

			return str_before_st.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#substring")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#SUBSTR")) {
			return evaluateSubStringFunction(arguments, nasDtypeMap);
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#STRLANG")) {
			throw new RuntimeException(function.getValue()
					+ " is not supported yet");
		} else if (function.getValue().equals(
				"http://www.w3.org/2005/xpath-functions#abs")
				|| function.getValue().equals(
						"http://www.w3.org/2001/XMLSchema#ABS")) {
			return evaluateAbsFunction(arguments, nasDtypeMap);

		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#round")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#ROUND")) {
			StringTemplate round_st = STWrapper.getInstance().get(
					"RDF_XFN_ROUND_FUNCTION");
			round_st.setAttribute("arg", expressionTranslated.get(0));
			return round_st.toString();

		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#CEIL")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2005/xpath-functions#ceil")) {
			StringTemplate ceil_st = STWrapper.getInstance().get(
					"RDF_XFN_CEIL_FUNCTION");
			ceil_st.setAttribute("arg", expressionTranslated.get(0));
			return ceil_st.toString();

		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#floor")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#FLOOR")) {
			StringTemplate floor_st = STWrapper.getInstance().get(
					"RDF_XFN_FLOOR_FUNCTION");
			floor_st.setAttribute("arg", expressionTranslated.get(0));
			return floor_st.toString();

		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#contains")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#CONTAINS")) {
			// contains: the first constant's text is bound once, or twice for long-string stores,
			// for the template's '?' placeholder.
			String value = bindings.get(0);
			StringTemplate like_st = null;
			if (((StoreImpl) store).isLongString()) {
				bindingsList.add(value);
				like_st = STWrapper.getInstance().get(
						"RDF_STRCONTAINS_LS_LIKE");
				like_st.setAttribute("long_strings_table",
						store.getLongStrings());
				bindingsList.add(value);
			} else {
				bindingsList.add(value);
				like_st = STWrapper.getInstance().get(
						"RDF_STRCONTAINS_LIKE");
			}

			like_st.setAttribute("var", expressionTranslated.get(0));
			like_st.setAttribute("value", "?");

			return like_st.toString();

		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#strlen")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#STRLEN")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2005/xpath-functions#string-length")) {
			// strlen counts in OCTETS on the first argument's fragment.
			StringTemplate str_len_st = STWrapper.getInstance().get(
					"RDF_XFN_STRLEN_FUNCTION");
			str_len_st.setAttribute("arg1", expressionTranslated.get(0));
			str_len_st.setAttribute("arg2", "OCTETS");

			return str_len_st.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#ucase")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#UCASE")) {
			StringTemplate ucase_st = STWrapper.getInstance().get(
					"RDF_XFN_UCASE_FUNCTION");
			ucase_st.setAttribute("arg", expressionTranslated.get(0));

			return ucase_st.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#lcase")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#LCASE")) {
			StringTemplate lcase_st = STWrapper.getInstance().get(
					"RDF_XFN_LCASE_FUNCTION");
			lcase_st.setAttribute("arg", expressionTranslated.get(0));

			return lcase_st.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#REPLACE")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#REPLACE")) {
			// replace passes the first three argument fragments in order.
			StringTemplate replace_st = STWrapper.getInstance().get(
					"RDF_XFN_REPLACE_FUNCTION");

			replace_st.setAttribute("arg1", expressionTranslated.get(0));
			replace_st.setAttribute("arg2", expressionTranslated.get(1));
			replace_st.setAttribute("arg3", expressionTranslated.get(2));

			return replace_st.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#STRAFTER")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#STRAFTER")) {
			return STWrapper.getInstance().get("RDF_XFN_STRAFTER_FUNCTION")
					.toString();
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#STRBEFORE")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#STRBEFORE")) {
			return STWrapper.getInstance().get("RDF_XFN_STRBEFORE_FUNCTION")
					.toString();
		} else if (function.getValue().equals(
				"http://www.w3.org/2005/xpath-functions#now")) {
			// now yields an empty string, so an enclosing expression drops it.
			return "";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#day")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#DAY")) {
			Expression dateTimeE = arguments.get(0);

			if (dateTimeE instanceof ConstantExpression) {

				// expressionTranslated2 still holds the last argument's printed text, which for a
				// one-argument call is this constant; split at T and then at hyphens,
				// YYYY-MM-DDThh:mm:ss gives 'DD'.
				String dateAndTime[] = expressionTranslated2.split("T");
				if (dateAndTime.length >= 1) {
					String date[] = dateAndTime[0].split("-");

					if (date.length >= 3) {
						return "'" + escapeLiteral(date[2]) + "'";
					}

				}

			} else if (dateTimeE instanceof VariableExpression) {

				VariableExpression ve = (VariableExpression) dateTimeE;

				String value = nasDtypeMap.get(ve.getVariable()).fst;

				StringTemplate st = STWrapper.getInstance().get("RDF_XFN_DAY_FUNCTION");
				st.setAttribute("arg", value);
				return st.toString();
			}
			return "";
		} else if (function.getValue().equals(
				"http://www.w3.org/2001/XMLSchema#DAY")) {
			Expression dateTimeE = arguments.get(0);

			if (dateTimeE instanceof ConstantExpression) {

				String dateAndTime[] = expressionTranslated2.split("T");
				if (dateAndTime.length >= 1) {
					String date[] = dateAndTime[0].split("-");

					if (date.length >= 3) {
						return "'" + escapeLiteral(date[2]) + "'";
					}

				}

			} else if (dateTimeE instanceof VariableExpression) {

				VariableExpression ve = (VariableExpression) dateTimeE;

				String value = nasDtypeMap.get(ve.getVariable()).fst;

				StringTemplate st = STWrapper.getInstance().get("RDF_XFN_DAY_FUNCTION");
				st.setAttribute("arg", value);
				return st.toString();
			}
			return "";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#month")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#MONTH")) {
			Expression dateTimeE = arguments.get(0);

			if (dateTimeE instanceof ConstantExpression) {

				// The constant's printed text is split at hyphens and the second piece taken, so
				// YYYY-MM-DD gives 'MM'.
				String date[] = expressionTranslated2.split("-");
				if (date.length >= 2) {
					return "'" + escapeLiteral(date[1]) + "'";
				}

			} else if (dateTimeE instanceof VariableExpression) {

				VariableExpression ve = (VariableExpression) dateTimeE;

				String value = nasDtypeMap.get(ve.getVariable()).fst;

				StringTemplate st = STWrapper.getInstance().get(
						"RDF_XFN_MONTH_FUNCTION");
				st.setAttribute("arg", value);
				return st.toString();

			}

			return "";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#hours")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#HOURS")) {
			// hours takes the first colon-separated piece of the constant's time part, or renders
			// the hours template on a variable's value column.
			Expression dateTimeE = arguments.get(0);

			if (dateTimeE instanceof ConstantExpression) {

				String dateAndTime[] = expressionTranslated2.split("T");
				if (dateAndTime.length >= 2) {
					String time[] = dateAndTime[1].split(":");

					if (time.length >= 1) {
						return "'" + escapeLiteral(time[0]) + "'";
					}

				}

			} else if (dateTimeE instanceof VariableExpression) {

				VariableExpression ve = (VariableExpression) dateTimeE;

				String value = nasDtypeMap.get(ve.getVariable()).fst;

				StringTemplate st = STWrapper.getInstance().get(
						"RDF_XFN_HOURS_FUNCTION");
				st.setAttribute("arg", value);
				return st.toString();

			}
			return "";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#minutes")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#MINUTES")) {
			Expression dateTimeE = arguments.get(0);

			if (dateTimeE instanceof ConstantExpression) {

				String dateAndTime[] = expressionTranslated2.split("T");
				if (dateAndTime.length >= 2) {
					String time[] = dateAndTime[1].split(":");

					if (time.length >= 2) {
						return "'" + escapeLiteral(time[1]) + "'";
					}

				}

			} else if (dateTimeE instanceof VariableExpression) {

				VariableExpression ve = (VariableExpression) dateTimeE;

				String value = nasDtypeMap.get(ve.getVariable()).fst;

				StringTemplate st = STWrapper.getInstance().get(
						"RDF_XFN_MINUTES_FUNCTION");
				st.setAttribute("arg", value);
				return st.toString();

			}
			return "";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#seconds")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#SECONDS")) {
			// seconds takes the third colon-separated piece of the time part up to any hyphen, so
			// hh:mm:ss-zz gives 'ss'.
			Expression dateTimeE = arguments.get(0);

			if (dateTimeE instanceof ConstantExpression) {

				String dateAndTime[] = expressionTranslated2.split("T");
				if (dateAndTime.length >= 2) {
					String time[] = dateAndTime[1].split(":");

					if (time.length >= 3) {
						String s[] = time[2].split("-");
						if (s.length >= 1) {
							return "'" + escapeLiteral(s[0]) + "'";
						}
					}

				}

			} else if (dateTimeE instanceof VariableExpression) {

				VariableExpression ve = (VariableExpression) dateTimeE;

				String value = nasDtypeMap.get(ve.getVariable()).fst;

				StringTemplate st = STWrapper.getInstance().get("RDF_XFN_SECONDS_FUNCTION");
				st.setAttribute("arg", value);
				return st.toString();

			}
			return "";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#tz")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#TZ")) {
			// tz yields an empty string, so an enclosing expression drops it.
			return "";
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#STRDT")) {
			throw new RuntimeException(
					"http://www.w3.org/2001/XMLSchema#STRDT is not supported in function call yet");
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2001/XMLSchema#encode_for_uri")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2005/xpath-functions#encode-for-uri")) {
			throw new RuntimeException(function.getValue()
					+ " is not supported in function call yet");
		} else if (function.getValue().equalsIgnoreCase(
				"http://www.w3.org/2005/xpath-functions#timezone")
				|| function.getValue().equalsIgnoreCase(
						"http://www.w3.org/2001/XMLSchema#TIMEZONE")) {
			throw new RuntimeException(function.getValue()
					+ " is not supported yet");
		}
		return "";
	}

	/**
	 * Adds a type-column condition on a function call's variable argument to an already rendered
	 * comparison.
	 */
	private String addTypeConstraintForFunctionCallExpression(
			String filterExpression,
			FunctionCallExpression functionCall,
			HashMap<String, Pair<String, String>> nasDtypeMap) {

		IRI function = functionCall.getCall().getFunction();
		String functionName = function.getValue();
		// Date-part functions (year through seconds) add a check that the argument's type column
		// equals the dateTime id; abs, ceil, round and floor instead require it between '703' and
		// '718'; other functions return the comparison unchanged.
		if (!(functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#year")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#YEAR")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#day")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#DAY")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#month")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#MONTH")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#hours")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#HOURS")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#minutes")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#MINUTES")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#seconds")
				|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#SECONDS"))) {

			if ((functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#abs")
					|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#ABS")
					|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#CEIL")
					|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#ceil")
					|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#round")
					|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#ROUND")
					|| functionName.equalsIgnoreCase("http://www.w3.org/2005/xpath-functions#floor")
					|| functionName.equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#FLOOR"))) {
				// Only a variable first argument has a type column to constrain; any other
				// argument leaves the comparison unchanged.
				Expression fArg = functionCall.getCall().getArguments().get(0);
				if (fArg instanceof VariableExpression) {
					String columnName = nasDtypeMap
							.get(((VariableExpression) fArg).getVariable()).snd;
					return "(" + columnName + " BETWEEN '703' AND '718') AND "
							+ filterExpression;
				}
			}
		} else {

			Expression fArg = functionCall.getCall().getArguments().get(0);
			if (fArg instanceof VariableExpression) {
				String columnName = nasDtypeMap
						.get(((VariableExpression) fArg).getVariable()).snd;
				return filterExpression + " AND " + columnName + "='" + TypeMap.DATETIME_ID + "'";
			}
		}

		return filterExpression.toString();
	}

	/**
	 * Renders COUNT, MAX, SAMPLE and other aggregates over variable names rather than mapped
	 * columns.
	 */
	private String getSQLAggregateExpression(AggregateExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList) throws SQLWriterException {

		// Null arguments mean COUNT(*), so variables stays null and the other aggregate kinds
		// would have nothing to read.
		Set<Variable> variables = null;

		if (expression.getArgs() != null) {
			variables = expression.gatherVariables();
		}

		StringBuffer sb = new StringBuffer();
		String aggregateExpressionTranslated = null;
		StringTemplate aggregate_st = null;

		// COUNT concatenates the gathered variable names with ||, so variables a and b give a||b;
		// DISTINCT selects the distinct-count template.
		if (AggregateExpression.EType.COUNT == expression.getAggregationType()) {
			if (variables != null) { // variables of the type (?var)
				Iterator<Variable> iterator = variables.iterator();
				boolean firstCoalesceVariable = true;
				while (iterator.hasNext()) {

					if (firstCoalesceVariable == false) {
						sb.append("||");
					} else {
						firstCoalesceVariable = false;
					}

					sb.append(iterator.next().getName());
				}

			} else { // COUNT(*)
				sb.append("*");
			}
			if (expression.isDistinct() == true) {
				aggregate_st = STWrapper.getInstance().get(
						"aggregate_distinct_count");
			} else {
				aggregate_st = STWrapper.getInstance().get("aggregate_count");
			}
			aggregate_st.setAttribute("var", sb.toString());
			aggregateExpressionTranslated = aggregate_st.toString();
			return aggregateExpressionTranslated;

		} else if (AggregateExpression.EType.MAX == expression
				.getAggregationType()) {
			// MAX uses the name of the first gathered variable directly as its column.
			String mappedColumn = variables.iterator().next().getName();
			return "MAX(" + mappedColumn + ")";
		}

		else if (AggregateExpression.EType.SAMPLE == expression
				.getAggregationType()) {
			// SAMPLE also needs the table alias of the writer's current SQL node, read from the
			// node-to-alias map of aps.
			aggregate_st = STWrapper.getInstance().get(
					"aggregate_SAMPLE_function");
			String mappedColumn = variables.iterator().next().getName();

			String tableName = aps.nodeToSqlAlias.get(aps.SqlNodeId);
			aggregate_st.setAttribute("var", mappedColumn);
			aggregate_st.setAttribute("table", tableName);
			aggregateExpressionTranslated = aggregate_st.toString();
			return aggregateExpressionTranslated;
		}

		else {
			// Other aggregates pass the aggregation type enum to the template together with the
			// first variable's name.
			aggregate_st = STWrapper.getInstance().get("aggregate_function");
			aggregate_st.setAttribute("function",
					expression.getAggregationType());

			aggregate_st.setAttribute("var", variables
					.iterator().next().getName());
			aggregateExpressionTranslated = aggregate_st.toString();
			return aggregateExpressionTranslated;
		}
	}

	/**
	 * Return the set of variables in an expression
	 * 
	 * @param expression
	 * @return set of variables
	 */
	public static Set<Variable> gatherVariables(Expression expression) {
		return expression.gatherVariables();
	}

	/**
	 * Collects the printed constant values a filter compares against the given variable, as in ?x
	 * = 5 or 5 = ?x, so a caller can know the candidate values.
	 */
	public static List<String> getVarFilterBinding(Expression expression,
			Variable variables) throws SQLWriterException {
		List<String> result = new ArrayList<String>();

		// Components of AND and OR are searched alike and their results concatenated in component
		// order.
		if (expression instanceof LogicalExpression) {
			LogicalExpression logExp = (LogicalExpression) expression;
			List<Expression> components = logExp.getComponents();
			for (int i = 0; i < components.size(); i++) {
				Expression subExp = components.get(i);
				result.addAll(getVarFilterBinding(subExp, variables));
			}
		} else if (expression instanceof RelationalExpression) {
			RelationalExpression relExp = (RelationalExpression) expression;
			// Each side is checked independently, so a variable-against-constant comparison
			// contributes whichever orientation matches.
			if (relExp.getLeft() instanceof VariableExpression && relExp.getRight() instanceof ConstantExpression){
				VariableExpression varExp = (VariableExpression) relExp.getLeft();
				Variable var = new Variable(varExp.getVariable());
				ConstantExpression constExp = (ConstantExpression) relExp.getRight();
				if( var.equals(variables) ) {
					result.add(constExp.getConstant().toString());
				}
			}
			if (relExp.getRight() instanceof VariableExpression && relExp.getLeft() instanceof ConstantExpression) {
				VariableExpression varExp = (VariableExpression) relExp.getRight();
				Variable var = new Variable(varExp.getVariable());
				ConstantExpression constExp = (ConstantExpression) relExp.getLeft();
				if( var.equals(variables) ) {
					result.add(constExp.getConstant().toString());
				}
			}

		} else if (expression instanceof FunctionCallExpression) {
			FunctionCallExpression funExp = (FunctionCallExpression) expression;
			IRI functionUri = funExp.getCall().getFunction();
			List<Expression> arguments = funExp.getCall()
					.getArguments();
			if(functionUri.getValue().equals("http://www.w3.org/2005/xpath-functions#starts-with")) {
				Set<Variable> argumentVariables = arguments.get(0).gatherVariables();
				if (arguments.get(0) instanceof ConstantExpression
						&& argumentVariables.contains(variables)) {

					result.add(((ConstantExpression) arguments.get(0)).getConstant().toString());
				}

			}
			// string(...) is looked through by recursing into its first argument.
			if(functionUri.getValue().equals("http://www.w3.org/2001/XMLSchema#string")) {
				result.addAll(getVarFilterBinding(arguments.get(0), variables));
			}
		} else if (expression instanceof BuiltinFunctionExpression) {
			// Built-ins, bare variables, constants and other kinds contribute nothing.
			return new ArrayList<String>();
		} else if (expression instanceof VariableExpression) {
			return new ArrayList<String>();
		} else if (expression instanceof ConstantExpression) {
			return new ArrayList<String>();
		} else {
			return new ArrayList<String>();
		}
		return result;
	}

	/**
	 * Merges the values found in every filter for one variable, in set iteration order.
	 */
	public static List<String> getVarFilterBinding(Set<Expression> expressions,
			Variable variable) {

		LinkedList<String> result = new LinkedList<String>();
		for (Expression e : expressions) {
			// A failing expression is printed and skipped, so the remaining filters still
			// contribute.
			try {

				List<String> giveResult = getVarFilterBinding(e, variable);
				result.addAll(giveResult);

			} catch (SQLWriterException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Renders a filter on one projected variable directly against each column name in valueList,
	 * ORing the per-column tests, so ?x = v over columns c1 and c2 gives (c1 = 'v' OR c2 = 'v' ).
	 */
	public static String getSQLFilter(Expression expression, Variable projectVar,
			List<String> valueList, Store store) throws SQLWriterException {
		StringBuffer result = new StringBuffer();
		
		// Components are rendered recursively and joined with OR or AND according to the logical
		// type.
		if (expression instanceof LogicalExpression) {
			
			List<Expression> expressions = ((LogicalExpression)expression).getComponents();
			String operator = ((LogicalExpression)expression).getType() == Expression.EExpressionType.OR ? "OR" : "AND";
			
			for (int i=0;i<expressions.size();i++) {
				
				if(i>0) {
					result.append(" " + operator +  " ");
				}
				
				String expressionS = getSQLFilter(expressions
						.get(i), projectVar, valueList, store);
				
				result.append(expressionS);
			}
		} else if (expression instanceof RelationalExpression) {
			
			String operator = null;
			// Relational operators map to spaced SQL symbols; an unlisted operator leaves it null.
			switch (((RelationalExpression)expression).getOperator()) {
				case EQUAL: operator = " = ";
				break;
				case NOT_EQUAL: operator = " != ";
				break;
				case GREATER: operator = " > ";
				break;
				case LESS: operator = " < ";
				break;
				case GREATER_EQUAL: operator = " >= ";
				break;
				case LESS_EQUAL: operator = " <= ";
				break;
				default:
					break;
			}

			//Variable is on the left
			if (((RelationalExpression)expression).getLeft() instanceof VariableExpression ) {
				
				// The value is the right constant's printed form, encoded with getSID and quoted
				// with single quotes doubled in each column test.
				VariableExpression varExp = (VariableExpression) ((RelationalExpression)expression).getLeft();
				Variable var = new Variable(varExp.getVariable());
				String value;
				Expression right = ((RelationalExpression)expression).getRight();
				if(right instanceof ConstantExpression) {
					value = ((RelationalExpression)expression).getRight().toString();
				}
				else {
					throw new SQLWriterException("Filter type not implemented");
				}
				
				// The left-hand variable must be the projected variable, otherwise the filter is
				// rejected.
				if( !projectVar.equals(var) ) {
					throw new SQLWriterException("Filter type not implemented");
				}

				result.append("(");
				
				StringBuffer valueStr = new StringBuffer();
				for (String localProjectName : valueList) {
					if (valueStr.length() > 0) {
						valueStr.append(" OR ");
					}
					
					valueStr.append(localProjectName);
					valueStr.append(operator);
					valueStr.append("'");
					valueStr.append(escapeLiteral(AccessPlanToSQL.getSID(value, store.getMaxStringLen())));
					valueStr.append("' ");
				}

				
				result.append(valueStr);
				
				result.append(")");
			}
			
			//Variable is on the right
			if (((RelationalExpression)expression).getRight() instanceof VariableExpression ) {
				
				VariableExpression varExp = (VariableExpression) ((RelationalExpression)expression).getRight();
				Variable var = new Variable(varExp.getVariable());
				String value;
				Expression left = ((RelationalExpression)expression).getLeft();
				if(left instanceof ConstantExpression) {
					value = ((RelationalExpression)expression).getLeft().toString();
				}
				else {
					throw new SQLWriterException("Filter type not implemented");
				}
				
	
				// For a variable on the right, a test is emitted only when it is the projected
				// variable.
				if( projectVar.equals(var) ) {

					result.append("(");
					
					StringBuffer valueStr = new StringBuffer();
					for (String localProjectName : valueList) {
						if (valueStr.length() > 0) {
							valueStr.append(" OR ");
						}
						
						valueStr.append(localProjectName);
						valueStr.append(operator);
						valueStr.append("'");
						valueStr.append(escapeLiteral(AccessPlanToSQL.getSID(value, store.getMaxStringLen())));
						valueStr.append("' ");
					}

					
					result.append(valueStr);
					
					result.append(")");

				}
			}
		} else if(expression instanceof FunctionCallExpression){
			IRI functionUri = ((FunctionCallExpression) expression).getCall()
					.getFunction();
			List<Expression> arguments = ((FunctionCallExpression) expression).getCall()
					.getArguments();
			
		    List<String> expressionTranslatedList = new ArrayList<String>();
		    // Arguments are rendered first: the projected variable as its name, other variables as
		    // null, a constant as its printed text, so element 1 holds the search text.
		    for(Expression arg : arguments){
		    	String expressionResult = getSQLFilter(arg,  projectVar,  valueList,  store);
		    	expressionTranslatedList.add(expressionResult);
		    }
			
			//checking STARTS_WITH function filter ex: FILTER(STARTS_WITH(?var0,"http") 
			if(functionUri.getValue().compareTo("http://www.w3.org/2005/xpath-functions#starts-with") == 0
					&& expressionTranslatedList.get(0)!=null && expressionTranslatedList.get(1)!=null) {
				String uri = expressionTranslatedList.get(1);
				// Surrounding double quotes are stripped from the search text, so "http" becomes
				// http.
				if(uri.startsWith("\"") && uri.endsWith("\"")){
					expressionTranslatedList.set(1, uri.substring(1, uri.length()-1));
				}
				
				result.append("(");
				
				StringBuffer valueStr = new StringBuffer();
				// starts-with compares each column's first n characters with the text and its
				// first n+1 with a double quote plus the text, so ab gives SUBSTR(c,1,2)='ab' OR
				// SUBSTR(c,1,3)='"ab'.
				for (String localProjectName : valueList) {
					if (valueStr.length() > 0) {
						valueStr.append(" OR \n");
					}
					valueStr.append("SUBSTR(");
					valueStr.append(localProjectName);
					valueStr.append(",1,");
					valueStr.append(expressionTranslatedList.get(1).length());
					valueStr.append(")");
					valueStr.append("=");
					valueStr.append("'");
					valueStr.append(escapeLiteral(AccessPlanToSQL.getSID(expressionTranslatedList.get(1), store.getMaxStringLen())));
					valueStr.append("'");
					valueStr.append(" OR ");
					//support <"URI">
					valueStr.append("SUBSTR(");
					valueStr.append(localProjectName);
					valueStr.append(",1,");
					valueStr.append(expressionTranslatedList.get(1).length()+1);
					valueStr.append(")");
					valueStr.append("=");
					valueStr.append("'"+'"');
					valueStr.append(escapeLiteral(AccessPlanToSQL.getSID(expressionTranslatedList.get(1), store.getMaxStringLen())));

					valueStr.append("'");
					
					// Long-string stores also accept a column whose short string belongs to a long
					// string with the same prefix.
					if (((StoreImpl) store).isLongString()) {
						valueStr.append(" OR \n");
						valueStr.append(localProjectName);
						valueStr.append(" IN ( SELECT ");
						valueStr.append("short_string");
						valueStr.append(" FROM ");
						valueStr.append(store.getLongStrings());
						valueStr.append(" WHERE ");
						valueStr.append("SUBSTR(");
						valueStr.append("long_string");
						valueStr.append(",1,");
						valueStr.append(expressionTranslatedList.get(1).length());
						valueStr.append(")");
						valueStr.append("=");
						valueStr.append("'");
						valueStr.append(escapeLiteral(AccessPlanToSQL.getSID(expressionTranslatedList.get(1), store.getMaxStringLen())));
						valueStr.append("'");
						valueStr.append(" OR ");
						//support <"URI">
						valueStr.append("SUBSTR(");
						valueStr.append("long_string");
						valueStr.append(",1,");
						valueStr.append(expressionTranslatedList.get(1).length()+1);
						valueStr.append(")");
						valueStr.append("=");
						valueStr.append("'"+'"');
						valueStr.append(escapeLiteral(AccessPlanToSQL.getSID(expressionTranslatedList.get(1), store.getMaxStringLen())));

						valueStr.append("')");
										
					}
					
				}

				
				result.append(valueStr);
				
				result.append(")");
				
			}
			//checking ENDS_WITH function filter ex: FILTER(ENDS_WITH(?var0,"http") 
			if(functionUri.getValue().compareTo("http://www.w3.org/2005/xpath-functions#ends-with") == 0
					&& expressionTranslatedList.get(0)!=null && expressionTranslatedList.get(1)!=null) {
				String uri = expressionTranslatedList.get(1);
				if(uri.startsWith("\"") && uri.endsWith("\"")){
					expressionTranslatedList.set(1, uri.substring(1, uri.length()-1));
				}
				
				result.append("(");
				
				StringBuffer valueStr = new StringBuffer();
				// ends-with matches columns ending with the text, or with the text followed by a
				// double quote, through LIKE '%text'.
				for (String localProjectName : valueList) {
					if (valueStr.length() > 0) {
						valueStr.append(" OR \n");
					}
					valueStr.append(localProjectName);
					valueStr.append(" LIKE '%");
					valueStr.append(escapeLiteral(expressionTranslatedList.get(1)));
					valueStr.append("' OR ");
					//support <"URI">
					valueStr.append(localProjectName);
					valueStr.append(" LIKE '%");
					valueStr.append(escapeLiteral(expressionTranslatedList.get(1)));
					valueStr.append("\"' ");
					
					if (((StoreImpl) store).isLongString()) {
						valueStr.append(" OR \n");
						valueStr.append(localProjectName);
						valueStr.append(" IN ( SELECT ");
						valueStr.append("short_string");
						valueStr.append(" FROM ");
						valueStr.append(store.getLongStrings());
						valueStr.append(" WHERE ");
						valueStr.append("long_string");
						valueStr.append(" LIKE '%");
						valueStr.append(escapeLiteral(expressionTranslatedList.get(1)));
						valueStr.append("' OR ");
						//support <"URI">
						valueStr.append("long_string");
						valueStr.append(" LIKE '%");
						valueStr.append(escapeLiteral(expressionTranslatedList.get(1)));
						valueStr.append("\"' )");
					}
					
				}

				
				result.append(valueStr);
				
				result.append(")");
			}
			// string() returns its inner argument's rendering unchanged.
			if(functionUri.getValue().compareTo("http://www.w3.org/2001/XMLSchema#string") == 0) {
				return expressionTranslatedList.get(0);
			}
		} else if (expression instanceof BuiltinFunctionExpression) {

			BuiltinFunctionExpression builExp = (BuiltinFunctionExpression) expression;
			Expression.EBuiltinType builtinType = builExp.getBuiltinType();
			// isBlank matches values starting with _: through LIKE with ! as escape character, so
			// the underscore is not a wildcard.
			if (builtinType == Expression.EBuiltinType.ISBLANK) {
				result.append("(");

				StringBuffer valueStr = new StringBuffer();
				for (String localProjectName : valueList) {
					if (valueStr.length() > 0) {
						valueStr.append(" OR ");
					}
					valueStr.append(localProjectName);
					valueStr.append(" LIKE '");
					valueStr.append("!_:");
					valueStr.append("%' ESCAPE '!'");
				}

				result.append(valueStr);

				result.append(")");
			}
			else if (builtinType == Expression.EBuiltinType.BOUND){
				// bound passes when any listed column is not null.
				result.append("(");

				StringBuffer valueStr = new StringBuffer();
				for (String localProjectName : valueList) {
					if (valueStr.length() > 0) {
						valueStr.append(" OR ");
					}
					valueStr.append(localProjectName);
					valueStr.append(" IS NOT NULL");

				}

				result.append(valueStr);

				result.append(")");
			}
			else {
				throw new SQLWriterException("Filter type not implemented");
			}

		} else if (expression instanceof VariableExpression) {
			// A variable renders as its name only when it is the projected variable; otherwise
			// null.
			if (((VariableExpression) expression).getVariable().compareTo(projectVar.getName()) == 0){
				return ((VariableExpression) expression).getVariable();
			}
			else
				return null;
		} else if (expression instanceof ConstantExpression) {
			return ((ConstantExpression)expression).getConstant().toString();
		} else if (expression instanceof UnaryExpression) {
			// NOT prefixes the rendering of its operand; other unary operators are rejected.
			if (((UnaryExpression)expression).getOperator() == Expression.EUnaryOp.NOT){
				result.append(" NOT ");
				result.append(getSQLFilter(((UnaryExpression)expression).getExpression(), projectVar, valueList, store));
			}
			else
				throw new SQLWriterException("Filter type not implemented");
		}
		return result.toString();
	}

	/**
	 * Renders the long-string ORDER BY join for a variable and, outside optional blocks, records
	 * the COALESCE expression to use for it.
	 */
	public String getLongStringOrderBY(String variableCoalesce,
			String mappedColumn, String filterValue, String flag,
			boolean isOptionalBlock, Map<String, String> freshName,
			Map<String, String> nodeToSqlAlias) {

		StringTemplate longStringOrderByST = STWrapper.getInstance()
				.get("LONG_STRING_ORDER_BY_VARIABLE");
		// Optional blocks use the join template, which also needs the table name passed as
		// filterValue and the variable's type column flag or 20.
		if (isOptionalBlock) {
			longStringOrderByST = STWrapper
					.getInstance()
					.get("LONG_STRING_ORDER_BY_JOIN");
		}
		longStringOrderByST.setAttribute("var", variableCoalesce);

		// An alias registered for the variable replaces the mapped column passed in.
		if (nodeToSqlAlias.containsKey(variableCoalesce)) {
			mappedColumn = nodeToSqlAlias.get(variableCoalesce);
		}
		longStringOrderByST.setAttribute("tab_alias", mappedColumn);

		if (isOptionalBlock) {
			longStringOrderByST.setAttribute("tab_name", filterValue);
			if (flag != null) {
				longStringOrderByST.setAttribute("var_typ", flag);
			} else {
				longStringOrderByST.setAttribute("var_typ", 20);
			}
		}

		// The COALESCE prefers the long string and falls back to the variable, giving
		// COALESCE(T1.long_string,x ) for alias T1 and variable x; it is stored in freshName only
		// outside optional blocks.
		String c_variableCoalesce = "COALESCE(" + mappedColumn + ".long_string,"
				+ variableCoalesce + " )";
		if (!isOptionalBlock)
			freshName.put(variableCoalesce, c_variableCoalesce);

		return longStringOrderByST.toString();

	}

	/**
	 * Projects datatype() as an IRI string rather than a type id; every other built-in goes
	 * through the filter translation.
	 */
	public String getSQLBuiltinFunctionExpressionInProjection(
			BuiltinFunctionExpression expression,
			HashMap<String, Pair<String, String>> nasDtypeMap,
			List<String> bindingsList, ProjectedVariable variable, QueryInfo qInfo)
			throws SQLWriterException {

		List<Expression> arguments = expression.getArguments();
		Iterator<Expression> it = arguments.iterator();
		// The template receives quoted type IRIs for the value 10000 and for the string type, so
		// the projected column holds IRIs.
		if (expression.getBuiltinTypeString().equals("RDF_DATATYPE")) {
			StringTemplate st = STWrapper.getInstance().get(
					expression.getBuiltinTypeString());
			st.setAttribute("simple_literal",
					"'" + store.getTypemap().getIRI((short) 10000)
							+ "'");
			st.setAttribute("xsd_string",
					"'"
							+ store.getTypemap().getIRI(
									TypeMap.STRING_ID) + "'");

			Expression subExpression = it.next();
			// For arithmetic, the datatype name is looked up in the datatype table by the computed
			// type id and aliased to the projected variable's name.
			if (subExpression instanceof NumericExpression) {
				Expression left = ((NumericExpression) subExpression)
						.getLHS();
				Expression right = ((NumericExpression) subExpression)
						.getRHS();
				String leftDType = null;
				String rightDType = null;
				if (left instanceof VariableExpression) {
					leftDType = nasDtypeMap
							.get(((VariableExpression) left).getVariable()).snd;
					if (leftDType == null) {
						leftDType = "20";
					}
				}
				if (right instanceof VariableExpression) {
					rightDType = nasDtypeMap
							.get(((VariableExpression) right).getVariable()).snd;
					if (rightDType == null) {
						rightDType = "20";
					}
				}

				StringTemplate expressionST = STWrapper.getInstance()
						.get("RDF_DATATYPE_EXPRESSION");
				expressionST.setAttribute("left_type", leftDType);
				expressionST.setAttribute("right_type", rightDType);
				expressionST.setAttribute("int_type", TypeMap.INTEGER_ID);

				String result = "(select distinct datatype_name"
						+ " as " + variable.getVariable().getName()
						+ " from " + store.getDataTypeTable() + " where "
						+ "datatype_id=" + expressionST.toString() + ")";
				return result;

			} else if (subExpression instanceof VariableExpression) {
				// A variable without a type column gets the quoted IRI of type 20.
				String mappedColumn = nasDtypeMap
						.get(((VariableExpression) subExpression).getVariable()).snd;
				if (mappedColumn == null) {
					mappedColumn = "'"
							+ store.getTypemap().getIRI((short) 20)
							+ "'";
				}
				st.setAttribute("arg", mappedColumn);
				return st.toString();

			} else if (subExpression instanceof ConstantExpression) {
				// A constant's datatype is known statically, so its type IRI is written as a
				// quoted literal.
				st.setAttribute("arg",
						"'"
								+ store.getTypemap().getIRI(
										((ConstantExpression) subExpression)
												.getReturnType().shortValue())
								+ "'");
				return st.toString();

			} else if (subExpression instanceof FunctionCallExpression) {
				// A constructor call's datatype IRI is resolved by getDataType from the function
				// IRI alone.
				String dataTypeURI = getDataType(((FunctionCallExpression) subExpression)
						.getCall().getFunction().getValue());
				return ("'" + dataTypeURI + "'");
			}

			return "";

		} else {
			// Built-ins other than datatype() use the same translation as in filters.
			return getSQLBuiltinFunctionExpression(expression, nasDtypeMap,
					bindingsList, qInfo);
		}

	}

	/**
	 * Maps XML Schema constructor IRIs to the datatype IRI reported for them: integer is reported
	 * as the int type, the six others as themselves, and any other IRI gives null.
	 */
	private String getDataType(String dataType) {

		if (dataType.compareTo("http://www.w3.org/2001/XMLSchema#string") == 0) {
			return "http://www.w3.org/2001/XMLSchema#string";
		}
		if (dataType.compareTo("http://www.w3.org/2001/XMLSchema#integer") == 0) {
			return "http://www.w3.org/2001/XMLSchema#int";
		}
		if (dataType.compareTo("http://www.w3.org/2001/XMLSchema#double") == 0) {
			return "http://www.w3.org/2001/XMLSchema#double";
		}
		if (dataType.compareTo("http://www.w3.org/2001/XMLSchema#boolean") == 0) {
			return "http://www.w3.org/2001/XMLSchema#boolean";

		}
		if (dataType.compareTo("http://www.w3.org/2001/XMLSchema#dateTime") == 0) {
			return "http://www.w3.org/2001/XMLSchema#dateTime";

		}
		if (dataType.compareTo("http://www.w3.org/2001/XMLSchema#decimal") == 0) {
			return "http://www.w3.org/2001/XMLSchema#decimal";

		}
		if (dataType.compareTo("http://www.w3.org/2001/XMLSchema#float") == 0) {
			return "http://www.w3.org/2001/XMLSchema#float";

		}
		return null;
	}

}
