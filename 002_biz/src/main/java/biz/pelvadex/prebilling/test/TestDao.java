/*
 * Table operations that the test helpers call by name: load CSV rows into a table, empty it, and
 * write its contents to a file in a folder.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.common.dao.BasicPrebillingDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.text.ParseException;

import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.db.DbmsType;

public interface TestDao extends BasicPrebillingDao {

	void insert(String name, CsvReader reader, DbmsType type) throws SQLException, ParseException;

	void clearTable(String name) throws SQLException;

	void dumpFile(File folder, String name) throws FileNotFoundException, SQLException;

}
