package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.calendar.CalendarioCommercialeHelper;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.DeferredStatoPod;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.MisuraHandler;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.Pdo2GRMisuraHandler;
import biz.pelvadex.prebilling.services.letture.PnoMisuraHandler;
import biz.pelvadex.prebilling.services.letture.SwitchoutDeferredStatoPod;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * Classe helper per la gestione degli switchout, per misure Pno e Pdo.
 * 
 * 
 */
public class SwitchoutHelper {

	/**
	 * Prestazioni subject to the blockDate check in addSwitchout.
	 */
	private static final List<String> PRESTAZIONI_SWITCHOUT = Arrays.asList(
			"SE3", "VT4");
	/**
	 * Flow codes routed to Pdo2GRMisuraHandler. Every other code, null included, falls to
	 * PnoMisuraHandler.
	 */
	private static final List<String> FLUSSI_ORARI_2G = Arrays.asList(
			"PDO2G", "RFO2G");

	/**
	 * Fornisce l'handler di misura opportuno in base al codice flusso
	 * dell'oggetto Mno fornito.
	 * 
	 * @param mno
	 * @param configuration
	 * @param talkManager
	 * 
	 * @return
	 */
	public static MisuraHandler getMisuraHandler(Mno mno,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		String codiceFlusso = mno.getCodiceFlusso();
		MisuraHandler handler;
		if (FLUSSI_ORARI_2G.contains(codiceFlusso)) {
			handler = new Pdo2GRMisuraHandler(configuration, talkManager);
		} else {
			handler = new PnoMisuraHandler();
		}
		return handler;
	}

	/**
	 * Verifica se la misura e' riferita allo switchout del pod, ossia se la
	 * data di switchout non e' successiva alla data di misura. Se la data di
	 * misura supera il giorno successivo allo switchout e {@code alert} e'
	 * attivo viene sollevata un'eccezione.
	 * 
	 * @param pod
	 * @param mno
	 * @param alert
	 * @return
	 * @throws DataNotFoundException
	 */
	public static boolean checkSwitchOut(Pod pod, Mno mno, boolean alert)
			throws DataNotFoundException {
		boolean switchOut = false;
		Date dataSwitchout = pod.getSwitchout();
		if (dataSwitchout != null) {
			// The measure date must not be null when the pod has a switchout date.
			Date dataMnoChiusura = mno.getDataMisura();
			Date infinity = CalendarTools.getEndOfTime();
			// An end-of-time measure date never counts as switchout and never raises the alert.
			if (dataMnoChiusura.before(infinity)) {
				// One day of tolerance applies. With switchout on the 10th, measures dated up to
				// the 11th are checked, and from the 12th they are out of range.
				Date overflow = CalendarTools.nextDay(dataSwitchout);
				if (dataMnoChiusura.after(overflow)) {
					// Without alert, an out-of-range measure simply returns false.
					if (alert) {
						String codicePod = pod.getCodice();
						int code = ErroriElaborazione.DATA_MISURA_AFTER_SWITCHOUT
								.ordinal();
						throw new DataNotFoundException(
								"datamisura.afterswitchout", codicePod, code);
					}
				} else {
					// switchout se la data di switchout non e' successiva alla
					// data di misura
					switchOut = ! dataSwitchout.after(dataMnoChiusura);
				}
			}
		}
		return switchOut;
	}

	/**
	 * Gestisce lo switchout del pod a partire dalla pratica volo non ancora
	 * gestita.
	 * 
	 * @param pod
	 * @param mno
	 *            lettura di misura di switchout
	 * @param blockDate
	 *            data oltre la quale le prestazioni di switchout non vengono
	 *            gestite
	 * @param transaction
	 * @param misureDao
	 * @param configuration
	 * @return true se la pratica non era ancora stata gestita
	 * @throws DataNotFoundException
	 * @throws SmisHandlingException
	 */
	public static boolean addSwitchout(Pod pod, Mno mno, Date blockDate,
			StatusTransaction transaction, MisureDao misureDao,
			PrebillingConfiguration configuration) throws DataNotFoundException,
			SmisHandlingException {
		
		String codicePod = pod.getCodice();
		PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, transaction);
		
		// True when the practice is still to be handled. An already handled practice is skipped
		// and false is returned.
		boolean toHandle = !pratica.isHandled();
		if(toHandle){
			
			String codicePrestazione = pratica.getCodicePrestazione();
			SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
			Date dataPratica = specificaTecnica.getData();
			// SE3 and VT4 practices dated after blockDate are refused before anything is recorded.
			// Other prestazioni proceed whatever their date.
			if (PRESTAZIONI_SWITCHOUT.contains(codicePrestazione)
					&& blockDate.before(dataPratica)) {
				throw new SmisHandlingException(codicePod, codicePrestazione);
			}
			TipoPrestazione tipoPrestazione = TipoPrestazione.create(codicePrestazione);
			// The Pno builder is always used here, since the measure is an Mno.
			SwitchoutStatoPodBuilder<MisuraPod> builder = new PnoSwitchoutSPB(misureDao);
			AbstractStatoPodHandler<MisuraPod> statoPodHandler = 
					tipoPrestazione.getStatoPodHandler(builder);
			
			addSwitchout(tipoPrestazione, pratica, pod, mno, transaction, configuration,statoPodHandler);
			
			// The practice is marked only after the switchout was recorded, so if an exception is
			// thrown it stays unhandled.
			pratica.setHandled(true);
		}
		
