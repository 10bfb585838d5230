package biz.pelvadex.prebilling.services.variazionipotenza;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.services.PrestazioniOrfaneStrategy;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Orphan prestazioni handling for the given year and month, limited to FLUSSI_VARIAZIONE_POTENZA
 * flows.
 */
public class VariazioniPotenzaOrfaneStrategy extends PrestazioniOrfaneStrategy {

	public VariazioniPotenzaOrfaneStrategy(int anno, Month mese,
			MisureDao misureDao, TalkManager talkManager) {
		super(anno, mese, misureDao, talkManager, MappaMisureAzienda.FLUSSI_VARIAZIONE_POTENZA);
	}

}
