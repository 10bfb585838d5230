/*
 * Downloads missing daily consumption for the clients that getDiretti returns for the requested
 * month and saves it through MisureGasDao. For each client, downloadDiretto first rejects a REMI
 * code already handled in the run. It then skips a REMI whose stored data passes
 * StrategyHelper.checkComplete, and otherwise builds the request URL and hands it to saveConsumi.
 * saveConsumi parses the comma-separated response into ConsumoRemi rows and stores them only if
 * they cover every day of the client's active window. Per-client problems become user messages,
 * while a ParseException or IOException that reaches execute ends the run.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.MissingCodicePerseoException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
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

public class DownloadDirettiGas implements GasServiceStrategy {

	private final int anno;
	private final Month mese;
	private final MisureGasDao misureDao;
	/**
	 * A null or blank value disables the whole download; execute then returns true without
	 * touching any client.
	 */
	private final String direttiBaseUrl;
	private final TalkManager talkManager;
	/**
	 * plainDateFormat formats the dates in the URL query and in messages; longDateFormat parses
	 * the first column of each downloaded row.
	 */
	private final DateFormat plainDateFormat;
	private final DateFormat longDateFormat;

	public DownloadDirettiGas(int anno,
			Month mese,
			MisureGasDao misureDao,
			PrebillingGasConfiguration configuration,
			TalkManager talkManager) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
		this.direttiBaseUrl = configuration.getDirettiBaseUrl();
		this.talkManager = talkManager;
		this.plainDateFormat = StrategyHelper.getPlainDateFormat();
		this.longDateFormat = StrategyHelper.getLongDateFormat();
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		boolean ok;
		try {
			if (direttiBaseUrl != null && !direttiBaseUrl.trim().isEmpty()) {
				List<Cliente> clientiDiretti = misureDao.getDiretti(anno, mese);
				// Shared by every client in this run, so that checkMultipleRemi can detect a REMI
				// code that belongs to more than one client.
				Set<String> elencoRemi = new HashSet<String>();
				for (Cliente cliente : clientiDiretti) {
					downloadDiretto(cliente, elencoRemi, status);
				}
			}
			ok = true;
		} catch (IOException exc) {
			ok = false;
			Sentence sentence = new Message("consumi", "dwnl.failed");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
		} catch (ParseException exc) {
			ok = false;
			Sentence sentence = new Message("consumi", "parse.errore");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);

		}
		return ok;

	}

	private void downloadDiretto(Cliente cliente,
			Set<String> elencoRemi,
			BasicServiceStatus status) throws IOException, ParseException {
		// Moving forward one month and back one day from the 1st makes endDate the month's last
		// day, whatever the month's length.
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		Date startDate = calendar.getDate();
		calendar.addMesi(1);
		calendar.addGiorni(-1);
		Date endDate = calendar.getDate();
		String codiceRemi = cliente.getCodiceRemi();

		try {
			// The check runs before the add, so the first client with a given REMI passes and
			// records it and any later client with that REMI throws. The REMI is recorded even
			// when no download follows.
			checkMultipleRemi(elencoRemi, startDate, endDate, codiceRemi);
			elencoRemi.add(codiceRemi);

			// Downloads only when the consumption already stored for this REMI and month does not
			// pass StrategyHelper.checkComplete.
			boolean download = checkConsumi(codiceRemi);

			if (download) {

				String codicePerseo = cliente.getCodicePerseo();
				String startDateFmt = plainDateFormat.format(startDate);
				String endDateFmt = plainDateFormat.format(endDate);

				// The path ends with the client's codicePerseo. The query asks for the whole
				// month, with fixed dates, simulation and scenario values.
				URL url = new URL(new StringBuilder(direttiBaseUrl)
						.append("/")
						.append(codicePerseo)
						.append("?startDate=")
						.append(startDateFmt)
						.append("&endDate=")
						.append(endDateFmt)
						.append("&dates=true")
						.append("&simulation=0")
						.append("&scenario=0")
						.toString());

				Logger logger = status.getLogger();
				logger.info(url.toString());
				saveConsumi(url, cliente, status);
			}
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			Message sentence = new Message("consumi", message);
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);

		} catch (MissingCodicePerseoException exc) {
			Message sentence = new Message("consumi", "perseo.error");
			sentence.addParam(cliente.getCodicePdr());
			sentence.addParam("");
			sentence.addParam(exc.getNomeValori());
			talkManager.addSentence(sentence);

		}
	}

	private static void checkMultipleRemi(Set<String> elencoRemi,
			Date startDate,
			Date endDate,
			String codiceRemi) throws DataNotFoundException {
		if (elencoRemi.contains(codiceRemi)) {
			DateFormat standardDateFormat = StrategyHelper.getStandardDateFormat();
			String startDateFmt = standardDateFormat.format(startDate);
			String endDateFmt = standardDateFormat.format(endDate);
			// The key has the form "REMI - start / end", with dates in the standard format;
			// String.valueOf turns a null REMI into the text null.
			String key = new StringBuilder(String.valueOf(codiceRemi))
					.append(" - ")
					.append(startDateFmt)
					.append(" / ")
					.append(endDateFmt)
					.toString();
			throw new DataNotFoundException("remi.non.unico", key, -1);
		}
	}

	private boolean checkConsumi(String codiceRemi) {
		List<ConsumoDiretto> consumi = misureDao.getConsumiDiretti(codiceRemi, anno, mese);
		KeyExtractor<Date, ConsumoDiretto> extractor = new DataMisuraExtractor();
		return !StrategyHelper.checkComplete(consumi, anno, mese, extractor);
	}

	private void saveConsumi(URL url,
			Cliente cliente,
			BasicServiceStatus status) throws ParseException, MissingCodicePerseoException {
		// Any IOException or RuntimeException while opening, reading, converting or saving is
		// logged at INFO and rethrown as MissingCodicePerseoException for the REMI. This includes
		// a missing column and a non-numeric value. downloadDiretto turns that exception into a
		// perseo.error message. A ParseException from a bad date is not caught here and reaches
		// execute.
		try {
			List<ConsumoRemi> consumiRemi = new ArrayList<>();
			try (
					InputStream inputStream = url.openStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);) {
				// la prima riga viene scartata
				String line = bufferedReader.readLine();
				// Rows for which createConsumo returns null are dropped, so checkDates counts
				// those days as missing.
				while ((line = bufferedReader.readLine()) != null) {
					ConsumoRemi consumoRemi = createConsumo(line);
					if (consumoRemi != null) {
						consumiRemi.add(consumoRemi);
					}
				}
				saveConsumi(cliente, consumiRemi);
			}
		} catch (IOException | RuntimeException exc) {
			Logger logger = status.getLogger();
			logger.info(exc.toString());
			String codiceRemi = cliente.getCodiceRemi();
			throw new MissingCodicePerseoException(codiceRemi, "consumi");
		}
	}

	/**
	 * Narrows the month with CalendarTools.max and min against the client's dtIniCom and dtFinCom.
	 * Nothing is saved unless every day in that window is covered; otherwise a single
	 * consumi.incompleti message names the PDR, the REMI and the window.
	 */
	private void saveConsumi(Cliente cliente, List<ConsumoRemi> consumiRemi) {
		Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		Date fineMese = CalendarTools.getEndDate(anno, mese);
		Date dtIniCom = cliente.getDtIniCom();
		Date startDate = CalendarTools.max(inizioMese, dtIniCom);
		Date dtFinCom = cliente.getDtFinCom();
		Date endDate = CalendarTools.min(fineMese, dtFinCom);

		if (checkDates(startDate, endDate, consumiRemi)) {
			String codiceRemi = cliente.getCodiceRemi();
			String codicePdr = cliente.getCodicePdr();
			int segno = cliente.getSegno();
			for (ConsumoRemi consumoRemi : consumiRemi) {
				Date dataMisura = consumoRemi.getDataMisura();
				// The client's segno scales each value; for example, a segno of -1 turns a
				// downloaded 120.5 into -120.5.
				double consumo = consumoRemi.getConsumo() * segno;
				misureDao.saveConsumo(dataMisura, consumo, codiceRemi, codicePdr);
			}
		} else {
			Sentence sentence = new Message("consumi", "consumi.incompleti");
			sentence.addParam(cliente.getCodicePdr());
			sentence.addParam(cliente.getCodiceRemi());
			sentence.addParam(plainDateFormat.format(startDate));
			sentence.addParam(plainDateFormat.format(endDate));
			talkManager.addSentence(sentence);
		}
	}

	/**
	 * Walks day by day from startDate to endDate against the list in order, using Date.equals, so
	 * the time of day must match exactly. A matching entry advances one day. An entry earlier than
	 * the expected day is skipped, which tolerates duplicates. An entry later than it, or running
	 * out of entries, fails the check. For example, with the 1st to the 3rd and entries 1st, 2nd,
	 * 2nd, 3rd, the result is true; with entries 1st and 3rd it fails at the 2nd. If startDate is
	 * after endDate, the result is true even for an empty list.
	 */
	private static boolean checkDates(Date startDate,
			Date endDate,
			List<ConsumoRemi> consumiRemi) {
		PelvadexCalendar calendar = new PelvadexCalendar(startDate);
		Iterator<ConsumoRemi> iterator = consumiRemi.iterator();
		boolean ok = true;
		do {
			Date expected = calendar.getDate();
			if (expected.after(endDate)) {
				break;
			}
			ConsumoRemi current = iterator.hasNext() ? iterator.next() : null;
			if (current == null) {
				ok = false;
			} else {
				Date dataMisura = current.getDataMisura();
				if (dataMisura.equals(expected)) {
					calendar.addGiorni(1);
				} else if (dataMisura.after(expected)) {
					ok = false;
				}
			}
		} while (ok);
		return ok;
	}

	/**
	 * Splits the line on commas and reads the value from the second column. A value that parses to
	 * NaN yields null, and that row's date is never parsed. Otherwise the first column is parsed
	 * as the date. Fewer than two columns or a non-numeric value throws a RuntimeException, and a
	 * bad date throws a ParseException.
	 */
	private ConsumoRemi createConsumo(String line) throws ParseException {
		String[] row = line.split(",");
		Double valore = Double.valueOf(row[1]);
		ConsumoRemi consumoRemi = null;
		if (!valore.isNaN()) {
			Date dataMisura = longDateFormat.parse(row[0]);
			double consumo = valore.doubleValue();
			consumoRemi = new ConsumoRemi(dataMisura, consumo);
		}
		return consumoRemi;
	}
}
