/*
 * Holds a built-in call's kind and its arguments. The return type is the explicitly set one if
 * there is one; otherwise it is fixed by kind for tests, NOW, IRI/URI and BNODE; otherwise it is
 * left to Expression.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.util.List;
import java.util.Set;

/**
 * A SPARQL built-in call such as STR(?x), LANG(?x), REGEX(?x, "a") or BOUND(?x).
 */
public class BuiltinFunctionExpression extends Expression {

	private final EBuiltinType builtinType;
	private final List<Expression> arguments;

	public BuiltinFunctionExpression(EBuiltinType builtinType, List<Expression> arguments) {
		this.builtinType = builtinType;
		this.arguments = arguments;
	}

	public EBuiltinType getBuiltinType() {
		return builtinType;
	}

	/** The writer's template name, "RDF_" + the built-in's name (interned). */
	public String getBuiltinTypeString() {
		// intern() returns the pooled instance, so equal names give the same String object.
		return ("RDF_" + builtinType.name()).intern();
	}

	public List<Expression> getArguments() {
		return arguments;
	}

	public Short getReturnType() {
		// An explicitly set type always wins over the kind-based defaults below.
		if (returnType != null)
			return returnType;
		switch (builtinType) {
		case LANGMATCHES:
		case BOUND:
		case SAMETERM:
		case ISIRI:
		case ISURI:
		case ISBLANK:
		case ISLITERAL:
		case ISNUMERIC:
		case REGEX:
			return Short.valueOf(TypeMap.BOOLEAN_ID);
		case NOW:
			return Short.valueOf(TypeMap.DATETIME_ID);
		case IRI:
		case URI:
			// IRI/URI and BNODE return fixed ids written as literals rather than TypeMap
			// constants.
			return Short.valueOf((short) 20);
		case BNODE:
			return Short.valueOf((short) 1);
		default:
			return super.getReturnType();
		}
	}

	public Set<Variable> gatherVariables() {
		return gather(arguments);
	}

	public String toString() {
		return builtinType.name() + "(" + join(arguments, ", ") + ")";
	}
}
