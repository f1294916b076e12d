/*
 * Joins its components with one operator, AND or OR. It always reports a boolean type and gathers
 * the variables of every component in order.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.util.List;
import java.util.Set;

/**
 * A conjunction or disjunction of two or more components.
 */
public class LogicalExpression extends Expression {

	private final EExpressionType type;
	private final List<Expression> components;

	public LogicalExpression(EExpressionType type, List<Expression> components) {
		this.type = type;
		this.components = components;
	}

	public EExpressionType getType() {
		return type;
	}

	public List<Expression> getComponents() {
		return components;
	}

	public Short getReturnType() {
		return Short.valueOf(TypeMap.BOOLEAN_ID);
	}

	public Set<Variable> gatherVariables() {
		return gather(components);
	}

	public String toString() {
		// OR components are joined with || and all others with &&, inside one pair of parentheses,
		// such as (?a && ?b && ?c).
		return "(" + join(components, type == EExpressionType.OR ? " || " : " && ") + ")";
	}
}
