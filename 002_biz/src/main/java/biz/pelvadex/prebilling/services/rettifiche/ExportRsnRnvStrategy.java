/*
 * Exports RSN and RNV adjustment measures, grouped per POD in the service status, for one year and
 * month, then prints the dispatcher and reseller output. execute first checks the status's
 * prestazioni through the RSN/RNV handler, then processes each POD in its own StatusTransaction,
 * and prints last. For each measure the reference measure is fetched by flow prefix, and repeated
 * dates are marked obsolete. The POD's K constants decide whether a measure becomes an adjustment,
 * a technical measure or is suspended. Per-POD failures become suspended or excluded measures
 * without stopping other PODs; check or print failures make execute return false with a warning.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.LetstdPrintMapWriter;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class ExportRsnRnvStrategy implements ServiceStrategy {

	
	/**
	 * Service code passed to every StatoPod lookup; the handler built in the constructor uses the
	 * same value "E".
	 */
	private static final String SERVIZIO = "E";
	private final int anno;
	private final Month mese;
	private final MisureDao misureDao;
	private final TalkManager talkManager;
	private final RsnRnvStatoPodHandler statoPodHandler;
	private final PrebillingConfiguration configuration;
	/**
	 * Passed unchanged to every printer call made by print.
	 */
	private final Date timestamp;
	
	public ExportRsnRnvStrategy(int anno, Month mese,
			PrebillingConfiguration configuration,
			MisureDao misureDao, TalkManager talkManager, Date timestamp){
		super();
		this.configuration = configuration;
		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.timestamp = timestamp;
		// The handler shares the strategy's DAO and serves both the upfront prestazioni check in
		// execute and per-measure state handling when the reseller handles state.
		this.statoPodHandler = new RsnRnvStatoPodHandler(misureDao);
	}
	

	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok;
		try {
			SafeListMap<String, Prestazione> prestazioni = status.getPrestazioni();
			// Runs before any measure is written, so a prestazione with an unhandled signal, or
			// one not found, aborts the whole export with nothing written.
			statoPodHandler.check(prestazioni);
			writeMisure(status);
			// Printing reads the writer maps from status only after every POD has been processed.
			print(status);
			ok = true;
		} catch (FileNotFoundException exc) {
			Warning sentence = new Warning("export.rsnrnv.strategy", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getMessage());
			talkManager.addSentence(sentence);
			ok = false;
		} catch (SegnaleNotHandledException exc) {
			Warning sentence = new Warning("export.stdlet.strategy", "segnale.nothandled");
			sentence.setCss("alert-danger");
			Prestazione prestazione = exc.getPrestazione();
			sentence.addParam(prestazione.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		}  catch (PrestazioneNotFoundException exc) {
			Warning sentence = new Warning("export.stdlet.strategy", "prestazione.notfound");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}



	/**
	 * Four passes in fixed order: dispatcher, dispatcher IV, reseller, reseller IV; the IV passes
	 * add the "iv-" suffix. A FileNotFoundException in any pass skips the remaining ones.
	 */
	private void print(ServiceStatus status) throws FileNotFoundException{
		String idEsecuzione = status.getIdEsecuzione();
		Map<String, Map<String, MapWriter>> writer = status.getRettificheDispatcherWriter();
		printDispatcher(idEsecuzione, writer, "");
		Map<String, Map<String, MapWriter>> writerIV = status
				.getRettificheIVDispatcherWriter();
		printDispatcher(idEsecuzione, writerIV, "iv-");
		writer = status.getRettificheResellerWriter();
		printReseller(idEsecuzione,writer, "");
		writerIV = status.getRettificheIVResellerWriter();
		printReseller(idEsecuzione, writerIV, "iv-");
	}




	/**
	 * The outer map key is the flow code; each inner map goes whole to a fresh
	 * LetstdPrintMapWriter. The file prefix is the lowercased flow plus "-" plus specSpec, e.g.
	 * flow "RSN2G" with "iv-" gives "rsn2g-iv-".
	 */
	private void printDispatcher(String idEsecuzione,
			Map<String, Map<String, MapWriter>> rettificheWriter,String specSpec)
			throws FileNotFoundException {
		for(Map.Entry<String, Map<String, MapWriter>> entry: rettificheWriter.entrySet()){
			String codiceFlusso = entry.getKey();
			Map<String, MapWriter> mapWriters = entry.getValue();
			LetstdPrintMapWriter writer = new LetstdPrintMapWriter(anno, mese, configuration);
			String preSpec = new StringBuilder(codiceFlusso.toLowerCase()).append("-").append(specSpec).toString();
			writer.printDispatcher(idEsecuzione, mapWriters,preSpec, "",timestamp);
		}
	}



	/**
	 * Same prefix construction as printDispatcher, but each flow is printed through
	 * printRettificheReseller.
	 */
	private void printReseller(String idEsecuzione,
			Map<String, Map<String, MapWriter>> rettificheWriter,String specSpec) throws FileNotFoundException {
		for(Map.Entry<String, Map<String, MapWriter>> entry: rettificheWriter.entrySet()){
			String codiceFlusso = entry.getKey();
			Map<String, MapWriter> mapWriters = entry.getValue();
			LetstdPrintMapWriter writer = new LetstdPrintMapWriter(anno, mese, configuration);
			String preSpec = new StringBuilder(codiceFlusso.toLowerCase()).append("-").append(specSpec).toString();
			writer.printRettificheReseller(idEsecuzione, mapWriters,preSpec,"",timestamp);
		}
	}


	


	/**
	 * Each POD gets its own transaction, committed only when all its measures went through without
	 * an exception, so one POD's failure leaves the others unaffected.
	 */
	private void writeMisure(ServiceStatus status) {
		SafeMap<String, Reseller> resellers = status.getResellers();
		ListMap<String, Mno> rsnRnv = status.getRsnRnv();
		PodMap pods = status.getPodMap();
		for(Map.Entry<String, List<Mno>> entry: rsnRnv.entrySet()){
			String codicePod = entry.getKey();
			List<Mno> mnoPod = entry.getValue();
			try{
				Pod pod = pods.get(codicePod);
				StatusTransaction transaction = new StatusTransaction(null, status, configuration);
				writeMisure(transaction, resellers, pod, mnoPod);
				transaction.commit(pod);
			} catch (DataNotFoundException exc) {
				String message = exc.getMessage();
				String key = exc.getKey();
				Sentence sentence = new Message("export.stdlet.strategy", message);
				sentence.setCss("alert-danger");
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				Date endOfTime = CalendarTools.getEndOfTime();
				status.addMnoSospesi(mnoPod, errore, descrizione, endOfTime);
			}catch (RuntimeException exc){
				String descrizione = StrategyHelper.handleRuntimeException(exc, codicePod, 
						"export.stdlet.strategy", talkManager,status);
				status.addPnoEsclusi(mnoPod, ErroriElaborazione.EXCLUDING_ERROR, 
						descrizione);
			}
		}
	}


	
	/**
	 * Returns the reference measure: the VNO for flows starting with "RNV" (so also "RNV2G"), the
	 * SNM for flows starting with "RSN", otherwise the measure itself. A failed lookup propagates
	 * DataNotFoundException up to the per-POD handler.
	 */
	private Mno check(Mno mno) throws DataNotFoundException{
		Mno orig = null;
		String codiceFlusso = mno.getCodiceFlusso();
		if (codiceFlusso.startsWith("RNV")){
			orig = misureDao.getVno(mno);
		} else if (codiceFlusso.startsWith("RSN")){
			orig = misureDao.getSnm(mno);
		} else { 
			orig = mno;
		}
		return orig;
	}


	/**
	 * Measures are handled in list order and each is compared only with the one before it, using
	 * the reference measure's date: dates d1, d1, d2 mark the second as obsolete, while d1, d2, d1
	 * processes all three.
	 */
	private void writeMisure(StatusTransaction transaction,
			SafeMap<String, Reseller> resellers, Pod pod, List<Mno> mnoPod) throws DataNotFoundException {
		String azienda = pod.getAzienda();
		transaction.setAzienda(azienda);
		// The reseller is looked up by the POD's company and is only used further down, when a
		// measure reaches the state handling branch.
		Reseller reseller = resellers.get(azienda);
		Date dataPrec = null;
		for(Mno mno: mnoPod){
			mno.setCdaziend(azienda);
			Mno orig = check(mno);
			Date dataMisura = orig.getDataMisura();
			if (dataPrec != null && dataPrec.equals(dataMisura)){
				// ripetizione di una data di misura. prendo solo 
				// la prima
				ErroriElaborazione errore = ErroriElaborazione.OBSOLETO;
				String message = errore.getMessage();
				Sentence sentence = new Message("export.stdlet.strategy", message);
				String codicePod = pod.getCodice();
				// First message parameter joins POD code and company with a slash; the second is
				// the measure date in the standard format.
				sentence.addParam(new StringBuilder(String.valueOf(codicePod)).append("/").append(azienda).toString());
				DateFormat dateFormat = CommonHelper.getStandardDateFormat();
				sentence.addParam(dateFormat.format(mno.getDataMisura()));
				String descrizione = talkManager.getMessage(sentence);
				MnoResult result = new MnoResult(mno, errore, descrizione);
				transaction.addPnoObsoleto(result);
			} else {
				// tutto normale
				try {
					writeMisure(mno, orig, pod, reseller, transaction);
				} catch (StatoPodCheckException exc) {
					// Wrapping turns a state check failure into a RuntimeException, which the
					// per-POD handler turns into exclusion of the whole POD.
					throw new RuntimeException(exc);
				} catch (PraticaAnnullataException exc) {
					String message = exc.getMessage();
					String key = exc.getKey();
					Sentence sentence = new Message("export.stdlet.strategy", message);
					sentence.addParam(key);
					String descrizione = talkManager.getMessage(sentence);
					ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
					MnoResult result = new MnoResult(mno, errore, descrizione);
					transaction.addPnoObsoleto(result);
				}
			}
			// Updated for obsolete measures too, so three equal dates in a row mark the second and
			// third obsolete.
			dataPrec = dataMisura;
		}
	}


	/**
	 * Three outcomes: suspended as K_NOTCOHERENT when the K constants disagree and the POD is not
	 * a new supply; suspended as INATTESA_SNM when the POD awaits an SNM; otherwise written and
	 * counted under its flow code. Alignment uses the reference date, before any shift below.
	 */
	private void writeMisure(Mno mno, Mno orig, Pod pod,
			Reseller reseller, StatusTransaction transaction)
			throws DataNotFoundException, StatoPodInvalidoException,
			StatoPodObsoletoException, PraticaAnnullataException {
		Date dataMisura = orig.getDataMisura();
		boolean allineati = checkAllineati(mno, pod, dataMisura);
		String codicePod = pod.getCodice();
		if (!allineati && !pod.isNuovaFornitura()) {
			Sentence sentence = new Message("export.stdlet.strategy", "notcoherent.k");
			sentence.setCss("alert-warning");
			sentence.addParam(codicePod);
			talkManager.addSentence(sentence);
			String descrizione = talkManager.getMessage(sentence);
			MnoResult result = new MnoResult(mno, ErroriElaborazione.K_NOTCOHERENT, 
					descrizione);
			transaction.addPnoSospeso(result);
		} else if (pod.isAttesaSnm()){
			Sentence sentence = new Message("export.stdlet.strategy","attesa.snm");
			sentence.setCss("alert-danger");
			sentence.addParam(codicePod);
			talkManager.addSentence(sentence);
			String descrizione= talkManager.getMessage(sentence);
			MnoResult result = new MnoResult(mno, ErroriElaborazione.INATTESA_SNM, 
					descrizione);
			transaction.addPnoSospeso(result);
		} else {
			String codiceFlusso = mno.getCodiceFlusso();
			Date dataInizio = pod.getDataInizio(dataMisura);
			// For a new POD whose start date equals the measure date, the measure moves to the
			// previous day, e.g. a reading on the 1st becomes the last day of the prior month; the
			// shifted date is stored in the measure and used for the StatoPod lookup.
			if (pod.isPodNuovo(dataMisura) && dataInizio != null && dataInizio.equals(dataMisura)){
				dataMisura = CalendarTools.previousDay(dataMisura);
			}
			mno.setDataMisura(dataMisura);
			MisuraMno misuraMno = new MisuraMno(pod, mno);
			String codicePrestazione;
			if (reseller.isHandleStato()){
				// valueOf needs the exact flow code (RSN, RSN2G, RNV or RNV2G); any other code
				// throws IllegalArgumentException.
				RettificaType type = RettificaType.valueOf(codiceFlusso);
				String cpGestore = mno.getCodPratAtt();
				StatoPod statoPod = type.getStatoPod(misureDao, SERVIZIO,codicePod, cpGestore,dataMisura);
				codicePrestazione = statoPod.getCdunipre();
				// The practice code of the found StatoPod replaces the measure's own before state
				// handling.
				cpGestore = statoPod.getCpGestore();
				statoPodHandler.handleStato(misuraMno, codicePrestazione, cpGestore, transaction);
			} else {
				// Without state handling the technical measure gets an empty prestazione code.
				codicePrestazione = "";
			}
			// Reaching here unaligned means a new supply: the measure is written as a technical
			// ExtendedLT built from both the measure and its reference, not as an adjustment.
			if (allineati) {
				transaction.addMisuraRettifica(misuraMno);
			} else {
				ExtendedLT misura = new ExtendedLT(mno, orig, pod, pod, false,codicePrestazione,
						codiceFlusso, "G");
				transaction.addMisuraTecnica(misura);
			}
			MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
			transaction.addPnoElaborato(result);
			transaction.count(codiceFlusso);
		}
	}


	/**
	 * Aligned only when all three K constants agree; each check passes on its own when the POD
	 * does not measure that quantity on the given date.
	 */
	private static boolean checkAllineati(Mno mno, Pod pod,
			Date data) {
		if (checkKa(mno, pod, data) && checkKr(mno,pod, data) 
				&& checkKp(mno, pod, data)){
			return true;
		}
		return false;
	}


	/**
	 * Exact double comparison: a POD constant of 1.0 against a measure value of 1.0 passes, any
	 * difference fails.
	 */
	private static boolean checkKa(Mno mno, Pod pod, Date data) {
		if (pod.isMisuraAttiva(data) && pod.getKa(data) != mno.getKa().doubleValue()){
			return false;
		}
		return true;
	}


	/**
	 * Same rule as checkKa, applied to reactive measure and Kr.
	 */
	private static boolean checkKr(Mno mno, Pod pod, Date data) {
		if (pod.isMisuraReattiva(data) && pod.getKr(data) != mno.getKr().doubleValue()){
			return false;
		}
		return true;
	}


	/**
	 * Same rule as checkKa, applied to power measure and Kp.
	 */
	private static boolean checkKp(Mno mno, Pod pod, Date data) {
		if (pod.isMisuraPotenza(data) && pod.getKp(data) != mno.getKp().doubleValue()){
			return false;
		}
		return true;
	}


	
	
}
