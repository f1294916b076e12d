package com.ibm.rdf.store.internal.loader;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.HashingHelper;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.hashing.PrimaryGroupHashtable;
import com.ibm.rdf.store.internal.hashing.SecondaryGroupHashtable;
import com.ibm.rdf.store.internal.jena.impl.update.Node2String;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypeMap;
import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Generates DirectPrimary, DirectSecondary, ReversePrimary, ReverseSecondary, LongString/URI tables content.
 * This content will be stored in 5 different files.
 * This class doesn't use DB.
 */
public class LoadFileGenerator {
    private static final Log log = LogFactory.getLog(LoadFileGenerator.class);
	private final Store store;
	/**
	 * Both processSubject and processObject increment this counter, so lid keys from one generator
	 * never repeat across the direct and reverse files.
	 */
	private int lidSeq = 0;
	IHashingFamily directHashFamily;
	IHashingFamily reverseHashFamily;
	int maxDirectColision = 0;
	int maxDirectSecondaryColision = 0;
	int maxReverseColision = 0;
	int maxReverseSecondaryColision = 0;
	int processedObjectTriples = 0;
	PrintStream primaryHashStream;
	PrintStream secondaryHashStream;
	PrintStream longstringsStream;
	PrintStream reversedPrimaryHashStream;
	PrintStream reversedSecondaryHashStream;
	PrintStream datatypesStream;
	/**
	 * The long strings written so far: each goes once into the long strings file.
	 */
	private Set<String> longStrings = new HashSet<String>();
	int dPrimarySize;
	int rPrimarySize;
	int maxStringLength;
	int gidMaxStringLength;
	TypeMap typeMap;
	/*
	 * Constructor
	 * File: Target folder where files will be saved.
	 */
	public LoadFileGenerator(Store store, File dbLoadFile) {
	    this.store = store;
	    directHashFamily = ((StoreImpl) store).getDirectHashingFamily();
	    reverseHashFamily = ((StoreImpl) store).getReverseHashingFamily();
	    dPrimarySize = store.getDPrimarySize();
	    rPrimarySize = store.getRPrimarySize();
	    maxStringLength = store.getMaxStringLen();
	    gidMaxStringLength = store.getGidMaxStringLen();
	    typeMap = store.getTypemap();
		System.out.println("Dprimary :" + dPrimarySize);
		System.out.println("Rprimary :" + rPrimarySize);
		try
		{ 
        	primaryHashStream = new PrintStream(new FileOutputStream
				(dbLoadFile + "/" + store.getStoreName().trim() + "_" + "direct-primary.load") );
        	secondaryHashStream = new PrintStream(new FileOutputStream
				(dbLoadFile + "/" + store.getStoreName().trim() + "_" + "direct-secondary.load") );
        	longstringsStream = new PrintStream(new FileOutputStream
    				(dbLoadFile + "/" + store.getStoreName().trim() + "_" + "long-strings.load") );
		    reversedPrimaryHashStream = new PrintStream(new FileOutputStream
    				(dbLoadFile + "/" + store.getStoreName().trim() + "_"  + "reverse-primary.load") );
    		reversedSecondaryHashStream = new PrintStream(new FileOutputStream
    				(dbLoadFile + "/" + store.getStoreName().trim() + "_" + "reverse-secondary.load") );
    		datatypesStream = new PrintStream(new FileOutputStream
    				(dbLoadFile + "/" + store.getStoreName().trim() + "_" + "datatypes.load") );
        }
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			for (PrintStream s : new PrintStream[] {primaryHashStream, secondaryHashStream, longstringsStream, reversedPrimaryHashStream, reversedSecondaryHashStream, datatypesStream}) {
				if (s != null) s.close();
			}
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Works in two passes over the same model. Each subject's statements feed the direct files,
	 * then each distinct object's statements feed the reverse files.
	 */
	public void generateFiles(Model abstractModel, String gid) throws IOException, HashingException
	{
		ResIterator iterator = abstractModel.listSubjects();
		Resource subject = null;
		String value = null;
		while(iterator.hasNext())
		{
			subject = iterator.next();
			List<Triple> statements = new ArrayList<Triple>();
			StmtIterator stmtIterator = abstractModel.listStatements(subject, null, (RDFNode)null);
			while(stmtIterator.hasNext())
			{
			    statements.add(stmtIterator.next().asTriple());
			}
			short type = Node2String.getType(subject.asNode(), store.getTypemap());
			value = Node2String.getString(subject.asNode());
	        	
	        // An over-long subject is replaced by its hash before it becomes the row key.
	        value = processLongString(value, store.getMaxStringLen(), type);
	        
			processSubject(value,gid,statements);
		}
		
		NodeIterator objects = abstractModel.listObjects();
		RDFNode object = null;
		String objectValue = null;
		short objTypeId;
		while(objects.hasNext())
		{
			object = objects.next();
			StmtIterator stmtIterator = abstractModel.listStatements(null, null, object);
			List<Triple> statements = new ArrayList<Triple>();
			while(stmtIterator.hasNext())
			{
			    statements.add(stmtIterator.next().asTriple());
			}
			objectValue = Node2String.getString(object.asNode());
			objTypeId = getType(object.asNode());
			
			// The object value is shortened later, in processObject.
			processObject(new TypedValue(objectValue, objTypeId), gid, statements);
		}
	} 	
	
	/*
	 * Closes all streams.
	 */
	public void closeStrems()
	{
		primaryHashStream.close();
		secondaryHashStream.close();
		reversedPrimaryHashStream.close();
		reversedSecondaryHashStream.close();
		longstringsStream.close();
		datatypesStream.close();
	}

	/**
	 * The type id of a node. A datatype or language the store does not know yet gets the next
	 * free id (from 1501, languages from 10601) and a line id`name` in the datatypes file.
	 */
	private short getType(Node node)
	{
		short type = Node2String.getType(node, typeMap);
		if (TypeMap.isNewType(type) || TypeMap.isNewLang(type)) {
			String name = TypeMap.isNewType(type) ? node.getLiteralDatatypeURI() : node.getLiteralLanguage().toUpperCase();
			type = (short) (TypeMap.isNewType(type) ? 1501 : 10601);
			while (typeMap.getTypedString(type) != null) {
				type++;
			}
			typeMap.add(name, type);
			datatypesStream.println(type + "`" + name + "`");
		}
		return type;
	}
	
	/*
	 * Processes subject. 
	 * Subject with all its predicate/objects are processed.
	 * Collisions in the DPrimary table are resolved by means of the DSecondary table.
	 */
	public void processSubject(String value, String gid, List<Triple> statements)
	{
		try {		
			PrimaryGroupHashtable<TypedValue> subjHash = new PrimaryGroupHashtable<TypedValue>(directHashFamily, dPrimarySize, null, gid);  //create a new hash table for each subject  
			Map<String, SecondaryGroupHashtable<TypedValue>> subjHashTables = new HashMap<String, SecondaryGroupHashtable<TypedValue>>(); // secondary hash tables keyed by lid
			for(Triple triple : statements)
			{
				String predicate = triple.getPredicate().toString();
				String object = Node2String.getString(triple.getObject());
				short objectType = getType(triple.getObject());
				
                // These checks count UTF-8 bytes, as processLongString does.
                if(!isStringLengthProper(object, maxStringLength))
                {
                	object = processLongString(object, store.getMaxStringLen(), objectType);
                }

                // gid is reassigned, so later triples and the printed rows use the hash. Once it
                // is short, the check no longer fires. It is tested against and cut to the gid
                // limit.
                if(!isStringLengthProper(gid, gidMaxStringLength))
                {
                	gid = processLongString(gid, store.getGidMaxStringLen(), (short)20);
                }
                if(!isStringLengthProper(predicate, maxStringLength))
                {
                	predicate = processLongString(predicate, store.getMaxStringLen(), (short)20);
                }
				TypedValue typedValue = new TypedValue(object, objectType);
				TypedValue valueInHash = subjHash.get(predicate); 
				if (valueInHash != null) { //if collision on the key
					String lidKey = valueInHash.getValue();
					if (!valueInHash.getValue().startsWith("lid:")) {
						subjHash.put(predicate, new TypedValue("lid:" + String.valueOf(++this.lidSeq), (short)20));
						SecondaryGroupHashtable<TypedValue> subjectHashTable = new SecondaryGroupHashtable<TypedValue>(typedValue);
						subjectHashTable.put(valueInHash);
						lidKey = "lid:" + this.lidSeq;
						subjHashTables.put(lidKey, subjectHashTable);
					}
					subjHashTables.get(lidKey).put(typedValue);
				}
				else{
					subjHash.put(predicate, typedValue);
				}
			}
			
			// Only the largest collision count over all subjects is kept.
			int val = subjHash.getNrColisions();
			if(maxDirectColision < val)
				maxDirectColision = val;
			
			// The primary row is printed before the secondary rows its lid keys point to.
			subjHash.printHashContent(primaryHashStream, value, gid);
			for (String key : subjHashTables.keySet())
			{
				SecondaryGroupHashtable<TypedValue> tmp = subjHashTables.get(key);
				val = tmp.getNrColisions();
				if(maxDirectSecondaryColision < val)
					maxDirectSecondaryColision = val; 
				tmp.printHashContent(secondaryHashStream, key, gid);
			}
		} catch (HashingException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * If the value's UTF-8 size exceeds maxLenght, the value is replaced by PREFIX_SHORT_STRING
	 * plus its hash. The first time a value is met, one line, hash`extract`type`part2, goes to
	 * the long-strings file. Values of
	 * 2000 bytes or less go whole into extract with part2 empty. A hashing failure is only logged.
	 */
	public  String processLongString(String value, int maxLenght, short type)
	{
		boolean isProper = true;
		int offset = 0;
		int valueSize;
		try {
			valueSize = value.getBytes("UTF-8").length;
	        if(valueSize > maxLenght)
	        {
	            boolean written = !longStrings.add(value);
	        	//hash the string
	    		String hash = null;
	            try {
	            	hash = Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(value);
				} catch (HashingException e) {
                    log.error("Hashing exception", e);
				}
	        	 
	            //separate it if necessary
	            String extract = "";
	            String part2 = "";
				int maxLen = 2000;
				isProper = false;
				if(valueSize > maxLen){
                    int valueLength = value.length();

                    // The cut starts at 2000 chars and moves back 100 chars per pass until the
                    // first piece fits in 2000 UTF-8 bytes. Example: 2500 two-byte chars fit at a
                    // cut of 1000 chars, leaving 1500 chars in part2, which has no size check.
                    // While the whole value is no longer than the cut point, no cut is made and
                    // only the offset grows.
                    while (isProper == false) {
                        if (valueLength <= maxLen - offset)
                            isProper = false;
                        else {
                            extract = value.substring(0, maxLen - offset);
                            part2 = value.substring(maxLen - offset);
                            isProper = isStringLengthProper(extract, maxLen);
                        }
                        offset = offset + 100;
                    }
                } else{
                    extract = value;
                }
	            
	            if (!written)
	                longstringsStream.println(hash + '`'  + extract + '`' + type + '`' + part2);
	            	
	            //replace the long string by its hash
	            value = hash;
	        }
		
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException", e);
		}	

        return value;
	}

