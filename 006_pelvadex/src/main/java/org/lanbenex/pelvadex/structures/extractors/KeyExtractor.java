package org.lanbenex.pelvadex.structures.extractors;

/**
 * Takes a key (or any single value) out of an item.
 */
public interface KeyExtractor<K, V> {

	K getKey(V value);
}
