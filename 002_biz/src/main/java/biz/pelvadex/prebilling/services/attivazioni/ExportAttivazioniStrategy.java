/*
 * Activation export: the generic flow export strategy set up with the ATTIVAZIONI function, a new
 * AttivazioneStatoPodHandler, the configuration, DAO and talk manager, the activation flow list
 * and the activation pod-state unit codes.
 */
package biz.pelvadex.prebilling.services.attivazioni;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.services.AbstractPrestazioniFlussiStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportAttivazioniStrategy extends AbstractPrestazioniFlussiStrategy {

	public ExportAttivazioniStrategy(PrebillingConfiguration configuration, MisureDao misureDao, TalkManager talkManager) {
		super(Funzionalita.ATTIVAZIONI, new AttivazioneStatoPodHandler(misureDao, configuration), configuration, misureDao, talkManager,
				MappaMisureAzienda.FLUSSI_ATTIVAZIONE, StrategyHelper.ATTIVAZIONI_CDUNIPRE_STATO_POD_LIST);
	}
}
