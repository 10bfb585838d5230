/*
 * Wraps a LinkedHashMap so that looking up an absent key throws a DataNotFoundException built from
 * the SafeMapError given at construction. Every other call passes straight to the map.
 */
package org.lanbenex.pelvadex.structures.safe;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * SafeMap on a LinkedHashMap, so keys keep the order they were first added in.
 */
public class BasicSafeMap<K, V> implements SafeMap<K, V> {

	private final Map<K, V> map;

	private final SafeMapError error;

	public BasicSafeMap(SafeMapError error) {
		this.map = new LinkedHashMap<K, V>();
		this.error = error;
	}

	@Override
	public V get(K key) throws DataNotFoundException {
		// A key is judged absent by a null value, so a key stored with a null value also throws,
		// and String.valueOf turns a null key into the text "null".
		V value = map.get(key);
		if (value == null) {
			throw new DataNotFoundException(error.getMessage(), String.valueOf(key), error.getCode());
		}
		return value;
	}

	@Override
	public void add(K key, V value) {
		// Putting an existing key again replaces its value but keeps the key's first position in
		// the iteration order.
		map.put(key, value);
	}

	@Override
	public boolean contains(K key) {
		return map.containsKey(key);
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return map.entrySet();
	}

	@Override
	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public SafeMapError getError() {
		return error;
	}

	@Override
	public Iterator<V> iterator() {
		// Values come in the order their keys were first added.
		return map.values().iterator();
	}
}
