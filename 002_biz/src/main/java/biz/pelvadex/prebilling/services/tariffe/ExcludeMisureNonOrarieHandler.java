/*
 * Fetches Mno headers for one Destinatari and records excluded Mno in the shared ServiceStatus.
 * getTestateTariffe passes the year, month and row limit to MisureDao and wraps each returned Mno
 * through the inherited buildMisureExclude with an Mno factory. addResult unwraps the Mno and
 * files it under ESCLUSO.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * implementazione specializzata per le {@link Mno}.<br>
 * il valore di tipo M e' {@link Mno}.
 * 
 * 
 */
public class ExcludeMisureNonOrarieHandler extends AbstractExcludeMisureHandler<Mno> {
	private final MisureDao misureDao;
	/**
	 * Fixed at construction; both the DAO query and every recorded result are keyed by it.
	 */
	private final Destinatari destinatari;
	private final ServiceStatus status;

	/**
	 * costruttore parametrico.
	 */
	public ExcludeMisureNonOrarieHandler(MisureDao misureDao, Destinatari destinatari, ServiceStatus status) {
		this.misureDao = misureDao;
		this.destinatari = destinatari;
		this.status = status;
	}

	@Override
	public void addResult(MisuraExclude<Mno> testata, String message) {
		Mno mno = testata.getMisura();
		// Every exclusion carries MISURA_SENZA_CONTRATTO, and only the message text varies.
		MnoResult mnoResult = new MnoResult(mno, ErroriElaborazione.MISURA_SENZA_CONTRATTO, message);
		status.addTariffeNonorarieResult(destinatari, StatoMisure.ESCLUSO, mnoResult);
	}

	@Override
	public List<MisuraExclude<Mno>> getTestateTariffe(int ultimoAnno, Month ultimoMese, int maxRowsFetch) {
		List<Mno> pnoTestate = misureDao.getTestateMnoTariffe(destinatari, ultimoAnno, ultimoMese, maxRowsFetch);
		MisuraExcludeFactory<Mno> factory = new MisureExcludeMnoFactory();
		return this.buildMisureExclude(pnoTestate, factory);
	}

}
