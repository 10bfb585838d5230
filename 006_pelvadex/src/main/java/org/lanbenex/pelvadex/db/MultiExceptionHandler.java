package org.lanbenex.pelvadex.db;

/**
 * Receives the failure of a MultiUpdateHandler, after the transaction has been rolled back.
 */
public interface MultiExceptionHandler {

	void handle(Throwable exc);
}
