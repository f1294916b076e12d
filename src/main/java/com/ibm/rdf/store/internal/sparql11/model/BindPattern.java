package com.ibm.rdf.store.internal.sparql11.model;

/**
 * BIND(expression AS ?variable).
 */
public class BindPattern extends Pattern {

	private final VariableExpression binding;

	public BindPattern(VariableExpression binding) {
		this.binding = binding;
	}

	/** The bound variable; its getExpression() is the bound expression. */
	public VariableExpression getBinding() {
		return binding;
	}

	public boolean isEmpty() {
		return false;
	}

	public String toString() {
		return "BIND(" + binding.getExpression() + " AS " + binding + ") ";
	}
}
