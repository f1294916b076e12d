/*
 * Turns a stored string plus its triple position into a Jena RDFNode, which getNode then returns.
 * A string carrying the blank node prefix becomes a blank node with the rest of the string as its
 * id, whatever the position. Otherwise subjects become resources, predicates become properties,
 * and objects become literals or resources chosen by a short type id resolved through the TypeMap.
 */
package com.ibm.rdf.store.internal.jena.impl.update;

import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.service.types.TypeMap;

public class String2Node {
	private RDFNode node;
	
	public String2Node(String position, String string, short typeId, TypeMap typeMap) {
		if (string.startsWith(Constants.PREFIX_BLANK_NODE)) {
			AnonId id = new AnonId(string.substring(Constants.PREFIX_BLANK_NODE.length())); 
			node = ModelFactory.createDefaultModel().createResource(id);
			return;
		}
		
		if (position.equals("subject")) {
            node = ResourceFactory.createResource(string);
            return;
		}
		
		if (position.equals("predicate")) {
            node = ResourceFactory.createProperty(string);
            return;
		}
		
		if (position.equals("object")) {
			assignLiteral(string, typeId, typeMap);
		}
	}
	public String2Node(String position, String string) {
		if (string.startsWith(Constants.PREFIX_BLANK_NODE)) {
			AnonId id = new AnonId(string.substring(Constants.PREFIX_BLANK_NODE.length())); 
			node = ModelFactory.createDefaultModel().createResource(id);
			return;
		}
		
		if (position.equals("subject")) {
            node = ResourceFactory.createResource(string);
            return;
		}
		
		if (position.equals("predicate")) {
            node = ResourceFactory.createProperty(string);
            return;
		}
		
		// With assertions disabled this falls through and node stays null; the same happens for
		// any position other than the three named.
		if (position.equals("object")) {
			// objects need a type id, use the other constructor
			assert false;
		}
	}
	/**
	 * Picks the node kind by the range of typeId: 20 gives a resource, 10000 a plain literal, 701
	 * to 9998 a typed literal whose datatype name comes from the TypeMap, and 10100 and up a
	 * literal tagged with the TypeMap's language string. Anything else, for example 700 or 10050,
	 * throws.
	 */
	private void assignLiteral(String string, short typeId, TypeMap typeMap) {
		if (typeId == 20) {
			node = ResourceFactory.createResource(string);
			return;
		} 
		if (typeId == 10000) {
			node = ResourceFactory.createPlainLiteral(string);;
			return;
		} 
		if (typeId > 700 && typeId  < 9999) {
			node = ResourceFactory.createTypedLiteral(string, TypeMapper.getInstance().getSafeTypeByName(typeMap.getTypedString(typeId)));
			return;
		}
		if (typeId >= 10100) {
			node = ModelFactory.createDefaultModel().createLiteral(string, typeMap.getLanguageString(typeId));
			return;
		}
		throw new RdfStoreException("Unhandled literal type");
	}
	
	public RDFNode getNode() {
		return node;
	}
}
