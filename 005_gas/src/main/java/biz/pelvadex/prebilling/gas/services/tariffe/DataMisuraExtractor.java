/*
 * Gives a ConsumoDiretto's measurement date as its key, so DownloadDirettiGas can pass it to
 * StrategyHelper.checkComplete.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;

import java.util.Date;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class DataMisuraExtractor implements KeyExtractor<Date, ConsumoDiretto> {
	@Override
	public Date getKey(ConsumoDiretto element) {
		return element.getDataMisura();
	}
}
