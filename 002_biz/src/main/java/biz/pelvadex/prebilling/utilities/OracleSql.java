/*
 * Runs SQL statements in order over one Oracle connection and one shared Statement, printing each
 * statement and elapsed milliseconds to standard output. Text starting with select, in any case,
 * goes to executeQuery and printResult, which prints the column names through printTestata and
 * then the rows through printRighe. All other text goes to execute.
 */
package biz.pelvadex.prebilling.utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.lanbenex.pelvadex.db.DbmsType;

public class OracleSql {

  /**
   * Esegue una o più query SQL.
   * 
   * @param ip indirizzo IP del database
   * @param port porta del database
   * @param sid istanza database
   * @param user utente database
   * @param password password utente
   * @param queries una o più query da eseguire
   * @throws SQLException in caso di errore database
   * @throws ClassNotFoundException driver database non trovato
   */
  public static void execute(String ip, int port, String sid, String user, String password,
      String[] queries) throws SQLException, ClassNotFoundException {
    System.out.println(ip + " - " + sid + " - " + user);
    long time = System.currentTimeMillis();
    System.out.println("connessione: " + ip + " - " + sid + " - "
        + user);
    // The connection and the statement are closed in nested finally blocks, so both are released
    // even when a statement throws; the first failing statement stops all later ones.
    Connection connection = DbmsType.ORACLE.getConnection(ip, port, sid, user, password);
    try {
    long prev = time;
    time = System.currentTimeMillis();
    System.out.println("connection: " + (time - prev));
    Statement statement = connection.createStatement();
    try {
    prev = time;
    time = System.currentTimeMillis();
    System.out.println("statement: " + (time - prev));
    for (String query : queries) {
      prev = time;
      System.out.println(query);
      // Only the raw text is checked, so text with leading whitespace or starting with WITH takes
      // the execute branch and prints no rows.
      if (query.toLowerCase().startsWith("select")) {
        ResultSet rs = statement.executeQuery(query);
        try {
          System.out.println("-----");
          OracleSql.printResult(rs);
          System.out.println("-----");
        } finally {
          rs.close();
        }
      } else {
        statement.execute(query);
      }
      // Time is taken again after each statement, so each printed duration covers only that
      // statement, including printing its rows.
      time = System.currentTimeMillis();
      System.out.println("query: " + (time - prev));
    }
    } finally {
      statement.close();
    }
    } finally {
      connection.close();
    }
  }

  public static void printResult(ResultSet rs) throws SQLException {
    ResultSetMetaData metadata = rs.getMetaData();
    int columnCount = metadata.getColumnCount();
    OracleSql.printTestata(metadata, columnCount);
    System.out.println("----");
    OracleSql.printRighe(rs, columnCount);
    System.out.println("----");
  }

  public static void printRighe(ResultSet rs, int columnCount) throws SQLException {
    while (rs.next()) {
      // JDBC columns are 1-based, so the loop runs from 1 to columnCount; a SQL NULL prints as the
      // text null.
      for (int column = 1; column <= columnCount; column++) {
        System.out.print(rs.getString(column) + "\t");
      }
      System.out.println();
    }
  }

  public static void printTestata(ResultSetMetaData metadata, int columnCount)
      throws SQLException {
    for (int column = 1; column <= columnCount; column++) {
      System.out.print(metadata.getColumnName(column) + "\t");
    }
    System.out.println();
  }

}
