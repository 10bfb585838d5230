/*
 * Groups meter readings (Mno) into one MisureAzienda bucket per company code, kept in insertion
 * order. The four public addMisure* entry points differ only in the TipoDispatcher they pass to
 * addMisure. addMisure sends activation and power-change flows straight to ServiceStatus and runs
 * every other reading through addMisura. addMisura resolves the Pod, checks dates and flat-rate
 * values, and either stores the reading through the dispatcher or records it on the status as
 * excluded, suspended or obsolete. Every rejection record and warning is created only when
 * talkManager is non-null; otherwise rejected readings are dropped. Buckets are created lazily by
 * getMisureAzienda.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class MappaMisureAzienda extends LinkedHashMap<String, MisureAzienda> implements Iterable<MisureAzienda> {
   private static final long serialVersionUID = 1L;
   /**
    * Flow codes matched exactly and case-sensitively in addMisure; readings with these codes skip
    * per-reading checks and go to status.addMisuraPrestazione.
    */
   public static final List<String> FLUSSI_ATTIVAZIONE;
   public static final List<String> FLUSSI_VARIAZIONE_POTENZA;
   /**
    * May be null; each warning and each MnoResult recorded for a rejected reading is guarded by a
    * null check on this field.
    */
   private final TalkManager talkManager;
   private final Reseller reseller;
   private final TipoEstrazione tipo;
   private final MisureDao misureDao;
   /**
    * Formats reading dates passed as parameters to warning sentences.
    */
   private final DateFormat dateFormat;

   public MappaMisureAzienda(TipoEstrazione tipo, Reseller reseller, TalkManager talkManager, MisureDao misureDao) {
      this.tipo = tipo;
      this.reseller = reseller;
      this.talkManager = talkManager;
      this.misureDao = misureDao;
      this.dateFormat = CommonHelper.getDataFormat();
   }

   /**
    * True when the reseller does not accept the pod's company, or when tipo.match(false) is false;
    * the second test does not depend on the pod, so it either skips or admits every pod alike.
    */
   private boolean ignore(Pod pod) {
      String azienda = pod.getAzienda();
      return !this.reseller.match(azienda) || !this.tipo.match(false);
   }

   /**
    * LinkedHashMap values, so buckets come back in the order getMisureAzienda first created them.
    */
   public Iterator<MisureAzienda> iterator() {
      return this.values().iterator();
   }

   /**
    * The for-update assigns value after each body run, so the loop stops at the first bucket whose
    * contains returns true; an empty map returns false.
    */
   public boolean containsPod(String codicePod) {
      boolean value = false;
      Iterator<MisureAzienda> iterator = this.iterator();

      MisureAzienda misureAzienda;
      for(value = false; !value && iterator.hasNext(); value = misureAzienda.contains(codicePod)) {
         misureAzienda = iterator.next();
      }

      return value;
   }

   /**
    * The bucket is created if absent; the declared exception can only come from
    * MisureAzienda.addSwitchout, since getMisureAzienda does not throw.
    */
   public void addSwitchout(Pod pod, Mno mno) throws DataNotFoundException {
      MisureAzienda misureAzienda = this.getMisureAzienda(pod);
      misureAzienda.addSwitchout(pod, mno);
   }

   public void addSmis(Pod pod, ExtMno smis) {
      MisureAzienda misure = this.getMisureAzienda(pod);
      misure.addSmis(pod, smis);
   }

   /**
    * The chosen dispatcher decides how a reading is stored and into which status lists excluded,
    * suspended and obsolete results go.
    */
   public void addMisurePeriodo(ServiceStatus status, List<Mno> mnos, PodMap pods, SafeListMap<String, Pdo> pdos) {
      TipoDispatcher dispatcher = new PeriodoDispatcher();
      this.addMisure(status, mnos, pods, pdos, dispatcher);
   }

   public void addPdo2GR(ServiceStatus status, List<Mno> mnos, PodMap pods, SafeListMap<String, Pdo> pdos) {
      TipoDispatcher dispatcher = new Pdo2GRDispatcher();
      this.addMisure(status, mnos, pods, pdos, dispatcher);
   }

   public void addMisureTecniche(ServiceStatus status, List<Mno> mnos, PodMap pods, SafeListMap<String, Pdo> pdos) {
      TipoDispatcher dispatcher = new TecnicheDispatcher();
      this.addMisure(status, mnos, pods, pdos, dispatcher);
   }

   public void addMisureSospette(ServiceStatus status, List<Mno> mnos, PodMap pods, SafeListMap<String, Pdo> pdos) {
      TipoDispatcher dispatcher = new SospetteDispatcher();
      this.addMisure(status, mnos, pods, pdos, dispatcher);
   }

   /**
    * First pass finds the earliest and latest reading dates, starting from end-of-time and the
    * epoch so that any real date replaces them; an empty list leaves both unchanged.
    */
   private void addMisure(ServiceStatus status, List<? extends Mno> mnos, PodMap pods, SafeListMap<String, Pdo> pdos, TipoDispatcher tipoDispatcher) {
      Class<? extends MappaMisureAzienda> myClass = (Class<? extends MappaMisureAzienda>) this.getClass();
      String className = myClass.getSimpleName();
      Date startDate = CalendarTools.getEndOfTime();
      Date endDate = new Date(0L);
      Iterator<? extends Mno> iterator = mnos.iterator();

      Date dataMisura;
      while(iterator.hasNext()) {
         Mno mno = iterator.next();
         dataMisura = mno.getDataMisura();
         if (dataMisura.before(startDate)) {
            startDate = dataMisura;
         }

         if (dataMisura.after(endDate)) {
            endDate = dataMisura;
         }
      }

      int count = 0;
      Logger logger = status.getLogger();
      Iterator<? extends Mno> iterator2 = mnos.iterator();

      while(iterator2.hasNext()) {
         Mno mno = iterator2.next();
         String codicePod = mno.getCodicePod();
         // Records the class name and current pod code in PrebillingContext before each reading is
         // handled.
         PrebillingContext.setContext(className, new StringBuilder("codice pod: ").append(codicePod).toString());
         String flusso = mno.getCodiceFlusso();
         if (!FLUSSI_ATTIVAZIONE.contains(flusso) && !FLUSSI_VARIAZIONE_POTENZA.contains(flusso)) {
            this.addMisura(status, mno, pods, pdos, tipoDispatcher);
         } else {
            status.addMisuraPrestazione(codicePod, mno);
         }

         ++count;
         // Progress is logged after every 10000 readings, whichever branch took them: a list of
         // 25000 logs at 10000 and 20000, a list of 9999 logs nothing.
         if (count % 10000 == 0) {
            logger.info(new StringBuilder("misure elaborate: ").append(count).toString());
         }
      }

   }

   /**
    * Checks run in a fixed order: pod lookup, end-of-contract date, KX handling, consumption start
    * date, flat-rate validity, reseller filter; the first failing check decides the outcome, and
    * only a reading passing all reaches the storing overload.
    */
   private void addMisura(ServiceStatus status, Mno mno, PodMap pods, SafeListMap<String, Pdo> pdos, TipoDispatcher tipoDispatcher) {
      String codicePod = mno.getCodicePod();

      try {
         Date dataMisura = mno.getDataMisura();
         String dispatcher = mno.getCodContrDisp();
         // Pods are looked up by dispatcher code plus pod code; a miss throws
         // DataNotFoundException, handled below as a suspended reading.
         Pod pod = pods.get(dispatcher, codicePod);
         String azienda = pod.getAzienda();
         // The company is set before any check, so excluded and suspended readings also carry it.
         mno.setCdaziend(azienda);
         // A null end date means no end; a reading dated exactly on the end date is not after it
         // and passes.
         Date fine = pod.getDataFine(dataMisura);
         if (fine != null && dataMisura.after(fine)) {
            if (this.talkManager != null) {
               ErroriElaborazione errore = ErroriElaborazione.POD_NOTACTIVE;
               String message = errore.getMessage();
               Warning sentence = new Warning("acquisizione.letture", message);
               sentence.addParam(codicePod);
               sentence.addParam(this.dateFormat.format(dataMisura));
               sentence.setCss("alert-danger");
               this.talkManager.addSentence(sentence);
               String descrizione = this.talkManager.getMessage(sentence);
               MnoResult result = new MnoResult(mno, errore, descrizione);
               tipoDispatcher.addEscluso(status, result);
            }
         } else {
            // Runs only for readings within the contract end, and before the consumption-start
            // check.
            StrategyHelper.handleKX(pod, mno);
            if (dataMisura.before(pod.getInizioConsumi())) {
               if (this.talkManager != null) {
                  Warning sentence = new Warning("acquisizione.letture", "date.beforeStart");
                  sentence.addParam(codicePod);
                  sentence.setCss("alert-danger");
                  this.talkManager.addSentence(sentence);
                  String descrizione = this.talkManager.getMessage(sentence);
                  MnoResult result = new MnoResult(mno, ErroriElaborazione.DATA_BEFORESTART, descrizione);
                  tipoDispatcher.addEscluso(status, result);
               }
            } else {
               ErroriElaborazione errore = checkForfettari(pod, mno);
               if (errore == ErroriElaborazione.OK) {
                  // Readings for ignored pods are dropped without any warning or status record.
                  if (!this.ignore(pod)) {
                     this.addMisura(tipoDispatcher, pod, mno, pdos, status);
                  }
               } else if (this.talkManager != null) {
                  String message = errore.getMessage();
                  Warning sentence = new Warning("acquisizione.letture", message);
                  sentence.addParam(codicePod);
                  sentence.addParam(this.dateFormat.format(dataMisura));
                  sentence.setCss("alert-danger");
                  this.talkManager.addSentence(sentence);
                  String descrizione = this.talkManager.getMessage(sentence);
                  MnoResult result = new MnoResult(mno, errore, descrizione);
                  tipoDispatcher.addSospeso(status, result);
               }
            }
         }
      } catch (DataNotFoundException e) {
         if (this.talkManager != null) {
            String message = e.getMessage();
            String key = e.getKey();
            Warning sentence = new Warning("acquisizione.letture", message);
            sentence.addParam(key);
            this.talkManager.addSentence(sentence);
            String descrizione = this.talkManager.getMessage(sentence);
            ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(e);
            MnoResult result = new MnoResult(mno, errore, descrizione);
            tipoDispatcher.addSospeso(status, result);
         }
      }

   }

   /**
    * Non-flat-rate readings are always OK. A flat-rate reading needs only its first band value
    * (EAM for mono treatment, else EAF1) set, with EAF2 and EAF3 null, otherwise
    * FORFETTARIO_SCARTATO_MISURE. The pod must then reset on the reading date, otherwise
    * FORFETTARIO_SCARTATO_CONTATORE. Finally the day before the period start must equal the pod's
    * dataMax: a period starting on the first of a month needs dataMax on the last day of the
    * previous month, otherwise FORFETTARIO_SCARTATO_DATA.
    */
   private static ErroriElaborazione checkForfettari(Pod pod, Mno mno) {
      ErroriElaborazione errore = ErroriElaborazione.OK;
      if (mno.isForfait()) {
         Date dataMisura = mno.getDataMisura();
         Date dataMax = pod.getDataMax();
         Date dataInizioPeriodo = mno.getDataInizioPeriodo();
         Date dataCheck = CalendarTools.previousDay(dataInizioPeriodo);
         String eaf1 = mno.getTrattamento().isMono() ? mno.getEAM() : mno.getEAF1();
         String eaf2 = mno.getEAF2();
         String eaf3 = mno.getEAF3();
         if (!isEmpty(eaf1) && isEmpty(eaf2) && isEmpty(eaf3)) {
            if (!pod.isAzzeramento(dataMisura)) {
               errore = ErroriElaborazione.FORFETTARIO_SCARTATO_CONTATORE;
            } else if (!dataCheck.equals(dataMax)) {
               errore = ErroriElaborazione.FORFETTARIO_SCARTATO_DATA;
            }
         } else {
            errore = ErroriElaborazione.FORFETTARIO_SCARTATO_MISURE;
         }
      }

      return errore;
   }

   /**
    * Only null counts as empty; any non-null string, including an empty one, counts as a value.
    */
   private static boolean isEmpty(String value) {
      if (value == null) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Does nothing unless status.checkRiconfigurazione2GR accepts the pod, so refused readings
    * leave no record. An RNO transition goes to the reconfiguration list. Otherwise the dispatcher
    * compares the reading date with the first smis date, and a refusal suspends the reading as
    * BLOCKED_PDO.
    */
   private void addMisura(TipoDispatcher dispatcher, Pod pod, Mno mno, SafeListMap<String, Pdo> pdos, ServiceStatus status) {
      String codicePod = pod.getCodice();
      if (status.checkRiconfigurazione2GR(codicePod)) {
         if (checkTransizioneRno(mno, pod)) {
            MisuraMno misuraMno = new MisuraMno(pod, mno);
            status.addRiconfigurazioneMno(misuraMno);
         } else {
            Date dataMisura = mno.getDataMisura();
            Date dataMisuraPrestazione = this.getDataMisuraPrestazione(pod);
            if (dispatcher.checkDataPrestazione(dataMisura, dataMisuraPrestazione)) {
               // Reset on the reading date with a non-flat-rate reading: a new supply is
               // suspended, a PDO transition updates the Pdo, an RNO2G reading is stored with a
               // Pdo2GR dispatcher, and anything else is suspended as an hourly pod.
               if (pod.isAzzeramento(dataMisura) && !mno.isForfait()) {
                  if (pod.isNuovaFornitura()) {
                     this.nuovaFornitura(mno, dispatcher, status);
                  } else {
                     List<Pdo> pdo = getPdo(pdos, codicePod);
                     if (checkTransizionePdo(mno, pdo)) {
                        this.transizionePdo(mno, pdo, status);
                        status.addRiconfigurazionePod2GR(mno);
                     } else {
                        if (mno.getCodiceFlusso().equals("RNO2G")) {
                           // The Pdo2GR dispatcher replaces the caller's one, and the return skips
                           // podOrario, so RNO2G readings are stored rather than suspended.
                           TipoDispatcher dispatcher2G = new Pdo2GRDispatcher();
                           this.addMisura(dispatcher2G, pod, mno, status);
                           return;
                        }

                        this.podOrario(mno, pdo, status);
                     }
                  }
               } else if (pod.isAttesaSnm()) {
                  this.attesaSnm(mno, status);
               } else {
                  this.addMisura(dispatcher, pod, mno, status);
               }
            } else if (this.talkManager != null) {
               Sentence sentence = new Warning("acquisizione.letture", "blocked.pdo");
               sentence.addParam(codicePod);
               this.talkManager.addSentence(sentence);
               String descrizione = this.talkManager.getMessage(sentence);
               MnoResult result = new MnoResult(mno, ErroriElaborazione.BLOCKED_PDO, descrizione);
               dispatcher.addSospeso(status, result);
            }
         }
      }

   }

   /**
    * When the pod's company has no bucket yet, end-of-time is returned, which puts the comparison
    * date as late as possible.
    */
   public Date getDataMisuraPrestazione(Pod pod) {
      String azienda = pod.getAzienda();
      MisureAzienda misureAzienda = this.get(azienda);
      Date dataMisuraPrestazione;
      if (misureAzienda == null) {
         dataMisuraPrestazione = CalendarTools.getEndOfTime();
      } else {
         MnoPod misurePod = misureAzienda.getMisure(pod);
         Collection<ExtMno> smis = misurePod.getSmis();
         dataMisuraPrestazione = getDataMisuraPrestazione(smis);
      }

      return dataMisuraPrestazione;
   }

   private static Date getDataMisuraPrestazione(Collection<ExtMno> smis) {
      // Uses the date of the first smis in the collection's iteration order; an empty collection
      // gives end-of-time.
      return smis.isEmpty() ? CalendarTools.getEndOfTime() : smis.iterator().next().getMno().getDataMisura();
   }

   /**
    * True only when all hold: flow code starts with RNO, the reading is on the pod's dataMax, the
    * day after is the installation date and the pod counts as new then, and at least one of ka,
    * kr, kp differs exactly from the pod's value on the reading date.
    */
   private static boolean checkTransizioneRno(Mno mno, Pod pod) {
      String codiceFlusso = mno.getCodiceFlusso();
      Date dataMisura = mno.getDataMisura();
      Date dataMax = pod.getDataMax();
      Date dataNext = CalendarTools.nextDay(dataMisura);
      Date dataInst = pod.getDataInst(dataNext);
      double kaMno = mno.getKa().doubleValue();
      double krMno = mno.getKr().doubleValue();
      double kpMno = mno.getKp().doubleValue();
      double kaPod = pod.getKa(dataMisura);
      double krPod = pod.getKr(dataMisura);
      double kpPod = pod.getKp(dataMisura);
      boolean podNuovo = pod.isPodNuovo(dataNext);
      return codiceFlusso.startsWith("RNO") && dataMisura.equals(dataMax) && dataNext.equals(dataInst) && (kaMno != kaPod || krMno != krPod || kpMno != kpPod) && podNuovo;
   }

   /**
    * Loads the consolidated Pdo for the reading's year and month. With no existing Pdo it is added
    * to the status; otherwise its monthly readings and ids are copied onto the last Pdo in the
    * list, which is changed in place.
    */
   private void transizionePdo(Mno mno, List<Pdo> pdoList, ServiceStatus status) {
      String codicePod = mno.getCodicePod();
      Date dataMisura = mno.getDataMisura();
      PelvadexCalendar calendar = new PelvadexCalendar(dataMisura);
      int anno = calendar.getAnno();
      Month mese = calendar.getMese();

      try {
         Pdo pdo = this.misureDao.getPdoConsolidato(codicePod, anno, mese, dataMisura);
         if (pdoList.isEmpty()) {
            status.addPdo(pdo);
         } else {
            RilMese rilMese = pdo.getRilMese();
            Set<String> id = pdo.getId();
            pdo = pdoList.get(pdoList.size() - 1);
            pdo.setRilMese(rilMese);
            pdo.setId(id);
         }

      } catch (DataNotFoundException exc) {
         // Wrapped as unchecked, so it escapes addMisura's DataNotFoundException handler and stops
         // the whole addMisure loop.
         throw new RuntimeException(exc);
      }
   }

   /**
    * A reading judged an obsolete correction is itself reported as obsolete and never reaches the
    * dispatcher. Otherwise the dispatcher stores it and may return a displaced reading, which is
    * reported instead. The warning shows the incoming reading's date, while MnoResult holds the
    * returned reading.
    */
   private void addMisura(TipoDispatcher dispatcher, Pod pod, Mno mno, ServiceStatus status) {
      MisureAzienda misureAzienda = this.getMisureAzienda(pod);
      Mno obsoleto;
      if (checkRettificaObsoleta(pod, mno)) {
         obsoleto = mno;
      } else {
         obsoleto = dispatcher.addMisura(misureAzienda, pod, mno);
      }

      if (obsoleto != null && this.talkManager != null) {
         Warning sentence = new Warning("acquisizione.letture", "obsoleto");
         String codicePod = pod.getCodice();
         sentence.addParam(codicePod);
         sentence.addParam(this.dateFormat.format(mno.getDataMisura()));
         sentence.setCss("alert-warning");
         this.talkManager.addSentence(sentence);
         String descrizione = this.talkManager.getMessage(sentence);
         MnoResult result = new MnoResult(obsoleto, ErroriElaborazione.OBSOLETO, descrizione);
         dispatcher.addObsoleto(status, result);
      }

   }

   /**
    * Since && binds tighter than ||, this is true in either of two cases. First: the reading is
    * before dataMax, its upper-cased flow code is not a MOROSITA code, it is not a month end, the
    * next day is not the contract start, and ccLettur is not "11" or installation is not the next
    * day. Second: the reading is estimated and not after dataMax.
    */
   private static boolean checkRettificaObsoleta(Pod pod, Mno mno) {
      Date dataMax = pod.getDataMax();
      Date dataMisura = mno.getDataMisura();
      Date expectedStartDate = CalendarTools.nextDay(dataMisura);
      Date dataInizioContratto = pod.getDataInizio(expectedStartDate);
      Date dataInst = pod.getDataInst(expectedStartDate);
      boolean stimata = mno.isStimata();
      String codiceFlusso = mno.getCodiceFlusso().toUpperCase();
      String ccLettur = pod.getCcLettur(expectedStartDate);
      return dataMisura.before(dataMax) && !StrategyHelper.MOROSITA.contains(codiceFlusso) && !CalendarTools.isFineMese(dataMisura) && !expectedStartDate.equals(dataInizioContratto) && (!"11".equals(ccLettur) || !dataInst.equals(expectedStartDate)) || stimata && !dataMisura.after(dataMax);
   }

   /**
    * Ignores the dispatcher: flow codes containing "pdo2g" in any case go to the PDO2GR suspended
    * list, all others to the PNO suspended list.
    */
   private void attesaSnm(Mno mno, ServiceStatus status) {
      if (this.talkManager != null) {
         String codicePod = mno.getCodicePod();
         Warning sentence = new Warning("acquisizione.letture", "attesa.snm");
         sentence.addParam(codicePod);
         sentence.setCss("alert-warning");
         this.talkManager.addSentence(sentence);
         String descrizione = this.talkManager.getMessage(sentence);
         MnoResult result = new MnoResult(mno, ErroriElaborazione.INATTESA_SNM, descrizione);
         if (mno.getCodiceFlusso().toLowerCase().contains("pdo2g")) {
            status.addPdo2GRSospeso(result);
         } else {
            status.addPnoSospeso(result);
         }
      }

   }

   /**
    * A pod with no Pdo gets a new empty list, not stored in pdos; callers read an empty list as
    * having no previous Pdo.
    */
   private static List<Pdo> getPdo(SafeListMap<String, Pdo> pdos, String codicePod) {
      List<Pdo> pdo;
      try {
         pdo = pdos.get(codicePod);
      } catch (DataNotFoundException exc) {
         pdo = new ArrayList<>();
      }

      return pdo;
   }

   /**
    * The message key only tells whether the pod already has Pdo records; the result always goes to
    * the PNO suspended list.
    */
   private void podOrario(Mno mno, List<Pdo> pdo, ServiceStatus status) {
      if (this.talkManager != null) {
         String codicePod = mno.getCodicePod();
         String message = pdo.isEmpty() ? "pod.orario" : "pod.orarioConTutteMisure";
         Sentence sentence = new Warning("acquisizione.letture", message);
         sentence.addParam(codicePod);
         this.talkManager.addSentence(sentence);
         String descrizione = this.talkManager.getMessage(sentence);
         status.addPnoSospeso(new MnoResult(mno, ErroriElaborazione.POD_ORARIO, descrizione));
      }

   }

   /**
    * The description is a fixed text rather than one taken from talkManager, and the result is
    * recorded before the sentence is added.
    */
   private void nuovaFornitura(Mno mno, TipoDispatcher dispatcher, ServiceStatus status) {
      if (this.talkManager != null) {
         MnoResult result = new MnoResult(mno, ErroriElaborazione.NUOVA_FORNITURA_ORARIA, "nuova fornitura oraria");
         dispatcher.addSospeso(status, result);
         Warning sentence = new Warning("acquisizione.letture", "nuova.fornituraoraria");
         String codicePod = mno.getCodicePod();
         sentence.addParam(codicePod);
         this.talkManager.addSentence(sentence);
      }

   }

   /**
    * True only for PDO2G or RFO2G readings in regime "R" when there is no previous Pdo or the last
    * one is "NR": a list ending NR gives true, a list ending R gives false.
    */
   private static boolean checkTransizionePdo(Mno mno, List<Pdo> pdo) {
      String codiceFlusso = mno.getCodiceFlusso();
      String regime = mno.getRegime();
      boolean transizione;
      if ((codiceFlusso.equals("PDO2G") || codiceFlusso.equals("RFO2G")) && regime.equals("R")) {
         if (pdo.isEmpty()) {
            transizione = true;
         } else {
            int lastIndex = pdo.size() - 1;
            Pdo lastPdo = pdo.get(lastIndex);
            String lastRegime = lastPdo.getRegime();
            transizione = lastRegime.equals("NR");
         }
      } else {
         transizione = false;
      }

      return transizione;
   }

   private MisureAzienda getMisureAzienda(Pod pod) {
      String azienda = pod.getAzienda();
      return this.getMisureAzienda(azienda);
   }

   /**
    * Creates and stores an empty bucket on first use, so a company appears in the map from its
    * first reading, switchout or smis.
    */
   private MisureAzienda getMisureAzienda(String azienda) {
      MisureAzienda misureAzienda = this.get(azienda);
      if (misureAzienda == null) {
         misureAzienda = new MisureAzienda(azienda);
         this.put(azienda, misureAzienda);
      }

      return misureAzienda;
   }

   static {
      // Fixed-size lists; exact string matches against these decide which readings bypass
      // per-reading processing.
      FLUSSI_ATTIVAZIONE = Arrays.asList("AV", "AVR", "AV2G", "AVR2G");
      FLUSSI_VARIAZIONE_POTENZA = Arrays.asList("VP", "VPR", "VP2G", "VPR2G");
   }
}
