/*
 * Holds a tested expression and its candidate list. The type is always boolean, whatever is set,
 * and the variables come from the tested expression first, then from each candidate in order.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.util.List;
import java.util.Set;

/**
 * expr IN (v1, v2, ...). NOT IN is a NOT over this.
 */
public class INExpression extends Expression {

	private final Expression var;
	private final List<Expression> possibleValues;

	public INExpression(Expression var, List<Expression> possibleValues) {
		this.var = var;
		this.possibleValues = possibleValues;
	}

	public Expression getVar() {
		return var;
	}

	public List<Expression> getPossibleValues() {
		return possibleValues;
	}

	public Short getReturnType() {
		return Short.valueOf(TypeMap.BOOLEAN_ID);
	}

	public Set<Variable> gatherVariables() {
		Set<Variable> vars = var.gatherVariables();
		vars.addAll(gather(possibleValues));
		return vars;
	}

	/**
	 * Prints as (?x IN (1, 2)); NOT IN shows as a NOT around this text.
	 */
	public String toString() {
		return "(" + var + " IN (" + join(possibleValues, ", ") + "))";
	}
}
