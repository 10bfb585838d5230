package org.lanbenex.pelvadex.structures.setmap;

import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * DefaultSetMapKey on a TreeMap of TreeSets: keys in ascending order, and values kept in their
 * natural order, so two values that compare as equal count once. Keys and values must be
 * Comparable.
 */
public class TreeSetMapKey<K, V extends KeyRecord<K>> extends DefaultSetMapKey<K, V> {

	public TreeSetMapKey() {
		super(new TreeMap<K, Set<V>>());
	}

	@Override
	protected Set<V> newSet() {
		return new TreeSet<V>();
	}
}
