/*
 * Turns SPARQL text into the model Query and then walks the model. parseSparql fills an empty Jena
 * query, preloaded with any given prefixes, parses the text as SPARQL 1.1 and wraps the result;
 * the File overload only reads the text first. setReturnTypesForConstantExpressions descends from
 * the query form through the overloaded setTypes methods, going from form to patterns to
 * expression lists to single expressions. Sub-selects re-enter the form overload, and each
 * non-null constant gets its type id from Constant.toDataType.
 */
package com.ibm.rdf.store.internal.sparql11;

import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.sparql11.model.AggregateExpression;
import com.ibm.rdf.store.internal.sparql11.model.BaseQuery;
import com.ibm.rdf.store.internal.sparql11.model.BindPattern;
import com.ibm.rdf.store.internal.sparql11.model.BuiltinFunctionExpression;
import com.ibm.rdf.store.internal.sparql11.model.ConstantExpression;
import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.FunctionCallExpression;
import com.ibm.rdf.store.internal.sparql11.model.INExpression;
import com.ibm.rdf.store.internal.sparql11.model.LogicalExpression;
import com.ibm.rdf.store.internal.sparql11.model.NumericExpression;
import com.ibm.rdf.store.internal.sparql11.model.OrderCondition;
import com.ibm.rdf.store.internal.sparql11.model.Pattern;
import com.ibm.rdf.store.internal.sparql11.model.PatternSet;
import com.ibm.rdf.store.internal.sparql11.model.ProjectedVariable;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.RelationalExpression;
import com.ibm.rdf.store.internal.sparql11.model.SelectQuery;
import com.ibm.rdf.store.internal.sparql11.model.SubSelectPattern;
import com.ibm.rdf.store.internal.sparql11.model.UnaryExpression;
import com.ibm.rdf.store.internal.sparql11.model.ValuesExpression;
import com.ibm.rdf.store.internal.sparql11.model.VariableExpression;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Parses SPARQL into the model and fills in the store types of its constants.
 */
public class SparqlParserUtilities {

	/**
	 * Parses SPARQL 1.1 text; the map holds extra prefix to namespace mappings (may be empty).
	 */
	public static Query parseSparql(String sparql, Map prefixes) {
		// The prefixes are set on the empty Jena query before parsing, so prefixed names the text
		// does not declare can still be expanded; a syntax error is thrown by Jena's parser and
		// not caught here.
		com.hp.hpl.jena.query.Query q = new com.hp.hpl.jena.query.Query();
		if (prefixes != null && !prefixes.isEmpty())
			q.getPrefixMapping().setNsPrefixes((Map<String, String>) prefixes);
		QueryFactory.parse(q, sparql, null, Syntax.syntaxSPARQL_11);
		return new Query(q);
	}

