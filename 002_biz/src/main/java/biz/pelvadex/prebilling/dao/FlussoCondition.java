/*
 * Accepts an MnoResult only when the flow code of its record is one of the codes given at
 * construction.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.arrays.Condition;

class FlussoCondition implements Condition<MnoResult> {

	private final List<String> flussi;

	/**
	 * Arrays.asList wraps the array without copying it, so later changes to that array also change
	 * which codes are accepted.
	 */
	public FlussoCondition(String[] flussi) {
		this.flussi = Arrays.asList(flussi);
	}

	@Override
	public boolean check(MnoResult item) {
		MisuraNonoraria record = item.getRecord();
		return flussi.contains(record.getCodiceFlusso());
	}
}
