/*
 * Translates a query that Jena has parsed into this package's model. convertForm builds the query
 * form, then fillPatternAndModifiers converts the WHERE tree through group and addToGroup, which
 * call each other for nested groups, OPTIONAL, MINUS, UNION, GRAPH and EXISTS; a sub-select gets a
 * fresh converter. Triple terms go through term and constant, property paths through pathList,
 * pathSequence and pathElement, and expressions through expression and aggregate. The only state
 * is the Jena query, which is also read to find which variables stand for aggregates. Elements,
 * paths and expressions with no translation raise UnsupportedOperationException.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.SortCondition;
import com.hp.hpl.jena.sparql.core.TriplePath;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.core.VarExprList;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.expr.*;
import com.hp.hpl.jena.sparql.expr.aggregate.Aggregator;
import com.hp.hpl.jena.sparql.path.P_Alt;
import com.hp.hpl.jena.sparql.path.P_FixedLength;
import com.hp.hpl.jena.sparql.path.P_Inverse;
import com.hp.hpl.jena.sparql.path.P_Link;
import com.hp.hpl.jena.sparql.path.P_Mod;
import com.hp.hpl.jena.sparql.path.P_NegPropSet;
import com.hp.hpl.jena.sparql.path.P_OneOrMore1;
import com.hp.hpl.jena.sparql.path.P_OneOrMoreN;
import com.hp.hpl.jena.sparql.path.P_Path1;
import com.hp.hpl.jena.sparql.path.P_Seq;
import com.hp.hpl.jena.sparql.path.P_ZeroOrMore1;
import com.hp.hpl.jena.sparql.path.P_ZeroOrMoreN;
import com.hp.hpl.jena.sparql.path.P_ZeroOrOne;
import com.hp.hpl.jena.sparql.path.Path;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementBind;
import com.hp.hpl.jena.sparql.syntax.ElementData;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementMinus;
import com.hp.hpl.jena.sparql.syntax.ElementNamedGraph;
import com.hp.hpl.jena.sparql.syntax.ElementOptional;
import com.hp.hpl.jena.sparql.syntax.ElementPathBlock;
import com.hp.hpl.jena.sparql.syntax.ElementSubQuery;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the model from a query that Jena has parsed: the query form, its WHERE pattern (groups,
 * triples and property paths, OPTIONAL, UNION, MINUS, GRAPH, BIND, VALUES, sub-queries) and its
 * expressions.
 */
class JenaQueryConverter {

	/**
	 * expression() joins this prefix to a name from FUNCTIONS to build the function IRI, so
	 * changing it changes every such IRI the writer receives.
	 */
	static final String XSD_FN = "http://www.w3.org/2001/XMLSchema#";

	private static final Map<Class<?>, Expression.EBuiltinType> BUILTINS = new HashMap<Class<?>, Expression.EBuiltinType>();
	/** SPARQL 1.1 functions that the writer takes as calls of XMLSchema#NAME. */
	private static final Map<Class<?>, String> FUNCTIONS = new HashMap<Class<?>, String>();

