/*
 * Extends JdbcGiadaDao so that every executeQuery call throws DataAccessException, carrying the
 * trimmed query text, instead of running the query; the Statement argument is ignored.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Statement;

import org.lanbenex.pelvadex.db.DataAccessException;

class TestJdbcGiadaDao extends JdbcGiadaDao {

    public TestJdbcGiadaDao(PrebillingConfiguration conf)
            throws IOException {
        super(conf);
    }

    @Override
    public ResultSet executeQuery(String query, Statement s) {
        throw new DataAccessException(query.trim());
    }
}
