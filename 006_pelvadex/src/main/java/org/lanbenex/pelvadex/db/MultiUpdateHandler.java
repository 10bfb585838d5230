package org.lanbenex.pelvadex.db;

import java.sql.SQLException;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

/**
 * A group of updates that ConnectionManager.executeMultiUpdate runs in one transaction.
 */
public interface MultiUpdateHandler {

	void executeMultiUpdate() throws SQLException, UnrecoverableException;
}
