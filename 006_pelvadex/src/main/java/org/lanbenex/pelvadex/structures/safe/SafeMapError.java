package org.lanbenex.pelvadex.structures.safe;

/**
 * What a safe map reports when a key is missing: the message key and the error code of the
 * DataNotFoundException it throws.
 */
public interface SafeMapError {

	int getCode();

	String getMessage();
}
