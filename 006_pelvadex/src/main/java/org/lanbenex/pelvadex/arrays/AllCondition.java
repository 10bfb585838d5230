package org.lanbenex.pelvadex.arrays;

/**
 * A condition that every item passes.
 */
public class AllCondition<A> implements Condition<A> {

	@Override
	public boolean check(A item) {
		return true;
	}
}
