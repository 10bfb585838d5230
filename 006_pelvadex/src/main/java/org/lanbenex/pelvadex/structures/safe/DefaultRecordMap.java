package org.lanbenex.pelvadex.structures.safe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.classifier.RecordMap;

/**
 * RecordMap on a HashMap. A later record with the same key replaces the earlier one.
 */
public class DefaultRecordMap<K, V extends KeyRecord<K>> implements RecordMap<K, V> {

	private final Map<K, V> map = new HashMap<K, V>();

	@Override
	public void addAll(List<V> records) {
		for (V record : records) {
			map.put(record.getKey(), record);
		}
	}

	@Override
	public V get(K key) {
		return map.get(key);
	}
}
