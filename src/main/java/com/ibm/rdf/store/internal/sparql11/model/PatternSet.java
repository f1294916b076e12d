package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of patterns: a { ... } group (AND), the alternatives of a UNION, an OPTIONAL or a MINUS
 * group, the group of a FILTER EXISTS or NOT EXISTS. It carries the group's FILTERs, its VALUES
 * block and, for GRAPH g { ... }, the graph term.
 */
public class PatternSet extends Pattern {

	public enum EPatternSetType {
		AND, UNION, OPTIONAL, MINUS, EXISTS, NOT_EXISTS
	}

	private final EPatternSetType type;
	private final List<Pattern> patterns = new ArrayList<Pattern>();
	private final List<Expression> filters = new ArrayList<Expression>();
	private ValuesExpression values;
	private QueryTripleTerm graphRestriction;

	public PatternSet(EPatternSetType type) {
		this.type = type;
	}

	public EPatternSetType getType() {
		return type;
	}

	public List<Pattern> getPatterns() {
		return patterns;
	}

	public void addPattern(Pattern p) {
		patterns.add(p);
	}

	public List<Expression> getFilters() {
		return filters;
	}

	public void addFilter(Expression filter) {
		filters.add(filter);
	}

	/** The VALUES block of this group, or null. */
	public ValuesExpression getValues() {
		return values;
	}

	public void setValues(ValuesExpression values) {
		this.values = values;
	}

	/** The graph of GRAPH g { ... } (an IRI or a variable), or null. */
	public QueryTripleTerm getGraphRestriction() {
		return graphRestriction;
	}

	public void setGraphRestriction(QueryTripleTerm graphRestriction) {
		this.graphRestriction = graphRestriction;
	}

	public boolean isEmpty() {
		if (values != null || !filters.isEmpty())
			return false;
		for (Pattern p : patterns)
			if (!p.isEmpty())
				return false;
		return true;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (graphRestriction != null)
			sb.append("GRAPH ").append(graphRestriction).append(' ');
		if (type != EPatternSetType.AND && type != EPatternSetType.UNION)
			sb.append(type).append(' ');
		sb.append("{ ");
		boolean first = true;
		for (Pattern p : patterns) {
			if (type == EPatternSetType.UNION && !first)
				sb.append("UNION ");
			sb.append(p);
			first = false;
		}
		for (Expression f : filters)
			sb.append("FILTER ").append(f).append(' ');
		if (values != null)
			sb.append(values).append(' ');
		return sb.append("} ").toString();
	}
}
