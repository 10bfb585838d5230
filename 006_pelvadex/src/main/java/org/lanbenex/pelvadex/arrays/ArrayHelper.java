package org.lanbenex.pelvadex.arrays;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Helpers on collections.
 */
public final class ArrayHelper {

	private ArrayHelper() {
	}

	/**
	 * A new list with the items in reverse order; items is left as it is.
	 */
	public static <A> List<A> reverse(Collection<? extends A> items) {
		List<A> reversed = new ArrayList<A>(items);
		Collections.reverse(reversed);
		return reversed;
	}
}
