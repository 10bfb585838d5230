/*
 * Reads no column itself; the whole row goes to the JdbcStatoPod constructor.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.dao.JdbcStatoPod;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class StatoPodCreator implements RecordCreator<JdbcStatoPod> {

	@Override
	public JdbcStatoPod createRecord(final ResultSet rs) throws SQLException {
		return new JdbcStatoPod(rs);
	}
}
