package org.lanbenex.pelvadex.db;

import java.sql.SQLException;

/**
 * An insert or update broke a unique key.
 */
public class DuplicateKeyException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateKeyException(SQLException cause) {
		super(cause.getMessage(), cause);
	}
}
