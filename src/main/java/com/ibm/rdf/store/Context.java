/*
 * Mutable map from Jena Symbols to any values; copy builds a new Context holding the same entries,
 * so later set calls on either leave the other unchanged.
 */
package com.ibm.rdf.store;

import com.hp.hpl.jena.sparql.util.Symbol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Context {

	private Map<Symbol, Object> context = new HashMap<Symbol, Object> ();

	public Object get (Symbol symbol) {
		return context.get(symbol);
	}
	public void set (Symbol symbol, Object obj) {
		context.put(symbol, obj);
	}

	public void putAll (Map<Symbol, Object> obj) {
		context.putAll(obj);
	}
	
	/**
	 * Live key view: removing a symbol here removes its entry.
	 */
	public Set<Symbol> getSymbols () {
		return context.keySet();
	}
	
	public Context copy() {
	  Context copy = new Context();
	  copy.putAll(this.context);
	  return copy;
	}
}