	static {
		BUILTINS.put(E_Str.class, Expression.EBuiltinType.STR);
		BUILTINS.put(E_Lang.class, Expression.EBuiltinType.LANG);
		BUILTINS.put(E_LangMatches.class, Expression.EBuiltinType.LANGMATCHES);
		BUILTINS.put(E_Datatype.class, Expression.EBuiltinType.DATATYPE);
		BUILTINS.put(E_Bound.class, Expression.EBuiltinType.BOUND);
		BUILTINS.put(E_SameTerm.class, Expression.EBuiltinType.SAMETERM);
		BUILTINS.put(E_IsIRI.class, Expression.EBuiltinType.ISIRI);
		BUILTINS.put(E_IsURI.class, Expression.EBuiltinType.ISURI);
		BUILTINS.put(E_IsBlank.class, Expression.EBuiltinType.ISBLANK);
		BUILTINS.put(E_IsLiteral.class, Expression.EBuiltinType.ISLITERAL);
		BUILTINS.put(E_IsNumeric.class, Expression.EBuiltinType.ISNUMERIC);
		BUILTINS.put(E_Regex.class, Expression.EBuiltinType.REGEX);
		BUILTINS.put(E_IRI.class, Expression.EBuiltinType.IRI);
		BUILTINS.put(E_URI.class, Expression.EBuiltinType.URI);
		BUILTINS.put(E_BNode.class, Expression.EBuiltinType.BNODE);
		BUILTINS.put(E_Random.class, Expression.EBuiltinType.RAND);
		BUILTINS.put(E_Now.class, Expression.EBuiltinType.NOW);
		BUILTINS.put(E_UUID.class, Expression.EBuiltinType.UUID);
		BUILTINS.put(E_StrUUID.class, Expression.EBuiltinType.STRUUID);
		BUILTINS.put(E_MD5.class, Expression.EBuiltinType.MD5);
		BUILTINS.put(E_SHA1.class, Expression.EBuiltinType.SHA1);
		BUILTINS.put(E_SHA224.class, Expression.EBuiltinType.SHA224);
		BUILTINS.put(E_SHA256.class, Expression.EBuiltinType.SHA256);
		BUILTINS.put(E_SHA384.class, Expression.EBuiltinType.SHA384);
		BUILTINS.put(E_SHA512.class, Expression.EBuiltinType.SHA512);
		BUILTINS.put(E_StrDatatype.class, Expression.EBuiltinType.STRDT);
		BUILTINS.put(E_StrEncodeForURI.class, Expression.EBuiltinType.ENCODE_FOR_URI);

		FUNCTIONS.put(E_StrStartsWith.class, "STRSTARTS");
		FUNCTIONS.put(E_StrEndsWith.class, "STRENDS");
		FUNCTIONS.put(E_StrContains.class, "CONTAINS");
		FUNCTIONS.put(E_StrBefore.class, "STRBEFORE");
		FUNCTIONS.put(E_StrAfter.class, "STRAFTER");
		FUNCTIONS.put(E_StrSubstring.class, "SUBSTR");
		FUNCTIONS.put(E_StrLength.class, "STRLEN");
		FUNCTIONS.put(E_StrUpperCase.class, "UCASE");
		FUNCTIONS.put(E_StrLowerCase.class, "LCASE");
		FUNCTIONS.put(E_StrReplace.class, "REPLACE");
		FUNCTIONS.put(E_StrConcat.class, "CONCAT");
		FUNCTIONS.put(E_StrLang.class, "STRLANG");
		FUNCTIONS.put(E_NumAbs.class, "ABS");
		FUNCTIONS.put(E_NumCeiling.class, "CEIL");
		FUNCTIONS.put(E_NumFloor.class, "FLOOR");
		FUNCTIONS.put(E_NumRound.class, "ROUND");
		FUNCTIONS.put(E_DateTimeYear.class, "YEAR");
		FUNCTIONS.put(E_DateTimeMonth.class, "MONTH");
		FUNCTIONS.put(E_DateTimeDay.class, "DAY");
		FUNCTIONS.put(E_DateTimeHours.class, "HOURS");
		FUNCTIONS.put(E_DateTimeMinutes.class, "MINUTES");
		FUNCTIONS.put(E_DateTimeSeconds.class, "SECONDS");
		FUNCTIONS.put(E_DateTimeTimezone.class, "TIMEZONE");
		FUNCTIONS.put(E_DateTimeTZ.class, "TZ");
		FUNCTIONS.put(E_Coalesce.class, "COALESCE");
		FUNCTIONS.put(E_Conditional.class, "IF");
	}

	/** The Jena query whose aggregators the expressions refer to. */
	private final com.hp.hpl.jena.query.Query jenaQuery;

	/**
	 * One converter serves one query, because expression() resolves aggregate variables against
	 * this query alone; sub-queries get their own converter.
	 */
	JenaQueryConverter(com.hp.hpl.jena.query.Query jenaQuery) {
		this.jenaQuery = jenaQuery;
	}

