package org.lanbenex.pelvadex.exceptions;

/**
 * A value that the processing does not handle; the message is a message key.
 */
public class ValueNotHandledException extends DataException {

	private static final long serialVersionUID = 1L;

	public ValueNotHandledException(String message, int error) {
		super(message, error);
	}
}
