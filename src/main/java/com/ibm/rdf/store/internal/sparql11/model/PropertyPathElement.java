package com.ibm.rdf.store.internal.sparql11.model;

/**
 * One step of a property path: an IRI or a parenthesised PropertyPathList, with its modifier.
 */
public class PropertyPathElement {

	/**
	 * INVERSE (^e) follows the element backwards; NEGATED (!(...)) is any predicate but the IRIs
	 * of its list, each path of the list one IRI, ONE forwards or INVERSE backwards.
	 */
	public enum PathModifier {
		ONE, ZERO_OR_ONE, ZERO_OR_MORE, ONE_OR_MORE, INVERSE, NEGATED
	}

	private final Object element;
	private final PathModifier pathModifier;

	public PropertyPathElement(IRI element, PathModifier pathModifier) {
		this.element = element;
		this.pathModifier = pathModifier;
	}

	public PropertyPathElement(PropertyPathList element, PathModifier pathModifier) {
		this.element = element;
		this.pathModifier = pathModifier;
	}

	/** An IRI or a PropertyPathList. */
	public Object getElement() {
		return element;
	}

	public PathModifier getPathModifier() {
		return pathModifier;
	}

	public boolean equals(Object o) {
		return o instanceof PropertyPathElement && element.equals(((PropertyPathElement) o).element)
				&& pathModifier == ((PropertyPathElement) o).pathModifier;
	}

	public int hashCode() {
		return element.hashCode() * 31 + pathModifier.hashCode();
	}

	public String toString() {
		String e = element instanceof IRI ? "<" + element + ">" : "(" + element + ")";
		switch (pathModifier) {
		case ZERO_OR_ONE:
			return e + "?";
		case ZERO_OR_MORE:
			return e + "*";
		case ONE_OR_MORE:
			return e + "+";
		case INVERSE:
			return "^" + e;
		case NEGATED:
			return "!" + e;
		default:
			return e;
		}
	}
}
