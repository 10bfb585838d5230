/*
 * For the configured year and month, loads the gas contracts and, for each one, finds the single
 * customer on its REMI over the part of the month the contract covers. It downloads that
 * customer's daily consumption and PCS through DownloadPerseoHelper and adds them to a
 * per-reseller PcsAzienda map, which is stored in the status once the loop ends. Per-contract data
 * problems become user messages through the TalkManager, and processing moves on to the next
 * contract. An IOException stops the whole run: it is logged and reported, and execute returns
 * false.
 */
package biz.pelvadex.prebilling.gas.services.pcs;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.MissingCodicePerseoException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.common.DownloadPerseoHelper;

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
import org.lanbenex.pelvadex.tools.StringUtils;

public class DownloadConsumiPcsStrategy implements GasServiceStrategy {

	private final int anno;
	private final Month mese;
	private final MisureGasDao misureDao;
	private final GiadaGasDao giadaDao;
	private final PrebillingGasConfiguration configuration;
	private final TalkManager talkManager;

	public DownloadConsumiPcsStrategy(int anno, Month mese, MisureGasDao misureDao, GiadaGasDao giadaDao,
			PrebillingGasConfiguration configuration, TalkManager talkManager) {

		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
		this.giadaDao = giadaDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(GasServiceStatus status) {

		final Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		final Date fineMese = CalendarTools.getEndDate(anno, mese);
		final ListMap<String, ContrattoGas> mappaContratti = //
				this.giadaDao.getContratti(inizioMese, "*", null, true);
		try {
			// The LinkedHashMap keeps resellers in the order they first get data, and that order
			// is later seen by anything that iterates the map.
			final Map<String, PcsAzienda> pcsAziende = new LinkedHashMap<>();
			final String credentials = this.configuration.getPerseoCredentials();
			// When no credentials are configured, the older base URL is used; otherwise the V2 URL
			// is used. The same credentials value is then passed to every download.
			final String direttiBaseUrl = StringUtils.isEmpty(credentials) //
					? this.configuration.getDirettiBaseUrl()//
					: this.configuration.getDirettiBaseUrlV2();
			for (final List<ContrattoGas> contrattiPod : mappaContratti) {
				// se due aziende hanno attivato un contratto sullo stesso pod
				// nello stesso periodo, impedisci di emettere il messaggio due volte
				final Set<String> messagesSet = new HashSet<>();
				// This resets for each group. A contract whose clamped start date equals the
				// previous contract's start date is skipped entirely, so two contracts both valid
				// before the 1st lead to a single download, credited to the first contract's
				// reseller.
				Date prevStartDate = null;
				for (final ContrattoGas contratto : contrattiPod) {
					final String azienda = contratto.getReseller();
					final String remi = contratto.getCodiceRemi();
					Cliente cliente = null;
					Date dataValidita = contratto.getDataValidita();
					// The download window starts at the later of the month start and the contract
					// validity date. For example, a contract valid from the 10th gives the 10th,
					// while one valid from the previous month gives the 1st.
					Date startDate = CalendarTools.max(inizioMese, dataValidita);
					if (!startDate.equals(prevStartDate)) {
						prevStartDate = startDate;
						// The window ends at the earlier of the month end and the contract expiry.
						Date endDate = CalendarTools.minNullable(fineMese, // 
								contratto.getDataScadenza());
						final List<Cliente> clienti = this.misureDao.getClienti(remi, startDate, endDate);
						try {
							// This must pass before get(0): it throws unless exactly one customer
							// is found.
							checkClienti(clienti, remi, startDate, endDate);
							cliente = clienti.get(0);
							final Logger logger = status.getLogger();
							// consumi
							List<Double> consumiRemi = DownloadPerseoHelper.downloadConsumi(//
									cliente, anno, mese, direttiBaseUrl, credentials, logger);
							// PCS
							List<Double> pcsRemi = DownloadPerseoHelper.downloadPcs(//
									cliente, anno, mese, direttiBaseUrl, credentials, logger);
							// The REMI's consumption and PCS lists are merged into pcsAziende
							// under this contract's reseller.
							DownloadPerseoHelper.addPcs(azienda, cliente, consumiRemi, pcsRemi, pcsAziende);
						} catch (DataNotFoundException exc) {
							// REMI non unico o cliente non trovato
							final String message = exc.getMessage();
							final Message sentence = new Message("pcs", message);
							sentence.addParam(exc.getKey());
							String userMessage = this.talkManager.getMessage(sentence);
							// The rendered text is compared, so an identical message from another
							// contract in the same group is shown only once.
							if (messagesSet.add(userMessage)) {
								this.talkManager.addSentence(sentence);
							}
						} catch (MissingCodicePerseoException exc) {
							final String message = "perseo.error";
							final Message sentence = new Message("pcs", message);
							// cliente is assigned before the downloads, but the null guard keeps
							// the message building if it was never set.
							sentence.addParam(cliente == null ? "" : cliente.getCodicePdr());
							sentence.addParam("/ " + azienda + " ");
							sentence.addParam(exc.getAmbito());
							this.talkManager.addSentence(sentence);
						} catch (PerseoUnknownException exc) {
							final String message = exc.getMessage();
							final Message sentence = new Message("pcs", message);
							this.talkManager.addSentence(sentence);
						}

					}
				}
			}
			// The map is published only after every group has been processed, so an IOException
			// leaves the status without PCS data.
			status.setPcsAziende(pcsAziende);
			return true;
		} catch (IOException exc) {
			final Sentence sentence = new Message("pcs", "dwnl.failed");
			sentence.addParam(exc.toString());
			String userMessage = this.talkManager.getMessage(sentence);
			final Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
			this.talkManager.addSentence(sentence);
			return false;
		}
	}

	/**
	 * Throws "remi.non.unico" when more than one customer matches, with a key such as "remi -
	 * start / end". Throws "cliente.notfound" when none match, with a key built from the REMI and
	 * the formatted start date. Returns normally for exactly one customer.
	 */
	private static void checkClienti(List<Cliente> clienti, String remi, Date startDate, Date endDate)
			throws DataNotFoundException {
		int size = clienti.size();
		DateFormat standardDateFormat = CommonHelper.getStandardDateFormat();
		String startDateFmt = standardDateFormat.format(startDate);
		String endDateFmt = standardDateFormat.format(endDate);
		if (size > 1) {
			String key = remi + " - " + startDateFmt + " / " + endDateFmt;
			throw new DataNotFoundException("remi.non.unico", key, -1);
		} else if (size == 0) {
			String key = remi + " alla data " + startDateFmt;
			throw new DataNotFoundException("cliente.notfound", key, -1);
		}
	}
}
