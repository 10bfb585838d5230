/*
 * Loads the contracts that are not yet at regime, using a cutoff date from
 * configuration.getTimeout(ritardo), and passes each one to the inherited fillRegime. It then
 * writes the per-azienda files through the inherited exportRegime and one combined dispatcher
 * file. A target of "file" (any case) selects the import folders; any other value selects the
 * queue folders. Both exports run even if the first one fails, and either failure makes execute
 * return false.
 */
package biz.pelvadex.prebilling.services.regime;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.FileCopyHelper;
import biz.pelvadex.prebilling.common.model.RegimeContratto;
import biz.pelvadex.prebilling.common.utils.AbstractRegimeService;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class RegimeEleStrategy extends AbstractRegimeService implements ServiceStrategy {

	/**
	 * Handed to the parent and written by getHeader() as the first line of the dispatcher file.
	 */
	private static final String FILE_HEADER = "InizioTrattamentoOrario";

	private final int ritardo;
	private final String target;
	private final GiadaDao giadaDao;
	private final PrebillingConfiguration configuration;

	/**
	 * @param target  stabilisce se la notifica al dispatcher viene effettuata
	 *                tramite file oppure tramite coda.
	 */
	public RegimeEleStrategy(int ritardo, String target, GiadaDao giadaDao, PrebillingConfiguration configuration) {
		super(FILE_HEADER, configuration.getCodiceCauVar());
		this.ritardo = ritardo;
		this.target = target;
		this.giadaDao = giadaDao;
		this.configuration = configuration;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// Runs before any contract is filled, so this run starts from the parent's initial regime
		// state.
		super.initRegime();
		Date date = this.configuration.getTimeout(this.ritardo);
		List<RegimeContratto> contratti = this.giadaDao.getContrattiNonRegime(date);
		handleContratti(contratti, status);
		boolean ok = exportRegime("-", this.target, status);
		// With &=, the dispatcher export still runs after a failed per-azienda export, and its
		// result can only lower ok.
		ok &= exportRegimeDispatcher(status);
		return ok;
	}

	private boolean exportRegimeDispatcher(BasicServiceStatus status) {
		Logger logger;
		boolean ok = true;
		try {
			// With nothing collected, no dispatcher file is created and the method returns true.
			if (!this.regime.isEmpty()) {
				String idEsecuzione = status.getIdEsecuzione();
				File folder;
				if (this.target.equalsIgnoreCase("file")) {
					folder = ConfigurationHelper.getDispatcherTmpImportFolder(this.configuration, idEsecuzione,
							Funzionalita.REGIME);
				} else {
					folder = ConfigurationHelper.getDispatcherCodaTmpFolder(this.configuration, idEsecuzione);
				}
				String timestamp = getTimestamp();
				File file = new File(folder, new StringBuilder("regime-").append(timestamp).append(".txt").toString());
				// Try-with-resources closes the writer; only the FileNotFoundException from
				// opening the file is caught, logged as SEVERE and turned into false.
				try (PrintWriter writer = new PrintWriter(file);) {
					writer.println(this.getHeader());
					// All aziende go into one file under a single header line, unlike the
					// per-azienda export.
					for (Map.Entry<String, ListMap<String, Date>> entry : this.regime.entrySet()) {
						ListMap<String, Date> regimeAzienda = entry.getValue();
						printRegimeAzienda(regimeAzienda, writer);
					}
				}
			}
		} catch (FileNotFoundException exc) {
			logger = status.getLogger();
			logger.log(Level.SEVERE, "exception", exc);
			ok = false;
		}
		return ok;
	}

	private void handleContratti(List<RegimeContratto> contratti, ServiceStatus status) {
		Logger logger = status.getLogger();
		int size = contratti.size();
		// The log interval is a tenth of the list, clamped to 1000..10000; for example 5000
		// contracts gives 1000, 50000 gives 5000, and 200000 gives 10000.
		int batchSize = Math.max(1000, Math.min(10000, size / 10));
		int count = 0;
		for (RegimeContratto contratto : contratti) {
			this.handleContratto(contratto, status);
			// The check uses count before it is incremented, so the first log line says 0 after
			// one contract has been handled, then logs every batchSize contracts.
			if (count % batchSize == 0) {
				logger.info(new StringBuilder("elaborati ").append(count).append(" pod su ").append(size).toString());
			}
			count++;
		}
		// The final line always logs the full total, "0 su 0" for an empty list.
		logger.info(new StringBuilder("elaborati ").append(count).append(" pod su ").append(size).toString());

	}

	void handleContratto(RegimeContratto contratto, ServiceStatus status) {
		Date dataFirstRegime = contratto.getDataFirstRegime();
		this.fillRegime(contratto, dataFirstRegime, status);
	}

	/**
	 * Applies the same target rule as the dispatcher, but per azienda, choosing between the
	 * reseller import and queue folders.
	 */
	@Override
	protected File getFolder(String idEsecuzione, String azienda, String targetStr) {
		File folder;
		if (targetStr.equalsIgnoreCase("file")) {
			folder = ConfigurationHelper.getResellerTmpImportFolder(this.configuration, idEsecuzione, azienda,
					Funzionalita.REGIME);
		} else {
			folder = FileCopyHelper.getResellerCodaTmpFolder(this.configuration, idEsecuzione, azienda);
		}
		return folder;
	}

	@Override
	protected Date getDataRegime(Date dataPrimaMisura, Date dataInizio) {
		Date dataRegime = null;
		Date dataOverflow = CalendarTools.previousDay(dataPrimaMisura);
		if (dataOverflow.after(dataInizio)) {
			Date dataInizioMese = this.getDataInizioMese(dataPrimaMisura);
			dataRegime = CalendarTools.max(dataInizioMese, dataInizio);
		} else {
			dataRegime = CalendarTools.min(dataPrimaMisura, dataInizio);
		}
		return dataRegime;
	}
}
