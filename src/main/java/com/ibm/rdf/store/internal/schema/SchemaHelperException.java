/*
 * Checked exception with the four usual constructors, carrying a message, a cause, both, or
 * neither.
 */
package com.ibm.rdf.store.internal.schema;

public class SchemaHelperException extends Exception {

private static final long serialVersionUID = 6879203202793472740L;

public SchemaHelperException() {
}

public SchemaHelperException(String message) {
	super(message);
}

public SchemaHelperException(Throwable cause) {
	super(cause);
}

public SchemaHelperException(String message, Throwable cause) {
	super(message, cause);
}

}
