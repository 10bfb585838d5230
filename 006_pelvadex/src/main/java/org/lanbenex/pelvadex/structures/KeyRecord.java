package org.lanbenex.pelvadex.structures;

/**
 * A record that carries its own key, so maps can be filled from records alone.
 */
public interface KeyRecord<K> {

	K getKey();
}
