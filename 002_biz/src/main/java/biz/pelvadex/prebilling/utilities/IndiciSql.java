/*
 * Command-line launcher that passes each argument unchanged as a query to the inherited execute
 * method, against a fixed Oracle instance on port 1521.
 */
package biz.pelvadex.prebilling.utilities;

import java.sql.SQLException;

public class IndiciSql extends OracleSql {

  private static final String IP = "192.168.98.60";
  private static final String SID = "ORAGRPCOLL";
  private static final String USER = "APP_USER_B";
  private static final String PASSWORD = "CHANGE_ME";
  
  public static void main(String[] args) throws SQLException, ClassNotFoundException {
    execute(IndiciSql.IP, 1521,IndiciSql.SID, IndiciSql.USER, IndiciSql.PASSWORD, args);
  }
}