	/**
	 * The form-specific part is built first, then the pattern and modifiers are filled the same
	 * way for all four forms; any other query type throws before the pattern is read.
	 */
	BaseQuery convertForm() {
		com.hp.hpl.jena.query.Query q = jenaQuery;
		BaseQuery form;
		if (q.isSelectType()) {
			form = convertSelect();
		}
		else if (q.isAskType()) {
			form = new AskQuery();
		}
		else if (q.isConstructType()) {
			ConstructQuery c = new ConstructQuery();
			// Template triples go through term(), so blank nodes and variables in the template are
			// converted exactly as they are in the WHERE pattern.
			for (Triple t : q.getConstructTemplate().getTriples())
				c.constructTemplate.add(new QueryTriple(term(t.getSubject()), term(t.getPredicate()), term(t.getObject())));
			form = c;
		}
		else if (q.isDescribeType()) {
			DescribeQuery d = new DescribeQuery();
			d.describeAll = q.isQueryResultStar();
			// The named IRIs are added before the described variables; DESCRIBE * also sets
			// describeAll.
			for (Node n : q.getResultURIs())
				d.resources.add(term(n));
			for (Var v : q.getProjectVars())
				d.resources.add(term(v));
			form = d;
		}
		else {
			throw new IllegalArgumentException("Unknown query type " + q.getQueryType());
		}
		fillPatternAndModifiers(form);
		return form;
	}

	private SelectQuery convertSelect() {
		SelectQuery s = new SelectQuery();
		s.distinct = jenaQuery.isDistinct();
		s.reduced = jenaQuery.isReduced();
		s.selectAll = jenaQuery.isQueryResultStar();
		if (s.selectAll)
			jenaQuery.getResultVars();
		VarExprList project = jenaQuery.getProject();
		// A plain variable gets a null expression, while (expr AS ?v) keeps expr; an aggregate
		// such as (COUNT(?x) AS ?c) arrives as a variable that Jena allocated, and expression()
		// replaces it with the aggregate.
		for (Var v : project.getVars()) {
			Expr e = project.getExpr(v);
			s.projectedVariables.add(new ProjectedVariable(new Variable(v.getVarName()), e == null ? null : expression(e)));
		}
		return s;
	}

	private void fillPatternAndModifiers(BaseQuery form) {
		if (jenaQuery.getQueryPattern() != null) {
			// The whole WHERE clause becomes one AND group, the root under which every other
			// pattern hangs.
			PatternSet top = group(jenaQuery.getQueryPattern(), PatternSet.EPatternSetType.AND);
			// The trailing VALUES block is set after the group is built, so it replaces any VALUES
			// that an ElementData directly inside that group has set.
			if (jenaQuery.hasValues())
				top.setValues(values(jenaQuery.getValuesVariables(), jenaQuery.getValuesData()));
			form.pattern = top;
		}
		VarExprList groupBy = jenaQuery.getGroupBy();
		if (groupBy != null && !groupBy.isEmpty()) {
			List<Expression> conditions = new ArrayList<Expression>();
			for (Var v : groupBy.getVars()) {
				Expr e = groupBy.getExpr(v);
				// GROUP BY ?x becomes a variable expression; for GROUP BY (expr AS ?v) only expr
				// is kept and the name ?v is not carried over.
				conditions.add(e == null ? new VariableExpression(v.getVarName()) : expression(e));
			}
			form.groupBy = new GroupCondition(conditions);
		}
		if (jenaQuery.getHavingExprs() != null)
			for (Expr e : jenaQuery.getHavingExprs())
				form.having.add(expression(e));
		// The direction is DESC only for ORDER_DESCENDING; any other value, including an unstated
		// direction, gives ASC.
		if (jenaQuery.getOrderBy() != null)
			for (SortCondition sc : jenaQuery.getOrderBy())
				form.orderBy.add(new OrderCondition(expression(sc.getExpression()),
						sc.getDirection() == com.hp.hpl.jena.query.Query.ORDER_DESCENDING ? OrderCondition.EOrderDirection.DESC
								: OrderCondition.EOrderDirection.ASC));
		// Jena's NOLIMIT becomes 0, so 0 is what the model holds for limit or offset when the
		// query sets none.
		form.limit = jenaQuery.getLimit() == com.hp.hpl.jena.query.Query.NOLIMIT ? 0 : (int) jenaQuery.getLimit();
		form.offset = jenaQuery.getOffset() == com.hp.hpl.jena.query.Query.NOLIMIT ? 0 : (int) jenaQuery.getOffset();
	}

