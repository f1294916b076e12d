/*
 * Pairs one sort key with ASC or DESC; the converter builds it from Jena's sort direction.
 */
package com.ibm.rdf.store.internal.sparql11.model;

/**
 * One ORDER BY key and its direction.
 */
public class OrderCondition {

	public enum EOrderDirection {
		ASC, DESC
	}

	private final Expression expression;
	private final EOrderDirection direction;

	public OrderCondition(Expression expression, EOrderDirection direction) {
		this.expression = expression;
		this.direction = direction;
	}

	public Expression getExpression() {
		return expression;
	}

	public EOrderDirection getDirection() {
		return direction;
	}

	/**
	 * Prints as DESC(?x) or ASC(?x).
	 */
	public String toString() {
		return direction + "(" + expression + ")";
	}
}
