package org.lanbenex.pelvadex.structures;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One Counter per key, kept in the order the keys were first counted. A key never counted has
 * count 0.
 */
public class CountMap<K> {

	private final Map<K, Counter> counters = new LinkedHashMap<K, Counter>();

	public void increment(K key) {
		increment(key, 1);
	}

	public void increment(K key, int weight) {
		Counter counter = counters.get(key);
		if (counter == null) {
			counter = new Counter();
			counters.put(key, counter);
		}
		counter.increment(weight);
	}

	public int getCount(K key) {
		Counter counter = counters.get(key);
		return counter == null ? 0 : counter.getCount();
	}

	public Set<Map.Entry<K, Counter>> entrySet() {
		return counters.entrySet();
	}
}
