/*
 * Run-logging DAO contract; extending Sequence lets one implementation also supply the run id
 * sequence.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.config.Sequence;

import java.util.Date;
import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.db.LoggingDao;

public interface BasicPrebillingDao extends Sequence, LoggingDao {

  void insertRun(String servizio, String idEsecuzione, Date ora, String api, String reseller,
      LinkedHashMap<String, Object> params);

  void updateRun(String idEsecuzione, Date ora);

  String[] getTemporaryTableNames();

}
