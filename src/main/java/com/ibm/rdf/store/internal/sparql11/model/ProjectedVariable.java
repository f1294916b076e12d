/*
 * Pairs a SPARQL variable with the optional expression that computes it in a projection. Equality
 * and hashing use the variable alone, so two projections of the same variable count as duplicates
 * whatever their expressions.
 */
package com.ibm.rdf.store.internal.sparql11.model;

/**
 * A projected variable, with the expression that computes it for "(expr AS ?v)" (null otherwise).
 */
public class ProjectedVariable {

	private final Variable variable;
	private final Expression expression;

	public ProjectedVariable(String name) {
		this(new Variable(name), null);
	}

	public ProjectedVariable(Variable variable) {
		this(variable, null);
	}

	public ProjectedVariable(Variable variable, Expression expression) {
		this.variable = variable;
		this.expression = expression;
	}

	public Variable getVariable() {
		return variable;
	}

	public Expression getExpression() {
		return expression;
	}

	public boolean equals(Object o) {
		return o instanceof ProjectedVariable && variable.equals(((ProjectedVariable) o).variable);
	}

	public int hashCode() {
		return variable.hashCode();
	}

	public String toString() {
		// Prints ?x for a plain projection, or (expr AS ?x) when an expression is set.
		return expression == null ? variable.toString() : "(" + expression + " AS " + variable + ")";
	}
}
