package org.lanbenex.pelvadex.structures.safe;

import java.util.List;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * A SafeMap whose values carry their own key.
 */
public interface RecordSafeMap<K, V extends KeyRecord<K>> extends SafeMap<K, V> {

	void add(V record);

	void addAll(List<V> records);
}