	// ---- patterns

	/** The element as a group of the given type; a non-group element becomes its only member. */
	private PatternSet group(Element el, PatternSet.EPatternSetType type) {
		PatternSet ps = new PatternSet(type);
		List<Element> exists = new ArrayList<Element>();
		// An ElementGroup contributes its elements, and any other element is taken as a one-member
		// group, so OPTIONAL around a bare triple block still yields a PatternSet.
		for (Element child : el instanceof ElementGroup ? ((ElementGroup) el).getElements() : java.util.Collections.singletonList(el)) {
			// a FILTER [NOT] EXISTS tests the rows of the whole group: its pattern goes last
			if (child instanceof ElementFilter && ((ElementFilter) child).getExpr() instanceof ExprFunctionOp)
				exists.add(child);
			else
				addToGroup(ps, child);
		}
		// Each deferred filter becomes a sub-group of type EXISTS or NOT_EXISTS, built by a
		// recursive group() call. For example, { ?s ?p ?o FILTER NOT EXISTS { ?s a ?t } FILTER(?o
		// > 1) } yields the triple block, the ?o > 1 filter and then a NOT_EXISTS group. An EXISTS
		// nested inside a larger expression is not an ExprFunctionOp at the top, so it reaches
		// expression() instead.
		for (Element child : exists) {
			Expr e = ((ElementFilter) child).getExpr();
			ps.addPattern(group(((ExprFunctionOp) e).getElement(), e instanceof E_NotExists ? PatternSet.EPatternSetType.NOT_EXISTS
					: PatternSet.EPatternSetType.EXISTS));
		}
		return ps;
	}

	private void addToGroup(PatternSet ps, Element el) {
		// Plain filters are kept on the group in their order, separate from its patterns.
		if (el instanceof ElementFilter) {
			ps.addFilter(expression(((ElementFilter) el).getExpr()));
		}
		else if (el instanceof ElementTriplesBlock) {
			// Each triple block becomes one SimplePattern holding its triples in order.
			SimplePattern sp = new SimplePattern();
			for (Triple t : ((ElementTriplesBlock) el).getPattern().getList())
				sp.addQueryTriple(new QueryTriple(term(t.getSubject()), term(t.getPredicate()), term(t.getObject())));
			ps.addPattern(sp);
		}
		else if (el instanceof ElementPathBlock) {
			SimplePattern sp = new SimplePattern();
			for (TriplePath tp : ((ElementPathBlock) el).getPattern().getList()) {
				// A path that is just one IRI stays an ordinary predicate term; any other path
				// becomes a list of alternative sequences from pathList().
				QueryTripleTerm p = tp.isTriple() ? term(tp.getPredicate()) : new QueryTripleTerm(pathList(tp.getPath()));
				sp.addQueryTriple(new QueryTriple(term(tp.getSubject()), p, term(tp.getObject())));
			}
			ps.addPattern(sp);
		}
		else if (el instanceof ElementGroup) {
			ps.addPattern(group(el, PatternSet.EPatternSetType.AND));
		}
		else if (el instanceof ElementOptional) {
			// OPTIONAL and MINUS carry their meaning as the type of the nested PatternSet, not as
			// a separate wrapper node.
			ps.addPattern(group(((ElementOptional) el).getOptionalElement(), PatternSet.EPatternSetType.OPTIONAL));
		}
		else if (el instanceof ElementMinus) {
			ps.addPattern(group(((ElementMinus) el).getMinusElement(), PatternSet.EPatternSetType.MINUS));
		}
		else if (el instanceof ElementUnion) {
			// Each UNION branch becomes its own AND group inside a set of type UNION.
			PatternSet union = new PatternSet(PatternSet.EPatternSetType.UNION);
			for (Element alt : ((ElementUnion) el).getElements())
				union.addPattern(group(alt, PatternSet.EPatternSetType.AND));
			ps.addPattern(union);
		}
		else if (el instanceof ElementNamedGraph) {
			ElementNamedGraph ng = (ElementNamedGraph) el;
			// The graph term, an IRI or a variable, is attached to the converted group itself.
			PatternSet g = group(ng.getElement(), PatternSet.EPatternSetType.AND);
			g.setGraphRestriction(term(ng.getGraphNameNode()));
			ps.addPattern(g);
		}
		else if (el instanceof ElementBind) {
			ElementBind b = (ElementBind) el;
			// BIND(expr AS ?v) is stored as a VariableExpression that carries both the name and
			// the converted expression.
			ps.addPattern(new BindPattern(new VariableExpression(b.getVar().getVarName(), expression(b.getExpr()))));
		}
		else if (el instanceof ElementData) {
			ElementData d = (ElementData) el;
			// An inline VALUES replaces any VALUES block set earlier on the same group.
			ps.setValues(values(d.getVars(), d.getRows()));
		}
		else if (el instanceof ElementSubQuery) {
			com.hp.hpl.jena.query.Query sub = ((ElementSubQuery) el).getQuery();
			// The fresh converter makes the sub-query's aggregates resolve against its own Jena
			// query; the cast relies on SPARQL sub-queries being SELECTs.
			ps.addPattern(new SubSelectPattern((SelectQuery) new JenaQueryConverter(sub).convertForm()));
		}
		else {
			// SERVICE, LET, FETCH and the like
			throw new UnsupportedOperationException("Not supported by the store's SQL translation: " + el);
		}
	}

