/*
 * Maps a Jena node to the string and short type code the store keeps for it. URIs give their plain
 * form and code 20, and blank nodes give the blank-node prefix plus their text and code 1. Typed
 * literals give their lexical form with a code looked up from the datatype URI. Plain literals
 * give their value's text, with a language code when tagged and 10000 otherwise. getString quotes
 * any other kind of node, but getType rejects it.
 */
package com.ibm.rdf.store.internal.jena.impl.update;

import com.hp.hpl.jena.graph.Node;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.service.types.TypeMap;

public class Node2String {

	public static String getString(Node node) {
		
		String result;
		
	    if(node.isURI())
	        return node.toString(false);
	    else if(node.isBlank()) 
	    	return Constants.PREFIX_BLANK_NODE + node.toString();
	    else if(node.isLiteral())
	    {
	    	if( node.getLiteral().getDatatype() != null)
	    	{
	    		result = node.getLiteralLexicalForm();

	    	}
	    	else
	    	{
	      	  String lang = node.getLiteralLanguage();
	    	  // Both branches produce the same text; the language tag affects only getType.
	    	  if ( lang != null && lang.length() > 0)
	    		  result = node.getLiteralValue().toString();
	    	  else
	    		  result = node.getLiteralValue().toString();
	    	}
	    }
	    else
	    	result = "\"" + node.toString(false) + "\"";
	    
	    return result;
	   
	}
	
	public static short getType(Node node)
    {
       if(node.isURI())
            return 20;
       else if(node.isBlank())
           return 1;
       else if(node.isLiteral())  
       {
    	   if( node.getLiteral().getDatatype() != null)
    	   {
    		   return TypeMap.getDatatypeType(node.getLiteralDatatypeURI());
    	   }
    	   else
    	   {
    		   String lang = node.getLiteralLanguage();
    		   if ( lang != null && lang.length() > 0)
    			   return TypeMap.getLanguageType(lang);
    		   else
    			   return 10000;
    	   }    		   
       }
       else
       {
           throw new RdfStoreException("Unknown RDFterm");
       }
    }

}