	public static Query parseSparql(File sparqlFile, Map prefixes) {
		try {
			// The whole file is read and decoded as UTF-8, whatever the platform's default charset
			// is.
			return parseSparql(new String(Files.readAllBytes(sparqlFile.toPath()), StandardCharsets.UTF_8), prefixes);
		}
		catch (IOException e) {
			// The checked IOException is rethrown unchecked, and the original is kept as the
			// cause.
			throw new IllegalArgumentException("Cannot read " + sparqlFile + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Sets the return type of every constant expression of the query to its store type id.
	 */
	public static void setReturnTypesForConstantExpressions(Query query, TypeMap typeMap) {
		BaseQuery form = query.getQueryForm();
		setTypes(form, typeMap);
	}

	private static void setTypes(BaseQuery form, TypeMap typeMap) {
		// Only SELECT carries projected expressions, such as (?a + 1 AS ?b); other forms go
		// straight on to the WHERE pattern and the modifiers.
		if (form instanceof SelectQuery)
			for (ProjectedVariable pv : ((SelectQuery) form).getProjectedVariables())
				setTypes(pv.getExpression(), typeMap);
		// The pattern is null for a query without WHERE, and GROUP BY may be absent; HAVING needs
		// no guard because the list overload checks for null.
		if (form.getPattern() != null)
			setTypes(form.getPattern(), typeMap);
		if (form.getGroupBy() != null)
			setTypes(form.getGroupBy().getConditions(), typeMap);
		setTypes(form.getHaving(), typeMap);
		for (OrderCondition oc : form.getOrderBy())
			setTypes(oc.getExpression(), typeMap);
	}

	private static void setTypes(Pattern p, TypeMap typeMap) {
		// Children are typed before the group's own FILTERs and VALUES; any other pattern kind is
		// passed over.
		if (p instanceof PatternSet) {
			PatternSet ps = (PatternSet) p;
			for (Pattern child : ps.getPatterns())
				setTypes(child, typeMap);
			setTypes(ps.getFilters(), typeMap);
			setTypes(ps.getValues(), typeMap);
		}
		else if (p instanceof BindPattern) {
			setTypes(((BindPattern) p).getBinding(), typeMap);
		}
		else if (p instanceof SubSelectPattern) {
			// A sub-select re-enters the form overload, so its projections, pattern and modifiers
			// are typed too.
			setTypes(((SubSelectPattern) p).getSelectQuery(), typeMap);
		}
	}

	private static void setTypes(List<? extends Expression> expressions, TypeMap typeMap) {
		if (expressions != null)
			for (Expression e : expressions)
				setTypes(e, typeMap);
	}

	private static void setTypes(Expression e, TypeMap typeMap) {
		// Null stands for an absent part, such as a variable with no bound expression.
		if (e == null)
			return;
		// For FILTER(?x > 5), the walk goes to the PatternSet's filters and then to the
		// RelationalExpression. Its left VariableExpression has no inner expression and stops at
		// the null check. Its right ConstantExpression 5 gets the id that toDataType gives for
		// that literal.
		if (e instanceof ConstantExpression) {
			ConstantExpression ce = (ConstantExpression) e;
			// A null constant is UNDEF in a VALUES row, and its return type stays unset.
			if (ce.getConstant() != null)
				ce.setReturnType(ce.getConstant().toDataType(typeMap));
		}
		else if (e instanceof VariableExpression) {
			setTypes(((VariableExpression) e).getExpression(), typeMap);
		}
		else if (e instanceof LogicalExpression) {
			setTypes(((LogicalExpression) e).getComponents(), typeMap);
		}
		else if (e instanceof RelationalExpression) {
			setTypes(((RelationalExpression) e).getLeft(), typeMap);
			setTypes(((RelationalExpression) e).getRight(), typeMap);
		}
		else if (e instanceof NumericExpression) {
			setTypes(((NumericExpression) e).getLHS(), typeMap);
			setTypes(((NumericExpression) e).getRHS(), typeMap);
		}
		else if (e instanceof UnaryExpression) {
			setTypes(((UnaryExpression) e).getExpression(), typeMap);
		}
		else if (e instanceof BuiltinFunctionExpression) {
			setTypes(((BuiltinFunctionExpression) e).getArguments(), typeMap);
		}
		else if (e instanceof FunctionCallExpression) {
			setTypes(((FunctionCallExpression) e).getCall().getArguments(), typeMap);
		}
		else if (e instanceof AggregateExpression) {
			// COUNT(*) has null args, which the list overload skips.
			setTypes(((AggregateExpression) e).getArgs(), typeMap);
		}
		else if (e instanceof INExpression) {
			setTypes(((INExpression) e).getVar(), typeMap);
			setTypes(((INExpression) e).getPossibleValues(), typeMap);
		}
		else if (e instanceof ValuesExpression) {
			// Each VALUES row's constants are typed one by one; UNDEF cells hit the null-constant
			// check above.
			for (ValuesExpression.Tuple t : ((ValuesExpression) e).getVariableValues())
				setTypes(t.constants, typeMap);
		}
	}
}
