package com.ibm.rdf.store.internal.sparql11.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A constant in an expression. The constant is null for UNDEF in a VALUES row.
 */
public class ConstantExpression extends Expression {

	private final Constant constant;

	public ConstantExpression(Constant constant) {
		this.constant = constant;
	}

	public Constant getConstant() {
		return constant;
	}

	public String toDataString() {
		return constant == null ? null : constant.toDataString();
	}

	/**
	 * The constant as an SQL literal: numbers bare, anything else quoted.
	 */
	public String toTypedString() {
		if (constant == null)
			return "NULL";
		if (isNumeric(returnType))
			return constant.toDataString();
		return "'" + constant.toDataString().replace("'", "''") + "'";
	}

	public Set<Variable> gatherVariables() {
		return new LinkedHashSet<Variable>();
	}

	/**
	 * The bare value: the SQL writer reads a constant argument's value from it.
	 */
	public String toString() {
		return constant == null ? "UNDEF" : constant.toDataString();
	}
}
