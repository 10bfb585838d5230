/*
 * Fills in missing monthly gas prices by downloading them from a remote price service. The public
 * downloadPrezzi loads the month's stored prices and the offers to process, and keeps only offers
 * whose price list for the month is absent or incomplete. For each such offer it builds a URL from
 * the offer's idPerseo and the month's start and end dates. savePrezzi then reads the
 * comma-separated response line by line and stores each date and price through the DAO. A
 * MisuraException for one offer becomes a user message and the loop goes on to the next offer.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Holds only static helpers and no state; each call receives its DAO, base URL and logger as
 * arguments.
 */
class DownloadPrezziService {

	/**
	 * 
	 * @param anno: anno di riferimento
	 * @param mese: mese di riferimento
	 * @param onlyIndice
	 * @param prezziBaseUrl
	 * @param misureDao
	 * @param talkManager
	 * @throws IOException 
	 * @throws ParseException 
	 * @throws DataNotFoundException 
	 */
	public static void downloadPrezzi(
			final int anno, 
			final Month mese, 
			final String onlyIndice, 
			final String prezziBaseUrl, 
			final MisureGasDao misureDao, 
			final TalkManager talkManager
			) throws IOException, ParseException, DataNotFoundException {
		// With no base URL configured, the whole download is skipped silently, before any DAO
		// call.
		if(prezziBaseUrl == null || prezziBaseUrl.trim().isEmpty()) return;
		
		// Stored prices for the month, keyed by offer indice; used only to decide which offers
		// still need a download.
		final SafeListMap<String, PrezzoGas> prezzi = misureDao.getPrezzi(anno, mese);
		final Iterable<OffertaGas> offerte = DownloadPrezziService.getOfferte(misureDao, onlyIndice);
		
		for(final OffertaGas offerta : offerte) {
			// Offers whose month is already complete are skipped, so running this again fetches
			// only what is still missing.
			if(!DownloadPrezziService.checkDownloadPrezzi(prezzi, offerta, anno, mese)) continue;
			try {
				final Logger logger = talkManager.getLogger();
				DownloadPrezziService.downloadPrezzi(offerta, anno, mese, prezziBaseUrl, misureDao, logger);
			} catch (final MisuraException exc) {
				final String message = exc.getMessage();
				final Sentence sentence = new Message("prezzi", message);
				final String indice = exc.getKey();
				sentence.addParam(indice);
				final Date data = exc.getData();
				final DateFormat dateFormat = StrategyHelper.getStandardDateFormat();
				sentence.addParam(dateFormat.format(data));
				talkManager.addSentence(sentence);
			}
		}
	}

	private static Iterable<OffertaGas> getOfferte(final MisureGasDao misureDao, final String onlyIndice) throws DataNotFoundException {
		Iterable<OffertaGas> offerte = misureDao.getOfferte();
		// An empty onlyIndice or the value "0" means no filter, so every offer is processed;
		// otherwise only offers matched by OffertaGasCondition remain.
		if(!StringUtils.isEmpty(onlyIndice) && !onlyIndice.equals("0")) {
			final Condition<OffertaGas> condition = new OffertaGasCondition(onlyIndice);
			final Filter<OffertaGas> filter = new Filter<>(condition);
			offerte = filter.filter(offerte);
		}
		
		// An empty result, whether straight from the DAO or after filtering, is treated as an
		// error rather than as nothing to do.
		if(!offerte.iterator().hasNext()) throw new DataNotFoundException("missing.offerte", onlyIndice);
		
		return offerte;
	}

	private static boolean checkDownloadPrezzi(
			final SafeListMap<String, PrezzoGas> mappaPrezzi, 
			final OffertaGas offerta, 
			final int anno, 
			final Month mese
			) {
		boolean download = false;
		final String key = offerta.getIndice();
		try {
			final List<PrezzoGas> prezzi = mappaPrezzi.get(key);
			// A download is needed when the offer's list fails the completeness check for the
			// month.
			download = !DownloadPrezziService.checkComplete(prezzi, anno, mese);
		} catch (final DataNotFoundException exc) {
			download = true; // se non ho nemmeno un prezzo
		}
		return download;
	}

	private static boolean checkComplete(
			final List<PrezzoGas> prezzi, 
			final int anno, 
			final Month mese) {
		// Completeness is judged by StrategyHelper on the dates that PrezzoDateExtractor pulls out
		// of each price.
		final KeyExtractor<Date, PrezzoGas> extractor = new PrezzoDateExtractor();
		return StrategyHelper.checkComplete(prezzi, anno, mese, extractor);
	}


	private static void downloadPrezzi(
			final OffertaGas offerta, 
			final int anno, 
			final Month mese, 
			final String prezziBaseUrl, 
			final MisureGasDao misureDao, 
			final Logger logger
			) throws IOException, ParseException, MisuraException {
		// costruisco l'url nel formato richiesto dal servizio
		final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		final Date startDate = calendar.getDate();
		final String startDateFmt = StrategyHelper.getPlainDateFormat().format(startDate);
		
		// The end date is one month forward and then one day back from the start, so a start on 1
		// March gives 31 March.
		calendar.addMesi(1);
		calendar.addGiorni(-1);
		final Date endDate = calendar.getDate();
		final String endDateFmt = StrategyHelper.getPlainDateFormat().format(endDate);
		
		final String idPerseo = offerta.getIdPerseo();
		// Without idPerseo no URL can be built, so the offer fails with its indice.
		if(StringUtils.isEmpty(idPerseo)) 
			throw new MissingIdPerseoException(offerta.getIndice());
		
		// Gives base/ID?startDate=S&endDate=E&dates=true&simulation=0&scenario=0, with both dates
		// in the plain date format.
		final URL url = new URL(
			new StringBuilder()
			.append(prezziBaseUrl)
			.append("/")
			.append(idPerseo)
			.append("?startDate=").append(startDateFmt)
			.append("&endDate=").append(endDateFmt)
			.append("&dates=true")
			.append("&simulation=0")
			.append("&scenario=0")
			.toString()
		);
		
		logger.info(url.toString());
		
		final String indice = offerta.getIndice();
		DownloadPrezziService.savePrezzi(url, indice, misureDao);
	}

	protected static void savePrezzi(
			final URL url, 
			final String indice, 
			final MisureGasDao misureDao
			) throws IOException, ParseException, MissingPrezziException {
		// The nested try-with-resources blocks close the buffered reader, the stream reader and
		// the stream in that order, even when a line fails to parse.
		try(final InputStream inputStream = url.openStream()) {
			try(final InputStreamReader inputStreamReader = new InputStreamReader(inputStream)) {
				try(final BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
					// This first line is read and discarded before the loop, so only the lines
					// after it are saved.
					String line = bufferedReader.readLine();
					
					while((line = bufferedReader.readLine()) != null) 
						DownloadPrezziService.savePrezzo(line, indice, misureDao);
				}
			}
		}
	}

	private static void savePrezzo(final String line, final String indice, final MisureGasDao misureDao) throws ParseException, MissingPrezziException {
		// Each line is read as date,price: column 0 in the long date format and column 1 as a
		// number; a line with fewer than two columns throws ArrayIndexOutOfBoundsException.
		final String[] row = line.split(",");
		final Date data = StrategyHelper.getLongDateFormat().parse(row[0]);
		final Double prezzo = Double.valueOf(row[1]);
		// Double.valueOf accepts "NaN" without error, so that value is checked here and reported
		// with the offer and date instead of being stored.
		if(prezzo.isNaN()) 
			throw new MissingPrezziException(indice, data);
		misureDao.savePrezzo(indice, data, prezzo);
	}
}
