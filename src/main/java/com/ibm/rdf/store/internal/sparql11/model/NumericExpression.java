/*
 * Holds two operands and an operator string. The type is taken from the operands unless one was
 * set explicitly, and the variables come from the left operand first.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.Set;

/**
 * An arithmetic expression: lhs (+ - * /) rhs.
 */
public class NumericExpression extends Expression {

	private final Expression lhs;
	private final String operator;
	private final Expression rhs;

	public NumericExpression(Expression lhs, String operator, Expression rhs) {
		this.lhs = lhs;
		this.operator = operator;
		this.rhs = rhs;
	}

	public Expression getLHS() {
		return lhs;
	}

	public Expression getRHS() {
		return rhs;
	}

	public String getOperatorString() {
		return operator;
	}

	/** A numeric operand's type; the left one when both are numeric. */
	public Short getReturnType() {
		if (returnType != null)
			return returnType;
		// If the left operand's type is not numeric, the right operand's type is returned
		// unchecked: for 1 + ?x where the constant reports a numeric id, that id wins.
		Short l = lhs.getReturnType();
		return isNumeric(l) ? l : rhs.getReturnType();
	}

	public Set<Variable> gatherVariables() {
		Set<Variable> vars = lhs.gatherVariables();
		vars.addAll(rhs.gatherVariables());
		return vars;
	}

	public String toString() {
		return "(" + lhs + " " + operator + " " + rhs + ")";
	}
}
