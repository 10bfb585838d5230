/*
 * Extends JdbcPrebillingDao with the TestDao operations, loading, emptying and dumping tables
 * through TestDaoHelper on the inherited connection. Unlike the other test DAOs, its constructor
 * declares no IOException. Dumps write SQL NULL as \N when the configuration exports nulls and as
 * an empty field otherwise.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.JdbcPrebillingDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;

import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.db.DbmsType;

public class TestPrebillingDao extends JdbcPrebillingDao implements TestDao{
	
	private final String nullString;

	public TestPrebillingDao(PrebillingConfiguration cfg) 
	{
		super(cfg);
		this.nullString = cfg.isNullExported() ? "\\N" : "";
	}

	@Override
	public void insert(String table, CsvReader reader, DbmsType dbtype) throws SQLException, ParseException 
	{
		Connection c = this.getConnection();
        TestDaoHelper.insert(table, reader, c, dbtype);
	}

	@Override
	public void clearTable(String table) throws SQLException 
	{
		Connection c = this.getConnection();
        TestDaoHelper.clearTable(table, c);
	}

	@Override
	public void dumpFile(File outDir, String table) throws FileNotFoundException, SQLException 
	{
		Connection c = getConnection();
        TestDaoHelper.dumpFile(outDir, table, c, this.nullString);
	}
}
