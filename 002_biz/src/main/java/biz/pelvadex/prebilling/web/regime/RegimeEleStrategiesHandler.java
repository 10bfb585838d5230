/*
 * Assembles the ordered strategy list for the regime run. It adds a status check, sets the REGIME
 * status to IN_ESECUZIONE, runs RegimeEleStrategy with the delay and target, and sets COPIA_FILE.
 * It then copies the files and resets the status to NO_ESECUZIONE. The configuration, the DAOs and
 * the talk manager come from the AbstractStrategiesHandler base, which is built from the
 * configuration instance. StrategiesManager decides how the list is executed.
 */
package biz.pelvadex.prebilling.web.regime;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.regime.RegimeEleStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RegimeEleStrategiesHandler extends AbstractStrategiesHandler {

	private final int ritardo;
	private final String target;

	public RegimeEleStrategiesHandler(int ritardo, String target,
			ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.ritardo = ritardo;
		this.target = target;
	}

	@Override
	public StrategiesManager buildStrategiesManager() {
		StrategiesManager service = new StrategiesManager(this.configuration);

		// The check is added first, and every status strategy in this list uses the same "*" key
		// for REGIME.
		service.addStrategy(new CheckStatusStrategy(Funzionalita.REGIME, "*",
				"check", this.configuration, this.prebillingDao,
				this.talkManager));
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.REGIME, "*",
				TipoStato.IN_ESECUZIONE, this.configuration, this.prebillingDao));
		// Uses giadaDao from the base class; ritardo arrives already parsed and target already
		// defaulted by the JSON handler.
		service.addStrategy(new RegimeEleStrategy(this.ritardo, this.target,
				this.giadaDao, this.configuration));
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.REGIME, "*",
				TipoStato.COPIA_FILE, this.configuration, this.prebillingDao));
		service.addStrategy(new FileCopyStrategy(Funzionalita.REGIME,
				this.configuration, this.talkManager));
		// The last strategy returns the REGIME status to NO_ESECUZIONE.
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.REGIME, "*",
				TipoStato.NO_ESECUZIONE, this.configuration, this.prebillingDao));

		return service;

	}
}
