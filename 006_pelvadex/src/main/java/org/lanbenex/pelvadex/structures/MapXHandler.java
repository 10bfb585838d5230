package org.lanbenex.pelvadex.structures;

/**
 * Reads and creates the values of a container M keyed by K.
 */
public interface MapXHandler<K, T, M> {

	/**
	 * Returns null when the key is not there.
	 */
	T get(K key, M map);

	T create(K key);
}
