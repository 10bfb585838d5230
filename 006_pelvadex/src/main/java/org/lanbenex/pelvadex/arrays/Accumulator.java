package org.lanbenex.pelvadex.arrays;

/**
 * A value that other values of its kind can be added to.
 */
public interface Accumulator<A> {

	/**
	 * Adds curva, multiplied by mult, to this value.
	 */
	void addCurva(A curva, double mult);
}
