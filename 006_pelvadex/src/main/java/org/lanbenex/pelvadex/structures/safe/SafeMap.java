package org.lanbenex.pelvadex.structures.safe;

import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * A map where asking for a missing key is an error, reported as described by its SafeMapError.
 * Iterating gives the values.
 */
public interface SafeMap<K, V> extends Iterable<V> {

	/**
	 * Throws DataNotFoundException (message and error from getError(), key as text) when the
	 * key is missing.
	 */
	V get(K key) throws DataNotFoundException;

	/**
	 * A later value for the same key replaces the earlier one.
	 */
	void add(K key, V value);

	boolean contains(K key);

	Set<Map.Entry<K, V>> entrySet();

	int size();

	SafeMapError getError();
}
