package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;
import biz.pelvadex.prebilling.model.prebilling.Reseller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two resellers: "1" (VAT number p_iva1) with CRM and "2" (VAT number p_iva2) without.
 */
public class MockPrebillingDao extends NullMockPrebillingDao {

	private final List<Reseller> resellers = Arrays.asList(new Reseller("1", "reseller1", "p_iva1", true, false),
			new Reseller("2", "reseller2", "p_iva2", false, false));

	@Override
	public List<Reseller> getResellers() {
		return new ArrayList<>(this.resellers);
	}

	/**
	 * An unknown VAT number gives null.
	 */
	@Override
	public Reseller getResellerByPiva(String piva) {
		for (Reseller reseller : this.resellers) {
			if (reseller.getPiva().equals(piva)) {
				return reseller;
			}
		}
		return null;
	}

}
