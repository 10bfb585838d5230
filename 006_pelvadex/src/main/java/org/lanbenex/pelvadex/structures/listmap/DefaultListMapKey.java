package org.lanbenex.pelvadex.structures.listmap;

import java.util.List;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * BasicListMap whose values are grouped by their own key.
 */
public class DefaultListMapKey<K, V extends KeyRecord<K>> extends BasicListMap<K, V> implements
		ListMapKey<K, V> {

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
