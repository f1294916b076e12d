/*
 * Collects rows in insertion order and prints each as one backtick-delimited line; the constructor
 * argument only decides, by being a TypedValue, whether rows print as value plus type or as plain
 * text.
 */
package vellevo;

import java.io.PrintStream;
import java.util.ArrayList;

public class SecondaryGroupHashtable <T>{
	ArrayList<T> hashRows = new ArrayList<>(); 
	private T t;

	public SecondaryGroupHashtable(T t) throws HashingException {
		super();
		this.t= t;
	}
	
	public void put(T hashrow) throws HashingException {
			hashRows.add(hashrow);
	}

	public void printHashContent(PrintStream writer, String entry_name, String separator){
		for(Object row: hashRows){
			
			if(t instanceof TypedValue){
				writer.println(separator+'`'+entry_name+'`'
						+(row==null?"":((TypedValue)row).getValue())+'`'
						+(row==null?"":((TypedValue)row).getType())+'`');
				
			}else{
				writer.println(separator+'`'+entry_name+'`'
						+(row==null?"":row)+'`');
			}
		}
	}
	
	/**
	 * Counts every row added, null rows included.
	 */
	public int getNrColisions() {
		return hashRows.size();
	}
	
	
}
