package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.dao.ContrattoEle;

import org.lanbenex.pelvadex.arrays.Condition;

/**
 * A null or blank codicePod accepts every contract. Otherwise the match is exact, with no trim on
 * the item code.
 */
class ContrattoCondition implements Condition<ContrattoEle> {

	private final String codicePod;

	public ContrattoCondition(String codicePod) {
		this.codicePod = codicePod;
	}

	@Override
	public boolean check(ContrattoEle item) {
		if (this.codicePod != null && !this.codicePod.trim().isEmpty()) {
			if (!this.codicePod.equals(item.getCodice())) {
				return false;
			}
		}
		return true;
	}

}
