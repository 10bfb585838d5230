package org.lanbenex.pelvadex.arrays;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A sequence whose length is set once by setup, which fills every position with createElement.
 * Elements can be replaced but not added or removed.
 */
public abstract class FixedLengthSequence<A> implements Iterable<A>, Serializable {

	private static final long serialVersionUID = 1L;

	private final List<A> elements = new ArrayList<A>();

	/**
	 * The element for the position index, from 0 to size - 1.
	 */
	protected abstract A createElement(int index);

	/**
	 * Sets the length to size and creates every element. Subclasses call it once their fields
	 * are set, since createElement reads them.
	 */
	protected void setup(int size) {
		elements.clear();
		for (int index = 0; index < size; index++) {
			elements.add(createElement(index));
		}
	}

	public A get(int index) {
		return elements.get(index);
	}

	public void set(int index, A element) {
		elements.set(index, element);
	}

	public int size() {
		return elements.size();
	}

	@Override
	public Iterator<A> iterator() {
		return Collections.unmodifiableList(elements).iterator();
	}
}
