/*
 * Processes the hourly correction records held in the status's RFO map. Each record's pod is
 * looked up in the status pod map and checked against the run's month, the reseller and the
 * extraction type; records failing a check are skipped without a result. Passing records whose
 * flow code ends in 2G under regime R and whose survey month differs from the run's are only
 * queued with addLogRfo. All others get their measures generated through MisureOrarieService
 * inside a per-record StatusTransaction and are recorded as processed or suspended. A
 * DataNotFoundException or CalendarNotFoundException reaching execute stops the remaining records
 * and makes it return false.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.letture.ErrorePdo;
import biz.pelvadex.prebilling.services.letture.IncoherenceException;
import biz.pelvadex.prebilling.services.letture.MisuraNonZeroException;
import biz.pelvadex.prebilling.services.letture.MisureOrarieEnvironment;
import biz.pelvadex.prebilling.services.letture.MisureOrarieService;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

public class ExportRfoStrategy implements ServiceStrategy {

	public static final DateFormat TIME_FORMAT = CommonHelper
			.getTimestampFormat();

	private final int anno;
	private final Month mese;
	private final Reseller queryReseller;
	private final TipoEstrazione tipo;
	private final PrebillingConfiguration configuration;
	private final MisureDao misureDao;
	private final TalkManager talkManager;
	private final MisureOrarieService misureOrarieService;

	public ExportRfoStrategy(int anno, Month mese, Reseller queryReseller,
			TipoEstrazione tipo, PrebillingConfiguration configuration,
			MisureDao misureDao, TalkManager talkManager) {
		this.anno = anno;
		this.mese = mese;
		this.queryReseller = queryReseller;
		this.tipo = tipo;
		this.configuration = configuration;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		misureOrarieService = new MisureOrarieService(null, configuration, null);
	}

	/**
	 * Records handled before such an exception keep their status entries; the exception becomes a
	 * danger message, with the pod code added for a missing calendar.
	 */
	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok;
		try {
			export(status);
			ok = true;
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			Message sentence = new Message("export.rfo.strategy", message);
			sentence.addParam(exc.getKey());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			ok = false;
		} catch (CalendarNotFoundException exc) {
			String message = exc.getMessage();
			Message sentence = new Message("export.rfo.strategy", message);
			sentence.addParam(exc.getKey());
			sentence.addParam(exc.getCodicePod());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	/**
	 * Walks every record of every date in the RFO map; the date keys themselves are not used, and
	 * the order follows the map's iteration order.
	 */
	private void export(ServiceStatus status) throws DataNotFoundException,
			CalendarNotFoundException {
		Map<Date, Map<String, Pdo>> rfos = status.getRfoMap();
		for (Map.Entry<Date, Map<String, Pdo>> entry : rfos.entrySet()) {
			PodMap pods = status.getPodMap();
			Map<String, Pdo> rfoMap = entry.getValue();

			for (Pdo rfo : rfoMap.values()) {
				export(rfo, pods, status);
			}
		}

	}

	private void export(Pdo rfo, PodMap pods, ServiceStatus status)
			throws DataNotFoundException, CalendarNotFoundException {
		String codicePod = rfo.getCodicePod();
		PrebillingContext.setContext(getClass().getSimpleName(), "pod: "
				+ codicePod);
		Pod pod = filtriOk(rfo, pods);
		if (pod != null) {
			String azienda = pod.getAzienda();
			rfo.setCdaziend(azienda);
			String codiceFlusso = rfo.getFirstCodiceFlusso();
			String regime = rfo.getRegime();
			RilMese rilMese = rfo.getRilMese();
			// Because && binds tighter than ||, the last clause means same year and same month as
			// the run. So a record is exported now unless its flow code ends in 2G, its regime is
			// exactly R and its survey month differs from the run's; for example, a 2G record with
			// regime R from the previous month is only queued.
			if (!codiceFlusso.endsWith("2G") || regime == null
					|| !regime.contentEquals("R")
					|| anno == rilMese.getAnno() && mese == rilMese.getMese()) {
				export(rfo, pod, status);
			} else {
				status.addLogRfo(rfo);
			}

		}
	}

	/**
	 * Generates one record inside its own StatusTransaction; the commit is reached only when
	 * writeRettifica returns, so any exception caught below leaves the record suspended without a
	 * commit.
	 */
	private void export(Pdo rfo, Pod pod, ServiceStatus status)
			throws DataNotFoundException, CalendarNotFoundException {

		String codicePod = rfo.getCodicePod();

		try {
			String azienda = rfo.getCdaziend();
			StatusTransaction transaction = new StatusTransaction(azienda,
					status, configuration);
			Set<ErrorePdo> errori = writeRettifica(rfo, pod, transaction);
			ErrorePdo errorePdo;
			String descrizione;
			String flusso = rfo.getFirstCodiceFlusso();
			Set<String> id = rfo.getId();
			if (errori.isEmpty()) {
				errorePdo = new ErrorePdo(ErroriElaborazione.OK, flusso, id);
				descrizione = "";
			} else {
				// With errors, only the first one the set's iterator yields is reported; its
				// message is resolved into the description but not posted to the talk manager.
				errorePdo = errori.iterator().next();
				String message = errorePdo.getErrore().getMessage();
				Sentence sentence = new Warning("aggregation.strategy", message);
				sentence.addParam(codicePod);
				sentence.setCss("alert-warning");
				descrizione = talkManager.getMessage(sentence);
			}

			// The commit happens when errors were returned too, so such a record is still recorded
			// as processed, under that error code.
			transaction.commit(codicePod);

			ErroriElaborazione errore = errorePdo.getErrore();
			PdoResult result = new PdoResult(rfo, errore, descrizione, id);
			status.addRfoElaborato(azienda, result);
			status.count(azienda, flusso, 1);
		} catch (RuntimeException exc) {

			// Runtime failures are reported through StrategyHelper, and the record is suspended as
			// EXCLUDING_ERROR, using the constructor without the id set.
			String descrizione = StrategyHelper.handleRuntimeException(exc,
					codicePod, "export.rettifiche.strategy", talkManager,
					status);
			PdoResult result = new PdoResult(rfo,
					ErroriElaborazione.EXCLUDING_ERROR, descrizione);
			status.addRfoSospeso(result);
		} catch (IncoherenceException exc) {
			String message = exc.getMessage();
			Message sentence = new Message("export.rettifiche.strategy", message);
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
			String descrizione = talkManager.getMessage(sentence);
			ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			status.addRfoSospeso(new PdoResult(rfo, errore, descrizione));
		} catch (StatoPodCheckException exc) {
			handleException(exc, rfo, status);
		} catch (PraticaAnnullataException exc) {
			handleException(exc, rfo, status);
		} catch (MisuraNonZeroException exc) {
			// Uses a fixed message key with the pod code as parameter and suspends the record as
			// MISURA_NON_ZERO.
			Message sentence = new Message("export.rfo.strategy", "misura.nonzero");
			sentence.setCss("alert-danger");
			sentence.addParam(codicePod);
			talkManager.addSentence(sentence);
			String descrizione = talkManager.getMessage(sentence);
			PdoResult result = new PdoResult(rfo, ErroriElaborazione.MISURA_NON_ZERO, descrizione);
			status.addRfoSospeso(result);
		}
	}

	/**
	 * Shared handler for pod-state exceptions: posts a danger message built from the exception's
	 * message key and key, then suspends the record with the error code StrategyHelper derives
	 * from the exception and that message as description.
	 */
	private void handleException(BasicKeyException exc, Pdo rfo, ServiceStatus status) {
		String message = exc.getMessage();
		Message sentence = new Message("export.rettifiche.strategy", message);
		sentence.setCss("alert-danger");
		sentence.addParam(exc.getKey());
		talkManager.addSentence(sentence);
		String descrizione = talkManager.getMessage(sentence);
		ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
		status.addRfoSospeso(new PdoResult(rfo, errore, descrizione));	}

	/**
	 * Returns the pod when every filter passes and null otherwise; the company is copied onto the
	 * record even when a filter rejects it. A DataNotFoundException posts a warning and also
	 * yields null, so the record gets no status entry.
	 */
	private Pod filtriOk(Pdo current, PodMap pods) {
		String codicePod = current.getCodicePod();
		Pod pod;
		try {
			pod = pods.get(codicePod);
			String azienda = pod.getAzienda();
			current.setCdaziend(azienda);
			RilMese rilMese = current.getRilMese();
			int annoRfo = rilMese.getAnno();
			Month meseRfo = rilMese.getMese();
			Date dataCompetenza = CalendarTools.getDate(annoRfo, meseRfo, 1);
			Date endDate = CalendarTools.getEndDate(anno, mese);
			// Keeps records whose survey month starts before the end date of the run's month, so a
			// survey month after the run's is dropped.
			boolean filtroData = dataCompetenza.before(endDate);
			boolean filtroReseller = queryReseller.match(azienda);
			// Any extraction type but NONORARI passes, provided the pod is hourly on the first day
			// of the survey month.
			boolean filtroTipo = !tipo.equals(TipoEstrazione.NONORARI)
					&& pod.isOrario(dataCompetenza);
			if (!filtroData || !filtroReseller || !filtroTipo) {
				pod = null;
			}

		} catch (DataNotFoundException e) {
			String message = e.getMessage();
			String key = e.getKey();
			Warning sentence = new Warning("export.rettifiche.strategy", message);
			sentence.setCss("alert-warning");
			sentence.addParam(key);
			talkManager.addSentence(sentence);
			pod = null;
		}
		return pod;
	}

	/**
	 * Removes the specification dated at the survey month's end, picks the Pdo to generate from,
	 * and calls generateMisure with a reseller built from nulls and false flags and an
	 * RfoEnvironment; the returned set holds the errors the caller reports.
	 */
	private Set<ErrorePdo> writeRettifica(Pdo rfo, Pod pod,
			StatusTransaction transaction) throws DataNotFoundException,
			CalendarNotFoundException, IncoherenceException,
			StatoPodCheckException, PraticaAnnullataException,
			MisuraNonZeroException {

		List<SpecificaTecnica> dateSpecs = pod.getSpecificheTecniche();
		dateSpecs = removeUltimoGiornoMese(rfo, dateSpecs);
		Reseller reseller = new Reseller(null, null, null, false, false);
		String codicePod = rfo.getCodicePod();
		RilMese rilMese = rfo.getRilMese();
		int annoRil = rilMese.getAnno();
		Month meseRil = rilMese.getMese();
		// The calendar is moved one month past the survey month, and its date becomes the limit
		// passed to getPdoConsolidato.
		PelvadexCalendar calendar = new PelvadexCalendar(annoRil, meseRil);
		calendar.addMesi(1);
		Date last = calendar.getDate();
		String codiceFlusso = rfo.getFirstCodiceFlusso();
		Pdo pdo;
		// For 2G flow codes, the consolidated Pdo is read from the DAO; any other record is
		// generated from as received.
		if (codiceFlusso.endsWith("2G")){
			pdo = misureDao.getPdoConsolidato(codicePod, annoRil, meseRil, last);
		}else{			
			pdo = rfo;
		}
		MisureOrarieEnvironment environment = new RfoEnvironment();
		return misureOrarieService.generateMisure(true, reseller, pod, pdo,
				transaction, dateSpecs, environment);
	}

	/**
	 * Returns the specifications that DateCondition accepts against the survey month's end date;
	 * because Date.equals compares exact milliseconds, a specification dated on that day at
	 * another time is still accepted.
	 */
	private static List<SpecificaTecnica> removeUltimoGiornoMese(Pdo rfo,
			List<SpecificaTecnica> dateSpecs) {

		RilMese rilMese = rfo.getRilMese();
		int annoRil = rilMese.getAnno();
		Month meseRil = rilMese.getMese();
		
		Date ultimoGiornoMese = CalendarTools.getEndDate(annoRil, meseRil);
		
		Condition<SpecificaTecnica> condition = new DateCondition(ultimoGiornoMese);
		Filter<SpecificaTecnica> filter = new Filter<SpecificaTecnica>(condition);
		return filter.filter(dateSpecs);
	}

	
}
