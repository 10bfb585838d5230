package biz.pelvadex.prebilling.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.ConnectionManager;

public class MisureSql extends OracleSql {
  private static final String IP = "dbhost.example";
  private static final String SID = "DBGIADACOLL";
  private static final String USER = "APP_USER_C";
  private static final String PASSWORD = "CHANGE_ME";

  /**
   * Avvia client SQL.
   * 
   * @param args lista di query oppure nessun argomento per eseguire la query contenuta nel
   *        file "misure.sql"
   * @throws SQLException in caso di errore database
   * @throws ClassNotFoundException driver SQL non trovato
   * @throws IOException errore durante la lettura dei file
   */
  public static void main(String[] args)
      throws SQLException, ClassNotFoundException, IOException {
    String[] queries;
    // With no arguments, the whole content of misure.sql in the working directory becomes one
    // query string, sent as a single statement.
    if (args.length == 0) {
      InputStream stream = new FileInputStream("misure.sql");
      String query = ConnectionManager.loadTemplate(stream);
      // The stream is closed by hand because it is not opened in a try-with-resources block.
      stream.close();
      queries = new String[] { query };
    } else {
      queries = args;
    }
    // Each argument is a separate query, sent on port 1521.
    execute(MisureSql.IP, 1521, MisureSql.SID, MisureSql.USER, MisureSql.PASSWORD, queries);
  }
}
