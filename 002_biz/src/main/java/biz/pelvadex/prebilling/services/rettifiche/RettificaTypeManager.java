/*
 * Strategy for locating the StatoPod of a rectification; each RettificaType constant holds one
 * implementation.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

interface RettificaTypeManager {

	StatoPod getStatoPod(MisureDao misureDao, String servizio,
			String codicePod, String cpGestore, Date dataMovimento) throws DataNotFoundException;

}
