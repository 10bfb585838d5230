package biz.pelvadex.prebilling.common.config;

import java.io.File;
import java.util.Date;

import org.lanbenex.pelvadex.db.DbmsType;

/**
 * Read-only access to prebilling settings: version, reference date, connection parameters for both
 * databases, working folders and price checks.
 */
public interface BasicPrebillingConfiguration {

  String getVersion();

  Date getToDay();

  boolean isLogMemory();

  /*
   * parametri di connessione al db di giada
   */
  String getGiadaHost();

  DbmsType getGiadaType();

  String getGiadaDbName();

  String getGiadaDbUser();

  String getGiadaDbPassword();

  /*
   * parametri di connessione al db di misure
   */
  String getMisureHost();

  DbmsType getMisureType();

  String getMisureDbName();

  String getMisureDbUser();

  String getMisureDbPassword();

  /*
   * cartelle di lavoro e di output
   */
  File getTmpFolder();

  File getCodaFolder();

  File getResellerOutputFolder(String reseller);

  /**
   * The reference date moved back by the given number of days.
   */
  Date getTimeout(int days);

  int getLunghezzaMatricola();

  int getCifreTariffe();

  /**
   * The sequence is asked for a value only when no fixed run id is configured.
   */
  String getIdEsecuzione(String defaultId, Sequence sequenceChecker);

  /**
   * tolleranza per test aritmetici sui prezzi
   * 
   */
  double getTolleranzaPrezzi();

  /** check sui prezzi abilitato? */
  boolean isCheckPrezzi();

  /** esportazione dei valori nulli abilitata? */
  boolean isNullExported();

  String getCodiceCauVar();
}
