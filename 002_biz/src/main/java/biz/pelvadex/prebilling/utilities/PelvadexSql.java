/*
 * Command-line launcher that runs each argument as a query through the inherited execute method
 * against a local Oracle instance on port 51521 instead of 1521.
 */
package biz.pelvadex.prebilling.utilities;

import java.sql.SQLException;

public class PelvadexSql extends OracleSql {
  private static final String IP = "localhost";

  private static final int PORT = 51521;
  private static final String SID = "XEPDB1";
  private static final String USER = "dbuser";
  private static final String PASSWORD = "CHANGE_ME";

  public static void main(String[] args) throws SQLException, ClassNotFoundException {
    execute(PelvadexSql.IP, PelvadexSql.PORT,PelvadexSql.SID, PelvadexSql.USER, PelvadexSql.PASSWORD, args);
  }
}