	private ValuesExpression values(List<Var> vars, List<Binding> rows) {
		List<String> names = new ArrayList<String>();
		for (Var v : vars)
			names.add(v.getVarName());
		List<ValuesExpression.Tuple> tuples = new ArrayList<ValuesExpression.Tuple>();
		// VALUES ?x { 1 2 3 } gives one tuple holding three constants, VALUES (?x ?y) { (1 2) (3
		// 4) } gives two tuples of two constants each, and no rows gives no tuples.
		for (Binding b : rows) {
			// one variable's values are one tuple, as the writer and the batch read them
			ValuesExpression.Tuple t = vars.size() == 1 && !tuples.isEmpty() ? tuples.get(0) : new ValuesExpression.Tuple();
			for (Var v : vars) {
				// An UNDEF cell has no binding and becomes a ConstantExpression holding null,
				// which keeps the positions in the tuple aligned with names.
				Node n = b.get(v);
				t.constants.add(new ConstantExpression(n == null ? null : constant(n)));
			}
			if (tuples.isEmpty() || vars.size() != 1)
				tuples.add(t);
		}
		return new ValuesExpression(names, tuples);
	}

	// ---- terms and paths

	QueryTripleTerm term(Node n) {
		// This test must come before isVariable(), since these nodes are variables too. The name
		// becomes a blank-node label by prefixing b and replacing each character outside letters,
		// digits and underscore with _, so a name such as ?0 becomes b_0.
		if (Var.isBlankNodeVar(n))
			return new QueryTripleTerm(new BlankNode("b" + n.getName().replaceAll("[^A-Za-z0-9_]", "_")));
		if (n.isVariable())
			return new QueryTripleTerm(new Variable(n.getName()));
		if (n.isBlank())
			return new QueryTripleTerm(new BlankNode(n.getBlankNodeLabel()));
		if (n.isURI())
			return new QueryTripleTerm(new IRI(n.getURI()));
		// Whatever remains goes to constant(), which accepts only IRIs and literals and throws for
		// anything else.
		return new QueryTripleTerm(constant(n));
	}

	/**
	 * A literal keeps its lexical form, datatype IRI and language tag as Jena reports them.
	 */
	static Constant constant(Node n) {
		if (n.isURI())
			return new Constant(new IRI(n.getURI()));
		if (n.isLiteral())
			return new Constant(new StringLiteral(n.getLiteralLexicalForm(), n.getLiteralDatatypeURI(), n.getLiteralLanguage()));
		throw new IllegalArgumentException("Not a constant: " + n);
	}

