/*
 * Callback that binds its own held values into a prepared statement.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface PrepareStatementHandler {

	void prepare(final PreparedStatement statement) throws SQLException;

}
