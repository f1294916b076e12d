/*
 * Acts as a DB2Graph with no store or connection that writes nothing: when validate is set,
 * performAdd only checks that triples arrive grouped by subject. It remembers every subject seen
 * and throws RdfStoreException when a subject returns after a different one, and close does
 * nothing.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Triple;
import com.ibm.rdf.store.exception.RdfStoreException;

import java.util.HashMap;
import java.util.Map;

class StreamingValidatorGraph extends DB2Graph {


	boolean validate = true;
	/**
	 * Used as a set of subjects already seen; the values are always empty strings.
	 */
	private Map<String, String> subjects = new HashMap<String, String>();
    private String prevSubject = null;
   
	public StreamingValidatorGraph(boolean validate) {
		super(null, null, null);
		this.validate = validate;
	
	}

	@Override
	public void performAdd(Triple t) {

		
		if (validate) {
			if (this.prevSubject == null) {
				subjects.put(t.getSubject().toString(), "");
				prevSubject = t.getSubject().toString();
			} else {
				// A run of the same subject passes; this test ignores case, but the map lookup
				// below does not. Subjects A, A, B, A throw at the second A.
				if(t.getSubject().toString().equalsIgnoreCase(prevSubject))
					return;
				if (subjects.get(t.getSubject().toString()) != null) {
					throw new RdfStoreException("Input NT file is not sorted by Subject field. Please sort file by subject field (1st column)");
				}
				subjects.put(t.getSubject().toString(), "");
				prevSubject = t.getSubject().toString();
			}
		}

		
		
	}

	@Override
	public void close() {
		
	}

}
