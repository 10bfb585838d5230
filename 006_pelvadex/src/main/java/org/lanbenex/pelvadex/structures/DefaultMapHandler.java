package org.lanbenex.pelvadex.structures;

import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * MapHandler over a plain Map. create makes a new instance of typeClass with its no-arg
 * constructor; when that fails, the key is reported as not found.
 */
public class DefaultMapHandler<T> implements MapHandler<T, Map<String, T>> {

	private final Class<T> typeClass;

	public DefaultMapHandler(Class<T> typeClass) {
		this.typeClass = typeClass;
	}

	@Override
	public T get(String key, Map<String, T> source) {
		return source.get(key);
	}

	@Override
	public void put(String key, T value, Map<String, T> source) {
		source.put(key, value);
	}

	@Override
	public T create(String key) throws DataNotFoundException {
		try {
			return typeClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException exc) {
			throw new DataNotFoundException(typeClass.getName(), key);
		}
	}
}