		return toHandle;
	}

	/**
	 * Gestisce lo switchout per una misura non oraria.
	 * 
	 * @param tipoPrestazione
	 *            prestazione legata a questa switchout
	 * @param piv
	 *            pratica volo acquisita per il POD
	 * @param pod
	 *            pod cui e' riferita la PIV
	 * @param pno
	 *            la sorgente della misura cui e' associato l'evento
	 * @param transaction
	 * @param configuration
	 *            configurazione applicativa
	 * @param statoPodHandler
	 * @throws DataNotFoundException
	 */
	public static void addSwitchout(TipoPrestazione tipoPrestazione, Pratica piv,
			Pod pod, Mno pno, StatusTransaction transaction,
			PrebillingConfiguration configuration,
			AbstractStatoPodHandler<MisuraPod> statoPodHandler) throws DataNotFoundException {

		MisuraPod misuraMno = new MisuraMno(pod, pno);
		addSwitchout(tipoPrestazione, piv, misuraMno, transaction, configuration,
				statoPodHandler);
	}

	/**
	 * Gestisce lo switchout per una misura Pdo.
	 * 
	 * @param tipoPrestazione
	 *            prestazione legata a questa switchout
	 * @param date
	 *            data della misura
	 * @param piv
	 *            pratica volo acquisita per il POD
	 * @param pod
	 *            pod cui e' riferita la PIV
	 * @param pdo
	 *            la sorgente della misura cui e' associato l'evento
	 * @param transaction
	 * @param statoPodHandler
	 * @param configuration
	 *            configurazione applicativa
	 * @throws DataNotFoundException
	 */
	public static void addSwitchout(
			TipoPrestazione tipoPrestazione,
			Date date, Pratica piv,
			Pod pod, Pdo pdo,
			StatusTransaction transaction,
			AbstractStatoPodHandler<MisuraPdo> statoPodHandler,
			PrebillingConfiguration configuration) throws DataNotFoundException {

		boolean stimata = pdo.isStimata();
		RilMese rilMese = pdo.getRilMese();
		WorkingPeriod period = rilMese.getPeriod();
		Date startDate = period.getStartDate();
		// The offer used is the one in force at the start of the reading's period.
		String codiceOfferta = pod.getCodiceOfferta(startDate);
		boolean commerciale = CalendarioCommercialeHelper.isCommerciale(
			transaction, codiceOfferta, configuration);
		// Flow code is fixed to "PDO" with an empty id. Commerciale depends on the offer's
		// calendar.
		Misura misura = new Misura(date, stimata, 3, "PDO", "", commerciale,
				codiceOfferta);
		MisuraPdo misurapdo = new MisuraPdo(pod, pdo, misura);
		addSwitchout(tipoPrestazione, piv, misurapdo, transaction, configuration,
				statoPodHandler);
	}

	/**
	 * Registra lo switchout della misura: determina la destinazione, aggiunge
	 * uno {@link SwitchoutDeferredStatoPod} se il reseller gestisce lo stato,
	 * aggiunge lo switchout alla prestazione e aggiorna i contatori.
	 * 
	 * @param tipoPrestazione
	 *            prestazione legata a questa switchout
	 * @param piv
	 *            pratica volo acquisita per il POD
	 * @param misura
	 * @param transaction
	 * @param configuration
	 *            configurazione applicativa
	 * @param statoPodHandler
	 * @throws DataNotFoundException
	 */
	public static <M extends MisuraPod> void addSwitchout(
		TipoPrestazione tipoPrestazione,
		Pratica piv,
		M misura, 
		StatusTransaction transaction,
		PrebillingConfiguration configuration,
		AbstractStatoPodHandler<M> statoPodHandler) 
		throws DataNotFoundException {
		
		SafeMap<String, Reseller> resellers = transaction.getResellers();
		String azienda = piv.getCodiceReseller();
		// isHandleStato is called on the result, so the practice's reseller is expected among the
		// transaction's resellers.
		Reseller reseller = resellers.get(azienda);
		String codicePrestazione = piv.getCodicePrestazione();
		String codiceMisura = misura.getCodiceFlusso();
		ServiceStatus status = transaction.getStatus();
		// The destination depends on the measure's flow code, the reseller, the prestazione and
		// the service status.
		String destinazione = StrategyHelper.getDestinazioneLate(configuration,
			codiceMisura, azienda, codicePrestazione, status);
		// Stato-pod updates are only queued as deferred items, and only for resellers that handle
		// state.
		if (reseller.isHandleStato()) {
			String codPratAtt = piv.getCodPratAtt();
			DeferredStatoPod defferedStatoPod = new SwitchoutDeferredStatoPod<M>(
					statoPodHandler, misura, codicePrestazione, codPratAtt);
			transaction.addDeferredStatoPod(defferedStatoPod);
		}

		tipoPrestazione.addSwitchOut(destinazione, codicePrestazione, misura, transaction);
		transaction.count(azienda, codicePrestazione);
		// The reseller code is set on the measure after the switchout and count are recorded.
		misura.setCdaziend(azienda);
	}
}
