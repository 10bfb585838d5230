/*
 * Records the start and end of each run in the elaborazioni table and draws run ids from a
 * database sequence. insertRun is expected before updateRun for the same id, since the update only
 * sets the end time on an existing row. Each database failure that the library reports as a
 * checked exception is rethrown unchecked.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.CommonHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.db.ConnectionManager;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.json.JsonTools;

public abstract class AbstractJdbcPrebillingDao extends ConnectionManager
    implements BasicPrebillingDao {

  public AbstractJdbcPrebillingDao(String database, DbmsType type, String db, String user,
      String pass) {
    super(database, type, db, user, pass);
  }

  /**
   * The start time is written with the timestamp format and read back by to_timestamp with
   * 'yyyymmddhh24miss', so the two patterns must stay in step. Params are stored as one JSON text
   * column.
   */
  @Override
  public void insertRun(String servizio, String idEsecuzione, Date ora, String api,
      String reseller, LinkedHashMap<String, Object> params) {
    DateFormat df = CommonHelper.getTimestampFormat();
    QueryTemplate template = new QueryTemplate("INSERT INTO elaborazioni (servizio, "
        + "id_esecuzione, inizio, api, reseller, params) VALUES ( "
        + " :servizio:, " + " :id_esecuzione:, " + " to_timestamp(:inizio:, 'yyyymmddhh24miss'), "
        + " :api:, " + " :reseller:, " + " :params:)");
    template.replace(":servizio:", servizio);
    template.replace(":id_esecuzione:", idEsecuzione);
    template.replace(":inizio:", ora, df);
    template.replace(":api:", api);
    template.replace(":reseller:", reseller);
    String jsonParams = JsonTools.toJson(params);
    template.replace(":params:", jsonParams);
    try {
      executeInsert(template);
    }
    catch (DuplicateKeyException exc) {
      throw new RuntimeException(exc);
    }
  }

  @Override
  public void updateRun(String idEsecuzione, Date ora) {
    DateFormat df = CommonHelper.getTimestampFormat();
    QueryTemplate template =
        new QueryTemplate("UPDATE elaborazioni SET fine=to_timestamp(:fine:, 'yyyymmddhh24miss')"
            + " WHERE id_esecuzione=:id_esecuzione:");
    template.replace(":id_esecuzione:", idEsecuzione);
    template.replace(":fine:", ora, df);
    try {
      executeUpdate(template);
    }
    catch (DuplicateKeyException | DataNotFoundException exc) {
      throw new RuntimeException(exc);
    }

  }

  @Override
  public long getNextValue() {
    long result;
    String sql = "select identificativo_esecuzione.nextval from dual";
    try {
      result = queryForInt(sql);
    }
    catch (DataNotFoundException exc) {
      throw new RuntimeException(exc);
    }
    return result;
  }

  @Override
  public String[] getTemporaryTableNames() {
    return new String[] {};
  }

}
