/*
 * Misure DAO test double that answers getSnf with a fixed, nearly empty Snf.
 */
package biz.pelvadex.prebilling.services.gestionematricole;

import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.Snf;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class GestioneMatricoleMockMisureDao extends NullMockMisureDao{

	@Override
	public Snf getSnf(String codicePod, Date dataMisura, boolean unique) {
		// Pod, date and unique flag are ignored. The result has null fields and a "DatiPdp"
		// section mapped to an empty map.
		Map<String, Map<String, String>> datiPod = new HashMap<String, Map<String,String>>();
		datiPod.put("DatiPdp", new HashMap<String,String>());
		return new Snf(null, null, null, null, null, null, null, null, null, datiPod);
	}

}
