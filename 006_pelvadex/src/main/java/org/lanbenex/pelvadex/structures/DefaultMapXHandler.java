package org.lanbenex.pelvadex.structures;

import java.util.Map;

/**
 * MapXHandler over a plain Map. create makes a new instance of typeClass with its no-arg
 * constructor; a class that cannot be built that way is a programming error.
 */
public class DefaultMapXHandler<K, T> implements MapXHandler<K, T, Map<K, T>> {

	private final Class<? extends T> typeClass;

	public DefaultMapXHandler(Class<? extends T> typeClass) {
		this.typeClass = typeClass;
	}

	@Override
	public T get(K key, Map<K, T> map) {
		return map.get(key);
	}

	@Override
	public T create(K key) {
		try {
			return typeClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException exc) {
			throw new IllegalStateException("cannot create " + typeClass.getName(), exc);
		}
	}
}
