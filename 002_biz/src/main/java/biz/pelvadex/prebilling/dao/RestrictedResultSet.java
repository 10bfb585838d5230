/*
 * Narrow view of a JDBC result set: stepping through rows, string and int reads by label, string
 * read by index, metadata and close.
 */
package biz.pelvadex.prebilling.dao;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface RestrictedResultSet {
    boolean next() throws SQLException;
    String getString(String columnLabel) throws SQLException;
    int getInt(String columnLabel) throws SQLException;
    void close() throws SQLException;
    String getString(int columnIndex) throws SQLException;
    ResultSetMetaData getMetadata() throws SQLException;
}
