/*
 * Groups records into sets by their own key. The given map sets the key order, and newSet, which a
 * subclass can override, sets the kind of set.
 */
package org.lanbenex.pelvadex.structures.setmap;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * BasicSetMap whose values are grouped by their own key.
 */
public class DefaultSetMapKey<K, V extends KeyRecord<K>> extends BasicSetMap<K, V> implements
		SetMapKey<K, V> {

	public DefaultSetMapKey(Map<K, Set<V>> map) {
		super(map);
	}

	@Override
	public void add(V record) {
		add(record.getKey(), record);
	}

	/**
	 * Each record goes through add(V), so a record equal to one already in its key's set counts
	 * once.
	 */
	public void addAll(List<V> records) {
		for (V record : records) {
			add(record);
		}
	}
}
