/*
 * Holds a mutable long that can be set, increased by a delta, and read, with no synchronization.
 */
package com.ibm.rdf.store.internal.jena.impl;

class UpdateableLong {

	private long value;

	public UpdateableLong(long i) {
		this.value = i;
	}

	public void set(long i) {
		this.value = i;
	}

	public void increment(long i) {
		this.value += i;
	}

	public long getValue() {
		return this.value;
	}
}
