package org.lanbenex.pelvadex.arrays;

/**
 * A test on one item.
 */
public interface Condition<A> {

	boolean check(A item);
}
