/*
 * Matches an Mno only when its flow code is exactly "SMIS"; a null code does not match.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Mno;

import org.lanbenex.pelvadex.arrays.Condition;

class SmisCondition implements Condition<Mno> {

	@Override
	public boolean check(Mno item) {
		String codiceFlusso = item.getCodiceFlusso();
		return "SMIS".equals(codiceFlusso);
	}

}
