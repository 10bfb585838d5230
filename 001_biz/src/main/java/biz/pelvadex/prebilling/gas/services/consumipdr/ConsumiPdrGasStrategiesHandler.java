/*
 * Assembles the strategies for a CONSUMI_PDR request, adding them in this order: a status check,
 * the ConsumiPdrStrategy that computes and exports consumption, and an update to
 * TipoStato.NO_ESECUZIONE. The configuration, misureDao and talkManager fields used here come from
 * AbstractGasStrategiesHandler, filled from the instance passed to super.
 */
package biz.pelvadex.prebilling.gas.services.consumipdr;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import java.util.Date;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ConsumiPdrGasStrategiesHandler extends
		AbstractGasStrategiesHandler {

	private final String pdr;
	private final Date minDataMis;
	private final Date maxDataMis;
	private final Date minDataPub;
	private final Date maxDataPub;

	public ConsumiPdrGasStrategiesHandler(final String pdr,
			final Date minDataMis, final Date maxDataMis,
			final Date minDataPub, final Date maxDataPub,
			final ConfigurationGasInstance instance,
			final TalkManager talkManager) {
		super(instance, talkManager);
		this.pdr = pdr;
		this.minDataMis = minDataMis;
		this.maxDataMis = maxDataMis;
		this.minDataPub = minDataPub;
		this.maxDataPub = maxDataPub;
	}

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		final GasStrategiesManager manager = new GasStrategiesManager(
				this.configuration);
		manager.addStrategy(new CheckGasStatusStrategy(
				Funzionalita.CONSUMI_PDR, "*", "check",
				this.configuration, this.misureDao, this.talkManager));
		// forceSopraSoglia is fixed to false for this request; ConsumiPdrStrategy only forwards it
		// to ConsumiGruppoService.getConsumoComplessivo.
		manager.addStrategy(new ConsumiPdrStrategy(this.pdr, this.minDataMis,
				this.maxDataMis, this.minDataPub, this.maxDataPub, false,
				this.misureDao, this.talkManager, this.configuration));
		// Uses the same CONSUMI_PDR functionality and "*" argument as the check strategy added
		// first.
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.CONSUMI_PDR, "*",
				TipoStato.NO_ESECUZIONE, this.misureDao, this.configuration));
		return manager;
	}

}
