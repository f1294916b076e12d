/*
 * Holds an inline data table: the variable names in column order and one tuple of constant
 * expressions per row. It reports whether it binds one variable or several, turns its names into
 * Variable objects, and prints itself back as a SPARQL VALUES clause.
 */
package com.ibm.rdf.store.internal.sparql11.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A VALUES block: its variable names and one tuple of constants per row (a null constant inside a
 * ConstantExpression stands for UNDEF).
 */
public class ValuesExpression extends Expression {

	public enum Type {
		SINGLE_VAR, MULTI_VAR
	}

	public static class Tuple {
		/**
		 * A public, mutable list that rows are filled through in place. Its entries pair with
		 * variableNames by position.
		 */
		public List<ConstantExpression> constants = new ArrayList<ConstantExpression>();

		public String toString() {
			return "(" + join(constants, " ") + ")";
		}
	}

	private final List<String> variableNames;
	private final List<Tuple> variableValues;

	public ValuesExpression(List<String> variableNames, List<Tuple> variableValues) {
		this.variableNames = variableNames;
		this.variableValues = variableValues;
	}

	public Type getValuesType() {
		// Exactly one name gives SINGLE_VAR. Zero names, and two or more, give MULTI_VAR.
		return variableNames.size() == 1 ? Type.SINGLE_VAR : Type.MULTI_VAR;
	}

	public List<String> getVariableNames() {
		return variableNames;
	}

	public List<Tuple> getVariableValues() {
		return variableValues;
	}

	public Set<Variable> gatherVariables() {
		// The LinkedHashSet keeps column order and drops a name that is listed twice.
		Set<Variable> vars = new LinkedHashSet<Variable>();
		for (String name : variableNames)
			vars.add(new Variable(name));
		return vars;
	}

	/**
	 * Names x and y give "VALUES (?x ?y ) {". Each row is then appended after a space as its
	 * parenthesised tuple, and " }" closes the block.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("VALUES (");
		for (String name : variableNames)
			sb.append('?').append(name).append(' ');
		sb.append(") {");
		for (Tuple t : variableValues)
			sb.append(' ').append(t);
		return sb.append(" }").toString();
	}
}
