package org.lanbenex.pelvadex.db;

/**
 * A lookup for a single record found more than one. Unchecked: only the callers that can act on
 * it declare or catch it.
 */
public class MultipleRowException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MultipleRowException(String message) {
		super(message);
	}
}
