/*
 * Turns a Jena Node into the string and the short type code that are stored for it. The two
 * methods branch the same way on URI, blank and literal nodes, so for a given node the string and
 * the type code match.
 */
package com.ibm.rdf.store.internal.jena.impl.update;

import com.hp.hpl.jena.graph.Node;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.service.types.TypeMap;

public class Node2String {
	
	public static String getString(Node node) {
		String val;
		if(node.isURI()) {
			val = node.toString(false);
		}
		else if(node.isBlank()) {
			val = Constants.PREFIX_BLANK_NODE + node.toString();
		} 
		else if(node.isLiteral()) {
			if(node.getLiteral().getDatatype() != null) {
				val = node.getLiteralLexicalForm();
			} 
			else {
				String language =  node.getLiteralLanguage();
				if(language!=null && language.length() > 0) {
					// A language-tagged literal keeps only its value text here, because getType
					// records the language through typeMap.getLanguageType.
					val = node.getLiteralValue().toString();
				}
				else{
					val = node.getLiteralValue().toString();
				}
			}
		}
		else {
			// Any other node kind is quoted here, while getType throws for it.
			val = "\"" + node.toString(false) + "\"";
		}
		return val;
	}
	
	public static short getType(Node node, TypeMap typeMap) {
		short typeID;
		if(node.isURI()) {
			typeID = 20;
		}
		else if(node.isBlank()) {
			typeID = 1;
		} 
		else if(node.isLiteral()) {
			if(node.getLiteral().getDatatype() != null) {
				typeID =  typeMap.getDatatypeType(node.getLiteralDatatypeURI());
			} 
			else {
				String language =  node.getLiteralLanguage();
				if(language!=null && language.length() > 0) {
					typeID = typeMap.getLanguageType(language);
				}
				else{
					// 10000 marks a plain literal with no datatype and no language.
					typeID = 10000;
				}
			}
		}
		else {
			throw new RdfStoreException("Unknown RDFterm");		
		}
		return typeID;
	}
}
