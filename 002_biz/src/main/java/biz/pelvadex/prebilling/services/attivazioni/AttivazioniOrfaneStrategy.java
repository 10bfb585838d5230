/*
 * Orphan-service strategy for activations: the generic PrestazioniOrfaneStrategy fixed to a year
 * and month and restricted to the flows in MappaMisureAzienda.FLUSSI_ATTIVAZIONE.
 */
package biz.pelvadex.prebilling.services.attivazioni;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.services.PrestazioniOrfaneStrategy;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class AttivazioniOrfaneStrategy extends PrestazioniOrfaneStrategy {

	public AttivazioniOrfaneStrategy(int anno, Month mese, MisureDao misureDao, TalkManager talkManager) {
		super(anno, mese, misureDao, talkManager, MappaMisureAzienda.FLUSSI_ATTIVAZIONE);
	}

}
