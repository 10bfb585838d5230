package org.lanbenex.pelvadex.arrays;

/**
 * A fixed length sequence of accumulators that is added to another sequence position by position.
 */
public abstract class AccumulatorSequence<A extends Accumulator<A>> extends FixedLengthSequence<A> {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds each element of curva, multiplied by mult, to the element at the same position. curva
	 * must be at least as long as this sequence.
	 */
	public void addCurva(AccumulatorSequence<A> curva, double mult) {
		for (int index = 0; index < size(); index++) {
			get(index).addCurva(curva.get(index), mult);
		}
	}

	/**
	 * Replaces every element with a new one from createElement.
	 */
	public void clear() {
		for (int index = 0; index < size(); index++) {
			set(index, createElement(index));
		}
	}
}
