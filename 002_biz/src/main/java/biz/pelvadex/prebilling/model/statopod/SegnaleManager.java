package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * How a prestazione signal finds the reference stato pod and the gestore pratica code of the new
 * one.
 */
interface SegnaleManager {

	StatoPod getStatoPod(String servizio, String prestazione, String codicePratica, D65StatoPod d65,
			Date dataMovimento, MisureDao misureDao, StatoPod tecStatoPod) throws DataNotFoundException;

	String getCpGestore(String codicePratica, StatoPod riferimento);
}
