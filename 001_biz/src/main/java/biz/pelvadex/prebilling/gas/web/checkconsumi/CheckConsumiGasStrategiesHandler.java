/*
 * Assembles the strategy pipeline for a consumption check over a period and a set of PDRs. The
 * constructor stores the request values, and buildStrategiesManager passes them only to
 * CheckConsumiDirettiGasStrategy. The other strategies use the configuration, misureDao, giadaDao
 * and talkManager that come from AbstractGasStrategiesHandler. Strategies are registered in this
 * sequence: status check, spread lookup, the direct consumption check, tariff and reading exports,
 * tariff state recording, then a file copy placed between two status updates.
 */
package biz.pelvadex.prebilling.gas.web.checkconsumi;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.checkconsumi.CheckConsumiDirettiGasStrategy;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportLettureStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.GetSpreadStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.RecordStatoTariffeStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class CheckConsumiGasStrategiesHandler extends
		AbstractGasStrategiesHandler {

	private final Date inizio;
	private final Date fine;
	private final List<String> pdrs;
	private final boolean tariffa;
	private final boolean lettura;
	private final boolean pcs;
	private final String target;

	public CheckConsumiGasStrategiesHandler(Date inizio, Date fine, List<String> pdrs, String target,
			boolean tariffa, boolean lettura, boolean pcs,
			ConfigurationGasInstance instance, TalkManager talkManager) {
		super(instance, talkManager);
		this.inizio = inizio;
		this.fine = fine;
		this.pdrs = pdrs;
		this.tariffa = tariffa;
		this.lettura = lettura;
		this.pcs = pcs;
		this.target = target;
	}

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		GasStrategiesManager manager = new GasStrategiesManager(configuration);
		// The status check is registered first, under CHECK_CONSUMI with the "*" argument; both
		// UpdateStatusStrategy entries below use the same pair.
		manager.addStrategy(new CheckGasStatusStrategy(
				Funzionalita.CHECK_CONSUMI, "*", "check", configuration,
				misureDao, talkManager));
		manager.addStrategy(new GetSpreadStrategy(misureDao));
		// All seven request values go to this one strategy, with both DAOs; the strategies around
		// it receive none of the period, PDR or flag values.
		manager.addStrategy(new CheckConsumiDirettiGasStrategy(inizio, fine, pdrs,
				target, tariffa, lettura, pcs, misureDao, giadaDao,
				configuration, talkManager));
		manager.addStrategy(new ExportTariffeStrategy(
				Funzionalita.CHECK_CONSUMI, configuration));
		manager.addStrategy(new ExportLettureStrategy(configuration, Funzionalita.CHECK_CONSUMI));
		manager.addStrategy(new RecordStatoTariffeStrategy(misureDao,
				talkManager));
		// COPIA_FILE is registered just before FileCopyStrategy and NO_ESECUZIONE just after it;
		// moving any of these three registrations changes where the status updates fall relative
		// to the copy.
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.CHECK_CONSUMI, "*", TipoStato.COPIA_FILE,
				misureDao, configuration));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.CHECK_CONSUMI,
				configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.CHECK_CONSUMI, "*", TipoStato.NO_ESECUZIONE,
				misureDao, configuration));
		return manager;
	}

}
