package com.ibm.rdf.store.internal.sparql11.model;

import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.util.Set;

/**
 * ! expression, - expression or + expression.
 */
public class UnaryExpression extends Expression {

	private final EUnaryOp operator;
	private final Expression expression;

	public UnaryExpression(EUnaryOp operator, Expression expression) {
		this.operator = operator;
		this.expression = expression;
	}

	public EUnaryOp getOperator() {
		return operator;
	}

	public Expression getExpression() {
		return expression;
	}

	public Short getReturnType() {
		// NOT always yields a boolean. Unary minus and plus keep the operand's own return type, so
		// -?x has whatever type ?x reports.
		if (operator == EUnaryOp.NOT)
			return Short.valueOf(TypeMap.BOOLEAN_ID);
		return expression.getReturnType();
	}

	public Set<Variable> gatherVariables() {
		return expression.gatherVariables();
	}

	public String toString() {
		// Any operator other than NOT and MINUS prints as '+'.
		return (operator == EUnaryOp.NOT ? "!" : operator == EUnaryOp.MINUS ? "-" : "+") + expression;
	}
}