	/**
	 * Nested alternatives flatten into one list of sequences: a|b|c, held as nested P_Alt, gives
	 * [[a], [b], [c]].
	 */
	private PropertyPathList pathList(Path p) {
		PropertyPathList list = new PropertyPathList();
		if (p instanceof P_Alt) {
			list.addAll(pathList(((P_Alt) p).getLeft()));
			list.addAll(pathList(((P_Alt) p).getRight()));
		}
		else {
			list.add(pathSequence(p));
		}
		return list;
	}

	/**
	 * Nested sequences flatten the same way, so a/b/c gives one PropertyPath [a, b, c]; every step
	 * that is not a sequence goes through pathElement().
	 */
	private PropertyPath pathSequence(Path p) {
		PropertyPath pp = new PropertyPath();
		if (p instanceof P_Seq) {
			pp.addAll(pathSequence(((P_Seq) p).getLeft()));
			pp.addAll(pathSequence(((P_Seq) p).getRight()));
		}
		else {
			pp.add(pathElement(p));
		}
		return pp;
	}

	private PropertyPathElement pathElement(Path p) {
		PropertyPathElement.PathModifier mod;
		if (p instanceof P_Link)
			return new PropertyPathElement(new IRI(((P_Link) p).getNode().getURI()), PropertyPathElement.PathModifier.ONE);
		// An alternative met here, as in a/(b|c), is wrapped as a nested list that is taken once.
		if (p instanceof P_Alt || p instanceof P_Seq)
			return new PropertyPathElement(pathList(p), PropertyPathElement.PathModifier.ONE);
		if (p instanceof P_ZeroOrMore1 || p instanceof P_ZeroOrMoreN)
			mod = PropertyPathElement.PathModifier.ZERO_OR_MORE;
		else if (p instanceof P_OneOrMore1 || p instanceof P_OneOrMoreN)
			mod = PropertyPathElement.PathModifier.ONE_OR_MORE;
		else if (p instanceof P_ZeroOrOne)
			mod = PropertyPathElement.PathModifier.ZERO_OR_ONE;
		else if (p instanceof P_Mod && ((P_Mod) p).isZeroOrMore())
			mod = PropertyPathElement.PathModifier.ZERO_OR_MORE;
		else if (p instanceof P_Mod && ((P_Mod) p).isOneOrMore())
			mod = PropertyPathElement.PathModifier.ONE_OR_MORE;
		else if (p instanceof P_Mod && ((P_Mod) p).isZeroOrOne())
			mod = PropertyPathElement.PathModifier.ZERO_OR_ONE;
		else if (p instanceof P_Inverse)
			mod = PropertyPathElement.PathModifier.INVERSE;
		else if (p instanceof P_NegPropSet) {
			// Each forward IRI becomes a one-step path taken once, and each ^ IRI becomes one with
			// INVERSE, all gathered under NEGATED: !(a|^b) gives [[a], [^b]] negated.
			PropertyPathList set = new PropertyPathList();
			for (Node n : ((P_NegPropSet) p).getFwdNodes())
				set.add(single(new PropertyPathElement(new IRI(n.getURI()), PropertyPathElement.PathModifier.ONE)));
			for (Node n : ((P_NegPropSet) p).getBwdNodes())
				set.add(single(new PropertyPathElement(new IRI(n.getURI()), PropertyPathElement.PathModifier.INVERSE)));
			return new PropertyPathElement(set, PropertyPathElement.PathModifier.NEGATED);
		}
		else if (p instanceof P_Mod || p instanceof P_FixedLength) {
			// e{n,m}: n steps of e, then up to m - n more (e{n,}: then any number more)
			Path sub = ((P_Path1) p).getSubPath();
			// e{2,4} gives min 2, max 4 and the sequence e, e, e?, e?. When max is negative, as
			// for e{2,} per the comment above, the result is e, e, e*. A fixed count e{3} gives
			// min = max = 3 and the sequence e, e, e.
			long min = p instanceof P_Mod ? ((P_Mod) p).getMin() : ((P_FixedLength) p).getCount();
			long max = p instanceof P_Mod ? ((P_Mod) p).getMax() : min;
			PropertyPath seq = new PropertyPath();
			for (long i = 0; i < min; i++)
				seq.add(new PropertyPathElement(pathList(sub), PropertyPathElement.PathModifier.ONE));
			if (max < 0)
				seq.add(new PropertyPathElement(pathList(sub), PropertyPathElement.PathModifier.ZERO_OR_MORE));
			for (long i = min; i < max; i++)
				seq.add(new PropertyPathElement(pathList(sub), PropertyPathElement.PathModifier.ZERO_OR_ONE));
			PropertyPathList list = new PropertyPathList();
			list.add(seq);
			// The expanded sequence is returned as a one-sequence list taken once, so callers
			// treat it like any other nested path.
			return new PropertyPathElement(list, PropertyPathElement.PathModifier.ONE);
		}
		else
			throw new UnsupportedOperationException("Path not supported by the store's SQL translation: " + p);
		// Only the unary modifier cases get here. A bare IRI operand takes the modifier directly,
		// so p* is IRI p with ZERO_OR_MORE, while (a/b)+ holds [[a, b]] with ONE_OR_MORE.
		Path sub = ((P_Path1) p).getSubPath();
		if (sub instanceof P_Link)
			return new PropertyPathElement(new IRI(((P_Link) sub).getNode().getURI()), mod);
		return new PropertyPathElement(pathList(sub), mod);
	}

