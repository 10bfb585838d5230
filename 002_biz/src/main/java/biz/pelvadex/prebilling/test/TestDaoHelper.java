/*
 * Loads CSV rows into a database table and writes table contents back out as semicolon-separated
 * files for the test DAO classes. Both directions start from getColumnTypes, which reads the
 * table's column names and type names from query metadata. insert uses that map to drop CSV
 * columns the table lacks and to pick a ColumnType that binds each value. dumpFile uses its column
 * order for the header line and for sorting the rows. clearTable and resetSequence each run a
 * single statement that empties a table or restarts its ID numbering.
 */
package biz.pelvadex.prebilling.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.db.DbmsType;

public class TestDaoHelper
{
    /**
     * Table that gets a DTMISORA column with a fixed date when its CSV file has none; the name is
     * compared after lower-casing the table name.
     */
    private static final String OPZIONI_CONTRATTUALI_GAS = "opzioni_contrattuali_gas";
    private static final String DTMISORA = "DTMISORA";

    /**
     * Reads the header row first, then binds every later row into one batch that runs once after
     * the last row. Example: headers A;X;B where the table has only A and B give INSERT INTO t (A,
     * B) VALUES(?, ?); for row 1;2;3, prepare binds 1 to the first placeholder, skips 2 and binds
     * 3 to the second.
     */
    public static void insert(String table, CsvReader reader, Connection conn, DbmsType dbvendor) throws SQLException, ParseException
    {
    	Map<String, String> columns = getColumnTypes(table, conn);
        String[] headers = reader.next();
        String filterString = null;
        // The header check is case-sensitive. DTMISORA is added after the last header, so each row
        // must hold exactly as many fields as the file's headers for the appended date to land in
        // that column.
        if(table.toLowerCase().equals(OPZIONI_CONTRATTUALI_GAS) && !Arrays.asList(headers).contains(DTMISORA))
        {
            headers = (String[]) ArrayUtils.add(headers, DTMISORA);
            filterString = "1970-01-01";
        }
        List<String> columnList = filterColumns(headers, columns);
        String sql = prepareInsertSql(table, columnList);
        try (PreparedStatement stmt = conn.prepareStatement(sql))
        {
        	while(reader.hasNext())
            {
        		
        		String[] lines = reader.next();
            	// A blank CSV line reads as a single empty field and is skipped rather than
            	// inserted.
            	if(lines.length <= 1 && lines[0].isEmpty())
            	{
            		continue;
            	}
        		if(filterString != null)
        		{
        			lines = (String[]) ArrayUtils.add(lines, filterString);
        		}
            	stmt.clearParameters();
            	prepare(stmt, lines, headers, columns, dbvendor);
                stmt.addBatch();
            }
            
            stmt.clearParameters();
            stmt.executeBatch();
		}
    }

	/**
	 * Keeps the headers whose upper-cased name is a table column, in header order; prepare skips
	 * the same headers, so placeholder positions match.
	 */
	private static List<String> filterColumns(String[] headers, Map<String, String> columns) 
    {
        List<String> ret = new ArrayList<>();
        for (final String col : headers)
        {
            if (columns.get(col.toUpperCase()) != null)
            {
                ret.add(col);
            }
        }
        return ret;
    }
	
	/**
	 * Walks the row by position, pairing value k with header k, and advances the placeholder index
	 * only for headers with a known column type.
	 */
	private static void prepare(PreparedStatement stmt, String[] lines, String[] columns, Map<String, String> types,DbmsType vendor) throws SQLException, ParseException
    {
        int i = 1;
        for (int line = 0; line < lines.length; line++)
        {
            String col = columns[line];
            String type = types.get(col.toUpperCase());
            if (type != null)
            {
                // The driver's type name decides which ColumnType converts the text, and the
                // database vendor is passed on for vendor-specific handling.
                ColumnType tt = ColumnType.getColumnType(type.toUpperCase());
                String value = lines[line];
                tt.setFieldValue(stmt, i, value, vendor);
                ++i;
            }
        }
    }
	
