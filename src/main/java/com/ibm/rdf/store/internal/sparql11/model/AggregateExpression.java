package com.ibm.rdf.store.internal.sparql11.model;

import java.util.List;
import java.util.Set;

/**
 * An aggregate: COUNT, SUM, MIN, MAX, AVG, SAMPLE or GROUP_CONCAT. The arguments are null for
 * COUNT(*). The type's name is the SQL function name the writer uses.
 */
public class AggregateExpression extends Expression {

	public enum EType {
		COUNT, SUM, MIN, MAX, AVG, SAMPLE, GROUP_CONCAT
	}

	private final EType aggregationType;
	private final boolean distinct;
	private final List<Expression> args;

	public AggregateExpression(EType aggregationType, boolean distinct, List<Expression> args) {
		this.aggregationType = aggregationType;
		this.distinct = distinct;
		this.args = args;
	}

	public EType getAggregationType() {
		return aggregationType;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public List<Expression> getArgs() {
		return args;
	}

	public Set<Variable> gatherVariables() {
		return gather(args);
	}

	public String toString() {
		return aggregationType + "(" + (distinct ? "DISTINCT " : "") + (args == null ? "*" : join(args, ", ")) + ")";
	}
}
