package org.lanbenex.pelvadex.structures.classifier;

import java.util.List;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * Records by their own key. A later record with the same key replaces the earlier one.
 */
public interface RecordMap<K, V extends KeyRecord<K>> {

	void addAll(List<V> records);

	/**
	 * Returns null when no record has that key.
	 */
	V get(K key);
}
