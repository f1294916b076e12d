package com.ibm.rdf.store.internal.sparql11.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A variable in an expression. getExpression() is the expression that binds the variable (BIND or
 * a projection "(expr AS ?v)"), or null for a variable bound by a pattern.
 */
public class VariableExpression extends Expression {

	private final String variable;
	private final Expression expression;

	public VariableExpression(String variable) {
		this(variable, null);
	}

	public VariableExpression(String variable, Expression expression) {
		this.variable = variable.intern();
		this.expression = expression;
	}

	/** The variable's name. */
	public String getVariable() {
		return variable;
	}

	public Expression getExpression() {
		return expression;
	}

	public Short getReturnType() {
		if (returnType == null && expression != null)
			return expression.getReturnType();
		return super.getReturnType();
	}

	public Set<Variable> gatherVariables() {
		Set<Variable> vars = new LinkedHashSet<Variable>();
		vars.add(new Variable(variable));
		return vars;
	}

	public String toString() {
		return "?" + variable;
	}
}
