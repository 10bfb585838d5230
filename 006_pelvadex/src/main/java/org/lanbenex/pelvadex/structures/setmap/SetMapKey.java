package org.lanbenex.pelvadex.structures.setmap;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * A SetMap whose values carry their own key.
 */
public interface SetMapKey<K, V extends KeyRecord<K>> extends SetMap<K, V> {

	/**
	 * Adds record to the set of record.getKey().
	 */
	void add(V record);
}
