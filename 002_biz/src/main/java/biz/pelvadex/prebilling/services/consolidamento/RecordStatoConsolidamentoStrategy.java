package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Strategia del consolidamento: registrazione dello stato del consolidamento.
 * 
 *
 */
public class RecordStatoConsolidamentoStrategy implements ServiceStrategy {

	private final MisureDao misureDao;
	private final TalkManager talkManager;

	/**
	 * Costruttore.
	 * 
	 * @param misureDao
	 *            Oggetto Dao per la gestione delle misure nel business layer
	 * @param talkManager
	 *            Gestore dei messaggi di log
	 */
	public RecordStatoConsolidamentoStrategy(MisureDao misureDao,
											 TalkManager talkManager) {
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	/**
	 * Esecuzione della strategia. Registra lo stato del consolidamento.
	 */
	@Override
	public boolean execute(ServiceStatus status) {
		// The DAO result is returned unchanged, so this strategy succeeds or fails exactly as the
		// recording of the consolidation state does.
		return misureDao.recordStatoConsolidamento(status, talkManager);
	}

}
