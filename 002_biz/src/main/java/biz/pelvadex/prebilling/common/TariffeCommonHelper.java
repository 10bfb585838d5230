/*
 * Shared rate helpers. One resolves an application's sub-applications for a month through the
 * run's cache. The other checks whether both a contract and an application admit the contract's
 * regime at the start of a month.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.dao.BasicMisureDao;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

public class TariffeCommonHelper {

   /**
    * Restituisce l'elenco delle subapplicazioni associate ad una
    * applicazione per il mese indicato, usando la cache dello status.
    */
   public static List<Applicazione> getSubapplicazioni(
         Applicazione applicazione, int anno, Month mese,
         BasicServiceStatus status, BasicMisureDao dao) {
      List<Applicazione> subapplicazioni = status
            .getSubapplicazioni(applicazione, anno, mese);
      // On a miss, the DAO supplies sub-application type codes. Each code is resolved with the
      // parent's reseller through status.getApplicazione, so unknown types fall back to defaults.
      // The list is cached even when empty, so the DAO is queried only once per cache key in a
      // status.
      if (subapplicazioni == null) {
         subapplicazioni = new ArrayList<Applicazione>();
         List<Integer> tipiSubapp = dao.getSubapplicazioni(applicazione,
               anno, mese);
         String reseller = applicazione.getReseller();
         for (Integer tipoSubapp : tipiSubapp) {
            Applicazione subapplicazione = status.getApplicazione(reseller, tipoSubapp);
            subapplicazioni.add(subapplicazione);
         }
         status.setSubapplicazioni(applicazione, anno, mese,
               subapplicazioni);
         return subapplicazioni;
      }
      else {
         return subapplicazioni;
      }
   }

   public static boolean checkTrattamento(Contratto contratto, int anno,
         Month mese, Applicazione applicazione,
         TipoTrattamento tipoTrattamento) {
      // Uses the first day of the month as the reference date for the regime check.
      Date inizioMese = CalendarTools.getDate(anno, mese, 1);
      return checkTrattamento(contratto, inizioMese, applicazione,
            tipoTrattamento);
   }

   public static boolean checkTrattamento(Contratto contratto,
         Date inizioMese, Applicazione applicazione,
         TipoTrattamento tipoTrattamento) {
      // The regime flag is computed once and passed to both checks. The application check runs
      // only when the contract check passes.
      boolean regime = contratto.isRegime(inizioMese);
      if (checkTrattamentoContratto(tipoTrattamento, regime) && checkTrattamentoApplicazione(applicazione,
            regime)) {
         return true;
      }
      else {
         return false;
      }
   }

   private static boolean checkTrattamentoContratto(
         TipoTrattamento tipoTrattamento, boolean regime) {
      return tipoTrattamento.checkRegime(regime);
   }

   private static boolean checkTrattamentoApplicazione(
         Applicazione applicazione, boolean regime) {
      TipoTrattamento tipoTrattamento = applicazione.getTipoTrattamento();
      return tipoTrattamento.checkRegime(regime);
   }
}
