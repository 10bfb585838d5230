package org.lanbenex.pelvadex.structures;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks a list in runs of consecutive records with equal keys (e.g. the contracts of one pod):
 * each next() gives an iterator over one run. The list must be sorted by key; equal keys that are
 * not adjacent make separate runs.
 */
public class SublistIterator<K, V extends KeyRecord<K>> implements Iterator<Iterator<V>> {

	private final List<V> list;

	private int start;

	public SublistIterator(List<V> list) {
		this.list = list;
		this.start = 0;
	}

	@Override
	public boolean hasNext() {
		return start < list.size();
	}

	@Override
	public Iterator<V> next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		K key = list.get(start).getKey();
		int end = start + 1;
		while (end < list.size() && equalKeys(key, list.get(end).getKey())) {
			end++;
		}
		List<V> sublist = list.subList(start, end);
		start = end;
		return sublist.iterator();
	}

	private static boolean equalKeys(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}
}
