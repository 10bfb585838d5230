/*
 * Groups values by key, with one list per key. Counts and iteration go by key, not by value, and
 * the lists it hands back are the stored ones.
 */
package org.lanbenex.pelvadex.structures.listmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

/**
 * ListMap on a LinkedHashMap of ArrayLists: keys keep the order they were first added in, and
 * each list keeps the order of its values.
 */
public class BasicListMap<K, V> implements ListMap<K, V> {

	private final Map<K, List<V>> map;

	public BasicListMap() {
		this.map = new LinkedHashMap<K, List<V>>();
	}

	@Override
	public void add(K key, V value) {
		List<V> list = map.get(key);
		// The first add for a key, or one after put(key, null), makes that key's list.
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	@Override
	public void addAll(List<V> values, KeyExtractor<K, V> extractor) {
		for (V value : values) {
			add(extractor.getKey(value), value);
		}
	}

	@Override
	public void addAll(ListMap<K, V> listMap) {
		for (Map.Entry<K, List<V>> entry : listMap.entrySet()) {
			K key = entry.getKey();
			// Values are appended one at a time, so the other map's lists are never shared. With
			// a→[1] here and a→[2,3] there, a becomes [1,2,3].
			for (V value : entry.getValue()) {
				add(key, value);
			}
		}
	}

	@Override
	public List<V> get(K key) {
		// Null for an absent key.
		return map.get(key);
	}

	@Override
	public void put(K key, List<V> values) {
		map.put(key, values);
	}

	@Override
	public boolean contains(K key) {
		return map.containsKey(key);
	}

	@Override
	public Set<Map.Entry<K, List<V>>> entrySet() {
		return map.entrySet();
	}

	@Override
	public Iterable<V> iterable() {
		// Builds a new flat copy, with keys in map order and each key's values in order.
		List<V> values = new ArrayList<V>();
		for (List<V> list : map.values()) {
			values.addAll(list);
		}
		return values;
	}

	@Override
	public int size() {
		// Counts keys, not values: a→[1,2] and b→[3] give 2.
		return map.size();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Iterator<List<V>> iterator() {
		return map.values().iterator();
	}
}
