/*
 * S01 export for the activation function, built on the no-flow strategy base; only the function,
 * the code "S01", the DAO, configuration and talk manager are supplied.
 */
package biz.pelvadex.prebilling.services.attivazioni;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.AbstractPrestazioniNoFlussiStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportS01Strategy extends AbstractPrestazioniNoFlussiStrategy {

	public ExportS01Strategy(MisureDao misureDao, TalkManager talkManager, PrebillingConfiguration configuration) {
		super(Funzionalita.ATTIVAZIONI, "S01", misureDao, configuration, talkManager);
	}

}
