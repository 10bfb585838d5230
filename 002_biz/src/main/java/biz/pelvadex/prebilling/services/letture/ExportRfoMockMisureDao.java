/*
 * Misure DAO test double: getPdoConsolidato returns a new PDO for whatever pod, year and month is
 * asked, and other calls fall back to NullMockMisureDao.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;

class ExportRfoMockMisureDao extends NullMockMisureDao {

	@Override
	public Pdo getPdoConsolidato(String codicePod, int anno, Month mese,
			Date last) {
		RilMese rilmes = new RilMese(codicePod, anno, mese, null);
		// The requested pod code also fills the sixth argument, where the other tests pass
		// "dispatcher".
		return new Pdo(null, false, rilmes, null, null, codicePod, null, null, null, null, null, null, null);
	}
	
	

}
