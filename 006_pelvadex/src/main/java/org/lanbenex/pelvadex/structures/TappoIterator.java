package org.lanbenex.pelvadex.structures;

import java.util.Iterator;

/**
 * Iterator that never runs out: once the source is exhausted, every next() returns the sentinel
 * (tappo). Callers stop on the sentinel's value, e.g. a date at the end of time.
 */
public class TappoIterator<T> implements Iterator<T> {

	private final Iterator<? extends T> iterator;

	private final T tappo;

	public TappoIterator(Iterator<? extends T> iterator, T tappo) {
		this.iterator = iterator;
		this.tappo = tappo;
	}

	public TappoIterator(Iterable<? extends T> iterable, T tappo) {
		this(iterable.iterator(), tappo);
	}

	/**
	 * Always true, since the sentinel is always there.
	 */
	@Override
	public boolean hasNext() {
		return true;
	}

	@Override
	public T next() {
		return iterator.hasNext() ? iterator.next() : tappo;
	}
}
