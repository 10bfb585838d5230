package org.lanbenex.pelvadex.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds one record from the current row of a result set.
 */
public interface RecordCreator<T> {

	T createRecord(ResultSet rs) throws SQLException;
}
