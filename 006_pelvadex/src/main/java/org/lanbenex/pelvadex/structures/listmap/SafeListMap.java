package org.lanbenex.pelvadex.structures.listmap;

import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * A key maps to a list of values, and asking for a key without a list is an error. Iterating
 * gives the lists, in key order.
 */
public interface SafeListMap<K, V> extends Iterable<List<V>> {

	/**
	 * Throws DataNotFoundException when the key has no list.
	 */
	List<V> get(K key) throws DataNotFoundException;
}
