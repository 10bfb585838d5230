package org.lanbenex.pelvadex.structures.listmap;

import java.util.List;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * A ListMap whose values carry their own key.
 */
public interface ListMapKey<K, V extends KeyRecord<K>> extends ListMap<K, V> {

	/**
	 * Appends record to the list of record.getKey().
	 */
	void add(V record);

	void addAll(List<V> records);
}
