package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Finds the state of the opening pratica at the movement date, with the technical data of the
 * state given or looked up.
 */
class SeiManager extends AbstractSegnaleManager {

	@Override
	public StatoPod getStatoPod(String servizio, String prestazione, String codicePratica, D65StatoPod d65, Date dataMovimento, MisureDao misureDao, StatoPod tecStatoPod) throws DataNotFoundException {
		String codicePod = d65.getCodicePod();
		return misureDao.getStatoPodApertura(servizio, prestazione, codicePod, dataMovimento, tecStatoPod);
	}

}
