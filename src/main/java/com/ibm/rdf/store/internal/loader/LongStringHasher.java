package com.ibm.rdf.store.internal.loader;

import com.hp.hpl.jena.graph.Node;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.HashingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LongStringHasher {

	/*
	 * Reads lines from standard input and prints each one, replaced by its hash URI
	 * when it is longer than the length given as first argument.
	 */
	public static void main(String[] args) throws HashingException, IOException {
		int maxLen = Integer.parseInt(args[0]);
		
		BufferedReader reader = new BufferedReader( new InputStreamReader(System.in) );
		
		String line;
		while ((line = reader.readLine()) != null) {
			if(line.length() > maxLen)
			{
				System.out.println(Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(line)));
			}
			else{
				System.out.println(line);
			}
		}
	}
}
