/*
 * Finds the reference POD state for a signal through the user-side lookup of the DAO. It is keyed
 * by service, request, the company and POD codes taken from the D65 record, and the request code,
 * and it takes the manager code from that reference state.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class TreManager extends AbstractSegnaleManager {

	@Override
	public StatoPod getStatoPod(String servizio, String prestazione, String codicePratica, D65StatoPod d65, Date dataMovimento, MisureDao misureDao, StatoPod tecStatoPod) throws DataNotFoundException {
		String codicePod = d65.getCodicePod();
		String azienda = d65.getCdaziend();
		return misureDao.getStatoPodUtente(servizio,prestazione, azienda, codicePod, codicePratica);
	}

	@Override
	public String getCpGestore(String codicePratica, StatoPod riferimento) {
		// Takes the manager code from the reference state and does not use the request code.
		return riferimento.getCpGestore();
	}
}
