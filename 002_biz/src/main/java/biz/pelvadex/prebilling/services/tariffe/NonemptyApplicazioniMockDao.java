/*
 * Test DAO whose application query returns a new map with exactly one entry: a SPREAD application
 * treated as BOTH.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;

import java.util.LinkedHashMap;
import java.util.Map;

class NonemptyApplicazioniMockDao extends NullMockPrebillingDao {

	@Override
	public Map<String, Applicazione> getApplicazioni() {
		Map<String, Applicazione> ret = new LinkedHashMap<String, Applicazione>();
		Applicazione a1 = new Applicazione("", 1, TipoTrattamento.BOTH,
				TipoFlat.SPREAD, null);
		// Keyed by the application's own getKey, so lookups by that key find it.
		ret.put(a1.getKey(), a1);
		return ret;
	}

}
