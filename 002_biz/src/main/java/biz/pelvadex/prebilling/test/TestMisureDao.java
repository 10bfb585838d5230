/*
 * Extends JdbcMisureDao with the TestDao operations. Each method takes the connection from the
 * parent DAO and passes it to TestDaoHelper to load CSV rows into a table, empty a table or dump
 * it to a CSV file. The null marker for dumps is fixed at construction: \N if the configuration
 * exports nulls, an empty field if not.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.JdbcMisureDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;

import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.db.DbmsType;

public class TestMisureDao extends JdbcMisureDao implements TestDao {

    private final String nullString;

    public TestMisureDao(PrebillingConfiguration cfg) throws IOException
    {
        super(cfg);
        this.nullString = cfg.isNullExported()? "\\N" : "";
    }

    @Override
    public void insert(String table, CsvReader reader, DbmsType dbvendor) throws SQLException, ParseException
    {
        Connection c = getConnection();
        TestDaoHelper.insert(table, reader, c, dbvendor);
    }

    @Override
	public void clearTable(String table) throws SQLException
    {
        Connection c = getConnection();
        TestDaoHelper.clearTable(table, c);
    }
    
    @Override
    public void dumpFile(File outDir, String table) throws FileNotFoundException, SQLException
    {
        Connection c = getConnection();
        TestDaoHelper.dumpFile(outDir, table, c, this.nullString);
    }

	
}