	/**
	 * Returns true when the UTF-8 size is at most maxLength. It also returns true if the encoding
	 * is unavailable.
	 */
	private boolean isStringLengthProper(String value, int maxLength)
	{
		boolean isProper = true;
		try {
			if(value.getBytes("UTF-8").length > maxLength)
				isProper = false;
		} catch (UnsupportedEncodingException e) {
            log.error("UnsupportedEncodingException", e);
		}	
		
		return isProper;
	}
	
	/*
	 * Processes object. 
	 * Object is one of the components of a triples.
	 * Collisions in the RPrimary table are resolved by means of the RSecondary table.
	 */
	public void processObject(TypedValue value, String gid, List<Triple> statements)
	{
        try {
            PrimaryGroupHashtable<String> objHash = new PrimaryGroupHashtable<String>(reverseHashFamily, rPrimarySize, null, gid);  //create a new hash table for each object
            Map<String, SecondaryGroupHashtable<String>> objHashTables = new HashMap<String, SecondaryGroupHashtable<String>>(); // secondary hash tables keyed by lid
            for (Triple triple : statements) 
            {
                String predicate = triple.getPredicate().toString();
                String subject = Node2String.getString(triple.getSubject());
                if(!isStringLengthProper(subject, maxStringLength))
                {
                	subject = processLongString(subject, store.getMaxStringLen(), Node2String.getType(triple.getSubject(), store.getTypemap()));
                }
                if(!isStringLengthProper(gid, gidMaxStringLength))
                {
                	gid = processLongString(gid, store.getGidMaxStringLen(), (short)20);
                }
                if(!isStringLengthProper(predicate, maxStringLength))
                {
                	predicate = processLongString(predicate, store.getMaxStringLen(), (short)20);
                }
                String valueInHash = objHash.get(predicate);
                if (valueInHash != null) { //if collision on the key
                    String lidKey = valueInHash;
                    if (!valueInHash.startsWith("lid:")) {
                        objHash.put(predicate, "lid:" + String.valueOf(++this.lidSeq));
                        SecondaryGroupHashtable<String> subjectHashTable = new SecondaryGroupHashtable<String>(valueInHash);
                        subjectHashTable.put(valueInHash);
                        lidKey = "lid:" + this.lidSeq;
                        objHashTables.put(lidKey, subjectHashTable);
                    }
                    objHashTables.get(lidKey).put(subject);
                }
                else{
                    objHash.put(predicate, subject);
                }
            }
            int val = objHash.getNrColisions();
            if(maxReverseColision < val)
                maxReverseColision = val;
            // The row key is value`numeric`timestamp`type, with the value shortened first; a
            // value that is not a number or a timestamp leaves its field empty.
            String valueStr = processLongString(value.getStringValue(), store.getMaxStringLen(), value.getType() );
            StringBuilder hashContent = new StringBuilder(valueStr);
            hashContent.append('`');
            hashContent.append(value.getNumericValue() == null ? "" : value.getNumericValue());
            hashContent.append('`');
            hashContent.append(value.getTimeStampValue() == null ? "" : value.getTimeStampValue());
            hashContent.append('`');
            hashContent.append(value.getType());
            
            objHash.printHashContent(reversedPrimaryHashStream,hashContent.toString() , gid);
            for (String key : objHashTables.keySet()) 
            {
                SecondaryGroupHashtable<String> tmp = objHashTables.get(key);
                val = tmp.getNrColisions();
                if(maxReverseSecondaryColision < val)
                    maxReverseSecondaryColision = val; 
                tmp.printHashContent(reversedSecondaryHashStream, key, gid);
            }
        } catch (HashingException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
	}
}
