/*
 * Downloads the daily consumption and PCS series for one year and month, for the REMI of every
 * contract returned for the month start, and groups the results by company. Contracts come from
 * one DAO and the single client for each REMI and period from another. The series come from a
 * remote helper that uses a configured base URL. A data problem on one contract becomes a user
 * message and the loop goes on, while an IOException stops the whole run and returns false. On
 * success the company map is stored on the shared status.
 */
package biz.pelvadex.prebilling.gas.services.pcs;

import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.DownloadPerseoHelper;
import biz.pelvadex.prebilling.gas.services.common.MissingCodicePerseoException;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class DownloadConsumiPcsStrategy implements GasServiceStrategy {

	private final int anno;
	private final Month mese;
	private final MisureGasDao misureDao;
	private final GiadaGasDao giadaDao;
	private final PrebillingGasConfiguration configuration;
	private final TalkManager talkManager;

	public DownloadConsumiPcsStrategy(final int anno, final Month mese,
			final MisureGasDao misureDao, final GiadaGasDao giadaDao,
			final PrebillingGasConfiguration configuration,
			TalkManager talkManager) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
		this.giadaDao = giadaDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(final GasServiceStatus status) {
		// The month bounds clip each contract's validity window below.
		final Date inizioMese = CalendarTools.getDate(this.anno, this.mese, 1);
		final Date fineMese = CalendarTools.getEndDate(this.anno, this.mese);
		final ListMap<String, ContrattoGas> mappaContratti = this.giadaDao
				.getContratti(inizioMese, "*", null, true);
		try {
			final Map<String, PcsAzienda> pcsAziende = new LinkedHashMap<String, PcsAzienda>();
			String direttiBaseUrl = this.configuration.getDirettiBaseUrl();
			// Each iteration handles one group of contracts yielded by the ListMap. messagesSet
			// and prevStartDate reset for every group, so repeats are suppressed only within a
			// group.
			for (List<ContrattoGas> contrattiPod : mappaContratti) {
				Set<String> messagesSet = new HashSet<String>();
				Date prevStartDate = null;
				for (ContrattoGas contratto : contrattiPod) {
					String azienda = contratto.getAzienda();
					String remi = contratto.getCodiceRemi();
					Cliente cliente = null;
					Date dataValidita = contratto.getDataValidita();
					// The period starts at the later of the month start and the contract validity.
					// A contract valid from day 15 gives day 15; one valid since before the month
					// gives day 1.
					Date startDate = CalendarTools
							.max(inizioMese, dataValidita);
					// Consecutive contracts in a group with the same clipped start date are
					// skipped, so data is fetched once per distinct start date. Because a null
					// prevStartDate never equals a date, the first contract of a group is always
					// processed.
					if (!startDate.equals(prevStartDate)) {
	
						prevStartDate = startDate;
						// The end is whichever of month end and contract expiry minNullable picks
						// as earlier, with the expiry allowed to be null.
						Date endDate = CalendarTools.minNullable(fineMese,
								contratto.getDataScadenza());
						List<Cliente> clienti = this.misureDao.getClienti(
								remi, startDate, endDate);
						try {
							// This check must run before clienti.get(0). It throws for zero or
							// several clients, so get(0) only ever sees a single-element list.
							checkClienti(clienti, remi, startDate, endDate);
	
							cliente = clienti.get(0);
							// 1. scarico i consumi
							// 2. scarico i pcs
							// inserisco consumi e pcs in mappa
							List<Double> consumiRemi = DownloadPerseoHelper
									.downloadConsumi(cliente, anno, mese,
											direttiBaseUrl, status);
							Logger logger = status.getLogger();
							List<Double> pcsRemi = DownloadPerseoHelper
									.downloadPcs(cliente, anno, mese,
											direttiBaseUrl, logger);
							// Only reached when both downloads return, so a company enters the map
							// only once one of its REMIs has succeeded.
							add(azienda, cliente, consumiRemi, pcsRemi,
									pcsAziende);
						} catch (DataNotFoundException exc) {
							// The message key comes from the exception, and its key parameter
							// carries the REMI and the dates. The text is rendered first so that
							// an identical message in the same group is added only once.
							String message = exc.getMessage();
							Message sentence = new Message("pcs", message);
							sentence.addParam(exc.getKey());
							String userMessage = this.talkManager
									.getMessage(sentence);
							if (messagesSet.add(userMessage)) {
								this.talkManager.addSentence(sentence);
							}
						} catch (MissingCodicePerseoException exc) {
							// Reported every time, without the duplicate check used above. It
							// carries the client's PDR code when one was already chosen, the
							// company and the value names taken from the exception.
							Message sentence = new Message("pcs", "perseo.error");
							sentence.addParam(cliente==null ? "" : cliente.getCodicePdr());
							sentence.addParam("/ "+azienda+" ");
							sentence.addParam(exc.getNomeValori());
							this.talkManager.addSentence(sentence);
						}
					}
				}
			}
			// Companies whose REMIs all failed are absent from the stored map.
			status.setPcsAziende(pcsAziende);
			return true;
		} catch (IOException exc) {
			// No map is stored on the status in this case. The rendered text is logged with the
			// stack trace and also shown to the user.
			Sentence sentence = new Message("pcs", "dwnl.failed");
			sentence.addParam(exc.toString());
			Logger logger = status.getLogger();
			String userMessage = this.talkManager.getMessage(sentence);
			logger.log(Level.SEVERE, userMessage, exc);
			this.talkManager.addSentence(sentence);
			return false;
		}
	}

	/**
	 * Requires exactly one client. More than one is tested first and reported as remi.non.unico
	 * with the REMI and both dates; none is reported as cliente.notfound with the REMI and the
	 * start date.
	 */
	private static void checkClienti(final List<Cliente> clienti,
			final String remi, final Date startDate, final Date endDate)
			throws DataNotFoundException {
		DateFormat standardDateFormat = StrategyHelper
				.getStandardDateFormat();
		String startDateFmt = standardDateFormat.format(startDate);
		String endDateFmt = standardDateFormat.format(endDate);
		if (clienti.size() > 1) {
			String key = remi + " - " + startDateFmt + " / " + endDateFmt;
			throw new DataNotFoundException("remi.non.unico", key, -1);
		}
		if (clienti.isEmpty()) {
			String key = remi + " alla data " + startDateFmt;
			throw new DataNotFoundException("cliente.notfound", key, -1);
		}
	}

	/**
	 * Creates the company's PcsAzienda on first use. The LinkedHashMap keeps companies in the
	 * order of their first successful REMI.
	 */
	private static void add(final String azienda, final Cliente cliente,
			final List<Double> consumi, final List<Double> pcs,
			final Map<String, PcsAzienda> pcsAziende) {
		PcsAzienda pcsAzienda = pcsAziende.get(azienda);
		if (pcsAzienda == null) {
			pcsAzienda = new PcsAzienda();
			pcsAziende.put(azienda, pcsAzienda);
		}
		pcsAzienda.add(cliente, consumi, pcs);
	}

}
