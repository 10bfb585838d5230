/*
 * Finds the StatoPod for RSN rectifications among the POD's SNM and SNM2G flows at the movement
 * date; the practice code is not used.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class RSNManager implements RettificaTypeManager {

	@Override
	public StatoPod getStatoPod(MisureDao misureDao, String servizio,
			String codicePod, String cpGestore, Date dataMovimento) throws DataNotFoundException {
		return misureDao.getStatoPodFlusso(servizio,
				new String[]{"SNM", "SNM2G"}, codicePod, dataMovimento);
	}

}
