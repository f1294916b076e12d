/*
 * Wraps a FunctionCall so it can be used as an Expression; its variables are those of the call's
 * arguments, and its text is the call's own.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.Set;

/**
 * A function call used as an expression.
 */
public class FunctionCallExpression extends Expression {

	private final FunctionCall call;

	public FunctionCallExpression(FunctionCall call) {
		this.call = call;
	}

	public FunctionCall getCall() {
		return call;
	}

	public Set<Variable> gatherVariables() {
		return gather(call.getArguments());
	}

	public String toString() {
		return call.toString();
	}
}
