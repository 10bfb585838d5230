package org.lanbenex.pelvadex.exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A data error about one key: the message is a message key, the key its parameter.
 */
public class BasicKeyException extends DataException implements KeyException {

	private static final long serialVersionUID = 1L;

	protected final String key;

	public BasicKeyException(String message, String key, int error) {
		super(message, error);
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	/**
	 * The parameters of the message: a new list holding the key, which subclasses may extend.
	 */
	public List<String> getParams() {
		List<String> params = new ArrayList<String>();
		params.add(key);
		return params;
	}
}
