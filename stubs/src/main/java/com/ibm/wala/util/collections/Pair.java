// Stand-in for the pair class of an analysis library that the code imports: see README.
package com.ibm.wala.util.collections;

/** Two values held together. */
public class Pair<T, U> {

	public final T fst;
	public final U snd;

	protected Pair(T fst, U snd) {
		this.fst = fst;
		this.snd = snd;
	}

	public static <T, U> Pair<T, U> make(T fst, U snd) {
		return new Pair<T, U>(fst, snd);
	}
}
