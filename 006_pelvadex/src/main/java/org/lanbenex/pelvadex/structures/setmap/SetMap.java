package org.lanbenex.pelvadex.structures.setmap;

import java.util.Map;
import java.util.Set;

/**
 * A key maps to a set of values.
 */
public interface SetMap<K, V> {

	/**
	 * Adds value to the key's set, making the set on first use.
	 */
	void add(K key, V value);

	/**
	 * Returns null when the key has no set.
	 */
	Set<V> get(K key);

	Set<K> keySet();

	Set<Map.Entry<K, Set<V>>> entrySet();

	boolean isEmpty();
}
