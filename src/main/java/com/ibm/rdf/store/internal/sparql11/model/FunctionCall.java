package com.ibm.rdf.store.internal.sparql11.model;

import java.util.List;

/**
 * A call of a function named by an IRI: casts (xsd:double(...)), XPath functions, and the SPARQL
 * 1.1 functions that the writer handles by the pseudo-IRI XMLSchema#NAME (STRSTARTS, CONTAINS,
 * YEAR, ...).
 */
public class FunctionCall {

	private final IRI function;
	private final List<Expression> arguments;

	public FunctionCall(IRI function, List<Expression> arguments) {
		this.function = function;
		this.arguments = arguments;
	}

	public IRI getFunction() {
		return function;
	}

	public List<Expression> getArguments() {
		return arguments;
	}

	public String toString() {
		return "<" + function.getValue() + ">(" + Expression.join(arguments, ", ") + ")";
	}
}
