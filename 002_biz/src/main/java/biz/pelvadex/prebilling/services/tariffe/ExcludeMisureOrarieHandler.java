/*
 * Pdo counterpart of the Mno exclusion handler. It queries MisureDao for the Pdo headers of one
 * Destinatari and wraps them through the inherited buildMisureExclude with a Pdo factory.
 * addResult files each excluded Pdo under ESCLUSO in the shared ServiceStatus.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * implementazione specializzata per le {@link Pdo}.
 * 
 */
public class ExcludeMisureOrarieHandler extends AbstractExcludeMisureHandler<Pdo> {
	private final MisureDao misureDao;
	/**
	 * Set once, and selects both the queried headers and where results are filed.
	 */
	private final Destinatari destinatari;
	private final ServiceStatus status;

	/**
	 * costruttore parametrico.
	 */
	public ExcludeMisureOrarieHandler(MisureDao misureDao, Destinatari destinatari, ServiceStatus status) {
		this.misureDao = misureDao;
		this.destinatari = destinatari;
		this.status = status;
	}

	@Override
	public void addResult(MisuraExclude<Pdo> testata, String message) {
		Pdo pdo = testata.getMisura();
		// The error code is always MISURA_SENZA_CONTRATTO, and callers vary only the message.
		PdoResult pdoResult = new PdoResult(pdo, ErroriElaborazione.MISURA_SENZA_CONTRATTO, message);
		status.addTariffeOrarieResult(destinatari, StatoMisure.ESCLUSO, pdoResult);
	}

	@Override
	public List<MisuraExclude<Pdo>> getTestateTariffe(int ultimoAnno, Month ultimoMese, int maxRowsFetch) {
		// maxRowsFetch goes straight to the DAO, and this class applies no limit of its own.
		List<Pdo> pdoTestate = misureDao.getTestatePdoTariffe(destinatari, ultimoAnno, ultimoMese, maxRowsFetch);
		MisuraExcludeFactory<Pdo> factory = new MisureExcludePdoFactory();
		return this.buildMisureExclude(pdoTestate, factory);
	}

}
