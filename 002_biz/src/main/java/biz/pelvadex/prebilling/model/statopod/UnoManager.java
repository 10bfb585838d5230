/*
 * Finds the reference POD state for a signal through the manager-side lookup of the DAO. It is
 * keyed by service, request, the POD code from the D65 record and the request code, with no
 * company code involved.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class UnoManager extends AbstractSegnaleManager {

	@Override
	public StatoPod getStatoPod(String servizio,  String prestazione, String codicePratica, D65StatoPod d65, Date dataMovimento, MisureDao misureDao, StatoPod tecStatoPod) throws DataNotFoundException {
		String codicePod=d65.getCodicePod();
		return misureDao.getStatoPodGestore(servizio, prestazione, codicePod, codicePratica);
	}

}
