package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Finds the state of the closing pratica at the movement date, on the technical state given or
 * looked up.
 */
class QuattroManager extends AbstractSegnaleManager {

	@Override
	public StatoPod getStatoPod(String servizio, String prestazione, String codicePratica, D65StatoPod d65, Date dataMovimento, MisureDao misureDao, StatoPod tecStatoPod) throws DataNotFoundException {
		String codicePod = d65.getCodicePod();
		return misureDao.getStatoPodChiusura(servizio, prestazione, codicePod, dataMovimento, tecStatoPod);
	}

}
