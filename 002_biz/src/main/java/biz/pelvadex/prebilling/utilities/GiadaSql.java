/*
 * Command-line launcher that runs SQL against one fixed Oracle instance through the inherited
 * execute method. The queries come from the arguments or, when none are given, from one file.
 */
package biz.pelvadex.prebilling.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.ConnectionManager;

public class GiadaSql extends OracleSql {

  private static final String IP = "dbhost.example";
  private static final String SID = "DBGIADACOLL";
  private static final String USER = "APP_USER_A";
  private static final String PASSWORD = "CHANGE_ME";
  
  public static void main(String[] args)
      throws SQLException, ClassNotFoundException, IOException {
    String[] queries;
    if (args.length == 0) {
      // With no arguments, the template loaded from query-giada.sql in the working directory
      // becomes the only query, and the stream is closed before any connection opens.
      try (InputStream stream = new FileInputStream("query-giada.sql")) {
        String query = ConnectionManager.loadTemplate(stream);
        queries = new String[] { query };
      }
    } else {
      queries = args;
    }
    execute(GiadaSql.IP, 1521, GiadaSql.SID, GiadaSql.USER, GiadaSql.PASSWORD, queries);
  }

}
