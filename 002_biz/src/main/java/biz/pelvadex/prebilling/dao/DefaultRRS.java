/*
 * Wraps a JDBC ResultSet behind the narrower RestrictedResultSet interface and passes each call
 * straight to it. close closes the wrapped result set, so the wrapper cannot be used after it.
 */
package biz.pelvadex.prebilling.dao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DefaultRRS implements RestrictedResultSet{

	private ResultSet rs;

	public DefaultRRS(ResultSet rs) {

		this.rs = rs;
	}

	public boolean next() throws SQLException {

		return rs.next();
	}

	public String getString(String name) throws SQLException {

		return rs.getString(name);
	}

	public int getInt(String name) throws SQLException {

		return rs.getInt(name);
	}

	public void close() throws SQLException {

		rs.close();
	}

	/**
	 * As in JDBC, column indexes start at 1.
	 */
	public String getString(int column) throws SQLException {

		return rs.getString(column);
	}

	public ResultSetMetaData getMetadata() throws SQLException {

		return rs.getMetaData();
	}

}
