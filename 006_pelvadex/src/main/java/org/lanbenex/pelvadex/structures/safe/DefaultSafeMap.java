/*
 * Stores each record under the key its getKey returns, so when addAll gets records that share a
 * key, only the last one is kept.
 */
package org.lanbenex.pelvadex.structures.safe;

import java.util.List;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * BasicSafeMap whose values are stored under their own key.
 */
public class DefaultSafeMap<K, V extends KeyRecord<K>> extends BasicSafeMap<K, V> implements
		RecordSafeMap<K, V> {

	public DefaultSafeMap(SafeMapError error) {
		super(error);
	}

	@Override
	public void add(V record) {
		add(record.getKey(), record);
	}

	@Override
	public void addAll(List<V> records) {
		for (V record : records) {
			add(record);
		}
	}
}
