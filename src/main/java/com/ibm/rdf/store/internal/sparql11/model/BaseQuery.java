package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the four query forms share: the WHERE pattern (null when the query has none) and the
 * solution modifiers.
 */
public abstract class BaseQuery {

	protected Pattern pattern;
	protected GroupCondition groupBy;
	protected List<Expression> having = new ArrayList<Expression>();
	protected List<OrderCondition> orderBy = new ArrayList<OrderCondition>();
	/** 0 when absent. */
	protected int limit;
	/** 0 when absent. */
	protected int offset;

	public Pattern getPattern() {
		return pattern;
	}

	public GroupCondition getGroupBy() {
		return groupBy;
	}

	public List<Expression> getHaving() {
		return having;
	}

	public List<OrderCondition> getOrderBy() {
		return orderBy;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	/** The query form's head, without WHERE and modifiers. */
	protected abstract String header();

	public String toString() {
		return header() + (pattern == null ? "" : " WHERE " + pattern) + modifiersToString();
	}

	protected String modifiersToString() {
		StringBuilder sb = new StringBuilder();
		if (groupBy != null)
			sb.append(groupBy).append(' ');
		for (Expression h : having)
			sb.append("HAVING ").append(h).append(' ');
		if (!orderBy.isEmpty()) {
			sb.append("ORDER BY");
			for (OrderCondition o : orderBy)
				sb.append(' ').append(o);
			sb.append(' ');
		}
		if (limit != 0)
			sb.append("LIMIT ").append(limit).append(' ');
		if (offset != 0)
			sb.append("OFFSET ").append(offset).append(' ');
		return sb.toString();
	}
}
