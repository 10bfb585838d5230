package org.lanbenex.pelvadex.exceptions;

/**
 * A data error: the message is a message key, the error is the caller's error code (-1 if none).
 */
public class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int error;

	public DataException(String message, int error) {
		super(message);
		this.error = error;
	}

	public DataException(String message) {
		this(message, -1);
	}

	public int getError() {
		return error;
	}
}
