package org.lanbenex.pelvadex.structures.listmap;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

/**
 * A key maps to a list of values. Iterating gives the lists, in key order.
 */
public interface ListMap<K, V> extends Iterable<List<V>> {

	/**
	 * Appends value to the key's list, making the list on first use.
	 */
	void add(K key, V value);

	void addAll(List<V> values, KeyExtractor<K, V> extractor);

	/**
	 * Appends every list of listMap to the list of the same key.
	 */
	void addAll(ListMap<K, V> listMap);

	/**
	 * Returns null when the key has no list.
	 */
	List<V> get(K key);

	/**
	 * Replaces the key's list.
	 */
	void put(K key, List<V> values);

	boolean contains(K key);

	Set<Map.Entry<K, List<V>>> entrySet();

	/**
	 * All values of all lists, list after list.
	 */
	Iterable<V> iterable();

	/**
	 * Number of keys.
	 */
	int size();

	boolean isEmpty();
}
