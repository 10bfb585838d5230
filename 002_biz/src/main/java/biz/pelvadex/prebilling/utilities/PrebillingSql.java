/*
 * Command-line launcher that runs SQL against a fixed Oracle instance through the inherited
 * execute method. The arguments are the queries; with none, the text loaded from prebilling.sql
 * runs as one query.
 */
package biz.pelvadex.prebilling.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.ConnectionManager;

public class PrebillingSql extends OracleSql {

  private static final String IP = "dbhost.example";
  private static final String SID = "DBGIADACOLL";
  private static final String USER = "APP_USER_C";
  private static final String PASSWORD = "CHANGE_ME";

  public static void main(String[] args) throws SQLException, ClassNotFoundException, IOException {
    String[] queries;
    if (args.length == 0) {
      // A missing prebilling.sql ends the program with an IOException before any connection is
      // opened, and try-with-resources closes the stream even when loading fails.
      try (InputStream stream = new FileInputStream("prebilling.sql")) {
        String query = ConnectionManager.loadTemplate(stream);
        queries = new String[] { query };
      }
    } else {
      queries = args;
    }
    execute(PrebillingSql.IP, 1521, PrebillingSql.SID, PrebillingSql.USER, PrebillingSql.PASSWORD,
        queries);
  }

}
