/*
 * Finds the StatoPod for RNV rectifications by service, POD and practice code; the movement date
 * is not used.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class RNVManager implements RettificaTypeManager {

	
	@Override
	public StatoPod getStatoPod(MisureDao misureDao, String servizio,
			String codicePod, String cpGestore, Date dataMovimento) throws DataNotFoundException {
		return misureDao.getStatoPod(servizio, codicePod, cpGestore);
	}

}
