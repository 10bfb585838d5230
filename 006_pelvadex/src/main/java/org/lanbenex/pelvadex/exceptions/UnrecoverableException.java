package org.lanbenex.pelvadex.exceptions;

/**
 * Carries a runtime failure out of code whose contract allows only checked exceptions.
 */
public class UnrecoverableException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnrecoverableException(RuntimeException cause) {
		super(cause);
	}
}
