package com.ibm.rdf.store.internal.sparql11.model;

/**
 * One position of a triple pattern: a variable, an IRI, a literal constant, a blank node or (as
 * predicate) a property path list. Equal terms are equal keys, so the planner makes one graph node
 * per distinct term.
 */
public class QueryTripleTerm {

	private Variable variable;
	private IRI iri;
	private Constant constant;
	private BlankNode blankNode;
	private PropertyPathList propertyPathList;

	public QueryTripleTerm(Variable variable) {
		this.variable = variable;
	}

	public QueryTripleTerm(IRI iri) {
		this.iri = iri;
	}

	public QueryTripleTerm(Constant constant) {
		this.constant = constant;
	}

	public QueryTripleTerm(BlankNode blankNode) {
		this.blankNode = blankNode;
	}

	public QueryTripleTerm(PropertyPathList propertyPathList) {
		this.propertyPathList = propertyPathList;
	}

	/**
	 * A blank node of a pattern joins like a variable of its label.
	 */
	public boolean isVariable() {
		return variable != null || blankNode != null;
	}

	public boolean isIRI() {
		return iri != null;
	}

	public boolean isConstant() {
		return constant != null;
	}

	public boolean isPropertyPathList() {
		return propertyPathList != null;
	}

	public Variable getVariable() {
		return variable != null || blankNode == null ? variable : new Variable(blankNode.getLabel());
	}

	public IRI getIRI() {
		return iri;
	}

	public Constant getConstant() {
		return constant;
	}

	public PropertyPathList getPropertyPathList() {
		return propertyPathList;
	}

	private Object value() {
		if (variable != null)
			return variable;
		if (iri != null)
			return iri;
		if (constant != null)
			return constant;
		if (blankNode != null)
			return blankNode;
		return propertyPathList;
	}

	public boolean equals(Object o) {
		if (!(o instanceof QueryTripleTerm))
			return false;
		Object v = value();
		Object w = ((QueryTripleTerm) o).value();
		return v.getClass() == w.getClass() && v.equals(w);
	}

	public int hashCode() {
		return value().hashCode();
	}

	public String toString() {
		if (iri != null)
			return "<" + iri.getValue() + ">";
		if (constant != null)
			return constant.toSparqlString();
		return value().toString();
	}
}
