package org.lanbenex.pelvadex.db;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

/**
 * A record, a key or a value that was looked for is not there. The message is a message key,
 * the key is the parameter of that message, the error is the caller's error code (-1 if none).
 */
public class DataNotFoundException extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	public DataNotFoundException(String message, String key, int error) {
		super(message, key, error);
	}

	public DataNotFoundException(String message, int key, int error) {
		this(message, String.valueOf(key), error);
	}

	public DataNotFoundException(String message, String key) {
		this(message, key, -1);
	}

	public DataNotFoundException(String message) {
		this(message, null, -1);
	}
}
