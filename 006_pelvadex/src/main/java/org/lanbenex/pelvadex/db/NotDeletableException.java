package org.lanbenex.pelvadex.db;

import java.sql.SQLException;

/**
 * A delete was refused because other rows still refer to the deleted ones.
 */
public class NotDeletableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotDeletableException(SQLException cause) {
		super(cause.getMessage(), cause);
	}
}
