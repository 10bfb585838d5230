package org.lanbenex.pelvadex.structures.setmap;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * SetMap on a Map of LinkedHashSets. By default the map is a LinkedHashMap, so keys keep the
 * order they were first added in; a given map (e.g. a TreeMap) sets its own key order.
 */
public class BasicSetMap<K, V> implements SetMap<K, V> {

	private final Map<K, Set<V>> map;

	public BasicSetMap() {
		this(new LinkedHashMap<K, Set<V>>());
	}

	public BasicSetMap(Map<K, Set<V>> map) {
		this.map = map;
	}

	/**
	 * The set made for a key seen for the first time.
	 */
	protected Set<V> newSet() {
		return new LinkedHashSet<V>();
	}

	@Override
	public void add(K key, V value) {
		Set<V> set = map.get(key);
		if (set == null) {
			set = newSet();
			map.put(key, set);
		}
		set.add(value);
	}

	@Override
	public Set<V> get(K key) {
		return map.get(key);
	}

	@Override
	public Set<K> keySet() {
		return map.keySet();
	}

	@Override
	public Set<Map.Entry<K, Set<V>>> entrySet() {
		return map.entrySet();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}
}
