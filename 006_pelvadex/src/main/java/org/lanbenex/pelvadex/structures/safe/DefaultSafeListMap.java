package org.lanbenex.pelvadex.structures.safe;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

/**
 * RecordSafeListMap on a DefaultListMapKey: keys keep the order they were first added in, each
 * list the order of its records. A missing key is reported as described by the SafeMapError.
 */
public class DefaultSafeListMap<K, V extends KeyRecord<K>> implements RecordSafeListMap<K, V> {

	private final ListMapKey<K, V> map;

	private final SafeMapError error;

	public DefaultSafeListMap(SafeMapError error) {
		this.map = new DefaultListMapKey<K, V>();
		this.error = error;
	}

	@Override
	public void add(V record) {
		map.add(record);
	}

	@Override
	public void addAll(List<V> records) {
		map.addAll(records);
	}

	@Override
	public List<V> get(K key) throws DataNotFoundException {
		List<V> list = map.get(key);
		if (list == null) {
			throw new DataNotFoundException(error.getMessage(), String.valueOf(key), error.getCode());
		}
		return list;
	}

	public Set<Map.Entry<K, List<V>>> entrySet() {
		return map.entrySet();
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Iterator<List<V>> iterator() {
		return map.iterator();
	}
}
