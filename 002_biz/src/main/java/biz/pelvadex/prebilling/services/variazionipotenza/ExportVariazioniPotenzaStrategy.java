/*
 * Configures the flussi-based prestazioni export for power variations. It uses the
 * FLUSSI_VARIAZIONE_POTENZA flows, the CDUNIPRE/stato-POD list for power variations, and a
 * stato-POD handler of its own.
 */
package biz.pelvadex.prebilling.services.variazionipotenza;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.services.AbstractPrestazioniFlussiStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportVariazioniPotenzaStrategy extends
		AbstractPrestazioniFlussiStrategy {

	public ExportVariazioniPotenzaStrategy(PrebillingConfiguration configuration, MisureDao misureDao,
			TalkManager talkManager) {
		// Every instance builds a fresh VariazionePotenzaStatoPodHandler from the same DAO and
		// configuration.
		super(Funzionalita.VARIAZIONI_POTENZA,
				new VariazionePotenzaStatoPodHandler(misureDao, configuration), configuration, misureDao,
				talkManager, MappaMisureAzienda.FLUSSI_VARIAZIONE_POTENZA,
				StrategyHelper.VARIAZIONI_POTENZA_CDUNIPRE_STATO_POD_LIST);
	}

}
