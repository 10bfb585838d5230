/*
 * Holds the state of one service run, identified by idEsecuzione: counters of processed objects
 * per company, the map of known applications, and a cache of sub-application lists per application
 * and month. Counters are updated through count, which creates a company's CountMap on first use
 * through CountMapHandler. setApplicazioni must be called before any getApplicazione lookup,
 * because the constructor leaves that map null. Callers such as TariffeCommonHelper read and fill
 * the sub-application cache and treat a null result as a miss.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.CountMap;
import org.lanbenex.pelvadex.structures.MapHandler;
import org.lanbenex.pelvadex.structures.StructuresHelper;

public class BasicServiceStatus {

   /**
    * Raccolta dei risultati, indicizzata per azienda. I valori della
    * <em>CountMap</em> sono il numero di oggetti processati suddivisi
    * per tipo.
    *
    */
   protected Map<String, CountMap<String>> results;

   /**
    * Il file dei risultati.
    *
    */
   @Deprecated
   private String fileResults;

   /**
    * Mappa di tutte le applicazioni note al sistema.
    */
   private Map<String, Applicazione> applicazioni;

   /**
    * Mappa che mantiene una cache di tutte le subapplicazioni associate
    * a determinata applicazione per uno specifico mese.
    *
    */
   private Map<String, List<Applicazione>> subapplicazioni;

   private final String idEsecuzione;

   public BasicServiceStatus(String idEsecuzione) {
      this.idEsecuzione = idEsecuzione;
      // A LinkedHashMap keeps companies in the order they were first counted.
      this.results = new LinkedHashMap<String, CountMap<String>>();
      this.subapplicazioni = new HashMap<String, List<Applicazione>>();
   }

   public Map<String, CountMap<String>> getResults() {
      return results;
   }

   @Deprecated
   public String getFileResults() {
      return fileResults;
   }

   @Deprecated
   public void setFilesResults(String absolutePath) {
      this.fileResults = absolutePath;
   }

   public void count(String azienda, String flusso, int weight) {
      CountMap<String> azResults = getResults(azienda);
      azResults.increment(flusso, weight);
   }

   /**
    * StructuresHelper works through the handler for get, put and create. A DataNotFoundException
    * is rethrown unchecked, so count never declares it.
    */
   private CountMap<String> getResults(String azienda) {
      MapHandler<CountMap<String>, Map<String, CountMap<String>>> handler = new CountMapHandler();
      try {
         CountMap<String> countMap = StructuresHelper.get(azienda,
               results, handler);
         return countMap;
      }
      catch (DataNotFoundException exc) {
         throw new RuntimeException(exc);
      }
   }

   public void setApplicazioni(
         Map<String, Applicazione> applicazioni) {
      this.applicazioni = applicazioni;
   }

   public Applicazione getApplicazione(Contratto contratto) {
      String reseller = contratto.getReseller();
      int tipoApp = contratto.getTipoApplicazione();
      return getApplicazione(reseller, tipoApp);
   }

   public Applicazione getApplicazione(String reseller,
         int tipoApp) {
      // Tries the reseller-specific key first, then the key with an empty reseller, then builds a
      // default with BOTH, NON_FLAT and ANNUALE. The default is not stored, so each miss yields a
      // new instance.
      String key = Applicazione.getKey(reseller, tipoApp);
      Applicazione applicazione = applicazioni.get(key);
      if (applicazione == null) {
         key = Applicazione.getKey("", tipoApp);
         applicazione = applicazioni.get(key);
         if (applicazione == null) {
            applicazione = new Applicazione("", tipoApp,
                  TipoTrattamento.BOTH, TipoFlat.NON_FLAT,
                  TipoProfilo.ANNUALE);
         }
      }
      return applicazione;
   }

   private static String getSubappKey(Applicazione applicazione,
         int anno, Month mese) {
      // Joins the application key, the year and the month name with no separator.
      return new StringBuilder().append(applicazione.getKey()).append(anno)
            .append(mese.toString()).toString();
   }

   public List<Applicazione> getSubapplicazioni(
         Applicazione applicazione, int anno, Month mese) {
      String key = getSubappKey(applicazione, anno, mese);
      // Returns null when nothing is cached for that application and month.
      return subapplicazioni.get(key);
   }

   public void setSubapplicazioni(Applicazione applicazione,
         int anno, Month mese, List<Applicazione> subapplicazioni) {
      String key = getSubappKey(applicazione, anno, mese);
      this.subapplicazioni.put(key, subapplicazioni);
   }

   public String getIdEsecuzione() {
      return idEsecuzione;
   }

   public Logger getLogger() {
      // The logger is named after the run id, so every call within one run logs under the same
      // name.
      return Logger.getLogger(idEsecuzione);
   }
}
