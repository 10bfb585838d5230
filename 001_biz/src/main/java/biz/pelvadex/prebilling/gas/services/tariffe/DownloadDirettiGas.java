/*
 * For one year and month, loads the direct customers from the measures DAO. For each customer
 * whose stored REMI consumptions for that month are incomplete, it downloads daily consumptions
 * from the remote service and saves them. execute loops over the customers through downloadDiretto
 * and passes along one set of REMI codes, so a REMI that belongs to more than one customer is
 * reported rather than downloaded again. Per-customer problems become TalkManager messages and the
 * loop goes on, while I/O and unknown service failures end the loop and are logged.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.MissingCodicePerseoException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.DownloadPerseoHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.tools.StringUtils;

public class DownloadDirettiGas implements GasServiceStrategy {

	// input
	private final int anno;
	private final Month mese;
	private final MisureGasDao misureDao;
	private final String direttiBaseUrl;
	private final String credentials;

	private final TalkManager talkManager;
	private final DateFormat plainDateFormat;

	public DownloadDirettiGas(int anno, Month mese, MisureGasDao misureDao,
			PrebillingGasConfiguration configuration, TalkManager talkManager) {
		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
		this.credentials = configuration.getPerseoCredentials();
		// The V2 base URL is used only when credentials are configured, otherwise the legacy URL;
		// the credentials are then passed with every download.
		this.direttiBaseUrl = (StringUtils.isEmpty(this.credentials)) ? configuration.getDirettiBaseUrl() : configuration.getDirettiBaseUrlV2();
		this.talkManager = talkManager;
		this.plainDateFormat = CommonHelper.getPlainDateFormat();
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		try {
			// A null or blank base URL skips the whole step, and it still reports success.
			if (direttiBaseUrl != null && !direttiBaseUrl.trim().isEmpty()) {
				//
				// recupera la lista dei clienti diretti
				//
				List<Cliente> clientiDiretti = misureDao.getDiretti(anno, mese);
				//
				// x ogni cliente diretto, aggiorna la base dati scaricando i consumi di perseo
				//
				Set<String> elencoRemi = new HashSet<>();
				for (Cliente cliente : clientiDiretti) {
					// An IOException or PerseoUnknownException from one customer leaves this loop,
					// so the remaining customers are not processed in this run.
					downloadDiretto(cliente, elencoRemi, status);
				}
			}
		} catch (IOException | PerseoUnknownException exc) {
			Sentence sentence;
			sentence = new Message("consumi", "dwnl.failed");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
		}
		// Returns true even after a download failure, which shows up only as a TalkManager message
		// and a log entry.
		return true;
	}

	/**
	 * Catches DataNotFoundException and MissingCodicePerseoException here and turns them into
	 * messages, so these per-customer errors do not stop the caller's loop; other failures
	 * propagate.
	 */
	private void downloadDiretto(Cliente cliente, Set<String> elencoRemi, BasicServiceStatus status) throws IOException, PerseoUnknownException {
		// calcola la data inizio e la data fine
		PelvadexCalendar calendar = new PelvadexCalendar(this.anno, this.mese);
		Date startDate = calendar.getDate();
		calendar.addMesi(1);
		// Adding one month and then subtracting one day gives the inclusive end of the month: from
		// 1 March this gives 1 April and then 31 March.
		calendar.addGiorni(-1);
		Date endDate = calendar.getDate();
		// estrae il codice remi
		String codiceRemi = cliente.getCodiceRemi();
		// verifica se il codice remi esiste già
		try {
			// The check runs before the REMI is added, so the first customer with a REMI passes
			// and only later ones throw.
			checkMultipleRemi(elencoRemi, startDate, endDate, codiceRemi);
			// aggiunge il codice remi all'elenco di quelli controllati
			elencoRemi.add(codiceRemi);
			// verifica se bisogna scaricare i consumi dal web (solo se non sono completi)
			if (this.checkConsumi(codiceRemi)) {
				// scarica i consumi dal web
				Logger logger = status.getLogger();
				// Downloads happen only when checkConsumi reports the stored month as incomplete,
				// so a complete month is never fetched again.
				saveConsumi(cliente, startDate, endDate, logger);
			}
		} catch (DataNotFoundException exc) {
			// errore specifico
			String message = exc.getMessage();
			// The exception message is used as the message key, and its key (the REMI and period
			// built in checkMultipleRemi) is the parameter.
			Message sentence = new Message("consumi", message);
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
		} catch (MissingCodicePerseoException exc) {
			// errore specifico
			Message sentence = new Message("consumi", "perseo.error");
			sentence.addParam(cliente.getCodicePdr()); // pdr
			sentence.addParam("");
			sentence.addParam(exc.getAmbito());
			talkManager.addSentence(sentence);
		}
	}

	/**
	 * Builds a key such as "REMI - start / end" using the standard date format and throws with the
	 * message key remi.non.unico when the REMI was already seen in this run.
	 */
	private static void checkMultipleRemi(Set<String> elencoRemi, Date startDate, Date endDate, String codiceRemi) throws DataNotFoundException {
		if (elencoRemi.contains(codiceRemi)) {
			// compone la chiave del messaggio
			DateFormat standardDateFormat = CommonHelper.getStandardDateFormat();
			String startDateFmt = standardDateFormat.format(startDate);
			String endDateFmt = standardDateFormat.format(endDate);
			String key = new StringBuilder(String.valueOf(codiceRemi)).append(" - ").append(startDateFmt).append(" / ").append(endDateFmt).toString();
			throw new DataNotFoundException("remi.non.unico", key, -1);
		}
	}

	/**
	 * Returns true when the consumptions stored for this REMI and month are not complete,
	 * according to StrategyHelper.checkComplete over the dates taken by DataMisuraExtractor.
	 */
	private boolean checkConsumi(String codiceRemi) {
		List<ConsumoDiretto> consumi = misureDao.getConsumiDiretti(codiceRemi, this.anno, this.mese);
		KeyExtractor<Date, ConsumoDiretto> extractor = new DataMisuraExtractor();
		return !StrategyHelper.checkComplete(consumi, this.anno, this.mese, extractor);
	}

	private void saveConsumi(Cliente cliente, Date startDate, Date endDate, Logger logger) throws IOException, DataNotFoundException, MissingCodicePerseoException, PerseoUnknownException {
		// Downloads for the whole calendar month with the base URL and credentials chosen in the
		// constructor; the overload below narrows the window before saving.
		List<ConsumoRemi> consumiRemi = DownloadPerseoHelper.downloadConsumiRemi(cliente, startDate, endDate, direttiBaseUrl, credentials, logger);
		saveConsumi(cliente, consumiRemi);
	}

	/**
	 * Clips the month to the customer's commercial period: for June with dtIniCom on 10 June and
	 * dtFinCom after June, the window is 10 June to 30 June. Rows are saved only when the
	 * downloaded dates match that window; otherwise nothing is saved.
	 */
	private void saveConsumi(Cliente cliente, List<ConsumoRemi> consumiRemi) {
		Date inizioMese = CalendarTools.getDate(this.anno, this.mese, 1);
		Date fineMese = CalendarTools.getEndDate(this.anno, this.mese);
		Date dtIniCom = cliente.getDtIniCom();
		Date startDate = CalendarTools.max(inizioMese, dtIniCom);
		Date dtFinCom = cliente.getDtFinCom();
		Date endDate = CalendarTools.min(fineMese, dtFinCom);
		// verifica che le date dei consumi scaricati corrispondano
		// a quelle estratte dal db
		if (DownloadPerseoHelper.checkDates(startDate, endDate, consumiRemi)) {
			// salva i consumi in base dati
			String codiceRemi = cliente.getCodiceRemi();
			String codicePdr = cliente.getCodicePdr();
			for (ConsumoRemi consumoRemi : consumiRemi) {
				Date dataMisura = consumoRemi.getDataMisura();
				double consumo = consumoRemi.getConsumo();
				// One row per downloaded item, keyed by measurement date, REMI and PDR.
				this.misureDao.saveConsumo(dataMisura, consumo, codiceRemi, codicePdr);
			}
		} else {
			Sentence sentence;
			sentence = new Message("consumi", "consumi.incompleti");
			sentence.addParam(cliente.getCodicePdr()); // pdr
			sentence.addParam(cliente.getCodiceRemi()); // remi
			// The message shows the clipped window, not the whole month, so it names the period
			// that was actually expected.
			sentence.addParam(this.plainDateFormat.format(startDate)); // from
			sentence.addParam(this.plainDateFormat.format(endDate)); // to
			talkManager.addSentence(sentence);
		}
	}
}
