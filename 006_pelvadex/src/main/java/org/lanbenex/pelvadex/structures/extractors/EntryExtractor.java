package org.lanbenex.pelvadex.structures.extractors;

/**
 * Takes both a key and a value out of an item, so a map can be filled from any source.
 */
public interface EntryExtractor<K, V, T> {

	K getKey(T item);

	V getValue(T item);
}
