package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject or object of the triples of a graph: a variable, an IRI or a literal. It records the
 * filters on its variable and the table where its value is known once a plan element produced it.
 */
public class GraphNode {
	public enum Type {
		VARIABLE, IRI, LITERAL;
	}

	private QueryTripleTerm term;
	private Graph graph;
	private int id;
	private Type type;
	private List<Expression> filters = new ArrayList<Expression>();

	private String tableName;
	private String initialKnownTableName;
	private boolean variableValueKnown;
	private boolean variableValueKnownPartially;

	public GraphNode(QueryTripleTerm term, Graph graph, GraphElementCounter counter) {
		this.term = term;
		this.graph = graph;
		this.id = counter.next();
		if (term.isVariable()) {
			type = Type.VARIABLE;
		} else if (term.isConstant()) {
			type = Type.LITERAL;
		} else {
			type = Type.IRI;
		}
	}

	public Type getType() {
		return type;
	}

	public boolean isVariable() {
		return type == Type.VARIABLE;
	}

	public boolean isIRI() {
		return type == Type.IRI;
	}

	public boolean isLiteral() {
		return type == Type.LITERAL;
	}

	public Variable getVariable() {
		return isVariable() ? term.getVariable() : null;
	}

	/**
	 * The Constant of a literal, the IRI of an IRI, the Variable of a variable.
	 */
	public Object getValue() {
		switch (type) {
		case VARIABLE:
			return term.getVariable();
		case LITERAL:
			return term.getConstant();
		default:
			return term.getIRI();
		}
	}

	public Graph getGraph() {
		return graph;
	}

	public void addFilter(Expression filter) {
		filters.add(filter);
	}

	public boolean hasFilter() {
		return !filters.isEmpty();
	}

	/**
	 * The node's filters move into the plan element that produces its variable, each once.
	 */
	public void pushSingleFilterToPlanElement(PlanElement pe) {
		for (Expression f : filters) {
			if (!pe.getFilters().contains(f)) {
				pe.getFilters().add(f);
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	public String getInitialKnownTableName() {
		return initialKnownTableName;
	}

	public boolean isVariableValueKnown() {
		return variableValueKnown;
	}

	public boolean isVariableValueKnownPartially() {
		return variableValueKnownPartially;
	}

	/**
	 * The value of this node is known in the given plan element's table from now on; the first
	 * such table stays its initially known one.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
		if (initialKnownTableName == null) {
			initialKnownTableName = tableName;
		}
		variableValueKnown = true;
	}

	public void setVariableValueIsPartiallyKnown() {
		variableValueKnownPartially = true;
	}

	public void unSetVariableValueIsPartiallyKnown() {
		variableValueKnownPartially = false;
	}

	public void toFormattedString(StringBuffer buff, String prefix) {
		buff.append(prefix + toString() + "\n");
	}

	@Override
	public String toString() {
		return "N" + id + " " + type + " " + getValue() + (tableName != null ? " in " + tableName : "");
	}
}
