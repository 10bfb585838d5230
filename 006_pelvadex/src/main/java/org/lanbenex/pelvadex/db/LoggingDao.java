package org.lanbenex.pelvadex.db;

import java.util.logging.Logger;

/**
 * A DAO that writes to the logger it is given.
 */
public interface LoggingDao {

	void setLogger(Logger logger);
}
