package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.dao.ContrattoEle;

import java.util.Set;

import org.lanbenex.pelvadex.arrays.Condition;

/**
 * A null or empty set of pod codes accepts every contract. Otherwise the contract code must be in
 * the set, matched exactly with no trim.
 */
class ContrattoCondition implements Condition<ContrattoEle> {

	private final Set<String> codiciPod;

	public ContrattoCondition(Set<String> codiciPod) {
		this.codiciPod = codiciPod;
	}

	@Override
	public boolean check(ContrattoEle item) {
		if (this.codiciPod != null && !this.codiciPod.isEmpty()) {
			if (!this.codiciPod.contains(item.getCodice())) {
				return false;
			}
		}
		return true;
	}

}
