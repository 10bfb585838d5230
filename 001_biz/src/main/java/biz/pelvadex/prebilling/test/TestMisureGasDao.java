/*
 * Gives the measurements gas JDBC DAO the test operations of TestDao: bulk-inserting CSV rows,
 * clearing a table and dumping a table to a folder. Every operation obtains a connection through
 * the inherited getConnection and delegates to TestDaoHelper, so it runs against the measurements
 * database.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.JdbcMisureGasDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;

import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.db.DbmsType;

public class TestMisureGasDao extends JdbcMisureGasDao implements TestDao {
	private final String nullString;

	public TestMisureGasDao(PrebillingGasConfiguration configuration) throws IOException {
		super(configuration);
		// Decided once from the configuration: dumps receive backslash followed by N as the null
		// marker when nulls are exported, else an empty string.
		nullString = configuration.isNullExported() ? "\\N" : "";
	}

	@Override
	public void insert(String tableName, CsvReader reader, DbmsType dbType)
			throws SQLException, ParseException {
		Connection connection = getConnection();
		TestDaoHelper.insert(tableName, reader, connection, dbType);
	}

	@Override
	public void clearTable(String tableName) throws SQLException {
		Connection connection = getConnection();
		TestDaoHelper.clearTable(tableName, connection);
	}

	@Override
	public void dumpFile(File folder, String tableName)
			throws FileNotFoundException, SQLException {
		Connection connection = getConnection();
		// The marker chosen in the constructor is passed on to dumpFile.
		TestDaoHelper.dumpFile(folder,tableName,connection,nullString);
	}

}
