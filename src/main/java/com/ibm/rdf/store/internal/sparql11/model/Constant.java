package com.ibm.rdf.store.internal.sparql11.model;

import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.graph.Node;
import com.ibm.rdf.store.internal.jena.impl.update.Node2String;
import com.ibm.rdf.store.internal.service.types.TypeMap;

/**
 * A constant RDF term of an expression or a pattern: an IRI or a literal. toString() gives the
 * bare value as the store keeps it (IRI text or lexical form).
 */
public class Constant {

	private final Expression.EConstantType constType;
	private final IRI iri;
	private final StringLiteral literal;

	public Constant(IRI iri) {
		this.constType = Expression.EConstantType.IRI;
		this.iri = iri;
		this.literal = null;
	}

	public Constant(StringLiteral literal) {
		this.constType = Expression.EConstantType.LITERAL;
		this.iri = null;
		this.literal = literal;
	}

	public Expression.EConstantType getConstType() {
		return constType;
	}

	public IRI getIRI() {
		return iri;
	}

	public StringLiteral getLiteral() {
		return literal;
	}

	public String toDataString() {
		return constType == Expression.EConstantType.IRI ? iri.getValue() : literal.getValue();
	}

	/**
	 * The store's type id of this constant, by the same rules as the loader uses for a node.
	 */
	public short toDataType(TypeMap typeMap) {
		return Node2String.getType(toNode(), typeMap);
	}

	public Node toNode() {
		if (constType == Expression.EConstantType.IRI)
			return Node.createURI(iri.getValue());
		if (literal.getType() != null)
			return Node.createLiteral(literal.getValue(), null, TypeMapper.getInstance().getSafeTypeByName(literal.getType()));
		return Node.createLiteral(literal.getValue(), literal.getLanguage(), false);
	}

	/**
	 * The term in SPARQL syntax.
	 */
	public String toSparqlString() {
		return constType == Expression.EConstantType.IRI ? "<" + iri.getValue() + ">" : literal.toString();
	}

	public boolean equals(Object o) {
		if (!(o instanceof Constant))
			return false;
		Constant c = (Constant) o;
		return constType == c.constType && (iri != null ? iri.equals(c.iri) : literal.equals(c.literal));
	}

	public int hashCode() {
		return iri != null ? iri.hashCode() : literal.hashCode();
	}

	public String toString() {
		return toDataString();
	}
}
