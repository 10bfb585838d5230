package org.lanbenex.pelvadex.arrays;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Keeps the items that pass a condition, in their order.
 */
public class Filter<A> {

	private final Condition<? super A> condition;

	public Filter(Condition<? super A> condition) {
		this.condition = condition;
	}

	/**
	 * A new list with the items that pass.
	 */
	public List<A> filter(Iterable<? extends A> items) {
		List<A> result = new ArrayList<A>();
		for (A item : items) {
			if (condition.check(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * A view of the items that pass: each iteration reads items again and tests them as it goes.
	 */
	public Iterable<A> iterable(final Iterable<? extends A> items) {
		return new Iterable<A>() {
			@Override
			public Iterator<A> iterator() {
				return new FilterIterator(items.iterator());
			}
		};
	}

	private class FilterIterator implements Iterator<A> {

		private final Iterator<? extends A> iterator;

		private A next;

		private boolean hasNext;

		FilterIterator(Iterator<? extends A> iterator) {
			this.iterator = iterator;
			advance();
		}

		@Override
		public boolean hasNext() {
			return hasNext;
		}

		@Override
		public A next() {
			if (!hasNext) {
				throw new NoSuchElementException();
			}
			A current = next;
			advance();
			return current;
		}

		private void advance() {
			hasNext = false;
			next = null;
			while (!hasNext && iterator.hasNext()) {
				A item = iterator.next();
				if (condition.check(item)) {
					next = item;
					hasNext = true;
				}
			}
		}
	}
}
