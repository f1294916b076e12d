/*
 * Models a binary comparison between two expressions. It always reports a boolean return type,
 * collects the variables of both sides, and prints itself in parentheses with its operator symbol.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.util.Set;

/**
 * A comparison: left op right.
 */
public class RelationalExpression extends Expression {

	private final Expression left;
	private final ERelationalOp operator;
	private final Expression right;

	public RelationalExpression(Expression left, ERelationalOp operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public ERelationalOp getOperator() {
		return operator;
	}

	/** The operator in SQL (and SPARQL) syntax. */
	public String getOperatorSymbol() {
		switch (operator) {
		case EQUAL:
			return "=";
		case NOT_EQUAL:
			return "!=";
		case LESS:
			return "<";
		case LESS_EQUAL:
			return "<=";
		case GREATER:
			return ">";
		case GREATER_EQUAL:
			return ">=";
		default:
			return "";
		}
	}

	public Short getReturnType() {
		return Short.valueOf(TypeMap.BOOLEAN_ID);
	}

	public Set<Variable> gatherVariables() {
		// Extends the set returned by the left side in place with the right side's variables,
		// rather than copying it.
		Set<Variable> vars = left.gatherVariables();
		vars.addAll(right.gatherVariables());
		return vars;
	}

	public String toString() {
		// For example, ?a compared by LESS with ?b prints as (?a < ?b).
		return "(" + left + " " + getOperatorSymbol() + " " + right + ")";
	}
}
