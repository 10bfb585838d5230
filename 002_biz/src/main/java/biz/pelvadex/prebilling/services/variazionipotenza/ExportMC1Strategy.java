/*
 * Binds the no-flussi prestazioni strategy to the VARIAZIONI_POTENZA functionality and the code
 * "MC1". All behaviour is inherited.
 */
package biz.pelvadex.prebilling.services.variazionipotenza;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.AbstractPrestazioniNoFlussiStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportMC1Strategy extends AbstractPrestazioniNoFlussiStrategy {

	public ExportMC1Strategy(MisureDao misureDao, TalkManager talkManager,
			PrebillingConfiguration configuration) {
		// The superclass takes configuration before talkManager, the reverse of this constructor's
		// order.
		super(Funzionalita.VARIAZIONI_POTENZA, "MC1", misureDao, configuration,
				talkManager);
	}

}
