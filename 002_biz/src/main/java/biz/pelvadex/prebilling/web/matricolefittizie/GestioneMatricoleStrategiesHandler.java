/*
 * Builds the strategy chain for the GESTIONE_MATRICOLE functionality. The chain has a status
 * check, the reseller list, the GestioneMatricoleStrategy work step, then COPIA_FILE, the file
 * copy and NO_ESECUZIONE status updates. It follows the same check and status bracket as the
 * letture handler. The daos and configuration it uses are inherited from
 * AbstractStrategiesHandler.
 */
package biz.pelvadex.prebilling.web.matricolefittizie;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.matricolefittizie.GestioneMatricoleStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GestioneMatricoleStrategiesHandler extends AbstractStrategiesHandler {

	/**
	 * Only GestioneMatricoleStrategy receives this value; the check and status strategies use "*"
	 * instead.
	 */
	private String reseller;

	public GestioneMatricoleStrategiesHandler(ConfigurationInstance configurationInstance, TalkManager talkManager, String reseller) {
		super(configurationInstance, talkManager);
		this.reseller = reseller;
	}

	@Override
	public StrategiesManager buildStrategiesManager() {
		StrategiesManager manager = new StrategiesManager(configuration);
		manager.addStrategy(new CheckStatusStrategy(Funzionalita.GESTIONE_MATRICOLE, "*", "gestione.matricole",configuration, prebillingDao, talkManager));
		manager.addStrategy(new GetResellersStrategy(prebillingDao));
		manager.addStrategy(new GestioneMatricoleStrategy(configuration, giadaDao, misureDao, talkManager, reseller));
		// The COPIA_FILE status is stored before the copy and NO_ESECUZIONE after it, so the
		// stored status marks whether the copy step is in progress.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.GESTIONE_MATRICOLE, "*", TipoStato.COPIA_FILE, configuration, prebillingDao));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.GESTIONE_MATRICOLE, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.GESTIONE_MATRICOLE, "*", TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		return manager;
	}
	
}
