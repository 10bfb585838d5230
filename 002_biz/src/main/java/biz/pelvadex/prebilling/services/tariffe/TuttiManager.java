/*
 * Destination manager that covers both the dispatcher and the reseller sides. compute runs the
 * inherited dispatcher computation first and then the reseller one, with identical arguments. The
 * two factory methods return the Tutti variants of the tariff export and rectification export
 * strategies. hasReseller and hasDispatcher both report true, matching compute. getAmbiti turns a
 * company name into a pair of ambito patterns.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

class TuttiManager extends AbstractDestinatariManager
{

  /**
   * Hands every argument to a new ExportTariffeTuttiStrategy in the same order, so each call gets
   * a fresh strategy and none is shared between runs.
   */
  @Override
  public AbstractExportTariffeStrategy getExportTariffeStrategy(boolean firstRun, int annoDateFixing, Month meseDateFixing, 
      Date dataInizio, TipoCalcolo tipoCalcolo,
      PrebillingConfiguration prebillingConfiguration, TalkManager talkManager) {
    return new ExportTariffeTuttiStrategy(firstRun, annoDateFixing, meseDateFixing, dataInizio, tipoCalcolo, prebillingConfiguration, talkManager);
  }
  
  /**
   * Follows the same pattern for rectifications: each call builds a new
   * ExportRettificheTariffeTuttiStrategy and passes it all fourteen arguments unchanged.
   */
  @Override
  public ServiceStrategy getExportRettificheTariffeStrategy(int anno, Month mese, TipoCalcolo tipoCalcolo,
      String onlyPod, String codiceRetrailer, boolean scivoloEnabled, boolean scivoloForced,
      TipoTrattamento tipoTrattamento, boolean scivoloGiadaEnabled, PrebillingConfiguration prebillingConfiguration,
      GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao, TalkManager talkManager) {
    return new ExportRettificheTariffeTuttiStrategy(anno, mese, tipoCalcolo, onlyPod, codiceRetrailer,
        scivoloEnabled, scivoloForced, tipoTrattamento, 
        scivoloGiadaEnabled,
        prebillingConfiguration, giadaDao, misureDao, indiciDao,
        talkManager);
  }
  
  @Override
  public ContrattoWrapper getHandler(Contratto contratto)
  {
    throw new RuntimeException("not implemented");
  }
  
  @Override
  public void compute(ServiceStatus serviceStatus, int anno, Month mese, TipoCalcolo tipoCalcolo,
      String onlyPod, Set<String> set, Map<String, Multipunto> mapMultiPdo,
      String codiceRetrailer, MisureDao misureDao, GiadaDao giadaDao,
      PrebillingConfiguration prebillingConfiguration,
      TalkManager talkManager, int annoDateFixingInt, Month meseDateFixing,
      int annoOraInizio, Month meseOraInizio, boolean scivoloEnabled,
      boolean scivoloForced, TipoTrattamento tipoTrattamento,
      boolean scivoloGiadaEnabled) throws CalendarNotFoundException,
      MissingIndiceException, InconsistentOptionException
  {
    // Dispatcher work runs first and reseller work second. If computeDispatcher throws one of the
    // declared exceptions, computeReseller is not reached for this call, and any work the first
    // step already did is not undone here.
    computeDispatcher(serviceStatus, anno, mese, tipoCalcolo, onlyPod, set, mapMultiPdo,
        codiceRetrailer, misureDao, giadaDao, prebillingConfiguration, talkManager, annoDateFixingInt,
        meseDateFixing, annoOraInizio, meseOraInizio, scivoloEnabled,
        scivoloForced, tipoTrattamento, scivoloGiadaEnabled);
    computeReseller(serviceStatus, anno, mese, tipoCalcolo, onlyPod, set, mapMultiPdo, codiceRetrailer,
        misureDao, giadaDao, prebillingConfiguration, talkManager, annoDateFixingInt, meseDateFixing,
        annoOraInizio, meseOraInizio, scivoloEnabled, scivoloForced, tipoTrattamento, scivoloGiadaEnabled);
  }
  
  @Override
  public String getSuffix()
  {
    throw new RuntimeException("not implemented");
  }
  
  /**
   * Returns true, as does hasDispatcher, consistent with compute always running both the
   * dispatcher and the reseller parts.
   */
  @Override
  public boolean hasReseller()
  {
    return true;
  }
  
  @Override
  public boolean hasDispatcher()
  {
    return true;
  }
  
  @Override
  public boolean isTariffaElaborata(Pdo pdo)
  {
    throw new RuntimeException("not implemented");
  }
  
  @Override
  public boolean isTariffeElaborate(List<Mno> listaMisure)
  {
    throw new RuntimeException("not implemented");
  }
  
  @Override
  public List<ContrattoEle> getContratti(GiadaDao giadaDao, int anno, Month mese,
      Set<String> set, String codiceRetrailer)
  {
    throw new RuntimeException("not implemented");
  }
  
  @Override
  public void setTariffe(ServiceStatus serviceStatus,
      ListMap<String, TariffaMultiApplicazione> listmap)
  {
    throw new RuntimeException("not implemented");
  }
  
  /**
   * Returns two patterns for a non-empty name: for example, "XYZ" gives ["%-XYZ", "%-*"]. An empty
   * name gives an empty list, and a null name throws NullPointerException from isEmpty.
   */
  @Override
  public List<String> getAmbiti(String ragioneSociale) {
    List<String> ambitoList = new ArrayList<>();
    if (!ragioneSociale.isEmpty()) {
      // Joins the prefix "%-" directly to the name with no trimming, so any leading or trailing
      // spaces in ragioneSociale stay inside the pattern.
      ambitoList.add(new StringBuilder("%-").append(ragioneSociale).toString());
      
      // Added after the name-specific pattern, so whenever a name is given the list holds the
      // specific pattern first and the generic one second.
      ambitoList.add("%-*");
      
    }
    // Returns a new ArrayList on each call, so a caller can modify it without affecting later
    // calls.
    return ambitoList ;
  }
  
  @Override
  public String getAzienda(ContrattoEle contratto)
  {
    throw new RuntimeException("not implemented");
  }
  
}
