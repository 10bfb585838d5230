package org.lanbenex.pelvadex.structures;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Reads, stores and creates the values of a String-keyed container S, which need not be a Map.
 */
public interface MapHandler<T, S> {

	/**
	 * Returns null when the key is not there.
	 */
	T get(String key, S source) throws DataNotFoundException;

	void put(String key, T value, S source);

	T create(String key) throws DataNotFoundException;
}