	private static PropertyPath single(PropertyPathElement e) {
		PropertyPath pp = new PropertyPath();
		pp.add(e);
		return pp;
	}

	// ---- expressions

	List<Expression> expressions(List<Expr> exprs) {
		List<Expression> list = new ArrayList<Expression>();
		for (Expr e : exprs)
			list.add(expression(e));
		return list;
	}

	Expression expression(Expr e) {
		// A variable that Jena allocated for an aggregate is replaced by the aggregate itself, so
		// projections, HAVING and ORDER BY see the aggregate rather than a variable; every lookup
		// scans all of this query's aggregators.
		if (e instanceof ExprVar) {
			Var v = ((ExprVar) e).asVar();
			if (jenaQuery.getAggregators() != null)
				for (ExprAggregator agg : jenaQuery.getAggregators())
					if (v.equals(agg.getVar()))
						return aggregate(agg.getAggregator());
			return new VariableExpression(v.getVarName());
		}
		if (e instanceof ExprAggregator)
			return aggregate(((ExprAggregator) e).getAggregator());
		if (e instanceof NodeValue)
			return new ConstantExpression(constant(((NodeValue) e).asNode()));
		// Nested operators of the same kind are flattened: a && (b && c) gives one AND of three
		// components, while a && (b || c) keeps the OR as a single component.
		if (e instanceof E_LogicalAnd || e instanceof E_LogicalOr) {
			Expression.EExpressionType type = e instanceof E_LogicalAnd ? Expression.EExpressionType.AND : Expression.EExpressionType.OR;
			List<Expression> components = new ArrayList<Expression>();
			for (Expr arg : ((ExprFunction) e).getArgs()) {
				Expression c = expression(arg);
				if (c instanceof LogicalExpression && ((LogicalExpression) c).getType() == type)
					components.addAll(((LogicalExpression) c).getComponents());
				else
					components.add(c);
			}
			return new LogicalExpression(type, components);
		}
		if (e instanceof E_LogicalNot)
			return new UnaryExpression(Expression.EUnaryOp.NOT, expression(((E_LogicalNot) e).getArg()));
		if (e instanceof E_UnaryMinus)
			return new UnaryExpression(Expression.EUnaryOp.MINUS, expression(((E_UnaryMinus) e).getArg()));
		if (e instanceof E_UnaryPlus)
			return new UnaryExpression(Expression.EUnaryOp.PLUS, expression(((E_UnaryPlus) e).getArg()));
		// Relational operators are tried first, then + - * /; any other binary Jena function falls
		// through to the table lookups below.
		if (e instanceof ExprFunction2) {
			ExprFunction2 f = (ExprFunction2) e;
			Expression.ERelationalOp op = null;
			if (e instanceof E_Equals)
				op = Expression.ERelationalOp.EQUAL;
			else if (e instanceof E_NotEquals)
				op = Expression.ERelationalOp.NOT_EQUAL;
			else if (e instanceof E_LessThan)
				op = Expression.ERelationalOp.LESS;
			else if (e instanceof E_LessThanOrEqual)
				op = Expression.ERelationalOp.LESS_EQUAL;
			else if (e instanceof E_GreaterThan)
				op = Expression.ERelationalOp.GREATER;
			else if (e instanceof E_GreaterThanOrEqual)
				op = Expression.ERelationalOp.GREATER_EQUAL;
			if (op != null)
				return new RelationalExpression(expression(f.getArg1()), op, expression(f.getArg2()));
			String numOp = e instanceof E_Add ? "+" : e instanceof E_Subtract ? "-" : e instanceof E_Multiply ? "*"
					: e instanceof E_Divide ? "/" : null;
			if (numOp != null)
				return new NumericExpression(expression(f.getArg1()), numOp, expression(f.getArg2()));
		}
		// NOT IN becomes NOT applied to an IN, the form INExpression expects.
		if (e instanceof E_OneOf || e instanceof E_NotOneOf) {
			E_OneOfBase in = (E_OneOfBase) e;
			INExpression ie = new INExpression(expression(in.getLHS()), expressions(in.getRHS().getList()));
			return e instanceof E_OneOf ? ie : new UnaryExpression(Expression.EUnaryOp.NOT, ie);
		}
		// A call by IRI, such as a cast or an XPath function, keeps its IRI unchanged.
		if (e instanceof E_Function) {
			E_Function f = (E_Function) e;
			return new FunctionCallExpression(new FunctionCall(new IRI(f.getFunctionIRI()), expressions(f.getArgs())));
		}
		// The lookup uses the exact runtime class, so a subclass of a listed class finds no entry.
		Expression.EBuiltinType builtin = BUILTINS.get(e.getClass());
		if (builtin != null)
			return new BuiltinFunctionExpression(builtin, expressions(((ExprFunction) e).getArgs()));
		String function = FUNCTIONS.get(e.getClass());
		// For example, STRSTARTS(?s, "a") becomes a FunctionCall on XSD_FN + "STRSTARTS" with its
		// two arguments converted.
		if (function != null)
			return new FunctionCallExpression(new FunctionCall(new IRI(XSD_FN + function), expressions(((ExprFunction) e).getArgs())));
		// EXISTS within an expression and the remaining functions
		throw new UnsupportedOperationException("Not supported by the store's SQL translation: " + e);
	}

	private AggregateExpression aggregate(Aggregator agg) {
		String name = agg.getClass().getSimpleName().substring(3); // AggCountVarDistinct -> CountVarDistinct
		// A trailing Distinct sets the flag and is cut off, so CountVarDistinct becomes CountVar.
		boolean distinct = name.endsWith("Distinct");
		if (distinct)
			name = name.substring(0, name.length() - "Distinct".length());
		// Any name that starts with Count becomes COUNT. Other names are upper-cased to match
		// EType, except GroupConcat, which is mapped by hand to the constant with the underscore.
		// A name with no matching constant makes valueOf throw IllegalArgumentException.
		if (name.startsWith("Count"))
			name = "Count";
		AggregateExpression.EType type;
		if (name.equals("GroupConcat"))
			type = AggregateExpression.EType.GROUP_CONCAT;
		else
			type = AggregateExpression.EType.valueOf(name.toUpperCase());
		// An aggregate with no expression, such as COUNT(*), gets null arguments; otherwise its
		// single expression is converted.
		List<Expression> args = null;
		if (agg.getExpr() != null) {
			args = new ArrayList<Expression>();
			args.add(expression(agg.getExpr()));
		}
		return new AggregateExpression(type, distinct, args);
	}
}