	private static String prepareInsertSql(String table, List<String> columns)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO ");
        sql.append(table);
        sql.append(" (");
        appendFieldNames(sql, columns);
        sql.append(") VALUES(");
        appendPlaceHolders(sql, columns);
        sql.append(")");
        return sql.toString();
    }
	
	private static void appendFieldNames(final StringBuffer sql, List<String> columns)
	{
        String cnj = "";
        for (final String col : columns)
        {
            sql.append(cnj);
            sql.append(col);
            cnj = ", ";
        }
    }
	
	private static void appendPlaceHolders(final StringBuffer sql, List<String> columns)
	{
        String cnj = "";
        for (final String col : columns)
        {
            sql.append(cnj);
            sql.append("?");
            cnj = ", ";
        }
    }
	
	/**
	 * Runs SELECT * only for its metadata. Keys are upper-cased column names so CSV headers match
	 * in any case, values are the driver's type names, and the LinkedHashMap keeps the table's
	 * column order.
	 */
	private static Map<String, String> getColumnTypes(String table, Connection conn) throws SQLException
    {
        final String sql = "SELECT * FROM " + table;
        try (Statement stat = conn.createStatement())
        {
        	try(ResultSet rs = stat.executeQuery(sql))
        	{
				final ResultSetMetaData md = rs.getMetaData();
		        final int nCol = md.getColumnCount();
		        final Map<String, String> map = new LinkedHashMap<>();
		        for (int i = 0; i < nCol; ++i)
		        {
		            String columnName = md.getColumnName(i + 1);
		            String columnClsName = md.getColumnTypeName(i + 1);
		            map.put(columnName.toUpperCase(), columnClsName);
		        }
		        return map;
			} 
        }
    }
	
	/**
	 * Writes outDir/table.csv: an upper-cased header line, then each row with fields separated by
	 * semicolons.
	 */
	public static void dumpFile(final File outDir, final String table, Connection conn, String nullString) throws FileNotFoundException, SQLException
    {
        final Map<String, String> columns = getColumnTypes(table, conn);
        final Set<String> ks = columns.keySet();
        final File out = new File(outDir, table + ".csv");
        try (PrintWriter w = new PrintWriter(out))
        {
        	dumpHeaders(ks, w);
        	dumpLines(w, table, ks, conn, nullString);
		}
    }
	
	public static void clearTable(final String table, Connection conn) throws SQLException
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ");
        sb.append(table);
        String q = sb.toString();
        System.out.println(q);
        try (Statement st = conn.createStatement())
        {
            st.execute(q);
        }
    }
    
    /**
     * Sorts by every column in table order, so two dumps of the same rows list them in the same
     * order whatever order the database returns them in.
     */
    private static void dumpLines(PrintWriter w, String table, Set<String> ks, Connection conn, String nullString) throws SQLException
	{
        StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ");
        sb.append(table);
        sb.append(" ORDER BY ");
        String cnj = "";
        for (String c : ks)
        {
        	sb.append(cnj);
        	sb.append(c);
        	cnj = ",";
        }
        try (Statement stmt = conn.createStatement())
        {
        	try(ResultSet rs = stmt.executeQuery(sb.toString()))
            {
        		dumpLines(w, rs, nullString);
			}
        }
	}
    
	/**
	 * Only a product name exactly equal to PostgreSQL gets setval; every other database gets the
	 * ALTER TABLE form.
	 */
	public static void resetSequence(String table , Connection conn) throws SQLException
	{
		// Numbering of the ID column starts again at 1: on Oracle an identity column, on PostgreSQL
		// the sequence owned by the column.
		String q = conn.getMetaData().getDatabaseProductName().equals("PostgreSQL")
				? "SELECT setval(pg_get_serial_sequence('[TableName]', 'id'), 1, false)".replace("[TableName]", table)
				: "ALTER TABLE [TableName] MODIFY(ID GENERATED BY DEFAULT AS IDENTITY (START WITH 1))".replace("[TableName]", table);
		try(Statement stmt = conn.createStatement())
		{
            stmt.execute(q);
		}
	}
    
    
    private static void dumpHeaders(Set<String> columns, PrintWriter w)
	{
        String cnj = "";
        for(String col : columns)
        {
        	w.print(cnj);
        	w.print(col.toUpperCase());
        	cnj = ";";
        }
        w.println();
	}    
    private static void dumpLines(PrintWriter w, ResultSet rs, String nullString) throws SQLException
    {
        while(rs.next())
        {
    		dumpLine(w,rs, nullString);
        }
    }
    
    /**
     * Writes nullString for a SQL NULL and every other value trimmed, without quoting.
     */
    private static void dumpLine(PrintWriter w, ResultSet rs, String nullString) throws SQLException
    {
    	final ResultSetMetaData md = rs.getMetaData();
    	final int nCol = md.getColumnCount();
    	String cnj ="" ;
    	for(int i = 1; i <= nCol; i++)
    	{
    		w.print(cnj);
    		String value = rs.getString(i);
    		w.print(value == null ? nullString: value.trim());
    		cnj = ";";
    	}
    	w.println();
    }
}
