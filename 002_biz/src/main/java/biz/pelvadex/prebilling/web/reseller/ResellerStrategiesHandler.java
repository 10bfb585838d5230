/*
 * Builds the strategy list for the reseller run. It adds a check under the "reseller.check" key,
 * then the SplitResellerStrategy using the giada and misure DAOs. A final update sets the RESELLER
 * status to NO_ESECUZIONE.
 */
package biz.pelvadex.prebilling.web.reseller;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.reseller.SplitResellerStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ResellerStrategiesHandler extends AbstractStrategiesHandler {

	public ResellerStrategiesHandler(
			ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
	}

	@Override
	public StrategiesManager buildStrategiesManager() {
		StrategiesManager manager = new StrategiesManager(this.configuration);
		manager.addStrategy(new CheckStatusStrategy(Funzionalita.RESELLER, "*",
				"reseller.check", this.configuration, this.prebillingDao, this.talkManager));
		// Unlike the regime list, no IN_ESECUZIONE or COPIA_FILE update and no file copy surround
		// this step. Only the closing status reset follows it.
		manager.addStrategy(new SplitResellerStrategy(this.configuration,
				this.giadaDao, this.misureDao, this.talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.RESELLER,
				"*", TipoStato.NO_ESECUZIONE, this.configuration,
				this.prebillingDao));
		return manager;
	}

}
