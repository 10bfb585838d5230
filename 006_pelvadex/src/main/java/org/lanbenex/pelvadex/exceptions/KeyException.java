package org.lanbenex.pelvadex.exceptions;

/**
 * An exception whose message is a message key and whose key is the parameter of that message.
 */
public interface KeyException {

	String getKey();

	String getMessage();
}
