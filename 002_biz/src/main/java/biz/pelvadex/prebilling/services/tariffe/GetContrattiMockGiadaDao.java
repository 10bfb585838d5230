/*
 * Test Giada DAO that answers both contract queries with the same five fabricated contracts,
 * ignoring year, month, POD set and reseller code. The contracts differ only in their POD string,
 * "uno" to "cinque"; all carry reseller code "reseller", an all-zero IdContratto and 4 in the
 * cifreAttiva position, with the other fields null or zero.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.IdContratto;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.NullMockGiadaDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;

class GetContrattiMockGiadaDao extends NullMockGiadaDao {
	@Override
	public List<ContrattoEle> getContrattiReseller(int anno, Month mese,
			Set<String> codiciPod, String codiceReseller) {

		List<ContrattoEle> ret = new ArrayList<ContrattoEle>();
		// One id instance is shared by all five contracts built in this call, so they cannot be
		// told apart by id.
		IdContratto id = new IdContratto(0, 0, 0);
		ret.add(new MockContrattoEle("uno", "reseller", null, 0, id, 0, null,
				null, null, null, null, null, null, null, 0.0, null, 0, null,
				null, 0.0, 4, null));
		ret.add(new MockContrattoEle("due", "reseller", null, 0, id, 0, null,
				null, null, null, null, null, null, null, 0.0, null, 0, null,
				null, 0.0, 4, null));
		ret.add(new MockContrattoEle("tre", "reseller", null, 0, id, 0, null,
				null, null, null, null, null, null, null, 0.0, null, 0, null,
				null, 0.0, 4, null));
		ret.add(new MockContrattoEle("quattro", "reseller", null, 0, id, 0,
				null, null, null, null, null, null, null, null, 0.0, null, 0,
				null, null, 0.0, 4, null));
		ret.add(new MockContrattoEle("cinque", "reseller", null, 0, id, 0,
				null, null, null, null, null, null, null, null, 0.0, null, 0,
				null, null, 0.0, 4, null));
		return ret;
	}

	@Override
	public List<ContrattoEle> getContrattiDispatcher(int anno, Month mese,
			Set<String> codiciPod, String codiceReseller) {
		// Delegates so both queries return equal content; each call builds a new list and new
		// contracts, so two results never share elements.
		return this.getContrattiReseller(anno, mese, codiciPod, codiceReseller);
	}

}
