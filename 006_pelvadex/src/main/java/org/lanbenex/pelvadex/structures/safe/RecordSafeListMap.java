package org.lanbenex.pelvadex.structures.safe;

import java.util.List;

import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

/**
 * A SafeListMap whose values are grouped by their own key.
 */
public interface RecordSafeListMap<K, V extends KeyRecord<K>> extends SafeListMap<K, V> {

	void add(V record);

	void addAll(List<V> records);
}
