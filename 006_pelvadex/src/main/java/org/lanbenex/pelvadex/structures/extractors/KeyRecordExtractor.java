package org.lanbenex.pelvadex.structures.extractors;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * The key of a KeyRecord is its own getKey().
 */
public class KeyRecordExtractor<K, V extends KeyRecord<K>> implements KeyExtractor<K, V> {

	@Override
	public K getKey(V value) {
		return value.getKey();
	}
}
