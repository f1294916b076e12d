package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.StoreManager;

/**
 * Basic main class to display the version of the store.
 * 
 *
 */
public class RDFVersion {
		
	/**
	 * Prints only the store version; arguments are ignored.
	 */
	public static void main(String[] args) {
		System.out.println(StoreManager.getVersion());
	}
}
